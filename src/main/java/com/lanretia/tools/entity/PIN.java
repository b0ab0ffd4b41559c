package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * PIN requirement the server hands out with a login answer ("pin": its level).
 */
public class PIN implements Serializable {
    private static final long serialVersionUID = 1L;

    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
