/*
 * Drives the cashier that EpayHelper.cashier_payQuickCard and cashier_AddCard start, against a
 * LocalEpayServer seeded with orders, cards, e-banks and a wallet balance. setUp zeroes
 * EpayHelper's static lastCashierCall. A cashier start soon after a previous one is refused at
 * once with an event, and the tests advance the main looper by 11 seconds when a second start must
 * succeed. cashier and cashierScreen take the next started intent and run PayingActivity from it.
 * openChooser opens the payment method chooser. Tests enter the short PIN through UserInput and
 * check both the events and the request bodies the server recorded.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.pay.model.BalanceInfo;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifyPwdController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The cashier as the app's epay/pay route starts it: EpayHelper.cashier_payQuickCard / cashier_AddCard. */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {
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
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        // each test is a new app start: no payment was started before (the clock starts again too)
        Field lastCall = EpayHelper.class.getDeclaredField("lastCashierCall");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private PayingActivity cashier() {
        return cashierScreen().get();
    }

    /**
     * Returns the ActivityController rather than the activity so a test can drive the rest of the
     * lifecycle, for example pause, stop and destroy.
     */
    private ActivityController<PayingActivity> cashierScreen() {
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PayingActivity.class.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(PayingActivity.class, intent[0]).setup();
    }

    /** Taps the cashier's card row once it can pay, and returns the method chooser it opens. */
    private Fragment openChooser(PayingActivity cashier) {
        // The pay button becoming enabled is taken as the sign that the cashier has loaded; only
        // then is the card row tapped.
        Results.idleUntil(cashier.findViewById(R.id.btnPay)::isEnabled);
        cashier.findViewById(R.id.tvPayCard).performClick();
        Fragment[] chooser = new Fragment[1];
        // The fragment's view is awaited as well, because callers look up the list inside it
        // straight away.
        Results.idleUntil(() -> (chooser[0] = cashier.getSupportFragmentManager().findFragmentByTag("PaySelectorFragment")) != null
                && chooser[0].getView() != null);
        return chooser[0];
    }

    @Test
    public void quickPayShowsTheOrderAndEndsPaidOnlyWhenTheServerSaysSo() throws Exception {
        // Two cards are added, but the cashier must show the one whose id is passed. The amount
        // "9.9" must appear formatted to two decimals, as ¥9.90.
        server.order("T123", "9.9");
        server.addCard("工商银行", "CREDIT", "5678");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");

        new EpayHelper(callBack).cashier_payQuickCard(host, "T123", quickPayId);
        PayingActivity cashier = cashier();
        TextView amount = cashier.findViewById(R.id.tvPayAmount);
        Results.idleUntil(() -> "¥9.90".equals(amount.getText().toString()));
        assertEquals("招商银行储蓄卡 尾号1234", ((TextView) cashier.findViewById(R.id.tvPayCard)).getText().toString());

        cashier.findViewById(R.id.btnPay).performClick();
        UserInput.pin(UserInput.dialog(cashier, VerifyPwdController.ShortPwdDialog.class), "123456");
        JSONObject[] risk = new JSONObject[1];
        // The risk upload's riskInfo must name the order, the quick pay type and the operation
        // type.
        Results.idleUntil(() -> server.requests.stream().filter(r -> r.optString("path").equals("upload_risk_info.htm"))
                .peek(r -> risk[0] = r.optJSONObject("body").optJSONObject("riskInfo")).count() > 0);
        assertEquals("T123", risk[0].getString("orderId"));
        assertEquals("quickpay", risk[0].getString("pay_type"));
        assertEquals("PayOpt", risk[0].getString("type"));
        Fragment[] failed = new Fragment[1];
        FragmentManager fragments = cashier.getSupportFragmentManager();
        // The order is not yet paid, so a fail dialog shows the card. The caller hears nothing
        // until its finish button is tapped, which then sends one failure event.
        Results.idleUntil(() -> (failed[0] = fragments.findFragmentByTag("PayFailDialogFragment")) != null
                && failed[0].getView() != null);
        assertEquals("招商银行 尾号1234", ((TextView) failed[0].getView().findViewById(R.id.tv_bank)).getText().toString());
        assertTrue(events.isEmpty());
        failed[0].getView().findViewById(R.id.tv_finish).performClick();
        assertEquals(1, events.size());
        assertFalse(events.get(0).isSucc);
        assertEquals("024072", events.get(0).code);
        assertEquals("订单未支付", events.get(0).desp);
        assertTrue(cashier.isFinishing());

        server.paid("T123");
        // Moving the clock 11 seconds lets the next cashier start get past the too-soon refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        new EpayHelper(callBack).cashier_payQuickCard(host, "T123", quickPayId);
        cashier = cashier();
        Results.idleUntil(cashier.findViewById(R.id.btnPay)::isEnabled);
        cashier.findViewById(R.id.btnPay).performClick();
        UserInput.pin(UserInput.dialog(cashier, VerifyPwdController.ShortPwdDialog.class), "123456");
        Results.idleUntil(() -> events.size() == 2);
        // reduce keeps the last matching request, which is the one from this second, paid attempt.
        JSONObject payment = server.requests.stream().filter(r -> "quick_pay.htm".equals(r.optString("path")))
                .reduce((first, last) -> last).get().getJSONObject("body");
        assertEquals(quickPayId, payment.getString("cardId"));
        assertTrue(events.get(1).isSucc);
        assertEquals(1, events.get(1).biztype);
    }

    @Test
    public void closingTheCashierIsTheUsersAbort() throws Exception {
        server.order("T2", "1");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        new EpayHelper(callBack).cashier_payQuickCard(host, "T2", quickPayId);
        ActivityController<PayingActivity> cashier = cashierScreen();
        // a second payment meanwhile is refused and leaves this one's answer to its caller
        List<EpayEvent> refused = new CopyOnWriteArrayList<>();
        // A second start while this cashier is open is refused at once on its own callback, and
        // the first callback receives nothing from it.
        new EpayHelper(refused::add).cashier_payQuickCard(host, "T2", quickPayId);
        assertEquals(1, refused.size());
        // Tapping close only finishes the activity; the abort code -100 reaches the caller once
        // the activity is destroyed.
        cashier.get().findViewById(R.id.ivPayClose).performClick();
        assertTrue(cashier.get().isFinishing());
        assertTrue(events.isEmpty());
        cashier.pause().stop().destroy();
        assertEquals("-100", events.get(0).code);
        assertFalse(events.get(0).isSucc);
    }

    @Test
    public void paymentsAreRefusedWithoutTheirIdsOrTheirCardOrTooSoon() throws Exception {
        server.order("T3", "1");
        // An empty card id or an empty order id is refused synchronously, before any cashier
        // opens, giving one event each.
        new EpayHelper(callBack).cashier_payQuickCard(host, "T3", "");
        new EpayHelper(callBack).cashier_payQuickCard(host, "", "Q1");
        assertEquals(2, events.size());

        // An id matching no card still opens the cashier, which then ends the flow with the "card
        // not usable" description.
        new EpayHelper(callBack).cashier_payQuickCard(host, "T3", "Q9");
        cashier();
        Results.idleUntil(() -> events.size() == 3);
        assertEquals("card not usable", events.get(2).desp);

        // This add-card start comes right after the previous cashier start, so it is refused
        // synchronously as already being started.
        new EpayHelper(callBack).cashier_AddCard(host, "T3");
        assertEquals(4, events.size());
        assertFalse(events.get(3).isSucc);
        assertEquals("a payment is already being started", events.get(3).desp);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After the clock has moved on, the same call opens a cashier and sends no further event.
        new EpayHelper(callBack).cashier_AddCard(host, "T3");
        cashier();
        assertEquals(4, events.size());
    }

    @Test
    public void aCardNoLongerTheUsersIsRefusedAndEndsThePayment() throws Exception {
        server.order("T6", "5");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        new EpayHelper(callBack).cashier_payQuickCard(host, "T6", quickPayId);
        PayingActivity cashier = cashier();
        Results.idleUntil(cashier.findViewById(R.id.btnPay)::isEnabled);
        // the card is unbound elsewhere while the cashier shows it
        server.cards.remove(0);
        cashier.findViewById(R.id.btnPay).performClick();
        UserInput.pin(UserInput.dialog(cashier, VerifyPwdController.ShortPwdDialog.class), "123456");
        Results.idleUntil(() -> events.size() == 1);
        assertFalse(events.get(0).isSucc);
        assertEquals("060042", events.get(0).code);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void theChooserOpensTheBanksPageForAnEbank() throws Exception {
        server.order("T4", "5");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        server.addEbank("CMB", "招商银行");
        new EpayHelper(callBack).cashier_payQuickCard(host, "T4", quickPayId);
        PayingActivity cashier = cashier();
        Fragment chooser = openChooser(cashier);
        ListView list = chooser.getView().findViewById(R.id.lv_payments_list);
        // the saved card, the bank, all banks, a new card
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is the e-bank added above; tapping it launches H5OnLineBankPayActivity without any
        // event.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(H5OnLineBankPayActivity.class.getName(), intent[0].getComponent().getClassName());
        assertTrue(events.isEmpty());

        // the server is down: the page cannot get the bank's address and closes; the chooser stays open
        server.close();
        H5OnLineBankPayActivity page = Robolectric.buildActivity(H5OnLineBankPayActivity.class, intent[0]).setup().get();
        Results.idleUntil(page::isFinishing);
        assertTrue(events.isEmpty());
        assertTrue(chooser.isAdded());
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void aSecondBankTappedInTheChooserIsTheOneAskedFor() throws Exception {
        server.order("T4", "5");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        server.addEbank("CMB", "招商银行");
        server.addEbank("ICBC", "工商银行");
        new EpayHelper(callBack).cashier_payQuickCard(host, "T4", quickPayId);
        PayingActivity cashier = cashier();
        ListView list = openChooser(cashier).getView().findViewById(R.id.lv_payments_list);
        Intent[] intent = new Intent[1];
        // The first and then the second bank row are tapped, each launching a page. Only the last
        // intent is run, and its address query must name the second bank.
        for (int i = 1; i <= 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        }

        Robolectric.buildActivity(H5OnLineBankPayActivity.class, intent[0]).setup();
        JSONObject[] query = new JSONObject[1];
        Results.idleUntil(() -> server.requests.stream().filter(r -> r.optString("path").equals("query_H5_ebank_url.htm"))
                .peek(r -> query[0] = r.optJSONObject("body")).count() > 0);
        assertEquals("ICBC", query[0].getString("bankId"));
    }

    @Test
    public void theBalanceChosenInTheChooserPaysTheOrder() throws Exception {
        server.order("T5", "5");
        server.walletAmount = "20.00";
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        // The order is already marked paid, so the first payment attempt succeeds.
        server.paid("T5");
        new EpayHelper(callBack).cashier_payQuickCard(host, "T5", quickPayId);
        PayingActivity cashier = cashier();
        ListView list = openChooser(cashier).getView().findViewById(R.id.lv_payments_list);
        int balance = 0;
        // The balance row is found by its item type rather than a fixed index, because its
        // position depends on the other rows.
        while (!(list.getAdapter().getItem(balance) instanceof BalanceInfo)) {
            balance++;
        }
        list.performItemClick(list.getAdapter().getView(balance, null, list), balance, balance);
        TextView way = cashier.findViewById(R.id.tvPayCard);
        // The payment method row must show the balance text with the wallet amount set above.
        Results.idleUntil(() -> "余额（¥20.00）".equals(way.getText().toString()));

        cashier.findViewById(R.id.btnPay).performClick();
        UserInput.pin(UserInput.dialog(cashier, VerifyPwdController.ShortPwdDialog.class), "123456");
        Results.idleUntil(() -> events.size() == 1);
        assertTrue(events.get(0).isSucc);
        JSONObject payment = server.requests.stream().filter(r -> "quick_pay.htm".equals(r.optString("path")))
                .findFirst().get().getJSONObject("body");
        // A balance payment must send payMethod "balance" and no cardId, even though a card is
        // bound.
        assertEquals("balance", payment.getString("payMethod"));
        assertFalse(payment.has("cardId"));
    }
}
