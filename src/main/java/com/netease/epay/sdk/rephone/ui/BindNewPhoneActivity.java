/*
 * Collects the new phone number. The activity is started with a uuid and finishes at once if that
 * uuid is missing or empty; otherwise it shows a phone field tied to the OK button through
 * EditBindButtonUtil. Tapping OK passes the space-free number and the uuid to
 * BindNewPhonePresenter.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.rephone.presenter.BindNewPhonePresenter;
import com.netease.epay.sdk.wallet.R;

public class BindNewPhoneActivity extends VerifyPhoneBaseActivity<BindNewPhonePresenter> implements View.OnClickListener {
    /**
     * Token from ChooseChangePhonePresenter's session. It is required, and onCreateSdkActivity
     * checks it before any view is wired.
     */
    String uuid;
    private ContentWithSpaceEditText phoneEdit;
    private Button okButton;

    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, BindNewPhoneActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    private void initViews() {
        phoneEdit = (ContentWithSpaceEditText) findViewById(R.id.epaysdk_etPhone);
        okButton = (Button) findViewById(R.id.epaysdk_btnOk);
        okButton.setOnClickListener(this);

        new EditBindButtonUtil(okButton).addEditText(phoneEdit);
        LogicUtil.showSoftInput(phoneEdit);
    }

    @Override
    public void onClick(View v) {
        // getTextWithoutSpace strips the spaces the field displays, so the presenter receives the
        // number without them.
        String phone = phoneEdit.getTextWithoutSpace();

        presenter.validateBusinessPermission(phone, uuid);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_bind_new_phone);
        uuid = getIntent().getStringExtra("uuid");
        // The layout is already set at this point, but initViews is skipped, so no views are wired
        // when the activity finishes.
        if (TextUtils.isEmpty(uuid)) {
            finish();
            return;
        }

        initViews();
    }
}
