/*
 * Lock-name editor. The lock arrives in the "lock" extra and the field is prefilled with its
 * current name. The Save button in the title bar sends a PUT with the lock uid and the new name.
 * On success it posts event 40002 carrying the name, which MoreActivity uses to update its label,
 * and then closes.
 */
package com.unicom.lock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 锁名编辑
 */
public class MoreEditActivity extends TitleBarActivity {


    private EditText lockNameEdit;

    private LockBean.DataBean lockData;

    @Override
    public void initView() {
        setContentView(R.layout.activity_moreedit);
        setTitleText(getResString(R.string.edit));
        // The click handler is installed before lockData is read below, but it only uses lockData
        // when tapped, by which point initView has finished.
        setRightButtonColored(getResString(R.string.save), R.color.btn_blue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = lockNameEdit.getText().toString();
                // Only an empty field is rejected; a name made only of spaces is sent unchanged.
                if (TextUtils.isEmpty(name)) {
                    showToast(getResString(R.string.please_input_lockname));
                    return;
                }
                DialogProgress.showDialog(MoreEditActivity.this);
                Map<String, String> params = new HashMap<>();
                params.put("lock_uid", lockData.getUid());
                params.put("lock_name", name);
                request(OkHttpUtil.PUT, ApiUrls.EDIT_LOCK_NAME, params, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(Object tag, int code, String data) {
                        handleSuccess(tag, code, data);
                    }

                    public void handleSuccess(Object tag, int code, String bean) {
                        // The name is read from the field again at success time and sent as the
                        // 40002 payload, which MoreActivity shows as the lock name.
                        EventBus.getDefault().post(new EventBusBean<>(0, 40002, lockNameEdit.getText().toString()));
                        DialogProgress.dismissDialog();
                        showToast(getResString(R.string.edit_succ));
                        finish();
                    }

                    @Override
                    public void onFail(Object tag, int errorCode, String errorMsg) {
                        DialogProgress.dismissDialog();
                        // The screen stays open with the typed name, so the user can retry.
                        showToast(errorMsg);
                    }
                });

            }
        });
        lockData = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {
        lockNameEdit = findViewById(R.id.more_lockname_edit);
    }

    @Override
    public void initListener() {
        // Needs lockData from initView and the field from initData, so it must run after both.
        lockNameEdit.setText(lockData.getLock_name());
    }
}
