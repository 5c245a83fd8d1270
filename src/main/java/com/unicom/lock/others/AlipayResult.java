/*
 * Copies three values out of the SDK's result map in the constructor and exposes them through
 * read-only getters.
 */
package com.unicom.lock.others;

import java.util.Map;

/**
 * Reads the map returned by the Alipay SDK's payV2: resultStatus ("9000" means paid), result and
 * memo. Missing keys stay null.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // resultStatus is kept as text, so compare it with equals, not as a number.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
