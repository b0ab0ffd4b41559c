package com.melvenix.android.packet.common;

import android.util.Base64;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.zenleMex.checkin.domain.Sign;
import com.zenleMex.checkin.util.DeviceIDManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * 签到（考勤）业务的请求包。考勤接口在API根下的/attendance，文件在/docrest/file。
 */
public class CommonBusinessPacket {

    private static HttpClientKDCommonPostPacket post(String path) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(path);
        packet.setBranchType("");
        packet.setRemoveNetworkType(true);
        return packet;
    }

    private static void put(HttpClientKDCommonPostPacket packet, String key, Object value) {
        if (value != null) {
            packet.mParams.put(key, String.valueOf(value));
        }
    }

    /** 定位签到 */
    public static HttpClientKDCommonPostPacket getCheckInPacket(double lat, double lng, String clockInType,
                                                                boolean isScanAuthorize, String deviceInfo) {
        HttpClientKDCommonPostPacket packet = post("/attendance/clockin.json");
        put(packet, "lat", lat);
        put(packet, "lng", lng);
        put(packet, "clockInType", clockInType);
        put(packet, "isScanAuthorize", isScanAuthorize);
        put(packet, "deviceInfo", deviceInfo);
        put(packet, "deviceId", DeviceIDManager.getInstance().getDeviceId());
        return packet;
    }

    /** 校正位置后签到：lat/lon为实际位置，e_lat/e_lon为期望（校正后）的位置 */
    public static HttpClientKDCommonPostPacket sign(double lat, double lon, double eLat, double eLon, String address,
                                                    String ssid, String bssid, String clockInType) {
        HttpClientKDCommonPostPacket packet = post("/attendance/clockin.json");
        put(packet, "lat", lat);
        put(packet, "lng", lon);
        put(packet, "expectLat", eLat);
        put(packet, "expectLng", eLon);
        put(packet, "featureName", address);
        put(packet, "ssid", ssid);
        put(packet, "bssid", bssid);
        put(packet, "clockInType", clockInType);
        put(packet, "deviceId", DeviceIDManager.getInstance().getDeviceId());
        return packet;
    }

    /** 位置校正：签到点与定位到的位置 */
    public static HttpClientKDCommonPostPacket correctPosition(double lng, double lat, String featureName, double gdLng,
                                                               double gdLat, String gdAddress, String bssid) {
        HttpClientKDCommonPostPacket packet = post("/attendance/correct_position.json");
        put(packet, "lng", lng);
        put(packet, "lat", lat);
        put(packet, "featureName", featureName);
        put(packet, "locLng", gdLng);
        put(packet, "locLat", gdLat);
        put(packet, "locAddress", gdAddress);
        put(packet, "bssid", bssid);
        return packet;
    }

    /** 上传本地文件（图片），应答的data为文件列表 */
    public static HttpClientKDCommonPostPacket getSendShareLocalFilePacket(List<String> paths) {
        HttpClientKDCommonPostPacket packet = post("/docrest/file/upload.json");
        int i = 0;
        for (String path : paths) {
            File file = new File(path);
            try {
                put(packet, "file" + i, Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            } catch (IOException e) {
                continue;
            }
            put(packet, "fileName" + i, file.getName());
            i++;
        }
        return packet;
    }

    /** 拍照签到的图片上传 */
    public static HttpClientKDCommonPostPacket getAmendCheckInPacket(List<String> paths) {
        return getSendShareLocalFilePacket(paths);
    }

    /** 异常反馈 */
    public static HttpClientKDCommonPostPacket getFeedBackPacket(String feedbackType, String reason, String checkinId,
                                                                 String photoIds) {
        HttpClientKDCommonPostPacket packet = post("/attendance/feedback.json");
        put(packet, "type", feedbackType);
        put(packet, "reason", reason);
        put(packet, "clockInId", checkinId);
        put(packet, "photoIds", photoIds);
        return packet;
    }

    /** 把本机绑定为签到设备 */
    public static HttpClientKDCommonGetPacket bindDeviceId() {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket("/attendance/bind_device.json");
        packet.setBranchType("");
        packet.setRemoveNetworkType(true);
        packet.mParams.put("deviceId", DeviceIDManager.getInstance().getDeviceId());
        return packet;
    }

    /** 签到记录的分享页 */
    public static String getShareUrl(Sign sign) {
        return MelvenixConfiguration.getMelveNixIp() + "/attendance/share.html?id=" + sign.id;
    }
}
