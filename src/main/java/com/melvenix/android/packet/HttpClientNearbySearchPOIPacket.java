package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDBaseGetPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;
import com.zenleMex.checkin.domain.KDLocation;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器检索位置附近的地点（分页）。
 */
public class HttpClientNearbySearchPOIPacket extends HttpClientKDBaseGetPacket {

    public static class Result {
        private List<KDLocation> locations = new ArrayList<KDLocation>();
        private int poiCount;

        public List<KDLocation> getLocations() {
            return locations;
        }

        public void setLocations(List<KDLocation> locations) {
            this.locations = locations;
        }

        public int getPoiCount() {
            return poiCount;
        }

        public void setPoiCount(int poiCount) {
            this.poiCount = poiCount;
        }
    }

    private final KDLocation location;
    private final int count;
    private final int page;
    private final String keyWords;

    public HttpClientNearbySearchPOIPacket(KDLocation location, int count, int page, String keyWords) {
        this.location = location;
        this.count = count;
        this.page = page;
        this.keyWords = keyWords;
    }

    @Override
    public String getBranchesInterface() {
        return "/attendance/nearby_poi.json";
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("lat", String.valueOf(location.getLatitude()));
        m.put("lng", String.valueOf(location.getLongitude()));
        m.put("count", String.valueOf(count));
        m.put("page", String.valueOf(page));
        m.put("keyword", keyWords == null ? "" : keyWords);
        return m;
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection connection, Object modifyObject) throws AbsException {
        mJsonObject = JsonPackets.parse(byteBuffer, charset);
    }
}
