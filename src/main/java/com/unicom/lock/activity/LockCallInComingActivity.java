/*
 * Presents an incoming doorbell call from a lock as a dialog-sized screen with refuse and
 * video-call buttons. The lock comes from the "lock" extra, and its name fills the message.
 * Refusing tells the server the live video is closed and then finishes. Accepting first requests
 * the phone-state permission, then opens the video call screen unless a call is already active.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.BaseActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.PermissionHelper;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.qiniurtc.RtcConfig;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.acs_utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockCallInComingActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView messageText;
    private Button cancelButton;
    private Button confirmButton;
    private LockBean.DataBean lock;

    public void initContentView() {
        setContentView(R.layout.dialog_twobtntitlemes);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is made the screen width minus 60dp, so it does not span the full width.
        layoutParams.width = AppUtils.getScreenSize(this, false).x - AppUtils.dp2px(60f);
        this.getWindow().setAttributes(layoutParams);
        // The lock is used in initData for its name and in both button paths for its uid or for
        // forwarding, so the extra must be present.
        lock = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initView() {
        initContentView();
        titleText = (TextView) findViewById(R.id.orderdetailcancle_title);
        messageText = (TextView) findViewById(R.id.orderdetailcancle_tv);
        cancelButton = (Button) findViewById(R.id.bt_dialog_allkey_det_cancel);
        confirmButton = (Button) findViewById(R.id.bt_dialog_allkey_det_confirm);
    }

    @Override
    public void initData() {
        titleText.setText(getResString(R.string.doorbell_call));
        String message = getResString(R.string.get) + " " + lock.getLock_name() + " " + getResString(R.string.door_call);
        messageText.setText(message);
        cancelButton.setText(getResString(R.string.refuse));
        confirmButton.setText(getResString(R.string.video_call));

        // The listeners are attached here, after the button texts are set, rather than in
        // initListener.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dialog_allkey_det_cancel:
                //拒绝处理，就不弹出了，直接关闭
                notifyCallClosed();
                // The close notice is sent without waiting for its result, and the screen finishes
                // at once.
                finish();
                break;

            // Only the grant callback is handled here; nothing else happens until the permission
            // helper reports a grant.
            case R.id.bt_dialog_allkey_det_confirm:
                //视频聊天，先请求权限
                PermissionHelper.getInstance().requestPhoneState(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted(List<String> grantPermission) {
                        // RtcConfig.inCall, set by QiNiuRTCActivity2, prevents a second video
                        // session. Once permission is granted the screen finishes in both branches.
                        if(RtcConfig.inCall) {
                            showToast(getResString(R.string.cannot_open_new_video));
                        } else {
                            Intent intent = new Intent(LockCallInComingActivity.this, QiNiuRTCActivity2.class);
                            intent.putExtra("lock", lock);
                            intent.putExtra("title", getResString(R.string.doorbell_call));
                            startActivity(intent);
                        }
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * 告诉服务器视频通话已挂断
     */
    private void notifyCallClosed() {
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lock.getUid());
        // Tagged "videoLiveClose". Both callbacks are empty, so success and failure alike are
        // ignored.
        request("videoLiveClose", OkHttpUtil.POST, ApiUrls.VIDEO_LIVE_CLOSE, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String response) {
            }

            @Override
            public void onFail(Object tag, int code, String message) {
            }
        });
    }
}
