/* Stand-in for the runtime-permission library (AndPermission 2.0.x), under the names the obfuscated files in com.yanzhenjie.permission.c call. */
package com.yanzhenjie.permission;

import android.Manifest;

/**
 * <p>Dangerous permissions.</p>
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * <p>Permission groups, in alphabetical order of the group.</p>
     */
    public static final class a_2 {

        /** CALENDAR. */
        public static final String[] a = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};

        /** CAMERA. */
        public static final String[] b = new String[]{
                Manifest.permission.CAMERA};

        /** CONTACTS. */
        public static final String[] c = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS};

        /** LOCATION. */
        public static final String[] d = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        /** MICROPHONE. */
        public static final String[] e = new String[]{
                Manifest.permission.RECORD_AUDIO};

        /** PHONE. */
        public static final String[] f = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS};

        /** SENSORS. */
        public static final String[] g = new String[]{
                Manifest.permission.BODY_SENSORS};

        /** SMS. */
        public static final String[] h = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS};

        /** STORAGE. */
        public static final String[] i = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private a_2() {
        }
    }
}
