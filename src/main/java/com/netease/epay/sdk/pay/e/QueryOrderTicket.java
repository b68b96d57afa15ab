/*
 * Builds a request to query_order_info.htm whose response model is QueryOrderInfo; instead of
 * building its own body, it adds the order id to the request object from the base class.
 */
package com.netease.epay.sdk.pay.e;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.model.QueryOrderInfo;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryOrderTicket extends BaseTicket {

    private String orderId;

    public QueryOrderTicket(String orderId) {
        super(QueryOrderInfo.class);
        this.orderId = orderId;
    }

    @Override
    protected JSONObject getReq() {
        JSONObject req = super.getReq();
        // The order id is added only when it is non-empty and the base request exists, so a null
        // or empty id leaves the request unchanged.
        if (!TextUtils.isEmpty(orderId)&&req!=null){
            LogicUtil.jsonPut(req, "orderId", orderId);
        }
        return req;
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    @Override
    protected String url() {
        return "query_order_info.htm";
    }

}
