/*
 * Runs each payment SDK flow as the app's routes start it, from a plain host Activity, against a
 * LocalEpayServer. setUp gives the SDK that server's URL, along with the init parameters and app
 * channel that later appear in request bodies. next waits until the SDK starts an activity, checks
 * its class and builds it, so a test follows a flow screen by screen. events collects what the
 * callback reports. The tests check that a flow reports once, when its last screen closes or when
 * it fails, and they also check success, codes and the server's recorded state.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifyPwdController;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.WalletBankCardListActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The SDK's front door as the app's epay routes call it: init params, then one flow each. */
@RunWith(RobolectricTestRunner.class)
public class EpayHelperTest {
    /**
     * A CopyOnWriteArrayList, so the test can read it while a callback on another thread adds to
     * it.
     */
    private final List<EpayEvent> events = new CopyOnWriteArrayList<>();
    private final EpayCallBack callBack = events::add;
    private LocalEpayServer server;
    private Application app;
    /** The app calls from its Flutter screen: a plain Activity. */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        ControllerRouter.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sign sig and the channel official are what the wallet request body is checked for
        // later.
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        EpayHelper.setAppChannel(host, "official");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent[] intent = new Intent[1];
        // An activity may start only after a server answer, so the test waits for it rather than
        // reading the next Intent once.
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    @Test
    public void walletShowsTheCbgBalanceAndEndsWhenClosed() throws Exception {
        server.realName = "张三";
        server.walletAmount = "12.5";
        new EpayHelper(callBack).manageCBGAccountDetail(host);

        ActivityController<WalletTransparentActivity> loader = next(WalletTransparentActivity.class);
        // The loader is started with channel 1; the extra's default of 0 would fail this check.
        assertEquals(1, loader.getIntent().getIntExtra("channel", 0));
        ActivityController<CBGAccountDetailActivity> screen = next(CBGAccountDetailActivity.class);
        CBGAccountDetailActivity wallet = screen.get();
        // The transparent loader finishes once the wallet screen has been started.
        assertTrue(loader.get().isFinishing());
        // The server's 12.5 is shown with two decimals and a yuan sign.
        assertEquals("¥12.50", ((TextView) wallet.findViewById(R.id.tvMoney)).getText().toString());
        // The real name is shown with its first character masked.
        assertEquals("*三的钱包", ((TextView) wallet.findViewById(R.id.tvName)).getText().toString());
        JSONObject body = server.requests.stream().filter(r -> r.optString("path").equals("get_merchant_wallet_balance.htm"))
                .findFirst().get().getJSONObject("body");
        assertEquals("CBG_WALLET", body.getString("walletType"));
        assertEquals("sig", body.getString("initSign"));
        assertEquals("official", body.getString("appChannel"));

        // the bills page opens within the session the server gave
        wallet.findViewById(R.id.tvBillList).performClick();
        // The bills link starts the SDK's web page rather than a wallet screen.
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a part opened from the wallet (withdraw) does not end the wallet
        wallet.findViewById(R.id.btnWithdraw).performClick();
        // Opening withdraw starts another part but reports nothing and leaves the wallet open.
        assertTrue(events.isEmpty());
        assertFalse(wallet.isFinishing());

        screen.pause().stop().destroy();
        // Only destroying the wallet screen ends the flow, with one successful event of biztype 4.
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSucc);
        assertEquals(4, events.get(0).biztype);
    }

    @Test
    public void paySettingsReloadTheWalletAfterACardIsAdded() {
        new EpayHelper(callBack).manageCBGAccountDetail(host);
        next(WalletTransparentActivity.class);
        CBGAccountDetailActivity wallet = next(CBGAccountDetailActivity.class).get();
        wallet.findViewById(R.id.tvSetting).performClick();
        ActivityController<WalletPayManagerActivity> settings = next(WalletPayManagerActivity.class);
        TextView forget = settings.get().findViewById(R.id.tv_forget_pwd);
        assertEquals("忘记手机支付密码", forget.getText().toString());

        // The server now reports no short password; the card-added broadcast, followed by pause
        // and resume, makes the screen reload.
        server.hasShortPwd = false;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.netease.epay.sdk.add.card.suc"));
        shadowOf(Looper.getMainLooper()).idle();
        settings.pause().resume();
        // The label turns from forgot-password to set-password once the reload has been applied.
        Results.idleUntil(() -> "设置手机支付密码".equals(forget.getText().toString()));
    }

    @Test
    public void walletLoadFailureEndsTheFlowAsFailed() {
        // With the server closed, the wallet load cannot connect.
        server.close();
        new EpayHelper(callBack).manageCBGAccountDetail(host);
        ActivityController<WalletTransparentActivity> loader = next(WalletTransparentActivity.class);
        Results.idleUntil(() -> events.size() == 1);
        assertFalse(events.get(0).isSucc);
        // The failure is reported once, and the loader closes with it.
        assertTrue(loader.get().isFinishing());
    }

    @Test
    public void walletLoadCutOffInTheAnswerEndsTheFlowAsFailed() throws Exception {
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    // The headers promise 100 bytes but only one is sent before output is shut, so
                    // the client sees a cut-off JSON answer; input is then drained until the
                    // client closes.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes());
                    socket.shutdownOutput();
                    while (socket.getInputStream().read() != -1) ;
                } catch (IOException ignored) {
                }
            }).start();
            // Points the SDK at this socket instead of the LocalEpayServer for this test.
            SdkConfig.setEpaySdkUrl(app, "http://127.0.0.1:" + cut.getLocalPort() + "/");
            new EpayHelper(callBack).manageCBGAccountDetail(host);
            next(WalletTransparentActivity.class);
            Results.idleUntil(() -> events.size() == 1);
            assertFalse(events.get(0).isSucc);
        }
    }

    @Test
    public void bankCardListShowsTheCardsAndEndsWhenClosed() throws Exception {
        server.addCard("招商银行", "DEBIT", "1234");
        server.addCard("工商银行", "CREDIT", "5678");
        new EpayHelper(callBack).manageBankCard(host);
        ActivityController<WalletBankCardListActivity> list = next(WalletBankCardListActivity.class);
        ListView listView = (ListView) content(list.get());
        // The cards arrive after a server call, so the test waits for both rows.
        Results.idleUntil(() -> listView.getAdapter().getCount() == 2);
        assertTrue(events.isEmpty());
        // Closing the list, and only that, ends the flow successfully.
        list.pause().stop().destroy();
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSucc);
    }

    @Test
    public void openH5ShowsThePageAndReportsHowItEnded() {
        new EpayHelper(callBack).openH5(host, "http://127.0.0.1:1/wap/x.htm");
        ActivityController<WebViewActivity> page = next(WebViewActivity.class);
        // The page loads exactly the URL given to openH5.
        assertEquals("http://127.0.0.1:1/wap/x.htm", shadowOf((WebView) content(page.get())).getLastLoadedUrl());
        // turned, the page is still shown: the flow has not ended
        page.recreate();
        assertTrue(events.isEmpty());
        page.pause().stop().destroy();
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSucc);

        new EpayHelper(callBack).openH5(host, "http://127.0.0.1:1/wap/y.htm");
        page = next(WebViewActivity.class);
        WebView webView = (WebView) content(page.get());
        // The page keeps a main-frame error, so closing it fails the flow with code -2 instead of
        // succeeding.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, mainFrame(), error(-2, "host lookup"));
        page.pause().stop().destroy();
        assertFalse(events.get(1).isSucc);
        assertEquals("-2", events.get(1).code);

        // An empty URL fails at once, before any activity is started.
        new EpayHelper(callBack).openH5(host, "");
        assertFalse(events.get(2).isSucc);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void flowsNeedAnActivityAndTheAppsInitData() {
        // An application context is not an Activity, so the flow fails with -103 and starts
        // nothing.
        new EpayHelper(callBack).manageCBGAccountDetail(app);
        assertEquals("-103", events.get(0).code);
        // Empty init data then fails the flow with -102.
        EpayHelper.initParams(new EpayInitParams(null, "", ""));
        new EpayHelper(callBack).manageCBGAccountDetail(host);
        assertEquals("-102", events.get(1).code);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paySettingsSwitchFingerprintPayWithAFingerAndTheFreePassWithThePassword() {
        server.protectPhone = "13800138000";
        // The shadow reports fingerprint hardware and one enrolled finger, so the settings offer
        // fingerprint pay.
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        AccountFlows.openWallet(host, callBack);
        next(WalletTransparentActivity.class);
        next(AccountDetailActivity.class).get().findViewById(R.id.rl_paymanage).performClick();
        WalletPayManagerActivity settings = next(WalletPayManagerActivity.class).get();
        CheckBox fingerBox = settings.findViewById(R.id.cb_finger_status);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fl_open_finger).getVisibility());

        settings.findViewById(R.id.v_switch_finger).performClick();
        // Turning fingerprint pay on shows a message fragment while authentication runs.
        Results.idleUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("OnlyMessageFragment") != null);
        // A successful finger check ticks the box and turns the server's fingerprintPay on.
        finger.authenticationSucceeds();
        Results.idleUntil(fingerBox::isChecked);
        assertTrue(server.fingerprintPay);

        settings.findViewById(R.id.v_switch_finger).performClick();
        // Turning it off asks for confirmation first; the positive button confirms.
        Results.idleUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("closeFinger_confirm") != null);
        ((AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("closeFinger_confirm"))
                .getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Results.idleUntil(() -> !fingerBox.isChecked());
        assertFalse(server.fingerprintPay);

        CheckBox freePass = settings.findViewById(R.id.cb_gen_status);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fl_close_gen).getVisibility());
        settings.findViewById(R.id.v_close_gen).performClick();
        // The free pass is switched with the six-digit short password entered in its dialog.
        UserInput.pin(UserInput.dialog(settings, VerifyPwdController.ShortPwdDialog.class), "123456");
        Results.idleUntil(freePass::isChecked);
        assertTrue(server.freePassProtect);
        // None of these settings changes ends the wallet flow.
        assertTrue(events.isEmpty());
    }

    private static View content(Activity activity) {
        // The first child of the content frame is the view the activity passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebResourceRequest mainFrame() {
        // A main-frame request, the only kind WebViewActivity records errors for.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/wap/y.htm"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error(int code, String desc) {
        // Fills in the two methods WebViewActivity reads with the given code and description.
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return desc; }
        };
    }
}
