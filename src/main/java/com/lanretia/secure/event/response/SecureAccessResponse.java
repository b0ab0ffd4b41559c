/*
 * Response type for the secure-access app request; it carries the returned list of SecureAccessApp
 * entries alongside the base response fields.
 */
package com.lanretia.secure.event.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.secure.event.entity.SecureAccessApp;

import java.util.List;

public class SecureAccessResponse extends EMMBaseResponse {

    public List<SecureAccessApp> applist;

    public List<SecureAccessApp> getApplist() {
        return applist;
    }

    public void setApplist(List<SecureAccessApp> applist) {
        this.applist = applist;
    }
}
