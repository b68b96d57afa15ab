/*
 * Sends one query built from the starting intent and turns the answer into the next screen. The
 * SENSETIME channel gets FaceBeginStActivity with its liveness settings, and any other channel
 * gets FaceBeginWebankActivity with checkType. The activity ends on either outcome, either by
 * finishing itself or through FaceActivities.finishWithResult, so it never waits for the user.
 */
package com.netease.epay.sdk.face.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.face.control.FaceActivities;
import com.netease.epay.sdk.face.model.FaceChannelResp;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * The face flow's entry (FaceController starts it with key_bizType and getFaceMainInfo): asks the
 * server which face check serves the business, opens that check's start page with its settings
 * and closes; a failed query ends the flow with the server's code.
 */
public class FaceTransparentActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Starts from the common request fields (session, sign, order, business), so the query is
        // tied to the running session before the face-specific keys are added.
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "faceDetectBizType", getIntent().getStringExtra("key_bizType"));
        // Defaults to false when the starter left the flag out.
        LogicUtil.jsonPut(body, "getFaceMainInfo", getIntent().getBooleanExtra("getFaceMainInfo", false));
        HttpClient.startRequest("query_face_channel.data", body, true, this, new NetCallback<FaceChannelResp>() {
            @Override
            public void success(FragmentActivity activity, FaceChannelResp channel) {
                Intent intent;
                // Calling equals on the constant means a null channel does not throw; a null
                // channel takes the Webank branch.
                if ("SENSETIME".equals(channel.channel)) {
                    intent = new Intent(FaceTransparentActivity.this, FaceBeginStActivity.class);
                    intent.putExtra("extra_difficulty", channel.difficulty);
                    intent.putExtra("extra_sequences", channel.sequences);
                    intent.putExtra("extra_detectTimeout", channel.detectTimeout);
                    intent.putExtra("extra_hackThreshold", channel.hackThreshold);
                } else {
                    intent = new Intent(FaceTransparentActivity.this, FaceBeginWebankActivity.class);
                    intent.putExtra("checkType", channel.checkType);
                }
                // Finishing right after starting the next page keeps this screen off the back
                // stack, so returning from the check does not land here.
                startActivity(intent);
                finish();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The server's retcode and retdesc become the flow's result, and no check page is
                // opened.
                FaceActivities.finishWithResult(FaceTransparentActivity.this, response.retcode, response.retdesc);
            }
        });
    }
}
