/*
 * Builds the two-button retry dialog. newInstance puts the message into the arguments and the
 * listener into a static slot. onCreateView reads both, labels the buttons from the listener, and
 * makes each click dismiss first and then call it.
 */
package com.netease.epay.brick.stface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes2;

/**
 * The retry dialog: the message, the tips for a better try (hold the phone up, move slowly, find
 * light) and two buttons; each button closes it and tells the listener.
 */
public class RetryFragment extends BaseDialogFragment {
    public interface RetryListener {
        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();
    }

    /** Static like OnlyMessageFragment's callback: not saved in the Bundle. */
    private static RetryListener pendingListener;

    public static RetryFragment newInstance(String msg, RetryListener listener) {
        // Only one listener is held at a time, so the latest newInstance decides it for every
        // RetryFragment whose view is built afterwards.
        pendingListener = listener;
        RetryFragment fragment = new RetryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MSG", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied to the root.
        View v = inflater.inflate(LayoutRes2.epaystface_frag_retry, null);
        // Copied to a local so the click handlers keep this listener even if a later newInstance
        // replaces the static one.
        final RetryListener listener = pendingListener;
        ((TextView) v.findViewById(IdRes.tvTitle)).setText(getArguments().getString("MSG"));
        Button left = v.findViewById(IdRes.btn_twobtnmsg_dialog_left);
        Button right = v.findViewById(IdRes.btn_twobtnmsg_dialog_right);
        // Without a listener the buttons keep the layout's text, and clicks only dismiss.
        if (listener != null) {
            left.setText(listener.getLeft());
            right.setText(listener.getRight());
        }
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss does not throw when the activity's state has already
                // been saved, as dismiss would.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.leftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.rightClick();
                }
            }
        });
        return v;
    }
}
