/*
 * Tests the pay password entries of the wallet's pay settings screen, which setUp reaches before
 * every test by opening the account detail through EpayHelper and tapping its settings. Modifying
 * first checks the current password, 123456 on the server at the start; forgetting first checks an
 * SMS code sent to protectPhone. Both then show SetPwdController's dialog, where the new password
 * is typed twice, success shows as a toast, and each test then passes the old-password check with
 * the new password.
 */
package com.netease.epay.sdk.setpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifyPwdController;
import com.netease.epay.sdk.verify.VerifySmsController;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.WalletPayManagerActivity;
import com.netease.epay.sdk.wallet.ui.WalletTransparentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The pay password entries of the wallet's pay settings: modify (after the old one) and forgot (after an SMS code). */
@RunWith(RobolectricTestRunner.class)
public class SetPwdTest {
    /**
     * JUnit makes a new instance per test, so each test gets an empty list; the wallet's listener
     * adds to it.
     */
    private final List<EpayEvent> events = new CopyOnWriteArrayList<>();
    private LocalEpayServer server;
    private Application app;
    private WalletPayManagerActivity settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        server.protectPhone = "13800138000";
        SdkConfig.setEpaySdkUrl(app, server.url());
        ControllerRouter.clear();
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        new EpayHelper(events::add).manageCBGAccountDetail(Robolectric.buildActivity(Activity.class).setup().get());
        next(WalletTransparentActivity.class);
        next(CBGAccountDetailActivity.class).findViewById(R.id.tvSetting).performClick();
        // Every test starts from this screen; the SMS flow sends to the protectPhone set above.
        settings = next(WalletPayManagerActivity.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /**
     * Types the same password twice, as the dialog's confirmation needs, then waits for the saved
     * toast; the dialog is looked up again by its tag each time.
     */
    private void setNewPwd(String pwd) {
        DialogFragment dialog = UserInput.dialog(settings, SetPwdController.SetPwdDialog.class);
        UserInput.pin(dialog, pwd);
        UserInput.pin(dialog, pwd);
        Results.idleUntil(() -> "支付密码已设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void modifyAsksTheOldPasswordThenTheNewOneTwice() {
        settings.findViewById(R.id.tv_modify_pwd).performClick();
        UserInput.pin(UserInput.dialog(settings, VerifyPwdController.ShortPwdDialog.class), "123456");
        DialogFragment set = UserInput.dialog(settings, SetPwdController.SetPwdDialog.class);
        UserInput.pin(set, "111111");
        UserInput.pin(set, "222222");
        // Two different entries are refused with a toast, and setNewPwd below finds the set dialog
        // again by its tag.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        setNewPwd("246810");

        // the old password is refused from now on, the new one passes
        settings.findViewById(R.id.tv_modify_pwd).performClick();
        DialogFragment old = UserInput.dialog(settings, VerifyPwdController.ShortPwdDialog.class);
        UserInput.pin(old, "123456");
        // The old password now fails with a toast, and the same dialog then takes the new one.
        Results.idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        UserInput.pin(old, "246810");
        // The set dialog showing is the sign the new password passed the check.
        UserInput.dialog(settings, SetPwdController.SetPwdDialog.class);
        assertFalse(settings.isFinishing());
        // The settings screen stays open and no event has reached the listener.
        assertTrue(events.isEmpty());
    }

    @Test
    public void forgotSetsANewPasswordAfterTheCodeSentToThePhone() {
        TextView forgot = settings.findViewById(R.id.tv_forget_pwd);
        assertEquals("忘记手机支付密码", forgot.getText().toString());
        forgot.performClick();
        DialogFragment sms = UserInput.dialog(settings, VerifySmsController.SmsDialog.class);
        Results.idleUntil(() -> server.smsCodes.containsKey("13800138000"));
        EditText code = sms.getView().findViewById(R.id.etSmsCode);
        code.setText("000000");
        sms.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        // A wrong code brings a toast and empties the field, so the correct code goes into an
        // empty field.
        Results.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && code.length() == 0);
        code.setText(server.smsCodes.get("13800138000"));
        sms.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        // A correct code leads to the set dialog without the old password.
        setNewPwd("135790");

        settings.findViewById(R.id.tv_modify_pwd).performClick();
        UserInput.pin(UserInput.dialog(settings, VerifyPwdController.ShortPwdDialog.class), "135790");
        UserInput.dialog(settings, SetPwdController.SetPwdDialog.class);
    }
}
