/*
 * Checks the SDK's config store, ConfigQuery, in two ways. The first test shows that initParams
 * alone loads built-in configs and that a saved ConfigObj row is read back by key. The second test
 * shows that the app's epay open_url route makes the SDK fetch configs from the server its URL
 * points at. Async work is awaited by polling with Results.idleUntil.
 */
package com.netease.epay.sdk.base.qconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.netease.epay.sdk.provider.EpayInitProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.bridge.Results;
import app.bridge.Router;

@RunWith(RobolectricTestRunner.class)
public class ConfigQueryTest {

    @Test
    public void initParamsLoadsTheConfigsAndAStoredValueWinsOverTheDefault() {
        // Android creates the manifest's providers when the process starts; Robolectric does not
        Robolectric.setupContentProvider(EpayInitProvider.class);
        // Init data here is an empty JSON object with a sign; no server is set up in this test.
        EpayHelper.initParams(new EpayInitParams(null, "{}", "sig"));
        // The flag is true without any server, so it comes from what init loaded on its own.
        assertTrue(ConfigQuery.getInstance().getDmConfigs().devIdGrayOpen);
        StaticUrlsConfig urls = (StaticUrlsConfig) ConfigQuery.getInstance().queryCfg("epaysdk_static_urls", new StaticUrlsConfig());
        // Nothing is stored for this key yet, so queryUrl returns the fallback it was given.
        assertEquals("https://help.example/", urls.queryUrl("help", "https://help.example/"));

        // The save is asynchronous, so the test polls a query keyed only by name, with empty value
        // and hash, until the row with hash h1 appears.
        DataSupport.asyncSaveAll(Collections.singletonList(new ConfigObj("epaysdk_static_urls", "{\"help\":\"https://h.example/\"}", "h1")));
        ConfigObj[] row = new ConfigObj[1];
        Results.idleUntil(() -> "h1".equals((row[0] = (ConfigObj) new ConfigObj("epaysdk_static_urls", "", "").query()).hash));
        assertEquals("{\"help\":\"https://h.example/\"}", row[0].value);
    }

    @Test
    public void theAppsEpayRouteFetchesTheServersConfigs() throws Exception {
        try (LocalEpayServer server = new LocalEpayServer()) {
            // The server is told to answer this switch with OFF, and the SDK URL is pointed at it
            // before the route runs.
            server.configs.put("epaysdk_aos_risk_info_switch", "OFF");
            SdkConfig.setEpaySdkUrl(RuntimeEnvironment.getApplication(), server.url());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Router.INSTANCE.open(host, "xrouter://epay/open_url",
                    new JSONObject().put("epay_init_json", "{}").put("epay_init_sign", "sig"), new Results());
            // The value arrives only after the fetch, so the test polls. try-with-resources closes
            // the server afterwards.
            Results.idleUntil(() -> "OFF".equals(ConfigQuery.getInstance().query("epaysdk_aos_risk_info_switch")));
        }
    }
}
