/*
 * A form that grants a phone number access to a lock until a chosen end date. Submit first asks
 * AUTH_CHECK whether the number already has an authorization: an answer of "N" goes straight to
 * AUTH_ADD, and any other answer needs confirmation in a dialog first. A successful add posts
 * EventBus code 40001 so the list screen reloads, then closes this screen. The submit button is
 * enabled only while the name is non-empty and the phone has at least 11 characters.
 */
package com.unicom.lock.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.requestbean.AuthCheckBean;
import com.unicom.lock.view.DateTimeButton;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuthorManageAddActivity extends TitleBarActivity implements View.OnClickListener {

    public EditText nameEdit;
    public EditText phoneEdit;
    public TextView endDateText;
    public DateTimeButton endDateButton;
    public Button submitButton;

    private String lockUid;

    @Override
    public void initView() {
        setContentView(R.layout.activity_authmanageadd);
        setTitleText(getResString(R.string.add_author_manage));

        // Lock uid is passed by the list screen under the "uid" key and is sent with both the
        // check and the add request.
        lockUid = getIntent().getStringExtra("uid");

    }

    @Override
    public void initData() {
        nameEdit = (EditText) findViewById(R.id.authmanaadd_name_edit);
        // Both fields share the same watcher type so any edit re-evaluates the submit button.
        nameEdit.addTextChangedListener(new AfterTextWatcher());
        phoneEdit = (EditText) findViewById(R.id.authmanaadd_phone_edit);
        phoneEdit.addTextChangedListener(new AfterTextWatcher());
        endDateText = (TextView) findViewById(R.id.authmanaadd_tv_enddate);
        endDateButton = (DateTimeButton) findViewById(R.id.authmanaadd_tv_enddateset);
        endDateButton.setTimeLastMinute(true);
        endDateButton.setonDateListener(new DateTimeButton.DateChangeListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                String date = DateUtils.formatCalendar(calendar);
                // An empty formatted date leaves the previously shown end date unchanged.
                if (!TextUtils.isEmpty(date)) {
                    endDateText.setText(date);
                }
            }
        });
        submitButton = (Button) findViewById(R.id.authmanaadd_btn);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void initListener() {
        // Pre-fills the end date; addAuthor later parses whatever text is shown here with the
        // pattern "yyyy-MM-dd HH:mm".
        endDateText.setText(DateUtils.endOfDayDateTime());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.authmanaadd_btn) {
            String number = phoneEdit.getText().toString();
            // The button state only checks the length; this adds the check that the number starts
            // with "1", so "23800000000" can be submitted but is rejected here.
            if (TextUtils.isEmpty(number) || !number.startsWith("1")) {
                showToast(getResString(R.string.input_right_phone_number));
                return;
            }
            DialogProgress.showDialog(this);
            Map<String, String> params = new HashMap<>();
            params.put("lock_uid", lockUid);
            params.put("phone", number);
            request(OkHttpUtil.POST, ApiUrls.AUTH_CHECK, params, new HttpCallBack<AuthCheckBean>() {
                @Override
                public void onSuccess(Object successTag, int responseCode, AuthCheckBean result) {
                    DialogProgress.dismissDialog();
                    // TextUtils.equals tolerates a null auth value, so anything other than exactly
                    // "N", including null, leads to the confirmation dialog.
                    if (TextUtils.equals("N", result.getAuth())) {
                        addAuthor();
                    } else {
                        TwoButtonDialog dialog = new TwoButtonDialog(AuthorManageAddActivity.this);
                        dialog.showDialog();
                        dialog.setMessage(getResString(R.string.phoneno_already_mes));
                        dialog.setTitle(getResString(R.string.phoneno_already_has));
                        dialog.setCancelText(getResString(R.string.cancle));
                        dialog.setConfirmText(getResString(R.string.cover_material));
                        dialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming sends the same add request as the "N" case; nothing
                                // is sent unless the user confirms.
                                addAuthor();
                            }
                        });
                    }
                }

                @Override
                public void onFail(Object failTag, int responseCode, String responseMsg) {
                    DialogProgress.dismissDialog();
                    showToast(responseMsg);
                }
            });
        }
    }

    /**
     * Reads phone, name and end date again at send time, so the values sent are the ones on screen
     * when the request goes out, not when submit was pressed.
     */
    private void addAuthor() {
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lockUid);
        params.put("phone", phoneEdit.getText().toString());
        params.put("user_name", nameEdit.getText().toString());
        // The end date text is turned back into a timestamp with the same "yyyy-MM-dd HH:mm"
        // pattern used for display.
        params.put("expired", DateUtils.parseToTimestamp(endDateText.getText().toString() , "yyyy-MM-dd HH:mm"));
        request(OkHttpUtil.POST, ApiUrls.AUTH_ADD, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object successTag, int responseCode, String result) {
                DialogProgress.dismissDialog();
                // Code 40001 makes the list screen reload from page 1 before this screen finishes.
                EventBus.getDefault().post(new EventBusBean<Object>(0 , 40001 , ""));
                showToast(getResString(R.string.add_succ));
                finish();
            }

            @Override
            public void onFail(Object failTag, int responseCode, String responseMsg) {
                DialogProgress.dismissDialog();
                showToast(responseMsg);
            }
        });
    }

    private class AfterTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit of either field.
            updateSubmitState();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void updateSubmitState() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        // Name "A" with phone "1380000000" (10 characters) keeps the button disabled; one more
        // digit enables it, and longer numbers stay enabled.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || phone.length() < 11) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
