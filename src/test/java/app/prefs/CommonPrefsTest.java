package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.preference.IntProperty;
import app.preference.LongProperty;
import app.preference.StringProperty;
import app.sdk.SdkCore;
import app.setting.store.BasePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonPrefsTest {

    @Test
    public void propertiesPersistAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.maxDownloadErrorCount.setValue(2);
        prefs.maxDownloadErrorCount.increment();
        assertEquals(3, (int) prefs.maxDownloadErrorCount.getValue());
        assertEquals(-1, (int) prefs.httpDnsPriorInt.getValue());

        BasePrefs store = new BasePrefs(app, "prefs_test");
        new IntProperty("i", store).setValue(5);
        new LongProperty("l", store, 0L).setValue(1L << 40);
        StringProperty name = new StringProperty("s", store);
        assertTrue(name.isEmpty());
        name.setValue("yhp");

        BasePrefs again = new BasePrefs(app, "prefs_test");
        assertEquals(5, (int) new IntProperty("i", again).getValue());
        assertEquals(1L << 40, (long) new LongProperty("l", again).getValue());
        assertEquals("yhp", new StringProperty("s", again).getValue());
        assertEquals(9, (int) new IntProperty("missing", again, 9).getValue());
    }
}
