/*
 * Builds the header views that UpgradeDialog2 and InstallDialog add to their header area, one
 * method for each dialog.
 */
package app.ui.upgrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface UpgradeHeaderFactory {
    View createUpgradeHeader(Context context, ViewGroup parentView);
    View createInstallHeader(Context context, ViewGroup parentView);
}
