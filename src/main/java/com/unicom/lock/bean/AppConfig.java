/*
 * Bean filled from a server response; its only field is the contact number, exposed through its
 * accessors.
 */
package com.unicom.lock.bean;

/**
 * App settings from the server; contact is the customer-service phone number.
 */
public class AppConfig {

    private String contact;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
