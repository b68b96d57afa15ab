/*
 * Turns the result of an ID-card step into a server upload: a successful event triggers
 * uploadIdCard, and a failed one ends the flow at once. The upload sends the card info together
 * with bizType and uuid from the "face" controller when one is registered. Every outcome then goes
 * through exitWithEvent, which reports to the caller's callback or, when there is none, exits the
 * SDK. Failures other than two specific retcodes let the user retry the same upload from a dialog.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardRecognizeController extends BaseController {
    private IdCardInfo2 idCardInfo;
    @Keep
    public IDCardRecognizeController(JSONObject json, ControllerCallback cb) {
        super(json, cb);
    }

    @Override
    public void deal(BaseEvent event) {
        if(event.isSuccess) {
            // The cast assumes the event's activity is a FragmentActivity, which both HttpClient
            // and the retry dialog need.
            uploadIdCard((FragmentActivity) event.activity);
        } else {
            exitWithEvent(event);
        }
    }

    @Override
    @Keep
    public void start(Context context) {

    }

    /**
     * This is the single exit point. With a callback, the code, message and activity are forwarded
     * as a ControllerResult with no payload; otherwise exitSDK receives the event itself.
     */
    private void exitWithEvent(BaseEvent event){
        if (callback == null)
            exitSDK(event);
        else
            exitByCallBack(new ControllerResult(event.code, event.msg, null, event.activity));
    }

    private void uploadIdCard(FragmentActivity activity){
        JsonBuilder builder = new JsonBuilder();
        JSONObject map = builder.build();
        LogicUtil.jsonPut(map, "idcardInfo", idCardInfo.toJson());
        // The face controller is optional; without it the request carries only the card info.
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if(controller != null){
            LogicUtil.jsonPut(map, "faceDetectBizType", controller.getBizType());
            LogicUtil.jsonPut(map, "uuid", controller.uuid);
        }
        HttpClient.startRequest("upload_and_valid_idCard_info.htm", map, false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object obj) {
                // A successful upload is reported with code "000000" and no message.
                notifyResult("000000", null);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // These two retcodes end the flow right after a toast showing the code. Any other
                // failure shows a retry dialog instead.
                if (TextUtils.equals(response.retcode, "000004") || TextUtils.equals(response.retcode, "-102")) {
                    ToastUtil.show(activity, response.retcode);
                    notifyResult(response.retcode, response.retdesc);
                } else {
                    LogicUtil.showFragmentInActivity(TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
                        @Override
                        public void leftClick() {
                            notifyResult(response.retcode, response.retdesc);
                        }

                        @Override
                        public void rightClick() {
                            // Retrying rebuilds the request from idCardInfo and repeats the whole
                            // upload with the same callbacks, so the dialog can appear again on
                            // the next failure.
                            uploadIdCard(activity);
                        }

                        @Override
                        public String getTitle() {
                            return "失败，是否重试？";
                        }

                        @Override
                        public String getMsg() {
                            return response.retdesc;
                        }

                        @Override
                        public String getLeft() {
                            return activity.getResources().getString(R.string.epaysdk_cancel);
                        }

                        @Override
                        public String getRight() {
                            return activity.getResources().getString(R.string.epaysdk_ok);
                        }
                    }), activity);
                }
            }

            // Uses the activity passed to uploadIdCard, not the one handed to the callback
            // methods.
            void notifyResult(String code, String reason){
                exitWithEvent(new BaseEvent(code, reason, activity));
            }
        });

    }

    /**
     * Plain holder for the card images and identity fields. toJson nests the two images under
     * "idcardImgs", next to "name" and "idcardNo".
     */
    public static class IdCardInfo2 {
        String frontImg;
        String backImg;
        String name;
        String idCardNo;

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            JSONObject jsonObjectFace = new JSONObject();
            try {
                jsonObjectFace.put("frontImg", frontImg);
                jsonObjectFace.put("backImg", backImg);
                object.put("idcardImgs", jsonObjectFace);
                object.put("name", name);
                object.put("idcardNo", idCardNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }
}
