/*
 * Waits for a fingerprint capture reported over the event bus and registers it with the server for
 * the lock passed in the intent. initListener shows the waiting prompt and animation. When an
 * event with code 30003 arrives, its payload's fingerprint code decides whether to submit or to
 * close. submitFingerprint posts the name, lock uid, fingerprint uid and code with type "2". On
 * success the screen shows the done state, then after two seconds posts event 70001 and closes; on
 * failure it shows the server message and stays open.
 */
package com.unicom.lock.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.requestbean.AuthCheckBean;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.WebSocketBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FingerprintAddActivity extends TitleBarActivity {

    private ImageView imageView;
    private TextView statusText, tipText;
    /**
     * Lock taken from the "lock" extra; its uid is sent with the registration.
     */
    private LockBean.DataBean lockBean;
    /**
     * Name taken from the "name" extra and sent as fingerprint_name.
     */
    private String fingerprintName;
    /**
     * Created in initListener on the UI thread; it delays the close after a successful
     * registration.
     */
    private Handler closeHandler;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_rfidadd);
        setTitleText(getResString(R.string.fingerprinting));
        lockBean = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        fingerprintName = getIntent().getStringExtra("name");
    }

    @Override
    public void initData() {
        imageView = findViewById(R.id.rfidadd_img);
        statusText = findViewById(R.id.rfidadd_title);
        tipText = findViewById(R.id.rfidadd_tv);
    }

    @Override
    public void initListener() {
        statusText.setText(getResString(R.string.wait_fingerprint_input));
        closeHandler = new Handler();
        Glide.with(this).load(R.drawable.input_fingerprint_hint).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean commandBean) {
        // Only code 30003 is handled here; other events on the bus are ignored.
        if (commandBean.getCode() == 30003) {
            //指纹输入成功
            WebSocketBean.ExtBean extBean = (WebSocketBean.ExtBean) commandBean.getData();
            // An empty fingerprint code means the read gave nothing to register, so the screen
            // closes without sending it.
            if (TextUtils.isEmpty(extBean.getFingerprint_code())) {
                showToast(getResString(R.string.input_fingerprint_fail));
                finish();
            } else {
                submitFingerprint(extBean.getFingerprint_uid(), extBean.getFingerprint_code());
            }
        }
    }

    private void submitFingerprint(final String uid, final String fingerCode) {
        // The progress dialog stays up until either callback dismisses it.
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("fingerprint_name", fingerprintName);
        params.put("lock_uid", lockBean.getUid());
        params.put("fingerprint_uid", uid);
        params.put("fingerprint_no", fingerCode);
        //录入指纹
        params.put("type", "2");
        request(OkHttpUtil.POST, ApiUrls.FINGERPRINT_ADD, params, new HttpCallBack<AuthCheckBean>() {
            @Override
            public void onSuccess(Object tag, int responseCode, AuthCheckBean result) {
                DialogProgress.dismissDialog();
                // An empty fingerprint code is not sent (see the event above); were one sent, it
                // would count as a failed capture and the screen would close.
                if (TextUtils.isEmpty(fingerCode)) {
                    showToast(getResString(R.string.input_fingerprint_fail));
                    finish();
                } else {
                    Glide.with(FingerprintAddActivity.this).load(R.drawable.input_fingerprint_success).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    statusText.setText(getResString(R.string.add_succ));
                    // Progress text becomes 1/1 once the server accepts the capture.
                    tipText.setText("1/1");
                    showToast(getResString(R.string.add_succ));
                    closeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Event 70001 makes FingerprintManagerActivity reload its list; it is
                            // posted just before this screen finishes.
                            EventBus.getDefault().post(new EventBusBean(0, 70001, ""));
                            finish();
                        }
                    }, 2000);
                }

            }

            @Override
            public void onFail(Object tag, int responseCode, String message) {
                // After a failure the screen stays open, so a later 30003 event submits again.
                DialogProgress.dismissDialog();
                showToast(message);
            }
        });
    }

}
