/*
 * Immutable menu entry. imgID holds a drawable resource id passed in by the caller, and name holds
 * the text shown.
 */
package com.unicom.lock.bean;

/**
 * One entry of the lock page menu: its label and its icon drawable, which also identifies the
 * entry when it is tapped.
 */
public class MainItemInfo {

    private String name;
    private int imgID;

    public MainItemInfo(String name, int imgId) {
        this.name = name;
        this.imgID = imgId;
    }

    public String getName() {
        return name;
    }

    public int getImgID() {
        return imgID;
    }
}
