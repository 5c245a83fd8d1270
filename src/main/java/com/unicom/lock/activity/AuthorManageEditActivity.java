/*
 * Edits or deletes one existing authorization, passed as the "auth_item" extra, using the add
 * screen's layout with its own title bar views. Phone is shown read-only while name and end date
 * can be changed: save sends a PUT to AUTH_EDIT, and the title bar's right text opens a confirm
 * dialog that sends a DELETE to AUTH_DELETE. Both success paths post EventBus code 40001 so the
 * list reloads, then finish this screen. initView reads authData, initData binds the views, and
 * initListener fills them from authData, so the three must run in that order.
 */
package com.unicom.lock.activity;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.requestbean.AuthBean;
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

public class AuthorManageEditActivity extends BaseActivity implements View.OnClickListener {
    public EditText nameEdit;
    public EditText phoneEdit;
    public TextView endDateText;
    public DateTimeButton endDateButton;
    public Button submitButton;
    public RelativeLayout titleBar;

    private TextView titleText;
    private ImageView backButton;
    private TextView rightActionText;
    private AuthBean.DataBean authData;
    /**
     * Created on the first delete tap and reused afterwards.
     */
    private TwoButtonDialog deleteDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_authmanageadd);
        authData = (AuthBean.DataBean) getIntent().getSerializableExtra("auth_item");
    }

    @Override
    public void initData() {
        titleBar = (RelativeLayout) findViewById(R.id.title);
        // This class extends BaseActivity rather than TitleBarActivity, so it shows and drives the
        // layout's own title views directly.
        titleBar.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getString(R.string.edit_author_manage));
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        rightActionText = (TextView) findViewById(R.id.text_bar_right);
        // setPaintFlags replaces all paint flags, so anti-aliasing is set again alongside the
        // underline.
        rightActionText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        rightActionText.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.authmanaadd_name_edit);
        // Only the name gets a watcher; the phone is disabled in initListener and never changes.
        nameEdit.addTextChangedListener(new AfterTextWatcher());
        phoneEdit = (EditText) findViewById(R.id.authmanaadd_phone_edit);

        endDateText = (TextView) findViewById(R.id.authmanaadd_tv_enddate);
        endDateButton = (DateTimeButton) findViewById(R.id.authmanaadd_tv_enddateset);
        endDateButton.setTimeLastMinute(true);
        endDateButton.setonDateListener(new DateTimeButton.DateChangeListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                String date = DateUtils.formatCalendar(calendar);
                if (!TextUtils.isEmpty(date)) {
                    endDateText.setText(date);
                }
            }
        });
        submitButton = (Button) findViewById(R.id.authmanaadd_btn);
        submitButton.setText(getResString(R.string.save));
        submitButton.setOnClickListener(this);
        // Enabled from the start because the fields are pre-filled from an existing record.
        submitButton.setEnabled(true);
    }

    @Override
    public void initListener() {
        phoneEdit.setText(authData.getUser_phone());
        // Disabled because the edit request carries no phone parameter; the number cannot be
        // changed here.
        phoneEdit.setEnabled(false);
        nameEdit.setText(authData.getUser_name());
        // The expiry is displayed with formatTimestampToDateTime and parsed back with "yyyy-MM-dd
        // HH:mm" on save.
        endDateText.setText(DateUtils.formatTimestampToDateTime(authData.getExpired_at()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.text_bar_right:
                showDeleteDialog();
                break;
            case R.id.authmanaadd_btn:
                DialogProgress.showDialog(this);
                Map<String, String> params = new HashMap<>();
                params.put("user_name", nameEdit.getText().toString());
                // Edit and delete identify the record by its own uid; delete also sends the lock
                // uid.
                params.put("user_lock_uid", authData.getUid());
                params.put("expired", DateUtils.parseToTimestamp(
                        endDateText.getText().toString(), "yyyy-MM-dd HH:mm"));
                request(OkHttpUtil.PUT, ApiUrls.AUTH_EDIT, params, new HttpCallBack<AuthCheckBean>() {
                    @Override
                    public void onSuccess(Object successTag, int responseCode, AuthCheckBean result) {
                        DialogProgress.dismissDialog();
                        EventBus.getDefault().post(new EventBusBean<Object>(0 , 40001 , ""));
                        showToast(getResString(R.string.edit_succ));
                        finish();
                    }

                    @Override
                    public void onFail(Object failTag, int responseCode, String responseMsg) {
                        DialogProgress.dismissDialog();
                        showToast(responseMsg);
                    }
                });
                break;
        }
    }

    private void showDeleteDialog() {
        // The first call builds and shows the dialog, so the isShowing check below skips a second
        // show; later calls only re-show it if it is hidden.
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(this);
            deleteDialog.showDialog();
            deleteDialog.setMessage(getResString(R.string.delete_author_after));
            deleteDialog.setTitle(getResString(R.string.delete_author));
            deleteDialog.setCancelText(getResString(R.string.cancle));
            deleteDialog.setConfirmText(getResString(R.string.delete_author));
            deleteDialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onConfirm() {
                    deleteAuthor();
                }
            });
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.showDialog();
        }
    }

    private void deleteAuthor() {
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("user_lock_uid", authData.getUid());
        // The lock uid is read from the "lock_uid" extra that the list screen set when opening
        // this item.
        params.put("lock_uid", getIntent().getStringExtra("lock_uid"));
        request(OkHttpUtil.DELETE, ApiUrls.AUTH_DELETE, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object successTag, int responseCode, String result) {
                DialogProgress.dismissDialog();
                EventBus.getDefault().post(new EventBusBean<Object>(0 , 40001 , ""));
                showToast(getResString(R.string.delete_succ));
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
        // Unlike the add form, only a non-empty name is required, since the phone field is fixed.
        if (TextUtils.isEmpty(name)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
