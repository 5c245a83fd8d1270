/*
 * Shows how long a lock's smart mode has left, as days, hours, minutes and seconds, and offers a
 * button to buy more. Each time the screen resumes, it asks the server for the expiry time of the
 * lock in the "lock" extra and restarts a one-second Timer. The Timer thread only decrements the
 * shared remainingSeconds and posts a message; countdownHandler then redraws the labels on the
 * main thread. When the count reaches zero the screen shows zeros and posts an EventBus event.
 */
package com.unicom.lock.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.lock.R;
import com.unicom.lock.init.TitleBarActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.others.DateUtils;
import com.unicom.lock.requestbean.IntellModelBean;
import com.unicom.lock.requestbean.LockBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.http.HttpCallBack;
import com.fenlanor.zgcore.http.OkHttpUtil;
import com.brimetix.lscore.others.DialogProgress;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class IntelligentModelActivity extends TitleBarActivity implements View.OnClickListener {

    public TextView dayText;
    public TextView hoursText;
    public TextView minutesText;
    public TextView secondsText;
    public Button buyButton;

    private LockBean.DataBean lock;
    private Timer timer;
    /**
     * Seconds left until expiry. startCountdown writes it, the Timer thread decrements it, and
     * refreshCountdown reads it on the main thread.
     */
    private long remainingSeconds;

    public void initContentView() {
        setContentView(R.layout.activity_intelligentmodel);
        lock = (LockBean.DataBean) getIntent().getSerializableExtra("lock");
        setTitleText(getResString(R.string.intelligentmodel));
    }

    @Override
    public void initView() {
        initContentView();
        dayText = (TextView) findViewById(R.id.intelmod_day);
        hoursText = (TextView) findViewById(R.id.intelmod_hours);
        minutesText = (TextView) findViewById(R.id.intelmod_minutes);
        secondsText = (TextView) findViewById(R.id.intelmod_seconds);
        buyButton = (Button) findViewById(R.id.intelmod_btn);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 获取倒计时
         */
        DialogProgress.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("lock_uid", lock.getUid());
        request(OkHttpUtil.POST, ApiUrls.INTELLIGENT_MODEL, params, new HttpCallBack<IntellModelBean>() {
            @Override
            public void onSuccess(Object tag, int code, IntellModelBean response) {
                DialogProgress.dismissDialog();
                // Runs on every resume, so coming back from the payment screen fetches and shows
                // the new expiry.
                startCountdown(response.getExpired_at());
            }

            @Override
            public void onFail(Object tag, int code, String message) {
                DialogProgress.dismissDialog();
                showToast(message);
                // Without a valid expiry, the buy button is disabled.
                buyButton.setEnabled(false);
            }
        });
    }

    /**
     * 开始倒计时
     *
     * @param expired_at 到期时间
     */
    private void startCountdown(long expired_at) {
        remainingSeconds = expired_at;
        // Expiry minus DateUtils.currentTimestamp(). refreshCountdown treats the difference as
        // seconds, so both values must use that unit.
        remainingSeconds -= DateUtils.currentTimestamp();
        refreshCountdown();
        // onResume can run many times; cancelling the old Timer keeps two tasks from decrementing
        // the same counter.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new CountdownTask(), 1000, 1000);//1秒后开始倒计时，每间隔1秒调用一次
    }

    /**
     * 倒计时，间隔1秒调用一次
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the UI refresh is posted through countdownHandler. After the
            // count drops below zero nothing is posted, but the timer keeps running.
            remainingSeconds--;
            if (remainingSeconds > -1) {
                countdownHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 刷新时间
     */
    private void refreshCountdown() {
        long seconds = remainingSeconds;
        // A count of zero or less, including an expiry already past when the data arrives, shows
        // all zeros, a toast and the EventBus notice. CountdownTask stops posting once the count
        // drops below zero, so each countdown reaches this branch at most once.
        if (seconds <= 0) {
            dayText.setText("0");
            hoursText.setText("0");
            minutesText.setText("0");
            secondsText.setText("0");
            showToast("智能模式已到期，请及时续费");
            //通知智能模式状态更改
            EventBus.getDefault().post(new EventBusBean<>(0, 10004, ""));
        } else {
            // Example: 90061 seconds gives 1 day with 3661 left over; that is 1 hour with 61 left
            // over, which is 1 minute and 1 second.
            long day = seconds / 60 / 60 / 24;
            dayText.setText(day + "");
            long restOfDay = seconds - day * 24 * 60 * 60;
            long hours = restOfDay / 60 / 60;
            hoursText.setText(hours + "");
            long restOfHour = restOfDay - hours * 60 * 60;
            long minute = restOfHour / 60;
            minutesText.setText(minute + "");
            secondsText.setText((restOfHour - minute * 60) + "");
        }

    }

    /**
     * Built with the looper of the thread that creates the activity, the main thread, so
     * refreshCountdown runs there.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    refreshCountdown();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.intelmod_btn) {
            Intent intent = new Intent(this, PayOrderActivity.class);
            // The "mode" extra carries the literal string "mode", and the lock object is passed
            // along with it.
            intent.putExtra("mode", "mode");
            intent.putExtra("lock", lock);
            startActivity(intent);
        }
    }
}
