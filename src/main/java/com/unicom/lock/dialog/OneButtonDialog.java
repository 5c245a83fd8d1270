/*
 * Shows a title and one confirm button. Unlike MessageDialog, it does not turn off cancelling in
 * its constructor; setCancelable can change that. showMessage sets the texts, binds the views and
 * shows the dialog. The button dismisses the dialog and then notifies the listener.
 */
package com.unicom.lock.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

public class OneButtonDialog extends DialogBase implements View.OnClickListener {

    private String title;
    private String buttonText;
    private Activity activity;

    private TextView titleView;
    private TextView confirmButton;

    private OneButtonDialogListener listener;

    public OneButtonDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_onebtnnotitle, 0);
    }

    public void showMessage(String title, String buttonText) {
        this.title = title;
        this.buttonText = buttonText;
        setupViews();
        show();
    }

    /**
     * Called by showMessage each time; centers the window, dims behind it by half and sizes it to
     * the screen width minus 60dp.
     */
    private void setupViews() {
        mParams.gravity = Gravity.CENTER;
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(60F);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        confirmButton = (TextView) findViewById(R.id.tv_dialog_confirm);
        confirmButton.setText(buttonText);

        confirmButton.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }

    /**
     * Decides whether back cancels the dialog.
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_confirm:
                dismiss();
                // With a null listener, the button only closes the dialog.
                if (listener != null) listener.onConfirm();
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setOnConfirmListener(OneButtonDialogListener listener) {
        this.listener = listener;
    }

    public interface OneButtonDialogListener {
        void onConfirm();
    }
}
