package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;

/**
 * Makes the packets of plain business requests.
 */
public class BusinessPacket {

    public static HttpClientKDOutSideDowmLoadPacket downLoadOutSideFile(String url, String targetFilePath) {
        return new HttpClientKDOutSideDowmLoadPacket(url, targetFilePath);
    }
}
