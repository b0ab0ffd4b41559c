/*
 * Holds a raw payload string and a list of AppType entries; getApptype returns the msgStatus list
 * itself, not a copy.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;
import java.util.List;

public class AppMessageInfoList extends EMMEntity implements Serializable {
    private static final long serialVersionUID = 4609775636508878714L;

    public String               rawData;

    public List<AppType>        msgStatus;

    public List<AppType> getApptype() {
        return msgStatus;
    }


}
