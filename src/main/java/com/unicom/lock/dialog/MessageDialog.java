/*
 * Shows a title, a styled message and one button in a dialog that neither back nor an outside
 * touch can close, so the button is the only way out. showMessage stores the texts, binds the
 * views and shows the dialog. The button dismisses the dialog and then calls the confirm listener.
 */
package com.unicom.lock.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

/**
 * # 功能 提示信息弹窗
 */
public class MessageDialog extends DialogBase implements View.OnClickListener{

    private String title;
    private SpannableStringBuilder message;
    private String buttonText;
    private Activity activity;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;

    private MessageDialogListener listener;

    public MessageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_only, 0);
        // Together with setCancelable(false), this leaves the confirm button as the only way to
        // close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    public void showMessage(String title, SpannableStringBuilder message, String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        setupViews();
        show();
    }

    /**
     * Runs on every showMessage, so the views are looked up and filled again each time. The window
     * is centered and half dimmed, with width equal to the screen width minus 60dp and height
     * wrapping its content.
     */
    private void setupViews() {
        mParams.gravity = Gravity.CENTER;
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(60F);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        titleView = (TextView) findViewById(R.id.text_title);
        messageView = (TextView) findViewById(R.id.text_msg);
        confirmButton = (TextView) findViewById(R.id.text_btn);

        titleView.setText(title);
        messageView.setText(message);
        confirmButton.setText(buttonText);

        confirmButton.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_btn:
                // Dismisses first, then notifies; with no listener set, the click only closes the
                // dialog.
                dismiss();
                if (listener != null) listener.onConfirm();
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setOnConfirmListener(MessageDialogListener listener) {
        this.listener = listener;
    }

    public interface MessageDialogListener {
        void onConfirm();
    }
}
