/*
 * Finds places near a position for check-in. It either gets a location from LocationManager or
 * takes a given KDLocation, then asks the app's server for nearby POIs through an HTTP packet.
 * When the server call fails, or its first page comes back empty, it falls back to an AMap
 * PoiSearch within a 500 radius. Both paths write into the one shared mPoiItemList and report
 * through GetNearCallBack, whose last argument tells which source produced the result. Server
 * pages are appended unless isFillting asks for a reset, so the list builds up across calls until
 * stop() empties it.
 */
package com.zenleMex.checkin.location;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenleMex.checkin.LocationUtil;
import com.zenleMex.checkin.YZJLocationListener;
import com.zenleMex.checkin.domain.KDLocation;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBaseGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientNearbySearchPOIPacket;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近地址管理类
 * <p>
 * 首先访问服务器，如果服务器错误或者不可用，访问高德.
 */
public class GetNearAddRessManager implements PoiSearch.OnPoiSearchListener {
    /**
     * Source tags passed as the last callback argument: 0 marks the server path and 1 marks the
     * AMap path.
     */
    public static final int NEARLOCATIONTYPEFROMSERVER = 0;
    public static final int NEARLOCATIONTYPEFROMGAODE = 1;
    /**
     * kdlocation为空错误
     */
    public static final int KDLOCATIONNULL = 0;
    /**
     * 服务器错误
     */
    public static final int SERVERFAIL = -2;
    /**
     * 高德错误
     */
    public static final int GAODENULL = -3;
    /**
     * stop() cancels an HTTP task only while this holds a value other than -1.
     */
    private int mHttpTaskId = -1;
    private Context context;

    /**
     * The callback receives this same list object on every success, so a later page, a fallback
     * search or stop() changes what a caller already holds.
     */
    private List<KDLocation> mPoiItemList;
    /**
     * Overwritten by each fallback search.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private GetNearCallBack callBack;

    /**
     * The list is created once here and never reassigned, so it is non-null for the object's
     * lifetime.
     */
    public GetNearAddRessManager(Context context, GetNearCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        mPoiItemList = new ArrayList<>();
    }


    /**
     * 定位后获取附近地址，该函数负责定位以及获取附近地址
     */
    public void getNearAddressByLocation() {
        // On a location it searches page 1 with size 5 and no keyword, clearing earlier results;
        // on an error it reports through onLocationFailCallBack with code KDLOCATIONNULL.
        LocationManager.getInstance(context).requestLocation(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                getNearAddresses(kdLocation, "", 1, 5, true);
            }

            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
                if (callBack != null) {
                    // A location failure carries the server source tag.
                    callBack.onLocationFailCallBack(KDLOCATIONNULL, errorMsg, NEARLOCATIONTYPEFROMSERVER);
                }
            }
        });
    }

    /**
     * 获取附近地址
     */
    public void getNearAddresses(final KDLocation location, final String keyWords, final int index, final int currentSize,
                                 final boolean isFillting) {
        // A null location fails at once, with no request and no fallback search.
        if (location == null) {
            if (callBack != null) {
                callBack.onRemoteFailCallBack(KDLOCATIONNULL, AndroidUtils.s(R.string.location_can_not_empty), NEARLOCATIONTYPEFROMSERVER);
            }
            return;
        }
        // The packet takes size before index, the reverse of this method's parameter order; from
        // getNearAddressByLocation that is size 5, page 1.
        final HttpClientKDBaseGetPacket poiPacket = new HttpClientNearbySearchPOIPacket(location, currentSize, index, keyWords);
        poiPacket.setBranchType("");
        poiPacket.setRemoveNetworkType(true);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(poiPacket, context, new GJHttpCallBack<HttpClientKDBaseGetPacket>() {
            @Override
            public void onSuccess(int id, HttpClientKDBaseGetPacket httpClientBasePacket) {
                JSONObject json = httpClientBasePacket.mJsonObject;
                // parse catches JSON errors and returns a Result holding only what was set before
                // the error.
                HttpClientNearbySearchPOIPacket.Result mPoiResult = parse(json);
                // true resets the list so this page replaces earlier results; false appends, e.g.
                // page 2 after page 1 at size 5 gives ten items.
                if (isFillting) {
                    if (mPoiItemList != null) {
                        mPoiItemList.clear();
                    }
                }
                mPoiItemList.addAll(mPoiResult.getLocations());
                if (callBack != null) {
                    // poiCount is the server's count from the response, while the list holds every
                    // item gathered so far.
                    callBack.onRemoteSuccessCallBack(mPoiResult.getPoiCount(), mPoiItemList, NEARLOCATIONTYPEFROMSERVER);
                }
                // Only an empty first page starts the AMap fallback, and only after the callback
                // has already reported the empty server result; empty later pages do not.
                if (index == 1) {
                    if (mPoiItemList == null || mPoiItemList.isEmpty()) {
                        doSearchQuery(location, keyWords);
                    }
                }
            }

            @Override
            public void onFail(int id, HttpClientKDBaseGetPacket httpClientBasePacket, AbsException exception) {
                // A resetting call clears the list first, so it always reaches the AMap fallback
                // below.
                if (mPoiItemList != null && !mPoiItemList.isEmpty() && isFillting) {
                    mPoiItemList.clear();
                }
                // An appending call that still holds earlier pages reports the failure and keeps
                // those items; an empty list goes to the AMap search instead.
                if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                    if (callBack != null) {
                        callBack.onRemoteFailCallBack(SERVERFAIL, AndroidUtils.s(R.string.checkin_5), NEARLOCATIONTYPEFROMSERVER);
                    }

                    return;
                }
                doSearchQuery(location, keyWords);
            }
        });
    }


    /**
     * Maps each entry of the "data" array to a KDLocation, taking lng and lat from its nested
     * "location" object; optString gives "" for a missing field and optDouble gives NaN. A
     * JSONException, such as a missing "data" array, ends parsing early.
     */
    private HttpClientNearbySearchPOIPacket.Result parse(JSONObject jsonObject) {
        HttpClientNearbySearchPOIPacket.Result poiResult = new HttpClientNearbySearchPOIPacket.Result();
        try {
            List<KDLocation> poilList = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                KDLocation poiItem = new KDLocation();
                JSONObject object = array.getJSONObject(i);
                poiItem.setLongitude(object.optJSONObject("location").optDouble("lng"));
                poiItem.setLatitude(object.optJSONObject("location").optDouble("lat"));
                poiItem.setProvince(object.optString("province"));
                poiItem.setCity(object.optString("city"));
                poiItem.setDistrict(object.optString("district"));
                poiItem.setStreet(object.optString("street"));
                poiItem.setFeatureName(object.optString("title"));
                poiItem.setAddress(object.optString("address"));
                poilList.add(poiItem);
            }
            poiResult.setLocations(poilList);
            // Read after the locations are set, so a missing "count" still leaves the parsed items
            // in the result.
            poiResult.setPoiCount(jsonObject.getInt("count"));
        } catch (JSONException e) {
        }
        return poiResult;
    }

    /**
     * 停止检索,清理数据
     */
    public void stop() {
        // The list is cleared whether or not a task was cancelled.
        if (mHttpTaskId != -1) {
            HttpManager.getInstance().getConcurrentEngineManager().cancelById(mHttpTaskId, true);
        }
        if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
            mPoiItemList.clear();
        }
    }

    /**
     * 高德检索
     */
    private void doSearchQuery(final KDLocation location, String keyWords) {
        // Keyword query with empty type and city arguments, up to 200 items, page number 0.
        query = new PoiSearch.Query(keyWords, "", "");
        query.setPageSize(200);
        query.setPageNum(0);

        poiSearch = new PoiSearch(context, query);
        // Results arrive in onPoiSearched on this object.
        poiSearch.setOnPoiSearchListener(this);
        // LatLonPoint takes latitude first. The second setBound replaces this one; the only
        // difference is the extra true argument, and both use radius 500 around the location.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 500));
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 500, true));
        poiSearch.searchPOIAsyn();
    }


    /**
     * Single-item lookups are not used by this class.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
        // Only code 0 counts as success. Any other code, and a success with no POIs, both report
        // GAODENULL with the AMap source tag.
        if (i == 0) {
            List<PoiItem> mPoiItemList1 = result.getPois();
            if (mPoiItemList1 != null && !mPoiItemList1.isEmpty()) {
                // AMap results replace the list rather than append to it, and poiCount is reported
                // as 0.
                if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                    mPoiItemList.clear();
                }
                KDLocation mKDLocation;
                for (int index = 0; index < mPoiItemList1.size(); index++) {
                    mKDLocation = LocationUtil.poiItemToKDLocation(mPoiItemList1.get(index));
                    mPoiItemList.add(mKDLocation);
                }
                if (callBack != null) {
                    callBack.onRemoteSuccessCallBack(0, mPoiItemList, NEARLOCATIONTYPEFROMGAODE);
                }
            } else {
                if (callBack != null) {
                    callBack.onRemoteFailCallBack(GAODENULL, AndroidUtils.s(R.string.gaode_get_nearby_error), NEARLOCATIONTYPEFROMGAODE);
                }
            }
        } else {
            if (callBack != null) {
                callBack.onRemoteFailCallBack(GAODENULL, AndroidUtils.s(R.string.gaode_get_nearby_error), NEARLOCATIONTYPEFROMGAODE);
            }
        }
    }

    /**
     * Every method's last argument is NEARLOCATIONTYPEFROMSERVER or NEARLOCATIONTYPEFROMGAODE;
     * onRemoteSuccessCallBack receives the manager's own list.
     */
    public interface GetNearCallBack {
        void onRemoteSuccessCallBack(int poiCount, List<KDLocation> poiItemList, int locationType);

        void onRemoteFailCallBack(int errorCode, String errorMsg, int locationType);

        void onLocationFailCallBack(int errorCode, String errorMsg, int locationType);
    }
}
