package com.netease.epaysdk.sac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epaysdk.sac.crypto.CipherHelper;
import com.netease.epaysdk.sac.ui.AccountManagerActivity;
import com.netease.loginapi.URSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import com.netease.epay.sdk.controller.Parts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.Results;

/** The switchAccount part as the cashier's SwitchAccountChecker routes it, and its other business types. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountControllerTest {
    @Rule
    public final Parts parts = new Parts();

    static LocalEpayServer server;
    private final List<ControllerResult> results = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity host;

    /** The register part is not in the build: this one logs the credentials in at the server as "1002". */
    public static class Register extends BaseController {
        private final CustomerDataBus bus;

        public Register(JSONObject json, ControllerCallback callback) {
            super(json, callback);
            bus = (CustomerDataBus) json.opt("customDataBus");
        }

        @Override
        public void start(Context context) {
            bus.sessionId = server.session("1002");
            bus.accountId = "1002";
            exitByCallBack(new ControllerResult("000000", null, bus, null));
        }

        @Override
        public void deal(BaseEvent event) {
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        ControllerRouter.clear();
        parts.standIn("register", Register.class);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        BaseData.getBus().accountId = "1001";
        BaseData.getBus().displayAccountId = "13800138000";
        URSdk.ACCOUNTS.put("a@163.com", "pw");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private ControllerResult route(JSONObject params) {
        results.clear();
        ControllerRouter.route("switchAccount", host, params, results::add);
        Results.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    private static <T extends android.view.View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    @Test
    public void aPaidMainAccountIsListedAndInvalidCallsAreRefused() throws Exception {
        JSONObject paid = new JSONObject().put("mainAccountId", "1001").put("businessType", 1).put("isPaySuccess", true);
        assertEquals("000000", route(paid).code);
        JSONArray accounts = (JSONArray) route(new JSONObject().put("mainAccountId", "1001").put("businessType", 0)).obj;
        assertEquals(1, accounts.length());
        assertEquals("1001", accounts.getJSONObject(0).getString("accountId"));

        assertEquals("-107", route(new JSONObject().put("businessType", 0)).code);
        assertEquals("-107", route(new JSONObject().put("mainAccountId", "1001").put("businessType", 4)).code);
    }

    @Test
    public void aHistoryAccountLogsInAndSwitchesThenSwitchesByItsSavedToken() throws Exception {
        SwitchAccount other = new SwitchAccount();
        other.accountId = "1002";
        other.displayAccountId = "a@163.com";
        other.useable = true;
        ControllerRouter.route("switchAccount", host, new JSONObject().put("mainAccountId", "1001").put("businessType", 3)
                .put("historyAccounts", Collections.singletonList(other)).put("reRegisterSalt", "n-abc"), results::add);
        Intent[] started = new Intent[1];
        Results.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class, started[0]).setup().get();
        Fragment manager = screen.getSupportFragmentManager().findFragmentByTag("AccountManagerFragment");
        ListView list = view(manager, R.id.lvHistoryAccounts);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        Fragment[] login = new Fragment[1];
        Results.idleUntil(() -> (login[0] = screen.getSupportFragmentManager().findFragmentByTag("AccountLoginFragment")) != null
                && login[0].getView() != null);
        assertEquals("a@163.com", ((EditText) view(login[0], R.id.etAccount)).getText().toString());

        ((EditText) view(login[0], R.id.etPwd)).setText("wrong");
        ((android.view.View) view(login[0], R.id.btnConfirm)).performClick();
        Results.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("OnlyMessageFragment") != null);
        assertTrue(results.isEmpty());

        ((EditText) view(login[0], R.id.etPwd)).setText("pw");
        ((android.view.View) view(login[0], R.id.btnConfirm)).performClick();
        Results.idleUntil(() -> !results.isEmpty());
        assertTrue(results.get(0).isSuccess);
        assertEquals("P1", ((JSONObject) results.get(0).obj).getString("orderId"));
        assertTrue(screen.isFinishing());
        assertEquals("1002", BaseData.getBus().accountId);
        assertEquals("P1", BaseData.getBus().orderId);

        // the switch saved the login with its token encrypted; once paid with, it is listed and type 4 switches with it
        route(new JSONObject().put("mainAccountId", "1001").put("businessType", 1).put("isPaySuccess", true));
        JSONObject saved = ((JSONArray) route(new JSONObject().put("mainAccountId", "1001").put("businessType", 0)).obj)
                .getJSONObject(0);
        String token = URSdk.getConfig("epay_client").getToken();
        assertFalse(token.equals(saved.getString("loginToken")));
        assertEquals(token, new CipherHelper(app).decrypt(saved.getString("loginToken"), saved.getString("tokenIv")));
        ControllerResult again = route(new JSONObject().put("mainAccountId", "1001").put("businessType", 4)
                .put("reRegisterSalt", "n-abc").put("targetAccount", saved));
        assertEquals("P2", ((JSONObject) again.obj).getString("orderId"));
    }
}
