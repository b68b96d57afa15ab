/*
 * Runs a script string in a WebView, using evaluateJavascript from KitKat on and loadUrl before
 * that; any return value is discarded.
 */
package app.webview.bridge

import android.os.Build
import android.webkit.WebView

internal class EvaluateRunnable(private val webView: WebView, private val script:String):Runnable {

    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.loadUrl(script)
        }
    }
}
