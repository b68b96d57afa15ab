/*
 * Walks the change of the secure phone under Robolectric against a LocalEpayServer whose
 * protectPhone is the number the masks below come from. One test reaches the flow through the
 * wallet's account detail and pay settings, with an EpayHelper listener collecting events; the
 * others open it straight from ControllerRouter.route and collect ControllerResults. Each screen
 * is built by hand from the next intent Robolectric recorded, so next and start also check that
 * the expected activity came next. setUp clears the static ControllerRouter and sets the init
 * params before any screen opens.
 */
package com.netease.epay.sdk.rephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.rephone.ui.BindNewPhoneActivity;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;
import com.netease.epay.sdk.rephone.ui.ChangePhoneEntranceActivity;
import com.netease.epay.sdk.rephone.ui.VerifyPhoneActivity;
import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifyPwdController;
import com.netease.epay.sdk.verify.VerifySmsController;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.WalletPayManagerActivity;
import com.netease.epay.sdk.wallet.ui.WalletTransparentActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** Route "modifyPhone": from the wallet's pay settings, or from any caller of ControllerRouter. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneTest {
    private LocalEpayServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        // The starting secure phone; the server changes this field once a new phone is confirmed,
        // and the tests read it back.
        server.protectPhone = "13800138000";
        SdkConfig.setEpaySdkUrl(app, server.url());
        ControllerRouter.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> type) {
        return start(type).get();
    }

    /**
     * Waits for the next recorded launch, checks its class, and builds it through create, start
     * and resume; the controller is returned where a test later drives the activity's lifecycle.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    @Test
    public void walletSettingsChangeTheSecurePhone() {
        List<EpayEvent> events = new CopyOnWriteArrayList<>();
        // The listener gets the wallet's events; in this test the one event comes only when the
        // wallet is destroyed at the end.
        new EpayHelper(events::add).manageCBGAccountDetail(host);
        // Built only so that it starts the account detail screen that follows.
        next(WalletTransparentActivity.class);
        ActivityController<CBGAccountDetailActivity> wallet = start(CBGAccountDetailActivity.class);
        wallet.get().findViewById(R.id.tvSetting).performClick();
        WalletPayManagerActivity settings = next(WalletPayManagerActivity.class);
        TextView masked = settings.findViewById(R.id.tvMaskPhoneNo);
        // The mask keeps the first three and last four digits of the secure phone.
        assertEquals("138****8000", masked.getText().toString());

        settings.findViewById(R.id.tvModifySecurePhoneNo).performClick();
        // The entrance starts the chooser without a tap, so both launches are taken in turn.
        ChangePhoneEntranceActivity entrance = next(ChangePhoneEntranceActivity.class);
        ChangePhoneActivity choose = next(ChangePhoneActivity.class);
        TextView line = choose.findViewById(R.id.epaysdk_line_1);
        assertEquals("通过支付密码和短信验证码验证", line.getText().toString());
        // This way checks the pay password, then sends a code to the current phone.
        line.performClick();
        UserInput.pin(UserInput.dialog(choose, VerifyPwdController.ShortPwdDialog.class), "123456");
        DialogFragment sms = UserInput.dialog(choose, VerifySmsController.SmsDialog.class);
        // The SMS dialog can show before the server has sent the code, so the test waits for the
        // code to be on record.
        Results.idleUntil(() -> server.smsCodes.containsKey("13800138000"));
        ((EditText) sms.getView().findViewById(R.id.etSmsCode)).setText(server.smsCodes.get("13800138000"));
        sms.getView().findViewById(R.id.btn_riskverify_token_c).performClick();

        BindNewPhoneActivity bind = next(BindNewPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.epaysdk_etPhone)).setText("139 0013 9000");
        // The number was typed with spaces; they are dropped before it is used, as the mask on the
        // next screen and the stored phone later show.
        bind.findViewById(R.id.epaysdk_btnOk).performClick();
        VerifyPhoneActivity verify = next(VerifyPhoneActivity.class);
        assertEquals("验证码已发送至新手机号 139****9000",
                ((TextView) verify.findViewById(R.id.epaysdk_tvPhoneNumber)).getText().toString());
        // a wrong code leaves the phone as it was and the user on the code screen
        ((EditText) verify.findViewById(R.id.et_input_sms)).setText("000000");
        verify.findViewById(R.id.btn_done).performClick();
        // Waiting for the toast makes sure the refusal has come back before the checks below run.
        Results.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertEquals("13800138000", server.protectPhone);
        ((EditText) verify.findViewById(R.id.et_input_sms)).setText(server.smsCodes.get("13900139000"));
        // This is the code the server sent to the new number.
        verify.findViewById(R.id.btn_done).performClick();

        // masked is the settings screen's own TextView, kept from before, so this waits for
        // settings to refresh in place once the flow's four screens finish.
        Results.idleUntil(() -> "139****9000".equals(masked.getText().toString()));
        assertEquals("13900139000", server.protectPhone);
        assertTrue(entrance.isFinishing() && choose.isFinishing() && bind.isFinishing() && verify.isFinishing());
        assertFalse(settings.isFinishing());
        // No event while the wallet is open; destroying it sends one, a success.
        assertTrue(events.isEmpty());
        wallet.pause().stop().destroy();
        assertTrue(events.get(0).isSucc);
    }

    @Test
    public void entrancePageShowsTheBoundPhoneWhenTheCallerGivesNone() {
        List<ControllerResult> results = new CopyOnWriteArrayList<>();
        // An empty JSON gives no phone, so the entrance shows the bound phone from the server,
        // masked.
        ControllerRouter.route("modifyPhone", host, new JSONObject(), results::add);
        ChangePhoneEntranceActivity entrance = next(ChangePhoneEntranceActivity.class);
        TextView bound = entrance.findViewById(R.id.epaysdk_tvBoundPhone);
        Results.idleUntil(() -> "当前绑定的安全手机：138****8000".equals(bound.getText().toString()));
        entrance.findViewById(R.id.epaysdk_btnChangeNumber).performClick();
        ChangePhoneActivity choose = next(ChangePhoneActivity.class);

        // closing the password check leaves the choice open
        choose.findViewById(R.id.epaysdk_line_1).performClick();
        // Backing out of the password dialog closes it without starting a screen or ending the
        // route.
        UserInput.dialog(choose, VerifyPwdController.ShortPwdDialog.class).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means nothing was launched, so no verify step followed.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(results.isEmpty());
        choose.onBackPressed();
        // Backing out of the chooser ends the route with -100 and closes the entrance behind it.
        assertEquals("-100", results.get(0).code);
        assertTrue(entrance.isFinishing());
    }

    @Test
    public void noBoundPhoneOffersACard() {
        // With no secure phone on the server, the entrance's button offers binding a card instead.
        server.protectPhone = null;
        List<ControllerResult> results = new CopyOnWriteArrayList<>();
        ControllerRouter.route("modifyPhone", host, new JSONObject(), results::add);
        ActivityController<ChangePhoneEntranceActivity> entrance = start(ChangePhoneEntranceActivity.class);
        TextView button = entrance.get().findViewById(R.id.epaysdk_btnChangeNumber);
        Results.idleUntil(() -> "绑定银行卡".equals(button.getText().toString()));
        button.performClick();
        // The click neither ends the route nor closes the entrance.
        assertTrue(results.isEmpty());
        assertFalse(entrance.get().isFinishing());
        // the app goes: no screen of this flow stays open for the next test's
        entrance.pause().stop().destroy();
    }
}
