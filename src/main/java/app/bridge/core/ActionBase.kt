/*
 * Base for route handlers that match a request by scheme and by a fixed path. The constructor
 * trims one leading and one trailing slash so the path compares equal to Router.parsePath output,
 * and canHandle checks the scheme first, then the path.
 */
package app.bridge.core

import android.text.TextUtils
import app.bridge.Router
import app.bridge.RouterRequest

abstract class ActionBase @JvmOverloads constructor(path: String, val scheme: String? = "") : RouterHandler {
    var path = ""
        private set

    init {
        var path = path
        this.path = path
        if (path.startsWith('/')) {
            path = path.substring(1)
            this.path = path
        }
        if (path.endsWith('/')) {
            path = path.substring(0, path.length - 1)
            this.path = path
        }
    }

    open fun matchesScheme(url: String): Boolean {
        return if (TextUtils.isEmpty(scheme)) {
            true
        } else {
            TextUtils.equals(parseScheme(url), scheme)
        }
    }

    open fun parsePath(url: String): String {
        return Router.parsePath(url)
    }

    open fun parseScheme(url: String): String {
        return Router.parseScheme(url)
    }

    override fun canHandle(request: RouterRequest): Boolean {
        if (!matchesScheme(request.url)) {
            return false
        }

        // A handler with a scheme but an empty path accepts every URL of that scheme.
        return if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(scheme)) {
            true
        } else matchesPath(request.url)

    }

    open fun matchesPath(url: String): Boolean {
        return TextUtils.equals(path, parsePath(url))
    }

    /**
     * An empty prefix leaves the path unchanged; prefix "a" on path "b" gives "a/b".
     */
    open fun prependPath(prefix: String) {
        if (!TextUtils.isEmpty(prefix)) {
            path = prefix + "/" + path
        }

    }
}
