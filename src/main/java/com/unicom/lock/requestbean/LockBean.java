/*
 * Describes a list of locks: a total plus DataBean entries, each carrying one lock's identity,
 * name, battery level, type, online and door states, and expiry and manager flags. Entries are
 * Serializable but the list wrapper is not, and all setters store values unchecked.
 */
package com.unicom.lock.requestbean;

import java.io.Serializable;
import java.util.List;

/**
 * 锁列表
 */
public class LockBean {


    /**
     * Not derived from data; it keeps whatever was set, so it may not equal data.size().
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
     * Serializable, so one lock entry can be carried where Serializable is needed;
     * WebSocketBean.ExtBean also embeds this type.
     */
    public static class DataBean implements Serializable {

        private String uid;
        /**
         * Held as a String here, whereas IntellModelBean stores its expiry as a long.
         */
        private String expired_at;//锁的到期时间
        private String lock_online; //online
        private String lock_name;
        private int lock_energy;  //电池电量信息
        private int lock_type;//锁的类型
        /**
         * This and door_status start at 1, not the int default 0, so an entry whose setters are
         * never called reports 1 for both.
         */
        private int lock_status=1;  //锁的状态
        private int door_status=1; //门的状态
        private String lock_guid;
        /**
         * These flags are Strings, so their meaning depends on the text stored; null until set.
         */
        private String is_expired;
        private String user_expired;
        private String is_manager;// 是否是管理员

        public int getDoor_status() {
            return door_status;
        }

        public void setDoor_status(int door_status) {
            this.door_status = door_status;
        }

        public int getLock_status() {
            return lock_status;
        }

        public void setLock_status(int lock_status) {
            this.lock_status = lock_status;
        }

        public String getLock_guid() {
            return lock_guid;
        }

        public void setLock_guid(String lock_guid) {
            this.lock_guid = lock_guid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
        public int getLock_type() {
            return lock_type;
        }

        public void setLock_type(int lock_type) {
            this.lock_type = lock_type;
        }
        public String getLock_online() {
            return lock_online;
        }

        public void setLock_online(String lock_online) {
            this.lock_online = lock_online;
        }

        public String getLock_name() {
            return lock_name;
        }

        public void setLock_name(String lock_name) {
            this.lock_name = lock_name;
        }


        public String getIs_expired() {
            return is_expired;
        }

        public void setIs_expired(String is_expired) {
            this.is_expired = is_expired;
        }

        public String getExpired_at() {
            return expired_at;
        }

        public void setExpired_at(String expired_at) {
            this.expired_at = expired_at;
        }

        /**
         * Stores any int; no range is enforced for the battery level.
         */
        public int getLock_energy() {
            return lock_energy;
        }


        public void setLock_energy(int lock_energy) {
            this.lock_energy = lock_energy;
        }

        public String getUser_expired() {
            return user_expired;
        }

        public void setUser_expired(String user_expired) {
            this.user_expired = user_expired;
        }

        public String getIs_manager() {
            return is_manager;
        }

        public void setIs_manager(String is_manager) {
            this.is_manager = is_manager;
        }

        /**
         * Lists all twelve fields; String fields are wrapped in single quotes and int fields are
         * not, so a null String prints as 'null' and an unset lock_energy prints as 0.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "uid='" + uid + '\'' +
                    ", expired_at='" + expired_at + '\'' +
                    ", lock_online='" + lock_online + '\'' +
                    ", lock_name='" + lock_name + '\'' +
                    ", lock_energy=" + lock_energy +
                    ", lock_type=" + lock_type +
                    ", lock_status=" + lock_status +
                    ", door_status=" + door_status +
                    ", lock_guid='" + lock_guid + '\'' +
                    ", is_expired='" + is_expired + '\'' +
                    ", user_expired='" + user_expired + '\'' +
                    ", is_manager='" + is_manager + '\'' +
                    '}';
        }
    }
}
