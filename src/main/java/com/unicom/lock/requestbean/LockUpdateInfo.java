/*
 * Carries an update package's version, description and size; it is Serializable, and every field
 * is stored as given.
 */
package com.unicom.lock.requestbean;

import java.io.Serializable;

public class LockUpdateInfo implements Serializable {
    private String package_version;
    private String package_desc;
    /**
     * An int, so sizes above 2,147,483,647 cannot be held; it is 0 when unset.
     */
    private int package_size;

    public String getPackage_version() {
        return package_version;
    }

    public void setPackage_version(String package_version) {
        this.package_version = package_version;
    }

    public String getPackage_desc() {
        return package_desc;
    }

    public void setPackage_desc(String package_desc) {
        this.package_desc = package_desc;
    }

    public int getPackage_size() {
        return package_size;
    }

    public void setPackage_size(int package_size) {
        this.package_size = package_size;
    }
}
