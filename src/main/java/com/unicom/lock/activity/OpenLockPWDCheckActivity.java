/*
 * Asks for the four-digit lock password once and checks it against the server before letting the
 * caller continue. Each finished entry is posted to CHECK_LOCK_PWD. On success an EventBus event
 * with code 20002 is posted and the screen closes; on failure an error line appears and the user
 * may type again. The screen extends BaseActivity and wires its own back icon, and the
 * forgot-password link opens ModifyCheckPWDActivity in place of this screen.
 */
package com.unicom.lock.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.password.GridPasswordView;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OpenLockPWDCheckActivity extends BaseActivity {

    private GridPasswordView passwordView;
    private TextView tipText, errorText, forgetPwdText;
    private ImageView backIcon;
    private String toastMessage = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_openlockpwdcheck);
        setTitle(getResString(R.string.openlock_pwd_check));
        // An optional "toast" extra is shown once on arrival.
        toastMessage = getIntent().getStringExtra("toast");
        if(!TextUtils.isEmpty(toastMessage)){
            showToast(toastMessage);
        }
    }

    @Override
    public void initData() {
        tipText = (TextView) findViewById(R.id.set_four_pwd);
        passwordView = (GridPasswordView) findViewById(R.id.gpv_normal);
        errorText = (TextView) findViewById(R.id.pwdcheck_error);
        forgetPwdText = (TextView) findViewById(R.id.pwdcheck_forgetpwd);
        // Underlines the link text so it reads as a link.
        forgetPwdText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ModifyCheckPWDActivity.class);
                // Finishing here means that returning from the password change does not land back
                // on this check.
                finish();
            }
        });
        backIcon = (ImageView) findViewById(R.id.img_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        passwordView.setFocusable(true);
    }

    @Override
    public void initListener() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            // Any edit clears the previous error line.
            @Override
            public void onTextChanged(String text) { errorText.setText(""); }
                @Override
            public void onInputFinished(String psd) {
                // Every completed entry triggers a request; the entry itself is not cleared here.
                DialogProgress.showDialog(OpenLockPWDCheckActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("pwd", psd);
                request(OkHttpUtil.POST, ApiUrls.CHECK_LOCK_PWD, map, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(Object tag, int code, String obj) {
                        DialogProgress.dismissDialog();
                        // Listeners learn the check passed only through this event, posted with
                        // code 20002 and an empty payload.
                        EventBus.getDefault().post(new EventBusBean<>(0,20002,""));
                        finish();
                    }
                    @Override
                    public void onFail(Object tag, int code, String msg) {
                        DialogProgress.dismissDialog();
                        // The server's message is ignored: every failure shows the same re-enter
                        // prompt, and the screen stays open.
                        errorText.setText(getResString(R.string.pwderror_reinput));
                    }
                });
            }
        });
    }

}
