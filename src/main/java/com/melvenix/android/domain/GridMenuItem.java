package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A tab of the home screen's bottom menu: its label, icons, the fragment it shows and its unread
 * badge. The list is saved so the user's order stays.
 */
public class GridMenuItem implements Serializable {

    public int itemStrRid;
    public String itemStr;
    public int iconNormalRid;
    public int iconDownRid;
    /** Class name of the fragment the tab shows. */
    public String fragmentClass;
    public boolean itemSelected;
    public long unReadCount;
    /** 0 a dot, 1 a small icon, 2 the count. */
    public int unReadType;

    public GridMenuItem(int itemStrRid, String itemStr, int iconNormalRid, int iconDownRid, String fragmentClass) {
        this.itemStrRid = itemStrRid;
        this.itemStr = itemStr;
        this.iconNormalRid = iconNormalRid;
        this.iconDownRid = iconDownRid;
        this.fragmentClass = fragmentClass;
    }
}
