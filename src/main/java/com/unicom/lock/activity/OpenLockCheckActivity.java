/*
 * Collects a four-digit lock password twice and, once both entries match, sends it to the server
 * to set or change it. The "type" extra picks the mode and the title: 1 posts to SET_LOCK_PWD and
 * 2 puts to MODIFY_LOCK_PWD. The grid view's listener drives a two-step flow kept in firstInput
 * and firstPassword. The first finished entry is stored and the grid cleared, and every later
 * finished entry is compared with it. On success the flag "sp_is_lock_pwd" is stored as "Y" and
 * OpenLockCheckSuccActivity opens with the same type.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.password.GridPasswordView;
import com.unicom.lock.requestbean.AuthCheckBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

public class OpenLockCheckActivity extends TitleBarActivity {

    private GridPasswordView passwordView;
    private TextView tipText;
    /**
     * True until the first entry is complete. After that it never goes back to true, so every
     * later entry is treated as the confirmation.
     */
    private boolean firstInput = true;
    /**
     * The first entry is kept for the whole screen. A mismatch does not reset it, so the user must
     * retype the same first code.
     */
    private String firstPassword = "";
    private int checkType = 1;//1设置  2修改
    private String toastMessage = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_openlockcheck);
        checkType = getIntent().getIntExtra("type",1);
        if(checkType == 1){
            setTitleText(getResString(R.string.openlock_check));
        }else if(checkType == 2){
            setTitleText(getResString(R.string.openlock_edit_check));
        }
        // An optional message passed in by the opening screen is shown as a toast on arrival.
        toastMessage = getIntent().getStringExtra("toast");
        if(!TextUtils.isEmpty(toastMessage)){
            showToast(toastMessage);
        }
    }

    @Override
    public void initData() {
        tipText = (TextView) findViewById(R.id.set_four_pwd);
        passwordView = (GridPasswordView) findViewById(R.id.gpv_normal);
        passwordView.setFocusable(true);
    }

    @Override
    public void initListener() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // While the confirmation is being retyped, dropping below four characters restores
                // the grey prompt, replacing the red mismatch text set in onInputFinished.
                if (!firstInput && text.length() < 4) {
                    tipText.setText(getResString(R.string.reset_four_pwd));
                    tipText.setTextColor(ContextCompat.getColor(OpenLockCheckActivity.this, R.color.black_999));
                }
            }

            @Override
            public void onInputFinished(String psd) {
                // First round: e.g. "1234" is stored, the prompt changes to ask for it again, and
                // the grid is emptied for the second entry.
                if (firstInput) {
                    firstInput = false;
                    firstPassword = psd;
                    tipText.setText(getResString(R.string.reset_four_pwd));
                    clearPassword();
                } else if (TextUtils.equals(firstPassword, psd)) {
                    DialogProgress.showDialog(OpenLockCheckActivity.this);
                    if (checkType == 2) {
                        Map<String, String> map = new HashMap<>();
                        map.put("pwd", firstPassword);
                        request(OkHttpUtil.PUT, ApiUrls.MODIFY_LOCK_PWD, map, new HttpCallBack<AuthCheckBean>() {
                            @Override
                            public void onSuccess(Object tag, int code, AuthCheckBean obj) {
                                DialogProgress.dismissDialog();
                                // Records locally that a lock password now exists.
                                LSSpUtil.put("sp_is_lock_pwd", "Y");
                                showToast(getResString(R.string.settting_succ));
                                Intent intent = new Intent(OpenLockCheckActivity.this, OpenLockCheckSuccActivity.class);
                                // Passes 2 so the next screen shows its edit-result layout.
                                intent.putExtra("type",2);
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onFail(Object tag, int code, String msg) {
                                DialogProgress.dismissDialog();
                                showToast(msg);
                            }
                        });
                    } else if (checkType == 1) {
                        Map<String, String> map = new HashMap<>();
                        map.put("pwd", firstPassword);
                        request(OkHttpUtil.POST, ApiUrls.SET_LOCK_PWD, map, new HttpCallBack<AuthCheckBean>() {
                            @Override
                            public void onSuccess(Object tag, int code, AuthCheckBean obj) {
                                DialogProgress.dismissDialog();
                                LSSpUtil.put("sp_is_lock_pwd", "Y");
                                showToast(getResString(R.string.settting_succ));
                                Intent intent = new Intent(OpenLockCheckActivity.this, OpenLockCheckSuccActivity.class);
                                // Passes 1 so the next screen offers fingerprint setup.
                                intent.putExtra("type",1);
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onFail(Object tag, int code, String msg) {
                                DialogProgress.dismissDialog();
                                showToast(msg);
                            }
                        });
                    }
                } else {
                    // The stored first entry is kept, so the next finished entry is again compared
                    // with it.
                    tipText.setText(getResString(R.string.reset_four_pwd_fail));
                    tipText.setTextColor(ContextCompat.getColor(OpenLockCheckActivity.this, R.color.red));
                }
            }
        });
    }

    public void clearPassword() {
        // Any exception from clearing the grid is ignored, so the flow still moves on to the
        // confirmation step.
        try {
            passwordView.clear();
        }catch (Exception e){ }
    }
}
