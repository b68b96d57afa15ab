/*
 * Reports failed HTTP calls in the credit-pay flow, labelling each report with the page name for
 * the current bizType and the session, order, time stamp and user values held in CreditPayState.
 */
package com.netease.epay.sdk.creditpay;

import android.net.Uri;

import com.netease.epay.sdk.ResponseParser;
import com.netease.epay.sdk.base.network.HttpException;
import com.netease.epay.sdk.datac.ExpiredSoldierOver;
import com.netease.epay.sdk.datac.SoldierOver;

public class CreditPayResponseParser extends ResponseParser {
    @Override
    public void sendSoldier(String url, String errorCode, String errorDesp, String response, String logid, Exception e) {
        try {
            if (url != null && url.length() > 0) {
                // Only the path is sent, dropping host and query string; if parsing throws, the
                // full string is kept.
                url = Uri.parse(url).getPath();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        SoldierOver over = new ExpiredSoldierOver();
        over.baseParams(CreditPayState.getPageName(CreditPayState.bizType), url, errorCode, errorDesp)
                .platformId(CreditPayState.platformId)
                .sessionId(CreditPayState.sessionId)
                .orderId(CreditPayState.orderId)
                .timeStamp(CreditPayState.timeStamp)
                .userName(CreditPayState.userName);
        // Failures raised as HttpException are uploaded through uploadWithIp; any other exception,
        // or none, goes through upload.
        if (e instanceof HttpException) {
            over.uploadWithIp();
        } else {
            over.upload();
        }
    }
}
