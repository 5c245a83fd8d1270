/*
 * Covers the registration pane of the login screen. Each test opens it through login_regist_lin
 * and asks the test server for an SMS code. It reads that code back with lastSmsCode rather than
 * from a message. The first test drives the resend countdown by advancing the main looper's clock
 * and then registers. The second submits a code certain to differ from the issued one, then a
 * phone already registered, checking the inline error for each. It ends by opening the agreement
 * link.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.WebviewTextActivity;

import java.time.Duration;

import org.junit.Test;

/** Register (RegistFragment): SMS code with a 60 s countdown, registration, inline errors, the user agreement. */
public class RegisterTest extends AppTestBase {

    /**
     * Fills phone, code and a fixed password; callers press the register button themselves.
     */
    private void fill(String phone, String code) {
        app.type(R.id.login_regist_phone, phone);
        app.type(R.id.login_regist_code, code);
        app.type(R.id.login_regist_pwd, "secret1");
    }

    @Test
    public void registerWithTheSmsCodeLandsOnHome() {
        app.launch();
        app.click(R.id.login_regist_lin);
        app.type(R.id.login_regist_phone, "13800000003");
        app.click(R.id.login_regist_phonecode);
        // The server holding a code for this phone means the send request finished, so the
        // countdown is already running.
        app.waitFor(() -> server.lastSmsCode("13800000003") != null);
        // While counting, the button shows a number of seconds followed by the fixed resend
        // suffix, and it is disabled.
        assertTrue(app.text(R.id.login_regist_phonecode).matches("\\d+s重新发送"));
        assertFalse(app.top().findViewById(R.id.login_regist_phonecode).isEnabled());
        // Idling 61 s of looper time lets the 60 s countdown run out, so the button text returns
        // to the get-code string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.top().getString(R.string.login_getcode), app.text(R.id.login_regist_phonecode));
        fill("13800000003", server.lastSmsCode("13800000003"));
        app.click(R.id.login_regist_btn);
        assertEquals(MainActivity.class, app.waitFor(() -> app.top() instanceof MainActivity).getClass());
    }

    @Test
    public void wrongCodeAndRegisteredPhoneShowTheirErrorsAndAgreementOpens() {
        server.addUser("13800000001", "secret1");
        app.launch();
        app.click(R.id.login_regist_lin);
        app.type(R.id.login_regist_phone, "13800000004");
        app.click(R.id.login_regist_phonecode);
        app.waitFor(() -> server.lastSmsCode("13800000004") != null);
        // Chooses a code that cannot match: if the server issued 0000 the test types 1111,
        // otherwise it types 0000.
        fill("13800000004", server.lastSmsCode("13800000004").equals("0000") ? "1111" : "0000");
        app.click(R.id.login_regist_btn);
        String wrongCode = app.top().getString(R.string.checkno_fail);
        app.waitFor(() -> app.text(R.id.login_regist_error_tv).equals(wrongCode));
        assertEquals(wrongCode, app.text(R.id.login_regist_error_tv));
        // The code typed here does not matter to the test; it expects the already-registered
        // message for the phone added at the start.
        fill("13800000001", "1234");
        app.click(R.id.login_regist_btn);
        String registered = app.top().getString(R.string.phoneno_already_reg);
        app.waitFor(() -> app.text(R.id.login_regist_error_tv).equals(registered));
        assertEquals(registered, app.text(R.id.login_regist_error_tv));

        app.click(R.id.login_regist_user);
        app.waitFor(() -> app.top() instanceof WebviewTextActivity);
        WebView page = app.top().findViewById(R.id.user_agreement_webview);
        assertEquals(server.baseUrl() + "/page/agreement", shadowOf(page).getLastLoadedUrl());
    }
}
