/*
 * Models a fingerprint listing: FingerprintB wraps a count and a list of FingerprintDataBean
 * entries, and the outer bean adds an is_add flag and a card count. All types are plain mutable
 * holders whose setters store values as given, so nulls and empty lists pass through unchecked.
 */
package com.unicom.lock.requestbean;

import java.io.Serializable;
import java.util.List;

public class FingerprintBean {

    private FingerprintB fingerprint;
    /**
     * Kept as a String rather than a boolean, so callers compare text values; it is null until
     * set.
     */
    private String is_add;
    /**
     * Defaults to 0 when never set.
     */
    private int card_amount;


    public FingerprintB getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(FingerprintB fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public int getCard_amount() {
        return card_amount;
    }

    public void setCard_amount(int card_amount) {
        this.card_amount = card_amount;
    }


    public static class FingerprintB {

        /**
         * Nothing ties total to data.size(); the two can differ, and data is null until set.
         */
        private int total;
        private List<FingerprintDataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<FingerprintDataBean> getData() {
            return data;
        }

        public void setData(List<FingerprintDataBean> data) {
            this.data = data;
        }

    }


    /**
     * Only this entry type implements Serializable, so a single entry can be passed where
     * Serializable is required while the wrappers cannot.
     */
    public static class FingerprintDataBean implements Serializable {

        private String uid;
        private String fingerprint_code;
        private String fingerprint_name;
        private String fingerprint_last_time;

        public String getFingerprint_code() {
            return fingerprint_code;
        }

        public void setFingerprint_code(String fingerprint_code) {
            this.fingerprint_code = fingerprint_code;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getFingerprint_name() {
            return fingerprint_name;
        }

        public void setFingerprint_name(String fingerprint_name) {
            this.fingerprint_name = fingerprint_name;
        }

        public String getFingerprint_last_time() {
            return fingerprint_last_time;
        }

        public void setFingerprint_last_time(String fingerprint_last_time) {
            this.fingerprint_last_time = fingerprint_last_time;
        }
    }
}
