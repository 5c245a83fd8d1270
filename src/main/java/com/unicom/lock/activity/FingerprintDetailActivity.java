/*
 * Shows one fingerprint of a lock and lets the user rename or delete it. The lock and the
 * fingerprint arrive as serializable intent extras, and the name field is filled from the
 * fingerprint. The save button sends a PUT with the new name, and the red title-bar delete button
 * asks for confirmation in a dialog before sending a DELETE. Both successful requests post event
 * 70001, show a toast and close, so the list screen that listens for that code reloads. Failures
 * dismiss the progress dialog and show the server's message, and the screen stays open.
 */
package com.unicom.lock.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.unicom.lock.R;
import com.unicom.lock.dialog.TwoButtonDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.FingerprintBean;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FingerprintDetailActivity extends TitleBarActivity implements View.OnClickListener {

    private Button saveButton;
    private EditText nameEdit;
    /**
     * Created on the first delete tap and reused afterwards.
     */
    private TwoButtonDialog deleteDialog;

    private LockBean.DataBean lockBean;
    /**
     * Supplies the uid for both requests and the initial name shown in the field.
     */
    private FingerprintBean.FingerprintDataBean fingerprintBean;

    @Override
    public void initView() {
        setContentView(R.layout.activity_fingerprint_detail);
        setTitle(R.string.fingerprint_detail);

        lockBean = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        fingerprintBean = (FingerprintBean.FingerprintDataBean) getIntent().getSerializableExtra("bean");
        setRightButtonColored(getResString(R.string.delete), R.color.red, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * On the first call the dialog is built and shown, then its texts and confirm listener are
     * set; the isShowing check afterwards stops a second show in that same call. Later calls only
     * show the existing dialog again.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(this);
            deleteDialog.showDialog();
            deleteDialog.setTitle(getResString(R.string.delete_fingerprint));
            deleteDialog.setMessage(getResString(R.string.delete_fingprint_hint));
            deleteDialog.setCancelText(getResString(R.string.cancle));
            deleteDialog.setConfirmText(getResString(R.string.delete_fingerprint));
            deleteDialog.setOnConfirmListener(new TwoButtonDialog.TwoButtonListener() {
                @Override
                public void onConfirm() {
                    // Confirming starts the delete request; the dialog itself handles cancel.
                    deleteFingerprint();
                }
            });
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.showDialog();
        }
    }

    @Override
    public void initData() {
        nameEdit = findViewById(R.id.rfiddetail_name);
        saveButton = findViewById(R.id.rfiddetail_btn);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Relies on fingerprintBean having been read from the intent in initView.
        nameEdit.setText(fingerprintBean.getFingerprint_name());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rfiddetail_btn:
                DialogProgress.showDialog(this);
                Map<String, String> params = new HashMap<>();
                // The update sends only the fingerprint uid and name, without the lock uid that
                // the delete request carries.
                params.put("fingerprint_uid", fingerprintBean.getUid());
                params.put("fingerprint_name", nameEdit.getText().toString());
                request(OkHttpUtil.PUT, ApiUrls.FINGERPRINT_UPDATE, params, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(Object tag, int responseCode, String msg) {
                        DialogProgress.dismissDialog();
                        // Event 70001 makes FingerprintManagerActivity reload before this screen
                        // closes.
                        EventBus.getDefault().post(new EventBusBean(0, 70001, ""));
                        showToast(getResString(R.string.post_succ));
                        finish();
                    }

                    @Override
                    public void onFail(Object tag, int responseCode, String message) {
                        DialogProgress.dismissDialog();
                        showToast(message);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void deleteFingerprint() {
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("fingerprint_uid", fingerprintBean.getUid());
        // The delete identifies both the fingerprint and the lock it belongs to.
        params.put("lock_uid", lockBean.getUid());
        request(OkHttpUtil.DELETE, ApiUrls.FINGERPRINT_DELETE, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int responseCode, String msg) {
                DialogProgress.dismissDialog();
                EventBus.getDefault().post(new EventBusBean(0, 70001, ""));
                showToast(getResString(R.string.delete_succ));
                finish();
            }

            @Override
            public void onFail(Object tag, int responseCode, String message) {
                DialogProgress.dismissDialog();
                showToast(message);
            }
        });
    }

}
