/*
 * Wraps a finished bridge action's result in a JSON envelope and posts it, through
 * EvaluateRunnable, to a JavaScript callback named in the request URL. Exceptions are printed and
 * swallowed, so in that case the page gets no callback.
 */
package app.webview.bridge

import android.text.TextUtils
import android.webkit.WebView
import app.util.JsonUtils
import org.json.JSONObject

class WebViewJsBridge private constructor() {

    companion object {
        val instance = WebViewJsBridge()
    }

    /**
     * Accepts dotted identifiers such as app.onDone and rejects any name containing spaces,
     * quotes, brackets or parentheses, so only a function name is spliced into the script.
     */
    private val callbackNamePattern = Regex("""[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*""")

    private fun evaluateCallback(webView: WebView, js:String?, result:JSONObject?) {
        if (js == null || !callbackNamePattern.matches(js)) {
            return
        }
        // For example, the name app.onDone produces javascript:app.onDone({...}); with the
        // envelope's JSON text as the argument.
        val call = String.format("javascript:%s(%s);", js, result ?: 0)
        webView.post(EvaluateRunnable(webView, call))
    }

    fun sendResult(webView: WebView, url:String?, result:JSONObject?){
        val callbackResult = JSONObject()
        try {
            val action = extractHostPath(url)
            val argsJson = JsonUtils.getUrlParams(url)
            val jsCallback = argsJson["yhp_callback"] as String?
            callbackResult.put("action", action)
            callbackResult.put("result", result)
            // JSONObject.put drops a null result, so in that case the page sees only action and
            // status error.
            if(result == null){
                callbackResult.put("status", "error")
            }else{
                callbackResult.put("status", "ok")
            }
            evaluateCallback(webView, jsCallback, callbackResult)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun extractHostPath(path:String?) : String{
        if(path == null){
            return ""
        }
        if(TextUtils.isEmpty(path!!)){
            return ""
        }
        val finalPath =
                if(path!!.contains("?")){
                    path!!.substring(path!!.indexOf("://") + 3, path!!.indexOf("?"))
                }else{
                    path!!.substring(path!!.indexOf("://") + 3)
                }
        return if(finalPath.endsWith("/")) finalPath.substring(0, finalPath.length-1) else finalPath
    }
}
