/*
 * Wraps an AppCompatDialog that subclasses build through setContentView, giving a full-width,
 * bottom-aligned, undimmed, cancelable window. show, hide and requestFeatures each start a thread
 * that posts its work to a main-looper Handler, so the dialog is touched on the main thread and
 * the change lands after the call returns. The class listens for cancel, and also for dismiss when
 * built from a layout id. It forwards these events through overridable hooks to an optional
 * DialogListener. setContentView must run first: until then mDialog and mParams are null, and
 * show, hide and requestFeatures do nothing.
 */
package com.brimetix.lscore.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.unicom.core.R;

public abstract class DialogBase implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    protected AppCompatDialog mDialog;
    protected WindowManager.LayoutParams mParams;
    /**
     * background is set to the same view as mView in both addView forms.
     */
    protected View mView, background;
    private DialogListener listener;
    /**
     * Bound to the main looper so the posts from the worker threads in show, hide and
     * requestFeatures run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    protected Activity activity;

    public DialogBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * Uses the PopAnim window animation by default.
     */
    protected void setContentView(int layoutResID) {
        this.addView(layoutResID, R.style.PopAnim);
    }


    protected void setContentView(int layoutResID, int style_resId) {
        this.addView(layoutResID, style_resId);
    }

    /**
     * A null view is ignored and leaves the dialog unbuilt.
     */
    protected void setContentView(View view) {
        if (view == null) {
            return;
        }
        this.addView(view);
    }

    protected void addView(int layoutResID, int style_resId) {
        mView = LayoutInflater.from(activity).inflate(layoutResID, null);
        mDialog = new AppCompatDialog(activity, R.style.CommonDialog);
        mDialog.getWindow().requestFeature(Integer.MIN_VALUE);
        mDialog.setContentView(mView);
        background = mView;
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(this);
        // MATCH_PARENT width, WRAP_CONTENT height, BOTTOM gravity and dimAmount 0 give a
        // full-width sheet at the bottom of the screen without darkening what lies behind it. The
        // params are written back with setAttributes.
        mParams = mDialog.getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.alpha = 1f;
        mParams.dimAmount = 0f;
        mParams.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(mParams);
        mDialog.getWindow().setWindowAnimations(style_resId);
        mView.setFitsSystemWindows(true);
    }


    /**
     * Same setup as the layout form, except that it sets no window animation and registers no
     * dismiss listener, so onDismiss and the listener's onDismiss don't fire for dialogs built
     * this way.
     */
    protected void addView(View view) {
        mView = view;
        mDialog = new AppCompatDialog(activity, R.style.CommonDialog);
        mDialog.getWindow().requestFeature(Integer.MIN_VALUE);
        mDialog.setContentView(mView);
        background = mView;
        mDialog.setOnCancelListener(this);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mParams = mDialog.getWindow().getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.alpha = 1f;
        mParams.dimAmount = 0f;
        mParams.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(mParams);
        mView.setFitsSystemWindows(true);

    }


    /**
     * Returns this for chaining; a later call replaces the earlier listener.
     */
    public DialogBase setCommonListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Returns null before a content view is set.
     */
    protected View findViewById(int rid) {
        return mView != null ? mView.findViewById(rid) : null;
    }


    /**
     * Returns at once and applies the settings later on the main thread. includeStatus true adds
     * FLAG_FULLSCREEN, and false adds FLAG_FORCE_NOT_FULLSCREEN.
     */
    public DialogBase requestFeatures(final boolean includeStatus, final boolean cancelable, final boolean dismissTouchOutside,
                                      final float backTrans, final int animations) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (null == mParams) {
                            return;
                        }
                        if (null != mDialog.getWindow()) {
                            mDialog.getWindow().addFlags(includeStatus ? WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                        // -1 keeps the current value. For example, backTrans 0.5 sets dimAmount to
                        // 0.5, while -1 leaves it at 0 from addView; animations works the same
                        // way.
                        mParams.dimAmount = (-1f != backTrans ? backTrans : mParams.dimAmount);
                        mParams.windowAnimations = (-1 != animations ? animations : mParams.windowAnimations);
                        mDialog.setCancelable(cancelable);
                        mDialog.setCanceledOnTouchOutside(dismissTouchOutside);
                    }
                });
            }
        }).start();
        return this;
    }

    public void cancel() {
        if (mDialog != null)
            mDialog.cancel();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Drops every post already queued on handler, so a pending show, hide or
            // requestFeatures won't run after the dismissal.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    public AppCompatDialog getInternalDialog() {
        return mDialog;
    }


    public View getView() {
        return mView;
    }

    /**
     * Adds FLAG_FULLSCREEN before showing, then calls onShow so the listener hears about it only
     * once the dialog is up.
     */
    public void show() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (null == mDialog) return;
                        if (null != mDialog.getWindow()) {
                            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        mDialog.show();
                        onShow();
                    }
                });
            }
        }).start();
    }

    /**
     * Hides without dismissing, then reports onHide.
     */
    public void hide() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (null == mDialog) return;
                        mDialog.hide();
                        onHide();
                    }
                });

            }
        }).start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        onDismiss();
    }

    /**
     * Cancelling by back key or outside touch, both enabled in addView, reports onCancel and then
     * onHide to the listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (null != listener)
            listener.onCancel(this);
        onHide();
    }

    protected void onDismiss() {
        if (null != listener)
            listener.onDismiss(this);
    }

    protected void onShow() {
        if (null != listener)
            listener.onShow(this);
    }

    protected void onHide() {
        if (null != listener)
            listener.onHide(this);

    }

    /**
     * Does nothing when activity is null.
     */
    public void showToast(String text) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

}
