/*
 * A plain data holder for a paged list of door openings. Its field names carry the reply's keys.
 */
package com.unicom.lock.requestbean;

import java.util.List;

/**
 * One page of a lock's door-opening records; total counts every record, not only this page.
 */
public class RecordBean {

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
     * One opening: who opened, when (unix seconds as text) and how, as text.
     */
    public static class DataBean {

        private String user_name;
        private String user_phone;
        /**
         * In seconds; multiply by 1000 before building a java.util.Date.
         */
        private String opendoor_time;
        private String type_name;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getOpendoor_time() {
            return opendoor_time;
        }

        public void setOpendoor_time(String opendoor_time) {
            this.opendoor_time = opendoor_time;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
