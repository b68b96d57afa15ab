/*
 * Shows the online-banking payment page and, when payment is triggered, passes the currently
 * selected online bank to an EbankSchemaHandler; if the selection is not an online bank, it
 * reports an SDK error to the pay controller instead. The handler is created on the first payment
 * attempt and kept in a field. While it exists, onResume asks it to query the order after
 * returning from a jump, and onDestroy unregisters its receiver; both steps are skipped if no
 * payment was attempted.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.EbankSchemaHandler;
import com.netease.epay.sdk.pay.model.HomeData;

public class EbankFragment extends BasePayFragment {

    /**
     * Stays null until payByEbank first sees an online bank as the selected chooser.
     */
    EbankSchemaHandler ebankController;

    public static EbankFragment newInstance() {
        EbankFragment fragment = new EbankFragment();

        return fragment;
    }

    @Override
    void payByEbank() {
        // Static selection shared across the pay screens; PaySelectorFragment.payWith writes it
        // after the server accepts a choice.
        IPayChooser chooser = PayConstants2.selectedChooser;
        if(chooser instanceof HomeData.EbankInfo.Ebank){
            HomeData.EbankInfo.Ebank ebank = (HomeData.EbankInfo.Ebank) chooser;
            // Built once per fragment from the bank selected at that moment; later calls reuse
            // this handler and the bank it was built with.
            if (ebankController == null) {
                ebankController = new EbankSchemaHandler(this, ebank);
            }
            ebankController.handleSchemaState(getContext());
        } else {
            // Any other chooser, null included, ends the flow with SDK_ERROR; if no "pay"
            // controller is registered, nothing happens.
            PayController controller = (PayController) ControllerRouter.getController("pay");
            if (controller != null) {
                BaseEvent event = new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR);
                controller.deal(event);
            }
        }
    }

    public EbankFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        payType = 5;
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ebankController != null) {
            ebankController.unregisterReceiver2(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ebankController != null) {
            // Runs on every resume once a handler exists, not only on the first return after a
            // payment attempt.
            ebankController.queryOrderAfterJump(getActivity());
        }
    }

}
