/*
 * Opens the main screen for push messages and posts push notifications. showNotificationWithIntent
 * puts a launcher intent for MainActivity in front of a target intent inside one PendingIntent.
 * showPushNotification then reads an optional icon URL from the ext JSON. It either posts at once
 * or waits for ImageLoader, whose callback posts with the loaded bitmap, or without one on error.
 * postNotification creates the default channel on Android O and later, then posts under an id
 * taken from the shared counter.
 */
package com.velronex.yhp.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.net.http.ImageLoader
import app.util.JsonBundleUtils
import com.velronex.yhp.R
import com.velronex.yhp.activity.MainActivity
import org.json.JSONObject

object NotificationHelper {

    /**
     * Shared by PendingIntent request codes and notification ids; each draw returns the current
     * value and then increments it, starting at 1.
     */
    private var notificationCounter = 1

    /**
     * title and content are not used; after the calls on ext, this only opens MainActivity.
     */
    fun handlePushMessage(
        context: Context,
        title: String?,
        content: String?,
        ext: JSONObject
    ) {
        JsonBundleUtils.removeNullValues(ext)
        ext.optString("product")

        launchMain(context)
    }

    fun launchMainWithIntent(context: Context, intent: Intent) {
        // MainActivity is placed first in the array, so the given intent opens on top of it and
        // Back returns to the main screen.
        val main = Intent(Intent.ACTION_MAIN)
        main.addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivities(arrayOf(main, intent))
    }

    fun launchMain(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun showNotificationWithIntent(
        context: Context,
        title: String,
        content: String,
        ext: String,
        intent: Intent
    ) {
        intent.addFlags(0x14000000)
        val main = Intent(Intent.ACTION_MAIN)
        main.addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The request code comes from the counter, so each call gets a distinct PendingIntent, and
        // FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras. For example, the first
        // call uses 1 here, and postNotification then uses 2 as the id and tag_2 as the tag.
        val pendingIntent = PendingIntent.getActivities(
            context,
            nextNotificationId(),
            arrayOf(main, intent),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        showPushNotification(context, title, content, ext, pendingIntent)
    }

    fun showPushNotification(
        context: Context,
        title: String,
        content: String,
        ext: String,
        contentIntent: PendingIntent
    ) {
        // Malformed ext JSON throws inside this try and is only printed, so no notification is
        // posted in that case.
        try {
            // An empty ext, or one without msg_values, leaves msgValues null, so iconUrl is null
            // and the download is skipped.
            val msgValues = if (!TextUtils.isEmpty(ext)) {
                JSONObject(ext).optJSONObject("msg_values")
            } else {
                null
            }
            val iconUrl = msgValues?.optString("msg_icon")
            // With an icon URL the notification is posted once the image has loaded
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().downloadBitmap(
                    iconUrl!!,
                    NotificationImageCallback(context, title, content, contentIntent)
                )
            } else {
                postNotification(context, title, content, contentIntent, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun nextNotificationId(): Int {
        return notificationCounter++
    }

    private fun createChannel(context: Context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel("default", "\u6e38\u597d\u94fa\u63a8\u9001", NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun postNotification(
        context: Context,
        title: String,
        content: String,
        contentIntent: PendingIntent,
        bitmap: Bitmap?
    ) {
        val builder: NotificationCompat.Builder

        // On Android O and later the builder needs a channel id, so the default channel is created
        // before the builder refers to it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.createChannel(context)
            builder = NotificationCompat.Builder(context, "default")
        } else {
            builder = NotificationCompat.Builder(context)
        }

        builder
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setColor(0xFFFF00FF.toInt())
            .setDefaults(Notification.DEFAULT_LIGHTS.or(Notification.DEFAULT_SOUND))
            .setAutoCancel(true)
            .setContentIntent(contentIntent)

        // The large icon is set only when a bitmap was loaded.
        bitmap?.also {
            builder.setLargeIcon(it)
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The tag is built from the same id, so id 5 posts as tag_5; fresh ids keep a new
        // notification from replacing an earlier one.
        val id = nextNotificationId()
        notificationManager.notify(
            "tag_" + id,
            id,
            builder.build()
        )
    }

    /**
     * Both outcomes post the notification, so a failed icon download only drops the large icon.
     */
    class NotificationImageCallback(
        private val context: Context,
        private val title: String,
        private val content: String,
        private val contentIntent: PendingIntent
    ) : ImageLoader.BitmapCallback {
        override fun onBitmapReady(bitmap: Bitmap) {
            postNotification(context, title, content, contentIntent, bitmap)
        }

        override fun onError(error: Any?) {
            postNotification(context, title, content, contentIntent, null)
        }
    }
}
