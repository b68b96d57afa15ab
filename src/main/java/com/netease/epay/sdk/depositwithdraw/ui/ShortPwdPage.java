package com.netease.epay.sdk.depositwithdraw.ui;

/** The short (six-digit) password page of a deposit or withdraw. */
public interface ShortPwdPage extends PayFragmentView {
}
