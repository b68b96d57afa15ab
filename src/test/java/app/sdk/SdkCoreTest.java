package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import app.download.DownloadManager;
import app.net.http.HttpImageFetcher;
import app.prefs.CommonPrefs;
import app.util.AppVersionUtils;

import com.netease.cbgbase.common.ActivityLifecycleHandler;
import com.netease.cbgbase.web.WebHookDispatcherFactory;
import com.netease.cbgbase.web.intercept.ExternalSchemeHandler;
import com.netease.cbgbase.web.intercept.WebClientCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void initSetsWhatLaterCallsRead() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);

        assertSame(app, SdkCore.getAppContext());
        assertTrue(SdkCore.isInitialized() && SdkCore.isReady());
        assertEquals(AppVersionUtils.getVersionCode(app), (int) CommonPrefs.getInstance().currentVersionCode.getValue());
        assertEquals(AppVersionUtils.getVersionName(app), CommonPrefs.getInstance().currentVersionName.getValue());
        assertTrue(DownloadManager.getInstance().getConfig().getDownloader() instanceof HttpImageFetcher);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityLifecycleHandler.getInstance().getCurrentActivity());

        boolean hooked = false;
        for (WebClientCallbacks hook : WebHookDispatcherFactory.getInstance().createDispatcher(new WebView(app)).getHooks()) {
            hooked |= hook instanceof ExternalSchemeHandler;
        }
        assertTrue(hooked);
    }

    @Test
    public void aNewVersionKeepsTheOldOneInPrefs() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.currentVersionCode.setValue(7);
        prefs.currentVersionName.setValue("0.7");

        SdkCore.init(app);

        assertEquals(7, (int) prefs.oldVersionCode.getValue());
        assertEquals("0.7", prefs.oldVersionName.getValue());
        assertEquals(AppVersionUtils.getVersionCode(app), (int) prefs.currentVersionCode.getValue());
    }
}
