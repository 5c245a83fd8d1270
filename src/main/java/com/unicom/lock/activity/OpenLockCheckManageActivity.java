/*
 * Manages the lock check settings: a row that opens ModifyCheckPWDActivity to change the password,
 * and a switch that turns fingerprint checking on or off. The switch state is read from the
 * "sp_is_finger" preference when the screen starts. Turning it off writes "N" at once. Turning it
 * on starts a FingerprintCore authentication, and only the listener's success callback writes "Y"
 * and shows the switch on. Closing the PasswordCheckDialog cancels the authentication, and the
 * listener gives up after the third failed match.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unicom.lock.R;
import com.unicom.lock.dialog.PasswordCheckDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.fingerprint.FingerprintCore;
import com.unicom.lock.others.fingerprint.FingerprintUtil;
import com.unicom.lock.others.fingerprint.KeyguardLockScreenManager;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;

public class OpenLockCheckManageActivity extends TitleBarActivity implements View.OnClickListener{

    public RelativeLayout resetPwdLayout;
    public ImageView fingerprintSwitch;
    private FingerprintCore fingerprintCore;
    private KeyguardLockScreenManager lockScreenManager;
    /**
     * Built in initData before initFingerprint runs. Its dismiss listener uses fingerprintCore,
     * which is only set once initFingerprint has run.
     */
    private PasswordCheckDialog fingerprintDialog;
    /**
     * Mirrors the "sp_is_finger" preference and the switch icon; onClick reads it to pick the
     * direction of the toggle.
     */
    private boolean fingerprintEnabled = false;
    /**
     * Counts failed matches within one authentication run. It is reset when a run starts and again
     * when the limit is hit.
     */
    private int failCount = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_openlockmane);
        setTitleText(getResString(R.string.openlock_check_manage));
    }

    @Override
    public void initData() {
        resetPwdLayout = (RelativeLayout)findViewById(R.id.reset_check_pwd);
        resetPwdLayout.setOnClickListener(this);
        fingerprintSwitch = (ImageView)findViewById(R.id.fingerprint_check);
        fingerprintSwitch.setOnClickListener(this);
        findViewById(R.id.fingerprint_check1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OpenLockCheckManageActivity.this,OpenLockCheckActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        // Hidden right after its listener is set, so the shortcut to OpenLockCheckActivity cannot
        // be tapped while the view stays GONE.
        findViewById(R.id.fingerprint_check1).setVisibility(View.GONE);
        fingerprintDialog = new PasswordCheckDialog(this);
        fingerprintDialog.setDismissListener(new PasswordCheckDialog.PasswordCheckDismissListener() {
            @Override
            public void onDismissed() {
                fingerprintCore.cancelAuthenticate();
            }
        });
        //初始化指纹采集回调
        initFingerprint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog whenever the screen leaves the foreground.
        if(fingerprintDialog != null){ fingerprintDialog.cancel(); }
    }

    @Override
    public void initListener() {
        // Anything other than "Y", including a missing preference (default "N"), shows the switch
        // off.
        if(TextUtils.equals((String)LSSpUtil.get("sp_is_finger","N"),"Y")){
            fingerprintEnabled = true;
            fingerprintSwitch.setBackgroundResource(R.drawable.select_1_icon);
        }else {
            fingerprintEnabled = false;
            fingerprintSwitch.setBackgroundResource(R.drawable.select_0_icon);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fingerprint_check://指纹
                if (fingerprintEnabled) {
                    fingerprintEnabled = false;
                    fingerprintSwitch.setBackgroundResource(R.drawable.select_0_icon);
                    // Disabling needs no fingerprint; only enabling goes through authentication.
                    LSSpUtil.put("sp_is_finger", "N");
                }else {
                    failCount = 0;
                    startFingerprintAuth();
                }
                break;
            case R.id.reset_check_pwd://修改密码
                openActivity(ModifyCheckPWDActivity.class);
                break;
        }
    }

    private void startFingerprintAuth() {
        if (fingerprintCore.isSupport()) {
            // With no fingerprint enrolled, the system fingerprint settings open instead and no
            // authentication starts.
            if (!fingerprintCore.isHasEnrolledFingerprints()) {
                ToastUtils.show(getResString(R.string.fingerprint_not_enrolled));
                FingerprintUtil.openFingerPrintSettingPage(OpenLockCheckManageActivity.this);
                return;
            }
            fingerprintDialog.setMode(1);
            fingerprintCore.startAuthenticate();
        }else {
            ToastUtils.show(getResString(R.string.fingerprint_not_support));
        }
    }

    // 指纹监听回调
    private FingerprintCore.IFingerprintResultListener fingerprintListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            // Success is the only path that stores "Y" and turns the switch on.
            if(fingerprintDialog != null){ fingerprintDialog.cancel(); }
            LSSpUtil.put("sp_is_finger","Y");
            fingerprintEnabled = true;
            fingerprintSwitch.setBackgroundResource(R.drawable.select_1_icon);
        }
        @Override
        public void onAuthenticateFailed(int helpId) {
            // With failCount starting at 0, the first and second failures raise it to 1 and 2 and
            // keep the dialog open in mode 2. The third failure sees 2, resets the count, shows
            // the stop toast and closes the dialog.
            if(failCount>1){
                failCount = 0;
                showToast(getResString(R.string.fingerprint_try_istop_nopwd));
                if(fingerprintDialog != null){ fingerprintDialog.cancel(); }
            }else {
                failCount++;
                if(fingerprintDialog != null){
                    fingerprintDialog.setMode(2);//重新调用
                }
            }
        }
        @Override
        public void onAuthenticateError(int errMsgId) {
            // Only the lockout error gets the too-many-tries toast. Every error closes the dialog.
            if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT){
                showToast(getResString(R.string.fingerprint_try_toomore));
            }
            if(fingerprintDialog != null){ fingerprintDialog.cancel(); }
        }
        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {

        }
    };

    //初始化指纹采集回调
    private void initFingerprint() {
        fingerprintCore = new FingerprintCore(this);
        // The listener field is initialized during construction, so it is already non-null when it
        // is handed over here.
        fingerprintCore.setFingerprintManager(fingerprintListener);
        lockScreenManager = new KeyguardLockScreenManager(this);
    }

    @Override
    protected void onDestroy() {
        fingerprintListener = null;
        super.onDestroy();
    }

}
