/*
 * Fetches the post-loan page URL and reports post-loan completion through a lazily created
 * singleton. requestPostLoanUrl posts the common credit-pay parameters to quhua/url/index.htm. On
 * success it opens the returned URL with CreditPayNavigator.openPostLoan and finishes the
 * launching activity; on failure it dispatches a failed event and closes that activity.
 * onPostLoanSuccess is called from CreditPayPostLoanActivity.finish and passes a success event to
 * the inherited onEventResult.
 */
package com.netease.epay.sdk.creditpay.postloan;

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
import com.netease.epay.sdk.creditpay.CreditPayResultDispatcher;
import com.netease.epay.sdk.creditpay.CreditPayState;
import com.netease.epay.sdk.creditpay.model.QuHuaUrl;

import org.json.JSONObject;

public class PostLoanController extends CreditPayBaseHandler {

    private static PostLoanController instance;

    private PostLoanController() {
    }

    /**
     * Lazily creates the single instance. The inner null check stops two threads that both passed
     * the outer check from creating two instances.
     */
    public static PostLoanController getInstance() {
        if (instance == null) {
            synchronized (PostLoanController.class) {
                if (instance == null) {
                    instance = new PostLoanController();
                }
            }
        }
        return instance;
    }

    public void onPostLoanSuccess() {
        EpayEvent event = new EpayEvent();
        event.isSucc = true;
        // The success event carries the fixed biztype 916, while failures in requestPostLoanUrl
        // use CreditPayState.bizType. The context passed to onEventResult is null.
        event.biztype = 916;
        onEventResult(null, event);
    }

    /**
     * 请求贷后页面地址
     */
    public void requestPostLoanUrl(final CreditPayActivity creditPayActivity) {
        // Only the common parameters are sent; no order id is added.
        JSONObject params = new CreditPayCommonParams().buildParams();
        HttpClient.startRequest("quhua/url/index.htm", params, false
                , creditPayActivity, new NetCallback<QuHuaUrl>() {

                    @Override
                    public void success(FragmentActivity activity, QuHuaUrl response) {
                        // The post-loan page is opened with the returned URL before the launching
                        // activity is finished.
                        CreditPayNavigator.openPostLoan(creditPayActivity, response.url);

                        CreditPayCompat.finishActivity(creditPayActivity);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // A failure response becomes an EpayEvent under the current bizType,
                        // dispatched through finishAll, and the launching activity is closed.
                        EpayEvent event = CreditPayCompat.convert(response, EpayEvent.class);
                        event.biztype = CreditPayState.bizType;
                        CreditPayResultDispatcher.finishAll(event);
                        CreditPayCompat.finishActivity(creditPayActivity);
                        return true;
                    }

                    @Override
                    public void onResponseArrived() {
                        super.onResponseArrived();
                        // The launching activity's loading indicator is dismissed when the
                        // response arrives.
                        creditPayActivity.dismissLoading();
                    }
                }, false);
    }
}
