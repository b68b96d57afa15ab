/*
 * Turns a login error code from the sign-in service into a message and shows it in a message-only
 * fragment on the given activity.
 */
package com.netease.epaysdk.sac.urs;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

/** Tells the user why the sign-in service refused a login. */
public class UrsErrorHandler {
    public static void showUrsError(FragmentActivity activity, String code, Object extra) {
        String msg;
        // A null code throws NullPointerException here; an unlisted code like "500" gets the
        // generic login-failed text ending in "(500)".
        switch (code) {
            case "420":
                msg = "账号不存在";
                break;
            case "460":
                msg = "密码错误";
                break;
            case "635":
                msg = "验证码错误";
                break;
            default:
                msg = "登录失败(" + code + ")";
        }
        LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(code, msg, null), activity);
    }
}
