/*
 * Hosts the login navigation graph and picks its first screen from the launch intent and the saved
 * accounts. onCreate inflates the layout that holds the nav host, then reads the intent extras and
 * the shared UrsConfig. If no login callback is registered, the activity finishes before any graph
 * is set. Otherwise the start destination is a prefilled mail or mobile screen, the account
 * manager when saved accounts exist, or a fresh login screen. Back presses cancel the login
 * through UrsConfig, and a granted phone-state permission is announced by local broadcast.
 */
package com.netease.cbg.urssdk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.UrsNoFactoryDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import urs.sdk.lib.core.AccountStore;
import app.util.PermissionUtils;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsLayoutIds;
import urs.sdk.lib.core.UrsNavigationIds;
import urs.sdk.lib.core.UrsViewIds;

public class UrsLoginActivity extends AppCompatActivity {
    /**
     * Account to prefill; when it is empty or null, the start screen is chosen from the saved
     * accounts instead.
     */
    private String loginAccount = null;
    /**
     * 1 selects the mail screen and 2 the mobile check screen; 1 is also the default when the
     * extra is absent.
     */
    private int loginAccountType = 1;
    private UrsConfig loginManager;
    private AppCompatDelegate delegate = null;

    private void loadIntentArgs() {
        loginManager = UrsConfig.getInstance();
        // With no login callback registered the activity finishes here, and onCreate then skips
        // graph setup by checking isFinishing.
        if (loginManager.loginCallback == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        loginAccount = intent.getStringExtra("key_to_login_account");
        loginAccountType = intent.getIntExtra("key_to_login_account_type", 1);
    }

    private void setupNavGraph() {
        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(UrsViewIds.urs_nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        NavGraph navGraph = navController.getNavInflater().inflate(UrsNavigationIds.urs_nav_graph);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(loginAccount)) {
            boolean isEmail = loginAccountType == 1;
            if (isEmail) {
                navGraph.setStartDestination(UrsViewIds.ursMailLoginFragment);
                bundle.putString("key_urs_default", loginAccount);
            } else {
                if (loginAccountType == 2) {
                    bundle.putString("key_phone_number_default", loginAccount);
                    navGraph.setStartDestination(UrsViewIds.ursMobileLoginCheckFragment);
                } else {
                    // Any type other than 1 or 2 with a non-empty account throws here, and the
                    // exception propagates out of onCreate.
                    throw new IllegalArgumentException("wrong login type fro account:mToLoginAccountType="
                            + loginAccountType);
                }
            }

        } else {
            // With no account given, the count of accounts stored for the configured login type
            // decides the screen. For example, zero accounts with login type 3 opens the type
            // selector, zero accounts with any other type opens mail login, and one or more opens
            // the account manager.
            int size = AccountStore.getInstance(this).getAccounts(loginManager.getLoginType()).size();

            if (size == 0) {
                boolean selectType = (loginManager.getLoginType() == 3);
                navGraph.setStartDestination(selectType ? UrsViewIds.ursLoginTypeSelectFragment : UrsViewIds.ursMailLoginFragment);
            } else {
                navGraph.setStartDestination(UrsViewIds.ursAccountManagerFragment);
            }
        }

        // The bundle becomes the start destination's arguments; it is empty when the start screen
        // was chosen from the saved accounts.
        navController.setGraph(navGraph, bundle);
    }

    /**
     * The delegate is built once and reused for every later call.
     */
    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // AppCompat asks for the delegate in attachBaseContext, before the window exists; the
            // delegate then takes the activity's window when it first needs it.
            delegate = new UrsNoFactoryDelegate(this, getBaseContext() == null ? null : getWindow(), this);
        }
        return delegate;
    }

    @Override
    public void onBackPressed() {
        UrsConfig.getInstance().cancelLogin();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state is not passed up, so fragments are not restored from it and setupNavGraph
        // builds the graph afresh.
        super.onCreate(null);
        // The layout must be set first, since setupNavGraph looks up the nav host fragment in it.
        setContentView(UrsLayoutIds.urs_activity_urs_login);
        loadIntentArgs();
        if (isFinishing()) return;
        setupNavGraph();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 counts only when READ_PHONE_STATE is actually held afterwards;
        // grantResults are not read.
        boolean granted = (1 == requestCode)
                && (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE));
        if (granted) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("INTENT_PHONE_STATE_PERMISSION_AGREED"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, UrsViewIds.urs_nav_host_fragment);
        return navController.navigateUp();
    }


}
