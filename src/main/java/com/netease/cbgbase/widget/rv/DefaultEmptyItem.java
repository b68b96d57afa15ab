/*
 * Empty-state row for LoadMoreRecyclerView: createView inflates a layout sized to the list's
 * measured area and keeps its title and icon views, then bindView fills them from the inherited
 * text and imageResId fields.
 */
package com.netease.cbgbase.widget.rv;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.IdRes;
import app.sdk.LayoutIds;

public class DefaultEmptyItem extends EmptyItem {
    private ImageView iconView;
    private TextView titleView;


    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.rv_with_footer_empty_layout, parent, false);
        // Sizing to the parent's measured width and height lets the empty row fill the list;
        // before the parent has been measured both values are 0.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight());
        view.setLayoutParams(layoutParams);

        titleView = view.findViewById(IdRes.rv_with_footer_empty_title);
        iconView = view.findViewById(IdRes.rv_with_footer_empty_icon);
        return view;
    }

    @Override
    public void bindView(View view) {
        // The title is shown only for non-empty text, so null or "" leaves it with the layout's
        // own visibility.
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
        // -1 means no image was set, so the layout's own icon stays.
        if (imageResId != -1) {
            iconView.setImageResource(imageResId);
        }
    }
}
