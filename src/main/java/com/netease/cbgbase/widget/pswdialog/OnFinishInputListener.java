package com.netease.cbgbase.widget.pswdialog;

/**
 * 输入完成监听器
 */
public interface OnFinishInputListener {
    /**
     * 输入完成
     *
     * @param pin
     */
    public void onFinishInput(String pin);
}
