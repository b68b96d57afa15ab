/*
 * Flutter platform view that shows a web page in a web view built lazily on the first getView call
 * from the creation params map. The url param is loaded at once, the ua param is appended to the
 * user agent, and a hook decides where later navigations go. Within 1.5 seconds of creation, or
 * when openScreenNav is absent or false, they load in place; otherwise they open through Router as
 * a new web view route carrying the url, ua and project. dispose destroys the web view.
 */
package app.platformview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import app.bridge.Router
import app.util.JsonUtils
import com.netease.cbg.fastflutter.R
import com.netease.cbgbase.web.CustomWebView
import com.netease.cbgbase.web.WebHookDispatcherFactory
import com.netease.cbgbase.web.intercept.BaseWebClient
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import org.json.JSONObject

class WebViewPlatformView(
    private val context: Context?,
    messenger: BinaryMessenger,
    viewId: Int,
    private val params: Map<String, Any?>?
) : PlatformView {
    private var webView: CustomWebView? = null
    private var rootView: View? = null

    override fun dispose() {
        webView?.destroy()
    }

    override fun getView(): View? {
        // The view is built once and the same root is returned on later calls.
        if (rootView == null) {
            // Taken before inflation so the hook's 1500 ms window counts from when the view was
            // built.
            val startTime = System.currentTimeMillis()
            rootView =
                LayoutInflater.from(context).inflate(R.layout.platfrom_web_view, null)
            webView = rootView?.findViewById(R.id.web_view)
            if (params!!.containsKey("url")) {
                val url = params["url"] as String
                webView?.setBackgroundColor(Color.WHITE)
                webView?.loadUrl(url)
            }

            val ua = params["ua"] as String
            // project keeps this default when the key is missing or maps to null.
            var project = "yhp"
            if (params.containsKey("project")) {
                if (params["project"] != null) {
                    project = params["project"] as String
                }
            }

            webView?.webHookDispatcher = WebHookDispatcherFactory.getInstance().createDispatcher(webView)
            webView?.webHookDispatcher

            webView?.webHookDispatcher?.addHook(object : BaseWebClient() {
                // Every branch returns true, so the web view never loads a URL on its own and this
                // hook alone decides where it goes.
                override fun shouldOverrideUrlLoading(url: String): Boolean {
                    // Loads shortly after creation stay in this view
                    if (System.currentTimeMillis() - startTime <= 1500) {
                        webView?.loadUrl(url)
                        return true
                    }

                    if (!getParams()!!.containsKey("openScreenNav")) {
                        webView?.loadUrl(url)
                        return true
                    }

                    val openScreenNav = getParams()!!["openScreenNav"] as Boolean
                    if (openScreenNav) {
                        // The result of the new route is ignored through EmptyRouterCallback.
                        Router.open(context!!, "xrouter://webview/open",
                            JSONObject().put("url", url).put("ua", ua).put("project", project),
                            EmptyRouterCallback())
                            
                    } else {
                        webView?.loadUrl(url)
                    }

                    return true
                }
            })

            appendUserAgent(ua)
        }

        return rootView
    }

    fun getParams(): Map<String, Any?>? {
        return params
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun appendUserAgent(userAgent: String?) {
        // Falls back to the platform default when the current user agent is empty, then joins it
        // with the extra one by a space, e.g. "Mozilla/5.0 ..." and "app" give "Mozilla/5.0 ...
        // app".
        var oriUa: String? = webView?.settings?.userAgentString
        if (TextUtils.isEmpty(oriUa)) {
            oriUa = WebSettings.getDefaultUserAgent(webView?.context)
        }

        val uaList: MutableList<String> = java.util.ArrayList()

        uaList.add(oriUa!!)

        userAgent?.apply { uaList.add(this) }

        webView?.settings?.userAgentString = JsonUtils.join(uaList, " ")
    }

    @SuppressLint("NewApi")
    override fun onFlutterViewAttached(view: View) {
        super.onFlutterViewAttached(view)
    }

    @SuppressLint("NewApi")
    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionLocked() {
        super.onInputConnectionLocked()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionUnlocked() {
        super.onInputConnectionUnlocked()
    }
}
