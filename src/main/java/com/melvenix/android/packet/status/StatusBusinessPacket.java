package com.melvenix.android.packet.status;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;

/**
 * Request packets of the statuses: one status, the timelines and the inbox.
 */
public class StatusBusinessPacket {

    /** One status by id; the answer is the status. */
    public static HttpClientKDCommonGetPacket showStatus(String id, String groupId) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket("/statuses/show.json");
        packet.mParams.put("id", id);
        if (groupId != null) {
            packet.mParams.put("group_id", groupId);
        }
        return packet;
    }

    /** A list of statuses at the path (a timeline or an inbox box); the answer holds "statuses". */
    public static HttpClientKDCommonGetPacket statusList(String path) {
        return new HttpClientKDCommonGetPacket(path);
    }
}
