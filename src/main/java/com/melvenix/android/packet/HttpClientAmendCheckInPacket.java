package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;

import java.io.Serializable;

/**
 * 修改签到：用定位校正后的地点（或拍照）补充一条已有的签到；id为空时（拍照签到）新建一条。
 * 离线保存的签到也用它重新发送，那时带上最初的签到时间。
 */
public class HttpClientAmendCheckInPacket extends HttpClientKDCommonPostPacket {

    /** 修改签到的参数，离线保存时原样存入本地库 */
    public static class AmendCheckInParams implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public double lat;
        public double lng;
        public double lastLat;
        public double lastLng;
        public String range;
        public String detailAddress;
        public String title;
        public String clockInType;
        public String remark;
        public String managerId;
        public int inCompany;
        public String photoIds;
        /** 发起签到的时间（毫秒） */
        public long clockInTime = System.currentTimeMillis();

        public AmendCheckInParams(String id, double lat, double lng, double lastLat, double lastLng, String range,
                                  String detailAddress, String title, String clockInType) {
            this.id = id;
            this.lat = lat;
            this.lng = lng;
            this.lastLat = lastLat;
            this.lastLng = lastLng;
            this.range = range;
            this.detailAddress = detailAddress;
            this.title = title;
            this.clockInType = clockInType;
        }

        /** 拍照签到 */
        public AmendCheckInParams(String remark, String clockInType, String managerId, int inCompany) {
            this.remark = remark;
            this.clockInType = clockInType;
            this.managerId = managerId;
            this.inCompany = inCompany;
        }
    }

    public HttpClientAmendCheckInPacket() {
        this("/attendance/amend_clockin.json");
    }

    protected HttpClientAmendCheckInPacket(String branchesInterface) {
        super(branchesInterface);
        setBranchType("");
        setRemoveNetworkType(true);
    }

    public void setParams(AmendCheckInParams p) {
        put("id", p.id);
        put("lat", String.valueOf(p.lat));
        put("lng", String.valueOf(p.lng));
        put("lastLat", String.valueOf(p.lastLat));
        put("lastLng", String.valueOf(p.lastLng));
        put("range", p.range);
        put("detailAddress", p.detailAddress);
        put("featureName", p.title);
        put("clockInType", p.clockInType);
        put("remark", p.remark);
        put("managerId", p.managerId);
        put("inCompany", String.valueOf(p.inCompany));
        put("photoIds", p.photoIds);
        put("clockInTime", String.valueOf(p.clockInTime));
    }

    /** 逗号分隔的图片文件id */
    public void addPhotoIds(String photoIds) {
        put("photoIds", photoIds);
    }

    private void put(String key, String value) {
        mParams.remove(key);
        if (value != null) {
            mParams.put(key, value);
        }
    }
}
