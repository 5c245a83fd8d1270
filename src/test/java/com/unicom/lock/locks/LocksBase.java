package com.unicom.lock.locks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.websocket.WebSocketService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in through the UI with the WebSocket service running, and the home tab's views, on a phone-sized screen. */
@Config(qualifiers = "w411dp-h891dp")
abstract class LocksBase extends AppTestBase {

    static final String PHONE = "13800000001";
    static final String PWD = "secret1";
    static final String GUID = "LOCKGUID00000001";

    private ServiceController<WebSocketService> service;

    /** Signs in on the login screen and starts the service the app asked for, as Android would. */
    MainActivity signIn() {
        app.launch();
        app.type(R.id.login_login_phone, PHONE);
        app.type(R.id.login_login_pwd, PWD);
        app.click(R.id.login_login_btn);
        MainActivity main = (MainActivity) app.waitFor(() -> app.top() instanceof MainActivity
                && !LSSpUtil.get("lock_lists", "").equals(""));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (asked != null && !WebSocketService.running) {
            service = Robolectric.buildService(WebSocketService.class, asked).create().startCommand(0, 1);
        }
        return main;
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The fragment shown on MainActivity's lock tab. */
    Fragment homeTab(MainActivity main) {
        app.run(200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The grid tile of the lock page with this name. */
    View tile(MainActivity main, String name) {
        RecyclerView grid = homeTab(main).getView().findViewById(R.id.recy_doorroom);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            app.run(0);
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(R.id.text_name)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    /** Pulls the refresh layout of the top screen down and lets go. */
    void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1200; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        app.run(100);
    }

    /** The view with this id in a showing dialog, once one shows it (dialogs show from a thread). */
    View dialogView(int id) {
        app.waitFor(() -> shownView(id) != null);
        return shownView(id);
    }

    private static View shownView(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }
}
