/*
 * Mutable holder for one access URL string, used as an element of QR-code whitelist replies.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

public class QRCodeAccessUrl implements Serializable {

    private String straccessurl;

    public String getStraccessurl() {
        return straccessurl;
    }

    public void setStraccessurl(String straccessurl) {
        this.straccessurl = straccessurl;
    }
}
