/*
 * Lets the user pick a location from a paged list of nearby addresses shown under a static map
 * image, and hands the choice back to the caller as an activity result. onCreate reads a starting
 * point from the intent. If that point has nonzero coordinates, it loads the map and the first
 * page at once; otherwise it requests a location fix first. Location fixes, correction replies and
 * sign-in replies all lead to reFreshMap, which resets paging and reloads the map and list around
 * a new center. When the screen is opened from sign-in, a button first re-locates and asks the
 * server to correct the position against the sign point, which may sign the user in, and then
 * turns into a capture button. Confirm, search, capture and a successful sign-in all leave through
 * send with RESULT_OK, while cancel finishes without setting a result.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleMex.checkin.LocationUtil;
import com.zenleMex.checkin.YZJLocationListener;
import com.zenleMex.checkin.adapter.SelectLocationAddressAdapter;
import com.zenleMex.checkin.domain.KDLocation;
import com.zenleMex.checkin.domain.Sign;
import com.zenleMex.checkin.location.GetNearAddRessManager;
import com.zenleMex.checkin.location.GetNearAddRessManager.GetNearCallBack;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectLocationActivity extends SwipeBackActivity2 {
    public static final String SELECTLOCATION_SIGN_LOCATION = "sign_location";//签到点
    public static final String SELECTLOCATION_FROMWHERE = "fromwhere";//来自哪里
    public static final String SELECTLOCATION_FROMSIGN = "fromsign";//来自哪里
    public static final String SELECTLOCATION_FROMQING = "fromqing";//来自哪里
    /**
     * Keys of the extras that send writes into the result intent: the chosen address, the Sign
     * from a successful sign-in, and the capture flag.
     */
    public static final String SELECTLOCATION_LOCATION_KEY = "location";//坐标
    public static final String SELECTLOCATION_SIGN_KEY = "sign";//签到
    public static final String SELECTLOCATION_CAPTURE_KEY = "capyure";//拍摄
    public static final String SELECTLOCATION_FROMCHAT = "fromchat";// 最前页面 来自聊天

    /**
     * Wi-Fi SSID and BSSID read in correctPositionregision. They are kept as fields so the
     * follow-up regision call reuses the same values, and they are reset to blank when Wi-Fi is
     * off or has no connection info.
     */
    private String ssid = "";
    private String bssid = "";

    private ImageView mMapImageView;//地图 图片
    private ListView wg_listview;
    private LoadingFooter mLoadingFooter;
    /**
     * Position of the selected row in mPoiItemList. It is not reset when a new search starts, so
     * the same row number stays selected in the new list.
     */
    private int index = 0;
    /**
     * One-based page number sent with each nearby-address request. loadNextPage increments it and
     * reFreshMap puts it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * pageSize minus pageSub is how many rows before the end the next page gets requested while
     * scrolling (10 - 3 = 7).
     */
    private int pageSub = 3;
    /**
     * Total count reported by the last successful reply; scroll paging stops once the adapter
     * holds this many rows.
     */
    private int poiCount = 0;
    /**
     * Fresh fix from the location service, used as the fallback center whenever correction or
     * sign-in does not succeed.
     */
    private KDLocation gdLocation;
    /**
     * Sign point passed in the intent; null or zero coordinates count as no starting address, see
     * hasAddress.
     */
    private KDLocation bdLocation;
    /**
     * Center of the current search, handed to the search screen and reused for every further page.
     */
    private KDLocation searchLocation;
    private SelectLocationAddressAdapter aAdapter;
    private LinearLayout loadingLayout;
    private TextView tv_search;
    private RelativeLayout layout_selection_check;
    private TextView tv_selection_check;
    private LinearLayout loading_detail_map;
    private int buttonMode = 1;//1为校正位置按钮,2为拍照按钮
    /**
     * Pixel-count threshold for isLowResolution; below it the map image is never shown.
     */
    private int screenSize = 384000;
    private boolean isLowResolution = false;  //是否低分辨率手机
    private int[] display;
    private String fromWhere;

    private ProgressDialog mProgressDialog; //定位进度显示框
    private GetNearAddRessManager getNearAddRessManager;

    /**
     * Rows shown by the adapter; each success callback replaces this list with the one the manager
     * delivers.
     */
    private List<KDLocation> mPoiItemList = new ArrayList<KDLocation>();


    public static final int SEARCHLOCATIONREQ = 1;// 搜索请求

    /**
     * Id of the most recent correction or sign-in request, kept so onDestroy can cancel it; -1
     * means none was started. Each new request overwrites the id.
     */
    private int sign_network_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initDatas must set bdLocation, fromWhere and isLowResolution before
        // initViewsValue picks which map views to show, and the adapter must exist before
        // initSearch fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location_checkin);
        initActionBar(this);
        initDatas();

        initFindViews();
        initViewsValue();
        initViewsEvent();
        aAdapter = new SelectLocationAddressAdapter(this);
        aAdapter.setCurrent(index);
        wg_listview.setAdapter(aAdapter);

        // With a usable sign point, the map and first page load at once. Otherwise a fix is
        // requested, continuously for sign-in and once for other callers, and the list loads when
        // the fix arrives.
        if (hasAddress()) {
            initMap(bdLocation);
            initSearch(bdLocation);
        } else {
            if (SELECTLOCATION_FROMSIGN.equals(fromWhere)) {
                requestLocationForCheckin();
            } else {
                requestLocationForQing();
            }
        }

    }

    /**
     * 在有定位的情况下，认为获取到定位
     */
    private boolean hasAddress() {
        // Both coordinates must be nonzero, so a location at latitude 0 and longitude 30 counts as
        // no address.
        if (bdLocation != null && bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 访问定位，用于签到。
     */
    private void requestLocationForCheckin() {
        // A fix becomes both the fallback center and the search center and then goes through
        // server correction. On error the progress dialog closes and the correction button is
        // enabled again, so the user can retry.
        LocationManager.getInstance(SelectLocationActivity.this).requestLocation(new YZJLocationListener() {
            @Override
            public void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                // Callbacks may arrive after the activity has started finishing, so they return
                // without touching any view.
                if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                stopMyLocation();
                //进行定位校正
                gdLocation = kdLocation;
                searchLocation = gdLocation;
                // From here correctPositionregision and regision own the progress dialog and the
                // button state until a reply arrives.
                correctPositionregision();
                TrackUtil.traceEvent(SelectLocationActivity.this, "signcorrectpositionlocationok");
            }

            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String locationMsg) {
                if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                stopMyLocation();
                tv_selection_check.setEnabled(true);
                ToastUtils.showMessage(SelectLocationActivity.this, getString(R.string.ext_159));
                TrackUtil.traceEvent(SelectLocationActivity.this, "signcorrectpositionlocationfail");
            }
        });
    }

    /**
     * 访问定位（单次），用于非签到的场景。
     */
    private void requestLocationForQing() {
        // One-shot request: the fix becomes the search center and the map and list are reloaded
        // around it. On error no view is changed.
        LocationManager.getInstance(SelectLocationActivity.this).requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                stopMyLocation();
                searchLocation = kdLocation;
                //其他进行搜索
                reFreshMap(searchLocation);
            }

            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String locationMsg) {
                if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                stopMyLocation();
            }
        });
    }

    public void initFindViews() {
        mMapImageView = (ImageView) findViewById(R.id.mapview_iv);
        wg_listview = (ListView) findViewById(R.id.list_address);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loading_detail_map = (LinearLayout) findViewById(R.id.loading_detail_map);
        tv_selection_check = (TextView) findViewById(R.id.tv_selection_check);
        layout_selection_check = (RelativeLayout) findViewById(R.id.layout_selection_check);
        tv_search = (TextView) findViewById(R.id.txtSearchedit);
    }

    public void initViewsValue() {
        // The loading view stays up until the first reply arrives. The footer is added as
        // non-selectable, so it sits after the data rows at position mPoiItemList.size().
        loadingLayout.setVisibility(View.VISIBLE);
        tv_search.setHint(R.string.ext_158);
        mLoadingFooter = new LoadingFooter(this);
        mLoadingFooter.setTheTextColor(getResources().getColor(R.color.secondary_fc2));
        wg_listview.addFooterView(mLoadingFooter.getView(), null, false);

        // Low-resolution screens hide both the map and its placeholder. Otherwise the placeholder
        // stands in for the map until a starting address exists.
        if (!isLowResolution) {
            if (!hasAddress()) {//地图获取失败的情况
                mMapImageView.setVisibility(View.GONE);
                loading_detail_map.setVisibility(View.VISIBLE);
            } else {
                mMapImageView.setVisibility(View.VISIBLE);
                loading_detail_map.setVisibility(View.GONE);
            }
        } else {
            mMapImageView.setVisibility(View.GONE);
            loading_detail_map.setVisibility(View.GONE);
        }
        if (!SELECTLOCATION_FROMSIGN.equals(fromWhere))  //只有来自签到时才要显示  校准位置 拍 签到页面
            layout_selection_check.setVisibility(View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, false);
        mTitleBar.setLeftBtnText(getString(com.lanretia.sdk.R.string.cancel));
        mTitleBar.setRightBtnText(getString(com.lanretia.sdk.R.string.confirm));
        mTitleBar.setTopTitle(R.string.ext_156);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel finishes with the same slide animation as send but sets no result.
                finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm returns the highlighted address; if the list is empty or shorter than
                // index, nothing happens.
                if (mPoiItemList != null && mPoiItemList.size() > index) {
                    send(null, false, mPoiItemList.get(index));
                }
            }
        });
    }

    public void initViewsEvent() {
        wg_listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The bound check skips the footer row, whose position equals the list size, and
                // keeps index valid for confirm.
                if (position < mPoiItemList.size()) {
                    index = position;
                    aAdapter.setCurrent(index);
                    aAdapter.notifyDataSetChanged();
                }
            }
        });

        tv_selection_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while a request is in flight; the location, correction
                // and sign-in callbacks enable it again.
                tv_selection_check.setEnabled(false);
                // The first press switches to capture mode and starts locating for correction. The
                // second press returns a capture request to the caller.
                if (buttonMode == 1) {
                    buttonMode = 2;
                    tv_selection_check.setText(R.string.ext_157);
                    stopMyLocation();
                    startMyLocation();
                    TrackUtil.traceEvent(SelectLocationActivity.this, "signcorrectposition");
                } else if (buttonMode == 2) {
                    gotoCaptureSign();
                    TrackUtil.traceEvent(SelectLocationActivity.this, "signselectpic");
                }
            }
        });

        wg_listview.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No next page is requested while offline, while a page is loading, or once the
                // footer shows the end state.
                if (RuntimeConfig.isNetworkAvailable()) {

                    if (mLoadingFooter.getState() == State.Loading
                            || mLoadingFooter.getState() == State.TheEnd) {
                        return;
                    }

                    // Fires when the last visible row comes within pageSize - pageSub rows of the
                    // end. Example: 10 rows plus the footer make 11 items, and with 5 rows showing
                    // from 0 we get 5 >= 11 - 7 = 4, so the next page is requested. It also
                    // requires at least one data row and fewer rows than poiCount.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount - (pageSize - pageSub)
                            && totalItemCount != 0
                            && totalItemCount != wg_listview.getHeaderViewsCount() + wg_listview.getFooterViewsCount()
                            && aAdapter.getCount() < poiCount) {
                        loadNextPage();
                    }
                }
            }
        });

        tv_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search screen gets the current center and must return its pick under
                // "search_location_forresult_key", which onActivityResult hands straight back
                // through send.
                Bundle bundle = new Bundle();
                bundle.putSerializable("search_location_key", searchLocation);
                ActivityIntentTools.gotoActivityForResultWithBundle(SelectLocationActivity.this,
                        SearchLocationActivity.class, bundle, SEARCHLOCATIONREQ);
                TrackUtil.traceEvent(SelectLocationActivity.this, "selectionsearch");
            }
        });
    }

    private void loadNextPage() {
        // The page number advances before the request so the manager is asked for the following
        // page, and isClear is false, unlike in initSearch.
        mLoadingFooter.setState(State.Loading);
        pageIndex += 1;
        getNearAddresses(searchLocation, false);
    }

    private void initMap(KDLocation location) {
        // The image spans the screen width and is 177 dp high. When no URL can be built, the image
        // view keeps its previous content.
        int height = Utils.dip2px(this, 177);

        String staticMapUrl = LocationUtil.getLocationImageUrlByLocation(location, display[0], height);
        if (staticMapUrl != null) {
            ImageLoaderUtils.displayImage(this, staticMapUrl, mMapImageView, 0);
        }
    }

    private void initDatas() {
        Intent intent = getIntent();
        bdLocation = (KDLocation) intent.getSerializableExtra(SELECTLOCATION_SIGN_LOCATION);
        LogUtil.w("bdLocation==", bdLocation + "");
        searchLocation = bdLocation;
        // isLowResolution fills display itself when it is still null, so calling it before the
        // assignment below works.
        isLowResolution = isLowResolution();
        display = AndroidUtils.Screen.getDisplay();

        fromWhere = intent.getStringExtra(SELECTLOCATION_FROMWHERE);
        // The manager reports pages through this callback, and loadPageType selects how the footer
        // is updated. Type 0 marks the end once the list holds poiCount rows; type 1 marks it as
        // soon as any rows arrive.
        getNearAddRessManager = new GetNearAddRessManager(SelectLocationActivity.this, new GetNearCallBack() {
            @Override
            public void onRemoteSuccessCallBack(int poiCount, List<KDLocation> poiItemList, int loadPageType) {
                if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                SelectLocationActivity.this.poiCount = poiCount;
                LogUtil.w("poiCount==", SelectLocationActivity.this.poiCount + "");
                loadingLayout.setVisibility(View.GONE);
                loading_detail_map.setVisibility(View.GONE);
                if (!isLowResolution) {
                    mMapImageView.setVisibility(View.VISIBLE);
                }
                // The list from the manager replaces the held one and goes to the adapter whole;
                // the same row index stays selected.
                mPoiItemList = poiItemList;
                LogUtil.w("mPoiItemList==", (mPoiItemList != null && !mPoiItemList.isEmpty() ? mPoiItemList.get(0) : null) + "");
                if (loadPageType == 0) {
                    mLoadingFooter.setState(State.Idle);
                    // Example: with poiCount 25, a list of 20 leaves the footer idle so scrolling
                    // can load more, while a list of 25 shows the end text.
                    if (mPoiItemList != null && mPoiItemList.size() >= SelectLocationActivity.this.poiCount) {
                        mLoadingFooter.setTheText(SelectLocationActivity.this.getString(R.string.ext_155));
                        mLoadingFooter.setState(State.TheEnd);
                    }
                } else if (loadPageType == 1) {
                    if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                        mLoadingFooter.setTheText(SelectLocationActivity.this.getString(R.string.ext_155));
                        mLoadingFooter.setState(State.TheEnd);
                    }
                }
                aAdapter.setDataSet(mPoiItemList);
                aAdapter.setCurrent(index);
            }

            @Override
            public void onRemoteFailCallBack(int errorCode, String errorMsg, int loadPageType) {
                if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                // Every failure ends paging. For type 1 the footer text is blanked and a long
                // toast is shown instead.
                LogUtil.w("errorMsglo==", errorMsg);
                loadingLayout.setVisibility(View.GONE);
                mLoadingFooter.setState(State.TheEnd);

                if (loadPageType == 0) {
                    mLoadingFooter.setTheText(getString(R.string.ext_155));
                } else if (loadPageType == 1) {
                    mLoadingFooter.setTheText("");
                    ToastUtils.showMessage(getApplicationContext(), getString(R.string.get_near_build_fail),Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLocationFailCallBack(int errorCode, String errorMsg, int loadPageType) {
                // Only logs; the loading views are left as they are.
                LogUtil.w("errorMsglo==", errorMsg);
            }

        });
    }

    private void initSearch(KDLocation location) {
        // The current list is emptied and shown before the request, so old rows disappear while
        // the loading view is up. The footer text is cleared for the new search.
        if (mPoiItemList == null) {
            mPoiItemList = new ArrayList<KDLocation>();
        } else {
            mPoiItemList.clear();
        }
        aAdapter.setDataSet(mPoiItemList);
        aAdapter.setCurrent(index);
        loadingLayout.setVisibility(View.VISIBLE);
        mLoadingFooter.setTheText("");
        getNearAddresses(location, true);
    }

    public void startMyLocation() {
        // Without a network only a toast is shown, and no location request is started.
        if (!com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.isNetworkAvailable()) {
            ToastUtils.showMessage(this, getString(R.string.ext_159));
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.ext_160));
            // Touches outside the dialog cannot close it, but cancelling it, for example with
            // Back, stops locating and enables the button again.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            stopMyLocation();
                            tv_selection_check.setEnabled(true);
                        }
                    });
            if (SELECTLOCATION_FROMSIGN.equals(fromWhere)) {
                requestLocationForCheckin();
            } else {
                requestLocationForQing();
            }
        }
    }

    public void stopMyLocation() {

    }

    /**
     * Sets RESULT_OK with the chosen address, the sign-in result and the capture flag. Each caller
     * fills only what applies and leaves the rest null or false.
     */
    public void send(Sign sign, boolean capture, KDLocation poiItem) {
        Intent intent = new Intent();
        intent.putExtra(SELECTLOCATION_LOCATION_KEY, poiItem);
        intent.putExtra(SELECTLOCATION_SIGN_KEY, sign);
        intent.putExtra(SELECTLOCATION_CAPTURE_KEY, capture);
        setResult(Activity.RESULT_OK, intent);
        finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    private void getNearAddresses(KDLocation searchLocation2, boolean isClear) {
        // The keyword is always empty, so results depend only on the center and the page. Right
        // after the request the footer is put in the end state, which blocks scroll-triggered
        // loads until a type 0 success callback sets it back to idle.
        getNearAddRessManager.getNearAddresses(searchLocation2, "", pageIndex, pageSize, isClear);
        mLoadingFooter.setState(State.TheEnd);
    }

    /**
     * Both the sign point and the fresh fix are sent to the server for correction. Without a sign
     * point, no request is sent and the list is refreshed at the fresh fix.
     */
    private void correctPositionregision() {
        if (bdLocation == null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            tv_selection_check.setEnabled(true);
            reFreshMap(gdLocation);
            return;
        }
        // Wi-Fi identifiers are read only when Wi-Fi is enabled and connection info exists. The
        // SSID passes through StringUtils.dossId and emptyIfBlank, and blanks are used otherwise.
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        boolean netWifi = wifiManager.isWifiEnabled();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (netWifi && wifiInfo != null) {
            ssid = StringUtils.emptyIfBlank(StringUtils.dossId(wifiInfo.getSSID()));
            bssid = StringUtils.emptyIfBlank(wifiInfo.getBSSID());
        } else {
            ssid = "";
            bssid = "";
        }

        // The request carries the sign point with its feature name, the fresh fix with its
        // address, and the BSSID. The SSID is kept only for the follow-up sign-in.
        HttpClientKDBasePostPacket packet = CommonBusinessPacket.correctPosition(bdLocation.getLongitude(),
                bdLocation.getLatitude(), bdLocation.getFeatureName(), gdLocation.getLongitude(), gdLocation.getLatitude(),
                gdLocation.getAddress(), bssid);
        sign_network_id = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(),
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int httpId, HttpClientKDCommonPostPacket packet) {
                        if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                            return;
                        }
                        JSONObject json = packet.mJsonObject;
                        // Only a reply with success true and data.correct true is used; any other
                        // shape falls back to reloading around the fresh fix.
                        if (json != null && json.optBoolean("success", false)) {
                            JSONObject dataJson = json.optJSONObject("data");
                            if (dataJson != null && dataJson.optBoolean("correct", false)) {
                                // optDouble yields NaN when the field is missing.
                                double lon = dataJson.optDouble("lng");
                                double lat = dataJson.optDouble("lat");
                                int status = dataJson.optInt("outwork");
                                // On outwork 1 the corrected point is sent as both coordinate
                                // pairs with type "manual", and the dialog stays open until that
                                // request answers.
                                if (status == 1) {// 正确校正
                                    regision(lat, lon, lat, lon, "", ssid, bssid, "manual");
                                    TrackUtil.traceEvent(SelectLocationActivity.this, "signcorrectpositionok");
                                } else {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    tv_selection_check.setEnabled(true);
                                    reFreshMap(gdLocation);
                                    TrackUtil.traceEvent(SelectLocationActivity.this, "signcorrectpositionfail");
                                }
                            } else {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                tv_selection_check.setEnabled(true);
                                reFreshMap(gdLocation);
                            }
                        } else {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            tv_selection_check.setEnabled(true);
                            reFreshMap(gdLocation);
                        }
                    }

                    @Override
                    public void onFail(int httpId, HttpClientKDCommonPostPacket httpClientKDBasePostPacket, AbsException e) {
                        // A -998 status returns early, without closing the dialog or enabling the
                        // button.
                        if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this) || e.getStatusCode() == -998) {
                            return;
                        }

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        tv_selection_check.setEnabled(true);
                        reFreshMap(gdLocation);
                    }
                });
    }

    private void regision(double lat, double lon, double e_lat, double e_lon, String address,
                          String ssid, String bssid, String clockIntype) {
        // Sign-in request with the corrected point and the Wi-Fi identifiers; its id replaces the
        // correction request's id for cancellation.
        HttpClientKDBasePostPacket packet = CommonBusinessPacket.sign(lat, lon, e_lat, e_lon, address,
                ssid, bssid, clockIntype);
        sign_network_id = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(),
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int httpId, HttpClientKDCommonPostPacket packet) {
                        if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this)) {
                            return;
                        }

                        // The dialog closes and the button is enabled before parsing, so every
                        // success path leaves the screen usable.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        tv_selection_check.setEnabled(true);

                        JSONObject json = packet.mJsonObject;
                        try {
                            Sign sign = new Sign(json);
                            if (sign != null) {
                                // Status 1 returns the Sign and finishes. Any other status reloads
                                // the map and list at the coordinates the reply carries.
                                if (sign.status == 1) {
                                    send(sign, false, null);
                                } else {
                                    KDLocation temp = new KDLocation();
                                    temp.setLongitude(sign.longitude);
                                    temp.setLatitude(sign.latitude);
                                    reFreshMap(temp);
                                }

                            }
                        } catch (WeiboException e) {
                            // If Sign cannot parse the reply, the screen falls back to the fresh
                            // fix.
                            reFreshMap(gdLocation);
                        }
                    }

                    @Override
                    public void onFail(int httpId, HttpClientKDCommonPostPacket httpClientKDBasePostPacket, AbsException e) {
                        if (ActivityUtils.isActivityFinishing(SelectLocationActivity.this) || e.getStatusCode() == -998) {
                            return;
                        }

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        tv_selection_check.setEnabled(true);
                        reFreshMap(gdLocation);
                    }
                });
    }

    private void reFreshMap(KDLocation location) {
		// Paging restarts at 1 before initSearch requests the first page for the new center.
		pageIndex = 1;
        initMap(location);
        initSearch(location);
    }

    private void gotoCaptureSign() {
        // Only the capture flag is returned; no address or Sign is attached.
        send(null, true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed so it does not outlive the activity's window, and the last request
        // started here is cancelled by its id.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (sign_network_id != -1) {
            HttpManager.getInstance().getConcurrentEngineManager().cancelById(sign_network_id, true);
        }
    }

    private boolean isLowResolution() {
        boolean isLowResolution = true;
        if (display == null) {
            display = AndroidUtils.Screen.getDisplay();
        }
        // Example: 480 x 800 = 384000 reaches the threshold and counts as normal, while 320 x 480
        // = 153600 is low resolution.
        if (display[0] * display[1] >= screenSize) {
            isLowResolution = false;
        }
        return isLowResolution;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves this screen open. A search pick ends it at once, and
        // a null address is passed if the extra is missing.
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case SEARCHLOCATIONREQ:// 搜索请求
                    KDLocation kdLocation = (KDLocation) data.getSerializableExtra("search_location_forresult_key");
                    send(null, false, kdLocation);
                    break;
            }
        }
    }
}
