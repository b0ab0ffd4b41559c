package com.dornemex.eas.eclite.ui;

import java.io.Serializable;

/**
 * What the person picker hands back to its caller: here whether the chosen persons' list comes back.
 */
public class PersonContactResultBackType implements Serializable {

    private boolean needPersonListBack;
    private boolean needSelectPersonId;

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }
}
