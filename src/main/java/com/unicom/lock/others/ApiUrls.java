/*
 * Builds every endpoint URL by appending a fixed path to a base URL read from preferences, and
 * keeps the results in public static fields that callers read directly. The static initialiser
 * runs refreshUrls once when the class is first used, and it reads preferences through LSSpUtil,
 * so LSSpUtil.init must have run before any URL is touched. Each field holds its own concatenated
 * string, not a reference to BASE_URL. After the base URL changes, the old strings stay in place
 * until refreshUrls is called.
 */
package com.unicom.lock.others;

import com.fenlanor.zgcore.utils.LSSpUtil;

/**
 * Every server address the app calls, built from the base URL stored under "base_url" in the
 * "debug_sp" preferences (written by DebugActivity). The base URL has no trailing "/", so each
 * path starts with one. The fields are not final: refreshUrls() rebuilds them after the base URL
 * changes. Where the code names one request twice, both names hold the same URL.
 */
public class ApiUrls {

    /** The server DebugActivity offers as its default (prod). */
    private static final String DEFAULT_BASE_URL = "http://prod.doorapp.example";

    /**
     * Base URL in effect since the last refreshUrls. A value saved to preferences later is not
     * seen until refreshUrls runs again.
     */
    public static String BASE_URL;

    // Web pages shown in WebviewTextActivity
    public static String USER_AGREEMENT_URL;
    public static String URL_USER_HELP;

    // App
    public static String URL_APP_CONFIG;

    // Account
    public static String URL_LOGIN;
    public static String REGIST_URL;
    public static String REGIST_CODE_URL;
    public static String SEND_VERIFY_CODE;
    public static String CHECK_VERIFY_CODE;
    public static String RESET_PASSWORD;
    public static String MODIFY_PASSWORD;
    public static String CHECK_PASSWORD;
    /**
     * Filled from CHECK_PASSWORD, so its assignment must stay below that one in refreshUrls.
     */
    public static String URL_CHECK_PWD;
    public static String USER_ADDRESS;

    // App-side password that guards opening a lock
    public static String SET_LOCK_PWD;
    public static String MODIFY_LOCK_PWD;
    public static String CHECK_LOCK_PWD;

    // Locks
    public static String LOCK_LIST;
    public static String ADD_LOCK;
    public static String LOCK_ADD;
    public static String UNBIND_LOCK;
    public static String URL_UNBIND_LOCK;
    public static String EDIT_LOCK_NAME;
    public static String SET_LOCK_TYPE;
    public static String OPEN_LOCK;
    public static String UNLOCK_DOOR;
    public static String CLOSE_LOCK;
    public static String LOCK_UPDATE_INFO;
    public static String UPDATE_LOCK;
    public static String INTELLIGENT_MODEL;

    // Authorisations
    public static String AUTH_LIST;
    public static String AUTH_CHECK;
    public static String AUTH_ADD;
    public static String AUTH_EDIT;
    public static String AUTH_DELETE;

    // Fingerprints
    public static String FINGERPRINT_LIST;
    public static String FINGERPRINT_SET_NAME;
    public static String FINGERPRINT_ADD;
    public static String FINGERPRINT_UPDATE;
    public static String FINGERPRINT_DELETE;

    // RFID cards
    public static String RFID_LIST;
    public static String RFID_ADD;
    public static String RFID_LOSS;
    public static String RFID_DELETE;

    // Temporary passwords
    public static String APPLY_PASSWORD;
    public static String PASSWORD_RECORD;
    public static String DELETE_PASSWORD;
    public static String SEND_PWD_SMS;

    // Records and monitoring
    public static String OPEN_LOCK_RECORD;
    public static String CALL_POLICE_LIST;
    public static String LOCK_MONIT_RECORD;
    public static String LOCK_MONIT_PICTURE;
    public static String LOCK_MONIT_CHECK;

    // Video calls
    public static String VIDEO_LIVE_OPEN;
    public static String VIDEO_LIVE_TOKEN;
    public static String VIDEO_LIVE_CLOSE;

    // Payment
    public static String GOODS_INFO;
    public static String CREATE_ORDER;

    static {
        // Runs when the class loads, so the first read of any field already sees a full set of
        // URLs.
        refreshUrls();
    }

    /**
     * Rereads the base URL from the preferences and rebuilds every URL from it.
     */
    public static void refreshUrls() {
        // The default is a String, so LSSpUtil reads the key with getString. Key and file name
        // must match what the settings screen writes, and with nothing stored the default server
        // is used.
        BASE_URL = (String) LSSpUtil.get("base_url", DEFAULT_BASE_URL, "debug_sp");

        // Each path starts with a slash because the base has none at its end. For example, base B
        // gives B/page/agreement, and a base saved with a trailing slash would produce a double
        // slash.
        USER_AGREEMENT_URL = BASE_URL + "/page/agreement";
        URL_USER_HELP = BASE_URL + "/page/help";

        URL_APP_CONFIG = BASE_URL + "/app/config";

        URL_LOGIN = BASE_URL + "/user/login";
        REGIST_URL = BASE_URL + "/user/register";
        REGIST_CODE_URL = BASE_URL + "/user/register/code";
        SEND_VERIFY_CODE = BASE_URL + "/user/code";
        CHECK_VERIFY_CODE = BASE_URL + "/user/code/check";
        RESET_PASSWORD = BASE_URL + "/user/password/reset";
        MODIFY_PASSWORD = BASE_URL + "/user/password";
        CHECK_PASSWORD = BASE_URL + "/user/password/check";
        // Aliases are assigned after their source field. Moved above it, an alias would copy the
        // value from the previous refresh, or null on the first one.
        URL_CHECK_PWD = CHECK_PASSWORD;
        USER_ADDRESS = BASE_URL + "/user/address";

        // The three lock-password calls share the /user/lock_pwd prefix.
        SET_LOCK_PWD = BASE_URL + "/user/lock_pwd/set";
        MODIFY_LOCK_PWD = BASE_URL + "/user/lock_pwd/modify";
        CHECK_LOCK_PWD = BASE_URL + "/user/lock_pwd/check";

        LOCK_LIST = BASE_URL + "/lock/list";
        ADD_LOCK = BASE_URL + "/lock/add";
        // Copied from ADD_LOCK, which was just built.
        LOCK_ADD = ADD_LOCK;
        UNBIND_LOCK = BASE_URL + "/lock/unbind";
        // Copied from UNBIND_LOCK, which was just built.
        URL_UNBIND_LOCK = UNBIND_LOCK;
        EDIT_LOCK_NAME = BASE_URL + "/lock/name";
        SET_LOCK_TYPE = BASE_URL + "/lock/type";
        OPEN_LOCK = BASE_URL + "/lock/open";
        // Copied from OPEN_LOCK, so both names always point at the same server call.
        UNLOCK_DOOR = OPEN_LOCK;
        CLOSE_LOCK = BASE_URL + "/lock/close";
        LOCK_UPDATE_INFO = BASE_URL + "/lock/firmware";
        // Firmware info and the firmware update share the /lock/firmware prefix, with the update
        // one level deeper.
        UPDATE_LOCK = BASE_URL + "/lock/firmware/update";
        INTELLIGENT_MODEL = BASE_URL + "/lock/intelligent_model";

        AUTH_LIST = BASE_URL + "/auth/list";
        AUTH_CHECK = BASE_URL + "/auth/check";
        AUTH_ADD = BASE_URL + "/auth/add";
        AUTH_EDIT = BASE_URL + "/auth/edit";
        AUTH_DELETE = BASE_URL + "/auth/delete";

        // Like RFID_ADD, one endpoint takes both steps: type 1 names the fingerprint, type 2
        // stores the captured one.
        FINGERPRINT_LIST = BASE_URL + "/fingerprint/list";
        FINGERPRINT_ADD = BASE_URL + "/fingerprint/add";
        // Copied from FINGERPRINT_ADD after it is built; the naming step posts there too.
        FINGERPRINT_SET_NAME = FINGERPRINT_ADD;
        FINGERPRINT_UPDATE = BASE_URL + "/fingerprint/update";
        FINGERPRINT_DELETE = BASE_URL + "/fingerprint/delete";

        RFID_LIST = BASE_URL + "/card/list";
        RFID_ADD = BASE_URL + "/card/add";
        RFID_LOSS = BASE_URL + "/card/loss";
        RFID_DELETE = BASE_URL + "/card/delete";

        // Temporary password calls all live under the /otp prefix.
        APPLY_PASSWORD = BASE_URL + "/otp/apply";
        PASSWORD_RECORD = BASE_URL + "/otp/list";
        DELETE_PASSWORD = BASE_URL + "/otp/delete";
        SEND_PWD_SMS = BASE_URL + "/otp/sms";

        OPEN_LOCK_RECORD = BASE_URL + "/record/open";
        CALL_POLICE_LIST = BASE_URL + "/record/alarm";
        LOCK_MONIT_RECORD = BASE_URL + "/monitor/record";
        LOCK_MONIT_PICTURE = BASE_URL + "/monitor/picture";
        LOCK_MONIT_CHECK = BASE_URL + "/monitor/check";

        VIDEO_LIVE_OPEN = BASE_URL + "/video/open";
        // The token request goes to the same URL as opening a video session.
        VIDEO_LIVE_TOKEN = VIDEO_LIVE_OPEN;
        VIDEO_LIVE_CLOSE = BASE_URL + "/video/close";

        // Last group built. A new endpoint needs both a field above and a line here, because a
        // field never assigned here stays null.
        GOODS_INFO = BASE_URL + "/pay/goods";
        CREATE_ORDER = BASE_URL + "/pay/order";
    }
}
