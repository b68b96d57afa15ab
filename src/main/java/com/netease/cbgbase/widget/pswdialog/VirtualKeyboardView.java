/*
 * Builds a reusable twelve-key keypad view by inflating a layout that holds a back layout and a
 * grid. It fills a list of key maps in grid order and binds it to the grid through
 * KeyboardAdapter. The grid, back layout and list are handed out through getters so owners can
 * attach click handling or swap the adapter. The list is the same one the adapter reads.
 */
package com.netease.cbgbase.widget.pswdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.sdk.IdRes;
import app.sdk.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//虚拟键盘
public class VirtualKeyboardView extends RelativeLayout {
    Context context;
    // GridView
    private GridView gv_keybord;
    //数据
    private ArrayList<Map<String, String>> valueList;
    private RelativeLayout layoutBack;

    public GridView getGridView() {
        return gv_keybord;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }

    /**
     * Returns the live list the adapter reads, not a copy, so edits to it show on the next redraw.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    //构造方法
    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    //构造方法
    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, LayoutIds.base_layout_virtual_keyboard, null);
        valueList = new ArrayList<Map<String, String>>();
        // Lookups happen on the detached inflated view, which becomes this layout's child at the
        // end of the constructor.
        layoutBack = (RelativeLayout) view.findViewById(IdRes.layoutBack);
        gv_keybord = (GridView) (view.findViewById(IdRes.gv_keybord));
        initKeyValues();
        initGridAdapter();
        addView(view);
    }

    //初始化按键
    private void initKeyValues() {
        // Grid order: positions 0–8 are "1"–"9", 9 is ".", 10 is "0", 11 is blank for the
        // backspace key.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {            //1~9键初始化
                map.put("value", String.valueOf(i));
            } else if (i == 10) {    //点键
                map.put("value", ".");
            } else if (i == 11) {    //0键
                map.put("value", String.valueOf(0));
            } else if (i == 12) {    //退格键
                map.put("value", "");
            }
            valueList.add(map);
        }
    }

    //初始化GridView的adapter
    private void initGridAdapter() {
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(context, valueList);
        gv_keybord.setAdapter(keyboardAdapter);
    }

}
