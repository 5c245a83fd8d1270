/*
 * Immutable row model set once in the constructor. open records the grant state at the moment the
 * row was built, so rows must be rebuilt after permissions change.
 */
package com.unicom.lock.bean;

/**
 * One row of the permission list dialog: the permission's name, why it is needed and whether it
 * is granted.
 */
public class PermissionData {

    private String name;
    private String hint;
    private boolean open;

    public PermissionData(String name, String hint, boolean open) {
        this.name = name;
        this.hint = hint;
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public boolean isOpen() {
        return open;
    }
}
