package com.melvenix.android.domain;

import java.io.Serializable;

/** A folder of "my files": its name and when it last changed (Unix millis). */
public class KdDirInfo implements Serializable {
    public String boxId;
    public String boxName;
    public String updateTime;
}
