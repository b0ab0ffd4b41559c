package com.lanretia.tools.response;

import com.lanretia.tools.entity.AppMessageInfoList;

/**
 * Adds a server message text and a status code, defaulting to 0, to the inherited payload and
 * list.
 */
public class AppMessageInfoResponse extends AppMessageInfoList {
    private static final long serialVersionUID = 871798383407050148L;

    public String               msg;

    public int                  status = 0;

}
