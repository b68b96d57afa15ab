package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** A message with one button; the callback, when given, gets (code, message) after the tap. */
public class OnlyMessageFragment extends SdkFragment {
    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }

    private IOnlyMessageCallback callback;

    public static OnlyMessageFragment getInstance(String msg) {
        return getInstance(null, msg, null);
    }

    public static OnlyMessageFragment getInstance(String code, String msg, IOnlyMessageCallback callback) {
        return newInstance(code, msg, null, callback);
    }

    /** button: the text of its one button (null: OK). */
    public static OnlyMessageFragment newInstance(String code, String msg, String button, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("msg", msg);
        args.putString("button", button);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getString("msg"))
                .setPositiveButton(requireArguments().getString("button", getString(android.R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback(requireArguments().getString("code"), requireArguments().getString("msg"));
                        }
                    }
                }).create();
    }
}
