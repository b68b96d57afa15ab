/*
 * Offers an available upgrade in a dialog that can't be cancelled, with a header from
 * UpgradeDialog.viewFactory. Its flow matches InstallDialog: onCreate builds the content holder,
 * wires the buttons, replays upgrade info given before creation and applies auto dismiss, which
 * hides the cancel button for forced updates. It also picks the confirm label from the current
 * network, read each time the info is bound or the dialog is created.
 */
package app.ui.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.util.NetworkUtils;

public class UpgradeDialog2 extends UpgradeDialog {
    private UpgradeContentHolder contentHolder;
    private UpgradeChecker.UpgradeInfo pendingInfo;

    public UpgradeDialog2(@NonNull Context context) {
        super(context);
    }

    /**
     * The network state is read only when this is called, so the label does not follow network
     * changes while the dialog is open.
     */
    private void updateConfirmText() {
        if (contentHolder.confirmButton != null) {
            //处于wifi连接或非移动网络时，展示立即体验，否则展示使用流量下载
            String text = NetworkUtils.isWifiConnected(getContext()) | !NetworkUtils.isMobileConnected(getContext()) ? "立即体验" : "使用流量下载";
            contentHolder.confirmButton.setText(text);
        }
    }


    public void setUpgradeInfo(UpgradeChecker.UpgradeInfo upgradeInfo) {
        if (contentHolder == null) {
            pendingInfo = upgradeInfo;
        } else {
            contentHolder.bind(upgradeInfo);
            // The label is refreshed here because binding can happen after onCreate.
            updateConfirmText();
        }
        // Runs even before onCreate; once the holder exists, onCreate's replay calls this again so
        // the cancel button matches the forced-update flag.
        setAutoDismiss(upgradeInfo.isForceUpdate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.base_dialog_upgrade);
        ViewGroup headerLayout = findViewById(IdRes.layout_header);
        headerLayout.addView(UpgradeDialog.viewFactory.createUpgradeHeader(getContext(), headerLayout));

        setCancelable(false); //强制不可取消

        if (!UpgradeDialog.isEnabled()) {
            ViewGroup mainLayout = findViewById(IdRes.layout_main);
            mainLayout.removeAllViews();
            contentHolder = UpgradeDialog.upgradeCallback.createUpgradeContent(getContext(), mainLayout);
            mainLayout.addView(contentHolder.rootView);
        } else {
            contentHolder = new UpgradeContentHolder(findViewById(IdRes.layout_main));
        }

        if (contentHolder.confirmButton != null) {
            contentHolder.confirmButton.setOnClickListener(this);
        }
        if (contentHolder.cancelButton != null) {
            contentHolder.cancelButton.setText("暂不更新");
            contentHolder.cancelButton.setOnClickListener(this);
        }

        // Sets the label before any info is bound, so it shows even when no info was given.
        updateConfirmText();
        if (pendingInfo != null) {
            setUpgradeInfo(pendingInfo);
        }
        setAutoDismiss(autoDismiss);
    }

    @Override
    public void setAutoDismiss(boolean autoDismiss) {
        super.setAutoDismiss(autoDismiss);
        if (contentHolder != null && contentHolder.cancelButton != null) {
            if (autoDismiss) {
                contentHolder.cancelButton.setVisibility(View.GONE);
            } else {
                contentHolder.cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
