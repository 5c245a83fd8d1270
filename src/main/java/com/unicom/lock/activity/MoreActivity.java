/*
 * Settings screen for one lock, read from the "lock" extra, with an optional "updateInfo" extra
 * describing a pending update package. It shows the lock name, device number and open-lock type.
 * Managers can open separate screens to change the name and type, and those changes come back
 * through the event bus as codes 40002 and 40003. Unbinding runs as a chain: a confirm dialog,
 * then a password dialog whose value the server checks, then a DELETE that unbinds the lock, posts
 * 10004 and closes the screen. Accepting an update offer posts a request and then event 80001.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.dialog.RemoveBindingDialog;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.LockUpdateInfo;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多设置
 */
public class MoreActivity extends TitleBarActivity implements View.OnClickListener {

    public TextView lockNameText;
    public ImageView lockNameArrow;
    public RelativeLayout lockNameLayout;
    public TextView equipmentNoText;
    public TextView openLockTypeText;
    public RelativeLayout openLockTypeLayout;
    public Button unbindButton;
    /**
     * Kept as a field so the verification callbacks can cancel it or show its error line.
     */
    RemoveBindingDialog passwordDialog;
    private RelativeLayout updateLayout;
    private TextView updateHintText;
    /**
     * Updated in place when a 40003 event arrives, so a later launch of MoreOpenLockTypeActivity
     * receives the current type.
     */
    private LockBean.DataBean lockData;
    /**
     * When this is null the update row gets no click listener, which keeps the size calculation in
     * onClick from ever running on null.
     */
    private LockUpdateInfo updateInfo;
    /**
     * Built on first use and reused after that.
     */
    private AlertDialog updateDialog;

    @Override
    public void initView() {
        setContentView(R.layout.activity_more);
        setTitleText(getResString(R.string.more));

        lockData = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        updateInfo = (LockUpdateInfo) getIntent().getSerializableExtra("updateInfo");

    }

    @Override
    public void initData() {
        lockNameText = findViewById(R.id.more_lockname_edit);
        lockNameArrow = findViewById(R.id.more_lockname_img);
        lockNameLayout = findViewById(R.id.more_lockname_relat);
        equipmentNoText = findViewById(R.id.more_equipment_no);
        openLockTypeText = findViewById(R.id.more_openlocktype_tv);
        openLockTypeLayout = findViewById(R.id.more_openlocktype_relat);
        unbindButton = findViewById(R.id.rfidsetname_btn);
        updateLayout = findViewById(R.id.layout_check_update);
        updateHintText = findViewById(R.id.tv_update_hit);

        unbindButton.setOnClickListener(this);

        // Only the flag "Y" shows the update row; any other value hides both the update row and
        // the unbind button. The edit check below tests for "N" instead, so a flag that is neither
        // "Y" nor "N" still leaves the name and type rows clickable.
        if (TextUtils.equals("Y", lockData.getIs_manager())) {
            updateLayout.setVisibility(View.VISIBLE);
            if (updateInfo != null) {
                updateLayout.setOnClickListener(this);
                updateHintText.setText(getResString(R.string.has_lock_update));
                updateHintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_dot, 0);
            }
        } else {
            updateLayout.setVisibility(View.GONE);
            unbindButton.setVisibility(View.GONE);
        }
        //管理员才能修改锁名和开锁类型
        if (TextUtils.equals(lockData.getIs_manager(), "N")) {
            lockNameText.setTextColor(getColorRes(R.color.black_999));
            lockNameArrow.setVisibility(View.GONE);
        } else {
            lockNameLayout.setOnClickListener(this);
            openLockTypeLayout.setOnClickListener(this);
        }
    }

    @Override
    public void initListener() {
        lockNameText.setText(lockData.getLock_name());
        equipmentNoText.setText(lockData.getLock_guid());
        // Lock types other than 1 and 2 leave whatever text the layout already holds.
        if (lockData.getLock_type() == 1) {
            openLockTypeText.setText(getResString(R.string.only_card));
        } else if (lockData.getLock_type() == 2) {
            openLockTypeText.setText(getResString(R.string.card_and_key));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.more_lockname_relat:
                // MoreEditActivity reports the new name back as event 40002 rather than as an
                // activity result.
                intent = new Intent(this, MoreEditActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.id.more_openlocktype_relat:
                intent = new Intent(this, MoreOpenLockTypeActivity.class);
                intent.putExtra("lock", lockData);
                startActivity(intent);
                break;
            case R.id.rfidsetname_btn:
                TwoButtonDialog dialog = new TwoButtonDialog(this);
                dialog.showDialog();
                // The dialog is shown first and its texts are filled in afterwards; the message
                // differs for managers and non-managers.
                if (TextUtils.equals(lockData.getIs_manager(), "Y")) {
                    dialog.setMessage(getResString(R.string.more_removebinding_admin));
                } else {
                    dialog.setMessage(getResString(R.string.more_removebinding_noadmin));
                }
                dialog.setTitle(getResString(R.string.removebinding));
                dialog.setCancelText(getResString(R.string.close));
                dialog.setConfirmText(getResString(R.string.removebinding));
                dialog.applyTitleStyle();
                dialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm() {
                        showPasswordDialog();
                    }
                });
                break;
            case R.id.layout_check_update:
                // Integer division by 1024 twice treats package_size as bytes and drops the
                // remainder: 3,500,000 gives 3417 and then 3, shown as "3MB", and any size below
                // 1,048,576 shows "0MB".
                int size = updateInfo.getPackage_size() / 1024 / 1024;
                showUpdateDialog(updateInfo.getPackage_version(), size + "MB", updateInfo.getPackage_desc());
                break;
        }
    }

    //解绑输入密码
    private void showPasswordDialog() {
        // A new dialog is created for each unbind attempt, replacing the reference to any earlier
        // one.
        passwordDialog = new RemoveBindingDialog(this);
        passwordDialog.showDialog();
        passwordDialog.setOnSubmitListener(new RemoveBindingDialog.RemoveBindingListener() {
            @Override
            public void onSubmit(String password) {
                // Empty input is ignored: the dialog stays open and no request is sent.
                if (!TextUtils.isEmpty(password)) {
                    verifyPassword(password);
                }
            }
        });
    }

    //校验密码
    private void verifyPassword(String password) {
        // On success this progress dialog stays up through removeBinding and is dismissed in that
        // request's callbacks.
        DialogProgress.showDialog(MoreActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("pwd", password.trim());
        request(OkHttpUtil.POST, ApiUrls.CHECK_PASSWORD, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String data) {
                handleSuccess(tag, code, data);
            }

            public void handleSuccess(Object tag, int code, String bean) {
                // removeBinding only starts its request here, and the password dialog is cancelled
                // straight away without waiting for the result.
                removeBinding();
                passwordDialog.cancel();
            }

            @Override
            public void onFail(Object tag, int errorCode, String errorMsg) {
                DialogProgress.dismissDialog();
                // The progress dialog is dismissed but the password dialog stays open with its
                // error line, so the user can try again.
                passwordDialog.setErrorVisible(true);
            }
        });
    }

    //解绑
    private void removeBinding() {
        Map<String, String> params = new HashMap<>();
        // The lock is identified only by its uid.
        params.put("lock_uid", lockData.getUid());
        request(OkHttpUtil.DELETE, ApiUrls.UNBIND_LOCK, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String data) {
                handleSuccess(tag, code, data);
            }

            public void handleSuccess(Object tag, int code, String bean) {
                // Event 10004, with an empty payload, is posted before the toast and finish.
                EventBus.getDefault().post(new EventBusBean<>(0, 10004, ""));
                showToast(getResString(R.string.removebinding_succ));
                DialogProgress.dismissDialog();
                finish();
            }

            @Override
            public void onFail(Object tag, int errorCode, String errorMsg) {
                // On failure only the progress dialog is hidden; no message is shown and the
                // screen stays open.
                DialogProgress.dismissDialog();
            }
        });
    }

    /**
     * Runs on the main thread so it can write to the views directly; a 40002 event carries a
     * String name and a 40003 event carries an int type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        switch (bean.getCode()) {
            case 40002:
                lockNameText.setText((String) bean.getData());
                break;
            case 40003:
                // The payload is cast to int, so a 40003 event must carry an Integer; values other
                // than 1 and 2 change nothing.
                if ((int) bean.getData() == 1) {
                    lockData.setLock_type(1);
                    openLockTypeText.setText(getResString(R.string.only_card));
                } else if ((int) bean.getData() == 2) {
                    lockData.setLock_type(2);
                    openLockTypeText.setText(getResString(R.string.card_and_key));
                }
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    private void showUpdateDialog(String version, String updateSize, String desc) {
        // Only the first call builds the dialog and fills in its texts; later calls show the same
        // dialog again with those first values and ignore their arguments.
        if (updateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update_msg, null);
            updateDialog = builder.setView(dialogView).create();
            // Touches outside do not close the dialog; only its two buttons do.
            updateDialog.setCanceledOnTouchOutside(false);

            TextView currentVersionText = dialogView.findViewById(R.id.text_version);
            TextView updateSizeText = dialogView.findViewById(R.id.text_size);
            TextView updateMessageText = dialogView.findViewById(R.id.text_msg);
            TextView updateText = dialogView.findViewById(R.id.text_update_now);
            TextView cancelText = dialogView.findViewById(R.id.text_update_latter);
            View lineView = dialogView.findViewById(R.id.line);

            currentVersionText.setText(version);
            updateSizeText.setText(updateSize);
            updateMessageText.setText(Html.fromHtml(desc));
            updateMessageText.setText(desc);

            updateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The update request is started and the dialog is closed at once, without
                    // waiting for the server.
                    requestUpdate();
                    updateDialog.dismiss();
                }
            });

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                }
            });
        }
        updateDialog.show();
    }

    //立即更新
    private void requestUpdate() {
        // The progress dialog covers the screen until one of the two callbacks dismisses it.
        DialogProgress.showDialog(MoreActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lockData.getUid());
        request(OkHttpUtil.POST, ApiUrls.UPDATE_LOCK, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String data) {
                handleSuccess(tag, code, data);
            }

            public void handleSuccess(Object tag, int code, String bean) {
                showToast(getResString(R.string.lock_update_send_success));
                DialogProgress.dismissDialog();
                // The hint switches to a waiting message and the red dot is removed; the row still
                // responds to taps.
                updateHintText.setText(getResString(R.string.lock_update_waiting));
                updateHintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Event 80001, with an empty payload, signals that the server accepted the update
                // request.
                EventBus.getDefault().post(new EventBusBean<>(0, 80001, ""));
            }

            @Override
            public void onFail(Object tag, int errorCode, String errorMsg) {
                // A fixed failure message is shown rather than the server's errorMsg.
                showToast(getResString(R.string.lock_update_send_fail));
                DialogProgress.dismissDialog();
            }
        });
    }
}
