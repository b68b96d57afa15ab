/*
 * Builds a six-digit PIN entry box from an inflated layout with six text/image slot pairs, a
 * virtual keypad, a cancel button, an error label and two optional labels. A keypad tap on a digit
 * fills the next slot, hiding the digit and showing the slot's image. Backspace clears the last
 * filled slot. inputIndex is the state the click handler shares with the slot arrays. Once the
 * constructor has bound the views, setOnFinishInput can watch the sixth slot and pass the joined
 * digits to a listener 250 ms after it fills.
 */
package com.netease.cbgbase.widget.pswdialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.IdRes;
import app.sdk.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 密码输入框
 */
public class PasswordView extends RelativeLayout {
    Context context;
    //虚拟键盘
    private VirtualKeyboardView keyboardView;
    //密码输入框
    private TextView[] passTextViews;
    //输入后显示的图片
    private ImageView[] passImageViews;
    //gridview
    private GridView gridView;
    //存放有序的键值对
    private ArrayList<Map<String, String>> keyValues;
    //当前输入第几个
    private int inputIndex = -1;
    //取消按钮
    private Button btnCancel;
    //错误信息提示
    private TextView errorPswText;

    public Button getBtnCancel() {
        return btnCancel;
    }

    public TextView getTextErrorPsw() {
        return errorPswText;
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return keyboardView;
    }

    /**
     * Assigned in the constructor from the inflated layout; setGodLikeShow and setMKeyShow toggle
     * it with GONE, so a hidden label takes no space.
     */
    public TextView godLikeView;
    public TextView mKeyView;

    public void setGodLikeShow(boolean isShow) {
        int visible = isShow ? View.VISIBLE : View.GONE;
        godLikeView.setVisibility(visible);
    }

    public void setMKeyShow(boolean isShow) {
        int visible = isShow ? View.VISIBLE : View.GONE;
        mKeyView.setVisibility(visible);
    }

    //构造函数
    public PasswordView(Context context) {
        this(context, null);
    }

    //构造函数
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Child lookups run on this detached inflated view, and it is attached as this layout's
        // only child at the end of the constructor.
        View view = View.inflate(context, LayoutIds.base_dialog_input_password, null);
        keyboardView = (VirtualKeyboardView) view.findViewById(IdRes.virtualKeyboardView);
        btnCancel = (Button) view.findViewById(IdRes.btn_cancel);
        // The keypad's own grid is reused, but initKeyboardClicks gives it a new adapter and the
        // click handler.
        gridView = keyboardView.getGridView();
        errorPswText = (TextView) view.findViewById(IdRes.tv_error_pwd);
        godLikeView = (TextView) view.findViewById(IdRes.tv_god_like);
        mKeyView = (TextView) view.findViewById(IdRes.tv_m_key);

        //初始化按键
        initKeyValues();
        //初始化控件
        bindPasswordViews(view);
        //初始化按键事件
        initKeyboardClicks();
        addView(view);
    }

    //初始化按键事件
    private void initKeyboardClicks() {
        // This adapter replaces the one VirtualKeyboardView set; here position 9 is blank instead
        // of ".".
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(context, keyValues);
        gridView.setAdapter(keyboardAdapter);
        //点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0–8 and 10 hold digits 1–9 and 0; position 9 is a blank key and does
                // nothing; position 11 is backspace.
                if (position < 11 && position != 9) {  //点击0~9按钮

                    // Only grows while under six digits; e.g. with three digits inputIndex is 2,
                    // the next tap raises it to 3 and fills slot 3, and at 5 further taps are
                    // ignored.
                    if (inputIndex >= -1 && inputIndex < 5) {
                        inputIndex++;
                        passTextViews[inputIndex].setText(keyValues.get(position).get("value"));
                        // The digit stays in the hidden text view so setOnFinishInput can read it
                        // back later; the image masks it on screen.
                        passTextViews[inputIndex].setVisibility(View.INVISIBLE);
                        passImageViews[inputIndex].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 11) {      //点击退格键
                        // Same as inputIndex >= 0: with nothing entered there is nothing to erase.
                        // Clearing happens before the decrement, e.g. from 5 slot 5 is emptied and
                        // inputIndex becomes 4.
                        if (inputIndex - 1 >= -1) {
                            passTextViews[inputIndex].setText("");
                            passTextViews[inputIndex].setVisibility(View.VISIBLE);
                            passImageViews[inputIndex].setVisibility(View.INVISIBLE);
                            inputIndex--;
                        }
                    }
                }
            }

        });
    }

    //控件的绑定
    private void bindPasswordViews(View view) {
        ///==============密码输入框===============///
        passTextViews = new TextView[6];
        // Six slots fix the PIN length, and their size bounds inputIndex.
        passImageViews = new ImageView[6];
        passTextViews[0] = (TextView) view.findViewById(IdRes.tv_pass1);
        passTextViews[1] = (TextView) view.findViewById(IdRes.tv_pass2);
        passTextViews[2] = (TextView) view.findViewById(IdRes.tv_pass3);
        passTextViews[3] = (TextView) view.findViewById(IdRes.tv_pass4);
        passTextViews[4] = (TextView) view.findViewById(IdRes.tv_pass5);
        passTextViews[5] = (TextView) view.findViewById(IdRes.tv_pass6);

        passImageViews[0] = (ImageView) view.findViewById(IdRes.img_pass1);
        passImageViews[1] = (ImageView) view.findViewById(IdRes.img_pass2);
        passImageViews[2] = (ImageView) view.findViewById(IdRes.img_pass3);
        passImageViews[3] = (ImageView) view.findViewById(IdRes.img_pass4);
        passImageViews[4] = (ImageView) view.findViewById(IdRes.img_pass5);
        passImageViews[5] = (ImageView) view.findViewById(IdRes.img_pass6);

    }

    //初始化按键
    private void initKeyValues() {
        // Twelve entries in grid order: positions 0–8 are "1"–"9", 9 is blank, 10 is "0" and 11 is
        // blank for backspace.
        keyValues = new ArrayList<Map<String, String>>();
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("value", String.valueOf(i));
            } else if (i == 10) {
                map.put("value", "");
            } else if (i == 11) {
                map.put("value", String.valueOf(0));
            } else if (i == 12) {
                map.put("value", "");
            }
            keyValues.add(map);
        }
    }

    /**
     * 设置输入完成监听
     *
     * @param listener
     */
    public void setOnFinishInput(final OnFinishInputListener listener) {
        // Only the sixth slot is watched, because it fills only when all six digits are in.
        passTextViews[5].addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 1 means a digit was written; backspace sets "" (length 0), so erasing the
                // last digit does not fire.
                if (s.toString().length() == 1) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < 6; i++) {
                        // Joins the six slots in order, e.g. 1,2,3,4,5,6 gives "123456".
                        sb.append(passTextViews[i].getText().toString().trim());
                    }
                    final String input = sb.toString();
                    // The PIN is captured now and delivered 250 ms later through this view's
                    // message queue.
                    PasswordView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinishInput(input);
                        }
                    }, 250);

                }
            }
        });
    }

}
