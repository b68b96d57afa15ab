package com.netease.epay.sdk.depositwithdraw.ui;

/** The long pay password page of a withdraw. */
public interface PayPwdPage extends PayFragmentView {
}
