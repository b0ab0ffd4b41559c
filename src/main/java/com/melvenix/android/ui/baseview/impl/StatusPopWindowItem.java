package com.melvenix.android.ui.baseview.impl;

/**
 * One entry of the title bar's pop-up menu: its text and icon resources.
 */
public class StatusPopWindowItem {

    public int titleid;
    public int iconid;

    public StatusPopWindowItem(int titleid, int iconid) {
        this.titleid = titleid;
        this.iconid = iconid;
    }
}
