/* Stand-in for the Alipay SDK (not served by any registry): no payment channel, so every payment comes back unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Alipay payment. No payment can be made here, so payV2 answers "6001" (cancelled by the user)
 * unless a test has set the next answer with setNextResultForTest.
 */
public class PayTask {

    private static final AtomicReference<String> NEXT_RESULT_FOR_TEST = new AtomicReference<>();

    /**
     * The activity is ignored; the Alipay SDK uses it to show its payment screen, which never
     * appears in this stub.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order. Like the SDK call, it blocks and must run off the main thread.
     *
     * @return the keys resultStatus, result and memo
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = NEXT_RESULT_FOR_TEST.getAndSet(null);
        Map<String, String> result = new HashMap<>();
        if (status == null) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
        } else {
            result.put("resultStatus", status);
            result.put("memo", "");
        }
        result.put("result", "");
        return result;
    }

    /**
     * For tests only; the app never calls it. The next payV2 answers with this resultStatus
     * (for example "9000", paid) instead of "6001"; the call after it is back to "6001".
     */
    public static void setNextResultForTest(String resultStatus) {
        NEXT_RESULT_FOR_TEST.set(resultStatus);
    }
}
