/*
 * Builds a request that sends one bank id as a JSON body to query_ebank_schema_info.htm and names
 * EBankSchema as the response model passed to the BaseTicket constructor.
 */
package com.netease.epay.sdk.pay.e;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.model.EBankSchema;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryEbankSchemaTicket extends BaseTicket {
    private String bankId;

    public QueryEbankSchemaTicket(String bankId) {
        super(EBankSchema.class);
        this.bankId = bankId;
        loadingConfig(0);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jo = new JSONObject();
        // The bank id is sent under the key bankId, and each call to buildJson builds a new
        // object.
        LogicUtil.jsonPut(jo, "bankId", bankId);

        return jo;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    @Override
    protected String url() {
        return "query_ebank_schema_info.htm";
    }
}
