/*
 * Drives the SDK's deposit and withdraw screens end to end under Robolectric against a
 * LocalEpayServer, from a wallet screen through the amount form and a verification dialog to the
 * result. Each test seeds the server's state (balances, cards, validation type, password flag),
 * taps through the activities the helpers take one by one from the application's queue of started
 * activities, and then asserts both the UI and the server's updated fields. runUntil advances the
 * main looper's clock so delayed steps and server replies complete, and next and dialog build on
 * it. The router is cleared before each test, and a missing "dw" controller marks the end of a
 * flow.
 */
package com.netease.epay.sdk.depositwithdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.AccountFlows;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.depositwithdraw.ui.WithdrawSuccActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.setpwd.SetPwdController;
import com.netease.epay.sdk.verify.UserInput;
import com.netease.epay.sdk.verify.VerifySmsController;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.WalletTransparentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Route "dw": withdraw from the CBG wallet, deposit from the plain wallet. */
@RunWith(RobolectricTestRunner.class)
public class DepositWithdrawTest {
    /**
     * Gathers the events the SDK hands to the caller's callback; only the limits test reads it,
     * expecting it still empty after back ends the withdraw.
     */
    private final List<EpayEvent> events = new CopyOnWriteArrayList<>();
    private LocalEpayServer server;
    private Application app;
    private Activity host;
    /**
     * Kept so tearDown can pause, stop and destroy the wallet screen, and so tests can check that
     * it outlives the withdraw; it stays null if a test fails before a wallet opens.
     */
    private ActivityController<? extends Activity> wallet;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        // 120.00 is the wallet balance and 100.00 the part that can be withdrawn: the form's tips
        // show 100.00, and a 60 withdraw must leave 40.00 and 60.00.
        server.walletAmount = "120.00";
        server.withdrawAmount = "100.00";
        // The one debit card ends in 1234, the tail the fill-card test has to match.
        server.addCard("招商银行", "DEBIT", "1234");
        SdkConfig.setEpaySdkUrl(app, server.url());
        // Clears any controller a previous test left registered, so the null checks on "dw"
        // reflect only this test.
        ControllerRouter.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Valid platform and signature; the failed-load test swaps in empty ones midway to make
        // the loader's request fail.
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
    }

    @After
    public void tearDown() {
        if (wallet != null) {
            wallet.pause().stop().destroy();
        }
        server.close();
    }

    /** Runs the main looper, its clock included (the flow waits 0.5 s and 1 s in places), until done. */
    private static void runUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, while idleFor moves the looper's own clock, so a stuck
        // flow fails after about 10 s of real spinning instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Each pass moves the paused looper 100 ms ahead, so a 0.5 s delay in the flow takes
            // five passes and a 1 s delay takes ten.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        }
    }

    /**
     * Waits for the next activity start, checks that its class is the expected one and builds that
     * activity from the same intent.
     */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so calls must follow the real
        // order of starts; skipping one leaves the next assert looking at the wrong class.
        runUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // setup runs create, start and resume, so the views can be found and clicked straight
        // away.
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /**
     * Opens the withdraw form the way a user does: CBG account detail, its withdraw button, the
     * transparent loader, then the form itself.
     */
    private DepositWithdrawActivity openWithdraw() {
        new EpayHelper(events::add).manageCBGAccountDetail(host);
        // The transparent activity starts first and must be taken off the queue before the detail
        // screen.
        next(WalletTransparentActivity.class);
        wallet = next(CBGAccountDetailActivity.class);
        wallet.get().findViewById(R.id.btnWithdraw).performClick();
        next(DWTransparentActivity.class);
        return next(DepositWithdrawActivity.class).get();
    }

    /**
     * Waits until the fragment with that tag is both added and has a view, because the tests reach
     * its inputs through getView right away.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        runUntil(() -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0];
    }

    @Test
    public void walletWithdrawsWithTheShortPasswordAndShowsTheResult() {
        DepositWithdrawActivity screen = openWithdraw();
        assertEquals("招商银行", ((TextView) screen.findViewById(R.id.tv_bank_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_deposit_withdraw_bottom_tips)).getText().toString()
                .startsWith("可提现金额100.00元"));
        ((EditText) screen.findViewById(R.id.et_money)).setText("60");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();

        DialogFragment pwd = dialog(screen, "NepayShortPwdFragment");
        ((EditText) pwd.getView().findViewById(R.id.etPwd)).setText("123456");
        WithdrawSuccActivity result = next(WithdrawSuccActivity.class).get();
        assertEquals("60元", ((TextView) result.findViewById(R.id.tv_amount)).getText().toString());
        // 100.00 withdrawable minus 60 leaves 40.00 on the server.
        assertEquals("40.00", server.withdrawAmount);
        assertTrue(server.requests.stream().anyMatch(r -> "merchant_wallet_withdraw.htm".equals(r.optString("path"))));

        result.findViewById(R.id.btn_withdraw_done).performClick();
        // Done removes the "dw" controller and closes only the result, not the wallet.
        assertNull(ControllerRouter.getController("dw"));
        assertTrue(result.isFinishing());
        assertFalse(wallet.get().isFinishing());
        // the wallet shows the new balance without being pulled
        TextView money = wallet.get().findViewById(R.id.tvMoney);
        // 120.00 minus 60 gives ¥60.00, which the open wallet screen has to show on its own.
        runUntil(() -> "¥60.00".equals(money.getText().toString()));
    }

    /** Deposits 30 from the plain wallet, up to its check. */
    private DepositWithdrawActivity deposit() {
        // Same path as openWithdraw but from the plain wallet and its deposit button; the dialog
        // that follows the click depends on server.validateType.
        AccountFlows.openWallet(host, events::add);
        next(WalletTransparentActivity.class);
        wallet = next(AccountDetailActivity.class);
        wallet.get().findViewById(R.id.btn_deposit).performClick();
        next(DWTransparentActivity.class);
        DepositWithdrawActivity screen = next(DepositWithdrawActivity.class).get();
        ((EditText) screen.findViewById(R.id.et_money)).setText("30");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        return screen;
    }

    @Test
    public void plainWalletDepositsWithAnSmsCodeAndAnAccountWithoutPasswordSetsOne() {
        // SMS check, and an account with no short password yet, so a set-password step should
        // follow.
        server.validateType = "sms";
        server.hasShortPwd = false;
        DepositWithdrawActivity screen = deposit();
        DialogFragment sms = dialog(screen, "NepaySmsFragment");
        // Tapping the countdown requests a code; here the server files it under the key "dw".
        sms.getView().findViewById(R.id.tvCountDown).performClick();
        runUntil(() -> server.smsCodes.containsKey("dw"));
        ((EditText) sms.getView().findViewById(R.id.etSmsCode)).setText(server.smsCodes.get("dw"));
        sms.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        // Set-password dialog appears only after the SMS check passes.
        DialogFragment set = dialog(screen, SetPwdController.SetPwdDialog.class.getName());
        // 120.00 plus 30 gives 150.00, already charged before the new password is set.
        assertEquals("150.00", server.walletAmount);
        // The same PIN twice: once as the new password, once to confirm it.
        UserInput.pin(set, "135790");
        UserInput.pin(set, "135790");
        runUntil(() -> ControllerRouter.getController("dw") == null);
        assertTrue(server.hasShortPwd);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDepositCheckedWithTheLongPasswordIsCharged() {
        // Long-password check, entered in its own dialog and submitted with the button.
        server.validateType = "pwd";
        DepositWithdrawActivity screen = deposit();
        DialogFragment pwd = dialog(screen, "NepayPwdFragment");
        ((EditText) pwd.getView().findViewById(R.id.et_token)).setText("123456");
        pwd.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        runUntil(() -> ControllerRouter.getController("dw") == null);
        assertEquals("150.00", server.walletAmount);
    }

    @Test
    public void aWrongPasswordClearsTheInputAndKeepsTheMoney() {
        DepositWithdrawActivity screen = openWithdraw();
        ((EditText) screen.findViewById(R.id.et_money)).setText("60");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        DialogFragment pwd = dialog(screen, "NepayShortPwdFragment");
        EditText input = pwd.getView().findViewById(R.id.etPwd);
        // 654321 is not the accepted 123456, so the server refuses it.
        input.setText("654321");
        // A refused password empties the field so the user can retry.
        runUntil(() -> input.getText().length() == 0);
        // The withdrawable amount stays 100.00 and no activity is started.
        assertEquals("100.00", server.withdrawAmount);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewOneAfterAnSmsCodeAndTheWithdrawGoesOn() {
        // The SMS code for a forgotten password is filed under this protected phone number.
        server.protectPhone = "13800138000";
        DepositWithdrawActivity screen = openWithdraw();
        ((EditText) screen.findViewById(R.id.et_money)).setText("60");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        dialog(screen, "NepayShortPwdFragment").getView().findViewById(R.id.tvForgetPwd).performClick();
        DialogFragment sms = dialog(screen, VerifySmsController.SmsDialog.class.getName());
        runUntil(() -> server.smsCodes.containsKey("13800138000"));
        ((EditText) sms.getView().findViewById(R.id.etSmsCode)).setText(server.smsCodes.get("13800138000"));
        sms.getView().findViewById(R.id.btn_riskverify_token_c).performClick();
        DialogFragment set = dialog(screen, SetPwdController.SetPwdDialog.class.getName());
        UserInput.pin(set, "135790");
        UserInput.pin(set, "135790");

        // the withdraw starts again and takes the new password
        next(DWTransparentActivity.class);
        assertTrue(screen.isFinishing());
        screen = next(DepositWithdrawActivity.class).get();
        ((EditText) screen.findViewById(R.id.et_money)).setText("60");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        ((EditText) dialog(screen, "NepayShortPwdFragment").getView().findViewById(R.id.etPwd)).setText("135790");
        next(WithdrawSuccActivity.class);
        assertEquals("40.00", server.withdrawAmount);
    }

    @Test
    public void aCardWithoutItsNumberAsksForItAndChecksTheTail() throws Exception {
        // Makes the card require its full number before the password step.
        server.cards.getJSONObject(0).put("needCardNo", true);
        DepositWithdrawActivity screen = openWithdraw();
        ((EditText) screen.findViewById(R.id.et_money)).setText("60");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        DialogFragment fill = dialog(screen, "fragment_fillcard");
        EditText number = fill.getView().findViewById(R.id.etCard);
        // This number ends in 9999, not the card's 1234, so a toast refuses it.
        number.setText("6222020012349999");
        fill.getView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("输入的银行卡号的尾号与选中银行卡尾号不符合", ShadowToast.getTextOfLatestToast());
        // Spaces are allowed; the tail 1234 matches, so the flow moves on to the short password.
        number.setText("6222 0200 1234 1234");
        fill.getView().findViewById(R.id.btnConfirm).performClick();
        dialog(screen, "NepayShortPwdFragment");
    }

    @Test
    public void withoutACardTheUserAddsADebitCardAndWithdrawsToIt() throws Exception {
        // No card left, so tapping the bank row opens the add-card screen.
        server.cards.remove(0);
        server.realName = "张三";
        // Bin 622588 is registered as a credit card and 621700 as a debit card.
        server.addCardBin("622588", "CMB", "招商银行", "CREDIT");
        server.addCardBin("621700", "CCB", "建设银行", "DEBIT");
        DepositWithdrawActivity screen = openWithdraw();
        screen.findViewById(R.id.rl_bank).performClick();
        AddCardActivity add = next(AddCardActivity.class).get();
        EditText number = add.findViewById(R.id.et_card_num);
        // The credit-card number is refused with a toast saying withdrawals take only debit cards.
        number.setText("6225880012345675");
        add.findViewById(R.id.btnNext).performClick();
        runUntil(() -> "提现仅支持储蓄卡".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("6217000012345670");
        add.findViewById(R.id.btnNext).performClick();
        runUntil(() -> add.findViewById(R.id.ll_card_info).getVisibility() == View.VISIBLE);
        // With realName set on the server, the name field stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.et_card_name).getVisibility());
        ((EditText) add.findViewById(R.id.epaysdk_etPhone)).setText("13900139000");
        add.findViewById(R.id.btn_send_sms).performClick();
        runUntil(() -> server.smsCodes.containsKey("13900139000"));
        ((EditText) add.findViewById(R.id.et_input_sms)).setText(server.smsCodes.get("13900139000"));
        add.findViewById(R.id.btn_done).performClick();

        // Adding the card restarts the loader with the new card's quickPayId, Q1 here, and the
        // reloaded form shows its bank.
        assertEquals("Q1", next(DWTransparentActivity.class).getIntent().getStringExtra("quickPayId"));
        DepositWithdrawActivity reloaded = next(DepositWithdrawActivity.class).get();
        assertEquals("建设银行", ((TextView) reloaded.findViewById(R.id.tv_bank_name)).getText().toString());
    }

    @Test
    public void amountsOutsideTheLimitsAreRefusedBeforeAnyRequest() {
        DepositWithdrawActivity screen = openWithdraw();
        // Requests so far; none of the refused amounts below may add one.
        int sent = server.requests.size();
        EditText amount = screen.findViewById(R.id.et_money);
        // 150 is more than the 100.00 that can be withdrawn, so a dialog is shown.
        amount.setText("150");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        // Lets the dialog finish showing before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        amount.setText("1");
        screen.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        // Input is cut to two decimals: 1.234 becomes 1.23.
        amount.setText("1.234");
        assertEquals("1.23", amount.getText().toString());
        assertEquals(sent, server.requests.size());

        // back ends the withdraw, not the wallet
        screen.onBackPressed();
        assertNull(ControllerRouter.getController("dw"));
        assertTrue(screen.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailedLoadEndsTheFlowWithTheServersError() {
        new EpayHelper(events::add).manageCBGAccountDetail(host);
        next(WalletTransparentActivity.class);
        wallet = next(CBGAccountDetailActivity.class);
        wallet.get().findViewById(R.id.btnWithdraw).performClick();
        // Swapped only after the wallet has loaded with good values, so just the loader's request
        // sees the empty platform and signature.
        EpayHelper.initParams(new EpayInitParams(null, "", ""));
        DWTransparentActivity loader = next(DWTransparentActivity.class).get();
        // The loader finishes itself on the failure, opens no form and removes the "dw"
        // controller.
        runUntil(loader::isFinishing);
        assertNull(ControllerRouter.getController("dw"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
