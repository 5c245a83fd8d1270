/*
 * Shows the latest picture captured by a lock's camera, with links to the photo record list, a
 * download of the picture, and a live-view button when the server grants it. initListener calls
 * checkAuth and then loadPicture. The response to loadPicture's request is ignored. The picture
 * URL arrives later as an EventBus event with code 60001, and that event stores the URL in picUrl,
 * loads it into the PhotoView and closes the dialog loadPicture opened. The download button saves
 * whatever URL picUrl holds at that moment.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.PermissionHelper;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.MonitorCheckBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.HttpFileCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockMonitoringActivity extends TitleBarActivity {
    public LinearLayout recordLayout;
    public LinearLayout downloadLayout;

    private PhotoView photoView;
    private LockBean.DataBean lockData;
    /**
     * Assigned only by the 60001 event handler.
     */
    private String picUrl = "";
    /**
     * Resolved when the activity object is created: the public DCIM directory plus "/Camera".
     */
    private String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";

    @Override
    public void initView() {
        setContentView(R.layout.activity_lockmonitoring);
        setTitleText(getResString(R.string.outdoor_catch));
        Intent intent = getIntent();
        lockData = (LockBean.DataBean) intent.getSerializableExtra("lock");
    }

    @Override
    public void initData() {
        photoView = findViewById(R.id.photo_view);
        photoView.enable();
        recordLayout = findViewById(R.id.lockmoni_lockrecord);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record list reads this uid extra to query that lock's photos.
                openActivityWithExtra(LockMonitRecordActivity.class, "uid", lockData.getUid());
            }
        });
        downloadLayout = findViewById(R.id.lockmoni_download);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage access is requested on every tap. The download starts only in the
                // granted callback.
                PermissionHelper.getInstance().requestStorageAccess(LockMonitoringActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted(List<String> permissions) {
                        DialogProgress.showDialog(LockMonitoringActivity.this);
                        // Every download uses the same file name, 001.jpg, in savePath.
                        OkHttpUtil.getInstance().download(this, picUrl, savePath, "001.jpg", new HttpFileCallBack() {
                            @Override
                            public void onSuccess(Object tag, int statusCode, File file) {
                                DialogProgress.dismissDialog();
                                showToast(getResString(R.string.download_succ));
                            }

                            @Override
                            public void onFail(Object tag, int statusCode, String message) {
                                DialogProgress.dismissDialog();
                                showToast(getResString(R.string.download_fail));
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void initListener() {
        checkAuth();
        loadPicture();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        if (event.getCode() == 60001) {
            // Events that arrive while the activity is not resumed are ignored, leaving picUrl and
            // the image unchanged.
            if (!resumed) {
                return;
            }
            // The event data is cast to String, so this code relies on the 60001 payload being a
            // string URL.
            picUrl = (String) event.getData();
            if (TextUtils.isEmpty(picUrl)) {
                showToast(getResString(R.string.get_pic_fail));
            } else {
                Glide.with(LockMonitoringActivity.this)
                        .load(picUrl).crossFade().into((PhotoView) findViewById(R.id.photo_view));
            }
            // The dialog closes whether or not a URL came back, ending the wait that loadPicture
            // started.
            DialogProgress.dismissDialog();
        }
    }

    private void loadPicture() {
        //请求获取最新图片
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lockData.getUid());

        request(OkHttpUtil.POST, ApiUrls.LOCK_MONIT_PICTURE, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int statusCode, String result) {
                //图片地址随后通过事件60001返回
            }

            @Override
            public void onFail(Object tag, int statusCode, String message) {
                // A failed request is the only path where the request itself closes the dialog. On
                // success the dialog stays open until the 60001 event arrives.
                DialogProgress.dismissDialog();
                showToast(getResString(R.string.get_pic_fail));
            }
        });
    }

    private void checkAuth() {
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lockData.getUid());
        request(OkHttpUtil.POST, ApiUrls.LOCK_MONIT_CHECK, params, new HttpCallBack<MonitorCheckBean>() {
            @Override
            public void onSuccess(Object tag, int statusCode, MonitorCheckBean result) {
                // The monitoring button is added only when auth equals "Y". Any other value, or a
                // failed check, leaves the title bar without it.
                if (TextUtils.equals("Y", result.getAuth())) {
                    setRightButton(getResString(R.string.monitoring), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The live view, as the lock page's monitor tile opens it.
                            if (TextUtils.equals(lockData.getLock_online(), "Y")) {
                                // The phone-state permission must be granted before the live view
                                // starts with the lock data.
                                PermissionHelper.getInstance().requestPhoneState(LockMonitoringActivity.this, new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted(List<String> perms) {
                                        Intent intent = new Intent(LockMonitoringActivity.this, QiNiuRTCActivity2.class);
                                        intent.putExtra("lock", lockData);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                showToast("该锁离线，无法监控");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Object tag, int statusCode, String message) {
            }
        });
    }
}
