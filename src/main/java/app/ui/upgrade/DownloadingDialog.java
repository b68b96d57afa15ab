/*
 * Shows upgrade download progress in a dialog that can't be cancelled, and switches it to an
 * install prompt once the download finishes. onCreate picks the content holder, either from the
 * layout or from UpgradeDialog.upgradeCallback, and wires its buttons to the dialog's own click
 * handling. setProgress and setDownloaded then update that holder. setTotalSize must come before
 * setProgress for the size text to show. A downloaded flag set before onCreate is kept and applied
 * at the end of onCreate.
 */
package app.ui.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.sdk.IdRes;
import app.sdk.LayoutIds;

public class DownloadingDialog extends UpgradeDialog {
    private DownloadingViewHolder contentHolder;
    /**
     * Size in bytes. It is -1 until set, and any value of 0 or less leaves the size text blank.
     */
    private long totalSize = -1;
    private boolean isDownloaded;

    public DownloadingDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Reads contentHolder, which only onCreate assigns, so call this after the dialog is created.
     * Takes a percentage from 0 to 100.
     */
    public void setProgress(int progress) {
        if (contentHolder.progressBar != null) {
            contentHolder.progressBar.setProgress(progress);
            if (contentHolder.progressText != null) {
                if (totalSize > 0) {
                    // Converts bytes to megabytes; for example, progress 50 with totalSize
                    // 10485760 gives "5.0/10.0M".
                    contentHolder.progressText.setText(String.format("%.1f/%.1fM", progress / 100.0f * totalSize / (1024 * 1024f), totalSize * 1.0f / (1024 * 1024)));
                } else {
                    contentHolder.progressText.setText("");
                }
            }
            if (contentHolder.progressPercentText != null) {
                contentHolder.progressPercentText.setText(progress + "%");
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.base_dialog_upgrade_downloading);
        setCancelable(false);

        // When isEnabled is false, the layout's main area is emptied and given the callback's view
        // instead, with its padding cleared so that view fills it.
        if (!UpgradeDialog.isEnabled()) {
            ViewGroup mainLayout = findViewById(IdRes.layout_main);
            mainLayout.removeAllViews();
            contentHolder = UpgradeDialog.upgradeCallback.createDownloadContent(getContext(), mainLayout);
            mainLayout.setPadding(0, 0, 0, 0);
            mainLayout.addView(contentHolder.rootView);
        } else {
            contentHolder = new DownloadingViewHolder(findViewById(IdRes.layout_main));
        }

        if (contentHolder.cancelButton != null) {
            contentHolder.cancelButton.setOnClickListener(this);
        }
        if (contentHolder.confirmButton != null) {
            contentHolder.confirmButton.setOnClickListener(this);
            contentHolder.confirmButton.setText("安装");
        }
        // Applies a flag that was set before the holder existed.
        setDownloaded(isDownloaded);
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        // Before onCreate only the flag is stored; the button and title change only when both
        // views exist.
        if (contentHolder != null && contentHolder.confirmButton != null && contentHolder.titleView != null) {
            if (this.isDownloaded) {
                // Fills the bar and shows the full size as downloaded.
                setProgress(100);
                contentHolder.confirmButton.setEnabled(true);
                contentHolder.titleView.setText("下载完成，点击进行安装");
            } else {
                contentHolder.confirmButton.setEnabled(false);
                contentHolder.titleView.setText("下载中，请等待");
            }
        }
    }

}
