/*
 * Declares builders of custom content for the upgrade, install and download dialogs, each
 * returning the holder type that dialog fills; the install builder also receives the auto-dismiss
 * flag.
 */
package app.ui.upgrade;

import android.content.Context;
import android.view.ViewGroup;

public interface UpgradeViewFactory {
    UpgradeContentHolder createUpgradeContent(Context context, final ViewGroup parentView);

    UpgradeContentHolder createDialogView(Context context, final ViewGroup parentView, Boolean autoDismiss);

    DownloadingViewHolder createDownloadContent(Context context, final ViewGroup parentView);
}
