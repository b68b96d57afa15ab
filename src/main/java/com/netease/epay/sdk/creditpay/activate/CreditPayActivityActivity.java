/*
 * Opens a credit-pay activity page in a WebView, using a schema URL taken from the intent or
 * restored from saved state. The schema's encoded query is copied onto a fixed page address, and
 * each of its key/value pairs is also stored in the shared CreditPayState.extraParams. appId and
 * sdkVersion parameters are then appended. An empty schema URL ends the screen at once, and every
 * finish reports success for biz type 921.
 */
package com.netease.epay.sdk.creditpay.activate;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.creditpay.BaseCreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayResultDispatcher;
import com.netease.epay.sdk.creditpay.CreditPayState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

// 活动页
public class CreditPayActivityActivity extends BaseCreditPayActivity {

    private String webUrl;
    private String schemaUrl;

    @Override
    public Fragment getFirstFragment() {
        return WebViewFragment.newInstance(true, false, webUrl, CreditPayState.cookieKey, CreditPayState.cookie);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            schemaUrl = getIntent().getStringExtra("KEY_schemaUrl");
        } else {
            schemaUrl = savedInstanceState.getString("KEY_schemaUrl");
        }

        // webUrl is never built on this path, and this early finish still sends the 921 success
        // notification from finish below.
        if (TextUtils.isEmpty(schemaUrl)) {
            finish();
            return;
        }

        //保留query，拼接进入webviewurl中
        Uri uri = Uri.parse(schemaUrl);
        String query = uri.getEncodedQuery();
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://credit.example/activity/page/display?");
        // With query "a=1&b=2", the URL becomes the page address, then "a=1&b=2&", then appId and
        // sdkVersion. Without a query, only the two added parameters follow the "?".
        if (!TextUtils.isEmpty(query)) {
            urlBuilder.append(query);
            urlBuilder.append("&");
            try {
                //装入extraParams中
                String queryArrs[] = query.split("&");
                if (CreditPayState.extraParams == null) {
                    CreditPayState.extraParams = new JSONObject();
                }
                for (String queryArr : queryArrs) {
                    // Values stay URL-encoded as they appear in the encoded query. A pair without
                    // "=" makes arr[1] throw; the catch below absorbs this, keeping the pairs
                    // already copied and skipping the rest.
                    String arr[] = queryArr.split("=");
                    CreditPayState.extraParams.put(arr[0], arr[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            urlBuilder.append("appId=" + URLEncoder.encode(TextUtils.isEmpty(BaseData.appId) ? "" : BaseData.appId, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the charset is rejected, the package name is sent as appId in place of
            // BaseData.appId.
            urlBuilder.append("appId=" + getPackageName());
        }

        urlBuilder.append("&");

        String sdkVersion = EpayHelper.getSdkVerisonName().replace("android", "");
        try {
            urlBuilder.append("sdkVersion=" + URLEncoder.encode(sdkVersion, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            urlBuilder.append("sdkVersion=" + sdkVersion);
        }
        webUrl = urlBuilder.toString();

        super.onCreateSdkActivity(savedInstanceState);

        initViews();
    }

    private void initViews() {
    }

    @Override
    public void finish() {
        super.finish();
        CreditPayResultDispatcher.notifySuccess(921);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_schemaUrl", schemaUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
