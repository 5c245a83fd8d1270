/*
 * A plain data holder for a paged list of capture pictures. Only created_date is filled in by the
 * app rather than by the reply.
 */
package com.unicom.lock.requestbean;

import java.util.List;

/**
 * One page of a lock's capture pictures; total counts every picture, not only this page.
 */
public class MonitRecordBean {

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
     * One capture. created_at is unix seconds as text; created_date is not in the JSON, the app
     * fills it with the formatted day to group pictures by day.
     */
    public static class DataBean {

        private String image_url;
        /**
         * In seconds, so multiply by 1000 when formatting with java.util.Date or SimpleDateFormat.
         */
        private String created_at;
        /**
         * Captures that get the same formatted day string land in the same group, so the date
         * format decides how the grouping works.
         */
        private String created_date;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }
    }
}
