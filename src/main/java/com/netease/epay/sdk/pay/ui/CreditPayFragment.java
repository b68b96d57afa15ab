/*
 * Does all its work in onCreate. It reads the shared bus, builds CreditPayInitParams from it and
 * starts CreditPay on the host activity. The callback forwards the result to the pay controller
 * and finishes the host. setShowsDialog(false) keeps the fragment from opening a dialog window of
 * its own.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.creditpay.CreditPay;
import com.netease.epay.sdk.creditpay.CreditPayInitParams;
import com.netease.epay.sdk.pay.PayController;

/**
 * The cashier's credit payment. It shows nothing itself: it hands the running order, with the
 * login and platform sign the app gave the SDK, to the credit pay part (CreditPay.startPay, whose
 * pages take over), and ends the cashier's payment with that part's result.
 */
public class CreditPayFragment extends SdkFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any dialog would be created; without it the fragment would show an
        // empty dialog while CreditPay's pages run.
        setShowsDialog(false);
        final FragmentActivity host = getActivity();
        CustomerDataBus bus = BaseData.getBus();
        UserCredentialsInternal user = bus.userCredentials;
        CreditPayInitParams.UserLoginDto login = null;
        // Without credentials, login stays null and the params carry no login. A cookie login
        // passes cookieType and cookie; any other login type passes the token triple.
        if (user != null) {
            login = user.getLoginType() == UserCredentialsInternal.LoginType.COOKIE
                    ? CreditPayInitParams.UserLoginDto.initWithCookie(user.cookieType, user.cookie)
                    : CreditPayInitParams.UserLoginDto.initWithToken(user.loginId, user.loginToken, user.loginKey);
        }
        CreditPayInitParams params = new CreditPayInitParams(login, bus.sign, bus.signExpireTime,
                bus.appPlatformId, bus.platformTime);
        new CreditPay(new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                // The controller is looked up when the result arrives; if no pay controller is
                // registered then, the result goes nowhere, yet the host still closes.
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null) {
                    // The host is passed as the event's activity, and the credit part's code and
                    // description are kept as they are.
                    controller.deal(new BaseEvent(event.code, event.desp, host));
                }
                // The host closes after the result has been handed on, so the cashier screen does
                // not remain behind the finished payment.
                host.finish();
            }
        }).startPay(host, params, bus.orderPlatformId, bus.orderId);
    }
}
