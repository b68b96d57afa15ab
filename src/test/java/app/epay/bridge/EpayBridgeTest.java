package app.epay.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.bridge.Results;
import app.bridge.Router;

import com.netease.epay.brick.ocrkit.OcrScanActivity;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.face.ui.BankCardResultActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.WalletBankCardListActivity;
import com.netease.epay.sdk.wallet.ui.WalletTransparentActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** xrouter://epay/* as Flutter calls them, through the EpayBridge that the app start registers. */
@RunWith(RobolectricTestRunner.class)
public class EpayBridgeTest {
    /**
     * The shadow of this application records every activity the SDK starts; next reads those
     * starts from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and closed in tearDown, so the requests, cards and SMS codes it records
     * never carry over into another test.
     */
    private LocalEpayServer server;
    /**
     * Built with setup(), so it is created and resumed before any route starts an SDK screen from
     * it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new LocalEpayServer();
        // each test is a new app start: no payment was started before
        java.lang.reflect.Field lastCall = com.netease.epay.sdk.core.EpayHelper.class.getDeclaredField("lastCashierCall");
        lastCall.setAccessible(true);
        // The target is null because the field is static; 0 is written as a long to match setLong.
        lastCall.setLong(null, 0);
        // This must come before any open call, so that every SDK request in the test reaches the
        // local server.
        SdkConfig.setEpaySdkUrl(app, server.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private JSONObject init() throws Exception {
        // These are the parameters every epay action here starts from; the wallet test checks that
        // the sign and channel reach the server as initSign and appChannel. Callers chain further
        // put calls on the returned object.
        return new JSONObject().put("epay_init_json", "{\"platform\":\"p1\"}").put("epay_init_sign", "sig").put("app_channel", "store_a");
    }

    /**
     * Returns right away with the collector that the route answers into; the caller awaits it once
     * the screens are closed.
     */
    private Results open(String action, JSONObject params) {
        Results results = new Results();
        Router.INSTANCE.open(host, "xrouter://epay/" + action, params, results);
        return results;
    }

    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // A one-element array, because the lambda below can only capture an effectively final
        // local.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see the
        // screens in the order they were started.
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // setup() runs create, start and resume on a controller built from the real intent, so the
        // screen sees the extras the SDK passed.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    @Test
    public void walletCardsAndPagesAnswerWhenClosed() throws Exception {
        Results wallet = open("open_wallet", init());
        // The wallet first starts its transparent activity, and only then the account detail
        // screen.
        next(WalletTransparentActivity.class);
        ActivityController<CBGAccountDetailActivity> detail = next(CBGAccountDetailActivity.class);
        // Finds the balance request among everything the server recorded, by its path, and reads
        // its JSON body.
        JSONObject body = server.requests.stream().filter(r -> r.optString("path").equals("get_merchant_wallet_balance.htm"))
                .findFirst().get().getJSONObject("body");
        assertEquals("sig", body.getString("initSign"));
        assertEquals("store_a", body.getString("appChannel"));
        // Only the end of the detail screen's lifecycle makes the wallet route answer, so the
        // await follows the destroy.
        detail.pause().stop().destroy();
        // success(0) reads the first answer in the collector.
        assertTrue(wallet.await(1).success(0));

        Results cards = open("bind_card", init());
        next(WalletBankCardListActivity.class).pause().stop().destroy();
        assertTrue(cards.await(1).success(0));

        Results page = open("open_url", init().put("url", "http://127.0.0.1:1/wap/x.htm"));
        next(WebViewActivity.class).pause().stop().destroy();
        assertTrue(page.await(1).success(0));
    }

    /** Fills the card screen: number, the holder when asked for, the phone and the code sent to it. */
    private void addCard(AddCardActivity screen, String number, String phone) {
        ((EditText) screen.findViewById(R.id.et_card_num)).setText(number);
        // The card number is sent for a bin lookup; the holder fields appear only once it is
        // accepted, hence the wait below.
        screen.findViewById(R.id.btnNext).performClick();
        Results.idleUntil(() -> screen.findViewById(R.id.ll_card_info).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.et_card_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_card_id)).setText("11010119900101123X");
        ((EditText) screen.findViewById(R.id.epaysdk_etPhone)).setText(phone);
        screen.findViewById(R.id.btn_send_sms).performClick();
        // The server keeps the code it sent under the phone number, so the test waits until that
        // entry exists and then types it in.
        Results.idleUntil(() -> server.smsCodes.containsKey(phone));
        ((EditText) screen.findViewById(R.id.et_input_sms)).setText(server.smsCodes.get(phone));
        screen.findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void upgradeIdentityEndsWithTheCardAndTheHolderAdded() throws Exception {
        server.addCardBin("622202", "ICBC", "工商银行", "DEBIT");
        Results identity = open("upgrade_identity", init());
        AddCardActivity screen = next(AddCardActivity.class).get();
        // the scan icon starts the card scan, which ends at the OCR engine's licence refusal, back on the page
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.tips_card_scan).performClick();
        BankCardResultActivity scan = next(BankCardResultActivity.class).get();
        ShadowActivity.IntentForResult[] ocr = new ShadowActivity.IntentForResult[1];
        // The scan screen starts the OCR activity for a result, so the intent is read from the
        // scan screen's shadow, not from the application.
        Results.idleUntil(() -> (ocr[0] = shadowOf(scan).getNextStartedActivityForResult()) != null);
        OcrScanActivity refused = Robolectric.buildActivity(OcrScanActivity.class, ocr[0].intent).setup().get();
        Results.idleUntil(refused::isFinishing);
        // Hands the refused screen's result code and intent back to the scan screen, since
        // Robolectric does not deliver activity results by itself.
        shadowOf(scan).receiveResult(ocr[0].intent, shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
        assertTrue(scan.isFinishing());
        assertEquals("银行卡识别失败(-7)", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_card_num)).setText("6200 0000 1234 5671");
        screen.findViewById(R.id.btnNext).performClick();
        Results.idleUntil(() -> "不支持该银行卡".equals(ShadowToast.getTextOfLatestToast()));
        // The registered bin passes, and the server then holds the holder's name, the card's last
        // four digits and the protect phone.
        addCard(screen, "6222 0200 1234 5671", "13900139000");
        assertTrue(identity.await(1).success(0));
        assertEquals("张三", server.realName);
        assertEquals("5671", server.cards.getJSONObject(0).getString("cardNoTail"));
        assertEquals("13900139000", server.protectPhone);
    }

    @Test
    public void holderTipOnTheAddCardPageNamesNoMissingPhone() throws Exception {
        server.addCardBin("622202", "ICBC", "工商银行", "DEBIT");
        open("upgrade_identity", init());
        AddCardActivity screen = next(AddCardActivity.class).get();
        ((EditText) screen.findViewById(R.id.et_card_num)).setText("6222 0200 1234 5671");
        screen.findViewById(R.id.btnNext).performClick();
        // The holder tip shows only after the bin lookup, so tapping it earlier would find a
        // hidden view.
        Results.idleUntil(() -> screen.findViewById(R.id.tips_card_name).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tips_card_name).performClick();
        Results.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("为保证账户资金安全，只能绑定认证用户本人的银行卡；如需帮助，请联系客服",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bindCardPayStartsAtTheChooserAndPaysWithTheAddedCard() throws Exception {
        // The order T5 for 20 is created, a credit bin is registered and T5 is marked paid, so the
        // flow can end in success.
        server.order("T5", "20");
        server.addCardBin("622588", "CMB", "招商银行", "CREDIT");
        server.paid("T5");
        Results pay = open("pay", init().put("pay_method", "bind_card").put("partner_pay_sn", "T5"));
        PayingActivity cashier = next(PayingActivity.class).get();
        Fragment[] chooser = new Fragment[1];
        // The fragment can be found before its view is created, so both are waited for before the
        // list is read.
        Results.idleUntil(() -> (chooser[0] = cashier.getSupportFragmentManager().findFragmentByTag("PaySelectorFragment")) != null
                && chooser[0].getView() != null);
        ListView list = chooser[0].getView().findViewById(R.id.lv_payments_list);
        // no saved card: only the new card's entry
        assertEquals(1, list.getAdapter().getCount());
        // The row view comes from the adapter itself, so the click reaches the list's item
        // listener at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        PayingActivity cardPay = next(CardPayActivity.class).get();
        addCard(next(AddCardActivity.class).get(), "6225880012345675", "13900139000");
        // The pay button is enabled only once the added card has come back to the card pay screen.
        Results.idleUntil(cardPay.findViewById(R.id.btnPay)::isEnabled);
        assertEquals("招商银行信用卡 尾号5675", ((TextView) cardPay.findViewById(R.id.tvPayCard)).getText().toString());
        cardPay.findViewById(R.id.btnPay).performClick();
        // 123456 is the password the server accepts; the next test shows 654321 refused.
        UserInput.pin(UserInput.dialog(cardPay, VerifyPwdController.ShortPwdDialog.class), "123456");
        assertTrue(pay.await(1).success(0));
    }

    @Test
    public void payEndsUnpaidUnlessTheServerSaysPaid() throws Exception {
        // T1 is never marked paid, so even the right password ends in the failure dialog.
        server.order("T1", "9.9");
        String card = server.addCard("招商银行", "DEBIT", "1234");
        Results pay = open("pay", init().put("pay_method", "quick_pay").put("partner_pay_sn", "T1").put("quick_pay_id", card));
        PayingActivity cashier = next(PayingActivity.class).get();
        Results.idleUntil(cashier.findViewById(R.id.btnPay)::isEnabled);
        cashier.findViewById(R.id.btnPay).performClick();
        // a wrong password is refused and cleared; the right one goes on to the payment
        DialogFragment pwd = UserInput.dialog(cashier, VerifyPwdController.ShortPwdDialog.class);
        UserInput.pin(pwd, "654321");
        Results.idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) pwd.getView().findViewById(R.id.etPwd)).getText().toString());
        UserInput.pin(pwd, "123456");
        Fragment[] failed = new Fragment[1];
        Results.idleUntil(() -> (failed[0] = cashier.getSupportFragmentManager().findFragmentByTag("PayFailDialogFragment")) != null
                && failed[0].getView() != null);
        failed[0].getView().findViewById(R.id.tv_finish).performClick();
        // The unpaid flow answers failure, and its data carries the server's code.
        assertFalse(pay.await(1).success(0));
        assertEquals("024072", pay.data(0).getString("code"));

        // WeChat pay is answered with failure without starting a screen, and the answer names the
        // wxpay channel.
        Results wechat = open("pay", new JSONObject().put("pay_method", "wechat").put("token", "t"));
        assertFalse(wechat.await(1).success(0));
        assertEquals("wxpay", wechat.data(0).getString("channelCode"));
        // uppay with no other parameters is answered with failure as well.
        assertFalse(open("pay", new JSONObject().put("pay_method", "uppay")).await(1).success(0));
    }
}
