/*
 * Response type for the secure-event list request; it carries the returned MobileEventEntity list
 * on top of the base response fields.
 */
package com.lanretia.secure.event.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.secure.event.entity.MobileEventEntity;

import java.util.List;

public class SecureEventResponse extends EMMBaseResponse {
    private List<MobileEventEntity> mobileEventList;

    public List<MobileEventEntity> getMobileEventList() {
        return mobileEventList;
    }

    public void setMobileEventList(List<MobileEventEntity> mobileEventList) {
        this.mobileEventList = mobileEventList;
    }
}
