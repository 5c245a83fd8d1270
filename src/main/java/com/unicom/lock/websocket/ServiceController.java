/*
 * Starts WebSocketService if it is not running, otherwise tells the running instance to reconnect;
 * stop asks the system to stop the service.
 */
package com.unicom.lock.websocket;

import android.content.Intent;
import android.os.Build;

import com.unicom.lock.init.Application;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;

public class ServiceController {

    public static void start() {
        if (!WebSocketService.running) {
            LogUtil.e("-->checkMQTT:", " try startService " + WebSocketService.running);
            // From Android O a background start must use startForegroundService, which
            // WebSocketService answers by calling startForeground in onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Application.context.startForegroundService(new Intent(Application.context, WebSocketService.class));
            } else {
                Application.context.startService(new Intent(Application.context, WebSocketService.class));
            }
        } else {
            LogUtil.e("-->checkMQTT:", " try connectMqtt " + WebSocketHelper.getInstance().connecting);
            WebSocketService.getInstance().connect();
        }
    }

    public static void stop() {
        Application.context.stopService(new Intent(Application.context, WebSocketService.class));
    }
}
