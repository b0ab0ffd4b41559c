package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDBaseGetPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;


import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 当前位置的签到类型（attendanceLabel：上班、下班……）。
 */
public class HttpClientgetCheckTypePacket extends HttpClientKDBaseGetPacket {

    private final double lat;
    private final double lng;

    public HttpClientgetCheckTypePacket(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        setBranchType("");
        setRemoveNetworkType(true);
    }

    @Override
    public String getBranchesInterface() {
        return "/attendance/clockin_type.json";
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("lat", String.valueOf(lat));
        m.put("lng", String.valueOf(lng));
        return m;
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection connection, Object modifyObject) throws AbsException {
        mJsonObject = JsonPackets.parse(byteBuffer, charset);
    }
}
