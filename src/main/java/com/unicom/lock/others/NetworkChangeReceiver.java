/*
 * Starts the socket service through ServiceController whenever a broadcast arrives while ZghlUtil
 * reports a connection; the intent's action is not checked.
 */
package com.unicom.lock.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.lock.websocket.ServiceController;
import com.brimetix.lscore.utils.ZghlUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = ZghlUtil.isConnected();
        // When there is no connection, nothing is stopped or changed.
        if (connected) {
            //启动socket服务
            ServiceController.start();
        }
    }
}
