/*
 * Change-password form with three fields: the current password, the new password and its
 * confirmation. Each field has an eye icon that toggles between plain and masked text. A
 * PasswordTextWatcher on every field calls updateSubmitState after each edit, and that method
 * enables the submit button only while all three fields hold at least 6 characters. Submitting
 * checks that the new and confirm values match, then sends a PUT with the old and new passwords.
 * On success, a non-cancelable dialog asks the user to log in again, posts two events and closes
 * the screen.
 */
package com.unicom.lock.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.OneButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.UserLoginBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码
 */
public class ModifyPWDActivity extends TitleBarActivity implements View.OnClickListener {


    public EditText firstPwdEdit;
    public ImageView firstEyeIcon;
    public EditText secondPwdEdit;
    public ImageView secondEyeIcon;
    public EditText thirdPwdEdit;
    public ImageView thirdEyeIcon;
    public Button submitButton;

    /**
     * Each flag flips between 1 and 2 on every tap of its eye icon and starts at 1, the masked
     * state.
     */
    private int firstVisible = 1;  //1不可见,2可见
    private int secondVisible = 1;  //1不可见,2可见
    private int thirdVisible = 1;  //1不可见,2可见

    @Override
    public void initView() {
        setContentView(R.layout.activity_modifypwd);
        setTitleText(getResString(R.string.modify_pwd));
    }

    @Override
    public void initData() {
        firstPwdEdit = findViewById(R.id.modify_pwd_1_edit);
        // Each field gets its own watcher, but every watcher runs the same check across all three
        // fields.
        firstPwdEdit.addTextChangedListener(new PasswordTextWatcher());
        firstEyeIcon = findViewById(R.id.modify_pwd_1_ishint);
        firstEyeIcon.setOnClickListener(this);

        secondPwdEdit = findViewById(R.id.modify_pwd_2_edit);
        secondPwdEdit.addTextChangedListener(new PasswordTextWatcher());
        secondEyeIcon = findViewById(R.id.modify_pwd_2_ishint);
        secondEyeIcon.setOnClickListener(this);

        thirdPwdEdit = findViewById(R.id.modify_pwd_3_edit);
        thirdPwdEdit.addTextChangedListener(new PasswordTextWatcher());
        thirdEyeIcon = findViewById(R.id.modify_pwd_3_ishint);
        thirdEyeIcon.setOnClickListener(this);

        submitButton = findViewById(R.id.locknoadd_save);
        submitButton.setOnClickListener(this);
    }

    /**
     * Nothing to do here; every listener is attached in initData.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd_1_ishint:
                if (firstVisible == 1) {
                    firstVisible = 2;
                    // HideReturnsTransformationMethod shows the characters, and the icon switches
                    // to the open-eye image to match.
                    firstPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    firstEyeIcon.setImageResource(R.drawable.zhengyan_icon);
                } else {
                    firstVisible = 1;
                    firstPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    firstEyeIcon.setImageResource(R.drawable.biyan_icon);
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                firstPwdEdit.setSelection(firstPwdEdit.getText().length());
                break;
            case R.id.modify_pwd_2_ishint:
                if (secondVisible == 1) {
                    secondVisible = 2;
                    secondPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    secondEyeIcon.setImageResource(R.drawable.zhengyan_icon);
                } else {
                    secondVisible = 1;
                    secondPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    secondEyeIcon.setImageResource(R.drawable.biyan_icon);
                }
                secondPwdEdit.setSelection(secondPwdEdit.getText().length());
                break;
            case R.id.modify_pwd_3_ishint:
                if (thirdVisible == 1) {
                    thirdVisible = 2;
                    thirdPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    thirdEyeIcon.setImageResource(R.drawable.zhengyan_icon);
                } else {
                    thirdVisible = 1;
                    thirdPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    thirdEyeIcon.setImageResource(R.drawable.biyan_icon);
                }
                thirdPwdEdit.setSelection(thirdPwdEdit.getText().length());
                break;
            case R.id.locknoadd_save:
                String oldPwd = firstPwdEdit.getText().toString();
                String newPwd = secondPwdEdit.getText().toString();
                String confirmPwd = thirdPwdEdit.getText().toString();
                // The raw, untrimmed values are compared before any request is sent, so a mismatch
                // costs no network call; the old password is not checked locally.
                if (!TextUtils.equals(newPwd, confirmPwd)) {
                    //两次输入的密码不一致
                    showToast(getResString(R.string.two_pwd_noequal));
                    return;
                }

                DialogProgress.showDialog(this);

                Map<String, String> params = new HashMap<>();
                // Values are trimmed only here, after the length and equality checks have already
                // run on the raw text.
                params.put("new_pwd", newPwd.trim());
                params.put("pwd", oldPwd.trim());
                request(OkHttpUtil.PUT, ApiUrls.MODIFY_PASSWORD, params, new HttpCallBack<UserLoginBean>() {
                    @Override
                    public void onSuccess(Object tag, int code, UserLoginBean data) {
                        handleSuccess(tag, code, data);
                    }

                    public void handleSuccess(Object tag, int code, UserLoginBean bean) {
                        DialogProgress.dismissDialog();
                        OneButtonDialog dialog = new OneButtonDialog(ModifyPWDActivity.this);
                        dialog.showMessage(getResString(R.string.pwd_modify_succ), getResString(R.string.re_login));
                        // Not cancelable, so the back key cannot skip the confirm step that posts
                        // the events and closes the screen.
                        dialog.setCancelable(false);
                        dialog.setOnConfirmListener(new OneButtonDialog.OneButtonDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Posts event codes 10001 and then 10002, each with an empty
                                // payload, before finishing.
                                EventBus.getDefault().post(new EventBusBean<>(0, 10001, ""));
                                EventBus.getDefault().post(new EventBusBean<>(0, 10002, ""));
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onFail(Object tag, int errorCode, String errorMsg) {
                        DialogProgress.dismissDialog();
                        // The fields keep their contents, so the user can correct them and
                        // resubmit.
                        showToast(errorMsg);
                    }
                });

                break;
        }
    }

    /**
     * 更新提交按钮的可用状态
     */
    private void updateSubmitState() {

        String oldPwd = firstPwdEdit.getText().toString();
        String newPwd = secondPwdEdit.getText().toString();
        String confirmPwd = thirdPwdEdit.getText().toString();

        // TextUtils.isEmpty covers both null and "", and the length checks require 6 or more
        // characters in every field; for example, lengths 6, 8 and 5 leave the button disabled
        // because the confirm field is short.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)
                || oldPwd.length() < 6 || newPwd.length() < 6 || confirmPwd.length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

    }


    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }

    }

}
