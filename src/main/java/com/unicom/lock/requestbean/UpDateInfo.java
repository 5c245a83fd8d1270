/*
 * Carries the details of an update package for one uid: version, size, file name, description and
 * two flag fields. Unlike LockUpdateInfo it does not implement Serializable, and its setters store
 * values unchecked.
 */
package com.unicom.lock.requestbean;

public class UpDateInfo {

    private String package_version;
    /**
     * An int defaulting to 0 when unset.
     */
    private int package_size;
    /**
     * Both this and package_now_update are Strings, not booleans, so callers test their text; null
     * means never set.
     */
    private String package_force;
    private String package_file_name;
    private String package_desc;
    private String package_now_update;
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPackage_version() {
        return package_version;
    }

    public void setPackage_version(String package_version) {
        this.package_version = package_version;
    }

    public int getPackage_size() {
        return package_size;
    }

    public void setPackage_size(int package_size) {
        this.package_size = package_size;
    }

    public String getPackage_force() {
        return package_force;
    }

    public void setPackage_force(String package_force) {
        this.package_force = package_force;
    }

    public String getPackage_file_name() {
        return package_file_name;
    }

    public void setPackage_file_name(String package_file_name) {
        this.package_file_name = package_file_name;
    }

    public String getPackage_desc() {
        return package_desc;
    }

    public void setPackage_desc(String package_desc) {
        this.package_desc = package_desc;
    }

    public String getPackage_now_update() {
        return package_now_update;
    }

    public void setPackage_now_update(String package_now_update) {
        this.package_now_update = package_now_update;
    }
}
