/*
 * Routes URL requests to registered handlers: open wraps a URL and its params in a RouterRequest,
 * and dispatch hands it to the first handler, in registration order, whose canHandle accepts it.
 * If none does, the callback gets onResult(false, null), and a null callback becomes a no-op one.
 * TimeoutRouterCallback lets a wrapped callback fire once, with the real result or, after the
 * delay, a failure.
 */
package app.bridge

import android.content.Context
import app.bridge.core.RouterHandler
import app.route.thread.MainHandler
import org.json.JSONObject

object Router {
    private val handlers: MutableList<RouterHandler> = ArrayList()
    private val defaultCallback: Callback2 = object : Callback2 {
        override fun onResult(success: Boolean, data: JSONObject?) {
        }
    }

    fun init(context: Context) {
        context.applicationContext
    }

    fun parseScheme(url: String): String {
        var scheme = ""
        if (url.contains("://")) {
            scheme = url.substring(0, url.indexOf("://"))
        }
        return scheme
    }

    fun register(handler: RouterHandler) {
        // Duplicates by equals are skipped, so a handler registered twice keeps its first position
        // in the match order.
        if (!handlers.contains(handler)) {
            handlers.add(handler)
        }
    }

    fun open(context: Context, url: String, params: JSONObject? = JSONObject(), callback: Callback2? = null) {
        val request = RouterRequest(context, url)
        request.addParams(params)
        dispatch(request, callback)
    }

    private fun findHandler(request: RouterRequest): RouterHandler? {
        for (handler in handlers) {
            if (handler.canHandle(request)) {
                return handler
            }
        }
        return null
    }

    fun dispatch(request: RouterRequest, callback: Callback2?) {
        val realCallback = callback ?: defaultCallback

        val handler = findHandler(request)
        if (handler == null) {
            realCallback.onResult(false, null)
        } else {
            handler.handle(request, realCallback)
        }

    }

    fun parsePath(url: String): String {
        var path = url
        if (path.contains("://")) {
            path = path.substring(path.indexOf("://") + 3)
            if (path.contains("?")) {
                path = path.substring(0, path.indexOf('?'))
            }
        }
        return path
    }

    interface Callback2 {
        fun onResult(success: Boolean, data: JSONObject?)
    }

    class TimeoutRouterCallback(private val timeoutMillis: Long, val callback: Callback2) :
        Callback2 {
        val lock = Any()
        /**
         * Read and set only under lock, so whichever of the timeout or the real result comes first
         * reaches callback.
         */
        var finished = false

        init {
            if (timeoutMillis > 0) {
                MainHandler.INSTANCE.handler.postDelayed(Runnable {
                    synchronized(lock) {
                        if (!finished) {
                            finished = true
                            callback.onResult(false, null)
                        }
                    }
                }, timeoutMillis)
            }
        }

        override fun onResult(success: Boolean, data: JSONObject?) {
            synchronized(lock) {
                if (!finished) {
                    finished = true
                    callback.onResult(success, data)
                }
            }
        }
    }
}
