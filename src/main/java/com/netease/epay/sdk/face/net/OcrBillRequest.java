/*
 * Callback the OCR kit uses to reach the SDK. call sends a request to whatever action path the kit
 * names, adding a fixed callChannel, and dataCollect forwards the kit's tracking events into
 * DataCollect. BankCardResultActivity registers this class with ModelCopyTask, and @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.netease.epay.sdk.face.net;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.callback.OcrCallback;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Map;

import org.json.JSONObject;

@Keep
public class OcrBillRequest implements OcrCallback {

    @Override
    public void call(FragmentActivity activity, String action, Map params) {
        JSONObject map = null;
        if(params != null && params.size() > 0){
            map = new JSONObject(params);
        }

        LogicUtil.jsonPut(map, "callChannel", "EPAYSDK");
        // The success callback is empty, so the response body is not passed back to the kit.
        HttpClient.startRequest(action, new JsonBuilder().build(map), false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object obj) {
            }
        }, false);
    }

    @Override
    public void dataCollect(String catagory, String eventID, String label, Map<String, String> attrs) {
        SdkDataPointWrapper builder = new SdkDataPointWrapper();
        builder.category(catagory).eventId(eventID).label(label).attrs(attrs)
                .appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(builder.build());
    }
}
