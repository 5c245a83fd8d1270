/*
 * Holds one String flag; a reply without the key leaves auth null, which equals neither "Y" nor
 * "N".
 */
package com.unicom.lock.requestbean;

/**
 * Reply carrying one "Y"/"N" flag; "N" from AUTH_CHECK means the phone has no authorisation on
 * the lock yet. Other requests whose content is not read also parse into it.
 */
public class AuthCheckBean {

    private String auth;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
