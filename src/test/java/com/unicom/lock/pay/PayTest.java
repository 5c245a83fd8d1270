/*
 * Pays through the order screen in two ways. Lock time is bought from the expired-lock page: the
 * first payment answer is unpaid, and the retry succeeds because PayTask's next result is set in
 * between. After that the server stops reporting the lock as expired, and going home reloads it as
 * a normal lock page. Key cards are paid from the card list: the address screen is prefilled from
 * the server, the edited address goes with the order, and it is shown again on the next purchase.
 * The @After hook resets PayTask so each test starts with an unpaid answer.
 */
package com.unicom.lock.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.unicom.lock.AppTestBase;
import com.unicom.lock.MainActivity;
import com.unicom.lock.R;
import com.unicom.lock.activity.PayOrderActivity;
import com.unicom.lock.activity.PayOrderSuccActivity;
import com.unicom.lock.activity.UserAddressActivity;
import com.unicom.lock.fragment.LockPageFragment;
import com.unicom.lock.fragment.LockTimeoutFragment;

import org.junit.After;
import org.junit.Test;

/** Paying: lock time from the expired page (unpaid, retry, paid, home reloaded), and cards sent to the confirmed address. */
public class PayTest extends AppTestBase {

    private static final String PHONE = "13800000011";
    private static final String GUID = "LOCKGUID00000011";

    /** Signs in through the login screen as the manager of GUID and waits for the home tab. */
    private MainActivity signIn(boolean expired) {
        server.addUser(PHONE, "secret11");
        server.bindLock(GUID, PHONE);
        server.setLockExpired(GUID, expired);
        return signIn(PHONE, "secret11");
    }

    @After
    public void unpaidAgain() {
        // Clears the result set for PayTask, so the next test's first payment answers unpaid
        // again.
        PayTask.setNextResultForTest(null);
    }

    @Test
    public void paysForLockTimeAfterARetryAndReloadsTheHome() {
        MainActivity main = signIn(true);
        assertTrue(main.getVisibleFragment() instanceof LockTimeoutFragment);
        app.click(R.id.locktimeout_btn);
        // Waits for both the screen and its price, because the price is loaded after
        // PayOrderActivity starts.
        app.waitFor(() -> app.top() instanceof PayOrderActivity && app.text(R.id.payorder_price).length() > 0);
        assertEquals("智能模式（一年）", app.text(R.id.payorder_name));
        assertEquals("¥99.00", app.text(R.id.payorder_price));

        app.click(R.id.payorder_submit); // the payment answers unpaid
        // The unpaid answer shows a dialog whose confirm button retries the payment.
        Dialog retry = dialogWith(R.id.bt_dialog_allkey_det_confirm);
        assertEquals("支付失败", ((TextView) retry.findViewById(R.id.orderdetailcancle_title)).getText().toString());
        // Set before pressing retry, so the retried payment gets this result instead of unpaid.
        PayTask.setNextResultForTest("9000");
        retry.findViewById(R.id.bt_dialog_allkey_det_confirm).performClick();
        app.waitFor(() -> app.top() instanceof PayOrderSuccActivity);
        assertEquals("智能模式（一年）", app.text(R.id.paysucc_title));

        server.setLockExpired(GUID, false); // the backend learns of the payment
        app.click(R.id.payorder_succ_goto);
        // Going home has to bring MainActivity back and reload its home tab, which now shows the
        // lock page instead of the expired page.
        app.waitFor(() -> app.top() == main && main.getVisibleFragment() instanceof LockPageFragment);
        assertTrue(main.getVisibleFragment() instanceof LockPageFragment);
    }

    @Test
    public void buysCardsToTheConfirmedAddress() {
        signIn(false);
        // The address is set on the server before the address screen opens, because that screen
        // prefills from it.
        server.setAddress(PHONE, "北京市朝阳区一号");
        clickTile("钥匙卡管理");
        app.click(R.id.rfid_add_btn);
        app.waitFor(() -> app.top() instanceof UserAddressActivity && app.text(R.id.et_address).length() > 0);
        assertEquals("北京市朝阳区一号", app.text(R.id.et_address));

        app.type(R.id.et_address, "上海市浦东新区二号");
        app.click(R.id.btn_address);
        app.waitFor(() -> app.top() instanceof PayOrderActivity && app.text(R.id.payorder_price).length() > 0);
        assertEquals("门卡", app.text(R.id.payorder_name));
        app.click(R.id.payorder_submit);
        // The payment dialog is cancelled, yet the order already carries the edited address, so
        // the confirmed address is sent before payment.
        dialogView(R.id.bt_dialog_allkey_det_cancel).performClick();
        assertEquals("上海市浦东新区二号", server.lastOrderAddress());

        app.top().finish(); // back on the card list, buy again: the changed address was stored
        app.run(100);
        app.click(R.id.rfid_add_btn);
        app.waitFor(() -> app.top() instanceof UserAddressActivity && app.text(R.id.et_address).length() > 0);
        // The second purchase prefills the address changed in the first one.
        assertEquals("上海市浦东新区二号", app.text(R.id.et_address));
    }
}
