/*
 * Holds the views of the download dialog's content. The view-based constructor takes each one by
 * its IdRes id, and the other accepts views built by custom content.
 */
package app.ui.upgrade;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.cbgbase.adapter.BaseViewHolder;

import app.sdk.IdRes;

public class DownloadingViewHolder extends BaseViewHolder {
    public Button cancelButton;
    public ProgressBar progressBar;
    public Button confirmButton;
    public TextView progressText;
    public TextView progressPercentText;
    public TextView titleView;

    /**
     * Leaves cancelButton null, so custom content built this way has no cancel button;
     * DownloadingDialog checks each field for null before using it.
     */
    public DownloadingViewHolder(View itemView, ProgressBar progressBar, Button confirmButton, TextView progressText, TextView progressPercentText, TextView titleView) {
        super(itemView);
        this.progressBar = progressBar;
        this.confirmButton = confirmButton;
        this.progressText = progressText;
        this.progressPercentText = progressPercentText;
        this.titleView = titleView;
    }


    public DownloadingViewHolder(View itemView) {
        super(itemView);
        cancelButton = $(IdRes.btn_cancel);
        progressBar = $(IdRes.progress_bar);
        confirmButton = $(IdRes.btn_confirm);
        progressText = $(IdRes.tv_progress);
        progressPercentText = $(IdRes.tv_progress2);
        titleView = $(IdRes.tv_title);
    }

}
