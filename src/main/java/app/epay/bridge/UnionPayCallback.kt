/*
 * Maps an aggregate-pay UnionPay result to a Router.Callback2 call: true with null data on
 * success, otherwise false with a JSON object describing the failure.
 */
package app.epay.bridge

import app.bridge.Router
import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult
import org.json.JSONObject

internal class UnionPayCallback constructor(private val callback: Router.Callback2?) : NEPAggregatePayCallback {

    override fun onResult(result: NEPAggregatePayResult) {
        if(result.code === NEPAggregatePayResult.PayCode.SUCCESS){
            callback?.let { it.onResult(true, null) }
        }else{
            // Failure data carries errorLog as info, plus the result code and the channel's own
            // code and description.
            callback?.let { it.onResult(false, JSONObject().put("info", result.errorLog)
                    .put("code", result.code)
                    .put("channelDesc", result.channelDesc)
                    .put("channelCode", result.channelCode)) }
        }
    }
}
