/*
 * Turns the Epay SDK's wallet-account result into a Router.Callback2 call carrying only the
 * success flag and null data; if the callback is null, the result is dropped.
 */
package app.epay.bridge

import app.bridge.Router
import com.netease.epay.sdk.base.event.EpayEvent
import com.netease.epay.sdk.core.EpayCallBack

internal class OpenWalletCallback : EpayCallBack{
    private val callback: Router.Callback2?

    constructor(callback: Router.Callback2?) {
        this.callback = callback
    }

    override fun result(epayEvent: EpayEvent) {
        if(!epayEvent.isSucc){
            callback?.let { it.onResult(false, null) }
        }else{
            callback?.let { it.onResult(true, null) }
        }
    }
}
