/*
 * Base for the verification dialogs in this flow: password, SMS code and token. On attach it
 * creates a PayPresenter with the dialog as its view, and dispatchResult passes a response JSON to
 * that presenter's requestPay. It also records a tracking event on create, sets up the shared
 * title bar with a close icon, and offers a reset-password route that relaunches the flow on
 * success.
 */
package com.netease.epay.sdk.depositwithdraw.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_kl.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.presenter.PayPresenter;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.PayFragmentView;
import com.netease.epay.sdk.depositwithdraw.ui.PayContract.ValidateListener;
import com.netease.epay.sdk.wallet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseVerifyDialog extends BaseBottomDialog implements PayFragmentView {

    protected FragmentTitleBar verifyTitleBar;
    private ValidateListener presenter;

    public void showDialog(FragmentActivity activity) {
        // Uses the concrete class name as the fragment tag, so each dialog subclass gets its own
        // tag.
        show(activity.getSupportFragmentManager(), this.getClass().getName());
    }

    protected void openResetPwd() {
        // Routes to the reset-password controller. On success it finishes the current activity and
        // launches DWTransparentActivity again, starting the deposit/withdraw screens over.
        ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                if (controllerResult.isSuccess) {
                    getActivity().finish();
                    DWTransparentActivity.launch(getActivity(), null);
                }
            }
        });
    }

    /**
     * Empty hook. Subclasses override it to clear their own input field.
     */
    public void clearInput() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, so a dispatchResult before attach finds it null and only shows an
        // error toast.
        presenter = new PayPresenter(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> args = new HashMap<>();
        // Tags the tracking event with the current DWData.validateType so the three verify dialogs
        // can be told apart.
        args.put("state", DWData.validateType);
        DATrackUtil.trackEvent("final", "vertify", "vertify_page", args);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the same titlebar view as the base titleBar field. The default title is the
        // long-password hint, and subclasses may overwrite it.
        verifyTitleBar = view.findViewById(R.id.titlebar);
        verifyTitleBar.setTitle(getString(R.string.klpbase_long_pwd_input_hint));
        verifyTitleBar.getIcon(1).setRightDrawable(R.drawable.klpbase_icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @NonNull
    @Override
    protected DialogConfig.ConfigBuilder createConfigBuilder() {
        // getActivity is safe here because the base onCreate calls this after the fragment is
        // attached.
        return super.createConfigBuilder().setBackgroundColor(getActivity().getResources().getColor(R.color.epaysdk_common_bg_kaola));
    }

    public void dispatchResult(JSONObject response) {
        if (presenter != null) {
            presenter.requestPay(response);
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }
}
