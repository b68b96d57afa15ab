/*
 * Checks LoginAuthHelper.login, which binds to the LoginAuthService of one or both installed auth
 * apps, sends the login URI with a callback binder and reports success, cancel or error codes
 * through the given callback kind. install registers a package and its version code with the
 * shadow package manager, and serve binds a RemoteAuthService for an intent that carries the URI
 * and component. login idles the main looper, so every bind and callback has run before the test
 * asserts. The tests fix the rules: 6500 is new enough for one app and 6499 is not, 40 for the
 * other and 39 is not.
 */
package app.login.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginAuthHelperTest {
    static final ComponentName GL = new ComponentName("com.netease.gl", "com.netease.mkey.auth.LoginAuthService");
    static final ComponentName MKEY = new ComponentName("com.netease.mkey", "com.netease.mkey.service.LoginAuthService");
    /**
     * This exact URI has to be what the helper puts in its bind intent, because serve matches on
     * it and RemoteAuthService records it.
     */
    static final String URI = "mkey://login?urs=tester@163.com&pid=pid123&uuid=uuid-1&sign=sig";

    Application app;
    final List<String> events = new ArrayList<>();
    /**
     * Every URI a service received in an authorize call; its size shows how many apps were tried.
     */
    final List<String> authorized = new ArrayList<>();

    /** Plays the other app's LoginAuthService: reads the authorize call and answers the callback binder. */
    class RemoteAuthService extends Binder {
        final int code;

        RemoteAuthService(int code) {
            this.code = code;
        }

        @Override
        protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface("com.netease.mkey.ILoginAuthService");
            authorized.add(data.readString());
            IBinder callback = data.readStrongBinder();
            // A negative code answers the call with an exception, as a service would that refuses
            // the caller.
            if (code < 0) {
                reply.writeException(new SecurityException("denied"));
                return true;
            }
            reply.writeNoException();
            Parcel in = Parcel.obtain();
            Parcel out = Parcel.obtain();
            // The callback's parcel carries its own interface token, then the result code and a
            // message built from it.
            in.writeInterfaceToken("com.netease.mkey.ILoginAuthServiceCallback");
            in.writeInt(code);
            in.writeString("code " + code);
            // Rewinds the parcel, so the callback reads from the start rather than from after the
            // last write.
            in.setDataPosition(0);
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, in, out, 0);
            in.recycle();
            out.recycle();
            return true;
        }
    }

    /**
     * Turns each callback into an event string; an error list adds one code:message entry per
     * pair.
     */
    class Recorder implements PairListCallback {
        @Override public void onSuccess() { events.add("success"); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onResult(List<Pair<Integer, String>> errors) {
            for (Pair<Integer, String> e : errors) events.add(e.first + ":" + e.second);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The helper compares this version code with each app's minimum.
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    void serve(ComponentName component, int code) {
        Intent intent = new Intent().setData(Uri.parse(URI)).setComponent(component);
        // Only a bind with an equal intent gets this binder, so the data URI and component must
        // match what the helper sends.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, new RemoteAuthService(code));
    }

    void login(int type, LoginCallback callback) {
        LoginAuthHelper.login(app, "tester@163.com", "pid123", "uuid-1", "sig", type, callback);
        // Binding and the service callbacks are posted to the main looper, so idling it runs the
        // whole exchange before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginThroughInstalledAppSucceeds() {
        install("com.netease.gl", 6500);
        serve(GL, 0);
        login(3, new Recorder());
        // Code 0 from the service ends in success after one authorize call.
        assertEquals(List.of(URI), authorized);
        assertEquals(List.of("success"), events);
    }

    @Test
    public void aServiceThatRefusesTheCallReportsFour() {
        install("com.netease.gl", 6500);
        serve(GL, -1);
        login(1, new Recorder());
        // A service that throws is reported as error 4 with the service failure message.
        assertEquals(List.of("4:调用将军令服务失败,请检查权限设置"), events);
    }

    @Test
    public void noAppInstalledReportsFive() {
        final List<String> errors = new ArrayList<>();
        login(3, new ErrorCallback() {
            @Override public void onSuccess() { errors.add("success"); }
            @Override public void onCancel() { errors.add("cancel"); }
            @Override public void onError(int code, String info) { errors.add(code + ":" + info); }
        });
        // With neither app installed the error callback gets code 5 without any bind.
        assertEquals(List.of("5:网易大神和手机将军令都没有安装"), errors);
    }

    @Test
    public void bothAppsAndATypeOutsideOneToFourReportTheFailureOnce() {
        install("com.netease.gl", 6500);
        install("com.netease.mkey", 40);
        final List<String> errors = new ArrayList<>();
        login(5, new ErrorCallback() {
            @Override public void onSuccess() { errors.add("success"); }
            @Override public void onCancel() { errors.add("cancel"); }
            @Override public void onError(int code, String info) { errors.add(code + ":" + info); }
        });
        // Type 5 is outside 1 to 4, so neither app is tried and error 6 is reported once.
        assertEquals(List.of("6:版本太低，请先升级"), errors);
        assertTrue(authorized.isEmpty());
    }

    @Test
    public void cancelEndsWithoutTryingTheOtherApp() {
        install("com.netease.gl", 6500);
        install("com.netease.mkey", 40);
        serve(GL, 8);
        serve(MKEY, 0);
        login(3, new Recorder());
        // Code 8 from the first app ends as cancel, and the second app is never asked.
        assertEquals(1, authorized.size());
        assertEquals(List.of("cancel"), events);
    }

    @Test
    public void failureOfFirstAppTriesTheNext() {
        install("com.netease.gl", 6500);
        install("com.netease.mkey", 40);
        serve(GL, 3);
        serve(MKEY, 0);
        login(3, new Recorder());
        // Code 3 from the first app makes the helper try the second, whose 0 ends in success.
        assertEquals(2, authorized.size());
        assertEquals(List.of("success"), events);
    }

    @Test
    public void tooOldAndUnbindableAppsEachReportTheirCode() {
        install("com.netease.gl", 6499);
        install("com.netease.mkey", 40);
        // The second app is installed and new enough, but its service cannot be bound.
        shadowOf(app).declareComponentUnbindable(MKEY);
        final List<AuthResult> results = new ArrayList<>();
        login(3, new GroupCallback() {
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onCancel() { events.add("cancel"); }
            @Override public void onGroupResult(List<AuthResult> all) { results.addAll(all); }
        });
        assertEquals(2, results.size());
        // The group callback gets one result per app, first app first: the version error 6 with
        // the first app's intent, then bind failure 4 marked isFail.
        assertEquals(6, results.get(0).errCode);
        assertEquals("网易大神版本太低，请先升级", results.get(0).errMsg);
        assertEquals(GL, results.get(0).intent.getComponent());
        assertEquals(4, results.get(1).errCode);
        assertTrue(results.get(1).isFail);
        // A group callback receives only the group list, not the success or cancel events.
        assertTrue(events.isEmpty());
    }

    @Test
    public void typeTwoUsesOnlyTheKeyApp() {
        install("com.netease.gl", 6500);
        install("com.netease.mkey", 39);
        // Type 2 tries only the second app, so its old version gives error 6 although the first
        // app is installed and new enough.
        login(2, new Recorder());
        assertEquals(List.of("6:手机将军令版本太低，请先升级"), events);
    }
}
