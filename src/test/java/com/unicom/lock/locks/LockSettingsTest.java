/*
 * Covers the lock settings screen for the manager and for an authorized user.
 * managerRenamesSetsTypeAndUpdatesFirmware walks MoreActivity's sub-screens in order and checks
 * that each result is written back to MoreActivity, and finally to the home tab. The unbind test
 * drives the two confirmation dialogs, and then checks that the home tab changes fragment twice:
 * once when no lock is left, and again after another lock is bound on the server and the page is
 * pulled to refresh. The last test checks that a non-manager sees neither the unbind button nor
 * the rename editor.
 */
package com.unicom.lock.locks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.MoreActivity;
import com.unicom.lock.activity.MoreEditActivity;
import com.unicom.lock.activity.MoreOpenLockTypeActivity;
import com.unicom.lock.fragment.AddLockFragment;
import com.unicom.lock.fragment.LockPageFragment;

import org.junit.Test;

/** Lock settings (MoreActivity): rename, open type, firmware update, unbind; only the manager may change them. */
public class LockSettingsTest extends LocksBase {

    /**
     * The red dot on the "更多" tile is what marks a firmware update waiting for this lock.
     */
    private View redDot() {
        return tile("更多").findViewById(R.id.red_dot);
    }

    @Test
    public void managerRenamesSetsTypeAndUpdatesFirmware() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
        server.offerFirmware(GUID, "1.1.0");
        MainActivity main = signIn();
        // The dot appears only after the offered version is fetched, so the test waits for it
        // before opening the settings.
        app.waitFor(() -> redDot().getVisibility() == View.VISIBLE);
        clickTile("更多");
        assertTrue(app.run(100) instanceof MoreActivity);
        app.click(R.id.more_lockname_relat);
        assertTrue(app.run(100) instanceof MoreEditActivity);
        app.type(R.id.more_lockname_edit, "前门");
        // Saving the name goes back to MoreActivity asynchronously, and the name row there then
        // shows the new name.
        app.click(R.id.text_bar_right);
        app.waitFor(() -> app.top() instanceof MoreActivity);
        assertEquals("前门", app.text(R.id.more_lockname_edit));
        app.click(R.id.more_openlocktype_relat);
        assertTrue(app.run(100) instanceof MoreOpenLockTypeActivity);
        // Picking the second open-type row returns to MoreActivity, which shows the chosen type's
        // label.
        app.click(R.id.more_openlocktype_relat2);
        app.waitFor(() -> app.top() instanceof MoreActivity);
        assertEquals("刷卡或钥匙开锁", app.text(R.id.more_openlocktype_tv));
        assertEquals("有新版本", app.text(R.id.tv_update_hit));
        app.click(R.id.layout_check_update);
        assertEquals("1.1.0", ((TextView) dialogView(R.id.text_version)).getText().toString());
        // After "update now" the hint changes from the new-version text to the waiting-for-upgrade
        // text.
        dialogView(R.id.text_update_now).performClick();
        app.waitFor(() -> app.text(R.id.tv_update_hit).equals("等待门锁升级"));
        // Finishing MoreActivity returns to MainActivity. The home tab has to show the new name,
        // and the dot is gone because the update was already requested.
        app.top().finish();
        app.run(100);
        assertEquals("前门", ((TextView) homeTab(main).getView().findViewById(R.id.doorroom_name)).getText().toString());
        assertEquals(View.GONE, redDot().getVisibility());
    }

    @Test
    public void unbindingThenBindingAnotherShowsTheNewLock() {
        server.addUser(PHONE, PWD);
        server.bindLock(GUID, PHONE);
        MainActivity main = signIn();
        clickTile("更多");
        app.click(R.id.rfidsetname_btn);
        // Unbinding takes two dialogs: a confirmation, then a password check that uses the sign-in
        // password.
        dialogView(R.id.bt_dialog_allkey_det_confirm).performClick();
        ((EditText) dialogView(R.id.img_remorebinding_pwd)).setText(PWD);
        dialogView(R.id.bt_dialog_remorebinding_confirm).performClick();
        // With no lock left bound, the home tab is replaced by AddLockFragment.
        app.waitFor(() -> homeTab(main) instanceof AddLockFragment);
        assertTrue(homeTab(main) instanceof AddLockFragment);
        // Binding on the server alone is not picked up; the pull-to-refresh is what reloads the
        // lock list and brings back LockPageFragment.
        server.bindLock("LOCKGUID00000002", PHONE);
        pull(homeTab(main).getView().findViewById(R.id.refresh));
        app.waitFor(() -> homeTab(main) instanceof LockPageFragment);
        TextView name = homeTab(main).getView().findViewById(R.id.doorroom_name);
        assertEquals("智能门锁0002", name.getText().toString());
    }

    @Test
    public void othersCannotRenameOrUnbind() {
        server.addUser("13900000002", "other22");
        server.bindLock(GUID, "13900000002");
        server.addUser(PHONE, PWD);
        // Authorized for one day from now, in epoch seconds.
        server.authorize(GUID, PHONE, System.currentTimeMillis() / 1000 + 86400);
        signIn();
        clickTile("更多");
        // Only the manager sees the unbind button.
        assertEquals(View.GONE, app.top().findViewById(R.id.rfidsetname_btn).getVisibility());
        // For a non-manager, tapping the name row does not open MoreEditActivity; the top activity
        // stays MoreActivity.
        app.click(R.id.more_lockname_relat);
        assertTrue(app.run(100) instanceof MoreActivity);
    }
}
