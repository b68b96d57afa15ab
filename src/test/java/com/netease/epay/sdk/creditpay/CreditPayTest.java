/*
 * Drives the public CreditPay API against a LocalEpayServer. Every flow starts CreditPayActivity
 * first, then a page activity hosting a WebView in FRAGMENT_LAYOUT_ID. send() mimics the page's JS
 * bridge by posting a command to the Hybrid interface under callback id "7". It reads the answer
 * from the last script the WebView evaluated. Each flow ends with an EpayEvent whose biztype marks
 * the API, read from events. Dialogs are answered through UserInput or by clicking their buttons.
 */
package com.netease.epay.sdk.creditpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.creditpay.activate.CreditPayActivateActivity;
import com.netease.epay.sdk.creditpay.activate.CreditPayActivityActivity;
import com.netease.epay.sdk.creditpay.common.NewWebActivity;
import com.netease.epay.sdk.creditpay.model.AccountStatus;
import com.netease.epay.sdk.creditpay.pay.CreditPayPayActivity;
import com.netease.epay.sdk.creditpay.postloan.CreditPayPostLoanActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifyPwdController;
import com.netease.epay.sdk.verify.VerifySmsController;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The public CreditPay API as the app calls it; the pages' JS commands as a page sends them. */
@RunWith(RobolectricTestRunner.class)
public class CreditPayTest {
    /** The sign and login every command of the pages carries. */
    private static final String B = "\"appPlatformId\":\"ap1\",\"platformTime\":\"1700000000\","
            + "\"platformSignExpireTime\":\"1700003600\",\"sign\":\"s\",\"cookie\":\"c\",\"cookieType\":\"URS\"";
    /**
     * A concurrent list, since flows may report off the main thread while tests poll.
     */
    private final List<EpayEvent> events = new CopyOnWriteArrayList<>();
    private LocalEpayServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Cookie login, app sign, sign expiry, app platform id and platform time.
     * accountStatusComesWithoutAScreen shows that blank sign fields get no registration.
     */
    private static CreditPayInitParams params() {
        return new CreditPayInitParams(CreditPayInitParams.UserLoginDto.initWithCookie("URS", "c=abc"),
                "sig", "1700003600", "appPlat1", "1700000000");
    }

    /**
     * Polls for the next started activity, checks its class, and returns it built from that Intent
     * and set up.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private static WebView web(FragmentActivity page) {
        ViewGroup root = (ViewGroup) page.getSupportFragmentManager()
                .findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID).getView();
        // The WebView is the child at index 1 of the fragment's root view.
        return (WebView) root.getChildAt(1);
    }

    /** Sends a command as the page does, and returns the page's answer (null: none yet). */
    private static JSONObject send(WebView web, String command, String msg) throws Exception {
        ((Hybrid) shadowOf(web).getJavascriptInterface(Hybrid.JS_NAME))
                .send("{\"command\":\"" + command + "\",\"callbackId\":\"7\",\"msg\":" + msg + "}");
        // Commands are handled on the main looper, so it is idled before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The answer is the text after the 4 chars "7", up to the last char. For a script like
        // cb("7",{"ret":"0"}) it gives {"ret":"0"}.
        return js == null ? null : new JSONObject(js.substring(js.indexOf("\"7\",") + 4, js.length() - 1));
    }

    @Test
    public void activateOpensTheServersPageAndEndsWithTheQuota() throws Exception {
        // The channel collected here is what the page gets back from fetchExternalData.
        new CreditPay(events::add).collectionData(new JSONObject().put("channel", "cbg")).startActivate(host, params());
        next(CreditPayActivity.class);
        CreditPayActivateActivity page = next(CreditPayActivateActivity.class);
        // The page URL carries the session the server gave at registration.
        assertEquals(server.url() + "quhua/index.html?session=CP1", shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("sig", server.requests.stream().filter(r -> r.optString("path").equals("device_regist.htm"))
                .findFirst().get().getJSONObject("body").getString("appPlatformSign"));

        JSONObject data = send(web(page), "fetchExternalData", "{}");
        assertEquals("cbg", data.getJSONObject("result").getJSONObject("externalData").getString("channel"));
        // A null message is answered with ret "3". A status of 3 with a quota is answered with
        // "0", ends the flow with biztype 914, carries the quota as the event's object, and
        // finishes the page.
        assertEquals("3", send(web(page), "creditPayActivateFinish", "null").getString("ret"));
        assertEquals("0", send(web(page), "creditPayActivateFinish", "{\"activateStatus\":3,\"quota\":\"5000.00\"}").getString("ret"));
        assertTrue(events.get(0).isSucc);
        assertEquals(914, events.get(0).biztype);
        assertEquals("5000.00", events.get(0).obj);
        assertTrue(page.isFinishing());
    }

    @Test
    public void payEndsAsTheOrderStands() throws Exception {
        server.order("o1", "10.00");
        new CreditPay(events::add).startPay(host, params(), "plat1", "o1");
        next(CreditPayActivity.class);
        CreditPayPayActivity page = next(CreditPayPayActivity.class);
        // The order message carries the sign and login from B plus order fields.
        String order = "{" + B + ",\"orderId\":\"o1\",\"orderPlatformId\":\"p1\",\"attachOrderId\":\"a1\",\"showSuccessPage\":true}";

        // unpaid: the server refuses, the user reads why, the flow ends as failed
        send(web(page), "creditPayOrder", order);
        // Polls until the refusal's message fragment and its dialog exist; confirming it ends the
        // flow failed with biztype 915.
        DialogFragment[] shown = new DialogFragment[1];
        Results.idleUntil(() -> (shown[0] = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(OnlyMessageFragment.class.getSimpleName())) != null && shown[0].getDialog() != null);
        ((AlertDialog) shown[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.get(0).isSucc);
        assertEquals(915, events.get(0).biztype);
        assertTrue(page.isFinishing());

        // paid: the page reports success, closing it ends the flow with success
        server.paid("o1");
        new CreditPay(events::add).startPay(host, params(), "plat1", "o1");
        next(CreditPayActivity.class);
        CreditPayPayActivity second = next(CreditPayPayActivity.class);
        send(web(second), "creditPayOrder", order);
        // String.valueOf turns a null script, before any answer, into "null" so contains can run.
        Results.idleUntil(() -> String.valueOf(shadowOf(web(second)).getLastEvaluatedJavascript()).contains("\"ret\":\"0\""));
        // Closing after the success answer ends the flow as succeeded.
        second.finish();
        assertTrue(events.get(1).isSucc);
    }

    @Test
    public void pageCommandsGoThroughTheAccountSteps() throws Exception {
        server.order("o3", "9.00");
        new CreditPay(events::add).startPay(host, params(), "plat1", "o3");
        next(CreditPayActivity.class);
        CreditPayPayActivity page = next(CreditPayPayActivity.class);
        WebView web = web(page);
        // The liveness scan with key k1 must be answered as passed before the next command.
        send(web, "livenessScan", "{" + B + ",\"verifyKey\":\"k1\"}");
        Results.idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .contains("{\"ret\":\"0\",\"retDesc\":\"成功\",\"command\":\"livenessScan\"}"));

        // activate and pay an unpaid order: the server refuses, the user reads why, the pay flow ends failed
        send(web, "activatePay", "{" + B + ",\"verify\":\"SHORTPWD\",\"uuid\":\"u1\",\"orderId\":\"o3\","
                + "\"orderPlatformId\":\"p1\",\"attachOrderId\":\"q1\",\"showSuccessPage\":true}");
        DialogFragment[] shown = new DialogFragment[1];
        Results.idleUntil(() -> (shown[0] = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(OnlyMessageFragment.class.getSimpleName())) != null && shown[0].getDialog() != null);
        ((AlertDialog) shown[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused activatePay ends the pay flow with code "024073" and biztype 915.
        assertEquals("024073", events.get(0).code);
        assertEquals(915, events.get(0).biztype);
        assertTrue(page.isFinishing());
    }

    /** Waits until the page hears that its command passed. */
    private static void passed(WebView web, String command) {
        // Polls for the exact success answer naming the command.
        Results.idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .contains("{\"ret\":\"0\",\"retDesc\":\"成功\",\"command\":\"" + command + "\"}"));
    }

    @Test
    public void verifyCommandsAskForThePasswordOrTheCode() throws Exception {
        server.order("o4", "9.00");
        server.protectPhone = "13800138000";
        new CreditPay(events::add).startPay(host, params(), "plat1", "o4");
        next(CreditPayActivity.class);
        CreditPayPayActivity page = next(CreditPayPayActivity.class);
        WebView web = web(page);
        // orderId is the literal string "null", not a JSON null.
        String msg = "{" + B + ",\"appParam\":\"{}\",\"orderId\":\"null\"}";
        send(web, "validateShortPassword", msg);
        // The short password dialog takes the PIN through UserInput.
        UserInput.pin(UserInput.dialog(page, VerifyPwdController.ShortPwdDialog.class), "123456");
        passed(web, "validateShortPassword");

        send(web, "validateLongPassword", msg);
        // The long password dialog is filled in by hand: the text goes into its token field, then
        // the confirm button is clicked.
        DialogFragment pwd = UserInput.dialog(page, VerifyPwdController.LongPwdDialog.class);
        ((EditText) pwd.getView().findViewById(R.id.et_token)).setText("123456");
        pwd.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        passed(web, "validateLongPassword");

        send(web, "validateProtectMobile", msg);
        DialogFragment sms = UserInput.dialog(page, VerifySmsController.SmsDialog.class);
        // The code exists only after the server has sent one to the protect phone, so the test
        // waits before typing it.
        Results.idleUntil(() -> server.smsCodes.containsKey("13800138000"));
        ((EditText) sms.getView().findViewById(R.id.etSmsCode)).setText(server.smsCodes.get("13800138000"));
        sms.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        passed(web, "validateProtectMobile");

        // Hardware present with one enrolled finger; the finger prompt shows as
        // OnlyMessageFragment and succeeds once it is up.
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        send(web, "validateFingerprint", msg);
        Results.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("OnlyMessageFragment") != null);
        finger.authenticationSucceeds();
        passed(web, "validateFingerprint");
        // Passing all four checks leaves the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void closingThePayPageBeforePayingIsAUserAbort() {
        server.order("o2", "5.00");
        new CreditPay(events::add).startPay(host, params(), "plat1", "o2");
        next(CreditPayActivity.class);
        // Closing the pay page before any payment ends with code "-100".
        next(CreditPayPayActivity.class).finish();
        assertEquals("-100", events.get(0).code);
    }

    @Test
    public void accountStatusComesWithoutAScreen() throws Exception {
        server.creditQuota = "8000.00";
        // Account status is reported through the event alone; its object holds the server's JSON
        // with the quota and the channel.
        new CreditPay(events::add).queryCreditPayAccountStatus(host, params(), "cbg", "1");
        Results.idleUntil(() -> events.size() == 1);
        AccountStatus.XdAccountInfo info = (AccountStatus.XdAccountInfo) events.get(0).obj;
        assertEquals("8000.00", info.originalJsonObject.getString("quota"));
        assertEquals("cbg", info.originalJsonObject.getString("channel"));

        // without the app's sign the device is not registered
        new CreditPay(events::add).queryCreditPayAccountStatus(host, new CreditPayInitParams(
                CreditPayInitParams.UserLoginDto.initWithCookie("URS", "c=abc"), "", "", "appPlat1", ""), "cbg", "1");
        Results.idleUntil(() -> events.size() == 2);
        assertEquals(LocalEpayServer.NOT_LOGGED_IN, events.get(1).code);
    }

    @Test
    public void bannerSchemaOpensTheActivityPageWithItsQuery() throws Exception {
        // The quhua schema is recognised, and its actId query travels into the loaded page URL and
        // the page's external data.
        assertTrue(CreditPay.isQuhuaUrlSchema("quhua://act?actId=7"));
        new CreditPay(events::add).openQuhuaUrlSchema(host, params(), "quhua://act?actId=7");
        next(CreditPayActivity.class);
        CreditPayActivityActivity page = next(CreditPayActivityActivity.class);
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith("https://credit.example/activity/page/display?actId=7&appId="));
        assertEquals("7", send(web(page), "fetchExternalData", "{}").getJSONObject("result")
                .getJSONObject("externalData").getString("actId"));

        // a page opens another; one that asks for no menu keeps the back key
        send(web(page), "openNewWebViewWithURL", "{\"url\":\"https://h5.example/a\"}");
        next(NewWebActivity.class);
        // Once the menu is hidden, the back key no longer finishes the page.
        send(web(page), "creditPayHideActionMenu", "{}");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // An unknown command is answered with ret "7".
        assertEquals("7", send(web(page), "noSuchCommand", "{}").getString("ret"));
        page.finish();
        assertTrue(events.get(0).isSucc);
        // Finishing the activity page ends the flow as succeeded with biztype 921.
        assertEquals(921, events.get(0).biztype);
    }

    @Test
    public void postLoanPageEndsWithSuccessAndThePageCanEndAFlowWithItsError() throws Exception {
        new CreditPay(events::add).goPostLoanManagement(host, params());
        next(CreditPayActivity.class);
        // Finishing the post-loan page ends with success and biztype 916.
        next(CreditPayPostLoanActivity.class).finish();
        assertTrue(events.get(0).isSucc);
        assertEquals(916, events.get(0).biztype);

        // The server maps token tk to a cookie, and token login stores it in
        // CreditPayState.cookie.
        server.loginTokens.put("tk", "cookie-by-token");
        new CreditPay(events::add).startActivate(host, new CreditPayInitParams(
                CreditPayInitParams.UserLoginDto.initWithToken("id1", "tk", "key"), "sig", "1700003600", "appPlat1", "1700000000"));
        next(CreditPayActivity.class);
        CreditPayActivateActivity page = next(CreditPayActivateActivity.class);
        assertEquals("cookie-by-token", CreditPayState.cookie);
        // closeCreditPaySDK ends the flow with the page's own code and message and finishes the
        // page.
        send(web(page), "closeCreditPaySDK", "{\"code\":\"2\",\"message\":\"closed\"}");
        assertEquals("2", events.get(1).code);
        assertEquals("closed", events.get(1).desp);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedRegistrationShowsTheErrorAndEndsTheFlow() {
        // The server knows no such token, so registration is refused on CreditPayActivity itself.
        new CreditPay(events::add).startActivate(host, new CreditPayInitParams(
                CreditPayInitParams.UserLoginDto.initWithToken("id1", "unknown", "key"), "sig", "1", "appPlat1", "1"));
        CreditPayActivity main = next(CreditPayActivity.class);
        DialogFragment[] shown = new DialogFragment[1];
        Results.idleUntil(() -> (shown[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(OnlyMessageFragment.class.getSimpleName())) != null && shown[0].getDialog() != null);
        ((AlertDialog) shown[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the message ends the flow with NOT_LOGGED_IN and finishes CreditPayActivity.
        assertEquals(LocalEpayServer.NOT_LOGGED_IN, events.get(0).code);
        assertTrue(main.isFinishing());
    }
}
