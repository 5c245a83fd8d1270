/*
 * Resets an account password from a phone number, an SMS verification code and a new password. The
 * phone field formats itself into 3-4-4 digit groups, so an 11-digit number reads like "138 1234
 * 5678" and is 13 characters long; the spaces are removed before each request. Tapping the code
 * link checks that length, starts a 60-second resend countdown and posts the number. The submit
 * button is enabled only when all three fields reach their minimum lengths. Rejected input sets
 * hasError and turns an underline red, and the next edit to any field clears that state.
 */
package com.unicom.lock.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.RegistCodeBean;
import com.unicom.lock.requestbean.UserLoginBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backImage;
    public TextView rightBarText;

    public EditText phoneEdit;
    public TextView sendCodeText;
    public EditText codeEdit;
    public EditText pwdEdit;
    public ImageView eyeIcon;
    public TextView submitButton;

    public ImageView phoneLine;
    public ImageView pwdLine;
    public TextView errorText;

    /**
     * 1 means the password is masked and 2 means it is shown; the eye icon switches between the
     * two.
     */
    private int eyeState = 1;
    private String phone = "";
    private CountDownTimer countDownTimer;
    /**
     * True while an error message and a red underline are on screen, so updateSubmitState knows to
     * reset them on the next keystroke.
     */
    private boolean hasError = false;

    public void initContentView() {
        setContentView(R.layout.activity_forgetpwd);
    }

    @Override
    public void initView() {
        initContentView();
        backImage = (ImageView) findViewById(R.id.img_back);
        rightBarText = (TextView) findViewById(R.id.text_bar_right);

        phoneEdit = (EditText) findViewById(R.id.forgetpwd_phone);
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher());
        sendCodeText = (TextView) findViewById(R.id.forgetpwd_phonecode);
        sendCodeText.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.forgetpwd_code);
        codeEdit.addTextChangedListener(new FormTextWatcher());
        pwdEdit = (EditText) findViewById(R.id.lforgetpwd_pwd);
        pwdEdit.addTextChangedListener(new FormTextWatcher());
        eyeIcon = (ImageView) findViewById(R.id.forgetpwd_ishint);
        submitButton = (TextView) findViewById(R.id.forgetpwd_btn);
        submitButton.setOnClickListener(this);

        errorText = (TextView) findViewById(R.id.forgetpwd_error);
        phoneLine = (ImageView) findViewById(R.id.forgetpwd_line1);
        pwdLine = (ImageView) findViewById(R.id.forgetpwd_line2);

        bindClickListeners();
    }

    public void bindClickListeners(){
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eyeState == 1){//显示
                    eyeState = 2;
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.zhengyan_icon);
                }else{
                    eyeState = 1;
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.biyan_icon);
                }
                // Moves the cursor back to the end of the text after the transformation method is
                // swapped.
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });
        View.OnClickListener backListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The back arrow and the right title-bar text both simply close the screen.
        backImage.setOnClickListener(backListener);
        rightBarText.setOnClickListener(backListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgetpwd_phonecode:
                validatePhone();
                break;
            case R.id.forgetpwd_btn:
                DialogProgress.showDialog(this);
                phone = phoneEdit.getText().toString();
                Map<String, String> params = new HashMap<>();
                // The formatted field contains spaces, so they are stripped here; the code and the
                // password are trimmed instead.
                params.put("phone", phone.replaceAll(" ", ""));
                params.put("code", codeEdit.getText().toString().trim());
                params.put("pwd", pwdEdit.getText().toString().trim());
                request(OkHttpUtil.PUT, ApiUrls.RESET_PASSWORD, params, new HttpCallBack<UserLoginBean>() {
                    @Override
                    public void onSuccess(Object tag, int code, UserLoginBean response) {
                        DialogProgress.dismissDialog();
                        showToast(getResString(R.string.settting_succ));
                        finish();
                    }

                    @Override
                    public void onFail(Object tag, int code, String message) {
                        DialogProgress.dismissDialog();
                        // Only code 10303 is shown inline, with the password underline turned red.
                        // Any other failure message goes to a toast.
                        if (code == 10303) {
                            errorText.setText(getResString(R.string.checkno_fail));
                            pwdLine.setBackgroundResource(R.color.red_line);
                            hasError = true;
                        } else {
                            showToast(message);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void initListener() {
    }

    /**
     * 校验手机号后发送验证码
     */
    private void validatePhone() {
        // Disabled before validating so repeat taps cannot start a second countdown. It is
        // re-enabled here only if the number is rejected; otherwise the countdown's onFinish or
        // the failure path in sendVerifyCode re-enables it.
        sendCodeText.setEnabled(false);
        phone = phoneEdit.getText().toString();
        // 13 is the length of a complete formatted number: 11 digits plus the 2 spaces the watcher
        // inserts.
        if (TextUtils.isEmpty(phone) || phone.length() < 13) {
            errorText.setText(getResString(R.string.phoneno_fail));
            sendCodeText.setEnabled(true);
            phoneLine.setBackgroundResource(R.color.red_line);
            hasError = true;
        } else {
            errorText.setText("");
            phoneLine.setBackgroundResource(R.color.gray_e0);
            sendVerifyCode(phone.replaceAll(" ", ""));
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String phone) {
        sendCodeText.setTextColor(getResources().getColor(R.color.gray_ae));
        // Started before the request is sent, so the link shows the countdown at once; 60000 ms in
        // 1000 ms ticks gives labels running from about 60s down to 1s.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(millisUntilFinished / 1000 + "s重新发送");
            }

            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setTextColor(getResources().getColor(R.color.btn_blue));
                sendCodeText.setText(getResources().getString(R.string.login_getcode));
            }
        };
        countDownTimer.start();

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        request(OkHttpUtil.POST, ApiUrls.SEND_VERIFY_CODE, params, new HttpCallBack<RegistCodeBean>() {
            @Override
            public void onSuccess(Object tag, int code, RegistCodeBean response) {
                showMessageDialog(getResString(R.string.vcode_send_succ), R.drawable.log_in_ok_icon);
            }

            @Override
            public void onFail(Object tag, int code, String message) {
                LogUtil.e("onFail");
                showMessageDialog(message, R.drawable.log_in_no_icon);
                // On failure the countdown is stopped and the link is restored after a one-second
                // delay, instead of waiting out the 60 seconds.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sendCodeText != null) {
                            sendCodeText.setEnabled(true);
                            sendCodeText.setTextColor(getResources().getColor(R.color.btn_blue));
                            sendCodeText.setText(getResources().getString(R.string.login_getcode));
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 手机号输入时按3-4-4分隔，并更新按钮状态
     */
    private class PhoneNumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field needs no formatting, so the method returns early.
            if (s == null || s.length() == 0)
                return;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are dropped except at indices 3 and 8 of the typed text, where the
                // formatted string keeps them. Any other space, such as one left out of place by a
                // deletion, is removed.
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    // Example: when the fourth digit of "1381" is appended, sb is "1381" with
                    // length 4, so a space goes in before that digit to give "138 1". The same
                    // happens at length 9 for the second gap.
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {//字符串的长度等于4或9，且最后一个不为空格，添加空格
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }

            // setText below fires this watcher again; on that second pass the text is already
            // formatted, the strings match, and nothing more is done.
            if (!sb.toString().equals(s.toString())) {//避免死循环
                // By default the cursor goes just past the typed character. If the new text has a
                // space at that spot, an insertion skips forward over the space and a deletion
                // steps back before it. A one-character deletion anywhere else steps back one.
                // Example: typing the fourth digit gives start 3 and before 0, and index 3 holds a
                // space, so the cursor lands at 5, the end of "138 1".
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                phoneEdit.setText(sb.toString());
                // Math.min keeps the index inside the new text when characters were removed.
                phoneEdit.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs after the reformatting setText, so the button state follows the formatted
            // value.
            updateSubmitState();
        }
    }

    /**
     * 监听输入，改变按钮状态
     */
    private class FormTextWatcher implements TextWatcher {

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

    private void updateSubmitState(){
        // Any edit clears the error message and resets both underlines to gray.
        if(hasError){
            hasError = false;
            errorText.setText("");
            phoneLine.setBackgroundResource(R.color.gray_e0);
            pwdLine.setBackgroundResource(R.color.gray_e0);
        }
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        // The minimums are 13 characters of formatted phone, 4 for the code and 6 for the
        // password. If any field falls short, submit stays disabled.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)
                || phone.length() < 13 || code.length() < 4 || password.length() < 6){
            submitButton.setEnabled(false);
        } else{
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the link after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
