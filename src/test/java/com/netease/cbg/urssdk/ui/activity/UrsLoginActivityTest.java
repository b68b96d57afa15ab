/*
 * Exercises the login screens end to end under Robolectric. open starts them the way the app does,
 * through UrsConfig.login, and the tests then click, type and navigate while reading the current
 * navigation destination. The callback turns each success, error or cancel into a string in
 * results, so a test can assert the exact sequence the screen reported. setUp fills the accepted
 * account-password pairs and resets the login type and operator config, and tearDown clears the
 * callback that login stored. The paths covered are mail and mobile password login, the type
 * chooser and its web page, one-tap login, saved accounts, deletion and an expired token.
 */
package com.netease.cbg.urssdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.velronex.yhp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import urs.sdk.lib.core.AccountStore;
import urs.sdk.lib.core.OperatorConfig;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.model.SavedAccount;

@RunWith(RobolectricTestRunner.class)
public class UrsLoginActivityTest {
    Application app;
    final List<String> results = new ArrayList<>();
    final UrsConfig.LoginCallback callback = new UrsConfig.LoginCallback() {
        // Records the user name and only whether a token is present, not its value.
        @Override public void onLoginSuccess(SavedAccount a) { results.add("ok " + a.username + " " + (a.token != null)); }
        @Override public void onLoginError(int code, String reason) { results.add("error " + code + " " + reason); }
        @Override public void onLoginCancel() { results.add("cancel"); }
    };
    Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        URSdk.ACCOUNTS.clear();
        URSdk.ACCOUNTS.put("tester@163.com", "Passw0rd");
        URSdk.ACCOUNTS.put("13800138000", "Passw0rd");
        // UrsConfig is one shared instance, so these settings are reset for each test; only the
        // one-tap test sets an operator config.
        UrsConfig.getInstance().loginType = 3;
        UrsConfig.getInstance().operatorConfig = null;
    }

    @After
    public void tearDown() {
        // login stored this callback on the shared config; clearing it lets a later test open the
        // screen with none.
        UrsConfig.getInstance().loginCallback = null;
    }

    /** Opens the screens as the app does, through UrsConfig.login, and starts the Intent it sent. */
    void open(String account, int type) {
        UrsConfig.getInstance().login(app, account, type, callback);
        // login starts the screen from the application, so the Intent is taken from the
        // application's shadow and built into a real activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(UrsLoginActivity.class, intent).setup().get();
        idle();
    }

    void idle() {
        // Runs posted main-thread work, such as navigation, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int screen() {
        return Navigation.findNavController(activity, R.id.urs_nav_host_fragment).getCurrentDestination().getId();
    }

    <T extends android.view.View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    @Test
    public void mailLoginSavesTheAccountAndFinishesOk() {
        open("tester@163.com", 1);
        // Type 1 with an account opens the mail form with the account already filled in.
        assertEquals(R.id.ursMailLoginFragment, screen());
        assertEquals("tester@163.com", ((EditText) view(R.id.et_user)).getText().toString());
        type(R.id.et_pwd, "Passw0rd");
        click(R.id.btn_login);
        assertEquals(List.of("ok tester@163.com true"), results);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The account is saved and found again under type 1.
        assertEquals("tester@163.com", AccountStore.getInstance(app).getAccounts(1).get(0).username);
    }

    @Test
    public void mailLoginChecksInputAndClearsAWrongPassword() {
        open("not-an-address", 1);
        type(R.id.et_pwd, "x");
        click(R.id.btn_login);
        // An address that is not a valid mail account is rejected on the spot with the
        // invalid-account toast.
        assertEquals("网易邮箱帐号非法", ShadowToast.getTextOfLatestToast());
        type(R.id.et_user, "tester@163.com");
        type(R.id.et_pwd, "wrong");
        click(R.id.btn_login);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password empties the password field and keeps the screen open, with no callback.
        assertEquals("", ((EditText) view(R.id.et_pwd)).getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void typeSelectLeadsToTheFormsAndBackCancels() {
        // With no account, type 0 and no saved accounts, the type chooser opens first.
        open(null, 0);
        assertEquals(R.id.ursLoginTypeSelectFragment, screen());
        click(R.id.btn_login_mobile);
        assertEquals(R.id.ursMobileLoginCheckFragment, screen());
        // Back from a form returns to the chooser instead of ending the login.
        activity.onBackPressed();
        idle();
        assertEquals(R.id.ursLoginTypeSelectFragment, screen());
        click(R.id.btn_login_urs);
        assertEquals(R.id.ursMailLoginFragment, screen());
        click(R.id.tv_forget);
        assertEquals(R.id.ursWebFragment, screen());
        assertEquals("https://reg.163.com/getpasswd/mobile/RetakePasswordByMobileClient2.do",
                shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        WebView web = view(R.id.web_view);
        // The WebView client handles an intent link that names a package and starts that package.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://open#Intent;scheme=ursapp;package=com.example.mail;end"));
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getPackage());
        // a page's intent link opens only what a browser may: no named screen of the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://open#Intent;scheme=ursapp;component=com.velronex.yhp/.activity.MainActivity;end"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The component named in the link is dropped and the browsable category is added, so only
        // activities that accept browser links can open it.
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        // By the end exactly one cancel, and no success or error, has reached the callback.
        assertEquals(List.of("cancel"), results);
    }

    @Test
    public void mobilePasswordLogin() {
        open("13800138000", 2);
        assertEquals(R.id.ursMobileLoginCheckFragment, screen());
        // Switches the mobile check screen to password login.
        click(R.id.tv_change_login_way);
        type(R.id.et_pwd, "Passw0rd");
        click(R.id.btn_login);
        assertEquals(List.of("ok 13800138000 true"), results);
        // A mobile login is stored as a MOBILE account under type 2.
        assertEquals(LoginOptions.AccountType.MOBILE, AccountStore.getInstance(app).getAccounts(2).get(0).accountType);
    }

    @Test
    public void oneTapLoginWithTheDevicesNumberOnceThePermissionIsGranted() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13800138000");
        // A SIM, a line number and an active mobile network are faked and an operator config is
        // set, after which the chooser's mobile button leads to one-tap login.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        UrsConfig.getInstance().operatorConfig = new OperatorConfig("key");
        open(null, 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Request code 1 with result 0, PERMISSION_GRANTED, is delivered after the shadow grants
        // the phone-state permission, as the system would do.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        idle();
        click(R.id.btn_login_mobile);
        assertEquals(R.id.ursMobileQuickPassFragment, screen());
        // The device number is shown masked, keeping its first three and last four digits.
        assertEquals("138****8000", ((TextView) view(R.id.text_mobile)).getText().toString());
        click(R.id.btn_login_mobile_quick);
        // One-tap login first requires the agreement box to be ticked.
        assertEquals("请阅读并勾选相关服务协议", ShadowToast.getTextOfLatestToast());
        click(R.id.layout_agreement);
        click(R.id.btn_login_mobile_quick);
        // The masked number is what the callback gets as the user name.
        assertEquals(List.of("ok 138****8000 true"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedAccountLogsInWithItsToken() {
        SavedAccount saved = new SavedAccount("tester@163.com", LoginOptions.AccountType.EMAIL);
        saved.token = URSAPI.login("tester@163.com").getToken();
        AccountStore.getInstance(app).save(saved);
        open(null, 0);
        // A saved account makes the account manager the first screen instead of the chooser.
        assertEquals(R.id.ursAccountManagerFragment, screen());
        ListView list = view(R.id.lv_accounts);
        // Tapping the first row logs in with the saved token, with no password asked.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(List.of("ok tester@163.com true"), results);
    }

    @Test
    public void deletingTheLastSavedAccountLogsItOutAndOpensLogin() {
        SavedAccount saved = new SavedAccount("tester@163.com", LoginOptions.AccountType.EMAIL);
        saved.token = URSAPI.login("tester@163.com").getToken();
        AccountStore.getInstance(app).save(saved);
        open(null, 0);
        click(R.id.urs_toolbar_right);
        ListView list = view(R.id.lv_accounts);
        // The row's view is built from the adapter to reach its delete button; clicking it raises
        // a confirm dialog whose positive button is then pressed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.urs_account_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AccountStore.getInstance(app).getAccounts(3).isEmpty());
        // Deleting also removes the account's token from URSdk.TOKENS, and with no accounts left
        // the chooser opens.
        assertFalse(URSdk.TOKENS.containsKey(saved.token));
        assertEquals(R.id.ursLoginTypeSelectFragment, screen());
    }

    @Test
    public void expiredTokenOffersTheMailForm() {
        SavedAccount saved = new SavedAccount("tester@163.com", LoginOptions.AccountType.EMAIL);
        // A token the test treats as expired: it was never obtained from URSAPI.login.
        saved.token = "gone";
        AccountStore.getInstance(app).save(saved);
        open(null, 0);
        ((ListView) view(R.id.lv_accounts)).performItemClick(null, 0, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog opens the mail form with the account's name filled in, and nothing
        // is reported to the callback.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.ursMailLoginFragment, screen());
        assertEquals("tester@163.com", ((EditText) view(R.id.et_user)).getText().toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void withoutCallbackTheScreenCloses() {
        // Started directly, without UrsConfig.login, the screen has no callback, so it finishes at
        // once and never shows the chooser's buttons.
        Activity closed = Robolectric.buildActivity(UrsLoginActivity.class, new Intent(app, UrsLoginActivity.class))
                .setup().get();
        assertTrue(closed.isFinishing());
        assertNull(closed.findViewById(R.id.btn_login_urs));
    }
}
