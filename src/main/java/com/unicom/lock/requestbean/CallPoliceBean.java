/*
 * A plain data holder for a paged list of alarm records. Its field names carry the reply's keys.
 */
package com.unicom.lock.requestbean;

import java.util.List;

/**
 * One page of a lock's alarm records; total counts every record, not only this page.
 */
public class CallPoliceBean {

    /**
     * Larger than data.size() whenever further pages remain on the server side.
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
     * One alarm: its picture, its kind as text and its time (unix seconds as text).
     */
    public static class DataBean {

        private String image_url;
        private String type_name;
        /**
         * Parse to a long and multiply by 1000 before building a java.util.Date; the text itself
         * is not a readable time.
         */
        private String created_at;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
