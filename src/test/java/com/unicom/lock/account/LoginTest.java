/*
 * Drives the sign-in screen end to end against the in-process test server that AppTestBase
 * provides. Each test registers a user on the server and launches the app. It types into the phone
 * and password fields through submitLogin, then waits on the runner for either the home activity
 * or an inline error text. Before the first submit, it checks how the phone field formats its
 * input.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;

import org.junit.Test;

/** Sign in (LoginFragment): lands on the home screen; unregistered phone and wrong password show inline errors. */
public class LoginTest extends AppTestBase {

    @Test
    public void signInLandsOnHome() {
        server.addUser("13800000001", "secret1");
        app.launch();
        app.type(R.id.login_login_phone, "1381");
        ((EditText) app.top().findViewById(R.id.login_login_phone)).append(" "); // a space typed at the end is dropped
        // The four typed digits come back as "138 1": the field puts a space after the third
        // digit, and the space appended at the end does not survive.
        assertEquals("138 1", app.text(R.id.login_login_phone));
        submitLogin("13800000001", "secret1");
        assertEquals(MainActivity.class, app.waitFor(() -> app.top() instanceof MainActivity).getClass());
    }

    @Test
    public void unregisteredPhoneAndWrongPasswordShowTheirErrors() {
        server.addUser("13800000001", "secret1");
        app.launch();
        submitLogin("13800000002", "secret1");
        // The error arrives after the server replies, so the test first waits for any text; the
        // assert then pins which message it is.
        app.waitFor(() -> app.text(R.id.login_login_pwd_error).length() > 0);
        assertEquals(app.top().getString(R.string.phoneno_no_reg), app.text(R.id.login_login_pwd_error));
        submitLogin("13800000001", "wrong");
        // The error field still holds the previous message, so waiting for non-empty text would
        // pass at once; the wait is for the specific wrong-password text instead.
        app.waitFor(() -> app.text(R.id.login_login_pwd_error).equals(app.top().getString(R.string.phoneorpwd_fail)));
        assertEquals(app.top().getString(R.string.phoneorpwd_fail), app.text(R.id.login_login_pwd_error));
    }
}
