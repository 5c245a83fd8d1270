/*
 * Logs a user in with a phone number and password. Text watchers format the phone field as 3-4-4
 * digit groups separated by spaces. They also clear a shown error and enable the login button only
 * when the phone text is at least 13 characters and the password at least 6. The login click
 * rejects phone text that does not start with "1", then POSTs the unspaced phone, the trimmed
 * password, the device brand and model, and the app version. On success it saves the session and
 * WebSocket settings to LSSpUtil, sets the authorization header, resets the WebSocket fail count,
 * opens MainActivity and finishes this activity.
 */
package com.unicom.lock.fragment;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.ForgetPwdActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.UserLoginBean;
import com.unicom.lock.websocket.WebSocketHelper;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;
import com.brimetix.lscore.base.BaseFragment;
import com.brimetix.lscore.others.DialogProgress;
import com.brimetix.lscore.utils.ZghlUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared instance returned by getInstance and cleared in onDestroy.
     */
    private static LoginFragment instance;
    /**
     * Creates one shared instance on first use; every later call returns the same fragment until it
     * is destroyed.
     */
    public static final synchronized LoginFragment getInstance() {
        if (instance == null) {
            instance = new LoginFragment();
        }
        return instance;
    }

    @Override
    public View setRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    private ImageView topLine;
    private ImageView bottomLine;
    private EditText phoneInput;
    private EditText pwdInput;
    private ImageView pwdToggle;
    private int pwdVisibleMode = 1;//1不可见,2可见
    private TextView pwdErrorText;
    private TextView loginButton;
    private TextView forgetPwdText;

    @Override
    public void initView(View rootView) {
        topLine = rootView.findViewById(R.id.login_line1);
        bottomLine = rootView.findViewById(R.id.login_line2);
        phoneInput = rootView.findViewById(R.id.login_login_phone);
        // Reformats the phone text on every change and re-checks whether the button may be
        // enabled.
        phoneInput.addTextChangedListener(new PhoneWatcher());
        pwdInput = rootView.findViewById(R.id.login_login_pwd);
        pwdInput.addTextChangedListener(new PasswordWatcher());
        pwdToggle = rootView.findViewById(R.id.login_login_pwd_ishint);
        pwdToggle.setOnClickListener(this);
        pwdErrorText = rootView.findViewById(R.id.login_login_pwd_error);
        loginButton = rootView.findViewById(R.id.login_login_btn);
        loginButton.setOnClickListener(this);
        forgetPwdText = rootView.findViewById(R.id.login_login_fogetpwd);
        forgetPwdText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdText.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_pwd_ishint:
                if (pwdVisibleMode == 1) {
                    pwdVisibleMode = 2;
                    // HideReturnsTransformationMethod shows the password as plain text;
                    // PasswordTransformationMethod masks it again.
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdToggle.setImageResource(R.drawable.zhengyan_icon);
                } else {
                    pwdVisibleMode = 1;
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdToggle.setImageResource(R.drawable.biyan_icon);
                }
                // Switching the transformation can move the cursor, so it is put back at the end
                // of the text.
                pwdInput.setSelection(pwdInput.getText().length());
                break;
            case R.id.login_login_btn:
                // The progress dialog is shown before the phone check, so the rejecting branch
                // below must dismiss it too.
                DialogProgress.showDialog(getActivity());
                phone=phoneInput.getText().toString();
                // The only format check is a leading "1"; formatted text such as "138 1234 5678"
                // passes.
                if (phone.startsWith("1")){
                    Map<String, String> map = new HashMap<>();
                    // Strips the formatter's spaces, so "138 1234 5678" is sent as "13812345678".
                    map.put("phone",phone.replaceAll(" ",""));
                    map.put("pwd",pwdInput.getText().toString().trim());
                    map.put("login_device",Build.BRAND+"_"+ZghlUtil.getModel());
                    map.put("app_version",AppUtils.getAppVersionCode()+"");
                    OkRequest(OkHttpUtil.POST, ApiUrls.URL_LOGIN, map, new HttpCallBack<UserLoginBean>() {
                        @Override
                        public void onSuccess(Object o, int i, UserLoginBean result) {
                            handleSuccess(o, i, result);
                        }

                        public void handleSuccess(Object o, int i, UserLoginBean loginBean) {
                            // The login flag is stored before the user fields, so a failure inside
                            // saveLoginInfo leaves it already set.
                            LSSpUtil.put("sp_islogin", true);
                            saveLoginInfo(loginBean);
                            String token = (String) LSSpUtil.get("login_token","");
                            // An empty token is sent as an empty header value rather than as
                            // "Bearer " alone.
                            if (!TextUtils.isEmpty(token)){
                                token = "Bearer "+token;
                            }
                            // Sets the header on the shared OkHttpUtil instance.
                            OkHttpUtil.getInstance().setHead("authorization",token);
                            DialogProgress.dismissDialog();
                            showToast(getStringByID(R.string.login_succ));
                            // Resets the shared WebSocketHelper counter before MainActivity
                            // starts.
                            WebSocketHelper.getInstance().failCount = 0;
                            startAct(MainActivity.class);
                            getActivity().finish();

                        }

                        @Override
                        public void onFail(Object o, int code, String error) {
                            DialogProgress.dismissDialog();
                            // For 10301 both underlines turn red; for 10300 only the top one does.
                            // Both set hasInputError so the next edit restores the normal state;
                            // any other code only shows a toast.
                            if (code == 10301) {
                                topLine.setBackgroundResource(R.color.red_line);
                                bottomLine.setBackgroundResource(R.color.red_line);
                                pwdErrorText.setText(getStringByID(R.string.phoneorpwd_fail));
                                hasInputError = true;
                            } else if (code == 10300) {
                                topLine.setBackgroundResource(R.color.red_line);
                                pwdErrorText.setText(getStringByID(R.string.phoneno_no_reg));
                                hasInputError = true;
                            } else {
                                showToast(error);
                            }
                        }
                    });
                } else {
                    DialogProgress.dismissDialog();
                    showToast(getString(R.string.phone_number_error));
                }


                break;
            case R.id.login_login_fogetpwd:
                startAct(ForgetPwdActivity.class);
                break;
        }
    }

    /**
     * Holds the formatted phone text from the last login click; updateButtonState uses its own
     * local of the same name.
     */
    private String phone="";

    /**
     * Both getUser() and getWs() must be non-null, or these calls throw NullPointerException.
     */
    private void saveLoginInfo(UserLoginBean loginBean) {
        LSSpUtil.put("user_phone", loginBean.getUser().getUser_phone());
        LSSpUtil.put("user_realname", loginBean.getUser().getUser_name());
        LSSpUtil.put("login_token", loginBean.getToken());
        LSSpUtil.put("sp_is_lock_pwd", loginBean.getIs_lock_pwd());
        LSSpUtil.put("sp_ws_host", loginBean.getWs().getWs_host());
        LSSpUtil.put("sp_ws_port", loginBean.getWs().getWs_port());
        LSSpUtil.put("sp_ws_uid", loginBean.getWs().getWs_uid());
    }


    private void updateButtonState() {
        // The first edit after a failed login clears the error text and turns both underlines gray
        // again.
        if (hasInputError) {
            hasInputError = false;
            pwdErrorText.setText("");
            topLine.setBackgroundResource(R.color.gray_e0);
            bottomLine.setBackgroundResource(R.color.gray_e0);
        }
        String phone = phoneInput.getText().toString();
        String password = pwdInput.getText().toString();
        // 13 characters means 11 digits plus the two spaces the formatter inserts; "138 1234 5678"
        // with "abcdef" enables the button, but "1381234567" does not.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && phone.length() >= 13 && password.length() >= 6) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private boolean hasInputError = false;

    private class PhoneWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * 格式化的电话号码字符串
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence == null || charSequence.length() == 0)
                return;
            // Rebuilds the text, keeping digits in order and placing spaces only at indices 3 and
            // 8.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < charSequence.length(); i++) {
                // A space is kept only at input index 3 or 8; spaces anywhere else are dropped.
                if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(charSequence.charAt(i));
                    // When the builder reaches length 4 or 9 with a non-space last character, a
                    // space goes before it; typing "1381" becomes "138 1".
                    if (sb.length() == 4 || sb.length() == 9) {
                        char c;
                        c = sb.charAt(sb.length() - 1);
                        if (c != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }

            // Rewrites only when the text changed; setText calls this method again, and the second
            // pass yields the same string, so the recursion stops.
            if (!sb.toString().equals(charSequence.toString())) {
                // The cursor defaults to just after the edited character. If a space now sits at
                // start, the cursor skips past it on insertion or steps back on deletion. Example:
                // typing the fourth digit of "1381" gives start 3 and "138 1", so index becomes 5.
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
                // Clamps the cursor to the new length so setSelection stays in range.
                phoneInput.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    }

    /**
     * Only re-checks the button state; the password itself is never reformatted.
     */
    private class PasswordWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of the shared instance with its views and activity; getInstance makes a new one.
        if (instance == this) {
            instance = null;
        }
    }
}
