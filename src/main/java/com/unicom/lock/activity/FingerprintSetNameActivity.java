/*
 * Collects a name for a new fingerprint on a lock and registers it with the server before the
 * enrollment screen opens. The lock arrives as the serializable "lock" extra. The confirm button
 * stays disabled until the name field holds text. Tapping it shows a one-button prompt, and only
 * that prompt's confirm handler posts the name. On success the lock and name go to
 * FingerprintAddActivity and this screen finishes; an EventBus event can also close it.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.unicom.lock.R;
import com.unicom.lock.dialog.OneButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.AuthCheckBean;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FingerprintSetNameActivity extends TitleBarActivity implements View.OnClickListener {

    private EditText              nameEdit;
    private Button                confirmButton;
    /**
     * Lock passed in under the "lock" extra. Its uid goes into the submit request and the whole
     * object is forwarded to the next screen, so the extra must be present.
     */
    private LockBean.DataBean     lockData;

    public void initContentView() {
        setContentView(R.layout.activity_rfidsetname);
        setTitleText(getResString(R.string.config_fingerprint));
        lockData = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initView() {
        initContentView();
        nameEdit = (EditText) findViewById(R.id.rfidsetname_edit);
        confirmButton = (Button) findViewById(R.id.rfidsetname_btn);

        confirmButton.setOnClickListener(this);
        // Starts disabled because the field is empty at first; NameTextWatcher enables it once
        // text is typed.
        confirmButton.setEnabled(false);
        nameEdit.addTextChangedListener(new NameTextWatcher());
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rfidsetname_btn) {
            // The request is not sent on the button tap itself; it waits until the user confirms
            // the prompt shown in this dialog.
            OneButtonDialog dialog = new OneButtonDialog(this);
            dialog.showMessage(getResString(R.string.input_fingerprint_hint), getResString(R.string.start_input));
            dialog.setOnConfirmListener(new OneButtonDialog.OneButtonDialogListener() {
                @Override
                public void onConfirm() {
                    submitFingerprintName();
                }
            });
        }
    }

    /**
     * 上传指纹名称
     */
    private void submitFingerprintName() {
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        // Final so the success callback can forward the exact name that was sent. The text is not
        // trimmed, so a name of only spaces passes the button check and is sent as typed.
        final String name = nameEdit.getText().toString();
        params.put("fingerprint_name", name);
        params.put("lock_uid", lockData.getUid());
        // This screen always sends type as "1".
        params.put("type", "1");
        request(OkHttpUtil.POST, ApiUrls.FINGERPRINT_SET_NAME, params, new HttpCallBack<AuthCheckBean>() {
            @Override
            public void onSuccess(Object tag, int code, AuthCheckBean response) {
                DialogProgress.dismissDialog();
                // The response body is not read; success alone moves on to the enrollment screen,
                // and finish() then removes this screen from the back stack.
                Intent intent = new Intent(FingerprintSetNameActivity.this, FingerprintAddActivity.class);
                intent.putExtra("lock", lockData);
                intent.putExtra("name", name);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(Object tag, int code, String message) {
                // On failure the screen stays open with its text kept, so the user can retry.
                DialogProgress.dismissDialog();
                showToast(message);
            }
        });
    }

    private void updateButtonState(){
        String name = nameEdit.getText().toString();
        // TextUtils.isEmpty is true for a zero-length string, so clearing the field disables the
        // button again.
        if(TextUtils.isEmpty(name)){
            confirmButton.setEnabled(false);
        }else{
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 监听输入，改变按钮状态
     */
    private class NameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, deletions included, so the button state always matches the
            // current text.
            updateButtonState();
        }
    }

    /**
     * EventBus事件，收到70001时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Any EventBus event with code 70001 closes this screen; it arrives on the main thread,
        // and isEventBusEnabled returns true for this subscriber.
        if(eventBusBean.getCode() == 70001) {
            finish();
        }
    }
}
