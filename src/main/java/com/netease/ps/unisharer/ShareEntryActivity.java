/*
 * Activity that share flows come back to. It passes the incoming intent or activity result to
 * ShareManager's current sharer, clears that sharer and finishes. An intent flagged with
 * key_start_send instead asks the sharer's target to prepare from this activity and keeps the
 * activity open. It also serves as the Weibo response handler, turning a Weibo errCode into a
 * share result.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.gl.sdk.ApiEventHandler;
import app.gl.sdk.BaseResponse2;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareEntryActivity extends Activity implements IWeiboHandler.Response, ApiEventHandler {

    private void handleIntent3(Intent intent) {
        Sharer sharer = ShareManager.getInstance().getCurrentSharer();
        // Leaves the current sharer set and does not finish, so the sharer stays available for the
        // next intent or result.
        if (intent.getBooleanExtra("key_start_send", false)) {
            if (sharer != null)
                sharer.getTarget().prepare(this);
            return;
        }

        if (sharer != null)
            sharer.onActivityIntent(this, intent);

        // Cleared after the sharer has handled the intent, so later intents are not routed to it.
        ShareManager.getInstance().setCurrentSharer(null);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Sharer sharer = ShareManager.getInstance().getCurrentSharer();
        if (sharer != null) {
            sharer.onActivityResult(requestCode, resultCode, data);
            ShareManager.getInstance().setCurrentSharer(null);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent3(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent3(intent);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Acts only when the current sharer is a WeiboShareTarget. Codes 0, 1 and 2 pass through
        // unchanged and any other code becomes 4. The current sharer is not cleared here.
        Sharer sharer = ShareManager.getInstance().getCurrentSharer();
        if (sharer != null && sharer instanceof WeiboShareTarget) {
            int result;
            switch (baseResp.errCode) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
                default:
                    result = 4;
                    break;
            }

            ShareManager.getInstance().notifyShared(sharer, result);
        }
    }

    @Override
    public void onResponse2(BaseResponse2 req) {
    }
}
