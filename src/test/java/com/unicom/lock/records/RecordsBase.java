package com.unicom.lock.records;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.websocket.WebSocketService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A user signed in through the login screen with a lock bound on the typed-number screen, and the lock's pushes. */
abstract class RecordsBase extends AppTestBase {

    static final String PHONE = "13800000008";
    static final String GUID = "868000000000008";

    private ServiceController<WebSocketService> service;

    /** Signs in, binds GUID through LockNoAddActivity and returns to the lock page. */
    void signInWithLock() {
        server.addUser(PHONE, "secret8");
        app.launch();
        app.type(R.id.login_login_phone, PHONE);
        app.type(R.id.login_login_pwd, "secret8");
        app.click(R.id.login_login_btn);
        app.waitFor(() -> app.top() instanceof MainActivity && app.top().findViewById(R.id.inputno_add) != null);
        app.click(R.id.inputno_add);
        app.run(100);
        app.type(R.id.locknoadd_edittext, GUID);
        app.click(R.id.locknoadd_save);
        app.waitFor(() -> app.top().getIntent().getBooleanExtra("isshowsucc", false));
        app.click(R.id.locknoadd_save);
        app.run(300);
        if (app.top().findViewById(R.id.doorroom_img) == null) {
            pull(app.top().findViewById(R.id.refresh)); // the user pulls the home page down to reload it
        }
        app.waitFor(() -> app.top().findViewById(R.id.doorroom_img) != null);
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

    /** Scrolls the lock page's tiles to the given position, as the user would. */
    RecyclerView scrollTiles(int position) {
        RecyclerView tiles = app.top().findViewById(R.id.recy_doorroom);
        tiles.scrollToPosition(position < 0 ? tiles.getAdapter().getItemCount() - 1 : position);
        app.run(100);
        return tiles;
    }

    /** Taps the lock page's tile with this name, scrolling the tiles to it. */
    void clickTile(String name) {
        if (find(scrollTiles(0), name) == null) {
            scrollTiles(-1);
        }
        clickText(name);
    }

    /** Taps the lock page's outdoor-capture tile (its permissions granted) and waits for the lock's capture to show. */
    ImageView openOutdoorCapture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        clickTile(app.top().getString(R.string.outdoor_catch));
        ImageView photo = app.top().findViewById(R.id.photo_view);
        Drawable placeholder = photo.getDrawable();
        app.waitFor(() -> photo.getDrawable() != null && photo.getDrawable() != placeholder);
        return photo;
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

    private static View find(View view, String text) {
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

    private void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1200; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        app.run(100);
    }
}
