/*
 * Drives the cashier end to end under Robolectric against a LocalEpayServer. Each test seeds the
 * server with an order, cards, e-banks or prepaid cards, opens the pay route through Router, then
 * steps through the screens the route starts. Robolectric records started activities instead of
 * launching them, so the helpers take the next recorded intent and build the activity from it by
 * hand. The returned Results collects what the route reports back. setUp must point SdkConfig at
 * the server before any route opens, and every test pays order T1 unless it replaces that order.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.bridge.Results;
import app.bridge.Router;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifyPwdController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The cashier's detours as xrouter://epay/pay starts it: its error dialogs, the bank app's address, its e-bank and prepay homes. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalEpayServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, closed in tearDown; SdkConfig is given its url next.
        server = new LocalEpayServer();
        // Resets the static field to 0 before each test so a value an earlier test left does not
        // carry into this one; setLong with a null target works because the field is static.
        java.lang.reflect.Field lastCall = com.netease.epay.sdk.core.EpayHelper.class.getDeclaredField("lastCashierCall");
        lastCall.setAccessible(true);
        lastCall.setLong(null, 0);
        SdkConfig.setEpaySdkUrl(app, server.url());
        // Created, started and resumed, this plain activity serves only as the caller the route is
        // opened from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server.order("T1", "9.9");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Opens the pay route for order T1 as a quick payment with the given card id, using the same
     * init JSON and sign in every test; the Results is returned so the test can wait on it.
     */
    private Results pay(String card) throws Exception {
        Results results = new Results();
        Router.INSTANCE.open(host, "xrouter://epay/pay", new JSONObject().put("epay_init_json", "{\"platform\":\"p1\"}")
                .put("epay_init_sign", "sig").put("pay_method", "quick_pay").put("partner_pay_sn", "T1").put("quick_pay_id", card), results);
        return results;
    }

    private PayingActivity cashier() {
        return cashierScreen().get();
    }

    private ActivityController<PayingActivity> cashierScreen() {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch;
        // the one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PayingActivity.class.getName(), intent[0].getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so a test can later
        // pause, stop and restart this same cashier.
        return Robolectric.buildActivity(PayingActivity.class, intent[0]).setup();
    }

    private static View shown(PayingActivity cashier, String tag) {
        Fragment[] shown = new Fragment[1];
        // Waits until a fragment with this tag is added and has built its view, then returns that
        // view.
        Results.idleUntil(() -> (shown[0] = cashier.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].getView() != null);
        return shown[0].getView();
    }

    /** The device has the bank's app, which opens its addresses. */
    private void installBankApp() {
        // Registers a package whose activity answers VIEW intents of the bank0404 scheme, so an
        // intent with that scheme resolves to an installed app; the scheme's digits match the code
        // the e-bank tests pass to addEbank.
        PackageInfo bankApp = new PackageInfo();
        bankApp.packageName = "cmb.pb";
        shadowOf(app.getPackageManager()).installPackage(bankApp);
        ComponentName bankScreen = new ComponentName("cmb.pb", "cmb.pb.PayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bankScreen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("bank0404");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(bankScreen, filter);
    }

    private static AlertDialog dialog(PayingActivity cashier, String tag) {
        Fragment[] shown = new Fragment[1];
        // Waits for the DialogFragment's dialog itself, which exists only once the fragment has
        // created it; the cast assumes the fragment under this tag shows an AlertDialog.
        Results.idleUntil(() -> (shown[0] = cashier.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && ((DialogFragment) shown[0]).getDialog() != null);
        return (AlertDialog) ((DialogFragment) shown[0]).getDialog();
    }

    @Test
    public void aCardToSignAgainIsSignedAndThenPaidWith() throws Exception {
        String card = server.addCard("招商银行", "DEBIT", "1234");
        // This usability code makes the cashier show a two-button dialog before paying, and its
        // positive button leads to signing the card again.
        server.cards.getJSONObject(0).put("useable", "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE");
        // The bin 621483 is the first six digits of the number typed below, and the card's last
        // four, 1234, end that number, so the card signed is the one the server holds.
        server.addCardBin("621483", "CMB", "招商银行", "DEBIT");
        server.realName = "张三";
        Results pay = pay(card);
        PayingActivity cashier = cashier();
        AlertDialog dialog = dialog(cashier, "TwoButtonMessageFragment");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the user signs the card again: its number, the bank's phone and the code sent to it
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        AddCardActivity sign = Robolectric.buildActivity(AddCardActivity.class, intent[0]).setup().get();
        ((EditText) sign.findViewById(R.id.et_card_num)).setText("6214830000001234");
        sign.findViewById(R.id.btnNext).performClick();
        // The card details block shows only after the number has been looked up, so the phone is
        // filled after this wait.
        Results.idleUntil(() -> sign.findViewById(R.id.ll_card_info).getVisibility() == View.VISIBLE);
        ((EditText) sign.findViewById(R.id.epaysdk_etPhone)).setText("13900139000");
        sign.findViewById(R.id.btn_send_sms).performClick();
        // The server keeps each code it sends under the phone number, and the test reads the code
        // back from there.
        Results.idleUntil(() -> server.smsCodes.containsKey("13900139000"));
        ((EditText) sign.findViewById(R.id.et_input_sms)).setText(server.smsCodes.get("13900139000"));
        sign.findViewById(R.id.btn_done).performClick();
        // After signing, the first cashier finishes and a new one is started for the same payment.
        Results.idleUntil(cashier::isFinishing);

        PayingActivity again = cashier();
        Results.idleUntil(again.findViewById(R.id.btnPay)::isEnabled);
        assertEquals("招商银行储蓄卡 尾号1234", ((TextView) again.findViewById(R.id.tvPayCard)).getText().toString());
        // Still one card: signing again adds no second entry for it.
        assertEquals(1, server.cards.length());
        // No result yet, since the payment goes on in the new cashier instead of ending.
        assertTrue(pay.list.isEmpty());
    }

    @Test
    public void overTheCardsDayLimitThePaymentEndsWithTheServersCode() throws Exception {
        // Replaces setUp's order with one of 30000, so the cashier opens on a two-button dialog
        // whose positive button offers another way to pay.
        server.order("T1", "30000");
        Results pay = pay(server.addCard("招商银行", "DEBIT", "1234"));
        PayingActivity cashier = cashier();
        AlertDialog dialog = dialog(cashier, "TwoButtonMessageFragment");
        assertEquals("更换支付方式", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button gives up: the route reports failure with the server's code and the
        // cashier finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(pay.await(1).success(0));
        assertEquals("017110", pay.data(0).getString("code"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void theBankAppOpensAtTheAddressPulledWhenThePayHomeLoaded() throws Exception {
        installBankApp();
        server.addEbank("0404", "招商银行");
        pay(server.addCard("招商银行", "DEBIT", "1234"));
        PayingActivity cashier = cashier();
        // The e-bank address is fetched while the pay home loads, before the user picks anything;
        // waiting for that request lets the choice below use it at once.
        Results.idleUntil(() -> server.requests.stream().anyMatch(r -> r.optString("path").equals("query_ebank_schema_info.htm")));
        cashier.findViewById(R.id.tvPayCard).performClick();
        Fragment[] chooser = new Fragment[1];
        Results.idleUntil(() -> (chooser[0] = cashier.getSupportFragmentManager().findFragmentByTag("PaySelectorFragment")) != null
                && chooser[0].getView() != null);
        ListView list = chooser[0].getView().findViewById(R.id.lv_payments_list);
        // Clicks the list's second row; performItemClick is given that row's view, built from the
        // adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Intent[] intent = new Intent[1];
        // The bank app is started from the cashier, so the intent is read from the cashier's
        // shadow; its data is the fetched address with the order number filled in.
        Results.idleUntil(() -> (intent[0] = shadowOf(cashier).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, intent[0].getAction());
        assertEquals("bank0404://pay?orderId=T1", intent[0].getDataString());
    }

    @Test
    public void withoutAUsableCardTheEbankHomePaysInTheBankAppAndQueriesTheOrderOnReturn() throws Exception {
        installBankApp();
        server.addEbank("0404", "招商银行");
        // Q1 is no card the server holds, so the cashier has no usable card and opens on its
        // e-bank home.
        Results pay = pay("Q1");
        ActivityController<PayingActivity> screen = cashierScreen();
        View home = shown(screen.get(), "EbankFragment");
        assertEquals("招商银行网银", ((TextView) home.findViewById(R.id.tvPayCard)).getText().toString());
        home.findViewById(R.id.btnPay).performClick();
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
        assertEquals("bank0404://pay?orderId=T1", intent[0].getDataString());

        // the bank app is in front while the user pays there, then the cashier is back
        screen.pause().stop();
        // Advances the main looper's clock by two seconds while the cashier is stopped, running
        // work due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The order is marked paid before the cashier resumes, so the query made on return finds
        // it paid and the route reports success.
        server.paid("T1");
        screen.restart().resume();
        assertTrue(pay.await(1).success(0));
    }

    @Test
    public void prepaidCardsChosenOnThePrepayHomePayPartOfTheOrder() throws Exception {
        server.addPrecard("预付卡", "2");
        Results pay = pay(server.addCard("招商银行", "DEBIT", "1234"));
        PayingActivity cashier = cashier();
        View prepay = cashier.findViewById(R.id.tvPrepay);
        // The prepay entry stays hidden until the cashier has loaded the prepaid card, so the
        // click waits for it.
        Results.idleUntil(() -> prepay.getVisibility() == View.VISIBLE);
        prepay.performClick();
        View home = shown(cashier, "PrepayFragment");
        home.findViewById(R.id.ll_prepay_choose).performClick();
        // Choosing the card offers a discount of its full 2.00, less than the order, so it pays
        // only part.
        assertEquals("抵扣¥2.00", ((TextView) home.findViewById(R.id.tv_prepay_discount)).getText().toString());
        ((ViewGroup) home.findViewById(R.id.ftb)).getChildAt(0).performClick();
        // After the first child of ftb is clicked, the amount left is the order less the discount:
        // 9.90 − 2.00 = 7.90.
        assertEquals("¥7.90", ((TextView) cashier.findViewById(R.id.tvPayAmount)).getText().toString());

        server.paid("T1");
        cashier.findViewById(R.id.btnPay).performClick();
        UserInput.pin(UserInput.dialog(cashier, VerifyPwdController.ShortPwdDialog.class), "123456");
        assertTrue(pay.await(1).success(0));
        // The quick_pay request the server received carries the prepaid part as prepayAmount 2.00.
        assertTrue(server.requests.stream().anyMatch(r -> r.optString("path").equals("quick_pay.htm")
                && r.optJSONObject("body").optString("prepayAmount").equals("2.00")));
    }
}
