/*
 * Runs as an Android service that keeps the WebSocket connected while the user is logged in and
 * turns incoming commands into app events. onCreate registers the service as the helper's
 * MessageListener, connects and schedules a timed connect. On Android O and later, onStartCommand
 * posts the ongoing notification that makes it a foreground service. onMessage routes each parsed
 * frame by cmd to EventBus posts, an incoming-call screen or an alarm notification. onDestroy
 * clears the running flag and the helper's connecting state and stops the timer.
 */
package com.unicom.lock.websocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.CallPoliceActivity;
import com.unicom.lock.activity.LockCallInComingActivity;
import com.unicom.lock.init.Application;
import com.unicom.lock.requestbean.LockBean;
import com.unicom.lock.requestbean.WebSocketBean;
import com.fenlanor.zgcore.http.EventBusBean;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WebSocketService extends Service implements WebSocketHelper.MessageListener {
    /**
     * Set to the live service in onCreate; getInstance only builds a new object when no service
     * has been created yet.
     */
    private static WebSocketService instance;

    public static final synchronized WebSocketService getInstance() {
        if (instance == null){
            instance = new WebSocketService();
        }
        return instance;
    }

    public static final String TAG = "WebSocketService";
    /**
     * Read by ServiceController to choose between starting the service and reconnecting; set after
     * the first connect in onCreate and cleared in onDestroy.
     */
    public static boolean running = false;

    /**
     * A single thread, so timed connect calls never overlap one another.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private String channelId ="unciom";
    private String channelName ="通信服务";
    final String alarmChannelId = "channel_id_alarm";
    final String alarmChannelName = "门锁报警";
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("-->checkMQTT:",getClass().getSimpleName() + " Service onCreate");
        instance = this;
        WebSocketHelper.getInstance().setListener(this);
        connect();
        running = true;

        // First run 1,000 ms after creation, then every 30,000 ms; each run goes through connect,
        // so nothing happens while logged out or while an attempt is in progress.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,"MQTTService MQTT:" + WebSocketHelper.getInstance().connecting);
                connect();
            }
        }, 1 * 1000, 30 * 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent nfIntent = new Intent(this, MainActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, nfIntent, 0);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Repeating this on every start command is allowed; the system keeps one channel per
            // id.
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channelId);
            builder.setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("service is running")
                    .setWhen(System.currentTimeMillis())  // 通知时间
                    .setSmallIcon(R.mipmap.ic_launcher)  // 通知图标
                    .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                    .setContentIntent(pendingIntent)  // 点击跳转
                    .setOngoing(true);
            Notification notification = builder.build();
            // Promotes the service to foreground with this notification, using startId as its id;
            // this must happen soon after startForegroundService in ServiceController.
            startForeground(startId, notification);// 开始前台服务
            // START_STICKY asks the system to recreate the service after it is killed, which runs
            // onCreate and connects again.
            return START_STICKY;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    public void connect() {
        // The login flag gates every attempt, including the timed ones.
        if (!(boolean) LSSpUtil.get("sp_islogin", false)) { //若未登录则不去连接
            return;
        }
        if (!WebSocketHelper.getInstance().connecting) {
            LogUtil.e("-->checkWS:",getClass().getSimpleName() + " connectMqtt " + WebSocketHelper.getInstance().connecting);
            WebSocketHelper.getInstance().connect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Clears connecting before cancelling, so a later connect, for example from
        // ServiceController, is not blocked by this socket.
        WebSocketHelper.getInstance().connecting = false;
        WebSocketHelper.getInstance().closeSocket();
        // Stops future timed connects; a run already in progress may still finish.
        scheduler.shutdown();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(false);
        }
    }

    @Override
    public void onMessage(final WebSocketBean message, String s) {
        //按cmd分发WebSocket消息
        if (null != message) {
            // Nothing to do for 65793 here, because WebSocketHelper has already echoed that frame
            // before calling this listener.
            if (65793 == message.getCmd()) { //由WebSocketHelper回传确认

            } else if (65804 == message.getCmd()) { //按开门状态分别通知
                // TextUtils.equals accepts null, so a missing opendoor_status falls to the last
                // branch: "1" posts 30000, "2" posts 30004 and anything else posts 30001, each
                // with the frame's uid.
                if (TextUtils.equals("1", message.getExt().getOpendoor_status())) {
                    EventBus.getDefault().post(new EventBusBean<>(0, 30000, message.getUid()));
                } else if (TextUtils.equals("2", message.getExt().getOpendoor_status())) {
                    EventBus.getDefault().post(new EventBusBean<>(0, 30004, message.getUid()));
                } else {
                    EventBus.getDefault().post(new EventBusBean<>(0, 30001, message.getUid()));
                }
            } else if (65805 == message.getCmd()) {
                EventBus.getDefault().post(new EventBusBean<>(0, 30002, message.getExt()));
            } else if (65810 == message.getCmd()) { //图片地址
                EventBus.getDefault().post(new EventBusBean<>(0, 60001, message.getExt().getImage_url()));
            } else if (65811 == message.getCmd()) { //直播地址
                EventBus.getDefault().post(new EventBusBean<>(0, 60002, message.getExt().getLive_url()));
            } else if (65815 == message.getCmd()) { //锁来电，打开来电界面
                LockBean.DataBean lockBean = message.getExt().getLock();
                Intent intent = new Intent(Application.getInstance(), LockCallInComingActivity.class);
                intent.putExtra("lock" , lockBean);
                // Starting an activity from the Application context, outside any activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.getInstance().startActivity(intent);
            } else if (65819 == message.getCmd()) {
                EventBus.getDefault().post(new EventBusBean<>(0, 30003, message.getExt()));
            } else if (65820 == message.getCmd()) { //锁状态 门状态
                // The leading empty string forces string concatenation, so a lock status 1 and a
                // door status 0 give "10" rather than a sum if both are numbers.
                String lockDoorStatus = "" + message.getExt().getLock_status() + message.getExt().getDoor_status();
                EventBus.getDefault().post(new EventBusBean<>(0, 30005, lockDoorStatus));
            } else if (65821 == message.getCmd()) { //告警通知
                showAlarmNotification(message.getExt().getLock_uid(), message.getExt().getAlarm_type_name());
            } else {
                message.getCmd();
            }
        }
    }

    private void showAlarmNotification(String lockUid, String content) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(alarmChannelId, alarmChannelName,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, alarmChannelId);
        Intent intent = new Intent(this, CallPoliceActivity.class);
        intent.putExtra("lockUid", lockUid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, whose lockUid extra
        // is replaced by the latest alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(alarmChannelName)
                .setContentIntent(pendingIntent)  // 点击跳转
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())  // 通知时间
                .setSmallIcon(R.mipmap.ic_launcher)  // 通知图标
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        Notification notification = builder.build();
        // Setting FLAG_AUTO_CANCEL on the built notification makes a tap dismiss it, whatever
        // setAutoCancel(false) set above.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            // The fixed id 1 means each new alarm replaces the previous one instead of stacking.
            notificationManager.notify(1, notification);
        }
    }
}
