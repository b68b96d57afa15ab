/*
 * Dialog that shows a failed payment's amount, the bank with its card tail, and the time, all read
 * from the arguments Bundle (keys amount, bank, cardNo, time). The finish button, the close icon
 * and cancelling the dialog all go through dismissWithResult. That method reports event "024072",
 * with the msg argument, to the pay controller and then dismisses the dialog.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

public class PayFailDialogFragment extends SdkFragment implements View.OnClickListener {

    public static PayFailDialogFragment newInstance(Bundle bundle) {
        PayFailDialogFragment fragment = new PayFailDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog is created, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.epaysdk_DialogTranslucent);
        // Cancellable, so back and outside taps reach onCancel and report the same result as the
        // buttons.
        setCancelable(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_fail, null);

        if (getArguments() != null) {
            TextView tvDiscount = view.findViewById(R.id.tv_pay_discount);
            tvDiscount.setText("¥" + getArguments().getString("amount"));
            TextView tvAccount = view.findViewById(R.id.tv_bank);
            tvAccount.setText(getArguments().getString("bank") + " 尾号" + getArguments().getString("cardNo"));
            TextView tvTime = view.findViewById(R.id.tv_time);
            tvTime.setText(getArguments().getString("time"));
        }


        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(this);

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel reports the result just like the buttons, so the controller is notified however
        // the dialog is closed.
        dismissWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish || v.getId() == R.id.iv_frag_close_c) {
            dismissWithResult();
        }
    }

    private void dismissWithResult() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            // Without arguments, the message sent is an empty string.
            BaseEvent event = new BaseEvent("024072", getArguments() != null ? getArguments().getString("msg") : "", getActivity());
            controller.deal(event);
        }
        // Allows dismissal even after the host's state has been saved, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }
}
