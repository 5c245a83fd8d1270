/*
 * First step of adding a card: the user types a name, and confirm is enabled only while the field
 * is non-empty. Confirm posts the name and lock uid to RFID_ADD with type "1". On success it opens
 * RFIDAddActivity with the lock and the name, then closes itself. Event 50001, posted after a card
 * is added, also closes this screen.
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

public class RFIDSetNameActivity extends TitleBarActivity implements View.OnClickListener {

    private EditText nameEdit;
    private Button confirmButton;

    private LockBean.DataBean lock;

    @Override
    public void initView() {

        setContentView(R.layout.activity_rfidsetname);
        setTitleText(getString(R.string.rfid_add));

        lock = (LockBean.DataBean) getIntent().getSerializableExtra("lock");

    }

    @Override
    public void initData() {
        nameEdit = (EditText) findViewById(R.id.rfidsetname_edit);
        confirmButton = (Button) findViewById(R.id.rfidsetname_btn);
        confirmButton.setOnClickListener(this);
        // Starts disabled because the field is empty; the watcher enables it once text appears.
        confirmButton.setEnabled(false);
        //设置输入框变化监听
        nameEdit.addTextChangedListener(new ButtonStateWatcher());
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
        if (v.getId() == R.id.rfidsetname_btn) {
            submitName();
        }
    }

    private void submitName() {
        DialogProgress.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // Final so the callback can forward the exact submitted text as the "name" extra.
        final String name = nameEdit.getText().toString();
        map.put("card_name", name);
        map.put("lock_uid", lock.getUid());
        // Type "1" marks this naming request; RFIDAddActivity later sends type "2" with the card's
        // uid and number.
        map.put("type", "1");

        request(OkHttpUtil.POST, ApiUrls.RFID_ADD, map, new HttpCallBack<AuthCheckBean>() {
            @Override
            public void onSuccess(Object id, int status, AuthCheckBean response) {
                DialogProgress.dismissDialog();
                Intent intent = new Intent(RFIDSetNameActivity.this,RFIDAddActivity.class);
                intent.putExtra("lock",lock);
                intent.putExtra("name",name);
                startActivity(intent);
                // Finishing here means going back from RFIDAddActivity skips this form.
                finish();
            }
            @Override
            public void onFail(Object id, int status, String error) {
                DialogProgress.dismissDialog();
                showToast(error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Code 50001 also closes this screen if it is still open when a card is added.
        if (bean.getCode() == 50001) {
            finish();
        }
    }

    /**
     * Only afterTextChanged acts, so the button follows every edit, including paste and delete.
     */
    private class ButtonStateWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * TextUtils.isEmpty treats only a zero-length string as empty, so a name of two spaces enables
     * confirm, while clearing the field disables it again.
     */
    private void updateButtonState() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }
}
