/*
 * Checks the debug server switcher reachable from the login screen. Choosing the dev option and
 * pressing complete must return to login. It must also store the chosen base URL in the debug_sp
 * preferences under base_url. Finally, the static ApiUrls fields must be rebuilt, so both BASE_URL
 * and the derived login URL use the new base.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.AppTestBase;
import com.unicom.lock.R;
import com.unicom.lock.activity.DebugActivity;
import com.unicom.lock.activity.LoginActivity;
import com.unicom.lock.others.ApiUrls;

import org.junit.Test;

/** The server switcher: login_test opens DebugActivity; a chosen server is stored and ApiUrls rebuilt. */
public class ServerSwitchTest extends AppTestBase {

    @Test
    public void choosingAServerStoresItAndRebuildsUrls() {
        app.launch();
        app.click(R.id.login_test);
        app.waitFor(() -> app.top() instanceof DebugActivity);
        app.click(R.id.rb_debug_dev);
        app.click(R.id.btn_debug_complete);
        assertEquals(LoginActivity.class, app.waitFor(() -> app.top() instanceof LoginActivity).getClass());
        assertEquals("http://dev.doorapp.example", LSSpUtil.get("base_url", "", "debug_sp"));
        assertEquals("http://dev.doorapp.example", ApiUrls.BASE_URL);
        assertEquals("http://dev.doorapp.example/user/login", ApiUrls.URL_LOGIN);
    }
}
