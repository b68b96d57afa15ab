/*
 * Implemented by the owner of a GridPasswordView, which calls it after every edit.
 */
package com.netease.epay.sdk.base.view.gridpwd;

/** Hears each change of a password grid: full once all its digits are in. */
public interface EpaySdkPasswordChangedListener {
    void onPwdChanged(boolean isFull, String pwd);
}
