/*
 * A single String flag; any value other than "Y", null included, means not allowed.
 */
package com.unicom.lock.requestbean;

/**
 * Whether the user may start monitoring the lock; auth is "Y" when allowed.
 */
public class MonitorCheckBean {

    private String auth;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
