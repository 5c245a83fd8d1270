/*
 * A two-button confirm dialog with a title and a message. showDialog binds the views and shows the
 * dialog, so the text setters and applyTitleStyle must come after it. Cancel only closes the
 * dialog; confirm closes it and then calls the listener.
 */
package com.unicom.lock.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

/**
 * # 功能 双键Dialog
 */
public class TwoButtonDialog extends DialogBase implements View.OnClickListener {

    private Activity activity;

    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;

    private TwoButtonListener listener;

    public TwoButtonDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_twobtntitlemes, 0);
    }

    public void showDialog() {
        setupViews();
        show();
    }

    /**
     * Requires showDialog first, since messageView stays null until setupViews runs; the same
     * holds for the other setters.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void applyTitleStyle() {
        // Sets the title color to black_333.
        titleView.setTextColor(activity.getResources().getColor(R.color.black_333));
    }

    /**
     * Same window setup as the other dialogs: centered, screen width minus 60dp, half dim and no
     * animation.
     */
    private void setupViews() {
        mParams.gravity = Gravity.CENTER;
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(60F);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        confirmButton = (Button) findViewById(R.id.bt_dialog_allkey_det_confirm);
        cancelButton = (Button) findViewById(R.id.bt_dialog_allkey_det_cancel);
        titleView = (TextView) findViewById(R.id.orderdetailcancle_title);
        messageView = (TextView) findViewById(R.id.orderdetailcancle_tv);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_dialog_allkey_det_cancel:
                dismiss();
                break;
            case R.id.bt_dialog_allkey_det_confirm:
                dismiss();
                // The listener must be set before this click, since it is called without a null
                // check.
                listener.onConfirm();
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setOnConfirmListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    public interface TwoButtonListener {
        void onConfirm();
    }
}
