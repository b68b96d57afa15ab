/*
 * Adapts a list of key maps into the cells of a twelve-key virtual keypad grid. Each cell is built
 * from one inflated layout holding a text key and a delete layout, and a ViewHolder kept in the
 * view tag lets recycled cells skip the lookups. getView picks one of three looks by position:
 * position 9 shows its value on a light grey background, position 11 shows only the delete layout,
 * and every other position shows its "value" text. The adapter reads the list passed in and does
 * not copy it.
 */
package com.netease.cbgbase.widget.pswdialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.DrawableIds;
import app.sdk.IdRes;
import app.sdk.LayoutIds;

import java.util.ArrayList;
import java.util.Map;

/**
 * 虚拟键盘
 */
public class KeyboardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Key maps in grid order; each map's "value" entry is the label shown on that key.
     */
    private ArrayList<Map<String, String>> keyValues;

    public KeyboardAdapter(Context context, ArrayList<Map<String, String>> keyValues) {
        this.context = context;
        this.keyValues = keyValues;
    }

    @Override
    public int getCount() {
        return keyValues.size();
    }

    @Override
    public Object getItem(int position) {
        return keyValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since keys are fixed and never reorder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutIds.base_grid_item_virtual_keyboard, null);
            mHolder = new ViewHolder();
            mHolder.deleteLayout = (RelativeLayout) convertView.findViewById(IdRes.imgDelete);
            mHolder.keyText = (TextView) convertView.findViewById(IdRes.btn_keys);
            // The holder rides in the view tag so a recycled convertView reuses its looked-up
            // children instead of calling findViewById again.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets the visibility of both children, so a recycled cell from another
        // position never keeps the wrong child showing.
        if (position == 9) {
            mHolder.deleteLayout.setVisibility(View.INVISIBLE);
            mHolder.keyText.setVisibility(View.VISIBLE);
            mHolder.keyText.setText(keyValues.get(position).get("value"));
            mHolder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (position == 11) {
            // The delete drawable goes on the hidden text view's background while the delete
            // layout is made visible on top.
            mHolder.keyText.setBackgroundResource(DrawableIds.keyboard_delete_img);
            mHolder.deleteLayout.setVisibility(View.VISIBLE);
            mHolder.keyText.setVisibility(View.INVISIBLE);
        } else {
            mHolder.deleteLayout.setVisibility(View.INVISIBLE);
            mHolder.keyText.setVisibility(View.VISIBLE);
            mHolder.keyText.setText(keyValues.get(position).get("value"));
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView keyText;
        public RelativeLayout deleteLayout;
    }
}
