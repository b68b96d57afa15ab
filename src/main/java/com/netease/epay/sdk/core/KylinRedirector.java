/*
 * Drives a server-side redirect exchange: requestRedirect posts a command and uuid to
 * "redirect_kylin.htm", and the reply decides the next step. A bad or non-200 reply opens a retry
 * dialog. A 200 reply either goes through handleResultCode, which maps the returned route to a
 * message, face verification, an associate confirmation or a result, or, after a confirmation,
 * finishes the confirm step. Confirming the associate dialog rewrites the shared command and route
 * fields before requesting again, so later requests and replies are read in that mode. Outcomes
 * leave through KylinCallback's onResult or onEvent.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.model.KylinRedirectResp;

import org.json.JSONException;
import org.json.JSONObject;

class KylinRedirector {

    /**
     * onResult carries controller-style results, and onEvent carries failure or cancel events
     * together with the activity they came from.
     */
    public interface KylinCallback {

        void onResult(ControllerResult result);

        void onEvent(EpayEvent event, Activity activity);
    }

    /**
     * Mutable: it starts as the caller's command and becomes "relate_confirm" once the associate
     * dialog is confirmed. requestRedirect and the reply handler both read it.
     */
    private String command;
    private String uuid;
    private KylinCallback callback;
    private FragmentActivity activity;
    /**
     * Stays null until the associate dialog's confirm stores the route code that opened it
     * ("1000002" or "1000001"). It is only sent and checked while command is "relate_confirm".
     */
    private String route;

    public KylinRedirector(FragmentActivity activity, String command, String uuid, KylinCallback callback) {
        this.command = command;
        this.uuid = uuid;
        this.callback = callback;
        this.activity = activity;
    }

    public void requestRedirect() {
        JSONObject values = new JsonBuilder().build();
        JSONObject dataObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // added before it failed.
        try {
            values.put("command", command);

            // route goes into data only for relate_confirm, so the first request sends just uuid.
            if ("relate_confirm".equals(command)) {
                dataObject.put("route", route);
            }

            dataObject.put("uuid", uuid);
            values.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.startRequest("redirect_kylin.htm", values, false, activity, new NetCallback<KylinRedirectResp>() {
            @Override
            public void success(FragmentActivity activity, KylinRedirectResp result) {
                handleResponse(activity, (KylinRedirectResp) result);
            }

            public void handleResponse(final FragmentActivity activity, final KylinRedirectResp kylinRedirectResp) {
                // A reply without kylinResult, or a normal-mode 200 reply without kylinData, is
                // treated as bad data and gets the retry dialog with code -103.
                if (kylinRedirectResp.kylinResult != null) {
                    if ("200".equals(kylinRedirectResp.kylinResult.kylinCode)) {

                        // In confirm mode the stored route decides the next step: "1000002" goes
                        // on to face verification, while any other confirmed route reports code
                        // "000000" at once.
                        if ("relate_confirm".equals(command)) {
                            if ("1000002".equals(route)) {
                                startFaceVerify();
                            } else {
                                if (callback != null) {
                                    callback.onResult(new ControllerResult("000000", ""));
                                }
                            }
                        } else {
                            if (kylinRedirectResp.kylinResult.kylinData != null) {
                                // This local route shadows the field, so the reply's route is used
                                // here and the field keeps its confirm-mode value.
                                String route = kylinRedirectResp.kylinResult.kylinData.route;
                                String ext = kylinRedirectResp.kylinResult.kylinData.ext;
                                handleResultCode(route, ext);
                            } else {
                                // 服务器有误
                                reportBadResponse();
                            }
                        }
                    } else {
                        // Any kylinCode other than "200" shows the server's code and message with
                        // a retry option.
                        showRetryDialog(kylinRedirectResp.kylinResult.kylinCode, kylinRedirectResp.kylinResult.kylinMsg);
                    }
                } else {
                    // 服务器有误
                    reportBadResponse();
                }
            }

            private void reportBadResponse() {
                showRetryDialog("-103", "服务器返回数据有误");
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
                // Transport-level failures also get the retry dialog, using the response's retcode
                // and retdesc. The return value is left to the superclass.
                showRetryDialog(newBaseResponse.retcode, newBaseResponse.retdesc);
                return super.parseFailureBySelf(newBaseResponse);
            }
        });
    }

    /**
     * code and msg are captured so the left button can report the same failure. An empty msg is
     * shown as a generic failure text but is still sent as it is.
     */
    private void showRetryDialog(final String code, final String msg) {
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getMsg() {
                if (TextUtils.isEmpty(msg)) {
                    return "操作失败";
                } else {
                    return msg;
                }
            }

            @Override
            public String getRight() {
                return "重试";
            }

            @Override
            public void rightClick() {
                // Retries with the current command and route, so a retry after confirming repeats
                // the confirm request rather than the first one.
                requestRedirect();
            }

            @Override
            public void leftClick() {
                EpayEvent cancelEvent = new EpayEvent();
                cancelEvent.isSucc = false;
                cancelEvent.code = code;
                cancelEvent.desp = msg;
                callback.onEvent(cancelEvent, activity);
            }
        }), activity);
    }

    /**
     * Maps the server route to an action. A missing or unknown route is a bad reply: it gets the
     * retry dialog.
     */
    private void handleResultCode(final String route, final String ext) {
        // A switch on a null String would throw, so null is mapped to "", which matches no case.
        switch (route == null ? "" : route) {
            case "1000000":
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(route, ext, new OnlyMessageFragment.IOnlyMessageCallback() {

                    @Override
                    public void callback(String code, String msg) {
                        // The fragment's own code and msg are ignored. The event uses the reply's
                        // route as its code and ext as its description.
                        EpayEvent cancelEvent = new EpayEvent();
                        cancelEvent.isSucc = false;
                        cancelEvent.code = route;
                        cancelEvent.desp = ext;
                        callback.onEvent(cancelEvent, activity);
                    }
                }), activity);
                break;
            case "1000004":
                startFaceVerify();
                break;
            // Both associate routes open the same dialog. The route is kept so that the confirm
            // request can send it back.
            case "1000002":
                showAssociateDialog(route, ext, true);
                break;
            case "1000001":
                showAssociateDialog(route, ext, false);
                break;
            case "1000003":
                if (callback != null) {
                    // Reports code "000000" with ext as the message.
                    callback.onResult(new ControllerResult("000000", ext));
                }
                break;
            case "1000100":
                if (callback != null) {
                    // Passes the route through as the result code, and also attaches a KylinData
                    // copy of route and ext in obj.
                    ControllerResult cr = new ControllerResult(route, ext);
                    KylinRedirectResp.KylinData data = new KylinRedirectResp.KylinData();
                    data.route = route;
                    data.ext = ext;
                    cr.obj = data;
                    callback.onResult(cr);
                }
                break;
            default:
                showRetryDialog("-103", "服务器返回数据有误");
                break;
        }
    }

    private void showAssociateDialog(final String route, final String relateInfo, boolean isPayProcess) {
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getMsg() {
                return relateInfo;
            }

            @Override
            public String getRight() {
                return "关联";
            }

            @Override
            public void rightClick() {
                // Switching command and route before requestRedirect turns the new request into a
                // relate_confirm carrying this route, and sends its reply through the confirm
                // branch.
                KylinRedirector.this.command = "relate_confirm";
                KylinRedirector.this.route = route;
                requestRedirect();
                // Both buttons log a tracking event under the current CoreData biz type, after the
                // action they trigger.
                DATrackUtil.trackEventWithBizType("confirm", "assosiateConfirm", "assosiateConfirm", CoreData.biz.getEpayNetReqVal(false));
            }

            @Override
            public void leftClick() {
                EpayEvent cancelEvent = new EpayEvent();
                cancelEvent.isSucc = false;
                // -100, with a message saying the user quit the flow by hand, marks a cancel from
                // this dialog.
                cancelEvent.code = "-100";
                cancelEvent.desp = "用户手动退出该业务";
                callback.onEvent(cancelEvent, activity);
                DATrackUtil.trackEventWithBizType("cancel", "assosiateConfirm", "assosiateConfirm", CoreData.biz.getEpayNetReqVal(false));
            }
        }), activity);
    }

    private void startFaceVerify() {
        // The uuid is passed as the face JSON's token. A toast is shown on success, and the result
        // is forwarded either way.
        ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("verify", uuid), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    ToastResult.makeToast(result.activity, true, R.string.epaysdk_sdk_ver_suc).show();
                }
                callback.onResult(result);
            }
        });
    }

}
