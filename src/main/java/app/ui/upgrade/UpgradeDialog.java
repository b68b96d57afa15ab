/*
 * Shows an upgrade prompt dialog in the upgrade theme, sets its width to 85 percent of the screen
 * each time content is set, and routes cancel and confirm button clicks to optional listeners.
 * Static fields hold a global enabled flag, a header factory that inflates the upgrade and install
 * header layouts, and an assignable UpgradeViewFactory, all shared by every instance. onClick
 * reads the listeners at click time, so they must be set before the buttons are pressed.
 */
package app.ui.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.StyleRes;
import app.ui.dialog.BaseDialog;
import app.util.DialogUtils2;
import app.util.ScreenUtils;

public class UpgradeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Class-wide, so setUpgradeCallback replaces it for every dialog.
     */
    protected static UpgradeViewFactory upgradeCallback;
    /**
     * Process-wide switch, true until setEnabled(false); this class only stores and reports it.
     */
    private static boolean enabled = true;
    protected boolean autoDismiss;
    protected View.OnClickListener confirmListener;
    protected View.OnClickListener cancelListener;

    public UpgradeDialog(@NonNull Context context) {
        super(context, StyleRes.base_UpgradeDialogTheme);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        UpgradeDialog.enabled = enabled;
    }

    /**
     * Default header factory; inflating with attachToRoot false returns the new header without
     * adding it to parent, so the caller must add it.
     */
    protected static UpgradeHeaderFactory viewFactory = new UpgradeHeaderFactory() {
        @Override
        public View createUpgradeHeader(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(LayoutIds.base_dialog_upgrade_header, parent, false);
        }

        @Override
        public View createInstallHeader(Context context, ViewGroup parent) {
            return LayoutInflater.from(context)
                .inflate(LayoutIds.base_dialog_upgrade_install_header, parent, false);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses before notifying its listener, while confirm leaves the dialog open and
        // only calls its listener.
        if (id == IdRes.btn_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (id == IdRes.btn_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // On a 1080-pixel-wide screen this gives (int) 918.0 = 918 pixels; every setContentView
        // overload reapplies the same width.
        int screenWidth = ScreenUtils.getWidth(getContext());
        // 设置dialog width
        DialogUtils2.setWidth(this, (int) (screenWidth * 0.85));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        DialogUtils2.setWidth(this, (int) (ScreenUtils.getWidth(getContext()) * 0.85));
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        DialogUtils2.setWidth(this, (int) (ScreenUtils.getWidth(getContext()) * 0.85));
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public static void setUpgradeCallback(UpgradeViewFactory upgradeCallback) {
        UpgradeDialog.upgradeCallback = upgradeCallback;
    }
}
