/*
 * Holds a single expiry value as a long, defaulting to 0 when unset.
 */
package com.unicom.lock.requestbean;

public class IntellModelBean {
    private long expired_at;

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }
}
