/*
 * Response type for an alarm upload; it carries the alarm event id returned on top of the base
 * response fields.
 */
package com.lanretia.secure.event.response;

import com.lanretia.https.entity.EMMBaseResponse;

public class SecureEventAlarmResponse extends EMMBaseResponse {

    private String ialarmeventid;

    public void setIalarmeventid(String ialarmeventid) {
        this.ialarmeventid = ialarmeventid;
    }

    public String getIalarmeventid() {
        return ialarmeventid;
    }

}
