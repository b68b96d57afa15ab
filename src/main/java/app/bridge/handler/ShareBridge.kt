/*
 * Exposes the "share" routes "get_channels" and "share_to_channel", and passes the result of a
 * launched share back to the caller that started it. Both handlers build a fresh list of sharers
 * and feed it to a ShareTargetFinder with system targets turned off. ShareChannelRegistry maps
 * between channel names, sharer classes and content type codes. share_to_channel stores its
 * callback and chosen target just before launch. onShared, reached through the ShareManager
 * listener registered at init, answers that stored callback once and then clears both fields. Only
 * one share can be pending: a second launch replaces the first pair, so the earlier caller is
 * never answered.
 */
package app.bridge.handler

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import app.bridge.Router.Callback2
import app.bridge.RouterRequest
import app.bridge.core.ActionBase
import app.bridge.core.PathRouter
import com.netease.cbgbase.common.Logger
import com.netease.ps.unisharer.WeChatFriendSharer
import com.netease.ps.unisharer.WeChatTimelineSharer
import com.netease.ps.unisharer.QqFriendSharer
import com.netease.ps.unisharer.QzoneSharer
import com.netease.ps.unisharer.ShareChannelRegistry
import com.netease.ps.unisharer.ShareContent
import com.netease.ps.unisharer.ShareManager
import com.netease.ps.unisharer.ShareManager.ShareListener
import com.netease.ps.unisharer.ShareTarget
import com.netease.ps.unisharer.ShareTargetFinder
import com.netease.ps.unisharer.Sharer
import com.netease.ps.unisharer.GodlikeFriendSharer
import com.netease.ps.unisharer.GodlikeTimelineSharer
import com.netease.ps.unisharer.WeiboShareTarget
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

object ShareBridge : PathRouter("share"), ShareListener {

    /**
     * Set together with pendingProvider before a launch, and cleared by onShared after it answers.
     */
    private var pendingCallback: Callback2? = null
    private var pendingProvider: ShareTarget? = null

    fun setShareTarget(target: ShareTarget?) {
        pendingProvider = target
    }

    fun setShareCallback(callback: Callback2?) {
        pendingCallback = callback
    }

    /**
     * Makes new sharer instances bound to the given activity on every call, always in this fixed
     * order. Callers filter or probe them through the finder.
     */
    fun getShareProviders(activity: Activity): List<Sharer> {
        val result = ArrayList<Sharer>()
        result.add(WeChatFriendSharer(activity))
        result.add(WeChatTimelineSharer(activity))
        result.add(QqFriendSharer(activity))
        result.add(QzoneSharer(activity))
        result.add(WeiboShareTarget(activity))
        result.add(GodlikeFriendSharer(activity))
        result.add(GodlikeTimelineSharer(activity))
        return result
    }

    init {
        // Runs once, on first use of the object, so onShared receives the results ShareManager
        // reports; the target check there picks out the pending one.
        ShareManager.getInstance().addListener(this)

        addHandler(object : ActionBase("get_channels") {
            override fun handle(request: RouterRequest, callback: Callback2?) {
                val channels = JSONArray()
                val contentKey = request.params.optString("content_type")
                // With no content type, every registered channel name is returned without checking
                // which sharers can actually handle anything.
                if (TextUtils.isEmpty(contentKey)) {
                    for (channel in ShareChannelRegistry.classByName.keys) {
                        channels.put(channel)
                    }
                } else {
                    // A probe whose only set field is the type, used to ask the finder which
                    // sharers accept that type. An unknown key leaves the type at 0.
                    val content = ShareContent("")
                    content.type = 0
                    val type = ShareChannelRegistry.typeCodes[contentKey]
                    if (type != null) {
                        content.type = type
                    }
                    val finder = ShareTargetFinder(request.context.applicationContext)
                    finder.setSystemDisabled(true)
                    val providers = getShareProviders(request.context as Activity)
                    for (provider in providers) {
                        finder.addSharer(provider)
                    }
                    val targets = finder.getShareTargets(content)
                    for (target in targets) {
                        // Targets whose sharer class has no registered name are dropped.
                        val channel = ShareChannelRegistry.nameByClass[target.sharer.javaClass]
                        if (channel != null) {
                            channels.put(channel)
                        }
                    }
                }

                if (callback != null) {
                    val cbResult = JSONObject()
                    cbResult.put("channels", channels)
                    callback.onResult(true, cbResult)
                }
            }
        })

        addHandler(object : ActionBase("share_to_channel") {
            override fun handle(request: RouterRequest, callback: Callback2?) {
                val channel = request.params.optString("channel")
                val contentKey = request.params.optString("content_type")
                val title = request.params.optString("title")
                val desc = request.params.optString("desc")
                val webUrl = request.params.optString("web_url")
                val thumb64 = request.params.optString("thumb")
                val imageData64 = request.params.optString("image_data")
                val thumbUrl = request.params.optString("thumb_url")

                val finder = ShareTargetFinder(request.context.applicationContext)
                finder.setSystemDisabled(true)
                // An unknown channel gives null here, so no provider matches and the finder gets
                // no sharers. The request then ends with "channel not found".
                val targetClass = ShareChannelRegistry.classByName[channel]
                val providers = getShareProviders(request.context as Activity)
                for (provider in providers) {
                    if (provider.javaClass == targetClass) {
                        finder.addSharer(provider)
                    }
                }

                val content = ShareContent("")
                // -1 stands for an unknown content_type; a known key replaces it with its registry
                // code.
                content.type = -1
                val type = ShareChannelRegistry.typeCodes[contentKey]
                if (type != null) {
                    content.type = type
                }
                content.title = title
                content.text = desc
                // The sharers send imageUrl as the page link and shareUrl as its image.
                content.imageUrl = webUrl
                // Mirrors the description, so both fields carry "desc".
                content.content = content.text
                content.shareUrl = thumbUrl
                if (!TextUtils.isEmpty(thumb64)) {
                    // Bytes that do not decode to an image make decodeByteArray return null, which
                    // leaves the thumbnail null.
                    val bytes = Base64.decode(thumb64, Base64.DEFAULT)
                    content.thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
                if (!TextUtils.isEmpty(imageData64)) {
                    val bytes = Base64.decode(imageData64, Base64.DEFAULT)
                    content.image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // The sharers send the image as the local file at videoUrl (QQ, Qzone, screen shots).
                    if (content.image != null) {
                        // The same cache file is written on every share, so each image overwrites
                        // the last. PNG is lossless, so the 100 quality has no effect.
                        val file = File(request.context.cacheDir, "share/image.png")
                        file.parentFile!!.mkdirs()
                        FileOutputStream(file).use { content.image.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        content.videoUrl = file.path
                    }
                }
                val targets = finder.getShareTargets(content)
                // Only the first target is used; with at most one matching sharer class, that
                // target is the requested channel.
                if (targets.size > 0) {
                    val target = targets[0]
                    target.setContent(content)
                    // Both values must be stored before launch, so that a result arriving from the
                    // launched target finds them in place.
                    setShareCallback(callback)
                    setShareTarget(target)
                    target.launch()
                } else if (callback != null) {
                    // With no targets nothing is launched, and the pending fields keep whatever
                    // they held before.
                    callback.onResult(false, JSONObject().put("errorMsg", "channel not found"))
                }
            }
        })
    }

    override fun onShared(sharer: Sharer, code: Int) {
        Logger.debug("sharetest", "onResp $sharer---$code")
        // Only answer the request that launched this share target
        if (pendingProvider == sharer.target) {
            if (pendingCallback != null) {
                // Success means code 0, and the raw code is sent either way; for example, code 2
                // gives false with {"error_code": 2}.
                pendingCallback!!.onResult(code == 0, JSONObject().put("error_code", code))
            }
            // Clearing both fields makes later results for the same target go unanswered, so each
            // caller is answered at most once.
            pendingProvider = null
            pendingCallback = null
        }
    }
}
