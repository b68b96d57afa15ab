/*
 * Drives QvhuaHelper, the entry for account steps started from the credit pay pages, against a
 * LocalEpayServer. setUp inits the session, the cookie login and the platform sign. It then
 * registers a callback that splits outcomes into results, for a step that went on, and exits, for
 * a flow that ended. One test checks the request the SDK sends for a short password step. The
 * other checks a refused step that shows the server's message before exiting.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.localserver.LocalEpayServer;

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

/** The account steps as the credit pay pages start them: init by cookie and platform, then QvhuaHelper. */
@RunWith(RobolectricTestRunner.class)
public class QvhuaHelperTest {
    /**
     * Each entry pairs the event with the URL handed to onResult.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private final List<EpayEvent> exits = new CopyOnWriteArrayList<>();
    private LocalEpayServer server;
    private FragmentActivity page;

    @Before
    public void setUp() throws Exception {
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(RuntimeEnvironment.getApplication(), server.url());
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Session, user cookie and platform sign must all be set before a step runs; the cookie
        // set here reappears in the request body.
        EpayHelper.initSession("P1", "1700000000000");
        EpayHelper.initUserByCookie("cookie-value", "URS");
        EpayHelper.initPlatform("sign", "1700000600000", "app1");
        // Later calls pass null and still expect these callbacks to fire, so the tests rely on the
        // registered callback being kept.
        QvhuaHelper.getInstance(new QvhuaHelper.QvhuaCallBack() {
            @Override
            public void exitQvhua(EpayEvent event, Activity activity) {
                exits.add(event);
            }

            @Override
            public void onResult(EpayEvent event, String url) {
                results.add(new Object[]{event, url});
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void verifyShortPwdGoesOnWithTheServersSession() throws Exception {
        // The arguments are the user id, the button text and the order id; O1 and the init cookie
        // appear in the body checked below.
        QvhuaHelper.getInstance(null).verifyShortPwd(page, "u1", "确定", "O1");
        Results.idleUntil(() -> results.size() == 1);
        assertTrue(((EpayEvent) results.get(0)[0]).isSucc);
        // The URL handed on is the server's session for user u1.
        assertEquals("session:u1", results.get(0)[1]);
        org.json.JSONObject body = server.requests.stream().filter(r -> r.optString("path").equals("redirect_kylin.htm"))
                .findFirst().get().getJSONObject("body");
        assertEquals("SHORTPWD", body.getString("command"));
        assertEquals("O1", body.getString("orderId"));
        assertEquals("cookie-value", body.getString("cookie"));
    }

    @Test
    public void aRefusedStepShowsTheMessageAndExits() {
        // The server refuses the step with this message.
        server.blockedMessage = "账户已冻结";
        QvhuaHelper.getInstance(null).addCard(page, "u2", "确定", "O2");
        DialogFragment[] shown = new DialogFragment[1];
        // Polls until the message fragment exists and its dialog has been created, since the
        // button only exists then.
        Results.idleUntil(() -> (shown[0] = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(OnlyMessageFragment.class.getSimpleName())) != null && shown[0].getDialog() != null);
        ((AlertDialog) shown[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dismissal reach the exit callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exits.size());
        assertFalse(exits.get(0).isSucc);
        // The exit carries code "1000000" and the server's message, and onResult is never called.
        assertEquals("1000000", exits.get(0).code);
        assertEquals("账户已冻结", exits.get(0).desp);
        assertTrue(results.isEmpty());
    }
}
