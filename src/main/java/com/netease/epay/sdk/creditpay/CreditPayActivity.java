/*
 * Launch screen of the credit-pay flow. On creation it restores init params from the intent, makes
 * sure the parse callback and hybrid handlers exist, shows a loading indicator and registers the
 * device through cookies. The registration result goes to handleResult. On success, handleResult
 * opens the flow chosen by CreditPayState.bizType. On failure, it shows a message whose dismissal
 * finishes the screen and reports the failure to the dispatcher.
 */
package com.netease.epay.sdk.creditpay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.creditpay.activate.QuHuaManager;
import com.netease.epay.sdk.creditpay.device.CookieDeviceRegistrar;
import com.netease.epay.sdk.creditpay.pay.PayController2;
import com.netease.epay.sdk.creditpay.postloan.PostLoanController;

public class CreditPayActivity extends BaseSdkActivity {
    /**
     * Both outcomes go into handleResult; success is mapped to the "000000" code that handleResult
     * treats as success.
     */
    private CookieDeviceRegistrar.RegisterCallback callback = new CookieDeviceRegistrar.RegisterCallback() {
        @Override
        public void onSuccess() {
            handleResult("000000", null);
        }

        @Override
        public void onFailure(NewBaseResponse response) {
            handleResult(response.retcode, response.retdesc);
        }
    };

    private void loadInitParams() {
        Intent intent = getIntent();
        // openQuhuaUrlSchema puts this extra in its bundle; when it is present, the bundled params
        // replace CreditPayState's, and orderId and platformId follow them.
        if (intent != null && intent.getParcelableExtra("quhua_activity_init_params") != null) {
            CreditPayInitParams initParams = intent.getParcelableExtra("quhua_activity_init_params");
            CreditPayState.setInitParams(initParams);
            CreditPayState.orderId = initParams.getOrderId();
            CreditPayState.platformId = initParams.getPlatformId();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the closing animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps a parser already set by a CreditPay start method and supplies one otherwise.
        if (HttpClient.isCallbackNull()) {
            HttpClient.setParseCallback(new CreditPayResponseParser());
        }
        loadInitParams();
        // Touching CreditPay loads it, so its static block has registered the hybrid handlers
        // before super.onCreate runs.
        CreditPay.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInsatnceSate) {
        // Before API 21 a CookieSyncManager instance is created first; any failure is printed and
        // ignored, so registration still starts.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                CookieSyncManager.createInstance(this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CookieDeviceRegistrar registrar = new CookieDeviceRegistrar(this, callback, false, true);
        registrar.registerDevice();
        // The tag must match the one dismissLoading uses, or the indicator is not removed.
        LogicUtil.showLoading("CPayActivity_loading", this);
    }

    private void handleResult(String retCode, String desc) {
        if ("000000".equals(retCode)) {
            // Each case is a bizType that a CreditPay start method sets; any other value, such as
            // the initial -2, does nothing here.
            switch (CreditPayState.bizType) {
                case 914: {
                    QuHuaManager.getInstance().requestQuHuaUrl(this);
                    break;
                }
                case 916: {
                    PostLoanController.getInstance().requestPostLoanUrl(this);
                    break;
                }
                case 915: {
                    PayController2.getInstance().startPay(this);
                    break;
                }
                case 921: {
                    if (getIntent() != null) {
                        CreditPayNavigator.openActivityScheme(CreditPayActivity.this, getIntent().getStringExtra("quhua_activity_schema"));
                    } else {
                        CreditPayResultDispatcher.notifyFailure(921, "-101", "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa");
                    }
                    finish();
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            dismissLoading();
            // A null code, as from a failed response without retcode, is turned into "-101" with a
            // fixed message before display.
            if (retCode == null) {
                retCode = "-101";
                desc = "SDK\u5185\u90e8\u51fa\u73b0\u9519\u8bef\u9000\u51fa";
            }
            OnlyMessageFragment.IOnlyMessageCallback callback = new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String retCode, String desc) {
                    finish();
                    CreditPayResultDispatcher.notifyFailure(CreditPayState.bizType, retCode, desc);
                }
            };
            OnlyMessageFragment fragment = OnlyMessageFragment.getInstance(retCode, desc, callback);
            LogicUtil.showFragmentInActivity(fragment, this);
        }
    }

    public void dismissLoading() {
        LogicUtil.dismissLoading("CPayActivity_loading", this);
    }

}
