/*
 * Callback adapter for DialogBase events with empty defaults, so subclasses override only what
 * they need.
 */
package com.brimetix.lscore.base;

public abstract class DialogListener {

    /**
     * 消除回调
     */
    public void onDismiss(DialogBase mDialog) {}

    /**
     * 取消回调
     */
    public void onCancel(DialogBase mDialog) {}

    /**
     * 显示回调
     */
    public void onShow(DialogBase mDialog) {}

    /**
     * 隐藏回调
     */
    public void onHide(DialogBase mDialog) {}

}
