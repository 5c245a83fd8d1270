/*
 * Shows the result after a lock password is set or changed, or after fingerprint checking is
 * enabled. The "type" extra chooses the layout: 1 after setting, 2 after editing, 3 after
 * fingerprint success. Only type 1 wires up fingerprint support, and its button starts an
 * authentication; success stores "sp_is_finger" as "Y" and reopens this activity as type 3. Types
 * 2 and 3 show a complete button that just closes the screen. The underlined note on type 1
 * reopens this activity as type 2 and closes the current one.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.PasswordCheckDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.fingerprint.FingerprintCore;
import com.unicom.lock.others.fingerprint.FingerprintUtil;
import com.unicom.lock.others.fingerprint.KeyguardLockScreenManager;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;

public class OpenLockCheckSuccActivity extends TitleBarActivity implements View.OnClickListener{

    public ImageView resultIcon;
    public TextView resultText;
    public Button actionButton;
    public TextView noteText;
    private FingerprintCore fingerprintCore;
    private KeyguardLockScreenManager lockScreenManager;
    private PasswordCheckDialog fingerprintDialog;
    /**
     * Any value other than 1, 2 or 3 leaves the layout defaults and makes the button do nothing.
     */
    private int resultType = 1;//1设置界面  2修改页面  3指纹
    /**
     * Counts failed matches in one authentication run; the button resets it each time it starts a
     * run.
     */
    private int failCount = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_openlockchecksucc);
        setTitleText(getResString(R.string.openlock_check));
        resultType = getIntent().getIntExtra("type",1);
    }

    @Override
    public void initData() {
        resultIcon = (ImageView)findViewById(R.id.openlock_img_succ);
        resultText = (TextView)findViewById(R.id.openlock_tv_succ);
        actionButton = (Button)findViewById(R.id.openlock_btn_succ);
        actionButton.setOnClickListener(this);
        noteText = (TextView)findViewById(R.id.openlock_note_succ);
        noteText.setOnClickListener(this);
        // Only type 1 creates fingerprintDialog and fingerprintCore. onClick calls startFingerprintAuth
        // only for type 1, so the null fields of types 2 and 3 are never used.
        if(resultType == 1){
            //初始化指纹采集回调
            fingerprintDialog = new PasswordCheckDialog(this);
            fingerprintDialog.setDismissListener(new PasswordCheckDialog.PasswordCheckDismissListener() {
                @Override
                public void onDismissed() {
                    // Closing the dialog stops fingerprint authentication, and the button may
                    // start it again.
                    fingerprintCore.cancelAuthenticate();
                    actionButton.setEnabled(true);
                }
            });
            // Underlines the note so it reads as a link on type 1; on types 2 and 3 the note is
            // hidden.
            noteText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            initFingerprint();
        }else if(resultType == 2){
            noteText.setVisibility(View.GONE);
            actionButton.setText(getResString(R.string.complete));
        }else if(resultType == 3){
            noteText.setVisibility(View.GONE);
            actionButton.setText(getResString(R.string.complete));
            // Type 3 replaces the icon and text with the fingerprint-success versions.
            resultIcon.setBackgroundResource(R.drawable.zhiwen_check_icon);
            resultText.setText(getResString(R.string.openlock_finger_succ));
        }
    }

    @Override
    public void initListener() { }

    //初始化指纹采集回调
    private void initFingerprint() {
        fingerprintCore = new FingerprintCore(this);
        // fingerprintListener is a field initialized at construction, so it is already set when
        // this runs from initData.
        fingerprintCore.setFingerprintManager(fingerprintListener);
        lockScreenManager = new KeyguardLockScreenManager(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.openlock_note_succ:
                // Opens a fresh type 2 copy of this activity instead of changing the current
                // layout, then finishes so the type 1 copy does not remain behind it.
                Intent intent = new Intent(OpenLockCheckSuccActivity.this,OpenLockCheckSuccActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                finish();
                break;
            case R.id.openlock_btn_succ:
                if(resultType == 1){
                    failCount = 0;
                    // The button stays disabled while an authentication runs, so repeated taps
                    // cannot start a second one. The dialog's dismiss listener and the unsupported
                    // branch enable it again.
                    actionButton.setEnabled(false);
                    startFingerprintAuth();
                }else if(resultType == 2 || resultType == 3){
                    finish();
                }
                break;
        }
    }

    private void startFingerprintAuth() {
        if (fingerprintCore.isSupport()) {
            fingerprintDialog.setMode(1);
            // With no fingerprint enrolled, the system fingerprint settings open and
            // authentication is not started.
            if (!fingerprintCore.isHasEnrolledFingerprints()) {
                ToastUtils.show(getResString(R.string.fingerprint_not_enrolled));
                FingerprintUtil.openFingerPrintSettingPage(OpenLockCheckSuccActivity.this);
                return;
            }
            fingerprintCore.startAuthenticate();
        }else {
            ToastUtils.show(getResString(R.string.fingerprint_not_support));
            // Unsupported hardware ends the attempt right away, so the button is enabled again.
            actionButton.setEnabled(true);
        }
    }

    // 指纹监听回调
    private FingerprintCore.IFingerprintResultListener fingerprintListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            // Closes the dialog first, then records the setting and replaces this screen with the
            // type 3 result.
            if(fingerprintDialog != null){ fingerprintDialog.cancel(); }
            LSSpUtil.put("sp_is_finger","Y");
            Intent intent = new Intent(OpenLockCheckSuccActivity.this,OpenLockCheckSuccActivity.class);
            intent.putExtra("type",3);
            startActivity(intent);
            finish();
        }
        @Override
        public void onAuthenticateFailed(int helpId) {
            // Failures one and two raise failCount to 1 and 2 and switch the dialog to mode 2. The
            // third failure resets the count to 0, shows the stop toast and closes the dialog.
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

    @Override
    protected void onDestroy() {
        fingerprintListener = null;
        super.onDestroy();
    }
}
