/*
 * Lets the user pick a check-in point on an AMap map and hands it back to the screen that opened
 * it. onCreate reads the intent extras, then either gets a device fix or reuses the passed point's
 * coordinates, and sets up the map. When the camera stops moving or the user taps the map, a POI
 * search runs within 500 m of the centre. The first hit fills the name and address labels and
 * mPointInfo. If the search fails or finds nothing, GetNearAddRessManager is asked for nearby
 * addresses instead. mLat/mLon hold the current centre and are shared by all the listeners. The
 * isCache flag swallows exactly one refreshAddress call.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.util.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenleMex.checkin.YZJLocationListener;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.KDLocation;
import com.zenleMex.checkin.domain.SignPointInfo;
import com.zenleMex.checkin.location.GetNearAddRessManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileSetCheckPointMapActivity extends SwipeBackActivity2 implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener {
    /**
     * Stays null until setUpMapIfNeeded gets a map, and stays null for good if getMap ran out of
     * memory; every map call checks it first.
     */
    private AMap mAMap;
    private MarkerOptions mMarkerOptions;
    /**
     * Centre of the range circle, copied from the camera target in onCameraChange; refreshAddress
     * never moves it.
     */
    private double mCircleLat;
    private double mCircleLon;
    private MapView mMapView;
    private CircleOptions mCircleOptions;
    private CheckPointInfo mTmpPointInfo;
    private RelativeLayout layout_search;
    private LinearLayout set_checkpoint_bage_title;
    private ImageView resetImageView;

    private String mFromWhere;
    private List<SignPointInfo> mUsedPointList;

    /**
     * Current selected coordinates. A value of 0 in either one means no point yet: startMyLocation
     * then requests a device fix.
     */
    private double mLat;
    private double mLon;
    /**
     * Coordinates of the last device fix; resetToMyLocation uses them, and 0 means no fix has been
     * received.
     */
    private double origLat;
    private double origLon;
    private PoiSearch mPoiSearch;
    private PoiSearch.Query mPoiQuery;// Poi查询条件
    private static final int POI_SEARCH_COUNT = 5;
    private static final int POI_SEARCH_BOUND = 500;

    // 先通过 POI 搜索获取地址，如果失败或者没有数据返回，才获取附近地址
    private GetNearAddRessManager mGetNearAddRessManager;

    /**
     * Replaced by the POI search's own list in onPoiSearched, so it can become null; the
     * nearby-address callback checks for null and recreates it.
     */
    private ArrayList<PoiItem> mPoiItemList = new ArrayList<PoiItem>();
    private CheckPointInfo mPointInfo;
    private KDLocation mKdLocation;
    /**
     * Circle radius in metres from the intent; initDatas defaults it to 300 when the extra is
     * absent.
     */
    private int mOffestMeters;

    private TextView tv_setcheckpoint_address;
    private TextView tv_setcheckpoint_name;
    private static final String EXTRA_KEY_FROM_WHERE_KEY = "fromWhere";
    private static final String EXTRA_KEY_POINT_INFO_KEY = "setcheckpointinfokey";
    private static final String EXTRA_KEY_POINT_RANGE_KEY = "tv_sign_bound_content";
    private static final String EXTRA_KEY_POINT_LIST_KEY = "SIGN_POINT_LIST_INFOKEY";

    /**
     * Add flow with no list of already used points; the null list is passed on as the extra.
     */
    public static void startForResult(Activity activity, String fromAdd, int requestCode) {
        startForResult(activity, fromAdd, null, requestCode);
    }

    public static void startForResult(Activity activity, String fromAdd, List<SignPointInfo> list, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra(EXTRA_KEY_FROM_WHERE_KEY, fromAdd);
        // The list object itself must be Serializable at runtime or this cast throws; null passes
        // through.
        intent.putExtra(EXTRA_KEY_POINT_LIST_KEY, (Serializable) list);
        activity.startActivityForResult(intent, requestCode);
        TrackUtil.traceEvent(activity, "signin_add_checkpoint");
    }

    /**
     * Edit flow: passes the existing point and its range, so the map opens on that point instead
     * of the device location.
     */
    public static void startForResult(Activity activity, String from, int offestMeters, CheckPointInfo pointInfo, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra(EXTRA_KEY_FROM_WHERE_KEY, from);
        intent.putExtra(EXTRA_KEY_POINT_RANGE_KEY, offestMeters);
        intent.putExtra(EXTRA_KEY_POINT_INFO_KEY, pointInfo);
        activity.startActivityForResult(intent, requestCode);
        TrackUtil.traceEvent(activity, "signin_add_checkpoint");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.act_mobile_setcheckpoint_map);
        mMapView = (MapView) findViewById(com.melvenix.client.R.id.set_checkpoint_mapView);
        mMapView.onCreate(savedInstanceState);
        // initLocation runs before initDatas, and initViews runs after it, because initViews reads
        // mPointInfo. startMyLocation comes last because its callback shows resetImageView, which
        // initViews looks up.
        initLocation();
        initDatas();
        initActionBar(this);
        initViews();
        startMyLocation();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.sign_set_point);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            mFromWhere = intent.getStringExtra(EXTRA_KEY_FROM_WHERE_KEY);
            mPointInfo = (CheckPointInfo) intent.getSerializableExtra(EXTRA_KEY_POINT_INFO_KEY);
            mOffestMeters = intent.getIntExtra(EXTRA_KEY_POINT_RANGE_KEY, 300);
            mUsedPointList = (List<SignPointInfo>) intent.getSerializableExtra(EXTRA_KEY_POINT_LIST_KEY);
            // A passed point seeds mLat/mLon, so startMyLocation skips the device fix when both
            // values are nonzero.
            if (mPointInfo != null) {
                mLat = mPointInfo.lat;
                mLon = mPointInfo.lng;
            } else {
                // An empty point lets refreshAddress and initViews write and read fields without
                // null checks.
                mPointInfo = new CheckPointInfo();
            }
        }
    }

    private void initViews() {
        set_checkpoint_bage_title = (LinearLayout) findViewById(com.melvenix.client.R.id.set_checkpoint_bage_title);
        tv_setcheckpoint_name = (TextView) findViewById(com.melvenix.client.R.id.tv_setcheckpoint_name);
        tv_setcheckpoint_address = (TextView) findViewById(com.melvenix.client.R.id.tv_setcheckpoint_address);
        layout_search = (RelativeLayout) findViewById(com.melvenix.client.R.id.layout_search);

        initAddressTv(mPointInfo.positionName, mPointInfo.address);
        set_checkpoint_bage_title.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        resetImageView = (ImageView) findViewById(com.melvenix.client.R.id.im_location_reset);
        resetImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.melvenix.client.R.id.layout_search:
                gotoSearchActivity();
                break;
            case com.melvenix.client.R.id.set_checkpoint_bage_title:
                gotoMobileSetcheckPointActivity();
                break;
            case com.melvenix.client.R.id.im_location_reset:
                resetToMyLocation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no intent, such as a plain cancel, is ignored for both request
        // codes.
        if (data == null) {
            return;
        }
        // 82 is the request code used by gotoSearchActivity for the address search screen.
        if (requestCode == 82) {
            // 选中"搜索地址"的某个item
            KDLocation location = (KDLocation) data.getSerializableExtra("setcheckpointsearchitemkey");
            if (location != null) {
                refreshAddress(location.getAddress(), location.getFeatureName(),
                        location.getLatitude(), location.getLongitude());
                // When the map was not set up yet, setUpMap centres it on the chosen point.
                boolean mapReady = mAMap != null;
                // setUpMapIfNeeded does nothing when the map already exists. That is why the
                // camera is moved by hand below only when mapReady was true.
                setUpMapIfNeeded();
                if (mAMap != null) {
                    // This must be set after refreshAddress has already applied the chosen item.
                    // Otherwise the refresh would skip the item itself instead of the POI result
                    // triggered by the camera move.
                    isCache = true;
                    if (mapReady) {
                        LatLng latLng = new LatLng(mLat, mLon);
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                latLng, 17));
                    }
                }
            }
        } else if (requestCode == 39) {
            mTmpPointInfo = (CheckPointInfo) data
                    .getSerializableExtra("setcheckpointinfokey");
            // Result code 40 makes this screen close too. It forwards the next screen's close code
            // as its own result code, along with the point that screen returned.
            if (resultCode == 40) {
                int closeCode = data.getIntExtra(MoBileSignSetCheckPointActivity.V6_CLOSEKEY, 0);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_KEY_POINT_INFO_KEY,
                        mTmpPointInfo);
                setResult(closeCode, intent);
                this.finish(0, 0);
            } else {
                // For any other result, the edited point replaces the current one if one came
                // back; the labels are not refreshed here.
                if (mTmpPointInfo != null) {
                    mPointInfo = mTmpPointInfo;
                }
            }
        }
    }

    private void resetToMyLocation() {
        // With no device fix yet, the location is requested again. Otherwise the camera animates
        // to the fix at zoom 17, and the camera listeners then search around it.
        if (0 == origLat || 0 == origLon) {
            startMyLocation();
        } else if (mAMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(origLat, origLon), 17);
            mAMap.animateCamera(cameraUpdate);
        }
    }

    private void initLocation() {
        mGetNearAddRessManager = new GetNearAddRessManager(this, new GetNearAddRessManager.GetNearCallBack() {
            @Override
            public void onRemoteSuccessCallBack(int errCode, List<KDLocation> kdLocations, int type) {
                if (ActivityUtils.isActivityFinishing(MobileSetCheckPointMapActivity.this)) {
                    return;
                }
                // Each success rebuilds the list from scratch, so a list left by an earlier POI
                // search is not reused.
                if (null != mPoiItemList && !mPoiItemList.isEmpty()) {
                    mPoiItemList.clear();
                }
                if (null != kdLocations && !kdLocations.isEmpty()) {
                    // Only the first nearby address is used. Its feature name becomes the POI
                    // title (the label name) and its address becomes the snippet (the label
                    // address).
                    KDLocation item = kdLocations.get(0);
                    PoiItem poiItem = new PoiItem("", new LatLonPoint(item.getLatitude(),
                            item.getLongitude()), item.getFeatureName(), item.getAddress());
                    if (null != mPoiItemList) {
                        mPoiItemList.add(poiItem);
                    }
                }
                // 如果搜索不到附近地址，可能是获取不到详细数据，就用定位拿到的地址
                if (null == mPoiItemList || mPoiItemList.isEmpty()) {
                    if (null == mPoiItemList) {
                        mPoiItemList = new ArrayList<PoiItem>(1);
                    }
                    // The fallback item uses the device fix's address as both title and snippet.
                    // Its coordinates are the current centre, not the fix.
                    if (null != mKdLocation && !StringUtils.isBlank(mKdLocation.getAddress())) {
                        PoiItem item = new PoiItem("", new LatLonPoint(mLat, mLon),
                                mKdLocation.getAddress(), mKdLocation.getAddress());
                        mPoiItemList.add(item);
                    }
                }
                // If there is neither a nearby address nor a fix address, the labels and
                // mPointInfo keep their previous values.
                if (null != mPoiItemList && mPoiItemList.size() > 0) {
                    refreshAddress(mPoiItemList.get(0).getSnippet(), mPoiItemList.get(0).getTitle(),
                            mPoiItemList.get(0).getLatLonPoint().getLatitude(),
                            mPoiItemList.get(0).getLatLonPoint().getLongitude());
                }
            }

            @Override
            public void onRemoteFailCallBack(int errCode, String errMsg, int type) {
                if (ActivityUtils.isActivityFinishing(MobileSetCheckPointMapActivity.this)) {
                    return;
                }
                ToastUtils.showMessage(getApplicationContext(), getString(com.melvenix.client.R.string.get_near_build_fail), Toast.LENGTH_LONG);
            }

            @Override
            public void onLocationFailCallBack(int errCode, String errMsg, int type) {

            }
        });
    }

    private void startMyLocation() {
        // Only a zero coordinate triggers a device fix; a point passed by the caller goes straight
        // to map setup.
        if ((0 == mLat) || (0 == mLon)) {
            LoadingDialog.getInstance().showLoading(this,
                    getString(R.string.ext_139), true, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            stopMyLocation();
                        }
                    });

            LocationManager.getInstance(this).requestLocation(new YZJLocationListener() {
                @Override
                protected void onReceiveLocation(@NonNull LocationType type, @NonNull KDLocation location) {
                    LoadingDialog.getInstance().dismissLoading();
                    // The fix sets both the reset target and the current centre. The map is set up
                    // before the search so the map exists before a search result arrives.
                    origLat = location.getLatitude();
                    origLon = location.getLongitude();
                    mKdLocation = location;
                    mLat = location.getLatitude();
                    mLon = location.getLongitude();

                    stopMyLocation();
                    setUpMapIfNeeded();//设置地图
                    doSearchQuery();

                    // The reset button is only made visible after a successful fix.
                    resetImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(@NonNull LocationType type, @NonNull LocationErrorType errType, @Nullable String message) {
                    LoadingDialog.getInstance().dismissLoading();
                    stopMyLocation();
                    ToastUtils.showMessage(MelvenixApplication.getContext(),getString(R.string.checkin_set_pint_map_toast_location_failure));
                }
            });
        } else {
            setUpMapIfNeeded();
        }
    }

    private void stopMyLocation() {

    }

    private void initAddressTv(String name, String address) {
        // A blank value leaves the label's previous text in place instead of clearing it.
        if (!StringUtils.isStickBlank(name)) {
            tv_setcheckpoint_name.setText(name);
        }
        if (!StringUtils.isStickBlank(address)) {
            tv_setcheckpoint_address.setText(address);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops the nearby-address manager. Its callbacks also return early once the activity is
        // finishing.
        mGetNearAddRessManager.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void setUpMapIfNeeded() {
        // Map setup runs only once; later calls are no-ops while mAMap is set.
        if (mAMap == null) {
            try {
                mAMap = mMapView.getMap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                mMapView.setVisibility(View.GONE);
            }
            if (mAMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        LatLng latLng = new LatLng(mLat, mLon);
        mMarkerOptions = createMarkerOptions();
        mMarkerOptions.position(latLng);
        // 地图移动时记录中心点，移动结束后重新搜索并画出范围
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The centre is tracked during the move so the search at the end of the move uses
                // the final target. When the target is missing, the circle falls back to the last
                // known centre.
                if (cameraPosition != null && cameraPosition.target != null) {
                    mLat = cameraPosition.target.latitude;
                    mLon = cameraPosition.target.longitude;
                    mCircleLat = cameraPosition.target.latitude;
                    mCircleLon = cameraPosition.target.longitude;
                } else {
                    mCircleLat = mLat;
                    mCircleLon = mLon;
                }

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each stop of the camera runs a new search around mLat/mLon and redraws the range
                // circle there.
                doSearchQuery();
                drawCircleInMap();
            }
        });
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                latLng, 17));
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng clickedLatLng) {
                // The centre is set before the camera moves, so this direct search uses the tapped
                // point right away.
                mLat = clickedLatLng.latitude;
                mLon = clickedLatLng.longitude;
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(clickedLatLng));
                doSearchQuery();
            }
        });
        // 地图LOGO摆放的位置
        mAMap.getUiSettings().setLogoPosition(2);
        // 缩放按钮不显示
        mAMap.getUiSettings().setZoomControlsEnabled(false);

    }

    private MarkerOptions createMarkerOptions() {
        MarkerOptions options = new MarkerOptions();
        // Centres the icon on the point, so the marker image sits over the coordinates instead of
        // above them.
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory
                .fromResource(com.melvenix.client.R.drawable.location_3));
        return options;
    }

    private void gotoSearchActivity() {
        ActivityIntentTools.gotoActivityForResult(this, SearchCheckPointActivity.class, 82);
    }

    private void gotoMobileSetcheckPointActivity() {
        // In the edit flow the current point is returned straight away with RESULT_OK. In the add
        // flow it goes on to the next screen only once an address has been found. Any other
        // mFromWhere makes the tap do nothing.
        if ("fromEdit".equals(mFromWhere)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_POINT_INFO_KEY,
                    mPointInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("fromAdd".equals(mFromWhere)
                && mPointInfo != null && !TextUtils.isEmpty(mPointInfo.address)) {
            MoBileSignSetCheckPointActivity.startForResult(this, "fromAdd", mPointInfo,
                    mUsedPointList, 39);
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Empty keyword, type and city limit the search to the area bound. Only the first page of
        // 5 results is requested.
        mPoiQuery = new PoiSearch.Query("", "", "");
        mPoiQuery.setPageSize(POI_SEARCH_COUNT);
        mPoiQuery.setPageNum(0);

        // Each call builds a new search object; results arrive asynchronously in onPoiSearched.
        mPoiSearch = new PoiSearch(this, mPoiQuery);
        mPoiSearch.setOnPoiSearchListener(this);
        // 设置搜索区域
        mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLat, mLon),
                POI_SEARCH_BOUND));
        mPoiSearch.searchPOIAsyn();
    }

    /**
     * One-shot flag set after a search item is chosen. The next refreshAddress call only clears
     * it, so the chosen item's name and address are not overwritten.
     */
    private boolean isCache = false;

    private void refreshAddress(String address, String name, double lat,
                                double lon) {

        // Example: a search item is chosen, then the camera move starts a POI search. The search's
        // first hit reaches this check, and the flag is cleared without touching mPointInfo.
        if (isCache) {
            isCache = false;
            return;
        }
        // The centre moves to the found place, not the camera target. Example: if the camera rests
        // at A and the first POI lies 100 m away at B, mLat/mLon become B, while the circle stays
        // at A.
        mLat = lat;
        mLon = lon;
        mPointInfo.positionName = name;
        mPointInfo.address = address;
        mPointInfo.lat = lat;
        mPointInfo.lng = lon;
        initAddressTv(name, address);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // 0 is treated as success. Both an empty hit list and any other code fall back to the
        // nearby-address lookup at the current centre.
        if (rcode == 0) {
            mPoiItemList = null;
            mPoiItemList = result.getPois();
            if (null != mPoiItemList && !mPoiItemList.isEmpty()) {
                PoiItem poiItem = mPoiItemList.get(0);
                refreshAddress(poiItem.getSnippet(), poiItem.getTitle(),
                        poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude());
            } else {
                getNearAddresses();
            }
        } else {
            getNearAddresses();
        }
    }

    private void getNearAddresses() {
        mGetNearAddRessManager.getNearAddresses(new KDLocation(mLat, mLon), "", 1, 1, true);
    }

    /**
     * 地图中显示签到范围圆圈
     */
    private void drawCircleInMap() {
        double radius;
        // The radius comes from the intent offset when it is positive, otherwise from the point's
        // own nonzero offset, otherwise 300. Example: the add flow without an offset extra gets
        // the default 300, so a 300 m circle is drawn.
        if (mOffestMeters > 0) {
            radius = mOffestMeters;
        } else {
            if (mPointInfo != null && mPointInfo.offset != 0) {
                radius = mPointInfo.offset;
            } else {
                radius = 300;// 默认300
            }
        }
        if (mAMap == null) {
            return;
        }
        LatLng latLng = new LatLng(mCircleLat, mCircleLon);
        if (mCircleOptions == null) {
            mCircleOptions = new CircleOptions();
        }
        mCircleOptions.center(latLng);
        mCircleOptions.radius(radius);
        mCircleOptions.strokeWidth(2);
        mCircleOptions
                .fillColor(getResources().getColor(
                        com.melvenix.client.R.color.btn_normal_half));
        mCircleOptions
                .strokeColor(getResources().getColor(
                        com.melvenix.client.R.color.btn_normal_half));
        // clear removes every overlay before the circle is added, so only one range circle is on
        // the map at a time.
        mAMap.clear();
        mAMap.addCircle(mCircleOptions);
    }
}
