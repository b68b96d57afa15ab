/*
 * Configures a shared UpgradeChecker and supplies the dialog views it shows. checkUpdate first
 * installs UpgradeDialogFactory. It then builds the update-check URL from the ad_root_url shared
 * parameter plus selected device parameters, and sets the checker's URL, main activity, icon, name
 * and custom-dialog mode. showUpdate later hands an activity to that same checker instance. The
 * factory inflates the upgrade, download and install layouts and passes their views to the
 * library's holder types, using dpToPx and createScaledDrawable to size the seek bar's thumb and
 * indicator.
 */
package com.velronex.yhp.crash

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.bridge.handler.DeviceModule
import app.ui.upgrade.DownloadingViewHolder
import app.ui.upgrade.UpgradeChecker
import app.ui.upgrade.UpgradeContentHolder
import app.ui.upgrade.UpgradeViewFactory
import app.util.JsonUtils
import com.velronex.yhp.R
import com.velronex.yhp.activity.MainActivity
import com.netease.cbgbase.widget.SaundSeekBar

object UpdateManager {

    /**
     * Keys copied from DeviceModule's shared parameters into the update-check query; a key absent
     * from that map is skipped rather than sent empty.
     */
    private val commonParamKeys = listOf(
        "fingerprint",
        "client_type",
        "app_version",
        "app_version_code",
        "app_channel",
        "app_origin_channel",
        "device_name",
        "os_name",
        "os_version",
        "os_version_code",
        "package_name",
        "app_type"
    )

    fun checkUpdate() {
        // The view factory is set before the root URL is checked, so it is installed even when no
        // root URL is configured.
        UpgradeChecker.getInstance().setViewFactory(UpgradeDialogFactory())
        // The as String cast throws if the entry is missing or is not a string, so that case never
        // reaches the length check.
        var baseUrl = DeviceModule.instance.sharedParams["ad_root_url"] as String
        // With an empty root URL, none of the URL, main activity, icon, name or dialog settings
        // below are applied.
        if (baseUrl.length > 0) {
            // A root R becomes R/cgi/android_check_update, and the query parameters are appended
            // to that.
            baseUrl = baseUrl + "/cgi/android_check_update"
            val params = HashMap<String, Any?>()
            for (key in commonParamKeys) {
                if (DeviceModule.instance.sharedParams.containsKey(key)) {
                    params[key] = DeviceModule.instance.sharedParams[key]
                }
            }
            // Added after the copied keys with a fixed value, so it is always part of the query.
            params["package_channel"] = "yhp"
            baseUrl = JsonUtils.appendParams(baseUrl, params)
            UpgradeChecker.getInstance().setUpgradeUrl(baseUrl)
            UpgradeChecker.getInstance().setMainActivity(MainActivity::class.java)
            UpgradeChecker.setIconResId(R.mipmap.ic_launcher)
            UpgradeChecker.setAppName("\u6e38\u597d\u94fa")
            UpgradeChecker.setUseCustomDialog(true)
        }
    }

    /**
     * Delegates to the checker that checkUpdate configured; activity may be null, and alert is
     * passed straight through.
     */
    fun showUpdate(activity: Activity?, alert: Boolean) {
        UpgradeChecker.getInstance().checkForUpdate(activity, alert)
    }

    /**
     * Every view id is looked up on a freshly inflated layout that is not attached to viewGroup,
     * because attachToRoot is false.
     */
    class UpgradeDialogFactory : UpgradeViewFactory {
        override fun createUpgradeContent(context: Context, viewGroup: ViewGroup): UpgradeContentHolder
        {
            val v = LayoutInflater.from(context).inflate(R.layout.yhp_dialog_upgrade, viewGroup, false)
            return UpgradeContentHolder(v, null,
                v.findViewById(R.id.tv_version_name),
                v.findViewById(R.id.tv_desc),
                v.findViewById(R.id.tv_package_size),
                v.findViewById(R.id.btn_confirm),
                v.findViewById(R.id.btn_cancel))
        }

        override fun createDownloadContent(context: Context, viewGroup: ViewGroup): DownloadingViewHolder
        {
            val v = LayoutInflater.from(context).inflate(R.layout.yhp_dialog_downloading, viewGroup, false)

            // The !! makes a layout without this seek bar fail here instead of later.
            val pb = v.findViewById<SaundSeekBar>(R.id.seekbar)!!
            // Progress runs from 0 up to this maximum of 100.
            pb.setMax(100)
            val draw = context.resources.getDrawable(R.drawable.yhp_seek_indicator)
            // The indicator is drawn at 45 × 28 dp, converted to pixels by dpToPx.
            val rect2 = Rect(0, 0, dpToPx(45, context), dpToPx(28, context))
            draw.bounds = rect2

            // The thumb is decoded and rescaled to an 80 × 80 dp bitmap instead of being drawn at
            // the resource's own size.
            val drawableBg = createScaledDrawable(context, R.drawable.yhp_seekbar_thumb, dpToPx(80, context), dpToPx(80, context))
            pb.setThumb(drawableBg);
            pb.setProgressIndicator(draw);
            pb.setProgress(0);
            pb.setOffsetHeight(0);
            pb.setTextOffsetHeight(10);
            // Only the view and the seek bar go into the holder; the other four slots are null.
            return DownloadingViewHolder(v, v.findViewById(R.id.seekbar), null, null, null, null)
        }

        override fun createDialogView(context: Context, viewGroup: ViewGroup, largerContent: Boolean):UpgradeContentHolder {
            // When largerContent is false, the upgrade layout is reused with its image replaced;
            // when it is true, the install layout is inflated, and its holder carries only the
            // confirm button.
            if (!largerContent) {
                val v = LayoutInflater.from(context).inflate(R.layout.yhp_dialog_upgrade, viewGroup, false)
                val image = v.findViewById<ImageView>(R.id.image)!!
                image.setImageResource(R.drawable.yhp_bg_dialog_finish)
                return UpgradeContentHolder(v, null,
                    v.findViewById(R.id.tv_version_name),
                    v.findViewById(R.id.tv_desc),
                    v.findViewById(R.id.tv_package_size),
                    v.findViewById(R.id.btn_confirm),
                    v.findViewById(R.id.btn_cancel))
            }
            else
            {
                val v = LayoutInflater.from(context).inflate(R.layout.yhp_dialog_install, viewGroup, false)
                return UpgradeContentHolder(v, null,
                    null,
                    null,
                    null,
                    v.findViewById(R.id.btn_confirm),
                    null)
            }
        }
    }

    private fun dpToPx(dp: Int, context: Context): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 45 dp at density 2.75 gives
        // 123.75 + 0.5 = 124.25, which becomes 124 px.
        return (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun createScaledDrawable(context: Context, resource: Int, width: Int, height: Int): Drawable {
        val bitmap = BitmapFactory.decodeResource(context.resources, resource)
        // The bitmap is filtered and scaled to exactly width × height pixels, so the source's
        // aspect ratio is not kept.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val drawable = BitmapDrawable(scaledBitmap)

        // Only when the bitmap reports density 0 is the drawable given the display's density;
        // otherwise the bitmap's own density stands.
        if (0 == drawable.getBitmap().getDensity()) {
            drawable.setTargetDensity(context.resources.displayMetrics)
        }

        return drawable
    }
}
