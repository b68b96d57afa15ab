/*
 * Shared coordinator for the activation flow. It requests the activation page URL, opens the
 * activation screen, closes the calling activity, and turns results into EpayEvent objects passed
 * to the base handler's onEventResult. The package-visible loading flag is true from creation and
 * from each request until a result is reported. The activation screen reads this flag to decide
 * whether closing counts as a user abort.
 */
package com.netease.epay.sdk.creditpay.activate;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.creditpay.CreditPayActivity;
import com.netease.epay.sdk.creditpay.CreditPayBaseHandler;
import com.netease.epay.sdk.creditpay.CreditPayCommonParams;
import com.netease.epay.sdk.creditpay.CreditPayCompat;
import com.netease.epay.sdk.creditpay.CreditPayNavigator;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.creditpay.model.QuHuaUrl;

import org.json.JSONObject;

public class QuHuaManager extends CreditPayBaseHandler {

    private static QuHuaManager instance;
    boolean loading = true;

    /**
     * Created lazily once. The second null check inside the class lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static QuHuaManager getInstance() {
        if (instance == null) {
            synchronized (QuHuaManager.class) {
                if (instance == null) {
                    instance = new QuHuaManager();
                }
            }
        }
        return instance;
    }

    private QuHuaManager() {
    }

    public void requestQuHuaUrl(final CreditPayActivity creditPayActivity) {
        loading = true;
        JSONObject commonParams = new CreditPayCommonParams().buildParams();
        HttpClient.startRequest("quhua/url/index.htm", commonParams, false, creditPayActivity, new NetCallback<QuHuaUrl>() {
            @Override
            public void success(FragmentActivity activity, QuHuaUrl response) {
                handleUrl(activity, (QuHuaUrl) response);
            }

            public void handleUrl(FragmentActivity activity, QuHuaUrl quHuaUrl) {
                CreditPayNavigator.openActivate(creditPayActivity, quHuaUrl.url);
                CreditPayCompat.finishActivity(creditPayActivity);
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                creditPayActivity.dismissLoading();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse errorResponse) {
                // Server failures become a string-code result, which also clears loading.
                notifyResultString(creditPayActivity, errorResponse.retcode, errorResponse.retdesc);
                return true;
            }

        }, false);
    }

    // 以整型结果码分发结果，结果码为3时视为成功
    public void notifyResultCode(Context context, int code, String desc) {
        loading = false;
        EpayEvent event = new EpayEvent();
        event.biztype = CreditPayState.bizType;
        // Integer codes succeed only for 3. Code 3 with desc "5000" gives isSucc true, code "3"
        // and obj "5000"; code 0 gives a failure with code "0" and no obj.
        event.isSucc = code == 3;
        event.code = "" + code;
        event.desp = desc;
        if (event.isSucc) {
            event.obj = desc;
        }
        onEventResult(context, event);
    }

    public void notifyResultString(Context context, String code, String desc) {
        loading = false;
        EpayEvent event = new EpayEvent();
        event.biztype = CreditPayState.bizType;
        // String codes succeed only for "000000". A null code fails and is recorded as the text
        // "null" by the concatenation below.
        event.isSucc = "000000".equals(code);
        event.code = "" + code;
        event.desp = desc;
        if (event.isSucc) {
            event.obj = desc;
        }
        onEventResult(context, event);
    }
}
