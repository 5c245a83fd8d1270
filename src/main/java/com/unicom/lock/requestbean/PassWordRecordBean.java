/*
 * A plain data holder for a paged list of temporary passwords. Its field names carry the reply's
 * keys, and only otp_status is read as a number.
 */
package com.unicom.lock.requestbean;

import java.util.List;

/**
 * One page of a lock's temporary passwords; total counts every password, not only this page.
 */
public class PassWordRecordBean {

    /**
     * Larger than data.size() whenever further pages remain.
     */
    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One temporary password. otp_stime and otp_etime are unix seconds as text; is_expire is
     * "Y" once it has expired; an otp_status other than 1 shows the "used" badge.
     */
    public static class DataBean {

        private String uid;
        /**
         * Kept as text, so any leading zeros in the password survive.
         */
        private String otp_value;
        private String type_name;
        /**
         * Both times are in seconds; multiply by 1000 before building a java.util.Date.
         */
        private String otp_stime;
        private String otp_etime;
        /**
         * Any value other than "Y", null included, counts as not expired.
         */
        private String is_expire;
        /**
         * An int, so a reply that lacks the key leaves it at 0, which is not 1 and so shows the
         * "used" badge.
         */
        private int otp_status;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getOtp_value() {
            return otp_value;
        }

        public void setOtp_value(String otp_value) {
            this.otp_value = otp_value;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getOtp_stime() {
            return otp_stime;
        }

        public void setOtp_stime(String otp_stime) {
            this.otp_stime = otp_stime;
        }

        public String getOtp_etime() {
            return otp_etime;
        }

        public void setOtp_etime(String otp_etime) {
            this.otp_etime = otp_etime;
        }

        public String getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(String is_expire) {
            this.is_expire = is_expire;
        }

        public int getOtp_status() {
            return otp_status;
        }

        public void setOtp_status(int otp_status) {
            this.otp_status = otp_status;
        }
    }
}
