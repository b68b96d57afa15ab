/*
 * Checks that the cashier's credit pay screen passes the order the cashier holds on to the credit
 * pay pages, and that their outcome ends both the screen and the cashier. setUp points the SDK at
 * a LocalEpayServer and opens EpayHelper's private static lastCashierCall by reflection. Each test
 * zeroes that field so the cashier call is not refused as following too soon after an earlier one.
 * The chain runs from PayingActivity through CreditPayActivity.start, to the credit pay part's own
 * CreditPayActivity, and in the success case on to CreditPayPayActivity. Its WebView is driven
 * through the Hybrid JS interface, and the outcome is read from an EpayEvent list or from a
 * Results.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.creditpay.pay.CreditPayPayActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.pay.ui.CreditPayActivity;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;
import app.bridge.Router;

import org.json.JSONObject;

/** The cashier's credit pay screen, started for the order the cashier holds: the credit pay part's pages pay it. */
@RunWith(RobolectricTestRunner.class)
public class CreditPayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalEpayServer server;
    private Field lastCall;

    @Before
    public void setUp() throws Exception {
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        // setLong(null, ...) below works only because the field is static; setAccessible is needed
        // because it is private.
        lastCall = EpayHelper.class.getDeclaredField("lastCashierCall");
        lastCall.setAccessible(true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Takes the next started intent, which consumes it, checks its class, and runs that activity
     * with the same Intent.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    @Test
    public void theCashiersOrderEndsAsTheCreditPayPagesPayIt() throws Exception {
        server.order("o1", "10.00");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        // The field is zeroed again right before this cashier call, since other tests in the same
        // JVM may have set it.
        lastCall.setLong(null, 0);
        // The cookie, platform ids, times and signature given here are the same values the
        // creditPayOrder message below carries.
        EpayHelper.initParams(new EpayInitParams(UserCredentials.initWithCookie("URS", "c=abc"),
                "sig", "1700003600", "ap1", "1700000000", "p1"));
        List<EpayEvent> events = new CopyOnWriteArrayList<>();
        new EpayHelper(events::add).cashier_payQuickCard(Robolectric.buildActivity(Activity.class).setup().get(), "o1", quickPayId);
        PayingActivity cashier = next(PayingActivity.class);

        CreditPayActivity.start(cashier);
        CreditPayActivity screen = next(CreditPayActivity.class);
        // This is the credit pay part's own CreditPayActivity, a different class with the same
        // simple name; it opens the pay page.
        next(com.netease.epay.sdk.creditpay.CreditPayActivity.class);
        CreditPayPayActivity page = next(CreditPayPayActivity.class);
        // The WebView is child 1 of the root view of the fragment in FRAGMENT_LAYOUT_ID, so this
        // lookup depends on that layout's order.
        WebView web = (WebView) ((ViewGroup) page.getSupportFragmentManager()
                .findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID).getView()).getChildAt(1);
        // The installment page is loaded from the server with the cashier's order id as its query.
        assertEquals(server.url() + "quhua/installment.html?orderId=o1", shadowOf(web).getLastLoadedUrl());

        // The order is marked paid before the page's message is sent, and this success test
        // expects a success event in response.
        server.paid("o1");
        ((Hybrid) shadowOf(web).getJavascriptInterface(Hybrid.JS_NAME)).send("{\"command\":\"creditPayOrder\","
                + "\"callbackId\":\"7\",\"msg\":{\"appPlatformId\":\"ap1\",\"platformTime\":\"1700000000\","
                + "\"platformSignExpireTime\":\"1700003600\",\"sign\":\"sig\",\"cookie\":\"c=abc\",\"cookieType\":\"URS\","
                + "\"orderId\":\"o1\",\"orderPlatformId\":\"p1\",\"attachOrderId\":\"a1\",\"showSuccessPage\":false}}");
        // Exactly one event reaches the cashier's caller. It must be a success of biztype 1, and
        // both the credit screen and the cashier must close.
        Results.idleUntil(() -> events.size() == 1);
        assertTrue(events.get(0).isSucc);
        assertEquals(1, events.get(0).biztype);
        assertTrue(screen.isFinishing());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void aRefusedCreditPayEndsTheCashiersPaymentWithItsFailure() throws Exception {
        server.order("o2", "10.00");
        String quickPayId = server.addCard("招商银行", "DEBIT", "1234");
        // the app's route gives the SDK no login; the user closes the refusal, or leaves its screen
        for (boolean leave : new boolean[]{false, true}) {
            // Each pass starts a new cashier, so the field set by the previous pass is zeroed
            // again.
            lastCall.setLong(null, 0);
            Results results = new Results();
            // Routing through Router.INSTANCE with only the init JSON and signature means the SDK
            // has no cookie or login.
            Router.INSTANCE.open(Robolectric.buildActivity(Activity.class).setup().get(), "xrouter://epay/pay",
                    new JSONObject().put("epay_init_json", "{\"platform\":\"p1\"}").put("epay_init_sign", "sig")
                            .put("pay_method", "quick_pay").put("partner_pay_sn", "o2").put("quick_pay_id", quickPayId), results);
            PayingActivity cashier = next(PayingActivity.class);

            CreditPayActivity.start(cashier);
            CreditPayActivity screen = next(CreditPayActivity.class);
            com.netease.epay.sdk.creditpay.CreditPayActivity credit = next(com.netease.epay.sdk.creditpay.CreditPayActivity.class);
            DialogFragment[] refused = new DialogFragment[1];
            // Both the fragment and its Dialog are awaited, because getDialog returns null until
            // the dialog has been created.
            Results.idleUntil(() -> (refused[0] = (DialogFragment) credit.getSupportFragmentManager()
                    .findFragmentByTag(OnlyMessageFragment.class.getSimpleName())) != null && refused[0].getDialog() != null);
            if (leave) {
                credit.onBackPressed();
            } else {
                ((AlertDialog) refused[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // Waits for the route's single result, which must be a failure with the code asserted
            // next, with the screen and the cashier finishing.
            results.await(1);
            assertEquals("010003", results.data(0).getString("code"));
            assertFalse(results.success(0));
            assertTrue(screen.isFinishing());
            assertTrue(cashier.isFinishing());
        }
    }
}
