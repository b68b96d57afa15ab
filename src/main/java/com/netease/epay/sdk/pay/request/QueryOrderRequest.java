package com.netease.epay.sdk.pay.request;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.model.QueryOrderInfo;
import com.netease.epay.sdk.train.BaseTicket;

import org.json.JSONObject;

/** Asks whether an order is paid (query_order_info.htm). */
public class QueryOrderRequest extends BaseTicket {
    private final String orderId;

    public QueryOrderRequest(String orderId) {
        super(QueryOrderInfo.class);
        this.orderId = orderId;
    }

    @Override
    protected String url() {
        return "query_order_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "orderId", orderId);
        return json;
    }
}
