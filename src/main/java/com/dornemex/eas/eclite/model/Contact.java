package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 人员的一个联系方式。type：1 手机，2 电话，3 邮箱
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String text;
    public String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
