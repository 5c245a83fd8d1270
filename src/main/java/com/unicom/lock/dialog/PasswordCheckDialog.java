/*
 * Shows a check prompt whose buttons depend on a mode. A confirm is reported as onResult(0), and
 * every dismissal as onDismissed. Views are bound once in the constructor, so setMode can be
 * called before the dialog is shown. Mode 1 also shows the dialog; other modes only change the
 * buttons, and showing is then left to the caller.
 */
package com.unicom.lock.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

/**
 * # 功能 通过密码验证弹窗
 */
public class PasswordCheckDialog extends DialogBase implements View.OnClickListener {

    private Activity activity;

    private TextView primaryTitle;
    private TextView secondaryTitle;

    private TextView cancelButton;
    private TextView confirmButton;

    private ImageView dividerLine;

    /**
     * 1 by default; setMode stores the last value given.
     */
    private int mode = 1;

    private PasswordCheckResultListener resultListener;
    private PasswordCheckDismissListener dismissListener;

    public PasswordCheckDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_pwdcheck, 0);
        // Binding here rather than on show lets setMode touch the views right after construction.
        setupViews();
    }

    private void setupViews() {
        mParams.gravity = Gravity.CENTER;
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(60F);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        primaryTitle = (TextView) findViewById(R.id.dialog_title1);
        secondaryTitle = (TextView) findViewById(R.id.dialog_title2);
        cancelButton = (TextView) findViewById(R.id.dialog_tv_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_dialog_confirm);
        dividerLine = (ImageView) findViewById(R.id.dialog_midline);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // An outside tap does not close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // Runs on every dismissal, including cancel and confirm, so onDismissed comes after
        // onResult as well.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) dismissListener.onDismissed();

            }
        });
    }

    /**
     * Mode 1 sets the unicom_finger_id title, leaves only the cancel button and shows the dialog
     * if it is hidden. Mode 2 sets the one_again title and shows the confirm button and divider.
     * Any other value uses the one_again title with only cancel. Only mode 1 calls show.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            primaryTitle.setText(activity.getResources().getString(R.string.unicom_finger_id));
            dividerLine.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);

            if (!isShowing()) {
                show();
            }
        } else if (mode == 2) {
            primaryTitle.setText(activity.getResources().getString(R.string.one_again));
            dividerLine.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            primaryTitle.setText(activity.getResources().getString(R.string.one_again));
            dividerLine.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tv_cancle:
                // Cancel closes without onResult, so the caller sees only onDismissed.
                dismiss();
                break;
            case R.id.tv_dialog_confirm:
                dismiss();
                // 0 is the only result value sent from this class.
                if (resultListener != null) resultListener.onResult(0);
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setResultListener(PasswordCheckResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDismissListener(PasswordCheckDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface PasswordCheckResultListener {
        void onResult(int result);
    }

    public interface PasswordCheckDismissListener {
        void onDismissed();
    }
}
