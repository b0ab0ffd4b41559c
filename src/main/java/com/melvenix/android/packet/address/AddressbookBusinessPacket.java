package com.melvenix.android.packet.address;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;

/**
 * Makes the packets of the address book API.
 */
public class AddressbookBusinessPacket {

    /** Searches the address book by name or number; each person comes with the last status. */
    public static HttpClientKDCommonGetPacket getAddressbooksearchWithStatus(String q, int page, int count) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket("/addressbook/search_with_status.json");
        packet.mParams.put("q", q);
        packet.mParams.put("page", String.valueOf(page));
        packet.mParams.put("count", String.valueOf(count));
        return packet;
    }
}
