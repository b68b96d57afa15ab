/*
 * Robolectric tests that drive the "switchAccount" route of ControllerRouter, alone and through
 * the cashier's chooser, against a LocalEpayServer. setUp points the SDK at that server, builds a
 * bare host activity and seeds the shared BaseData bus with account 1001 and a URSdk credential.
 * Every result arrives through a callback into the results list. The helpers wait on the looper
 * with Results.idleUntil, so a test only reads results, fragments and started activities once they
 * exist. Tests change the static bus state, which is why setUp writes it again before each one.
 */
package com.netease.epaysdk.sac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epaysdk.sac.crypto.CipherHelper;
import com.netease.epaysdk.sac.ui.AccountManagerActivity;
import com.netease.loginapi.URSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The switchAccount part as the cashier's SwitchAccountChecker routes it, and its other business types. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountControllerTest {
    private LocalEpayServer server;
    /**
     * Copy-on-write lets the callback add results while the idleUntil lambda reads the list,
     * without locking.
     */
    private final List<ControllerResult> results = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        // Every SDK request in these tests goes to the local server, which tearDown closes.
        SdkConfig.setEpaySdkUrl(app, server.url());
        ControllerRouter.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        // The main account the routes name as mainAccountId "1001"; the switch test later checks
        // that these two bus fields have changed.
        BaseData.getBus().accountId = "1001";
        BaseData.getBus().displayAccountId = "13800138000";
        // The one credential URSdk accepts here; the switch test signs in with it after a wrong
        // password is refused.
        URSdk.ACCOUNTS.put("a@example.com", "pw");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Clearing first means a result left by an earlier call is never returned. The helper then
     * waits for the first callback and returns only that result.
     */
    private ControllerResult route(JSONObject params) {
        results.clear();
        ControllerRouter.route("switchAccount", host, params, results::add);
        Results.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    private static <T extends android.view.View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /**
     * A one-element array holds the match because a lambda can't assign a local. Waiting until the
     * fragment's view exists keeps view()'s requireView from throwing.
     */
    private static Fragment fragment(FragmentActivity screen, String tag) {
        Fragment[] found = new Fragment[1];
        Results.idleUntil(() -> (found[0] = screen.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0];
    }

    /**
     * Robolectric only records a started intent, so the activity is built and set up from that
     * intent after its class is checked.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        Results.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** A new payment of an order whose account may switch: the cashier, at its chooser. */
    private PayingActivity cashierThatMaySwitch() throws Exception {
        // Registers order T1 and marks the server switchable, so the chooser offers the switch
        // entry.
        server.order("T1", "5");
        server.switchable = true;
        // The private static field is zeroed through reflection, so each cashier call starts from
        // the same value of it.
        Field lastCall = EpayHelper.class.getDeclaredField("lastCashierCall");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0);
        new EpayHelper(event -> { }).cashier_AddCard(host, "T1");
        return next(PayingActivity.class);
    }

    @Test
    public void anUnpaidUpdateStillEnds() throws Exception {
        // Business type 1 still ends with "000000" when isPaySuccess is absent.
        assertEquals("000000", route(new JSONObject().put("mainAccountId", "1001").put("businessType", 1)).code);
    }

    @Test
    public void aPaidMainAccountIsListedAndInvalidCallsAreRefused() throws Exception {
        JSONObject paid = new JSONObject().put("mainAccountId", "1001").put("businessType", 1).put("isPaySuccess", true);
        assertEquals("000000", route(paid).code);
        // After a paid type-1 update, type 0 lists exactly one account, and it is the main
        // account.
        JSONArray accounts = (JSONArray) route(new JSONObject().put("mainAccountId", "1001").put("businessType", 0)).obj;
        assertEquals(1, accounts.length());
        assertEquals("1001", accounts.getJSONObject(0).getString("accountId"));

        // A missing mainAccountId, and type 4 without a target account, are both answered with
        // "-107".
        assertEquals("-107", route(new JSONObject().put("businessType", 0)).code);
        assertEquals("-107", route(new JSONObject().put("mainAccountId", "1001").put("businessType", 4)).code);
    }

    @Test
    public void theBackKeyEndsTheSwitchAsTheUsersAbort() throws Exception {
        // Routed directly, not through route(), because no result arrives until the screen is
        // closed.
        ControllerRouter.route("switchAccount", host, new JSONObject().put("mainAccountId", "1001").put("businessType", 3), results::add);
        AccountManagerActivity screen = next(AccountManagerActivity.class);
        fragment(screen, "AccountLoginFragment");
        screen.onBackPressed();
        // Read without waiting, so the callback has already run when onBackPressed returns.
        assertEquals("-100", results.get(0).code);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFromTheCashiersSwitchShowsAHomeWithNothingToPayWith() throws Exception {
        PayingActivity cashier = cashierThatMaySwitch();
        ((android.view.View) view(fragment(cashier, "PaySelectorFragment"), R.id.tvDetail)).performClick();
        AccountManagerActivity screen = next(AccountManagerActivity.class);
        fragment(screen, "AccountLoginFragment");
        screen.onBackPressed();
        TextView way = cashier.findViewById(com.netease.epay.sdk.pay.R.id.tvPayCard);
        // Backing out removes the chooser; the pay-way text is then empty and the pay button
        // disabled.
        Results.idleUntil(() -> cashier.getSupportFragmentManager().findFragmentByTag("PaySelectorFragment") == null);
        assertEquals("", way.getText().toString());
        assertFalse(cashier.findViewById(com.netease.epay.sdk.pay.R.id.btnPay).isEnabled());
    }

    @Test
    public void theCashiersSwitchSignsInAHistoryAccountThenSwitchesByItsSavedToken() throws Exception {
        // The server answers a login with this name by switching to account 1002.
        server.switchedAccounts.put("a@example.com", "1002");
        Fragment chooser = fragment(cashierThatMaySwitch(), "PaySelectorFragment");
        assertEquals("当前账号：138****8000", ((TextView) view(chooser, R.id.tvDesc)).getText().toString());
        ((android.view.View) view(chooser, R.id.tvDetail)).performClick();

        AccountManagerActivity screen = next(AccountManagerActivity.class);
        ListView list = view(fragment(screen, "AccountManagerFragment"), R.id.lvHistoryAccounts);
        // Two entries are listed; clicking position 1 opens the login form prefilled with the
        // stored name.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        Fragment login = fragment(screen, "AccountLoginFragment");
        assertEquals("a@example.com", ((EditText) view(login, R.id.etAccount)).getText().toString());

        ((EditText) view(login, R.id.etPwd)).setText("wrong");
        ((android.view.View) view(login, R.id.btnConfirm)).performClick();
        // After a wrong password the screen shows OnlyMessageFragment, stays open and toasts the
        // sign-in error.
        Results.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("OnlyMessageFragment") != null);
        assertFalse(screen.isFinishing());
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        ((EditText) view(login, R.id.etPwd)).setText("pw");
        ((android.view.View) view(login, R.id.btnConfirm)).performClick();
        // With the right password the screen finishes and the bus takes order P2 from the server.
        Results.idleUntil(screen::isFinishing);
        assertEquals("P2", BaseData.getBus().orderId);
        // the cashier starts again, paying from the account switched to
        fragment(next(PayingActivity.class), "PaySelectorFragment");
        // Only after the cashier restarts do the bus ids show the switched account.
        assertEquals("1002", BaseData.getBus().accountId);
        assertEquals("a@example.com", BaseData.getBus().displayAccountId);

        // the switch saved the login with its token encrypted; once paid with, it is listed and type 4 switches with it
        route(new JSONObject().put("mainAccountId", "1001").put("businessType", 1).put("isPaySuccess", true));
        JSONObject saved = ((JSONArray) route(new JSONObject().put("mainAccountId", "1001").put("businessType", 0)).obj)
                .getJSONObject(0);
        String token = URSdk.getConfig("epay_client").getToken();
        // The stored loginToken differs from URSdk's token, and decrypting it with its tokenIv
        // gives the token back.
        assertFalse(token.equals(saved.getString("loginToken")));
        assertEquals(token, new CipherHelper(app).decrypt(saved.getString("loginToken"), saved.getString("tokenIv")));
        // Type 4 with a salt and the saved entry as targetAccount switches again and returns order
        // P3.
        ControllerResult again = route(new JSONObject().put("mainAccountId", "1001").put("businessType", 4)
                .put("reRegisterSalt", "n-abc").put("targetAccount", saved));
        assertEquals("P3", ((JSONObject) again.obj).getString("orderId"));
    }
}
