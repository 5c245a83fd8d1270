package com.unicom.lock.access;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.unicom.lock.AppRunner;
import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.websocket.WebSocketService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A manager signed in through the login screen with a lock bound on the typed-number screen (as in RecordsBase). */
abstract class AccessBase extends AppTestBase {

    static final String PHONE = "13800000007";
    static final String GUID = "868000000000007";

    private ServiceController<WebSocketService> service;

    /** Signs in on the login screen and waits for the home screen. */
    void signIn(String phone, String pwd) {
        server.addUser(phone, pwd);
        app.launch();
        app.type(R.id.login_login_phone, phone);
        app.type(R.id.login_login_pwd, pwd);
        app.click(R.id.login_login_btn);
        app.waitFor(() -> app.top() instanceof MainActivity && app.top().findViewById(R.id.framelayout) != null
                && ((ViewGroup) app.top().findViewById(R.id.framelayout)).getChildCount() > 0);
        app.run(300);
    }

    /** Signs in, binds GUID through LockNoAddActivity, waits for the lock page and taps the tile with this name. */
    void openTile(int name) {
        signIn(PHONE, "secret7");
        app.click(R.id.inputno_add);
        app.run(100);
        app.type(R.id.locknoadd_edittext, GUID);
        app.click(R.id.locknoadd_save);
        app.waitFor(() -> app.top().getIntent().getBooleanExtra("isshowsucc", false));
        app.click(R.id.locknoadd_save);
        app.run(300);
        if (app.top().findViewById(R.id.doorroom_img) == null) {
            pull(app.top().findViewById(R.id.refresh));
        }
        app.waitFor(() -> app.top().findViewById(R.id.doorroom_img) != null);
        tapTile(name);
    }

    /** Taps the lock page's tile with this name, scrolling the tiles to it. */
    void tapTile(int name) {
        String text = app.top().getString(name);
        RecyclerView tiles = app.top().findViewById(R.id.recy_doorroom);
        for (int i = 0; find(tiles, text) == null; i++) {
            tiles.scrollToPosition(i);
            app.run(50);
        }
        clickText(text);
    }

    /** Creates the WebSocketService the app asked for (Robolectric only records the start), so the lock's pushes arrive. */
    void connectPushes() {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(WebSocketService.class, asked).create().startCommand(0, 1);
        app.run(1000);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Clicks the view showing this text (or its clickable parent) on the top screen. */
    void clickText(String text) {
        View view = find(app.top().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.run(100);
    }

    /** The top screen's list. */
    RecyclerView rows() {
        return app.top().findViewById(R.id.recyclerview);
    }

    /** Row i of the top screen's list, scrolled into view (null if there is none). */
    View row(int i) {
        if (rows() == null || rows().getAdapter().getItemCount() <= i) {
            return null;
        }
        rows().scrollToPosition(i);
        app.run(50);
        RecyclerView.ViewHolder holder = rows().findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of row i, one a line ("" if there is none). */
    String rowText(int i) {
        StringBuilder out = new StringBuilder();
        View row = row(i);
        if (row != null) {
            collect(row, out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps row i of the top screen's list. */
    void clickRow(int i) {
        row(i).performClick();
        app.run(200);
    }

    /** The top screen's visible texts. */
    String screen() {
        return AppRunner.screenText(app.top());
    }

    /** Waits until the top screen shows this text. */
    void waitText(String text) {
        app.waitFor(() -> screen().contains(text));
    }

    /** The view with this id in the last showing dialog, once one shows. */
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

    /** Picks the day daysAhead (and, if hour >= 0, hour:00) on the DateTimeButton with this id; returns that day. */
    Calendar pickDate(int button, int daysAhead, int hour) {
        app.click(button);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        ((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DATE));
        if (hour >= 0) {
            ((TimePicker) picker.findViewById(R.id.TimePicker)).setHour(hour);
            ((TimePicker) picker.findViewById(R.id.TimePicker)).setMinute(0);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(50);
        return day;
    }

    /** Clicks a view in a showing dialog. */
    void clickDialog(int id) {
        dialogView(id).performClick();
        app.run(200);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls a refresh layout down and lets go. */
    void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1200; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        app.run(100);
    }

    /** Pulls a refresh layout up from the bottom (load more) and lets go. */
    void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1200, 0));
        for (int y = 1150; y >= 10; y -= 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 10, 0));
        app.run(100);
    }
}
