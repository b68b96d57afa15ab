/*
 * Exercises H5OnLineBankPayActivity through ControllerRouter's "h5onlinebank" route. open builds
 * the route JSON from an address or a bank id, runs the activity from the started intent, and
 * appends every ControllerResult to one shared list in arrival order. web finds the WebView inside
 * the fragment the activity hosts. send plays the bank page's cyberBankPayResult message into the
 * Hybrid bridge and reads back the JSON answer the SDK evaluates into the page. Tests index
 * results by how many pages have reported, so the order of open calls matters.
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
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The e-bank payment as the cashier's chooser routes it ("h5onlinebank"): the bank's page and its JS result. */
@RunWith(RobolectricTestRunner.class)
public class EbankPayTest {
    private final List<ControllerResult> results = new CopyOnWriteArrayList<>();
    private LocalEpayServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the order id a previous test may have left in PayConstants2.
        PayConstants2.orderId = null;
    }

    @After
    public void tearDown() {
        server.close();
        ControllerRouter.clear();
    }

    private H5OnLineBankPayActivity open(String url, String bankId) {
        // Each route call adds its result to the same list, so a test opening two pages finds them
        // at indexes 0 and 1.
        ControllerRouter.route("h5onlinebank", host, ControllerJsonBuilder.getH5OnLineBankJson(url, bankId), results::add);
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(H5OnLineBankPayActivity.class.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(H5OnLineBankPayActivity.class, intent[0]).setup().get();
    }

    private static WebView web(H5OnLineBankPayActivity page) {
        // The fragment is attached asynchronously after setup, so the lookup below waits for it
        // first.
        Results.idleUntil(() -> page.getSupportFragmentManager().findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID) != null);
        ViewGroup root = (ViewGroup) page.getSupportFragmentManager()
                .findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID).getView();
        return (WebView) root.getChildAt(1);
    }

    /** Sends the bank page's result as the page does, and returns the SDK's answer. */
    private static JSONObject send(WebView web, String msg) throws Exception {
        ((Hybrid) shadowOf(web).getJavascriptInterface(Hybrid.JS_NAME))
                .send("{\"command\":\"cyberBankPayResult\",\"callbackId\":\"7\",\"msg\":" + msg + "}");
        // The main looper is idled so the bridge's reply has been evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Cuts out what follows the callback id argument and drops the last character. For
        // example, if the script were f("7",{"ret":"0"}), indexOf finds "7", and skipping its 4
        // characters leaves {"ret":"0"}) ; removing the final parenthesis gives {"ret":"0"}.
        return new JSONObject(js.substring(js.indexOf("\"7\",") + 4, js.length() - 1));
    }

    @Test
    public void theBankPageEndsWithItsPayResult() throws Exception {
        H5OnLineBankPayActivity page = open("https://bank.example/pay", null);
        WebView web = web(page);
        assertEquals("https://bank.example/pay", shadowOf(web).getLastLoadedUrl());
        // A page result with code 0 is acknowledged with ret "0" and reported as a success, and
        // the page closes.
        assertEquals("0", send(web, "{\"code\":0,\"message\":\"\"}").getString("ret"));
        assertTrue(results.get(0).isSuccess);
        assertTrue(page.isFinishing());

        H5OnLineBankPayActivity failed = open("https://bank.example/pay", null);
        // A non-zero code is passed to the caller as a failure, with the code converted to a
        // string and the message unchanged.
        send(web(failed), "{\"code\":2,\"message\":\"余额不足\"}");
        assertFalse(results.get(1).isSuccess);
        assertEquals("2", results.get(1).code);
        assertEquals("余额不足", results.get(1).msg);
    }

    @Test
    public void withoutAnAddressTheServerGivesTheBanksPage() {
        BaseData.getBus().orderId = "E1";
        // With no address, the page asks the server for the bank's address; LocalEpayServer builds
        // it from the bank id and the bus's order id.
        H5OnLineBankPayActivity page = open(null, "CMB");
        assertEquals(server.url() + "ebank/CMB.html?orderId=E1", shadowOf(web(page)).getLastLoadedUrl());

        // no address: the page closes and its caller hears the failure
        Results.idleUntil(open(null, "")::isFinishing);
        assertEquals("-103", results.get(0).code);
    }

    @Test
    public void closingThePageEndsPaidOnlyWhenTheServerSaysSo() {
        BaseData.getBus().orderId = "E2";
        H5OnLineBankPayActivity page = open("https://bank.example/pay", null);
        web(page);
        // Pressing back before the server has the order paid reports -100.
        page.onBackPressed();
        Results.idleUntil(() -> !results.isEmpty());
        assertEquals("-100", results.get(0).code);

        // After the order is marked paid, the same back press on a new page is reported as a
        // success, so closing the page checks the order with the server.
        server.paid("E2");
        H5OnLineBankPayActivity again = open("https://bank.example/pay", null);
        web(again);
        again.onBackPressed();
        Results.idleUntil(() -> results.size() > 1);
        assertTrue(results.get(1).isSuccess);
        assertTrue(again.isFinishing());
    }
}
