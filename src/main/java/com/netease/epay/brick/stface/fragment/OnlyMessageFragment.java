/*
 * Shows a non-cancelable dialog with one message and a single button, and reports back through a
 * callback. newInstance stores the code, message and button text in the arguments bundle, and
 * keeps the callback in a static field shared by all instances. onCreateView reads those arguments
 * into fields and fills in the views. A click dismisses the dialog and passes the saved code and
 * message to the callback once.
 */
package com.netease.epay.brick.stface.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.brick.stface.Colors;
import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes2;
import com.netease.epay.brick.stface.StringRes2;
import com.netease.epay.brick.stface.util.UiUtil;

public class OnlyMessageFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Static, so each call to newInstance replaces it. A click on any instance fires the callback
     * from the most recent newInstance call.
     */
    private static Callback pendingCallback;
    private String code;
    private String message;
    private String buttonText; //自定义按钮文字

    public static OnlyMessageFragment newInstance(String code, String message, String btnText, Callback callback) {
        // Overwrites any callback stored by an earlier newInstance call that has not been clicked
        // yet.
        pendingCallback = callback;

        OnlyMessageFragment fragment = new OnlyMessageFragment();
        Bundle bundle = new Bundle();
        // The keys "code", "MSG" and "BTN_TEXT" must match the ones read in onCreateView.
        bundle.putString("code", code);
        bundle.putString("MSG", message);
        bundle.putString("BTN_TEXT", btnText);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses the state-loss variant, so dismissing after the host has saved its state does not
        // throw.
        dismissAllowingStateLoss();

        // The callback is cleared after its first call, so a repeated click dismisses again
        // without calling it a second time.
        if (pendingCallback != null) {
            pendingCallback.callback(code, message);
            pendingCallback = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. BaseDialogFragment later sets this view's background and
        // theme.
        View v = inflater.inflate(LayoutRes2.epaystface_frag_onlymsg, null);

        Button btnConfirm = v.findViewById(IdRes.btn_onlymsg_confirm_c);
        btnConfirm.setOnClickListener(this);
        Bundle args = getArguments();
        // code and message are kept in fields here so that onClick can pass them to the callback.
        code = args.getString("code");
        message = args.getString("MSG");
        String btnText = args.getString("BTN_TEXT");
        // A null or empty button text falls back to the epaystface_known string.
        buttonText = TextUtils.isEmpty(btnText) ? getString(StringRes2.epaystface_known) : btnText;
        btnConfirm.setText(buttonText);
        TextView tvMessage = v.findViewById(IdRes.tv_onlymsg_msg);
        tvMessage.setText(message);
        UiUtil.applyTextColor(tvMessage, getResources().getColor(Colors.epaystface_link));
        return v;
    }

    /**
     * Receives the code and message that were given to newInstance, after the dialog has been
     * dismissed.
     */
    public interface Callback {
        void callback(String code, String message);
    }
}
