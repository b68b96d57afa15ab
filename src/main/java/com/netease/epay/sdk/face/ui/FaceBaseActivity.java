/*
 * Subclasses supply onClick for the next button and may enable or disable it with setNextEnabled.
 * Registration with FaceActivities happens in onCreateSdkActivity and is undone in onDestroy, so
 * the flow's list holds only live pages; each step is also tracked through DATrackUtil.
 */
package com.netease.epay.sdk.face.ui;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.control.FaceActivities;

import java.util.HashMap;
import java.util.Map;

/**
 * The face check's start page: what is about to happen and the next button, which goes to
 * onClick. The page belongs to the face flow (FaceActivities) while it lives; back ends the flow
 * as cancelled.
 */
public abstract class FaceBaseActivity extends SdkActivity implements View.OnClickListener {
    private View btnNext;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_face_begin);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        FaceActivities.addActivity(this);
        dataCollect("enter", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FaceActivities.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        dataCollect("backButtonClicked", null);
        // No super call: back does not simply pop the page but ends the whole flow with code -100
        // and a user-quit message.
        FaceActivities.finishWithResult(this, "-100", "用户手动退出该业务");
    }

    protected void setNextEnabled(boolean enabled) {
        btnNext.setEnabled(enabled);
    }

    protected void dataCollect(String event, Map<String, String> params) {
        dataCollect("faceDetectBegin", event, params);
    }

    protected void dataCollect(String step, String detail, Map<String, String> params2Add) {
        // A caller's map is changed in place: bizType is added to it.
        Map<String, String> params = params2Add != null ? params2Add : new HashMap<String, String>();
        params.put("bizType", "内嵌epaysdk");
        // detail becomes the event id and step the label, so dataCollect("enter", null) logs
        // faceDetect/faceDetectBegin/enter with the bizType map.
        DATrackUtil.trackEvent(detail, "faceDetect", step, params);
    }
}
