/*
 * Runs a video call with a lock over a Qiniu RTC room and lets the user open that lock during the
 * call. initView reads the title and lock from the Intent, initData binds the views, and
 * initListener sets up fingerprint auth and the RTC engine, then asks the server for a room token
 * whose reply joins the room. The room listener callbacks then publish, subscribe and switch the
 * UI to connected. Opening goes through tryOpenLock, then openLock, which sends the request and
 * starts a six-second timer that EventBus events resolve. onDestroy tears down fingerprint, RTC
 * and timer and asks the server to close the live video.
 */
package com.unicom.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.droid.rtc.QNRTCManager;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;
import com.qiniu.droid.rtc.QNRoomEventListener;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.unicom.lock.R;
import com.unicom.lock.dialog.PasswordCheckDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.fingerprint.FingerprintCore;
import com.unicom.lock.others.fingerprint.KeyguardLockScreenManager;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.qiniurtc.RtcConfig;
import com.fenlanor.qiniurtc.view.RTCVideoView;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;
import com.brimetix.lscore.utils.VibratorUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener and as the QNRoomEventListener handed to the manager in
 * initRtcEngine, so every room callback lands in the methods at the end of the class.
 */
public class QiNiuRTCActivity extends TitleBarActivity implements View.OnClickListener, QNRoomEventListener {

    private TextView micView;//静音键
    private RTCVideoView localVideoView, remoteVideoView;
    /**
     * Set once by updateUi on status 2; before that updateUi only refreshes the status text, after
     * it only status -1 is acted on.
     */
    private boolean connected = false;
    private View progressView;
    /**
     * True when no title extra was passed; on connect it mutes both local audio and video and sets
     * micEnabled to match.
     */
    boolean muteOnJoin = false;
    /**
     * Lock taken from the Intent in initView; its uid goes with every server request here and its
     * name replaces the status text once connected.
     */
    private LockBean.DataBean lockData;
    /*指纹权限*/
    private PasswordCheckDialog authDialog;
    /**
     * Created in initFingerprint, released and set to null in onDestroy.
     */
    private FingerprintCore fingerprintCore;
    private KeyguardLockScreenManager lockScreenManager;
    private TextView nameView;
    private LinearLayout timeLayout;
    private TextView openView;
    private TextView hangUpView;
    /**
     * Fingerprint failures in a row, reset to 0 by tryOpenLock; see onAuthenticateFailed for how
     * it triggers the password fallback.
     */
    private int retryCount = 0;
    /**
     * Keeps openPwdCheck from launching the password screen more than once until onResume clears
     * it on return to this screen.
     */
    private boolean pwdCheckStarted = false;
    /**
     * Receives fingerprint results from fingerprintCore; success opens the lock, repeated failure
     * or lockout falls back to the password screen.
     */
    private FingerprintCore.IFingerprintResultListener authListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            if (authDialog != null) {
                authDialog.cancel();
            }

            openLock();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            // Trace: failures one and two raise retryCount from 0 to 1 and from 1 to 2; the third
            // sees 2 > 1, resets to 0 and opens the password screen.
            if (retryCount > 1) {
                retryCount = 0;
                openPwdCheck(getResString(R.string.fingerprint_try_istop));
                if (authDialog != null) {
                    authDialog.cancel();
                }
            } else {
                retryCount++;
                if (authDialog != null) {
                    // Switches the dialog to mode 2, whereas startFingerprintAuth sets mode 1
                    // before authenticating.
                    authDialog.setMode(2);
                }
            }
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            // Only the lockout error is handled; any other error id leaves the dialog and state as
            // they are.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                //尝试次数过多 请稍后尝试其他认证方式！
                openPwdCheck(getResString(R.string.fingerprint_try_toomore));
                if (authDialog != null) {
                    authDialog.cancel();
                }
            }
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
        }
    };
    /**
     * Set by EventBus codes 30000 and 30004 and read by the open timer; openLock clears it before
     * each attempt so an earlier event cannot count.
     */
    private boolean lockOpened = false;
    private CountDownTimer countDownTimer;
    /**
     * Blocks a second open request while one is pending; openLock clears it, and event 30001 or
     * the timer finishing restores it.
     */
    private boolean canOpen = true;
    /**
     * Built from the stored phone in initListener, then replaced by the server's "userid" from the
     * token reply.
     */
    private String userId;
    /**
     * 640x480 is used for both the preview and encode formats at 20 fps.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    private QNRTCManager rtcManager;
    /**
     * Time of the join or of the last reconnect, used to log the connect delay.
     */
    private long callStartTime = 0;
    /**
     * Keeps joinRoom from joining twice; releaseRtc clears it.
     */
    public boolean joined = false;
    private boolean mergeStreamStarted = false;
    /**
     * Built on the first failure and reused for later ones.
     */
    private AlertDialog lockFailDialog;


    /**
     * Window flags let the call show over the lock screen, turn the screen on and keep it on.
     */
    @Override
    public void initView() {
        //禁止息屏
        getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD             //这个是关闭系统锁屏
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED            //Activity的显示在所有其他的页面之上
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);         //进入亮屏
        setContentView(R.layout.activity_qiniu_rtc);
        String title = getIntent().getStringExtra("title");

        // A missing or empty title puts the screen in monitor mode, which mutes local audio and
        // video once connected.
        if (TextUtils.isEmpty(title)) {//如果没有title，认为就是采集监控
            title = getResString(R.string.lock_monitor);
            muteOnJoin = true;
        }
        setTitleText(title);

        lockData = (LockBean.DataBean) getIntent().getSerializableExtra("lock");

    }

    /**
     * timeLayout stays hidden and the mic button disabled until updateUi enables them on connect.
     */
    @Override
    public void initData() {

        nameView = findViewById(R.id.tv_name);
        timeLayout = findViewById(R.id.tv_time);
        timeLayout.setVisibility(View.INVISIBLE);
        micView = findViewById(R.id.tv_mic);
        openView = findViewById(R.id.tv_open);
        hangUpView = findViewById(R.id.tv_hang_up);
        progressView = findViewById(R.id.dialog_progress);
        localVideoView = findViewById(R.id.local_video_view);
        remoteVideoView = findViewById(R.id.remote_video_view);

        micView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);
        openView.setOnClickListener(this);

        micView.setEnabled(false);//静音按钮默认不可用
    }

    /**
     * Order matters: initRtcEngine must run before requestRoomToken, because the token reply calls
     * joinRoom, which returns early while rtcManager is null.
     */
    @Override
    public void initListener() {
        authDialog = new PasswordCheckDialog(this);
        // Closing the dialog cancels any fingerprint scan still running.
        authDialog.setDismissListener(new PasswordCheckDialog.PasswordCheckDismissListener() {
            @Override
            public void onDismissed() {
                fingerprintCore.cancelAuthenticate();
            }
        });
        // Whatever result the dialog reports, the password screen is opened without tips.
        authDialog.setResultListener(new PasswordCheckDialog.PasswordCheckResultListener() {
            @Override
            public void onResult(int result) {
                openPwdCheck("");
            }
        });
        initFingerprint();

        // With no stored phone this becomes "unicom_user"; the server's userid later overrides it.
        userId = "unicom_" + LSSpUtil.get("user_phone", "user");

        localVideoView.setUserId(userId);

        initRtcEngine();

        //申请会议室
        requestRoomToken();


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mic:
                //mute
                if (toggleMic()) {
                    micView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_mic_on, 0, 0);
                } else {
                    micView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_mic_off, 0, 0);
                }

                break;
            case R.id.tv_open:
                //开锁功能
                tryOpenLock();
                break;
            case R.id.tv_hang_up:
                // Finishing leads to onDestroy, which releases RTC and closes the live video.
                finish();
                break;
        }
    }


    /**
     * Runs on the main thread; isEventBusEnabled returning true is what registers it. Codes drive
     * the open flow: 20002 opens, 30000 and 30004 mark success, 30001 marks failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        switch (bean.getCode()) {
            // openLock does nothing while an earlier attempt is pending.
            case 20002:
                openLock();
                break;
            // No break here, so after the toast it falls into 30000 and also sets lockOpened.
            case 30004:
                //锁已经开了
                showToast("锁已经是开启的了");
            case 30000:
                lockOpened = true;
                break;
            case 30001:
                //开锁失败
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    countDownTimer.cancel();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countDownTimer.cancel();
                        }
                    });
                }
                // Re-allowing opening lets the user retry after the failure dialog.
                canOpen = true;
                showOpenFailDialog();
                break;
            case 30005:
                String lock = (String) bean.getData();
                // Only the value "01" shows a toast; other values are ignored.
                if (TextUtils.equals(lock, "01")) {
                    showToast(getResString(R.string.lock_close_error));
                }
        }
    }

    /*请求视频通信的token*/
    private void requestRoomToken() {
        progressView.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("lock_uid", lockData.getUid());
        map.put("live_url", "");
        request(OkHttpUtil.POST, ApiUrls.VIDEO_LIVE_OPEN, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject obj = JSONObject.parseObject(result);
                    String token = obj.getString("room_token");
                    // The server's userid replaces the local one and is also used later for
                    // statistics in onLocalPublished.
                    userId = obj.getString("userid");
                    localVideoView.setUserId(userId);
                    // An empty token takes the same path as an empty reply: onFail with -37 and
                    // the can-not-connect text.
                    if (!TextUtils.isEmpty(token)) {
                        joinRoom(token);
                    } else {
                        //失败了
                        onFail(tag, -37, getResString(R.string.can_not_connect));
                    }

                } else {
                    //失败了
                    onFail(tag, -37, getResString(R.string.can_not_connect));
                }
            }

            // Only shows the message; nothing here retries the request.
            @Override
            public void onFail(Object tag, int code, String errorMsg) {
                //弹Toast提示
                showToast("" + errorMsg);

            }
        });
    }


    /*关闭视频流*/
    private void closeLiveVideo() {
        progressView.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("lock_uid", lockData.getUid());
        request("videoLiveClose", OkHttpUtil.POST, ApiUrls.VIDEO_LIVE_CLOSE, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int code, String result) {

            }

            @Override
            public void onFail(Object tag, int code, String errorMsg) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the password screen allows the next password check to start.
        pwdCheckStarted = false;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: fingerprint helpers, then RTC, then the timer, then the close request,
        // which still needs lockData's uid.
        super.onDestroy();

        if (fingerprintCore != null) {
            fingerprintCore.onDestroy();
            fingerprintCore = null;
        }
        if (lockScreenManager != null) {
            lockScreenManager.onDestroy();
            lockScreenManager = null;
        }
        releaseRtc();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        localVideoView = null;
        remoteVideoView = null;
        closeLiveVideo();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }


    /**
     * Stored flags default to "N"; fingerprint wins over password, and with neither set the lock
     * is opened without any check.
     */
    private void tryOpenLock() {
        retryCount = 0;
        String is_finger = (String) LSSpUtil.get("sp_is_finger", "N");
        String is_lock_pwd = (String) LSSpUtil.get("sp_is_lock_pwd", "N");
        if (TextUtils.equals("Y", is_finger)) {//指纹
            startFingerprintAuth();
        } else if (TextUtils.equals("Y", is_lock_pwd)) {//开机密码
            openPwdCheck("");
        } else {//没有认证
            openLock();
        }
    }

    //自己的指纹
    private void startFingerprintAuth() {

        if (fingerprintCore.isSupport()) {
            if (fingerprintCore.isHasEnrolledFingerprints()) {
                authDialog.setMode(1);
                fingerprintCore.startAuthenticate();
            } else {
                ToastUtils.show(getResString(R.string.fingerprint_not_enrolled));
                LSSpUtil.put("sp_is_finger", "N");
            }
        } else {
            ToastUtils.show(getResString(R.string.fingerprint_not_support));
            LSSpUtil.put("sp_is_finger", "N");
        }
    }

    /**
     * Registers authListener so fingerprintCore reports results back to this screen.
     */
    private void initFingerprint() {
        fingerprintCore = new FingerprintCore(this);
        fingerprintCore.setFingerprintManager(authListener);
        lockScreenManager = new KeyguardLockScreenManager(this);


    }

    //自己的密码
    private void openPwdCheck(String tips) {
        if (!pwdCheckStarted) {
            pwdCheckStarted = true;
            Intent intent = new Intent(this, OpenLockPWDCheckActivity.class);
            if (!TextUtils.isEmpty(tips)) {
                intent.putExtra("toast", tips);
            }
            startActivity(intent);

        }
    }


    /**
     * The request callbacks are empty, so the outcome is judged from lockOpened, which EventBus
     * events set while the timer runs.
     */
    private void openLock() {
        if (canOpen) {
            //开锁协议
            showToast(getResString(R.string.lock_opening));
            canOpen = false;
            lockOpened = false;
            Map<String, String> params = new HashMap<>();
            params.put("lock_uid", lockData.getUid());
            request(OkHttpUtil.POST, ApiUrls.OPEN_LOCK, params, new HttpCallBack<String>() {
                @Override
                public void onSuccess(Object tag, int code, String result) {
                }

                @Override
                public void onFail(Object tag, int code, String errorMsg) {
                }
            });
            //开启倒计时
            startOpenTimer();
        }
    }

    /*开锁失败*/
    public void showOpenFailDialog() {
        if (lockFailDialog == null) {
            AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_open_fail, null);
            lockFailDialog = build.setView(view).create();
            lockFailDialog.setCanceledOnTouchOutside(false);
            TextView textView = view.findViewById(R.id.text_msg);
            textView.setText((String) LSSpUtil.get("user_totp", ""));
            view.findViewById(R.id.text_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockFailDialog != null) {
                        lockFailDialog.dismiss();
                    }
                }
            });
            lockFailDialog.show();
        } else if (!lockFailDialog.isShowing()) {
            try {
                lockFailDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs six seconds with a tick each second; the first tick that sees lockOpened clears it,
     * stops the timer, vibrates for 200 ms and sends message 1 to handler after 2000 ms.
     */
    private void startOpenTimer() {
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (lockOpened) {
                    lockOpened = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancel();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                countDownTimer.cancel();
                            }
                        });
                    }

                    VibratorUtil.vibrate(activity, 200);
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no tick saw success, since a cancel stops the timer before it
                // finishes.
                canOpen = true;
                // A success that came after the last tick is still a success.
                if (lockOpened) {
                    VibratorUtil.vibrate(activity, 200);
                } else {
                    showOpenFailDialog();
                }
            }
        };
        countDownTimer.start();
    }


    /**
     * Front camera, software codec, no screen capture, 640x480 at 20 fps, with audio and video
     * bitrates of 100000 and 600000 inside a 0 to 700000 range.
     */
    private void initRtcEngine() {

        QNRTCSetting setting = new QNRTCSetting();
        setting.setVideoEnabled(true)
                .setCameraID(QNRTCSetting.CAMERA_FACING_ID.FRONT)
                .setHWCodecEnabled(false)
                .setScreenCaptureEnabled(false)
                .setVideoPreviewFormat(new QNVideoFormat(videoWidth, videoHeight, 20))
                .setVideoEncodeFormat(new QNVideoFormat(videoWidth, videoHeight, 20));

        setting.setAudioBitrate(100000);
        setting.setVideoBitrate(600000);
        setting.setBitrateRange(0, 700000);

        rtcManager = new QNRTCManager();
        // The listener and remote window are registered before initialize, and the local window is
        // set after it.
        rtcManager.setRoomEventListener(this);
        rtcManager.addRemoteWindow(remoteVideoView.getRemoteSurfaceView());
        rtcManager.initialize(this, setting);
        rtcManager.setLocalWindow(localVideoView.getLocalSurfaceView());
    }

    /**
     * Marks joined as soon as the join is requested, before onJoinedRoom arrives, so a second
     * token reply cannot join again; RtcConfig.inRoom is cleared in releaseRtc.
     */
    private void joinRoom(String roomToken) {
        if (rtcManager == null || joined) {
            return;
        }
        callStartTime = System.currentTimeMillis();

        showStatus(getResString(R.string.connecting));
        rtcManager.joinRoom(roomToken);
        joined = true;

        RtcConfig.inRoom = true;
    }


    /**
     * Example: joining at t and connecting 1200 ms later logs delay=1200ms; status 2 switches the
     * UI to connected.
     */
    private void onCallConnected() {
        long delay = System.currentTimeMillis() - callStartTime;
        Log.i("QiNiuRTCActivity", "Call connected: delay=" + delay + "ms");
        updateUi(2, getResString(R.string.connect_success));
    }

    /**
     * Subscribes users already publishing when local publishing finishes; later publishers are
     * picked up by onRemotePublished. The audio callbacks registered here are empty.
     */
    private void subscribeRemoteUsers() {
        ArrayList<String> remoteUsers = rtcManager.getPublishingUserList();
        if (remoteUsers == null || remoteUsers.isEmpty()) {
            return;
        }
        for (String user : remoteUsers) {
            rtcManager.subscribe(user);
            rtcManager.addRemoteAudioCallback(user, new QNRemoteAudioCallback() {
                @Override
                public void onRemoteAudioAvailable(String s, ByteBuffer byteBuffer, int i, int i1, int i2, int i3) {
                }
            });
        }
    }

    /**
     * Starts true; on connect it is set to the opposite of muteOnJoin.
     */
    private boolean micEnabled = true;

    /**
     * Example: from true it becomes false, local audio is muted and false is returned. Without a
     * manager the state is returned unchanged.
     */
    public boolean toggleMic() {
        if (rtcManager != null) {
            micEnabled = !micEnabled;
            rtcManager.muteLocalAudio(!micEnabled);
        }
        return micEnabled;
    }


    /**
     * Called from onDestroy and on error 10006; a second call skips the manager block because the
     * field is already null.
     */
    private void releaseRtc() {
        if (rtcManager != null) {
            if (mergeStreamStarted) {
                rtcManager.stopMergeStream();
            }
            rtcManager.destroy();
            rtcManager = null;
        }
        localVideoView = null;
        remoteVideoView = null;
        joined = false;

        RtcConfig.inRoom = false;
    }

    /**
     * Status 0 only updates the text, and only while not yet connected.
     */
    private void showStatus(String status) {
        updateUi(0, status);
    }

    /**
     * Posts to the UI thread so room callbacks can call it from any thread. Before connect, any
     * status shows its text and only 2 connects; after connect, only -1 acts, showing a toast and
     * finishing.
     */
    private void updateUi(final int status, final String statusText) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    if (status == 2) {
                        connected = true;
                    }

                    if (!TextUtils.isEmpty(statusText)) {
                        nameView.setText(statusText);
                    }

                    // The outer branch needs !connected, so this block runs only on the one update
                    // that connects.
                    if (connected) {
                        micView.setEnabled(true);//可以静音了
                        timeLayout.setVisibility(View.VISIBLE);
                        nameView.setText(lockData.getLock_name());
                        progressView.setVisibility(View.GONE);
                        if (rtcManager != null) {
                            // In monitor mode both local audio and video are muted on connect.
                            rtcManager.muteLocalAudio(muteOnJoin);
                            micEnabled = !muteOnJoin;
                            rtcManager.muteLocalVideo(muteOnJoin);
                        }
                    }
                } else {
                    if (status == -1) {
                        showToast("" + statusText);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice routing) {
    }

    @Override
    public void onCameraCaptureReady() {
    }

    /**
     * Connecting the UI comes first, then publishing, whose completion arrives in
     * onLocalPublished.
     */
    @Override
    public void onJoinedRoom() {
        onCallConnected();
        rtcManager.publish();
    }

    @Override
    public void onLocalPublished() {
        subscribeRemoteUsers();
        // Statistics for the local user every 3000 ms, reported through onStatisticsUpdated.
        rtcManager.setStatisticsInfoEnabled(userId, true, 3000);
    }

    @Override
    public void onSubscribed(String userId) {
        Log.i("QiNiuRTCActivity", "onSubscribed: userId: " + userId);
        // The userId parameter shadows the field, so statistics go to the subscribed remote user.
        rtcManager.setStatisticsInfoEnabled(userId, true, 3000);
    }

    @Override
    public void onRemotePublished(String userId, boolean isAudio, boolean isVideo) {
        Log.i("QiNiuRTCActivity", "onRemotePublished: userId: " + userId);
        // A user publishing after we joined is subscribed at once, with an empty audio callback.
        rtcManager.subscribe(userId);
        rtcManager.addRemoteAudioCallback(userId, new QNRemoteAudioCallback() {
            @Override
            public void onRemoteAudioAvailable(String s, ByteBuffer byteBuffer, int i, int i1, int i2, int i3) {
            }
        });
    }

    @Override
    public QNRemoteSurfaceView onRemoteStreamAdded(String userId, boolean audio, boolean video, boolean muteAudio, boolean muteVideo) {
        Log.i("QiNiuRTCActivity", "onRemoteStreamAdded: user = " + userId + ", hasAudio = " + audio + ", hasVideo = " + video + ", isAudioMuted = " + muteAudio + ", isVideoMuted = " + muteVideo);
        // Every remote stream gets the same single remote view, so a later stream takes it over
        // along with its user id.
        RTCVideoView videoView = remoteVideoView;
        videoView.setUserId(userId);
        return videoView.getRemoteSurfaceView();
    }

    @Override
    public void onRemoteStreamRemoved(String userId) {
        Log.i("QiNiuRTCActivity", "onRemoteStreamRemoved: " + userId);
    }

    @Override
    public void onRemoteUserLeaved(String userId) {
        Log.i("QiNiuRTCActivity", "onUserOut: " + userId);
        // Ends the call only once connected; before that, updateUi just shows this text.
        updateUi(-1, "对方已结束视频");
    }

    @Override
    public void onRemoteUserJoined(String userId) {
        Log.i("QiNiuRTCActivity", "onUserIn: " + userId);
    }

    @Override
    public void onRemoteUnpublished(String userId) {
        Log.i("QiNiuRTCActivity", "onRemoteUnpublish: " + userId);
    }

    @Override
    public void onRemoteMute(String userId, boolean audio, boolean video) {
        Log.i("QiNiuRTCActivity", "onRemoteMute: user = " + userId + ", isAudioMuted = " + audio + ", isVideoMuted = " + video);

    }

    @Override
    public void onCreateMergeJobSuccess(String streamId) {
    }

    @Override
    public void onStateChanged(QNRoomState state) {
        Log.i("QiNiuRTCActivity", "onStateChanged: " + state);
        switch (state) {
            case RECONNECTING:
                // Resets the delay clock; the "reconnecting" text only shows if the call was never
                // connected, since showStatus is ignored afterwards.
                callStartTime = System.currentTimeMillis();
                showStatus("正在重连……");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String msg) {
        Log.i("QiNiuRTCActivity", "onError: " + code + " " + msg);
        // Code 10006 releases RTC and closes the screen; other codes only set the error status
        // text, which shows only before connecting.
        if (code != 10006) {
            showStatus("连接错误");
        } else {
            releaseRtc();
            finish();
        }
    }

    @Override
    public void onStatisticsUpdated(QNStatisticsReport statisticsReport) {
        Log.d("QiNiuRTCActivity", "onStatisticsUpdated: " + statisticsReport.toString());
    }

    @Override
    public void onUserKickedOut(String roomName) {
        // Being removed from the room is only logged; the call screen stays open.
        Log.i("QiNiuRTCActivity", "kicked out user: " + roomName);
    }
}
