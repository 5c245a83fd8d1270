/*
 * Covers the ways a session ends. The first test checks that the home screen's push service
 * connects and has its heartbeats echoed by the test server, then signs out from settings. The
 * other two change the stored session or the server state outside the app and then reopen it,
 * expecting the app to notice on launch. Each ends with the login activity on top, and two also
 * check that sp_islogin is false.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.fenlanor.zgcore.utils.RequestParameterUtil;
import com.unicom.lock.AppRunner;
import com.unicom.lock.AppTestBase;
import com.unicom.lock.R;
import com.unicom.lock.activity.LoginActivity;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.websocket.WebSocketService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

/** Sign out from settings, and forced sign-out: an unknown token (401) and a sign-in elsewhere (405). */
public class SignOutTest extends AppTestBase {

    private static final String PHONE = "13800000001";

    /** Reopens the app with the stored session, as after the process was ended. */
    private void reopen() {
        // The old runner is closed and a new AppRunner launched, so the launch reads whatever
        // session the test left in LSSpUtil.
        app.close();
        app = new AppRunner();
        app.launch();
    }

    /** Also runs the WebSocketService the home screen starts: it connects and echoes the heartbeat. */
    @Test
    public void webSocketEchoesHeartbeatThenSignOutReturnsToLogin() {
        server.addUser(PHONE, "secret1");
        signIn(PHONE, "secret1");
        openMine();
        // connectPushes returns the intent it started, and its component names the service class.
        Intent started = connectPushes();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        app.waitFor(() -> server.heartbeatsEchoed(PHONE) > 0);
        disconnectPushes();
        assertTrue(server.heartbeatsEchoed(PHONE) > 0);
        openSettings();
        app.click(R.id.text_bar_right);
        assertEquals(LoginActivity.class, app.waitFor(() -> app.top() instanceof LoginActivity).getClass());
        assertEquals(false, LSSpUtil.get("sp_islogin", false));
    }

    @Test
    public void unknownTokenReturnsToLogin() {
        server.addUser(PHONE, "secret1");
        signIn(PHONE, "secret1");
        // Overwrites the token the sign-in stored, so the next launch presents a token the test
        // server did not hand out.
        LSSpUtil.put("login_token", "0123456789abcdef");
        reopen();
        assertEquals(LoginActivity.class, app.waitFor(() -> app.top() instanceof LoginActivity).getClass());
        assertEquals(false, LSSpUtil.get("sp_islogin", false));
    }

    @Test
    public void signInElsewhereShowsItsLoginInfo() throws Exception {
        server.addUser(PHONE, "secret1");
        signIn(PHONE, "secret1");
        // A second sign-in for the same phone, sent straight to the server from a different
        // login_device, bypassing the app's screens.
        Map<String, String> params = new HashMap<>();
        params.put("phone", PHONE);
        params.put("pwd", "secret1");
        params.put("login_device", "Other_Phone");
        FormBody.Builder form = new FormBody.Builder();
        // The form fields are whatever RequestParameterUtil returns for the map, each added to the
        // OkHttp form body.
        RequestParameterUtil.requestParameter(params).forEach(form::add);
        // The response is closed unread; only the server-side effect of this login matters to the
        // test.
        new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.URL_LOGIN).post(form.build()).build())
                .execute().close();
        reopen();
        Dialog dialog = dialogWith(R.id.text_msg);
        // The phone must appear inside the dialog text with a space on each side.
        assertTrue(((TextView) dialog.findViewById(R.id.text_msg)).getText().toString().contains(" " + PHONE + " "));
        // Pressing the dialog's button is what leads back to login.
        dialog.findViewById(R.id.text_btn).performClick();
        assertEquals(LoginActivity.class, app.waitFor(() -> app.top() instanceof LoginActivity).getClass());
    }
}
