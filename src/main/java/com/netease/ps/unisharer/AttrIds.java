/*
 * Points the share popup at the platform's own style attributes, not app ones.
 */
package com.netease.ps.unisharer;

/**
 * The platform's default style attributes of the share popup and its list.
 */
public final class AttrIds {
    public static final int listPopupWindowStyle = android.R.attr.listPopupWindowStyle;
    public static final int dropDownListViewStyle = android.R.attr.dropDownListViewStyle;
}
