package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * One entry of the message status list (AppMessageInfoList.msgStatus).
 */
public class AppType implements Serializable {
    private static final long serialVersionUID = 1L;
}
