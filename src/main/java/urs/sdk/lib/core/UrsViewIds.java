/*
 * Collects, under one class, the R.id values that the login screens use. These are view ids looked
 * up in their layouts, the destinations of the navigation graph, and the actions between those
 * destinations. Every constant equals the R.id field of the same name, so renaming an id in the
 * resources means renaming it here as well.
 */
package urs.sdk.lib.core;

import com.velronex.yhp.R;

/**
 * Mirrors R.id values of the login screens: views, graph destinations and actions.
 */
public final class UrsViewIds {
    /**
     * View ids from the login screens' layouts, used with findViewById.
     */
    public static final int btn_login = R.id.btn_login;
    public static final int btn_login_mobile = R.id.btn_login_mobile;
    public static final int btn_login_mobile_other = R.id.btn_login_mobile_other;
    public static final int btn_login_mobile_quick = R.id.btn_login_mobile_quick;
    public static final int btn_login_urs = R.id.btn_login_urs;
    public static final int et_phone = R.id.et_phone;
    public static final int et_pwd = R.id.et_pwd;
    public static final int et_user = R.id.et_user;
    public static final int iv_checkbox = R.id.iv_checkbox;
    public static final int iv_delete_phone = R.id.iv_delete_phone;
    public static final int iv_delete_pwd = R.id.iv_delete_pwd;
    public static final int iv_delete_user = R.id.iv_delete_user;
    public static final int iv_logo = R.id.iv_logo;
    public static final int layout_agreement = R.id.layout_agreement;
    public static final int layout_content = R.id.layout_content;
    public static final int lv_accounts = R.id.lv_accounts;
    public static final int lv_urs_fix = R.id.lv_urs_fix;
    public static final int text_mobile = R.id.text_mobile;
    public static final int toolbar_layout = R.id.toolbar_layout;
    public static final int tv_change_login_way = R.id.tv_change_login_way;
    public static final int tv_forget = R.id.tv_forget;
    public static final int tv_forget_psw = R.id.tv_forget_psw;
    public static final int tv_problem = R.id.tv_problem;
    public static final int tv_request_sms = R.id.tv_request_sms;
    public static final int tv_tips = R.id.tv_tips;
    public static final int tv_tips1 = R.id.tv_tips1;
    public static final int urs_nav_host_fragment = R.id.urs_nav_host_fragment;
    public static final int web_view = R.id.web_view;
    /**
     * Graph destination ids. NavController.navigate with one of these opens that screen whatever
     * the current one is.
     */
    public static final int ursAccountManagerFragment = R.id.ursAccountManagerFragment;
    public static final int ursLoginTypeSelectFragment = R.id.ursLoginTypeSelectFragment;
    public static final int ursMailLoginFragment = R.id.ursMailLoginFragment;
    public static final int ursMobileLoginCheckFragment = R.id.ursMobileLoginCheckFragment;
    /**
     * Action ids are named action_<from>_to_<to>. NavController accepts an action only while its
     * source destination is current and throws IllegalArgumentException otherwise, so each must be
     * used from the screen its name starts with.
     */
    public static final int action_ursAccountManagerFragment_to_ursLoginTypeSelectFragment = R.id.action_ursAccountManagerFragment_to_ursLoginTypeSelectFragment;
    public static final int action_ursAccountManagerFragment_to_ursMailLoginFragment = R.id.action_ursAccountManagerFragment_to_ursMailLoginFragment;
    public static final int action_ursAccountManagerFragment_to_ursMobileLoginCheckFragment = R.id.action_ursAccountManagerFragment_to_ursMobileLoginCheckFragment;
    public static final int action_ursLoginTypeSelectFragment_to_ursMailLoginFragment = R.id.action_ursLoginTypeSelectFragment_to_ursMailLoginFragment;
    public static final int action_ursLoginTypeSelectFragment_to_ursMobileLoginCheckFragment = R.id.action_ursLoginTypeSelectFragment_to_ursMobileLoginCheckFragment;
    public static final int action_ursLoginTypeSelectFragment_to_ursQuickPassFragment = R.id.action_ursLoginTypeSelectFragment_to_ursQuickPassFragment;
    /**
     * Three screens reach the web screen, each through its own action. A new entry point needs its
     * own action in the graph and its own constant here.
     */
    public static final int action_ursMailLoginFragment_to_ursWebFragment = R.id.action_ursMailLoginFragment_to_ursWebFragment;
    public static final int action_ursMobileLoginCheckFragment_to_ursWebFragment = R.id.action_ursMobileLoginCheckFragment_to_ursWebFragment;
    public static final int action_ursMobileQuickPassFragment_to_ursMobileLoginCheckFragment = R.id.action_ursMobileQuickPassFragment_to_ursMobileLoginCheckFragment;
    public static final int action_ursMobileQuickPassFragment_to_ursWebFragment = R.id.action_ursMobileQuickPassFragment_to_ursWebFragment;
}
