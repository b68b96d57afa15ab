/*
 * Holds and fills the version, description, size and button views of an upgrade dialog's content.
 * The view-based constructor finds them by IdRes id in the standard layout; the other takes views
 * from custom content and turns off the description heading. bind writes an UpgradeInfo into
 * whichever of the views are non-null.
 */
package app.ui.upgrade;

import android.view.View;
import android.widget.TextView;

import com.netease.cbgbase.adapter.BaseViewHolder;

import app.sdk.IdRes;

/**
 * 升级的惯用布局
 */
public class UpgradeContentHolder extends BaseViewHolder {
    public TextView versionText;
    public TextView descText;
    public TextView sizeText;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * When true, bind puts the "更新内容:" heading line before the description; the custom-view
     * constructor sets it to false.
     */
    public boolean hasDescription = true;

    public UpgradeContentHolder(View itemView, TextView titleText, TextView versionText, TextView descTv, TextView sizeText, TextView confirmButton, TextView cancelButton) {
        super(itemView);
        this.hasDescription = false;
        this.versionText = versionText;
        this.descText = descTv;
        this.sizeText = sizeText;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    public UpgradeContentHolder(View itemView) {
        super(itemView);
        TextView titleText = $(IdRes.tv_title);
        versionText = $(IdRes.tv_version_name);
        sizeText = $(IdRes.tv_package_size);
        descText = $(IdRes.tv_desc);
        confirmButton = $(IdRes.btn_confirm);
        cancelButton = $(IdRes.btn_cancel);
    }

    public void bind(UpgradeChecker.UpgradeInfo upgradeInfo) {
        if (versionText != null) versionText.setText(String.format("版本号:%s", upgradeInfo.versionName));
        if (descText != null)
            descText.setText(String.format(hasDescription ? "更新内容:\n%s" : "%s", upgradeInfo.description));
        if (sizeText != null) {
            long byteSize = upgradeInfo.byteSize;
            if (byteSize > 0) {
                // For example, byteSize 5242880 gives "更新包体积:5.0M"; a size of 0 or less clears the
                // text.
                sizeText.setText(String.format("更新包体积:%.1fM", byteSize * 1.0f / (1024 * 1024)));
            } else {
                sizeText.setText("");
            }
        }
    }
}
