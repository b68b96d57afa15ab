/*
 * Router callback that ignores every result it receives.
 */
package app.platformview

import app.bridge.Router
import org.json.JSONObject

class EmptyRouterCallback internal constructor() : Router.Callback2 {
    override fun onResult(success: Boolean, data: JSONObject?) {
    }
}
