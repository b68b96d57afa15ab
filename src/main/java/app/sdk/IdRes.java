/*
 * Copies the R.id values of the views the SDK screens find with findViewById into constants of the
 * same names. Each field only takes the value of the R.id field with that name, so removing or
 * renaming an id in a layout breaks compilation here rather than surfacing later as a lookup
 * failure. The names must match the resource names exactly, including the camelCase ones such as
 * imgDelete, layoutBack and virtualKeyboardView and spellings like gv_keybord. An id is only a
 * number: findViewById with one of these returns null when the inflated layout does not contain a
 * view with that id.
 */
package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.id values for the views the SDK screens look up with findViewById.
 */
public final class IdRes {
    public static final int banner_guide_container = R.id.banner_guide_container;
    public static final int banner_guide_container_outer = R.id.banner_guide_container_outer;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_error_tip = R.id.btn_error_tip;
    public static final int btn_keys = R.id.btn_keys;
    public static final int comm_progress_bar = R.id.comm_progress_bar;
    public static final int comm_web_view = R.id.comm_web_view;
    public static final int gv_keybord = R.id.gv_keybord;
    public static final int icon = R.id.icon;
    /**
     * The six img_pass ids form a numbered run; code that walks them by position depends on all
     * six being present and kept in order 1 to 6.
     */
    public static final int img_pass1 = R.id.img_pass1;
    public static final int img_pass2 = R.id.img_pass2;
    public static final int img_pass3 = R.id.img_pass3;
    public static final int img_pass4 = R.id.img_pass4;
    public static final int img_pass5 = R.id.img_pass5;
    public static final int img_pass6 = R.id.img_pass6;
    public static final int imgDelete = R.id.imgDelete;
    public static final int iv_arrow_right = R.id.iv_arrow_right;
    public static final int layout_content = R.id.layout_content;
    public static final int layout_error_tip = R.id.layout_error_tip;
    public static final int layout_header = R.id.layout_header;
    public static final int layout_main = R.id.layout_main;
    public static final int layout_root = R.id.layout_root;
    public static final int layoutBack = R.id.layoutBack;
    /**
     * line1 and the other bare names such as icon, pattern and progress are ids declared in the
     * app's layouts, so they read from this app's R class.
     */
    public static final int line1 = R.id.line1;
    public static final int ll_list_desc = R.id.ll_list_desc;
    public static final int pattern = R.id.pattern;
    public static final int progress = R.id.progress;
    public static final int progress_bar = R.id.progress_bar;
    /**
     * The rv_with_footer ids share a prefix with the rv_with_footer layouts in LayoutIds; each is
     * looked up only inside the layout that declares it.
     */
    public static final int rv_with_footer_empty_icon = R.id.rv_with_footer_empty_icon;
    public static final int rv_with_footer_empty_title = R.id.rv_with_footer_empty_title;
    public static final int rv_with_footer_loading_end = R.id.rv_with_footer_loading_end;
    public static final int rv_with_footer_loading_load = R.id.rv_with_footer_loading_load;
    public static final int rv_with_footer_loading_progress = R.id.rv_with_footer_loading_progress;
    public static final int toolbar = R.id.toolbar;
    public static final int tv_app_name = R.id.tv_app_name;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_error_pwd = R.id.tv_error_pwd;
    public static final int tv_god_like = R.id.tv_god_like;
    public static final int tv_index = R.id.tv_index;
    public static final int tv_m_key = R.id.tv_m_key;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_package_size = R.id.tv_package_size;
    /**
     * A second numbered run of six, parallel to img_pass1 to img_pass6; code that pairs them by
     * index needs the two runs to keep the same length.
     */
    public static final int tv_pass1 = R.id.tv_pass1;
    public static final int tv_pass2 = R.id.tv_pass2;
    public static final int tv_pass3 = R.id.tv_pass3;
    public static final int tv_pass4 = R.id.tv_pass4;
    public static final int tv_pass5 = R.id.tv_pass5;
    public static final int tv_pass6 = R.id.tv_pass6;
    public static final int tv_progress = R.id.tv_progress;
    public static final int tv_progress2 = R.id.tv_progress2;
    public static final int tv_progress_tip = R.id.tv_progress_tip;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_version_name = R.id.tv_version_name;
    public static final int txt_kind_name = R.id.txt_kind_name;
    public static final int txt_label = R.id.txt_label;
    public static final int txt_price_decimal = R.id.txt_price_decimal;
    public static final int txt_price_int = R.id.txt_price_int;
    public static final int view_under_line = R.id.view_under_line;
    public static final int viewpager_adbanner = R.id.viewpager_adbanner;
    public static final int virtualKeyboardView = R.id.virtualKeyboardView;
}
