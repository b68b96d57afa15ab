/*
 * A tap opens an alert saying where the code went, built from three setters that must be called
 * before the tap.
 */
package com.netease.epay.sdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** "No code received?": a tap tells where the code went and what to check. */
public class SmsErrorTextView extends TextView implements View.OnClickListener {
    private int noSmsType;
    private boolean isBankSend;
    private String phoneNum;

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("收不到验证码？");
        setOnClickListener(this);
    }

    /** Which step the code is for (5: a new phone number). */
    public void setNoSmsType(int noSmsType) {
        this.noSmsType = noSmsType;
    }

    public void setIsBankSend(boolean isBankSend) {
        this.isBankSend = isBankSend;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public void onClick(View v) {
        // A set phone number wins; without one, type 5 names the new number and any other type
        // names the bound number.
        String to = TextUtils.isEmpty(phoneNum) ? (noSmsType == 5 ? "新手机号" : "绑定的手机号") : phoneNum;
        // isBankSend changes only who the message says sent the code.
        String from = isBankSend ? "验证码由银行发送至" : "验证码已发送至";
        new AlertDialog.Builder(getContext()).setMessage(from + to + "，请确认手机信号正常，稍后重新获取。")
                .setPositiveButton("知道了", null).show();
    }
}
