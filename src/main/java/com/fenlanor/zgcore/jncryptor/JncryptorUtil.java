/*
 * Turns text into RNCryptor ciphertext and back with one fixed password. Conversion between text
 * and bytes uses UTF-8, and the ciphertext is carried as Base64. Checked CryptorExceptions are
 * rethrown as unchecked IllegalStateException, with the cause kept. A separate regex helper
 * expands backslash-u escapes in a string.
 */
package com.fenlanor.zgcore.jncryptor;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RNCryptor (v3, AES-256) sealing of the request parameters and the response content, carried
 * as Base64 text.
 */
public class JncryptorUtil {

    /** Password shared with the server for both directions. */
    public static final String PASSWORD = "uL0ck#Env3lope-2019";

    /**
     * Matches one literal backslash, a u and exactly four hex digits, capturing the digits. The
     * doubled backslashes are Java escaping on top of regex escaping.
     */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Decrypts Base64 text (wrapped or not). Throws an unchecked exception on bad input, so the
     * HTTP layer reports it as a parse error.
     */
    public static String decryptData(String data) {
        try {
            // DEFAULT decoding skips line breaks, so both wrapped and NO_WRAP input decode.
            byte[] cipherText = Base64.decode(data, Base64.DEFAULT);
            // A fresh cryptor is made per call, and the password is handed over as a char array.
            byte[] plainText = new AES256JNCryptor().decryptData(cipherText, PASSWORD.toCharArray());
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (CryptorException e) {
            throw new IllegalStateException("Cannot decrypt data", e);
        }
    }

    /**
     * Encrypts UTF-8 text and returns it as unwrapped Base64.
     */
    public static String encryptData(String data) {
        try {
            byte[] cipherText = new AES256JNCryptor()
                    .encryptData(data.getBytes(StandardCharsets.UTF_8), PASSWORD.toCharArray());
            // NO_WRAP keeps the Base64 on one line so it fits inside a single parameter value.
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (CryptorException e) {
            throw new IllegalStateException("Cannot encrypt data", e);
        }
    }

    /**
     * Replaces each backslash-u escape of four hex digits with its character; other text is left
     * as it is.
     */
    public static String unicodeToString(String str) {
        Matcher matcher = UNICODE_ESCAPE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Four hex digits parse to 0 to 65535, which always fits a char. For example, the
            // digits 0041 give 'A'.
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a decoded backslash or dollar sign from being read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        // Copies the text after the last match; with no match at all, the whole input comes back
        // unchanged.
        matcher.appendTail(sb);
        return sb.toString();
    }
}
