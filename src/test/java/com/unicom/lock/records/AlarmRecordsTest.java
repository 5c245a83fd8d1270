/*
 * Follows a lock alarm from the server's push to the notification, and from there into the alarm
 * list and the picture viewer. The notification's content intent is checked against the uid of the
 * first lock stored under "lock_lists" and is then started directly, standing in for the user's
 * tap. The list has to show the alarm under today's header, load the alarm picture, and open
 * PhotoActivity with its download button hidden.
 */
package com.unicom.lock.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenlanor.zgcore.utils.LSSpUtil;
import com.google.gson.Gson;
import com.unicom.lock.AppRunner;
import com.unicom.lock.R;
import com.unicom.lock.activity.CallPoliceActivity;
import com.unicom.lock.activity.PhotoActivity;
import com.unicom.lock.requestbean.LockBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Alarm records (CallPoliceActivity): the lock's alarm posts a notification that opens this list for the lock, with the alarm's picture, which opens the viewer. */
public class AlarmRecordsTest extends RecordsBase {

    /**
     * Returns the first posted notification on the "channel_id_alarm" channel, or null when there
     * is none yet, so that waitFor can poll it.
     */
    private static Notification alarmNotification(ShadowNotificationManager notifications) {
        for (Notification n : notifications.getAllNotifications()) {
            if ("channel_id_alarm".equals(n.getChannelId())) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void alarmNotificationOpensTheLocksAlarmList() {
        signInWithLock();
        connectPushes();
        server.alarm(GUID, "1");
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        app.waitFor(() -> alarmNotification(notifications) != null);
        Notification alarm = alarmNotification(notifications);
        assertNotNull(alarm);
        assertEquals("防撬报警", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(alarm.contentIntent).getSavedIntent();
        // The expected uid is that of the first lock in the list stored as JSON in the
        // "lock_lists" preference, which is the lock bound in signInWithLock.
        String lockUid = new Gson().fromJson((String) LSSpUtil.get("lock_lists", ""), LockBean.DataBean[].class)[0].getUid();
        assertEquals(CallPoliceActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(lockUid, opens.getStringExtra("lockUid"));

        // Starts the saved intent the way tapping the notification would.
        app.start(opens);
        app.waitFor(() -> AppRunner.screenText(app.top()).contains("防撬报警"));
        // The screen text has to put the alarm under the "今天" header, each on its own line.
        assertTrue(AppRunner.screenText(app.top()).contains("今天\n防撬报警\n"));
        ImageView picture = app.top().findViewById(R.id.img);
        // A width of 64 means the lock's picture has replaced whatever the view showed while it
        // loaded.
        app.waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 64);
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());
        picture.performClick();
        assertTrue(app.run(100) instanceof PhotoActivity);
        // Alarm pictures open the viewer without the download button, unlike capture pictures.
        assertEquals(View.GONE, app.top().findViewById(R.id.lockmoni_download).getVisibility());
    }
}
