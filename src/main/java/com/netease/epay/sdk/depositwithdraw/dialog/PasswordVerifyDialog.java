/*
 * Bottom dialog for entering the short numeric payment password in a grid field with its own
 * number keyboard. On create it picks PasswordPresenter when CoreData.biz.type() is 2 and
 * ShortPwdPresenter for any other type. Once all grid cells are filled, the password goes to that
 * presenter, and the field is cleared on resume, on clearInput and after any result. A
 * forgot-password link reuses the base reset route.
 */
package com.netease.epay.sdk.depositwithdraw.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.base.view.gridpwd.NumKeyboardLayout;
import com.netease.epay.sdk.depositwithdraw.presenter.PasswordPresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.ShortPwdPresenter;
import com.netease.epay.sdk.depositwithdraw.ui.NepayShortPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.ShortPwdPage;
import com.netease.epay.sdk.wallet.R;

public class PasswordVerifyDialog extends BaseVerifyDialog implements View.OnClickListener, ShortPwdPage {

    private GridPasswordView passwordView;
    private NumKeyboardLayout keyboard;
    private NepayShortPwdFragment.ShortPwdCallback shortPwdPresenter;

    @Override
    public void clearInput() {
        super.clearInput();
        // passwordView is only set in onViewCreated, so calling this before the view exists throws
        // a NullPointerException.
        passwordView.clearPassword();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvForgetPwd) {
            openResetPwd();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The biz type is read once at creation, and the chosen presenter stays for the life of
        // this fragment.
        if (CoreData.biz.type() == 2) {
            shortPwdPresenter = new PasswordPresenter(this);
        } else {
            shortPwdPresenter = new ShortPwdPresenter(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears on every resume so that a half-typed or stale password is never resubmitted after
        // returning from another screen.
        passwordView.clearPassword();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyTitleBar.setBackgroundColor(Color.parseColor("#f0f0f0"));
        passwordView = view.findViewById(R.id.etPwd);
        passwordView.setOnPasswordChangedListener(new EpaySdkPasswordChangedListener() {
            @Override
            public void onPwdChanged(boolean isFull, String pwd) {
                // Only a full grid triggers submission, so partial input sends nothing.
                if (isFull) {
                    if (shortPwdPresenter != null) {
                        shortPwdPresenter.onShortPwdInput(pwd);
                    } else {
                        ToastUtil.show(getActivity(), "出错了");
                    }

                }

            }
        });
        keyboard = view.findViewById(R.id.keyboard);
        keyboard.bindInput(passwordView);
        view.findViewById(R.id.tvForgetPwd).setOnClickListener(this);
    }

    @NonNull
    @Override
    protected DialogConfig.ConfigBuilder createConfigBuilder() {
        return super.createConfigBuilder().setContentLayout(R.layout.epaysdk_kaola_frag_shortverify);
    }

    @Override
    public void clearOnResult(Boolean succeed) {
        // Clears on both success and failure; the succeed flag is not checked.
        passwordView.clearPassword();
    }

}
