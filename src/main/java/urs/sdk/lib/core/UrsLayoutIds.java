/*
 * Gives the login screens' layout resources fixed names under one class, each field equal to the
 * R.layout value of the same name, so callers can use UrsLayoutIds instead of R.
 */
package urs.sdk.lib.core;

import com.velronex.yhp.R;

/**
 * Mirrors R.layout values for the login screens.
 */
public final class UrsLayoutIds {
    public static final int urs_activity_urs_login = R.layout.urs_activity_urs_login;
    public static final int urs_fragment_account_manager = R.layout.urs_fragment_account_manager;
    public static final int urs_fragment_login_type_select = R.layout.urs_fragment_login_type_select;
    public static final int urs_mail_fragment_login = R.layout.urs_mail_fragment_login;
    public static final int urs_fragment_mobile_login_check = R.layout.urs_fragment_mobile_login_check;
    public static final int urs_fragment_mobile_quick_pass = R.layout.urs_fragment_mobile_quick_pass;
    public static final int urs_fragment_web = R.layout.urs_fragment_web;
}
