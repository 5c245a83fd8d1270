/*
 * Runs a video call with a lock's device and lets the user unlock the door during it. The flow is:
 * fetch a room token from the server, join a Qiniu RTC room, publish local audio and camera
 * tracks, and show the subscribed remote video. Setup runs in order: initView sets window flags,
 * the title and the lock extra; initData binds views; initListener prepares fingerprint support,
 * creates the engine and tracks, then requests the token. Unlocking picks fingerprint, the
 * password page or a direct request from stored flags, then a six-second countdown waits for an
 * acknowledgement that arrives as an EventBus event. The shared flags canOpen, unlockAck and
 * pwdPageOpening stop overlapping unlock attempts and duplicate password pages.
 */
package com.unicom.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRenderVideoCallback;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNUtil;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.unicom.lock.R;
import com.unicom.lock.dialog.PasswordCheckDialog;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.fingerprint.FingerprintCore;
import com.unicom.lock.others.fingerprint.KeyguardLockScreenManager;
import com.unicom.lock.others.PermissionHelper;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.qiniurtc.RtcConfig;
import com.fenlanor.qiniurtc.view.TrackViewManager;
import com.fenlanor.qiniurtc.view.UTrackView;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.ToastUtils;
import com.brimetix.lscore.utils.VibratorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.VideoFrame;

/**
 * 七牛实时音视频通话页面
 */
public class QiNiuRTCActivity2 extends TitleBarActivity implements View.OnClickListener, QNRTCEngineEventListener {

    /**
     * Created in createEngine and set to null in releaseEngine; joinRoom and toggleMic check for
     * null before using it.
     */
    private QNRTCEngine engine;
    /**
     * Set when state 0x02 reaches updateCallStatus and never reset here; from then on
     * updateCallStatus ignores every state except -0x01.
     */
    private boolean connected = false;
    private LockBean.DataBean lockData;
    private TextView nameText;
    private LinearLayout timeLayout;
    private TextView micButton;
    private TextView openButton;
    private TextView hangUpButton;
    private View progressView;
    private UTrackView localVideoView;
    private UTrackView remoteVideoView;
    private AlertDialog failDialog;
    private CountDownTimer countDownTimer;
    private KeyguardLockScreenManager keyguardManager;
    private FingerprintCore fingerprintCore;
    private PasswordCheckDialog fingerprintDialog;
    /**
     * Counts failed fingerprint matches in the current attempt; reset by startUnlock and when the
     * third failure sends the user to the password page.
     */
    private int fingerprintRetries = 0;
    /**
     * Keeps openPwdCheck from starting the password activity twice; cleared in onResume when this
     * screen comes back.
     */
    private boolean pwdPageOpening = false;
    /**
     * Set by events 30000 or 30004 and read by the countdown timer; cleared when an unlock starts
     * and when a tick consumes it.
     */
    private boolean unlockAck = false;
    /**
     * False from the moment an unlock request is sent until the countdown finishes or event 30001
     * arrives, so unlockDoor ignores calls in between.
     */
    private boolean canOpen = true;

    private QNTrackInfo audioTrack;
    private QNTrackInfo cameraTrack;
    private QNTrackInfo unusedTrack;
    /**
     * Built in createTracks as a copy of publishTracks and passed to trackViewManager under the
     * server's user id when the token response arrives.
     */
    private List<QNTrackInfo> subscribeTracks;
    private List<QNTrackInfo> publishTracks;
    /**
     * Starts as a prefix plus the stored phone number and is replaced by the "userid" field of the
     * token response.
     */
    private String roomUserId;
    private TrackViewManager trackViewManager;

    private TextView takePhotoButton;
    /**
     * Overwritten on every rendered remote frame; takePhoto saves whichever frame is held when its
     * worker thread runs.
     */
    private VideoFrame latestFrame;

    private FingerprintCore.IFingerprintResultListener fingerprintListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            if(fingerprintDialog!=null){
                fingerprintDialog.cancel();
            }
            unlockDoor();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            // Failures one and two raise the count and leave the dialog in mode 2; on the third
            // failure the count is 2, which passes the check, so it is reset and the password page
            // opens.
            if (fingerprintRetries > 1) {
                fingerprintRetries = 0;
                openPwdCheck(getResString(R.string.fingerprint_try_istop));
                if(fingerprintDialog!=null){
                    fingerprintDialog.cancel();
                }
            } else {
                fingerprintRetries++;
                if(fingerprintDialog!=null){
                    fingerprintDialog.setMode(2);
                }
            }
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            // Only the lockout error moves to the password page. Other errors are ignored here.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                openPwdCheck(getResString(R.string.fingerprint_try_toomore));
                if(fingerprintDialog!=null){
                    fingerprintDialog.cancel();
                }
            }
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {

        }
    };
    /**
     * Read only in createEngine for both the preview and encode formats, so changing them after
     * the engine exists has no effect here.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    /**
     * Set in joinRoom; onCallConnected subtracts it from the current time to log the connection
     * delay.
     */
    private long callStartTime = 0;
    /**
     * True from joinRoom until releaseEngine; joinRoom returns early while it is true, so a second
     * token response cannot join twice.
     */
    public boolean joinedRoom = false;

    @Override
    public void initView() {
        // These flags turn the screen on, keep it on, and show the call above the keyguard, so the
        // call can be used while the phone is locked.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_qiniu_rtc);
        String title = getIntent().getStringExtra("title");
        // With no title extra the screen runs in monitor mode: the default title is shown, and on
        // connect local audio and video are muted.
        if (TextUtils.isEmpty(title)) {
            title = getResString(R.string.lock_monitor);
            monitorMode = true;
        }
        setTitleText(title);
        // The requests below dereference lockData without a null check, so the "lock" extra must
        // be present; its uid goes into every request and its name is shown on connect.
        lockData = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
    }

    @Override
    public void initData() {
        nameText = findViewById(R.id.tv_name);
        timeLayout = findViewById(R.id.tv_time);
        // INVISIBLE keeps the layout space until updateCallStatus shows the time on connect.
        timeLayout.setVisibility(View.INVISIBLE);

        micButton = findViewById(R.id.tv_mic);
        openButton = findViewById(R.id.tv_open);
        hangUpButton = findViewById(R.id.tv_hang_up);

        progressView = findViewById(R.id.dialog_progress);

        localVideoView = findViewById(R.id.local_video_view);
        remoteVideoView = findViewById(R.id.remote_video_view);

        takePhotoButton = (TextView) findViewById(R.id.tv_take_photo);

        micButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        // The microphone button stays disabled until updateCallStatus enables it once the call is
        // connected.
        micButton.setEnabled(false);
    }

    @Override
    public void initListener() {
        // The dismiss listener uses fingerprintCore, which initFingerprint assigns a few lines
        // later, before any dialog can be shown.
        fingerprintDialog = new PasswordCheckDialog(this);
        fingerprintDialog.setDismissListener(new PasswordCheckDialog.PasswordCheckDismissListener() {
            @Override
            public void onDismissed() {
                fingerprintCore.cancelAuthenticate();
            }
        });
        fingerprintDialog.setResultListener(new PasswordCheckDialog.PasswordCheckResultListener() {
            @Override
            public void onResult(int result) {
                // Any result reported by the dialog opens the password page with no tip.
                openPwdCheck("");
            }
        });
        // The order matters: createTracks needs the engine, and the token response uses
        // trackViewManager and subscribeTracks, which createTracks builds.
        initFingerprint();
        roomUserId = "unicom_" + (String) LSSpUtil.get("user_phone", "user");
        createEngine();
        createTracks();
        requestRoomToken();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hang_up:
                finish();
                break;
            case R.id.tv_mic:
                // toggleMic returns the new state, so the icon always matches what was sent to the
                // engine.
                updateMicIcon(toggleMic());
                break;
            case R.id.tv_open:
                startUnlock();
                break;
            case R.id.tv_take_photo:
                takePhoto();
                break;
        }
    }

    private void updateMicIcon(boolean enabled) {
        if (enabled) {
            micButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_mic_on,0,0);
        } else {
            micButton.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.btn_mic_off,0,0);
        }
    }

    private void takePhoto() {
        // The frame is written on its own thread once storage permission is granted; if no remote
        // frame has rendered yet, nothing is saved and no message appears.
        PermissionHelper.getInstance().requestStorageAccess(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted(List<String> grantedPermission) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (latestFrame != null) {
                            // For example, at time 123 ms the path is the external storage root
                            // followed by DCIM/Camera/zhuapai_123.jpg.
                            String filePath = Environment.getExternalStorageDirectory()
                                    + File.separator
                                    + Environment.DIRECTORY_DCIM
                                    + File.separator
                                    + "Camera"
                                    + File.separator
                                    + "zhuapai_" + System.currentTimeMillis()
                                    + ".jpg";
                            File saveFile = new File(filePath);
                            File parentFile = saveFile.getParentFile();
                            // Creates the Camera folder if it is missing; the return value is not
                            // checked.
                            parentFile.mkdirs();
                            QNUtil.saveFrame(latestFrame, filePath, new QNUtil.FrameSavedCallback() {
                                @Override
                                public void onSaveSuccess() {
                                    showToast("图片已保存至相册");
                                }

                                @Override
                                public void onSaveError(String errorMessage) {
                                    showToast("图片保存失败 " + errorMessage);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Delivered on the main thread; codes not listed here are ignored.
        switch (eventBusBean.getCode()) {
            case 20002:
                // Starts unlockDoor, which does nothing while an earlier unlock is still pending.
                unlockDoor();
                break;
            case 30000:
                // The countdown's next tick, or its finish, turns this flag into the success
                // vibration.
                unlockAck = true;
                break;
            case 30004:
                showToast("锁已经是开启的了");
                unlockAck = true;
                break;
            case 30001:
                // On 30001 the countdown is cancelled before its onFinish runs, so canOpen is
                // restored here and the failure dialog shows at once; below Lollipop the cancel is
                // posted to the handler.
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
                canOpen = true;
                showOpenFailDialog();
                break;
            case 30005:
                // The event data is cast to String; only the value "01" shows the lock-close error
                // toast.
                String code = (String) eventBusBean.getData();
                if (TextUtils.equals(code, "01")) {
                    showToast(getResString(R.string.lock_close_error));
                }
                break;
        }
    }


    private void requestRoomToken() {
        // The progress view stays visible until updateCallStatus hides it on connect.
        progressView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("lock_uid", lockData.getUid());
        params.put("live_url", "");
        request(OkHttpUtil.POST, ApiUrls.VIDEO_LIVE_TOKEN, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int status, String data) {
                handleResponse(tag, status, data);
            }

            public void handleResponse(Object tag, int status, String data) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = JSONObject.parseObject(data);
                    String roomToken = object.getString("room_token");
                    roomUserId = object.getString("userid");
                    // Tracks are registered under the returned user id before the token is
                    // checked, so this also happens when the token is missing.
                    trackViewManager.addTracks(roomUserId, subscribeTracks);
                    if (!TextUtils.isEmpty(roomToken)) {
                        joinRoom(roomToken);
                    } else {
                        // An empty body or a missing token both go to onFail, which only shows the
                        // message as a toast.
                        onFail(tag, -37, getResString(R.string.can_not_connect));
                    }
                } else {
                    onFail(tag, -37, getResString(R.string.can_not_connect));
                }
            }

            @Override
            public void onFail(Object tag, int errorCode, String message) {
                showToast("" + message);
            }
        });
    }

    /**
     * Sends the close notice tagged "videoLiveClose"; both callbacks ignore the outcome.
     */
    private void notifyLiveClosed() {
        progressView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("lock_uid", lockData.getUid());
        request("videoLiveClose", OkHttpUtil.POST, ApiUrls.VIDEO_LIVE_CLOSE, params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object tag, int status, String data) {
                handleResponse(tag, status, data);
            }

            public void handleResponse(Object tag, int status, String data) {
            }

            @Override
            public void onFail(Object tag, int errorCode, String message) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the password page clears the guard so a later attempt can open it
        // again.
        pwdPageOpening = false;
    }

    @Override
    protected void onDestroy() {
        // The fingerprint and keyguard helpers are destroyed and nulled first; then the engine and
        // views are released, the timer is cancelled and the server is told the live session
        // closed.
        super.onDestroy();
        if (fingerprintCore != null) {
            fingerprintCore.onDestroy();
            fingerprintCore = null;
        }
        if (keyguardManager != null) {
            keyguardManager.onDestroy();
            keyguardManager = null;
        }
        releaseEngine();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Nulled after releaseEngine has already released both views.
        localVideoView = null;
        remoteVideoView = null;
        notifyLiveClosed();
    }

    private void startUnlock() {
        // Resetting the count gives each new attempt three fingerprint tries before the password
        // page.
        fingerprintRetries = 0;
        String isFinger = (String) LSSpUtil.get("sp_is_finger", "N");
        String isPwd = (String) LSSpUtil.get("sp_is_lock_pwd", "N");

        // The fingerprint setting wins over the password setting; when neither is "Y" the door is
        // unlocked without any check.
        if (TextUtils.equals("Y", isFinger)) {
            startFingerprintAuth();
        } else if (TextUtils.equals("Y", isPwd)) {
            openPwdCheck("");
        } else {
            unlockDoor();
        }
    }

    private void startFingerprintAuth() {
        // If the hardware is unsupported or has no enrolled fingerprints, the stored flag is
        // cleared so later attempts use the password or a direct unlock; this attempt ends without
        // unlocking.
        if (fingerprintCore.isSupport()) {
            //判断是否有录入过指纹
            if (!fingerprintCore.isHasEnrolledFingerprints()) {
                ToastUtils.show(getResString(R.string.fingerprint_not_enrolled));
                LSSpUtil.put("sp_is_finger", "N");
                return;
            }
            fingerprintDialog.setMode(1);
            fingerprintCore.startAuthenticate();
        } else {
            ToastUtils.show(getResString(R.string.fingerprint_not_support));
            LSSpUtil.put("sp_is_finger", "N");
        }
    }

    private void initFingerprint() {
        fingerprintCore = new FingerprintCore(this);
        fingerprintCore.setFingerprintManager(fingerprintListener);
        keyguardManager = new KeyguardLockScreenManager(this);
    }

    private void openPwdCheck(String tips) {
        if (!pwdPageOpening) {
            pwdPageOpening = true;
            Intent intent = new Intent(this, OpenLockPWDCheckActivity.class);
            // An empty tip is not passed, so the password page gets the "toast" extra only when
            // there is a message.
            if (!TextUtils.isEmpty(tips)) {
                intent.putExtra("toast", tips);
            }
            startActivity(intent);
        }
    }

    private void unlockDoor() {
        // The request result is ignored; the outcome comes only through EventBus codes that the
        // countdown reads, and canOpen blocks repeat taps until then.
        if (canOpen) {
            showToast(getResString(R.string.lock_opening));
            canOpen = false;
            unlockAck = false;
            Map<String, String> params = new HashMap<String, String>();
            params.put("lock_uid", lockData.getUid());
            request(OkHttpUtil.POST, ApiUrls.UNLOCK_DOOR, params, new HttpCallBack<String>() {
                @Override
                public void onSuccess(Object tag, int status, String data) {
                    handleResponse(tag, status, data);
                }

                public void handleResponse(Object tag, int status, String data) {

                }

                @Override
                public void onFail(Object tag, int errorCode, String message) {

                }
            });
            startCountdown();
        }
    }

    /**
     * 打开门失败
     */
    public void showOpenFailDialog() {
        // The dialog is built once and reused; later calls only re-show it when hidden, and any
        // exception from show is swallowed.
        if (failDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_open_fail, null);
            failDialog = builder.setView(view).create();
            failDialog.setCanceledOnTouchOutside(false);
            ((TextView) view.findViewById(R.id.text_msg)).setText((String) LSSpUtil.get("user_totp", ""));
            view.findViewById(R.id.text_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (failDialog != null) {
                        failDialog.dismiss();
                    }
                }
            });
            failDialog.show();
        } else {
            if (!failDialog.isShowing()) {
                try {
                    failDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    private void startCountdown() {
        // Six seconds with one-second ticks: an acknowledgement is noticed within about a second,
        // and if none arrives by the end, onFinish shows the failure dialog.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // An acknowledgement cancels the timer so onFinish never runs, vibrates for 200
                // ms, and sends message 1 to the handler after 2000 ms.
                if (unlockAck) {
                    unlockAck = false;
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
                // canOpen is restored first, whatever the outcome, so the next tap can send a new
                // request.
                canOpen = true;
                // An acknowledgement that came after the last tick is still a success.
                if (unlockAck) {
                    VibratorUtil.vibrate(activity, 200);
                } else {
                    showOpenFailDialog();
                }
            }
        };
        countDownTimer.start();
    }

    private void createEngine() {
        QNRTCSetting setting = new QNRTCSetting();
        // Front camera, software codec, and 640x480 at 20 fps for both preview and encoding.
        setting.setVideoEnabled(true)
                .setCameraID(QNRTCSetting.CAMERA_FACING_ID.FRONT)
                .setHWCodecEnabled(false)
                .setVideoPreviewFormat(new QNVideoFormat(videoWidth, videoHeight, 20))
                .setVideoEncodeFormat(new QNVideoFormat(videoWidth, videoHeight, 20));
        // Audio at 100 kbps and video at 600 kbps, with the bitrate allowed to range from 0 up to
        // 700 kbps.
        setting.setAudioBitrate(100 * 1000);
        setting.setVideoBitrate(600 * 1000);
        setting.setBitrateRange(0, 700 * 1000);
        engine = QNRTCEngine.createEngine(getApplicationContext(), setting, this);
        // Keeps each rendered remote frame for takePhoto.
        remoteVideoView.setRenderVideoCallback(new QNRenderVideoCallback() {
            @Override
            public void onRenderingFrame(VideoFrame videoFrame) {
                latestFrame = videoFrame;
            }
        });
    }

    private void createTracks() {
        publishTracks = new ArrayList<>();
        // The audio and camera tracks are both marked master and are published once the room
        // reaches CONNECTED.
        audioTrack = engine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO)
                .setMaster(true)
                .create();
        publishTracks.add(audioTrack);
        cameraTrack = engine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.VIDEO_CAMERA)
                .setMaster(true)
                .setTag("camera")
                .create();
        publishTracks.add(cameraTrack);

        // Created with the initial prefixed phone id; the token response later adds tracks under
        // the server-given id.
        trackViewManager = new TrackViewManager(roomUserId, engine, localVideoView, remoteVideoView);
        subscribeTracks = new ArrayList<>(publishTracks);
        subscribeTracks.remove(unusedTrack);
    }

    private void joinRoom(String token) {
        // Does nothing if the engine was released or a join already started.
        if (engine == null || joinedRoom) {
            return;
        }
        callStartTime = System.currentTimeMillis();
        showConnecting(getResString(R.string.connecting));
        engine.joinRoom(token);
        // Marked as joined right after the join call, before CONNECTED arrives, so repeat tokens
        // are ignored.
        joinedRoom = true;
        RtcConfig.inCall = true;
    }

    /**
     * With no engine the current state is returned unchanged; otherwise the flag flips and the
     * mute value is its opposite.
     */
    public boolean toggleMic() {
        if (engine != null) {
            micEnabled = !micEnabled;
            engine.muteLocalAudio(!micEnabled);
        }
        return micEnabled;
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        if (localVideoView != null) {
            localVideoView.release();
        }
        remoteVideoView.release();
        // Clears both flags that joinRoom set.
        joinedRoom = false;
        RtcConfig.inCall = false;
    }

    private void onCallConnected() {
        long nowMs = System.currentTimeMillis();
        // For example, a join started at 1000 ms and connected at 3500 ms logs delay=2500ms.
        long delay = nowMs - callStartTime;
        Log.i("QiNiuRTCActivity", "Call connected: delay=" + delay + "ms");
        updateCallStatus(0x02, getResString(R.string.connect_success));
    }

    private void showConnecting(String connectingMsg) {
        updateCallStatus(0x00, connectingMsg);
    }

    /**
     * Posted to the UI thread so engine callbacks can change views; 0x00 means connecting, 0x02
     * connected, and -0x01 the remote side ended.
     */
    private void updateCallStatus(final int state, final String stateMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After connecting, only -0x01 does anything, showing a toast and closing the
                // screen; connecting and reconnecting messages are dropped.
                if (connected) {
                    if (state == -0x01) {
                        showToast("" + stateMsg);
                        finish();
                    }
                    return;
                }
                // For example, 0x02 with the success text sets the flag and the text, and the
                // connected branch then replaces it with the lock name.
                if (state == 0x02) {
                    connected = true;
                }
                if (!TextUtils.isEmpty(stateMsg)) {
                    nameText.setText(stateMsg);
                }
                if (connected) {
                    micButton.setEnabled(true);
                    timeLayout.setVisibility(View.VISIBLE);
                    nameText.setText(lockData.getLock_name());
                    progressView.setVisibility(View.GONE);
                    if (engine != null) {
                        // In monitor mode local audio and video are both muted and the mic icon is
                        // forced off; otherwise both are unmuted.
                        engine.muteLocalAudio(monitorMode);
                        engine.muteLocalVideo(monitorMode);
                        if (monitorMode) {
                            micEnabled = false;
                            updateMicIcon(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Set in initView when the intent has no title.
     */
    boolean monitorMode = false;
    /**
     * Tracks the local mute state; toggleMic flips it and monitor mode clears it on connect.
     */
    private boolean micEnabled = true;

    @Override
    public void onRoomStateChanged(QNRoomState qnRoomState) {
        Log.i("QiNiuRTCActivity", "onRoomStateChanged:" + qnRoomState.name());
        switch (qnRoomState) {
            case RECONNECTING:
                // Before the first connect this shows as status text; once connected,
                // updateCallStatus drops it.
                showConnecting("正在重连……");
                break;
            case CONNECTED:
                // Publishes the audio and camera tracks, then marks the call connected, which
                // hides progress and enables the mic.
                engine.publishTracks(publishTracks);
                joinedRoom = true;
                onCallConnected();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRemoteUserJoined(String s, String s1) {

    }

    @Override
    public void onRemoteUserLeft(String s) {
        // Once connected this toasts and closes the screen; before that the message is only shown
        // as status text.
        updateCallStatus(-0x01, "对方已结束视频");
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onLocalPublished(List<QNTrackInfo> list) {
        // Statistics are turned on once local tracks are published; onStatisticsUpdated ignores
        // the reports.
        engine.enableStatistics();
    }

    @Override
    public void onRemotePublished(String s, List<QNTrackInfo> list) {

    }

    @Override
    public void onRemoteUnpublished(String s, List<QNTrackInfo> list) {
        if (trackViewManager != null) {
            // Each remote track change is forwarded to trackViewManager when it exists.
            trackViewManager.removeTracks(s, list);
        }
    }

    @Override
    public void onRemoteUserMuted(String s, List<QNTrackInfo> list) {
        if (trackViewManager != null) {
            trackViewManager.setUserMuted(s);
        }
    }

    @Override
    public void onSubscribed(String s, List<QNTrackInfo> list) {
        if (trackViewManager != null) {
            trackViewManager.addTracks(s, list);
        }
    }

    @Override
    public void onKickedOut(String s) {

    }

    @Override
    public void onStatisticsUpdated(QNStatisticsReport qnStatisticsReport) {

    }

    @Override
    public void onError(int i, String s) {
        Log.i("QiNiuRTCActivity", "onError: " + i + " " + s);
        // Error 10006 closes the screen; any other code shows "connection error" status, which
        // updateCallStatus drops once connected.
        if (i != 10006) {
            showConnecting("连接错误");
        } else {
            finish();
        }
    }

    @Override
    public void onCreateMergeJobSuccess(String s) {

    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

    }
}
