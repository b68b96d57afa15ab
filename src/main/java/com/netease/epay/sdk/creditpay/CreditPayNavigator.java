/*
 * Starts the credit-pay screens: each URL-driven opener does nothing for a null or empty URL and
 * otherwise starts its Activity with the URL in an extra, while the two main openers start
 * CreditPayActivity either with no extras or with the caller's Bundle.
 */
package com.netease.epay.sdk.creditpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.creditpay.activate.CreditPayActivateActivity;
import com.netease.epay.sdk.creditpay.activate.CreditPayActivityActivity;
import com.netease.epay.sdk.creditpay.pay.CreditPayPayActivity;
import com.netease.epay.sdk.creditpay.postloan.CreditPayPostLoanActivity;

public class CreditPayNavigator {

    public static void openActivityScheme(Context context,String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CreditPayActivityActivity.class);
        // This opener stores the URL under KEY_schemaUrl; the activate, pay and post-loan openers
        // all use KEY_URL.
        intent.putExtra("KEY_schemaUrl", url);
        context.startActivity(intent);
    }

    /**
     * Same empty-URL guard and KEY_URL extra as the pay and post-loan openers; only the target
     * Activity differs.
     */
    public static void openActivate(Context context,String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context,CreditPayActivateActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);
    }

    public static void openPay(Context context,String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context,CreditPayPayActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);
    }

    public static void openPostLoan(Context context,String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context,CreditPayPostLoanActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);
    }

    public static void openMain(Context context){
        Intent intent = new Intent(context, CreditPayActivity.class);
        context.startActivity(intent);
    }
    public static void openMainWithBundle(Context context, Bundle bundle){
        Intent intent = new Intent(context, CreditPayActivity.class);
        // Every extra comes from the caller's Bundle; openMain is the variant with none.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
