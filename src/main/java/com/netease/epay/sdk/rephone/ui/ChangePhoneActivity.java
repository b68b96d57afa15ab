/*
 * Shows up to two verification methods from the precheck list and starts the one the user picks.
 * The list arrives as a parcelable extra. Each of the first two entries is stored as the tag of
 * its line view, and a line becomes visible only if its check type maps to a known string. A click
 * reads the tag back and passes its check type to ChooseChangePhonePresenter. A single
 * password-plus-SMS entry also reveals a not-available link whose tap shows a warning dialog, and
 * pressing back reports a user abort event.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.rephone.model.QueryBizPrecheck;
import com.netease.epay.sdk.rephone.presenter.ChooseChangePhonePresenter;
import com.netease.epay.sdk.wallet.R;

import java.util.ArrayList;

public class ChangePhoneActivity extends VerifyPhoneBaseActivity<ChooseChangePhonePresenter> implements View.OnClickListener {
    /**
     * Fixed at two slots, so entries beyond the second in the precheck list are never shown.
     */
    private TextView[] lineViews = new TextView[2];
    private View tipsView;
    private View notAvailableView;
    /**
     * Set from the intent in onCreateSdkActivity; it is non-null and non-empty whenever initViews
     * runs.
     */
    public ArrayList<QueryBizPrecheck.PreCheck> preChecks;

    public static void start(Context context, ArrayList<QueryBizPrecheck.PreCheck> checkTypes) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putParcelableArrayListExtra("changeNumberType", checkTypes);
        context.startActivity(intent);
    }

    /**
     * Only the two password-plus-SMS types reveal the link; face recognition leaves its visibility
     * as the layout set it.
     */
    private void showNotAvailableIfNeeded(String checkType) {
        if (TextUtils.equals("PAY_PASSWORD&MOBILE_SMS", checkType) || TextUtils.equals("SHORT_PAY_PASSWORD&MOBILE_SMS", checkType)) {
            notAvailableView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        lineViews[0] = (TextView) findViewById(R.id.epaysdk_line_1);
        lineViews[1] = (TextView) findViewById(R.id.epaysdk_line_2);
        tipsView = findViewById(R.id.epaysdk_changePhone_tvTips);
        notAvailableView = findViewById(R.id.epaysdk_changePhone_tvNotAvailable);

        int len = preChecks.size();
        for (int i = 0; i < Math.min(lineViews.length, len); i++) {
            bindLineView(preChecks.get(i), lineViews[i]);
        }

        // The not-available check runs only when exactly one method is offered.
        if (preChecks.size() == 1) {
            showNotAvailableIfNeeded(preChecks.get(0).checkType);
        }
    }

    private void bindListeners() {
        // Listeners are bound after initViews, so the line tags are already set before any click
        // can arrive.
        lineViews[0].setOnClickListener(this);
        lineViews[1].setOnClickListener(this);
        tipsView.setOnClickListener(this);
        notAvailableView.setOnClickListener(this);
    }

    @Override
    public void back(View view) {
        super.back(view);
        // The base back behaviour runs first, then the user abort code is reported.
        dealEvent(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.epaysdk_line_1) {
            onCheckTypeClicked(v);
        } else if (id == R.id.epaysdk_line_2) {
            onCheckTypeClicked(v);
        } else if (id == R.id.epaysdk_changePhone_tvNotAvailable) {
            // Ends with code -100 and a user-exit message shown in a warning dialog.
            showWarnDialog("-100", "用户手动退出该业务");
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_change_number);
        preChecks = getIntent().getParcelableArrayListExtra("changeNumberType");

        // A null or empty list shows a -101 warning dialog and skips both view setup and listener
        // binding.
        if (preChecks == null || preChecks.isEmpty()) {
            showWarnDialog("-101", "SDK内部出现错误退出");
            return;
        }

        initViews();
        bindListeners();
    }

    private void onCheckTypeClicked(View v) {
        Object tag = v.getTag();
        // A line without a PreCheck tag, such as the second line when the list has one entry, does
        // nothing on click.
        if (tag instanceof QueryBizPrecheck.PreCheck) {
            QueryBizPrecheck.PreCheck check = (QueryBizPrecheck.PreCheck) tag;
            presenter.startVerify(check.checkType);
        }
    }

    private void bindLineView(QueryBizPrecheck.PreCheck check, TextView lineView) {
        lineView.setTag(check);
        int tipText = getCheckTypeText(check.checkType);
        // -1 is the sentinel for an unknown type. The line then keeps the visibility and text from
        // its layout, but it still carries the tag.
        if (tipText != -1) {
            lineView.setVisibility(View.VISIBLE);
            lineView.setText(tipText);
        }
    }

    @StringRes
    private int getCheckTypeText(String afterVerifyType) {
        if (TextUtils.equals(afterVerifyType, "SHORT_PAY_PASSWORD&MOBILE_SMS")
                || TextUtils.equals(afterVerifyType, "PAY_PASSWORD&MOBILE_SMS")) {
            return R.string.epaysdk_password_phone_pay_and_code;
        } else if (TextUtils.equals(afterVerifyType, "FACE_RECOGNITION")) {
            return R.string.epaysdk_password_phone_face;
        }
        return -1;
    }
}
