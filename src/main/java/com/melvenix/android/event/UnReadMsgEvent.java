package com.melvenix.android.event;

import com.dornemex.eas.eclite.message.EnterpriseUnCountResponse;

import java.util.HashMap;

/**
 * The unread counts of the user's other companies came in (by company eid).
 */
public class UnReadMsgEvent {

    private final HashMap<String, EnterpriseUnCountResponse.UnCount> unCounts;

    public UnReadMsgEvent(HashMap<String, EnterpriseUnCountResponse.UnCount> unCounts) {
        this.unCounts = unCounts;
    }

    public HashMap<String, EnterpriseUnCountResponse.UnCount> getUnCounts() {
        return unCounts;
    }
}
