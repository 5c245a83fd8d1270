/*
 * Adds a lock by a typed identifier, then reopens itself in a success mode. The "isshowsucc" extra
 * picks the mode. In input mode the save button is enabled only for text of 15 or more characters,
 * and tapping it posts the trimmed text as "guid" to the add-lock endpoint. In success mode the
 * field is locked to the added number and the button only finishes the activity. A successful add
 * posts EventBus codes 20001 and 10004, starts a new instance in success mode and finishes this
 * one. A failure shows the server message until the next edit.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.UserLoginBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LockNoAddActivity extends TitleBarActivity implements View.OnClickListener {
    private EditText inputEdit;
    private TextView errorText;
    private Button saveButton;
    private TextView noteText;
    private boolean showSucc = false;
    /**
     * The identifier shown in success mode, taken from the "succno" extra.
     */
    private String succNo = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_locknoadd);
        showSucc = getIntent().getBooleanExtra("isshowsucc", false);
        succNo = getIntent().getStringExtra("succno");
    }

    @Override
    public void initData() {
        inputEdit = findViewById(R.id.locknoadd_edittext);
        inputEdit.addTextChangedListener(new LockNoAddActivity.InputWatcher());
        errorText = findViewById(R.id.locknoadd_errer);
        saveButton = findViewById(R.id.locknoadd_save);
        saveButton.setOnClickListener(this);
        noteText = findViewById(R.id.locknoadd_note);

        if (showSucc) {
            setTitleText(getString(R.string.add_succ));
            noteText.setVisibility(View.GONE);
            inputEdit.setEnabled(false);
            inputEdit.setText(succNo);
            // Setting the text above runs the watcher, which would disable the button for text
            // under 15 characters. Enabling it afterwards keeps the Complete button usable either
            // way.
            saveButton.setEnabled(true);
            saveButton.setText(getString(R.string.complete));
        } else {
            setTitleText(getString(R.string.inputno_add));
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locknoadd_save:
                if (showSucc) {
                    finish();
                } else {
                    DialogProgress.showDialog(this);
                    String given_id = inputEdit.getText().toString();
                    Map<String, String> params = new HashMap<>();
                    // The identifier is sent trimmed, while the watcher's length check counts the
                    // untrimmed text.
                    params.put("guid", given_id.trim());

                    request(OkHttpUtil.POST, ApiUrls.LOCK_ADD, params, new HttpCallBack<UserLoginBean>() {
                        @Override
                        public void onSuccess(Object tag, int statusCode, UserLoginBean result) {
                            // Code 20001 is posted before the dialog closes and code 10004 after
                            // the toast, in that order.
                            EventBus.getDefault().post(new EventBusBean<String>(0, 20001, ""));
                            DialogProgress.dismissDialog();
                            showToast(getResString(R.string.add_succ));
                            EventBus.getDefault().post(new EventBusBean<String>(0, 10004, ""));
                            Intent intent = new Intent(LockNoAddActivity.this, LockNoAddActivity.class);
                            intent.putExtra("isshowsucc", true);
                            // The success screen receives the same trimmed text that was sent.
                            intent.putExtra("succno", inputEdit.getText().toString().trim());
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(Object tag, int statusCode, String message) {
                            DialogProgress.dismissDialog();
                            errorText.setText(message);
                            // Arms the watcher so the next edit clears this message.
                            clearError = true;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Set by a failed add and reset by the first edit after it, so an error message is cleared
     * only once.
     */
    private boolean clearError = false;

    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearError) {
                clearError = false;
                errorText.setText("");
            }
            String content = inputEdit.getText().toString();
            // An empty field or fewer than 15 characters keeps save disabled. For example, 14
            // characters leaves it off and 15 turns it on.
            if (TextUtils.isEmpty(content)) {
                saveButton.setEnabled(false);
            } else if (content.length() < 15) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    }
}
