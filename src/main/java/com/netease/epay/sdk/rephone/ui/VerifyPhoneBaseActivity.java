/*
 * Provides a base activity for the phone-change screens that builds its presenter by reflection
 * from the subclass's generic type argument. It does this before `SdkActivity.onCreate` runs, so
 * subclass setup can already use the presenter. On destroy the presenter is detached and cleared.
 * It also shows a two-button warning dialog whose buttons may close the screen and forward a
 * `BaseEvent` to the controller registered as "modifyPhone", gated by `canDealEvent`.
 */
package com.netease.epay.sdk.rephone.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.StaticUrlsConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.rephone.ModifyPhoneController;
import com.netease.epay.sdk.rephone.presenter.BasePresenter;
import com.netease.epay.sdk.wallet.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

public abstract class VerifyPhoneBaseActivity <P extends BasePresenter> extends SdkActivity {

    /**
     * Package-private so subclasses in this package call it directly; it is null if reflection
     * failed or after `onDestroy`.
     */
    P presenter;

    // 通过子类的泛型参数反射创建presenter
    protected void initPresenter() {
        try {
            // Works only when the runtime class directly extends this class with a concrete type
            // argument, as `VerifyPhoneActivity` does with `VerifyPhonePresenter`.
            Class<P> clz = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The presenter needs a public constructor whose single parameter is exactly the
            // runtime activity class, e.g. `VerifyPhonePresenter(VerifyPhoneActivity)`.
            Constructor<P> con = clz.getConstructor(this.getClass());
            Object o = con.newInstance(this);
            if (o.getClass().isAssignableFrom(clz)) {
                presenter = clz.cast(o);
            }
        } catch (Exception e) {
            // Any reflection failure is printed and swallowed, leaving `presenter` null for the
            // rest of the activity's life.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initPresenter();
        // 在这个presenter实例化后，才能调用parent中的oncreate方法
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching lets the presenter drop its activity reference, and nulling the field
            // makes later callbacks see no presenter.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    public void dealEvent(BaseEvent event) {
        // The screen finishes first, then the event carries this activity to the controller; with
        // no controller registered, the event is simply dropped.
        finish();
        event.activity = this;
        ModifyPhoneController controller = (ModifyPhoneController) ControllerRouter.getController("modifyPhone");
        if (controller != null) {
            controller.deal(event);
        }
    }

    public void showWarnDialog(final String code, final String msg) {
        final String warnMsg = getString(R.string.epaysdk_password_phone_warn);
        TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getLeft() {
                return getString(R.string.epaysdk_cancel);
            }

            @Override
            public String getMsg() {
                return warnMsg;
            }

            @Override
            public void leftClick() {
                // Both buttons share this gate, so an event with code "-100" is never dispatched.
                if (canDealEvent() && !"-100".equals(code)) {
                    dealEvent(new BaseEvent(code, msg));
                }
            }

            @Override
            public void rightClick() {
                // The URL comes from the "epaysdk_static_urls" config under "qykfUrl", falling
                // back to the built-in default when the key is absent.
                StaticUrlsConfig config = new StaticUrlsConfig();
                ConfigQuery.getInstance().queryCfg("epaysdk_static_urls", config);
                String url = config.queryUrl("qykfUrl", "https://help.example/qiyu/index.html");
                WebViewActivity.launch(VerifyPhoneBaseActivity.this, url);
                // The help page is launched before `dealEvent` finishes this screen.
                if (canDealEvent() && !"-100".equals(code)) {
                    dealEvent(new BaseEvent(code, msg));
                }
            }

            @Override
            public String getRight() {
                return "在线客服";
            }
        }).show(getSupportFragmentManager(), "showCustomerServiceDialog");
    }

    public void showToast(String str) {
        ToastUtil.show(this, str);
    }

    public boolean canDealEvent() {
        // The base returns false, so the dialog's buttons dispatch no event unless a subclass
        // overrides this.
        return false;
    }
}
