/*
 * Checks the smart-mode countdown against the expiry the server reports for a freshly bound lock,
 * then follows the buy button to the order screen. The countdown fields start at "0" and are
 * filled from the server's answer, so the test waits for the day field to change before reading
 * it, and compares the seconds across 1.5 s to show that the countdown is ticking.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.lock.R;
import com.unicom.lock.activity.IntelligentModelActivity;
import com.unicom.lock.activity.PayOrderActivity;

import org.junit.Test;

/** Smart mode: counts down to the lock's expiry from the server; the buy button opens the purchase screen. */
public class SmartModeTest extends LocksBase {

    @Test
    public void countsDownToTheExpiryAndOffersToBuy() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
        signIn();
        app.run(1100); // at least a second after the lock's year began, so it reads 364 days 23:59
        clickTile("智能模式");
        assertTrue(app.run(100) instanceof IntelligentModelActivity);
        // The day field reads "0" until the expiry arrives from the server.
        app.waitFor(() -> !app.text(R.id.intelmod_day).equals("0"));
        assertEquals("364", app.text(R.id.intelmod_day));
        assertEquals("23", app.text(R.id.intelmod_hours));
        assertEquals("59", app.text(R.id.intelmod_minutes));
        // Seconds are not asserted exactly. Instead, 1.5 s later they must differ, which shows the
        // countdown is updating.
        String seconds = app.text(R.id.intelmod_seconds);
        app.run(1500);
        assertNotEquals(seconds, app.text(R.id.intelmod_seconds));
        app.click(R.id.intelmod_btn);
        assertTrue(app.run(100) instanceof PayOrderActivity);
        app.waitFor(() -> app.text(R.id.payorder_name).length() > 0);
        // The order screen loads its product name asynchronously, so the test waited for a
        // non-empty name.
        assertEquals("智能模式（一年）", app.text(R.id.payorder_name));
    }
}
