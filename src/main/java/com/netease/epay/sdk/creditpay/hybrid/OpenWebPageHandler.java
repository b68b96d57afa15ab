/*
 * Opens the page's "url" in a new NewWebActivity, passing it as the KEY_URL extra, and answers
 * code 0 once the activity is started, without waiting for the page to load.
 */
package com.netease.epay.sdk.creditpay.hybrid;

import android.content.Intent;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.creditpay.common.NewWebActivity;

import org.json.JSONObject;

public class OpenWebPageHandler extends BaseHybridHandler {

    @Override
    public void handleMessage(WebView view, String command, JSONObject data, JsCallback callback) {
        // A request with no "url" key gets code 3 and nothing is opened.
        if(data == null || !data.has("url")){
            callback.confirm(FinanceRep.createRep(3, command));
            return;
        }

        String url = data.optString("url");
        Intent intent = new Intent(view.getContext(), NewWebActivity.class);
        intent.putExtra("KEY_URL", url);
        // The activity is started from the WebView's context, so the new screen stacks on the one
        // hosting the page.
        view.getContext().startActivity(intent);

        callback.confirm(FinanceRep.createRep(0, command));
    }
}
