/*
 * A plain data holder for a paged reply: a list of authorisation entries plus the overall total.
 * Its field names carry the reply's keys, so renaming a field breaks the mapping.
 */
package com.unicom.lock.requestbean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the authorisations on a lock; total counts every authorisation, not only this page.
 */
public class AuthBean {

    /**
     * When total is larger than the number of entries seen so far, more pages remain.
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
     * Serializable, because it is passed to AuthorManageEditActivity as the "auth_item" extra.
     * created_at and expired_at are unix seconds as text.
     */
    public static class DataBean implements Serializable {

        /**
         * The fields are all kept as text, exactly as the reply gives them.
         */
        private String uid;
        private String user_name;
        private String user_phone;
        /**
         * Parse to a long and multiply by 1000 before building a java.util.Date. For example,
         * "1700000000" becomes 1700000000000 ms.
         */
        private String created_at;
        private String expired_at;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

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

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getExpired_at() {
            return expired_at;
        }

        public void setExpired_at(String expired_at) {
            this.expired_at = expired_at;
        }
    }
}
