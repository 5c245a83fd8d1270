/*
 * Shared setup for the record tests: an account with no lock that binds GUID by typing its number,
 * then returns to the lock page. It also provides a way to open the outdoor-capture tile and wait
 * until the lock's picture has replaced the placeholder.
 */
package com.unicom.lock.records;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.unicom.lock.AppTestBase;
import com.unicom.lock.R;

/** A user signed in through the login screen with a lock bound on the typed-number screen, and the lock's pushes. */
abstract class RecordsBase extends AppTestBase {

    static final String PHONE = "13800000008";
    static final String GUID = "868000000000008";

    /** Signs in, binds GUID through LockNoAddActivity and returns to the lock page. */
    void signInWithLock() {
        server.addUser(PHONE, "secret8");
        signIn(PHONE, "secret8");
        // Binds GUID through the typed-number screen, not on the server, so the binding goes
        // through the app's own flow.
        bindByNumber(GUID);
    }

    /** Taps the lock page's outdoor-capture tile (its permissions granted) and waits for the lock's capture to show. */
    ImageView openOutdoorCapture() {
        // These permissions are granted first, so the tile opens the capture screen without a
        // permission screen.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        clickTile(app.top().getString(R.string.outdoor_catch));
        ImageView photo = app.top().findViewById(R.id.photo_view);
        // Remembers the drawable shown on entry, so the wait ends only when a different, non-null
        // drawable, the lock's capture, is set.
        Drawable placeholder = photo.getDrawable();
        app.waitFor(() -> photo.getDrawable() != null && photo.getDrawable() != placeholder);
        return photo;
    }
}
