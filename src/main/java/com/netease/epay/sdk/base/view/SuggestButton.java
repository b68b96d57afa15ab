/*
 * Shows one suggested action as a single-line blue text button inside a dialog. setSuggestAction
 * sets the title and a click listener that first records a tracking event and then acts on
 * suggestAction.way. Depending on that value it closes the dialog, dials a number, opens an in-app
 * web page, opens an external link, or exits through BaseData.callExit. The close listener and the
 * home-URL flag must be set before a click to take part.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.datac.DATrackUtil;

/**
 * 建议操作文案按钮
 */
public class SuggestButton extends TextView {
    /**
     * When true, the in-app web page also gets the error code and description under the
     * shutdown-after-page extras.
     */
    private boolean isHomeUrl;
    private View.OnClickListener closeClick;

    /**
     * Is static and is handed the application context, so the delayed launch holds no reference to
     * the button or the dialog.
     */
    private static class StartActivityRunnable implements Runnable {
        private Context context;
        private Intent intent;

        StartActivityRunnable(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            context.startActivity(intent);
        }
    }

    public SuggestButton(Context context) {
        super(context);
        setTextColor(Color.parseColor("#007aff"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setCloseClick(View.OnClickListener closeClick) {
        this.closeClick = closeClick;
    }

    public void setIsHomeUrl(boolean homeUrl) {
        this.isHomeUrl = homeUrl;
    }

    /**
     * code and desc go to tracking, to the web page extras and to callExit. A way value matching
     * no case is only tracked.
     */
    public void setSuggestAction(@NonNull final DialogFragment dialogFragment, @NonNull final SuggestAction suggestAction,
                                 final String code, final String desc) {
        setText(suggestAction.title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DATrackUtil.trackSuggestActionOccur(suggestAction.way, code, desc);

                switch (suggestAction.way) {
                    // Runs the caller's close listener before dismissing. dismissAllowingStateLoss
                    // avoids an exception when the host's state is already saved.
                    case "route":
                        if (closeClick != null) {
                            closeClick.onClick(v);
                        }
                        dialogFragment.dismissAllowingStateLoss();
                        break;
                    case "cus_service":
                        if (!TextUtils.isEmpty(suggestAction.content)) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent intentContact = new Intent(Intent.ACTION_DIAL);
                            intentContact.setData(Uri.parse("tel:" + suggestAction.content));
                            getContext().startActivity(intentContact);
                        }
                        if (closeClick != null) {
                            closeClick.onClick(v);
                        }
                        dialogFragment.dismissAllowingStateLoss();
                        break;

                    // Nothing is started when content is empty, but the dialog is still dismissed.
                    // The close listener is not run in this case.
                    case "redirect_inner":
                        if (!TextUtils.isEmpty(suggestAction.content)) {
                            Intent i = new Intent(getContext(), WebViewActivity.class);
                            i.putExtra("url", suggestAction.content);
                            if (isHomeUrl) {
                                i.putExtra("epaysdk_shutdown_after_web_page_code", code);
                                i.putExtra("epaysdk_shutdown_after_web_page_desc", desc);
                            }
                            i.putExtra("epaysdk_quit_after_close_flag", suggestAction.quitAfterClose);
                            i.putExtra("epaysdk_hide_back_button_flag", suggestAction.hideBackButton);
                            i.putExtra("epaysdk_webivew_page_errorCode", code);
                            i.putExtra("epaysdk_webivew_page_errorDesc", desc);
                            getContext().startActivity(i);
                        }
                        dialogFragment.dismissAllowingStateLoss();
                        break;
                    case "redirect_outer":
                        String url = null;
                        // Uses subContent when the named package is installed and subContent is
                        // non-empty, and falls back to content otherwise. If both are empty, the
                        // intent gets an empty URI.
                        if (AppUtils.isPackageInstalled("com.netease.epay", getContext()) && !TextUtils.isEmpty(suggestAction.subContent)) {
                            url = suggestAction.subContent;
                        } else if (!TextUtils.isEmpty(suggestAction.content)) {
                            url = suggestAction.content;
                        }

                        Intent intentView = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
                        // NEW_TASK is required because the activity is later started from the
                        // application context rather than from an Activity.
                        intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no activity can handle the intent, nothing is launched, but the
                        // dialog is still dismissed and callExit still runs.
                        if (intentView.resolveActivity(getContext().getPackageManager()) != null) {
                            final Context context = getContext().getApplicationContext();
                            // The launch runs 500 ms later on the current thread's looper, after
                            // this same click has already dismissed the dialog and called
                            // callExit.
                            new Handler().postDelayed(new StartActivityRunnable(context, intentView), 500);
                        }

                        dialogFragment.dismissAllowingStateLoss();
                        BaseData.callExit(code, desc);
                        break;
                    // Exits without dismissing the dialog here.
                    case "quit":
                        BaseData.callExit(code, desc);
                        break;
                    case "close":
                        // Unlike the route case, this dismisses first, with a plain dismiss, and
                        // only then calls the close listener.
                        dialogFragment.dismiss();
                        if (closeClick != null) {
                            closeClick.onClick(v);
                        }
                        break;
                }
            }
        });
    }
}
