package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** 手机通讯录中的一人（邀请同事时勾选）：名字、号码与是否选中。 */
public class PhonePeople implements Serializable {

    private String name;
    private String number;
    private boolean checked;

    public PhonePeople(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
