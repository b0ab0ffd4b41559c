package com.zenleMex.checkin;

import com.amap.api.services.core.PoiItem;
import com.zenleMex.checkin.domain.KDLocation;

import java.util.Locale;

/**
 * Conversions between the map services' places and KDLocation.
 */
public class LocationUtil {

    /** AMap's static map image service */
    private static final String STATIC_MAP_URL = "https://restapi.amap.com/v3/staticmap";

    public static KDLocation poiItemToKDLocation(PoiItem item) {
        KDLocation location = new KDLocation(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        location.setFeatureName(item.getTitle());
        location.setAddress(item.getSnippet());
        location.setProvince(item.getProvinceName());
        location.setCity(item.getCityName());
        location.setDistrict(item.getAdName());
        return location;
    }

    /** A map image of width x height pixels centred on the location, with a marker on it. */
    public static String getLocationImageUrlByLocation(KDLocation location, int width, int height) {
        return String.format(Locale.US, "%s?location=%f,%f&zoom=16&size=%d*%d&markers=mid,,A:%f,%f",
                STATIC_MAP_URL, location.getLongitude(), location.getLatitude(), width, height,
                location.getLongitude(), location.getLatitude());
    }
}
