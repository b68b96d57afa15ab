/*
 * Maps an aggregate-pay WeChat result to a Router.Callback2 call. Only the SUCCESS code gives true
 * with null data; any other code gives false with a JSON object of info, code, channelDesc and
 * channelCode.
 */
package app.epay.bridge

import app.bridge.Router
import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult
import org.json.JSONObject

internal class WxPayCallback(private val callback: Router.Callback2?) : NEPAggregatePayCallback {

    override fun onResult(result: NEPAggregatePayResult) {
        if(result.code === NEPAggregatePayResult.PayCode.SUCCESS){
            callback?.let { it.onResult(true, null) }
        }else{
            callback?.let { it.onResult(false, JSONObject().put("info", result.errorLog)
                    .put("code", result.code)
                    .put("channelDesc", result.channelDesc)
                    .put("channelCode", result.channelCode)) }
        }
    }
}
