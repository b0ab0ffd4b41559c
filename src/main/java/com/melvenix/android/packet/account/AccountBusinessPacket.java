package com.melvenix.android.packet.account;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;

/** Account requests of the weibo-style API. */
public class AccountBusinessPacket {

    /** Marks a public account's message (and, for a multi-article message, the chosen item) read. */
    public static HttpClientKDCommonPostPacket pubMsgRead(String pubId, String msgId, int selectItem) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/pubacc/pubmsg/read.json");
        packet.mParams.put("pubId", pubId);
        if (msgId != null) {
            packet.mParams.put("msgId", msgId);
        }
        packet.mParams.put("selectItem", String.valueOf(selectItem));
        return packet;
    }

    /** The person who sent an invitation, by the invitation's token. */
    public static com.melvenix.android.network.HttpClientKDCommonGetPacket getInviterUserByToken(String token) {
        com.melvenix.android.network.HttpClientKDCommonGetPacket packet =
                new com.melvenix.android.network.HttpClientKDCommonGetPacket("/invite/user_by_token.json");
        packet.mParams.put("token", token);
        return packet;
    }

    /** A user's record (with the network's defaultNetworkType), by id. */
    public static com.melvenix.android.network.HttpClientKDCommonGetPacket showUser(String id) {
        com.melvenix.android.network.HttpClientKDCommonGetPacket packet =
                new com.melvenix.android.network.HttpClientKDCommonGetPacket("/users/show.json");
        packet.mParams.put("id", id);
        return packet;
    }

    /** The invite QR code of an inner group: data.url (what the code holds) and data.desc (its caption). */
    public static HttpClientKDCommonPostPacket getInnerGroupQrcode(String groupId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/qrcode/innergroup.json");
        packet.mParams.put("groupId", groupId);
        return packet;
    }
}
