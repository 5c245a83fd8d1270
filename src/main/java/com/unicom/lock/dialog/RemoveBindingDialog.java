/*
 * Asks for a password and passes it to a submit listener, and lets the caller mark it wrong.
 * Confirm does not close the dialog: the caller shows the error line through setErrorVisible or
 * dismisses the dialog, and any edit hides the error again. The toggle image switches between
 * masked and plain text.
 */
package com.unicom.lock.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.DialogBase;

/**
 * ##功能 解除绑定
 */
public class RemoveBindingDialog extends DialogBase implements View.OnClickListener {

    private Activity activity;

    private EditText passwordInput;
    private ImageView toggleImage;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView failTextView;

    private RemoveBindingListener listener;

    /**
     * 1 means the input is masked and 2 means it is shown in plain text; each tap on the toggle
     * flips between them.
     */
    private int visibilityMode = 1;

    public RemoveBindingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_remorebinding, 0);
    }

    /**
     * Views are bound here, so setErrorVisible must not be called before showDialog.
     */
    public void showDialog() {
        setupViews();
        show();
    }

    private void setupViews() {
        mParams.gravity = Gravity.CENTER;
        mParams.width = AppUtils.getScreenSize(activity, false).x - AppUtils.dp2px(60F);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.dimAmount = 0.5f;
        mParams.windowAnimations = 0;

        passwordInput = (EditText) findViewById(R.id.img_remorebinding_pwd);
        toggleImage = (ImageView) findViewById(R.id.img_remorebinding_ishint);
        toggleImage.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.bt_dialog_remorebinding_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.bt_dialog_remorebinding_confirm);
        confirmButton.setOnClickListener(this);
        failTextView = (TextView) findViewById(R.id.tv_remorebinding_fail);

        mDialog.setOnDismissListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the error as soon as the text changes, so an old error does not stay up
                // while the user retypes.
                failTextView.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_dialog_remorebinding_cancel:
                dismiss();
                break;
            case R.id.bt_dialog_remorebinding_confirm:
                // The dialog stays open, and the raw text, possibly empty, goes to the listener,
                // which does all the checking.
                if (listener != null) listener.onSubmit(passwordInput.getText().toString());
                break;
            case R.id.img_remorebinding_ishint:
                if (visibilityMode == 1) {
                    visibilityMode = 2;
                    // HideReturnsTransformationMethod shows the characters in plain text; the else
                    // branch masks them again with PasswordTransformationMethod.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toggleImage.setImageResource(R.drawable.zhengyan_icon);
                } else {
                    visibilityMode = 1;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleImage.setImageResource(R.drawable.biyan_icon);
                }
                // Puts the cursor back at the end of the text after the transformation change.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
        }

    }


    /**
     * INVISIBLE rather than GONE keeps the error line's space, so the layout does not shift when
     * it toggles.
     */
    public void setErrorVisible(boolean visible) {
        if (visible) {
            failTextView.setVisibility(View.VISIBLE);
        } else {
            failTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setOnSubmitListener(RemoveBindingListener listener) {
        this.listener = listener;
    }

    public interface RemoveBindingListener {
        void onSubmit(String password);
    }
}
