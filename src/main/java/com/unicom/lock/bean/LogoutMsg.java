/*
 * Mutable data holder for a client's phone number and login details: app version, device, IP
 * address and a numeric time. Each getter and setter pair stores and returns its value unchanged,
 * with no validation, so null strings and a zero time are kept as given.
 */
package com.unicom.lock.bean;

public class LogoutMsg {
    private String client_mobile;
    private String user_login_app_ver;
    private String user_login_device;
    private String user_login_ip;
    /**
     * A plain long with no unit conversion here; it stays 0 until the setter is called.
     */
    private long user_login_time;

    public String getUser_login_device() {
        return user_login_device;
    }

    public void setUser_login_device(String user_login_device) {
        this.user_login_device = user_login_device;
    }

    public String getClient_mobile() {
        return client_mobile;
    }

    public void setClient_mobile(String client_mobile) {
        this.client_mobile = client_mobile;
    }

    public String getUser_login_app_ver() {
        return user_login_app_ver;
    }

    public void setUser_login_app_ver(String user_login_app_ver) {
        this.user_login_app_ver = user_login_app_ver;
    }

    public String getUser_login_ip() {
        return user_login_ip;
    }

    public void setUser_login_ip(String user_login_ip) {
        this.user_login_ip = user_login_ip;
    }

    public long getUser_login_time() {
        return user_login_time;
    }

    public void setUser_login_time(long user_login_time) {
        this.user_login_time = user_login_time;
    }
}
