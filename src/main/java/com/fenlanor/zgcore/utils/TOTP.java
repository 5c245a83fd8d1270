/*
 * Derives a short numeric code from the current time and a key made of the phone number. The clock
 * is cut into 30-second steps, the step number is signed with HMAC-SHA1 keyed by the phone's UTF-8
 * bytes, and four decimal digits are taken from the hash. The same phone within the same step
 * always yields the same code.
 */
package com.fenlanor.zgcore.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time code (RFC 6238 style) for offline unlocking, keyed by the phone number.
 */
public class TOTP {

    private static final long TIME_STEP_SECONDS = 30;
    private static final int DIGITS = 4;
    private static final int MODULO = 10000;

    /**
     * Returns the 4-digit, zero-padded code for the current 30-second step.
     */
    public static String getTotpPsd(String phone) {
        // Integer division gives the step number. For example, 95,000 ms is 95 s, which is step 3,
        // so the code changes every 30 seconds.
        long counter = System.currentTimeMillis() / 1000 / TIME_STEP_SECONDS;
        byte[] message = new byte[8];
        // Writes the counter big-endian into 8 bytes, low byte last. Step 3 gives seven zero bytes
        // followed by 3.
        for (int i = 7; i >= 0; i--) {
            message[i] = (byte) (counter & 0xff);
            counter >>= 8;
        }
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(phone.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            hash = mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Dynamic truncation: the low nibble of the last byte picks the 4-byte window.
        int offset = hash[hash.length - 1] & 0x0f;
        // The 0x7f mask drops the sign bit, so binary is never negative. The offset is at most 15
        // and the SHA-1 hash is 20 bytes, so offset plus 3 stays in range.
        int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);
        String code = Integer.toString(binary % MODULO);
        // Left-pads with zeros. For example, binary 1,000,042 gives 1,000,042 % 10000 = 42, which
        // becomes 0042.
        while (code.length() < DIGITS) {
            code = "0" + code;
        }
        return code;
    }
}
