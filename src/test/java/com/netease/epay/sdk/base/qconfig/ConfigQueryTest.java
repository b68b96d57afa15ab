package com.netease.epay.sdk.base.qconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.provider.EpayInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.bridge.Results;

@RunWith(RobolectricTestRunner.class)
public class ConfigQueryTest {

    @Test
    public void initParamsLoadsTheConfigsAndAStoredValueWinsOverTheDefault() {
        // Android creates the manifest's providers when the process starts; Robolectric does not
        Robolectric.setupContentProvider(EpayInitProvider.class);
        EpayHelper.initParams(new EpayInitParams(null, "{}", "sig"));
        assertTrue(ConfigQuery.getInstance().getDmConfigs().devIdGrayOpen);
        StaticUrlsConfig urls = (StaticUrlsConfig) ConfigQuery.getInstance().queryCfg("epaysdk_static_urls", new StaticUrlsConfig());
        assertEquals("https://help.example/", urls.queryUrl("help", "https://help.example/"));

        DataSupport.asyncSaveAll(Collections.singletonList(new ConfigObj("epaysdk_static_urls", "{\"help\":\"https://h.example/\"}", "h1")));
        ConfigObj[] row = new ConfigObj[1];
        Results.idleUntil(() -> "h1".equals((row[0] = (ConfigObj) new ConfigObj("epaysdk_static_urls", "", "").query()).hash));
        assertEquals("{\"help\":\"https://h.example/\"}", row[0].value);
    }
}
