/*
 * Passes the success flag of an Epay identity-upgrade result to a Router.Callback2 with null data;
 * if the callback is null, the result is dropped.
 */
package app.epay.bridge

import app.bridge.Router
import com.netease.epay.sdk.base.event.EpayEvent
import com.netease.epay.sdk.core.EpayCallBack

internal class UpgradeIdentityCallback constructor(private val callback: Router.Callback2?) : EpayCallBack {

    override fun result(epayEvent: EpayEvent) {
        if (!epayEvent.isSucc) {
            callback?.let { it.onResult(false, null) }
        } else {
            callback?.let { it.onResult(true, null) }
        }
    }
}
