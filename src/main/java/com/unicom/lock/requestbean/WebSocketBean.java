/*
 * Models a pushed message: a uid, an integer command code and an ExtBean payload. ExtBean gathers
 * fields for lock and door state, fingerprint and card codes, a door-opening status, live and
 * image URLs, an alarm name and a full LockBean.DataBean. Nothing here ties which payload fields
 * are filled to cmd; unset fields stay null or 0.
 */
package com.unicom.lock.requestbean;

public class WebSocketBean {
    private String uid;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from an absent command by this field
     * alone.
     */
    private int cmd;
    /**
     * May be null; callers must check before reading payload fields.
     */
    private ExtBean ext;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }
    public static class ExtBean {
        private String lock_uid;
        /**
         * Unlike LockBean.DataBean, this and door_status start at the int default 0, so the two
         * types disagree on an unset state.
         */
        private int lock_status;
        private int door_status;
        private String fingerprint_uid;
        private String fingerprint_code;
        private String card_uid;
        private String card_code;
        /**
         * A String, unlike the int lock and door statuses, so it is compared as text.
         */
        private String opendoor_status;
        private String live_url;
        private String image_url;
        /**
         * Reuses the lock list entry type, so a message can carry one whole lock record, including
         * that type's defaults of 1 for lock and door status.
         */
        private LockBean.DataBean lock;
        private String alarm_type_name;

        public String getAlarm_type_name() {
            return alarm_type_name;
        }

        public void setAlarm_type_name(String alarm_type_name) {
            this.alarm_type_name = alarm_type_name;
        }

        public String getLock_uid() {
            return lock_uid;
        }

        public void setLock_uid(String lock_uid) {
            this.lock_uid = lock_uid;
        }

        public int getLock_status() {
            return lock_status;
        }

        public void setLock_status(int lock_status) {
            this.lock_status = lock_status;
        }

        public int getDoor_status() {
            return door_status;
        }

        public void setDoor_status(int door_status) {
            this.door_status = door_status;
        }

        public String getFingerprint_uid() {
            return fingerprint_uid;
        }

        public void setFingerprint_uid(String fingerprint_uid) {
            this.fingerprint_uid = fingerprint_uid;
        }

        public String getFingerprint_code() {
            return fingerprint_code;
        }

        public void setFingerprint_code(String fingerprint_code) {
            this.fingerprint_code = fingerprint_code;
        }

        public String getCard_uid() {
            return card_uid;
        }

        public void setCard_uid(String card_uid) {
            this.card_uid = card_uid;
        }

        public String getCard_code() {
            return card_code;
        }

        public void setCard_code(String card_code) {
            this.card_code = card_code;
        }

        public String getOpendoor_status() {
            return opendoor_status;
        }

        public void setOpendoor_status(String opendoor_status) {
            this.opendoor_status = opendoor_status;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public LockBean.DataBean getLock() {
            return lock;
        }

        public void setLock(LockBean.DataBean lock) {
            this.lock = lock;
        }
    }

}
