/*
 * Holds the issued password as text, exactly as the reply gives it.
 */
package com.unicom.lock.requestbean;

/**
 * A temporary password just issued by the server.
 */
public class PassWordBean {

    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
