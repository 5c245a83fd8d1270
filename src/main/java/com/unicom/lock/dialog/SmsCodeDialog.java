/*
 * Collects a phone number and hands it to the listener, and separately lets the listener send a
 * code. Views are bound in showDialog, so setPhone works only after it. The confirm button is
 * enabled by length alone, and the stricter check that the number starts with 1 runs on click.
 */
package com.unicom.lock.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

/**
 * ##功能 短信码弹窗
 */
public class SmsCodeDialog extends DialogBase implements View.OnClickListener {

    private Activity activity;

    private EditText phoneInput;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout clearLayout;

    private SmsListener listener;

    public SmsCodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_sendsms, 0);
    }

    public void showDialog() {
        setupViews();
        show();
    }

    /**
     * Needs showDialog first; setting the text fires PhoneWatcher, so a number of 11 or more
     * characters enables confirm at once.
     */
    public void setPhone(String phone) {
        phoneInput.setText(phone);
    }

    private void setupViews() {
        mParams.gravity = Gravity.CENTER;
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(60F);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        confirmButton = (Button) findViewById(R.id.bt_dialog_allkey_det_confirm);
        cancelButton = (Button) findViewById(R.id.bt_dialog_allkey_det_cancel);
        clearLayout = (LinearLayout) findViewById(R.id.dialog_sendsms_img);
        clearLayout.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.dialog_sendsms_edit);

        cancelButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneWatcher());
        // Stays disabled until PhoneWatcher sees at least 11 characters.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        mDialog.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_dialog_allkey_det_cancel:
                dismiss();
                break;
            case R.id.dialog_sendsms_img:
                // Tapping this layout calls onSendCode and leaves the dialog open.
                listener.onSendCode();
                break;
            case R.id.bt_dialog_allkey_det_confirm:
                String phone = phoneInput.getText().toString();

                // The length only needs to reach 11, so longer input passes. For example,
                // "1234567890" fails on length and "21234567890" fails on the leading 1; both show
                // the toast and leave the dialog open.
                if (TextUtils.isEmpty(phone) || phone.length() < 11 || !phone.startsWith("1")) {
                    showToast(activity.getResources().getString(R.string.input11phoneno));
                    return;
                }
                // Dismisses before handing the number to the listener.
                dismiss();
                listener.onConfirm(phone);
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setOnSmsListener(SmsListener listener) {
        this.listener = listener;
    }

    private class PhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phone = phoneInput.getText().toString();
            // A length of 11 or more enables confirm; the leading-1 rule is checked only on click.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    public interface SmsListener {

        void onConfirm(String phone);

        void onSendCode();
    }
}
