/*
 * Registration screen where the user types a phone number, which is formatted with spaces as they
 * type, requests an SMS code, enters the code and a password, and submits. Each text watcher ends
 * by calling refreshRegisterButton, which clears any shown error and enables submit only when all
 * three inputs reach their minimum lengths. Requesting a code starts a 60-second countdown on the
 * button before the request goes out, and a failed request cancels it. A successful registration
 * saves the returned user data and token to shared preferences, sets the authorization header on
 * the shared HTTP client and opens the main activity.
 */
package com.unicom.lock.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.WebviewTextActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.RegistCodeBean;
import com.unicom.lock.requestbean.UserLoginBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.base.BaseFragment;
import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.utils.ZghlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */
public class RegistFragment extends BaseFragment implements View.OnClickListener {

    private TextView getCodeButton, registerButton, errorText;
    // 密码输入框文本形式显示状态值(1.密文;2.明文)
    private int pwdVisibleMode = 1;
    private EditText phoneInput, codeInput, pwdInput;
    // 倒计时
    private CountDownTimer countDownTimer;
    // 手机号
    private String phoneNumber = "";
    // 手机号和验证码是否显示输入错误
    private boolean hasInputError = false;
    private ImageView phoneErrorLine, codeErrorLine, pwdHintIcon;
    // 用户协议
    private LinearLayout userAgreementLayout;

    @Override
    public void onLazyLoad() {

    }

    /**
     * Holds the one shared fragment; onDestroy clears it only while it still points to this
     * object.
     */
    private static RegistFragment instance;

    /**
     * Lazily creates one shared fragment. Every call returns that same instance until it is
     * destroyed, so fields such as the phone number, error flag and timer carry over between uses.
     */
    public static final synchronized RegistFragment getInstance() {
        if (instance == null) {
            instance = new RegistFragment();
        }
        return instance;
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regist, container, false);
    }

    @Override
    public void initView(View view) {
        errorText = view.findViewById(R.id.login_regist_error_tv);
        phoneInput = view.findViewById(R.id.login_regist_phone);
        // Besides formatting, this watcher refreshes the register button after every change.
        phoneInput.addTextChangedListener(new PhoneFormatWatcher());
        getCodeButton = view.findViewById(R.id.login_regist_phonecode);
        getCodeButton.setOnClickListener(this);
        codeInput = view.findViewById(R.id.login_regist_code);
        // The code and password fields share a watcher type whose only job is to re-check the
        // register button.
        codeInput.addTextChangedListener(new InputWatcher());
        pwdInput = view.findViewById(R.id.login_regist_pwd);
        pwdInput.addTextChangedListener(new InputWatcher());
        pwdHintIcon = view.findViewById(R.id.login_regist_pwd_ishint);
        pwdHintIcon.setOnClickListener(this);

        registerButton = view.findViewById(R.id.login_regist_btn);
        registerButton.setOnClickListener(this);

        userAgreementLayout = view.findViewById(R.id.login_regist_user);
        phoneErrorLine = view.findViewById(R.id.login_regist_line1);
        codeErrorLine = view.findViewById(R.id.login_regist_line2);

        userAgreementLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // The failure path in sendVerifyCode posts to this handler, which stays null until this
        // method runs.
        handler = new Handler();
    }

    public Handler handler;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_regist_btn:
                //发起注册
                DialogProgress.showDialog(getActivity());
                // The raw text keeps the spaces the formatter inserted; they are stripped below,
                // so 123 4567 8901 is sent as 12345678901.
                phoneNumber = phoneInput.getText().toString();
                Map<String, String> map = new HashMap<>();
                map.put("phone", phoneNumber.replaceAll(" ", ""));
                map.put("code", codeInput.getText().toString().trim());
                map.put("pwd", pwdInput.getText().toString().trim());
                // Brand and model joined by an underscore.
                map.put("login_device", Build.BRAND + "_" + ZghlUtil.getModel());
                map.put("app_version", "" + AppUtils.getAppVersionCode());
                OkRequest(OkHttpUtil.POST, ApiUrls.REGIST_URL, map, new HttpCallBack<UserLoginBean>() {
                    @Override
                    public void onSuccess(Object tag, int code, UserLoginBean result) {
                        onLoginSuccess(tag, code, result);
                    }

                    // Order matters: saveUserInfo writes the new token before it is read back
                    // here, so the header carries this registration's token. An empty token is set
                    // as an empty header value, without the Bearer prefix.
                    public void onLoginSuccess(Object tag, int code, UserLoginBean userLoginBean) {
                        LSSpUtil.put("sp_islogin", true);
                        saveUserInfo(userLoginBean);

                        String tokenStr = (String) LSSpUtil.get("login_token", "");
                        if (!TextUtils.isEmpty(tokenStr)) {
                            tokenStr = "Bearer " + tokenStr;
                        }

                        OkHttpUtil.getInstance().setHead("authorization", tokenStr);

                        DialogProgress.dismissDialog();
                        showToast(getStringByID(R.string.regist_succ));
                        startAct(MainActivity.class);
                        // Finishing the host activity removes it from the back stack once the main
                        // screen has opened.
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(Object tag, int code, String err) {
                        DialogProgress.dismissDialog();
                        // Only these two codes get inline feedback; setting hasInputError makes
                        // the next text change clear the message and underlines through
                        // refreshRegisterButton.
                        if (code == 10302) {
                            //手机号已经注册
                            errorText.setText(getStringByID(R.string.phoneno_already_reg));
                            phoneErrorLine.setBackgroundResource(R.color.red_line);
                            hasInputError = true;
                        } else if (code == 10303) {
                            //验证码错误
                            errorText.setText(getStringByID(R.string.checkno_fail));
                            codeErrorLine.setBackgroundResource(R.color.red_line);
                            hasInputError = true;
                        } else {
                            // Any other failure shows the server's message as a toast.
                            showToast(err);
                        }
                    }
                });
                break;
            case R.id.login_regist_phonecode:
                //验证手机号
                validatePhoneAndSendCode();
                break;
            case R.id.login_regist_pwd_ishint:
                //密码行文变换
                if (pwdVisibleMode == 1) {
                    pwdVisibleMode = 2;
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdHintIcon.setImageResource(R.drawable.zhengyan_icon);
                } else {
                    pwdVisibleMode = 1;
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdHintIcon.setImageResource(R.drawable.biyan_icon);
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // changed.
                pwdInput.setSelection(pwdInput.getText().length());
                break;
            case R.id.login_regist_user:
                //查看用户协议
                intent = new Intent(getActivity(), WebviewTextActivity.class);
                intent.putExtra("title", getString(R.string.user_agreement));
                intent.putExtra("url", ApiUrls.USER_AGREEMENT_URL);
                startActivity(intent);
                break;
        }
    }

    /**
     * Writes the login results to shared preferences; the login_token key written here is read
     * back in onLoginSuccess. Each nested getter is called directly, so a response without a user
     * or ws object throws here.
     */
    private void saveUserInfo(UserLoginBean bean) {
        LSSpUtil.put("user_phone", bean.getUser().getUser_phone());
        LSSpUtil.put("user_realname", bean.getUser().getUser_name());
        LSSpUtil.put("login_token", bean.getToken());
        LSSpUtil.put("sp_is_lock_pwd", bean.getIs_lock_pwd());
        LSSpUtil.put("sp_ws_host", bean.getWs().getWs_host());
        LSSpUtil.put("sp_ws_port", bean.getWs().getWs_port());
        LSSpUtil.put("sp_ws_uid", bean.getWs().getWs_uid());
    }

    /**
     * 验证手机是否输入正确，如果正确则发送验证码
     */
    private void validatePhoneAndSendCode() {
        //暂时不让点击获取验证码
        getCodeButton.setEnabled(false);
        phoneNumber = phoneInput.getText().toString();
        // 13 is the length of an 11-digit number plus the two spaces the formatter inserts, as in
        // 123 4567 8901. On failure the button is re-enabled at once; on success it stays disabled
        // until the countdown ends or the request fails.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 13) {
            errorText.setText(getStringByID(R.string.phoneno_fail));
            getCodeButton.setEnabled(true);
            phoneErrorLine.setBackgroundResource(R.color.red_line);
            hasInputError = true;
        } else {
            errorText.setText("");
            phoneErrorLine.setBackgroundResource(R.color.gray_e0);
            sendVerifyCode(phoneNumber.replaceAll(" ", ""));
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String phoneNumber) {
        getCodeButton.setTextColor(getResources().getColor(R.color.gray_ae));
        // 设置倒计时时间和间隔时间
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntil) {
                // 设置显示的格式
                getCodeButton.setText(millisUntil / 1000 + "s重新发送");
            }

            @Override
            public void onFinish() {
                // 倒计时结束
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.btn_blue));
                getCodeButton.setText(getResources().getString(R.string.login_getcode));
            }
        };
        // 开始倒计时
        countDownTimer.start();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        OkRequest(OkHttpUtil.POST, ApiUrls.REGIST_CODE_URL, map, new HttpCallBack<RegistCodeBean>() {
            @Override
            public void onSuccess(Object tag, int code, RegistCodeBean result) {
                onCodeSent(tag, code, result);
            }

            public void onCodeSent(Object tag, int code, RegistCodeBean registCodeBean) {
                showToast(getStringByID(R.string.vcode_send_succ), R.drawable.log_in_ok_icon);
            }

            @Override
            public void onFail(Object tag, int code, String err) {
                LogUtil.e("onFail");
                showToast(err, R.drawable.log_in_no_icon);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Cancelling stops the timer, so onFinish will not run and this delayed task is
                // what re-enables the button after a failed request. The null check covers the
                // view field being unset by the time the task runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setTextColor(getResources().getColor(R.color.btn_blue));
                            getCodeButton.setText(getResources().getString(R.string.login_getcode));
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 处理登录按钮显示
     */
    private void refreshRegisterButton() {
        // 清空受影响的文本或下划线
        if (hasInputError) {
            // Resetting the flag means the error is cleared once, on the first edit after it was
            // shown, not on every keystroke.
            hasInputError = false;
            errorText.setText("");
            phoneErrorLine.setBackgroundResource(R.color.gray_e0);
            codeErrorLine.setBackgroundResource(R.color.gray_e0);
        }

        String phoneNumberEt = phoneInput.getText().toString();
        String codeEt = codeInput.getText().toString();
        String pwdInputEt = pwdInput.getText().toString();
        // Minimums are 13 characters for the formatted phone, 4 for the code and 6 for the
        // password. For example, phone 123 4567 8901, code 1234 and password 12345 leaves the
        // button disabled.
        if (!TextUtils.isEmpty(phoneNumberEt)
                && !TextUtils.isEmpty(codeEt)
                && !TextUtils.isEmpty(pwdInputEt)
                && phoneNumberEt.length() >= 13
                && codeEt.length() >= 4
                && pwdInputEt.length() >= 6
        ) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    /**
     * 手机号码格式化输入监听
     */
    private class PhoneFormatWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Rebuilds the text so spaces appear only at indexes 3 and 8. Other spaces are
            // dropped, and when the builder reaches 4 or 9 characters ending in a digit, a space
            // is inserted before that digit. Example: 12345 becomes 123 45.
            if (s != null && s.length() != 0) {
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < s.length(); i++) {
                    // 除第3、8位外的空格都去掉
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    }
                    sb.append(s.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                // Rewrites only when the result differs. setText runs this watcher again, and that
                // second pass finds the text already formatted and stops, which ends the
                // recursion.
                if (!sb.toString().equals(s.toString())) {
                    // 根据插入或删除的空格调整光标位置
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

                    phoneInput.setText(sb.toString());
                    // Math.min keeps the cursor within the new, possibly shorter, text.
                    phoneInput.setSelection(Math.min(index, sb.length()));
                }
            } else {
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also runs after the nested pass caused by setText, so the button state reflects
            // the formatted text.
            refreshRegisterButton();
        }

    }

    /**
     * 其他输入变化监听
     */
    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshRegisterButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from changing the button after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Lets go of the shared instance with its views and activity; getInstance makes a new one.
        if (instance == this) {
            instance = null;
        }
    }
}
