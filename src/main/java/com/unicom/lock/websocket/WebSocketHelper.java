/*
 * Keeps one process-wide WebSocket whose URL is built from a stored host, port, uid and login
 * token. connect checks the network and the failure count, then under a class lock sets connecting
 * and opens a fresh socket. The listener callbacks keep the open socket, update connecting and
 * failCount, echo one command back and pass each text frame to the single MessageListener.
 * WebSocketService both reads and clears connecting.
 */
package com.unicom.lock.websocket;

import com.alibaba.fastjson.JSON;
import com.unicom.lock.requestbean.WebSocketBean;
import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.acs_utils.LogUtil;
import com.brimetix.lscore.utils.ZghlUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketHelper {
    private static WebSocketHelper instance;
    private String url;
    private String port;
    private String uid;
    private String token;
    private WebSocket webSocket;
    SocketListener socketListener = new SocketListener();

    public static final synchronized WebSocketHelper getInstance() {
        if (instance == null){
            instance = new WebSocketHelper();
        }
        return instance;
    }

    /**
     * True from the moment an attempt starts until onClosed or onFailure; WebSocketService skips
     * connect while it is true.
     */
    public boolean connecting = false;
    /**
     * Counts onFailure callbacks; only a received text frame resets it to zero.
     */
    public int failCount = 0;

    private MessageListener listener;

    public void connect(){
        if (!ZghlUtil.isConnected()) {
            LogUtil.e("WebSocketHelper","WS 没有可用网络");
            connecting = false;
            return;
        }

        LogUtil.e("WebSocketHelper","WS failCount: " + failCount);
        // With failCount at 3 or more, every call returns here before any socket is opened.
        if (failCount >= 3){
            connecting = false;
            return;
        }
        // The network and failure checks run outside the lock; inside it, testing and setting
        // connecting together keeps two callers from opening two sockets at once.
        synchronized (WebSocketHelper.class) {
            LogUtil.d("WebSocketHelper","ws connectMqtt() Connecting status : " + connecting);
            if (!connecting) {
                connecting = true;
                buildUrl();
                openSocket();
            }
        }
    }

    private void openSocket(){
        // Cancels the socket stored by an earlier onOpen, if any, before a new one replaces it.
        closeSocket();
        OkHttpClient client = new OkHttpClient
                .Builder()
                .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(3, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        Request request = new Request.Builder().url(url).build();
        client.newWebSocket(request,socketListener);
        // Each attempt builds its own client; shutting its dispatcher pool down after the socket
        // is enqueued lets already submitted work run while the pool accepts no new tasks.
        client.dispatcher().executorService().shutdown();
    }

    public void closeSocket() {
        if(null != webSocket) {
            webSocket.cancel();
        }
    }

    public void buildUrl(){
        String host = (String)LSSpUtil.get("sp_ws_host","");
        port = (String)LSSpUtil.get("sp_ws_port","");
        uid = (String)LSSpUtil.get("sp_ws_uid","");
        token = (String) LSSpUtil.get("login_token","");
        url = "ws://"+ host +":"+port+"/?ws_uid="+uid+"&token="+token;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public interface MessageListener {
        void onMessage(WebSocketBean bean, String message);
    }

    private final class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            // The socket is kept only once it is open, so closeSocket cannot cancel an attempt
            // that is still connecting.
            WebSocketHelper.this.webSocket = webSocket;
            connecting = true;
            LogUtil.d("WebSocketHelper","连接成功！");
        }
        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            LogUtil.d("WebSocketHelper","receive bytes:" + bytes.hex());
        }
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            failCount = 0;
            connecting = true;
            super.onMessage(webSocket, text);
            LogUtil.d("WebSocketHelper",text);
            WebSocketBean  bean = JSON.parseObject(text, WebSocketBean.class);
            // A frame whose cmd is 65793 is sent back unchanged before the listener sees it; a
            // null parse result skips this and still reaches the listener.
            if (null != bean && 65793 == bean.getCmd()) {
                //原样回传作为确认
                WebSocketHelper.this.webSocket.send(text);
            }
            if (listener != null){
                listener.onMessage(bean, text);
            }
        }
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            connecting = false;
            LogUtil.d("WebSocketHelper","closed:" + reason);
        }
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            LogUtil.d("WebSocketHelper","closing:" +reason);
        }
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            connecting = false;
            failCount++;
            LogUtil.d("WebSocketHelper","failure:" +t.getMessage() + " failCount: " + failCount);
        }
    }
}
