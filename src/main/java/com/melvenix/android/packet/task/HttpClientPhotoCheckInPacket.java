package com.melvenix.android.packet.task;

import com.melvenix.android.packet.HttpClientAmendCheckInPacket;

/**
 * 拍照签到：上传的图片id加备注，新建一条签到。
 */
public class HttpClientPhotoCheckInPacket extends HttpClientAmendCheckInPacket {

    public HttpClientPhotoCheckInPacket() {
        super("/attendance/photo_clockin.json");
    }
}
