package app.ui.upgrade;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.preference.IntProperty;
import app.prefs.CommonPrefs;
import app.sdk.IdRes;
import app.sdk.SdkCore;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.ProgressDialog2;
import app.util.StorageUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final byte[] apk = new byte[40 * 1024];
    private final CountDownLatch release = new CountDownLatch(1);
    private final AtomicInteger checks = new AtomicInteger();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private volatile String checkReply;
    private volatile int apkStatus = 200;
    private HttpServer server;
    private Application app;
    private Activity activity;
    private UpgradeChecker checker;
    private UpgradeContentHolder content;
    private File saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StorageUtils keeps the storage root of the first test in this JVM; a device keeps one root.
        saved = StorageUtils.getStorageFile("com.velronex.yhp-1.4.2-1042.apk");
        ShadowEnvironment.setExternalStorageDirectory(saved.getParentFile().getParentFile().getParentFile().toPath());
        saved.delete();
        // FileProvider keeps the storage roots of the first test in this JVM; each test here has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As UpdateManager.checkUpdate sets the checker up.
        checker = UpgradeChecker.getInstance();
        checker.setViewFactory(new Factory());
        checker.setUpgradeUrl(url("/cgi/android_check_update?package_channel=yhp"));
        checker.setMainActivity(Activity.class);
        UpgradeChecker.setUseCustomDialog(true);
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void aForcedUpdateDownloadsWithProgressAndOffersTheInstall() throws Exception {
        checkReply = reply(1042);
        checker.checkForUpdate(activity, true);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(IdRes.tv_progress_tip);
        assertEquals("正在检查更新", tip.getText().toString());

        UpgradeDialog2 upgrade = shown(UpgradeDialog2.class);
        assertEquals("版本号:1.4.2", content.versionText.getText().toString());
        assertEquals("fixes", content.descText.getText().toString());
        assertEquals("更新包体积:5.0M", content.sizeText.getText().toString());
        assertEquals(ViewGroup.GONE, content.cancelButton.getVisibility());
        upgrade.onBackPressed();
        assertTrue(upgrade.isShowing());

        content.confirmButton.performClick();
        DownloadingDialog downloading = shown(DownloadingDialog.class);
        await(() -> progress.stream().anyMatch(p -> p > 0 && p < 100));
        downloading.onBackPressed();
        assertTrue(downloading.isShowing());
        release.countDown();

        shown(InstallDialog.class);
        assertFalse(downloading.isShowing());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(APK_TYPE, shadowOf(app).getNextStartedActivity().getType());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        assertEquals(APK_TYPE, shadowOf(done.contentIntent).getSavedIntent().getType());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        content.confirmButton.performClick();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        content.confirmButton.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(APK_TYPE, install.getType());
        assertEquals("content://com.velronex.yhp.fileprovider/cbg/" + saved.getName(), install.getData().toString());
    }

    @Test
    public void failedDownloadsAreCountedAndThenTheBrowserIsOffered() throws Exception {
        checkReply = reply(0);
        apkStatus = 404;
        IntProperty errors = CommonPrefs.getInstance().maxDownloadErrorCount;
        errors.setValue(2);

        CommonDialog retryLater = failOnce();
        assertEquals(3, (int) errors.getValue());
        assertEquals("可以通过 设置-检查更新 再次下载", retryLater.messageView.getText().toString());
        retryLater.confirmButton.performClick();
        assertFalse(retryLater.isShowing());

        CommonDialog browser = failOnce();
        assertEquals(4, (int) errors.getValue());
        assertEquals("建议打开浏览器进行下载", browser.messageView.getText().toString());
        browser.confirmButton.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url("/yhp.apk"), open.getDataString());
    }

    @Test
    public void aForcedUpdateAgainOnAnotherScreenShowsItsDownloadThere() throws Exception {
        checkReply = reply(1042);
        apkStatus = 404;
        checker.checkForUpdate(activity, true);
        shown(UpgradeDialog2.class);
        content.confirmButton.performClick();
        shown(CommonDialog.class);

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        checker.checkForUpdate(next, true);
        shown(UpgradeDialog2.class);
        content.confirmButton.performClick();
        assertSame(next, ((ContextWrapper) shown(DownloadingDialog.class).getContext()).getBaseContext());
    }

    @Test
    public void noNewerVersionShowsNothingUnlessAskedByHand() throws Exception {
        checkReply = "{\"has_new_version\":false}";
        checker.checkForUpdate(activity, false);
        await(() -> checks.get() == 1);
        checker.checkForUpdate(activity, true);
        await(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertEquals(null, content);
    }

    private CommonDialog failOnce() throws Exception {
        checker.checkForUpdate(activity, true);
        shown(UpgradeDialog2.class);
        content.confirmButton.performClick();
        assertEquals("正在后台下载", ShadowToast.getTextOfLatestToast());
        return shown(CommonDialog.class);
    }

    private String reply(int minVersionCode) {
        return "{\"has_new_version\":true,\"new_version_code\":1042,\"new_version_name\":\"1.4.2\",\"new_version_portal\":\""
                + url("/yhp.apk") + "\",\"new_version_desc\":\"fixes\",\"min_version_code\":" + minVersionCode
                + ",\"new_version_byte_size\":5242880}";
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The check answers checkReply; the APK comes in two halves, the second once the test releases it. */
    private void serve(HttpExchange exchange) throws IOException {
        try (OutputStream out = exchange.getResponseBody()) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cgi/android_check_update")) {
                checks.incrementAndGet();
                byte[] body = checkReply.getBytes(UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                out.write(body);
            } else if (path.equals("/yhp.apk") && apkStatus == 200) {
                exchange.sendResponseHeaders(200, apk.length);
                out.write(apk, 0, apk.length / 2);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private <D extends Dialog> D shown(Class<D> type) throws Exception {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
        });
    }

    /** Runs the main looper until the probe gives a value (or true). */
    private <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A factory like UpdateManager.UpgradeDialogFactory (tested in MainActivityTest): the same holders, views built in code. */
    private class Factory implements UpgradeViewFactory {
        @Override
        public UpgradeContentHolder createUpgradeContent(Context context, ViewGroup parent) {
            return createDialogView(context, parent, false);
        }

        @Override
        public UpgradeContentHolder createDialogView(Context context, ViewGroup parent, Boolean largerContent) {
            LinearLayout root = new LinearLayout(context);
            TextView[] views = {new TextView(context), new TextView(context), new TextView(context),
                    new Button(context), new Button(context)};
            for (TextView view : views) {
                root.addView(view);
            }
            views[3].setId(IdRes.btn_confirm);
            views[4].setId(IdRes.btn_cancel);
            content = largerContent
                    ? new UpgradeContentHolder(root, null, null, null, null, views[3], null)
                    : new UpgradeContentHolder(root, null, views[0], views[1], views[2], views[3], views[4]);
            return content;
        }

        @Override
        public DownloadingViewHolder createDownloadContent(Context context, ViewGroup parent) {
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) {
                @Override
                public synchronized void setProgress(int value) {
                    super.setProgress(value);
                    progress.add(value);
                }
            };
            bar.setMax(100);
            return new DownloadingViewHolder(bar, bar, null, null, null, null);
        }
    }
}
