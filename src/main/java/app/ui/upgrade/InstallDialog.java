/*
 * Asks the user to install a downloaded upgrade in a dialog that the back key and outside taps
 * can't close. onCreate adds a header from UpgradeDialog.viewFactory, builds the content holder,
 * labels and wires the two buttons, then replays any upgrade info given before creation.
 * setUpgradeInfo binds the info and turns on auto dismiss for a forced update, which hides the
 * cancel button.
 */
package app.ui.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.sdk.IdRes;
import app.sdk.LayoutIds;

public class InstallDialog extends UpgradeDialog {
    private UpgradeContentHolder contentHolder;
    /**
     * Info passed before onCreate, held until the holder exists.
     */
    private UpgradeChecker.UpgradeInfo pendingInfo;

    public InstallDialog(@NonNull Context context) {
        super(context);
    }

    public void setUpgradeInfo(UpgradeChecker.UpgradeInfo upgradeInfo) {
        if (contentHolder == null) {
            pendingInfo = upgradeInfo;
        } else {
            contentHolder.bind(upgradeInfo);
        }
        // Runs even before onCreate; once the holder exists, onCreate's replay calls this again so
        // the cancel button matches the forced-update flag.
        setAutoDismiss(upgradeInfo.isForceUpdate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.base_dialog_upgrade_install);
        ViewGroup headerLayout = findViewById(IdRes.layout_header);
        headerLayout.addView(UpgradeDialog.viewFactory.createInstallHeader(getContext(), headerLayout));

        setCancelable(false); //强制不可取消

        if (!UpgradeDialog.isEnabled()) {
            ViewGroup mainLayout = findViewById(IdRes.layout_main);
            mainLayout.removeAllViews();
            contentHolder = UpgradeDialog.upgradeCallback.createDialogView(getContext(), mainLayout, autoDismiss);
            mainLayout.addView(contentHolder.rootView);
        } else {
            contentHolder = new UpgradeContentHolder(findViewById(IdRes.layout_main));
        }

        if (contentHolder.cancelButton != null) {
            contentHolder.cancelButton.setText("暂不安装");
            contentHolder.cancelButton.setOnClickListener(this);
        }
        if (contentHolder.confirmButton != null) {
            contentHolder.confirmButton.setOnClickListener(this);
            contentHolder.confirmButton.setText("马上安装");
        }
        if (pendingInfo != null) {
            setUpgradeInfo(pendingInfo);
        }
        // Reapplies the cancel button's visibility now that the holder is set.
        setAutoDismiss(autoDismiss);
    }

    @Override
    public void setAutoDismiss(boolean autoDismiss) {
        super.setAutoDismiss(autoDismiss);
        // A forced update (autoDismiss true) hides the cancel button, so the user can only
        // install.
        if (contentHolder != null && contentHolder.cancelButton != null) {
            if (autoDismiss) {
                contentHolder.cancelButton.setVisibility(View.GONE);
            } else {
                contentHolder.cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
