/*
 * Checks the Mine tab for a signed-in user: the phone shown masked, the help and user-agreement
 * links, the about screen's version, and the customer-service row starting a dial intent. Both
 * links open the shared web-view activity on the test server's pages. pageAndBack is the shared
 * step for each web page. It waits for the web-view activity and reads the URL its WebView last
 * loaded through the Robolectric shadow. It then finishes that activity so the next click starts
 * from the screen below.
 */
package com.unicom.lock.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.R;
import com.unicom.lock.activity.AboutUsActivity;
import com.unicom.lock.activity.WebviewTextActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab: masked phone, help page, about (version, user agreement), customer-service call. */
public class MineTest extends AppTestBase {

    /** The page the top screen's web view loaded; then that screen is closed. */
    private String pageAndBack() {
        app.waitFor(() -> app.top() instanceof WebviewTextActivity);
        WebView page = app.top().findViewById(R.id.user_agreement_webview);
        // The shadow records the last loadUrl call, so the URL is known without any page
        // rendering.
        String url = shadowOf(page).getLastLoadedUrl();
        app.top().finish();
        // Running the looper briefly lets the finish take effect, so top() returns the previous
        // screen before the caller clicks again.
        app.run(100);
        return url;
    }

    @Test
    public void mineTabShowsPhoneOpensPagesAndDialsService() throws Exception {
        server.addUser("13812345678", "secret1");
        signIn("13812345678", "secret1");
        openMine();
        // The middle four digits are replaced by stars: 13812345678 shows as 138****5678.
        assertEquals("138****5678", app.text(R.id.mine_phone));
        app.click(R.id.mine_uesrhelp);
        assertEquals(server.baseUrl() + "/page/help", pageAndBack());

        app.click(R.id.mine_aboutus);
        app.waitFor(() -> app.top() instanceof AboutUsActivity);
        assertEquals("V 1.0.0", app.text(R.id.app_version));
        app.click(R.id.text_bar_right);
        assertEquals(server.baseUrl() + "/page/agreement", pageAndBack());
        // pageAndBack closed only the agreement page; the about screen is closed here so the Mine
        // tab is on top for the service-phone click.
        app.top().finish();
        app.run(100);

        // The dial intent names no activity, so it is read here before the runner would follow it.
        app.click(R.id.mine_server_phone);
        Intent dial = null;
        // Polls up to 200 rounds, each idling the main looper 50 ms of virtual time and sleeping
        // 20 ms of real time, so a start posted from another thread is still picked up; if none
        // arrives, dial stays null and the next line fails.
        for (int i = 0; i < 200 && dial == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
    }
}
