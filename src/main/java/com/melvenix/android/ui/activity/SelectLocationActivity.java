/*
 * Lets the user pick a location and returns it to the caller through setResult. The come_from
 * extra chooses the mode: it sets the title button, whether the map pans into new searches, and
 * what the result holds. One location fix (requestLocationForQing) sets mLat/mLon, shows the map
 * and starts a paged nearby-address search through GetNearAddRessManager. Its callback fills the
 * list, and scrolling loads more pages. mLat/mLon, index and mPoiItemList are shared by the map,
 * list, search and result paths. A row tap or title-button tap finishes with the row at index; in
 * SEND_LOCATION mode a map screenshot is first cropped, marked and saved as a PNG by
 * CreateMapScreenShotTask.
 */
package com.melvenix.android.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.zenleMex.checkin.YZJLocationListener;
import com.zenleMex.checkin.adapter.SelectLocationAddressAdapter;
import com.zenleMex.checkin.location.GetNearAddRessManager;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.location.KDLocation;
import com.melvenix.android.location.LocationCallback;
import com.melvenix.android.location.LocationManager;
import com.melvenix.android.location.LocationManagerFactory;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 位置选择
 */
@TargetApi(11)
public class SelectLocationActivity extends SwipeBackActivity2 implements OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapScreenShotListener {

    /**
     * Keys for the extras read in onCreate and written into the result intent.
     */
    public static final String SELECTLOCATION_LOCATION_KEY = "location";
    public static final String SELECTLOCATION_LAT_KEY = "mLat";
    public static final String SELECTLOCATION_LON_KEY = "mLon";
    public static final String SELECTLOCATION_ADDRESS_KEY = "address";
    public static final String SELECTLOCATION_ADDRESS_DETAIL_KEY = "address_detail";
    public static final String SELECTLOCATION_SIGN_LOCATION = "sign_location";
    public static final String SELECTLOCATION_SIGN_KEY = "sign";
    public static final String SELECTLOCATION_CAPTURE_KEY = "capyure";
    public static final String SELECTLOCATION_ADDRESSNAME_KEY = "addresss";
    public static final String SELECTLOCATION_FEATURE_NAME = "feature_name";
    public static final String SELECTLOCATION_FROMSIGN = "fromsign";
    public static final String SELECTLOCATION_FROMWHERE = "fromwhere";
    public static final String SELECTLOCATION_COME_FROM = "come_from";
    public static final String SELECTLOCATION_IMG_DIR = "imgdir";
    /**
     * Values compared against come_from to pick the mode; FROM_JSBRIDGE is compared against
     * from_js instead.
     */
    public static final String MOBILE_SIGN = "MOBILE_SIGN";
    public static final String MOBILE_SIGN_ADDPOINT = "MOBILE_SIGN_ADDPOINT";
    public static final String SEND_LOCATION = "SEND_LOCATION";
    public static final String SELECT_LOCATION_FROMSTATUS = "fromstatus";
    public static final String PRIVATE_MESSAGE = "DM";
    public static final String FROM_JSBRIDGE = "FROM_JSBRIDGE";
    /**
     * Result extra that is true only when the title button is tapped with no come_from given.
     */
    public static final String SELECTLOCATION_DELETE_KEY = "delete";
    /**
     * 定位发生变化时的纬度
     */
    private double mLat = -1D;
    /**
     * 定位发生变化时的经度
     */
    private double mLon = -1D;
    /**
     * Stays null on low-resolution screens or when getMap runs out of memory, so the camera moves
     * elsewhere check it first.
     */
    private AMap aMap;
    private MapView mMapView;
    private Geocoder coder;
    private ListView wg_listview;
    /**
     * Set to 60 in MOBILE_SIGN mode and 10 otherwise by initViewsValue.
     */
    private int count = 10;
    /**
     * listview 适配器
     */
    private SelectLocationAddressAdapter aAdapter;

    /**
     * 低分辨率判断的像素阈值
     */
    private int screenSize = 640 * 600;
    /**
     * Screen size whose first two entries are multiplied and compared with screenSize.
     */
    private int[] display;
    /**
     * 如果是低分辨率的话，就隐藏地图界面
     */
    private boolean isLowResolution = false;

    private TextView tv_selection_check;
    private RelativeLayout layout_selection_check;
    /**
     * 从哪个界面跳转过来的，签到、设置、发信状态、私信等
     */
    private String come_from = "";
    /**
     * Taken from the intent as is; it is null when the extra is absent.
     */
    private String feature_name = "";
    /**
     * Only checked in the location error callback, where FROM_JSBRIDGE makes the screen return at
     * once.
     */
    private String from_js = "";
    /**
     * Two-step state of the check button: 1 changes the label and moves to 2, and 2 finishes with
     * PICTURE_SIGIN.
     */
    private int buttonMode = 1;
    //拍照签到的返回码
    public static final int PICTURE_SIGIN = 100;
    /**
     * Position of the chosen row in mPoiItemList; reFreshMap resets it to 0, and send and the
     * screenshot result read it.
     */
    private int index = 0;
    private ImageView location_point_pic;

    /**
     * loadingLayout covers the list while a first page loads; loading_detail_map stands in for the
     * map until a coordinate is known.
     */
    private LinearLayout loadingLayout;
    private LinearLayout refreshLayout;
    private LinearLayout loading_detail_map;

    /**
     * One-based page number for the nearby search; reFreshMap resets it to 1 and loadNextPage
     * increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Its state gates paging: onScroll starts no load while it is Loading or TheEnd.
     */
    private LoadingFooter mLoadingFooter;

    /**
     * Replaced as a whole by each search result and set to null when the map centre moves;
     * initSearch recreates it when null.
     */
    private List<com.zenleMex.checkin.domain.KDLocation> mPoiItemList = new ArrayList<com.zenleMex.checkin.domain.KDLocation>();

    /**
     * Total match count reported by the last successful search; paging stops once the adapter
     * holds this many rows.
     */
    private int poiCount = 0;

    /**
     * With pageSize 10 it makes the next page start loading when the last visible row is within 7
     * of the end.
     */
    private int pageSub = 3;
    /**
     * 添加百度定位
     */
    private LocationManager locationManager;
    /**
     * 用于记录当前位置坐标
     */
    private KDLocation baiduLocation = new KDLocation();
    /**
     * 后台生成图片
     */
    private CreateMapScreenShotTask createMapScreenShotTask;
    /**
     * 记录定位的次数
     */
    private int locateTime;
    /**
     * Last fix from the one-shot request; the refresh button searches around it and does nothing
     * while it is null.
     */
    private com.zenleMex.checkin.domain.KDLocation searchLocation;
    /**
     * Centre of the search that reFreshMap last started; loadNextPage asks for further pages
     * around it.
     */
    private com.zenleMex.checkin.domain.KDLocation currentSearchLocation;
    private GetNearAddRessManager getNearAddRessManager;
    /**
     * Set by a row tap so that the camera move it causes does not start another search;
     * onCameraChangeFinish clears it.
     */
    private boolean isListViewClick;

    /**
     * Views are found before their events are wired, and the map lifecycle starts only when a map
     * will be shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location);
        Intent intent = getIntent();
        // 赋予初值
        mLat = intent.getDoubleExtra(SELECTLOCATION_LAT_KEY, 0);
        // Both coordinates default to 0 when the extras are missing, which hasAddress treats as
        // having no address.
        mLon = intent.getDoubleExtra(SELECTLOCATION_LON_KEY, 0);
        feature_name = intent.getStringExtra(SELECTLOCATION_FEATURE_NAME);
        come_from = intent.getStringExtra(SELECTLOCATION_COME_FROM);
        from_js = intent.getStringExtra(SELECTLOCATION_FROMWHERE);
        initActionBar(this);
        // Runs while display is still null, so isLowResolution fetches the screen size itself.
        isLowResolution = isLowResolution();
        coder = new Geocoder(this);
        display = AndroidUtils.Screen.getDisplay();
        initFindViews();
        initViewsEvent();
        if (!isLowResolution) {
            mMapView.onCreate(savedInstanceState);
        }

        // The search manager has to exist before the location request, because the first fix calls
        // reFreshMap, which uses it.
        initDatas();

        // One fix drives the first search; onCreate does not start a search by itself.
        requestLocationForQing();
        setListener();
    }

    private void setListener() {
        wg_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Example: 10 rows plus the footer give totalItemCount 11, so a load starts once
            // firstVisibleItem + visibleItemCount reaches 4.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!RuntimeConfig.isNetworkAvailable()) {
                    return;
                }
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // The header/footer count check skips a list that holds only the footer, and the
                // adapter count check stops once poiCount rows are shown.
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - (pageSize - pageSub)) && totalItemCount != 0
                        && totalItemCount != (wg_listview.getHeaderViewsCount() + wg_listview.getFooterViewsCount())
                        && aAdapter.getCount() < poiCount) {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * 地图中心发生变化，重新设置
     */
    private void initCameraChanger() {
        // Only called in SEND_LOCATION mode, so only there does panning the map start a new
        // search.
        if (aMap != null) {
            aMap.setOnCameraChangeListener(this);
        }
    }

    //判断有没有获取到地址信息
    private boolean hasAddress() {
        // A coordinate of exactly 0 on either axis also counts as no address.
        return mLat != 0 && mLon != 0;
    }

    /**
     * 初始化控件
     */
    public void initFindViews() {
        // Runs after come_from is read, since the pin's visibility depends on it.
        layout_selection_check = (RelativeLayout) findViewById(R.id.layout_selection_check);
        tv_selection_check = (TextView) findViewById(R.id.tv_selection_check);
        mMapView = (MapView) findViewById(R.id.mapView);

        // Hidden until initViewsValue decides whether the map or its placeholder is shown.
        mMapView.setVisibility(View.INVISIBLE);
        wg_listview = (ListView) findViewById(R.id.list_address);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
        loading_detail_map = (LinearLayout) findViewById(R.id.loading_detail_map);
        location_point_pic = (ImageView) findViewById(R.id.location_point_pic);

        // The fixed centre pin shows only in SEND_LOCATION mode, where the screen centre is the
        // chosen point.
        if (!SEND_LOCATION.equals(come_from)) {
            location_point_pic.setVisibility(View.INVISIBLE);
        }
        mLoadingFooter = new LoadingFooter(this);
        mLoadingFooter.setTheTextColor(getResources().getColor(R.color.secondary_fc2));
        // Added as a non-selectable footer before setAdapter, which older platform versions
        // require for footers.
        wg_listview.addFooterView(mLoadingFooter.getView(), null, false);
        aAdapter = new SelectLocationAddressAdapter(this);
        wg_listview.setAdapter(aAdapter);
    }

    /**
     * 初始化View控件数值
     */
    public void initViewsValue() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // 非签到流程不显示该按钮
        if (!MOBILE_SIGN.equals(come_from)) {
            layout_selection_check.setVisibility(View.GONE);
        }
        // 初始化大图
        if (!isLowResolution) {
            // The map is set up only once a coordinate is known; setUpMapIfNeeded does the work
            // only while aMap is null.
            if (!hasAddress()) {
                mMapView.setVisibility(View.GONE);
                loading_detail_map.setVisibility(View.VISIBLE);
            } else {
                mMapView.setVisibility(View.VISIBLE);
                loading_detail_map.setVisibility(View.GONE);
                setUpMapIfNeeded();
            }
        } else {
            mMapView.setVisibility(View.GONE);
            loading_detail_map.setVisibility(View.GONE);
        }

        //外勤签到时取60个，否则取10个
        if (MOBILE_SIGN.equals(come_from)) {
            count = 60;
        } else {
            count = 10;
        }
    }

    /**
     * Reads come_from, so it depends on initActionBar running after the extras are read in
     * onCreate.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.position));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        // come_from may be null; calling equals on the constant handles that and falls through to
        // the last branch.
        if (PRIVATE_MESSAGE.equals(come_from)) {// 如果是私信
            mTitleBar.setRightBtnText(getResources().getString(com.lanretia.sdk.R.string.sure));
            // Checked once when the title bar is built, using the coordinates from the intent.
            if (!hasAddress()) {
                mTitleBar.setRightBtnStatus(View.INVISIBLE);
            }
        } else if (MOBILE_SIGN.equals(come_from)) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getResources().getString(R.string.btn_confirm));
        } else if (SEND_LOCATION.equals(come_from)) {
            mTitleBar.setRightBtnText(getResources().getString(com.melvenix.lib.R.string.send));
        } else {
            mTitleBar.setRightBtnText(getResources().getString(R.string.clear));
        }


        mTitleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The screenshot arrives in onMapScreenShot; a running task blocks a second
                // capture until it fails and clears isMapShotting.
                if (SEND_LOCATION.equals(come_from)) {
                    if (createMapScreenShotTask == null || !createMapScreenShotTask.isMapShotting()) {
                        if (aMap != null) {
                            aMap.getMapScreenShot(SelectLocationActivity.this);
                        }
                    }
                } else if (MOBILE_SIGN.equals(come_from)) {// 如果是签到设置
                    send(false);
                } else if (Utils.isEmptyString(come_from)) {
                    send(true);
                } else {
                    // Other modes return nothing while no coordinate is known.
                    if (hasAddress()) {
                        if (index == 0) {
                            send(false);
                        } else {
                            send(false);
                        }

                    }
                }
            }
        });
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or renders a NinePatchDrawable at its intrinsic size
     * into a new bitmap (RGB_565 when opaque, else ARGB_8888). Returns null for any other drawable
     * type.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 初始化控件事件
     */
    public void initViewsEvent() {
        // The text is disabled on the first tap; the second tap ends the screen with the
        // PICTURE_SIGIN result code.
        layout_selection_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tv_selection_check.setEnabled(false);
                if (buttonMode == 1) {// 地图打开寻位
                    buttonMode = 2;

                    // Replaces the label to show that the next tap switches to picture check-in.
                    tv_selection_check.setText("\u627e\u4e0d\u5230\u6211\u7684\u4f4d\u7f6e,\u4f7f\u7528\u62cd\u7167\u7b7e\u5230");
                } else if (buttonMode == 2) {// 拍照签到
                    Intent intent = new Intent();
                    setResult(PICTURE_SIGIN, intent);
                    finish();
                }
            }
        });

        // Selecting a row moves the map to it at zoom 17 and marks it as current. In
        // SELECT_LOCATION_FROMSTATUS mode it also returns it at once.
        wg_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer's position equals the list size, so this test ignores taps on it.
                if (i < mPoiItemList.size()) {
                    com.zenleMex.checkin.domain.KDLocation address = mPoiItemList.get(i);
                    mLat = address.getLatitude();
                    mLon = address.getLongitude();
                    LatLng latLng = new LatLng(mLat, mLon);
                    // Set before the camera move so that onCameraChangeFinish skips a new search
                    // for this move.
                    isListViewClick = true;
                    // 低分辨率或地图初始化失败时没有地图
                    if (aMap != null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    }

                    index = i;
                    aAdapter.setCurrent(index);
                    aAdapter.notifyDataSetChanged();
                    if (!SEND_LOCATION.equals(come_from)) {
                        if (SELECT_LOCATION_FROMSTATUS.equals(come_from)) {// 发信状态点击直接返回
                            send(false);
                        } else if (PRIVATE_MESSAGE.equals(come_from)) {
                        }
                    }
                }
            }
        });


        refreshLayout.setOnClickListener(this);

    }

    /**
     * 数据初始化
     */
    private void initDatas() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        getNearAddRessManager = new GetNearAddRessManager(this, new GetNearAddRessManager.GetNearCallBack() {
            @Override
            public void onRemoteSuccessCallBack(int totalCount, List<com.zenleMex.checkin.domain.KDLocation> list, int reqType) {
                if (!ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    poiCount = totalCount;
                    loadingLayout.setVisibility(View.GONE);
                    loading_detail_map.setVisibility(View.GONE);
                    // The list passed in becomes the adapter's data as a whole.
                    mPoiItemList = list;
                    // For reqType 0 the footer goes back to Idle unless every match is loaded.
                    // Example: poiCount 25 with 10 rows stays Idle, while 25 rows shows TheEnd.
                    if (reqType == 0) {
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        if (mPoiItemList != null && mPoiItemList.size() >= poiCount) {
                            mLoadingFooter.setTheText(getString(R.string.ext_155));
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    } else if (reqType == 1 && mPoiItemList != null && !mPoiItemList.isEmpty()) {
                        mLoadingFooter.setTheText(getString(R.string.ext_155));
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                    aAdapter.setDataSet(mPoiItemList);
                    aAdapter.setCurrent(index);
                }
            }

            @Override
            public void onRemoteFailCallBack(int type, String errorMsg, int reqType) {
                if (!ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    loadingLayout.setVisibility(View.GONE);
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    if (reqType == 0) {
                        mLoadingFooter.setTheText(getString(R.string.ext_155));
                    } else if (reqType == 1) {
                        mLoadingFooter.setTheText("");
                        ToastUtils.showMessage(getApplicationContext(), getString(R.string.get_near_build_fail), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onLocationFailCallBack(int type, String errorMsg, int reqType) {

            }
        });
    }


    /**
     * 实现多个点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.equals(refreshLayout)) {
            if (searchLocation != null) {
                reFreshMap(searchLocation);
            }
        }

    }

    /**
     * 发送设置好的定位信息
     */
    public void send(boolean delete) {
        Intent intent = new Intent();
        intent.putExtra(SELECTLOCATION_DELETE_KEY, delete);
        if (mPoiItemList != null && mPoiItemList.size() > 0) {
            // index comes from the last tapped row and is reset to 0 by every new search.
            com.zenleMex.checkin.domain.KDLocation address = mPoiItemList.get(index);
            intent.putExtra(SELECTLOCATION_ADDRESS_KEY, mPoiItemList.get(index).getFeatureName());
            intent.putExtra(SELECTLOCATION_ADDRESS_DETAIL_KEY, address.getAddress());
            intent.putExtra(SELECTLOCATION_LAT_KEY, mPoiItemList.get(index).getLatitude());
            intent.putExtra(SELECTLOCATION_LON_KEY, mPoiItemList.get(index).getLongitude());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The MapView has to receive each activity lifecycle call for the map to work; the remaining
     * overrides forward them the same way.
     */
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

    public void enableMyLocation() {
    }

    public void disableMyLocation() {


    }

    /**
     * 设置一些地图应该含有的属性
     */
    private void setUpMapIfNeeded() {
        // 非低分辨率情况下才会去检查地图是否已经取得
        if (aMap == null) {
            // An out-of-memory error hides the map and leaves aMap null, so checkReady fails and
            // no setup runs.
            try {
                aMap = mMapView.getMap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                mMapView.setVisibility(View.GONE);
            }
            if (checkReady(this, aMap)) {
                setUpMap();
                // Only SEND_LOCATION listens for camera moves.
                if (SEND_LOCATION.equals(come_from)) {
                    initCameraChanger();
                }
            }
        }
    }

    /**
     * 当mMap为空的时候，则返回false
     */
    public static boolean checkReady(Context context, AMap aMap) {
        // Returns true exactly when aMap is non-null.
        if (aMap == null) {
            return false;
        }
        return true;
    }

    /**
     * 设置地图的一些属性，当mMap不为null的时候
     */
    private void setUpMap() {
        // Places a marker at the current coordinate except in SEND_LOCATION mode, where the fixed
        // centre pin is used instead.
        LatLng latLng = new LatLng(mLat, mLon);
        if (!SEND_LOCATION.equals(come_from)) {
            MarkerOptions mo = new MarkerOptions();
            mo.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_3));
            aMap.addMarker(mo);
        }

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        aMap.setLocationSource(new LocationSource() {

                                   @Override
                                   public void activate(OnLocationChangedListener onLocationChangedListener) {
                                       // When the my-location layer activates, it pushes the
                                       // recorded fix to the map and searches around it. This
                                       // happens only if both its latitude and its longitude
                                       // differ from mLat/mLon.
                                       if (baiduLocation != null && (mLat != baiduLocation.getLatitude() && mLon != baiduLocation.getLongitude())) {
                                           onLocationChangedListener.onLocationChanged(baiduLocation);
                                           mLat = baiduLocation.getLatitude();
                                           mLon = baiduLocation.getLongitude();
                                           LatLng latLng = new LatLng(mLat, mLon);
                                           aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                                           com.zenleMex.checkin.domain.KDLocation location = new com.zenleMex.checkin.domain.KDLocation();
                                           location.setLatitude(mLat);
                                           location.setLongitude(mLon);
                                           reFreshMap(location);
                                       }
                                   }

                                   @Override
                                   public void deactivate() {

                                   }
                               }
        );

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_3));

        // Sign mode hides the my-location and zoom buttons; other modes show both.
        UiSettings mUiSettings = aMap.getUiSettings();

        if (MOBILE_SIGN.equals(come_from)) {
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);
        } else {
            mUiSettings.setMyLocationButtonEnabled(true);
            mUiSettings.setZoomControlsEnabled(true);
        }
        // Enabling my-location lets the map call activate on the location source set above.
        aMap.setMyLocationEnabled(true);

        aMap.setMyLocationStyle(myLocationStyle);
    }


    /**
     * 检测是否是低分辨率的机器
     */
    private boolean isLowResolution() {
        // Example: 480×800 gives 384000, which is not below the 640×600 threshold, so the screen
        // is not low resolution; 480×640 gives 307200, which is.
        boolean isLowResolution = true;// 是否是低分辨率的手机（以防万一还是加个判断）
        if (display == null) {
            display = AndroidUtils.Screen.getDisplay();
        }
        if (display[0] * display[1] < screenSize) {
            isLowResolution = true;
        } else {
            isLowResolution = false;
        }

        return isLowResolution;
    }


    /**
     * 使用轻氪的定位
     */
    private void requestLocationForQing() {
        // Asks for one fix; each fix recenters the map, and only the first one starts a nearby
        // search.
        com.galvonex.location.LocationManager.getInstance(getApplicationContext()).requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull com.zenleMex.checkin.domain.KDLocation baseLocation) {
                if (!ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    searchLocation = baseLocation;
                    baiduLocation.setLatitude(baseLocation.getLatitude());
                    baiduLocation.setLongitude(baseLocation.getLongitude());
                    // mLat/mLon change only when both coordinates differ, so a fix that matches
                    // one axis keeps the intent's values.
                    if (mLat != baseLocation.getLatitude() && mLon != baseLocation.getLongitude()) {
                        mLat = baseLocation.getLatitude();
                        mLon = baseLocation.getLongitude();
                    }
                    initViewsValue();
                    LatLng latLng = new LatLng(mLat, mLon);
                    // 低分辨率或地图初始化失败时没有地图
                    if (aMap != null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    }
                    locateTime++;

                    // locateTime counts fixes, so only the first fix starts a search.
                    if (locateTime <= 1) {
                        reFreshMap(baseLocation);
                    }
                    disableMyLocation();
                }
            }


            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String errorDetail) {
                // 发送位置，返回失败
                if (!ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    // With FROM_JSBRIDGE a location error returns at once; since no rows are
                    // loaded yet, the result carries only the delete flag.
                    if (FROM_JSBRIDGE.equals(from_js)) {
                        send(false);
                    }
                }
            }
        });
    }

    /**
     * 百度定位
     */
    private void initLocation() {

        // Updates mLat/mLon only when both coordinates differ. The first such fix (counted in the
        // same locateTime) runs initDatas, and any failure reports the error, shows a toast and
        // finishes the screen.
        locationManager = LocationManagerFactory
                .getLoactionManager(getApplicationContext());
        locationManager.setLocationCallback(new LocationCallback() {

            @Override
            public void locationSuccess(KDLocation aLocation) {
                if (mLat != aLocation.getLatitude() && mLon != aLocation.getLongitude()) {
                    mLat = aLocation.getLatitude();
                    mLon = aLocation.getLongitude();

                    locateTime++;
                    if (locateTime <= 1) {
                        initDatas();
                    }

                }
                baiduLocation = aLocation; // 记录当前位置
                disableMyLocation();
            }

            @Override
            public void locationFail(int errorCode, String errorMessage) {
                String error = getResources().getString(R.string.checkin_location_fail) + "#errorCode :" + errorCode + ";errorMessage :" + errorMessage;
                TrackUtil.reportErrorToSelfServer(SelectLocationActivity.this, getResources().getString(R.string.android_location_feedback), error);
                ToastUtils.showMessage(getApplicationContext(), getString(R.string.location_fail), Toast.LENGTH_LONG);
                disableMyLocation();
                finish();

            }
        });
    }


    /**
     * location 以上是定位的地方
     * ----------------------------------------------------------------------------
     * 以下是map地方的监听器
     */

    //移动结束后 定位点跳动动画的效果
    private AnimatorSet aset = new AnimatorSet();
    /**
     * Pin's y on the first camera stop and 20 pixels above it, used as the bounce's two ends.
     */
    float[] animationLocation;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Only registered in SEND_LOCATION mode. Each stop bounces the pin and, unless a row tap
     * caused the move, searches around the new centre.
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        if (!aset.isRunning()) {
            if (animationLocation == null) {
                float viewY = location_point_pic.getY();
                animationLocation = new float[]{location_point_pic.getY(), viewY - 20};
            }

            // Up then down, each leg 500 ms with deceleration; a new bounce starts only when the
            // previous one has finished.
            ObjectAnimator objA = ObjectAnimator.ofFloat(location_point_pic, "y", new float[]{animationLocation[0], animationLocation[1]});
            ObjectAnimator objB = ObjectAnimator.ofFloat(location_point_pic, "y", new float[]{animationLocation[1], animationLocation[0]});
            aset.play(objB).after(objA);
            aset.setDuration(500);
            aset.setInterpolator(new DecelerateInterpolator());
            aset.start();
        }


        // The move searches again only when it is not from a row tap and both its latitude and
        // longitude differ from mLat/mLon.
        if (cameraPosition != null && (!isListViewClick && mLat != cameraPosition.target.latitude)
                && mLon != cameraPosition.target.longitude) {
            mLat = cameraPosition.target.latitude;
            mLon = cameraPosition.target.longitude;
            mPoiItemList = null;
            com.zenleMex.checkin.domain.KDLocation location = new com.zenleMex.checkin.domain.KDLocation();
            location.setLatitude(mLat);
            location.setLongitude(mLon);
            reFreshMap(location);
        }
        // Cleared on every stop so that only the move right after a row tap is skipped.
        isListViewClick = false;
    }

    /**
     * Callback from getMapScreenShot; the bitmap is processed off the main thread.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        createMapScreenShotTask = new CreateMapScreenShotTask(bitmap);
        createMapScreenShotTask.execute();
    }

    /**
     * Searches with an empty keyword; isClear is true for a new search and false for later pages.
     */
    private void getNearAddresses(com.zenleMex.checkin.domain.KDLocation kdLocation, boolean isClear) {
        getNearAddRessManager.getNearAddresses(kdLocation, "", pageIndex, pageSize,isClear);
    }

    /**
     * 以经纬度为参数发起附近地点获取
     *
     * @param kdLocation
     */

    private void initSearch(com.zenleMex.checkin.domain.KDLocation kdLocation) {
        if (mPoiItemList == null) {
            mPoiItemList = new ArrayList<com.zenleMex.checkin.domain.KDLocation>();
        } else {
            mPoiItemList.clear();
        }
        aAdapter.setDataSet(mPoiItemList);
        aAdapter.setCurrent(index);
        loadingLayout.setVisibility(View.VISIBLE);
        mLoadingFooter.setTheText("");
        getNearAddresses(kdLocation, true);
    }

    /**
     * Starts a new search from page 1 with the first row selected, and records its centre for
     * later pages.
     */
    private void reFreshMap(com.zenleMex.checkin.domain.KDLocation kdLocation) {
        pageIndex = 1;
        index = 0;
        currentSearchLocation = kdLocation;
        initSearch(kdLocation);
    }

    /**
     * Marking the footer Loading stops onScroll from starting the same page twice.
     */
    private void loadNextPage() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        //调用下一页
        pageIndex++;
        // Later pages query around the centre of the most recent search.
        getNearAddresses(currentSearchLocation, false);
    }

    /**
     * 当前屏幕 截图
     */
    private class CreateMapScreenShotTask extends AsyncTask<String, Integer, Boolean> {

        private Bitmap bitmap;
        /**
         * Target path: FileUtils.IMAGE_PATH followed by a 14-digit yyyyMMddHHmmss timestamp and
         * .png, fixed when the task is made.
         */
        String fileDir;
        /**
         * Set when the background work starts; the failure paths of onPostExecute reset it to
         * false.
         */
        boolean isMapShotting;

        public CreateMapScreenShotTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            fileDir = FileUtils.IMAGE_PATH + sdf.format(new Date()) + ".png";
        }

        public boolean isMapShotting() {
            return isMapShotting;
        }

        /**
         * Returns false for a null bitmap or when the file cannot be opened. A flush or close
         * error is only logged, and the compress result is still returned.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            isMapShotting = true;
            boolean createBitmapSuccess = false;
            FileOutputStream fos;
            try {
                if (bitmap == null) {
                    return false;
                }

                int bitmapW = bitmap.getWidth();
                int bitmapH = bitmap.getHeight();
                // Example: for 1080×1920 the source rect is (270,480)–(810,1440), a 540×960 middle
                // half drawn scaled by two onto the whole canvas.
                Bitmap croppedImage = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
                Canvas locationScreenShot = new Canvas(croppedImage);
                //截取屏幕中间一半区域并放大

                Rect src = new Rect(bitmapW / 4, bitmapH / 4, bitmapW - bitmapW / 4, bitmapH - bitmapH / 4);
                Rect dst = new Rect(0, 0, bitmapW, bitmapH);
                locationScreenShot.drawBitmap(bitmap, src, dst, null);
                // Canvas centre, for 1080×1920 the point (540,960), where the pin bitmap's own
                // centre is placed.
                int h = locationScreenShot.getHeight() / 2;
                int w = locationScreenShot.getWidth() / 2;

                Bitmap pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.location_point_big);
                int pointBitmapW = pointBitmap.getWidth();
                int pointBitmapH = pointBitmap.getHeight();

                locationScreenShot.drawBitmap(pointBitmap, w - pointBitmapW / 2, h - pointBitmapH / 2, null);

                fos = new FileOutputStream(fileDir);
                createBitmapSuccess = croppedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return createBitmapSuccess;
        }

        /**
         * On success with rows loaded, returns the row's address (with "[]" removed) as both the
         * address and the detail. The map centre's mLat/mLon and the saved image path are returned
         * with it, and the screen finishes.
         */
        @Override
        protected void onPostExecute(Boolean bol) {
            if (bol) {

                Intent intent = new Intent();
                if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                    com.zenleMex.checkin.domain.KDLocation address = mPoiItemList.get(index);

                    intent.putExtra(SELECTLOCATION_ADDRESS_KEY, address.getAddress().replace("[]", ""));
                    intent.putExtra(SELECTLOCATION_ADDRESS_DETAIL_KEY, address.getAddress().replace("[]", ""));
                    intent.putExtra(SELECTLOCATION_LAT_KEY, mLat);
                    intent.putExtra(SELECTLOCATION_LON_KEY, mLon);
                    intent.putExtra(SELECTLOCATION_IMG_DIR, fileDir);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // No rows to describe, so the saved image is not returned, and capturing is
                    // allowed again.
                    isMapShotting = false;
                    Toast.makeText(SelectLocationActivity.this, getResources().getString(R.string.interception_map_fail), Toast.LENGTH_LONG).show();
                }

            } else {
                isMapShotting = false;
                Toast.makeText(SelectLocationActivity.this, getResources().getString(R.string.interception_map_fail), Toast.LENGTH_LONG).show();
            }
        }
    }


}
