/*
 * Registers a check action on the new_version path that asks UpdateManager to show the update
 * dialog for the request's activity.
 */
package com.velronex.yhp.router

import android.app.Activity
import app.bridge.Router
import app.bridge.RouterRequest
import app.bridge.core.ActionBase
import app.bridge.core.PathRouter
import com.velronex.yhp.crash.UpdateManager

object NewVersionRoute : PathRouter("new_version", "xrouter") {

    init {
        addHandler(object : ActionBase("check") {
            override fun handle(request: RouterRequest, callback: Router.Callback2?) {
                try {
                    // A context that is not an Activity makes this cast throw; the exception is
                    // caught and printed.
                    val activity = request.context as Activity
                    UpdateManager.showUpdate(activity, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The callback reports true even when the cast or the update call failed.
                if (callback != null) {
                    callback.onResult(true, null)
                }
            }
        })
    }
}
