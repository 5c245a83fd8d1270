/*
 * Verification step for resetting the lock-check password. When listeners are set up, it requests
 * an SMS code, locks the resend button and counts down 60 seconds on its label. When the user
 * fills the code grid, it posts the code for checking. A successful check opens
 * OpenLockCheckActivity and closes this screen; a failed check shows a failure line instead.
 * countDownTimer is shared by sendVerifyCode, its failure callback and onDestroy, and initListener
 * relies on the views that initData has looked up.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.password.GridPasswordView;
import com.unicom.lock.requestbean.RegistCodeBean;
import com.unicom.lock.requestbean.UserLoginBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

public class ModifyCheckPWDActivity extends TitleBarActivity {

    public TextView sendCheckNoText;
    public GridPasswordView passwordGrid;
    public Button sendCodeButton;
    public TextView checkFailText;
    /**
     * Replaced on every sendVerifyCode call; cancelled there when sending fails and again in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initView() {
        setContentView(R.layout.activity_modifycheckpwd);
        setTitleText(getResString(R.string.reset_check_pwd));
    }

    @Override
    public void initData() {
        sendCheckNoText = findViewById(R.id.modifypwd_send_checkno);
        passwordGrid = findViewById(R.id.modifypwd_edit);
        passwordGrid.setFocusable(true);
        passwordGrid.setPasswordVisibility(true);
        sendCodeButton = findViewById(R.id.modifypwd_after_send);
        checkFailText = findViewById(R.id.modifypwd_check_fail);
        //短信验证码已发送到用户手机
        sendCheckNoText.setText(getResString(R.string.checkno_sendto) + " " + LSSpUtil.get("user_phone", ""));
    }

    @Override
    public void initListener() {
        // The first code is requested as soon as listeners are attached, so the button starts
        // disabled and is only re-enabled by the timer finishing or by a send failure.
        sendCodeButton.setEnabled(false);
        sendVerifyCode();
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before sending keeps a second timer from starting while the previous
                // countdown still writes to the button label.
                sendCodeButton.setEnabled(false);
                sendVerifyCode();
            }
        });

        passwordGrid.setPasswordVisibility(true);
        passwordGrid.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Hides the failure message once the user deletes below 4 digits. A full entry is
                // handled by onInputFinished.
                if (psw.length() < 4) {
                    checkFailText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInputFinished(String psw) {
                DialogProgress.showDialog(ModifyCheckPWDActivity.this);
                Map<String, String> params = new HashMap<>();
                params.put("code", psw);
                // Only the entered digits are sent, under "code"; the phone number shown on screen
                // is not part of this request.
                request(OkHttpUtil.POST, ApiUrls.CHECK_VERIFY_CODE, params, new HttpCallBack<UserLoginBean>() {
                    @Override
                    public void onSuccess(Object tag, int code, UserLoginBean data) {
                        handleSuccess(tag, code, data);
                    }

                    public void handleSuccess(Object tag, int code, UserLoginBean bean) {
                        DialogProgress.dismissDialog();
                        showToast(getResString(R.string.check_succ));
                        // The "type" extra of 2 is passed to OpenLockCheckActivity, and finish()
                        // drops this screen from the back stack.
                        startActivity(new Intent(ModifyCheckPWDActivity.this, OpenLockCheckActivity.class).putExtra("type", 2));
                        finish();
                    }

                    @Override
                    public void onFail(Object tag, int errorCode, String errorMsg) {
                        DialogProgress.dismissDialog();
                        showToast(errorMsg);
                        // Stays visible until onTextChanged sees fewer than 4 characters again.
                        checkFailText.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }


    //发送验证码
    public void sendVerifyCode() {
        // 60000 ms in total with a tick every 1000 ms; the label uses integer division, so a tick
        // with 45300 ms left shows 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText((millisUntilFinished / 1000) + "s重新发送");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.login_getcode));
            }
        };
        countDownTimer.start();

        // The countdown is already running before this GET is sent, so the button stays locked
        // while the request is in flight.
        request(OkHttpUtil.GET, ApiUrls.SEND_VERIFY_CODE, null, new HttpCallBack<RegistCodeBean>() {
            @Override
            public void onSuccess(Object tag, int code, RegistCodeBean data) {
                handleSuccess(tag, code, data);
            }

            public void handleSuccess(Object tag, int code, RegistCodeBean bean) {
                showMessageDialog(getResString(R.string.vcode_send_succ), R.drawable.log_in_ok_icon);
            }

            @Override
            public void onFail(Object tag, int errorCode, String errorMsg) {
                showMessageDialog(errorMsg, R.drawable.log_in_no_icon);
                // cancel() does not call onFinish, so without the delayed reset below the button
                // would stay disabled.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // One second after a failure, the button is re-enabled with its normal label; the
                // null check covers a button that was never looked up.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sendCodeButton != null) {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(getResources().getString(R.string.login_getcode));
                        }
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from writing to the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
