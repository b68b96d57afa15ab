/*
 * Binds a shared pay home layout to the running payment's static data. payType is package-private
 * and starts at 0, which makes the pay button do nothing until it is set.
 */
package com.netease.epay.sdk.pay.ui;

import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.R;

/**
 * A pay home of the cashier beside its card home, shown over PayingActivity: the order's amount,
 * the way of paying chosen (tapping it opens the chooser) and the pay button, which pays the way of
 * the home's payType (5: an e-bank, payByEbank). Closing it closes the cashier (the user's abort).
 */
public class BasePayFragment extends SdkFragment {
    int payType;

    void initView(View view) {
        // Not cancelable, so the user can leave only through the close button, which finishes the
        // host activity.
        setCancelable(false);
        ((TextView) view.findViewById(R.id.tvPayAmount)).setText("¥" + LogicUtil.getBigDecimalFromString(PayConstants2.orderAmount));
        TextView chooser = view.findViewById(R.id.tvPayCard);
        // PayConstants2.selectedChooser must be set before the view is built, because a null
        // chooser throws here.
        chooser.setText(PayConstants2.selectedChooser.getTitle());
        chooser.setOnClickListener(v -> PaySelectorFragment.requestMarketing(getActivity()));
        // Only payType 5 is acted on; any other value leaves the tap without effect.
        view.findViewById(R.id.btnPay).setOnClickListener(v -> {
            if (payType == 5) {
                payByEbank();
            }
        });
        view.findViewById(R.id.ivPayClose).setOnClickListener(v -> getActivity().finish());
    }

    void payByEbank() {
    }
}
