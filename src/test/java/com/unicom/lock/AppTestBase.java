/*
 * Shared JUnit base for end-to-end app tests. Before each test it starts a StubServer, writes its
 * base URL into the debug_sp preferences and refreshes ApiUrls so the app's requests go there,
 * then creates a fresh AppRunner. The helpers drive the app through AppRunner and wait on
 * observable state, such as the top activity, view ids or shown dialogs, rather than on fixed
 * delays alone. After each test, the push service, the activities and the server are shut down in
 * that order.
 */
package com.unicom.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.activity.SettingActivity;
import com.unicom.lock.fragment.MineFragment;
import com.unicom.lock.others.ApiUrls;
import com.unicom.lock.websocket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Base of the job tests: the backend stand-in runs on loopback, the base_url setting points at it,
 * and the app runs from its launcher on a phone-sized screen. Below, the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTestBase {

    protected StubServer server;
    protected AppRunner app;
    private ServiceController<WebSocketService> service;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        // The put is followed by refreshUrls() so ApiUrls reads the new base_url; network()
        // repeats the same pair.
        LSSpUtil.put("base_url", server.baseUrl(), "debug_sp");
        ApiUrls.refreshUrls();
        app = new AppRunner();
    }

    @After
    public void stopServer() throws Exception {
        disconnectPushes();
        app.close();
        server.shutdown();
    }

    /** Types the phone and password on the login screen and presses sign in. */
    protected void submitLogin(String phone, String pwd) {
        app.type(R.id.login_login_phone, phone);
        app.type(R.id.login_login_pwd, pwd);
        app.click(R.id.login_login_btn);
    }

    /** Launches the app, signs in on the login screen and waits for the home screen to show the stored lock list's tab. */
    protected MainActivity signIn(String phone, String pwd) {
        app.launch();
        submitLogin(phone, pwd);
        // Waits until MainActivity is on top, the lock_lists preference is non-empty and a
        // fragment is visible. The extra 300 ms run lets anything started after that settle.
        MainActivity main = (MainActivity) app.waitFor(() -> app.top() instanceof MainActivity
                && !LSSpUtil.get("lock_lists", "").equals("") && ((MainActivity) app.top()).getVisibleFragment() != null);
        app.run(300);
        return main;
    }

    /** From the add-lock page: binds the lock on the typed-number screen (LockNoAddActivity) and waits for its lock page. */
    protected void bindByNumber(String guid) {
        app.waitFor(() -> app.top().findViewById(R.id.inputno_add) != null);
        app.click(R.id.inputno_add);
        app.run(100);
        app.type(R.id.locknoadd_edittext, guid);
        app.click(R.id.locknoadd_save);
        // The save button is clicked twice: first to submit, then again once the top screen's
        // intent carries isshowsucc set to true.
        app.waitFor(() -> app.top().getIntent().getBooleanExtra("isshowsucc", false));
        app.click(R.id.locknoadd_save);
        app.run(300);
        // If the home page did not show the new lock by itself, a pull-to-refresh reloads it
        // before the final wait.
        if (app.top().findViewById(R.id.doorroom_img) == null) {
            pull(app.top().findViewById(R.id.refresh)); // the user pulls the home page down to reload it
        }
        app.waitFor(() -> app.top().findViewById(R.id.doorroom_img) != null);
    }

    /** Creates the WebSocketService from the start the app asked for (Robolectric only records it), so pushes arrive; returns that start. */
    protected Intent connectPushes() {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built only when the app asked for one and WebSocketService.running is
        // false, so a repeated call does not create a second instance. The asked intent is
        // returned either way, and may be null.
        if (asked != null && !WebSocketService.running) {
            service = Robolectric.buildService(WebSocketService.class, asked).create().startCommand(0, 1);
        }
        app.run(1000);
        return asked;
    }

    /** Destroys the service connectPushes created (also done after each test). */
    protected void disconnectPushes() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** Drops the phone's network (requests go to a closed loopback port), or brings it back to the stand-in. */
    protected void network(boolean up) {
        LSSpUtil.put("base_url", up ? server.baseUrl() : "http://127.0.0.1:1", "debug_sp");
        ApiUrls.refreshUrls();
    }

    /**
     * Grants on the shadow Application, so permission checks made after this call pass without a
     * system dialog.
     */
    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Shows the home screen's Mine tab. */
    protected void openMine() {
        app.click(R.id.radio_mine);
        app.waitFor(() -> MineFragment.getInstance().isVisible());
    }

    /** Mine tab → settings. */
    protected void openSettings() {
        openMine();
        app.click(R.id.mine_setting);
        app.waitFor(() -> app.top() instanceof SettingActivity);
    }

    /** The top screen's lock-page tile with this label, scrolled into view (null if there is none). */
    protected View tile(String label) {
        RecyclerView grid = app.top().findViewById(R.id.recy_doorroom);
        // Each position is scrolled to and laid out before its holder is read, since a
        // RecyclerView only binds views near the visible area. A label that matches no tile
        // returns null only after the whole list has been scanned.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            app.run(0);
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            if (label.contentEquals(((TextView) item.findViewById(R.id.text_name)).getText())) {
                return item;
            }
        }
        return null;
    }

    /** Taps the lock-page tile with this label. */
    protected void clickTile(String label) {
        // tile() returns null for an unknown label, which makes this line throw
        // NullPointerException.
        tile(label).performClick();
        app.run(100);
    }

    /** Types the digits into the four-box grid with this id on the top screen (its hidden entry field). */
    protected void typeGrid(int gridId, String digits) {
        ((EditText) ((ViewGroup) app.top().findViewById(gridId)).getChildAt(0)).setText(digits);
        app.run(100);
    }

    /** Pulls a refresh layout down and lets go. */
    protected void pull(View refresh) {
        // All events share down time t, with each event time offset by its y position. The finger
        // goes down at y 10, makes 24 moves of 50 pixels from y 50 to 1200 at x 100, then lifts at
        // 1200.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1200; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        app.run(100);
    }

    /** The latest showing dialog with a view of this id, once one shows it (dialogs show from a thread). */
    protected Dialog dialogWith(int id) {
        // The lookup runs again after waiting, so a dialog that never showed within 10 s yields
        // null.
        app.waitFor(() -> shownWith(id) != null);
        return shownWith(id);
    }

    /** The view with this id in the latest showing dialog that has one. */
    protected View dialogView(int id) {
        return dialogWith(id).findViewById(id);
    }

    private static Dialog shownWith(int id) {
        // Searches newest first, so a dialog shown later wins, and skips dismissed dialogs that
        // ShadowDialog still lists.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }
}
