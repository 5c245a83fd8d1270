/*
 * Holds one user address string for a request, with no checks; unset means null.
 */
package com.unicom.lock.requestbean;

public class AddressInfo {
    private String user_address;

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }
}
