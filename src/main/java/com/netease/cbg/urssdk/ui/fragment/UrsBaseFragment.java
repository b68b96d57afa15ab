/*
 * Shared base for the login screens. Once the view exists it keeps the root view, builds a loading
 * dialog the user cannot cancel, falls back to the global config and wires an optional toolbar
 * whose navigation icon goes back. Subclasses must call super.onViewCreated before they use
 * toolbarHolder, config or loadingDialog, because all three are set there. Loading is tracked by a
 * request id: each showLoading call stamps a fresh UUID, and a timed hide fires only if no newer
 * show or hide has replaced that id.
 */
package com.netease.cbg.urssdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import urs.sdk.lib.core.DialogUtils;
import urs.sdk.lib.core.UrsConfig;
import urs.sdk.lib.core.UrsViewIds;
import urs.sdk.lib.core.ui.ToolbarHolder;

import util.LoadingDialogUtils;
import util.MessageToast;

import java.util.UUID;

public class UrsBaseFragment extends Fragment {

    protected View rootView;
    protected ToolbarHolder toolbarHolder;
    protected ToolbarHolder titleBar;
    /**
     * Bound to the main looper, so delayed hide callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Token of the latest showLoading call; hideLoading sets it to empty, which makes any pending
     * timed hide do nothing.
     */
    protected String requestId;
    protected Dialog loadingDialog;
    /**
     * Filled from the shared UrsConfig instance in onViewCreated unless a subclass set it earlier.
     */
    protected UrsConfig config;

    /**
     * Reads loadingDialog, which stays null until onViewCreated has run.
     */
    protected void showMessage(CharSequence message) {
        LoadingDialogUtils.setMessage(loadingDialog, message);
    }


    /**
     * Returns null before onViewCreated has stored the root view, instead of throwing.
     */
    public final @Nullable View findViewById(@IdRes int id) {
        if (this.rootView == null) {
            return null;
        } else {
            return this.rootView.findViewById(id);
        }
    }

    protected void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    protected void hideLoading() {
        try {
            // Clearing the id first means any timer still pending from showLoading sees a mismatch
            // and skips its hide.
            requestId = "";
            if (loadingDialog == null) {
                return;
            }
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLoadingIndefinitely() {
        // A negative timeout skips the delayed hide, so the dialog stays up until hideLoading is
        // called.
        showLoading(-1);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        loadingDialog = LoadingDialogUtils.createDialog(getContext());
        // Not cancelable, so only hideLoading or a timeout dismisses it.
        loadingDialog.setCancelable(false);
        if (config == null) {
            this.config = UrsConfig.getInstance();
        }
        // The toolbar is optional; a layout without toolbar_layout leaves toolbarHolder and
        // titleBar null.
        if (findViewById(UrsViewIds.toolbar_layout) != null) {
            toolbarHolder = new ToolbarHolder(findViewById(UrsViewIds.toolbar_layout));
            titleBar = toolbarHolder;
            toolbarHolder.navIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
            toolbarHolder.navIcon.setImageResource(config.getToolbarIconRes());
        }
    }

    protected void showLoading(long timeoutInMilliseconds) {
        try {
            // Example: showLoading(10000) followed 3 s later by showLoading(10000). At 10 s the
            // first timer compares its old id with the newer one, finds no match and leaves the
            // dialog up until the second timer fires at 13 s.
            requestId = UUID.randomUUID().toString();
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Local copy so the timer can tell whether this call is still the latest one.
            String currentID = requestId;
            if (timeoutInMilliseconds > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(currentID, requestId)) {
                            hideLoading();
                        }
                    }
                }, timeoutInMilliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a toast when useToast is true, otherwise a dialog on the host activity.
     */
    protected void showTip(String message, boolean useToast) {
        if (useToast) {
            MessageToast.show(getContext(), message);
        } else {
            DialogUtils.showDialog(getActivity(), message);
        }
    }



    protected void finishWithResult(boolean success) {
        Activity activity = getActivity();
        // Returns when the fragment is detached or the activity is already finishing, so a second
        // call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // On failure no result code is set here before finishing.
        if (success) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    /**
     * action is a navigation action id; the title and URL travel as the key_title and key_url
     * arguments.
     */
    protected void navigateToWeb(String url, String title, int action) {
        Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putString("key_url", url);
        NavHostFragment.findNavController(this)
                .navigate(action, args);
    }
}
