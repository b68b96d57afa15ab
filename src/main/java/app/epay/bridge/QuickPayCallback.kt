/*
 * Reports an Epay quick-pay or add-card result to a Router.Callback2. On success it passes null
 * data; on failure it passes a JSON object with the event's desp as info and its code as code.
 */
package app.epay.bridge

import app.bridge.Router
import com.netease.epay.sdk.base.event.EpayEvent
import com.netease.epay.sdk.core.EpayCallBack
import org.json.JSONObject

internal class QuickPayCallback : EpayCallBack {
    private val callback: Router.Callback2?

    constructor(callback: Router.Callback2?) {
        this.callback = callback
    }

    override fun result(epayEvent: EpayEvent) {
        if(!epayEvent.isSucc){
            callback?.let { it.onResult(false, JSONObject().put("info", epayEvent.desp).put("code", epayEvent.code))}
        }else{
            callback?.let { it.onResult(true, null) }
        }
    }
}
