/*
 * Shows a drop-down popup under an anchor view listing a withdraw amount, an inspect amount and
 * optional explanation text, with values collected by the nested Builder. The PopupWindow is
 * inflated, measured and configured on the first show. Later calls reuse it until the context
 * changes, so the Builder values and xOffset are fixed at that time.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.netease.epay.sdk.base.util.LogicUtil;

public class CbgExplainPopup {

    private PopupWindow popupWindow;
    private int xOffset;
    private int yOffset;
    private Builder builder;

    public CbgExplainPopup(Builder builder) {
        this.builder = builder;
    }

    public void show(Context context, View view) {
        // Comparing the content view's context with the caller's avoids showing a view inflated
        // for another context; the old window is dropped and rebuilt below.
        if (popupWindow != null && popupWindow.getContentView().getContext() != context) {
            // 上下文已变化，需要重新inflate
            popupWindow = null;
        }
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.epaysdk_view_cbg_explain, null);
            TextView tvWithdrawAmount = contentView.findViewById(R.id.tvWithdrawAmount);
            tvWithdrawAmount.setText("¥" + LogicUtil.getBigDecimalFromString(builder.withdrawAmount).toString());
            TextView tvInspectAmount = contentView.findViewById(R.id.tvInspectAmount);
            tvInspectAmount.setText("¥" + LogicUtil.getBigDecimalFromString(builder.inspectAmount).toString());
            // tvExplain is made visible and filled only for a non-empty explain; otherwise it
            // keeps the visibility set in the layout.
            if (!TextUtils.isEmpty(builder.explain)) {
                contentView.findViewById(R.id.tvExplain).setVisibility(View.VISIBLE);
                TextView tvExplain = contentView.findViewById(R.id.tvExplain);
                tvExplain.setText(builder.explain);
            }

            // 算出内容的大小，为showAsDropDown()方法定xOffset服务
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // 低版本上显式设置WRAP_CONTENT布局参数后再测量
            if (Build.VERSION.SDK_INT < 19) {
                contentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            }
            contentView.measure(spec, spec);
            final int contentWidth = contentView.getMeasuredWidth();
            // Shifts the popup left by 30% of its measured width; for example, a width of 200 px
            // gives an xOffset of -60. yOffset is never assigned, so it stays 0.
            xOffset = (int) (-contentWidth * 0.3);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A non-null, fully transparent background is set together with outside touch so that
            // tapping outside dismisses the popup; older Android versions ignore outside touches
            // without a background.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        PopupWindowCompat.showAsDropDown(popupWindow, view, xOffset, yOffset, Gravity.BOTTOM);
    }

    /**
     * Setters return the builder for chaining. build hands over the builder itself rather than a
     * copy, so setter calls made later are seen if the popup is rebuilt for a new context.
     */
    public static class Builder {
        private String withdrawAmount;
        private String inspectAmount;
        private String explain;

        public Builder setWithdrawAmount(String withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
            return this;
        }

        public Builder setInspectAmount(String inspectAmount) {
            this.inspectAmount = inspectAmount;
            return this;
        }

        public Builder setExplain(String explain) {
            this.explain = explain;
            return this;
        }

        public CbgExplainPopup build() {
            return new CbgExplainPopup(this);
        }
    }
}
