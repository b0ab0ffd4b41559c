/*
 * Searches addresses by keyword around a KDLocation passed in the launching intent and returns the
 * one the user taps. Submitting the search field resets paging to page 1 and asks
 * GetNearAddRessManager for results. Its callbacks replace the list, update the LoadingFooter and
 * switch between the list and the no-result text. Scrolling near the end requests the next page
 * while more results remain than the adapter holds. The footer state is the gate that keeps
 * scrolling from firing overlapping requests.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenleMex.checkin.adapter.SelectLocationAddressAdapter;
import com.zenleMex.checkin.domain.KDLocation;
import com.zenleMex.checkin.location.GetNearAddRessManager;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索当前地址
 */
public class SearchLocationActivity extends SwipeBackActivity2 {

    /**
     * Extra key for the KDLocation the search is centred on; if the extra is absent, null is what
     * reaches the manager.
     */
    public static final String SEARCHLOCATION_LOCATION_KEY = "search_location_key";
    /**
     * Extra key for the chosen KDLocation in the RESULT_OK intent built by send.
     */
    public static final String SEARCHLOCATION_LOCATION_FORRESULT_KEY = "search_location_forresult_key";

    private EditText txtSearchedit;//输入框内容
    private TextView tv_start_cancel;
    private ListView listview;
    private TextView tv_no_location;
    private ImageView searchClearIcon;

    private SelectLocationAddressAdapter adapter;
    /**
     * Position of the last tapped row, reapplied to the adapter after every data refresh.
     */
    private int index = 0;
    private KDLocation searchLocation;
    private String keyWord = "";
    /**
     * Paging state: pageIndex starts at 1 and goes back to 1 for each new keyword. pageSize 10
     * minus pageSub 3 gives the 7-row lead that onScroll uses to prefetch.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int pageSub = 3;
    private LoadingFooter mLoadingFooter;
    private GetNearAddRessManager getNearAddRessManager;
    /**
     * Total result count from the last successful callback; scrolling stops requesting pages once
     * the adapter holds this many.
     */
    private int poiCount = 0;
    private List<KDLocation> mPoiItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_location);
        initActionBar(this);
        initSearch();
        initFindViews();
        initViewsValue();
        initViewsEvent();
        // loadDatas runs after initViewsEvent and creates the adapter there; the listeners only
        // touch adapter when they fire, which happens after onCreate.
        loadDatas();
    }

    private void initSearch() {

        getNearAddRessManager = new GetNearAddRessManager(this, new GetNearAddRessManager.GetNearCallBack() {
            @Override
            public void onRemoteSuccessCallBack(int totalCount, List<KDLocation> selectDatas, int flag) {

                // Callbacks can arrive after the user has left the screen, so views are only
                // touched while the activity is not finishing.
                if(!ActivityUtils.isActivityFinishing(SearchLocationActivity.this)){
                    poiCount = totalCount;
                    // The list from the manager replaces mPoiItemList and the adapter data
                    // outright; nothing is appended here.
                    mPoiItemList = selectDatas;
                    // With flag 0 the footer goes back to Idle so scrolling can load again. If the
                    // list already holds poiCount items (for example 10 of 10), the end text is
                    // shown instead.
                    if (flag == 0) {
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        if (mPoiItemList != null && mPoiItemList.size() >= poiCount) {
                            mLoadingFooter.setTheText(getString(R.string.ext_155));
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    } else if (flag == 1) {
                        // With flag 1, a non-empty list ends paging at once.
                        if (mPoiItemList != null && !mPoiItemList.isEmpty()) {
                            mLoadingFooter.setTheText(getString(R.string.ext_155));
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    }

                    //设置显示控件
                    listview.setVisibility(View.VISIBLE);
                    tv_no_location.setVisibility(View.GONE);
                    adapter.setDataSet(mPoiItemList);
                    adapter.setCurrent(index);
                }
            }

            @Override
            public void onRemoteFailCallBack(int errorCode, String errorMsg, int flag) {

                if(!ActivityUtils.isActivityFinishing(SearchLocationActivity.this)){
                    // Any failure ends paging, and flag 1 also swaps the list for the no-result
                    // text.
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    if (flag == 0) {
                        mLoadingFooter.setTheText(getString(R.string.ext_155));
                    } else if (flag == 1) {

                        mLoadingFooter.setTheText("");
                        //换为无结果的界面
                        listview.setVisibility(View.GONE);
                        tv_no_location.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onLocationFailCallBack(int errorCode, String errorMsg, int flag) {

            }
        });

    }

    public void initFindViews() {
        txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
        tv_start_cancel = (TextView) findViewById(R.id.searchBtn);
        tv_start_cancel.setText(R.string.btn_cancel);
        listview = (ListView) findViewById(R.id.search_location_lv);
        tv_no_location = (TextView) findViewById(R.id.tv_no_location);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
    }

    public void initViewsValue() {
        //底部加载更多
        mLoadingFooter = new LoadingFooter(this);
        mLoadingFooter.setTheTextColor(getResources().getColor(R.color.secondary_fc2));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setVisibility(View.GONE);
        mTitleBar.changeStatusBarStyleWebView(this, false);
    }

    private void loadDatas() {
        searchLocation = (KDLocation) getIntent().getSerializableExtra(SEARCHLOCATION_LOCATION_KEY);

        adapter = new SelectLocationAddressAdapter(this);
        adapter.setCurrent(index);

        //底部加载更多
        if (listview.getFooterViewsCount() <= 0) {
            // Only one footer is added even if this runs again, and it is added before setAdapter,
            // which older ListView versions require; false makes the footer row unselectable.
            listview.addFooterView(mLoadingFooter.getView(), null, false);
        }

        listview.setAdapter(adapter);
    }

    public void initViewsEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions at or past the list size belong to the footer and are ignored.
                if (position < mPoiItemList.size()) {
                    index = position;
                    adapter.setCurrent(position);
                    ActivityUtils.hideInputManager(SearchLocationActivity.this);
                    send(mPoiItemList.get(position));

                }
            }
        });

        tv_start_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtSearchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keyWord = txtSearchedit.getText().toString();
                // A new keyword restarts from page 1, and clear = true is passed to the manager
                // along with it.
                pageIndex = 1;
                getNearAddresses(searchLocation, true);
                ActivityUtils.hideInputManager(SearchLocationActivity.this);
                return true;
            }
        });

        txtSearchedit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = txtSearchedit.getText().toString();
                // Shows the clear icon only while the field has text; emptying the field through
                // the icon fires this again and hides it.
                if (keyword == null || keyword.length() <= 0) {
                    searchClearIcon.setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtSearchedit.setText("");
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // No page is requested while offline or while the footer is Loading or TheEnd.
                if (RuntimeConfig.isNetworkAvailable()
                        && mLoadingFooter.getState() != LoadingFooter.State.Loading
                        && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {

                    // Fires when the last visible row reaches totalItemCount minus 7. For example,
                    // 10 rows plus the footer give 11, so once first + visible reaches 4 the next
                    // page is requested. This happens only if the list holds more than header and
                    // footer rows and fewer rows than poiCount.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - (pageSize - pageSub)
                            && totalItemCount != 0
                            && totalItemCount != listview.getHeaderViewsCount()
                            + listview.getFooterViewsCount()
                            && adapter.getCount() < poiCount) {
                        loadNextPage();
                    }
                }
            }
        });
    }


    public void send(KDLocation loc) {
        Intent intent = new Intent();
        intent.putExtra(SEARCHLOCATION_LOCATION_FORRESULT_KEY, loc);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadNextPage() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // The footer goes to Loading before pageIndex advances. With a blank keyword
        // getNearAddresses only shows a toast, so the footer stays Loading and scrolling requests
        // nothing more.
        pageIndex++;
        getNearAddresses(searchLocation, false);
    }

    /**
     * 获取周边地址
     */
    private void getNearAddresses(KDLocation searchLocation, boolean clear) {

        // A blank keyword only shows a toast, and no request is sent.
        if (StringUtils.isBlank(keyWord)) {
            ToastUtils.showMessage(this, getString(R.string.ext_154));
        } else {
            getNearAddRessManager.getNearAddresses(searchLocation, keyWord, pageIndex, pageSize, clear);
            // TheEnd is set right after the request so that onScroll cannot start another one; a
            // success callback with flag 0 sets it back to Idle when more results remain.
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

}
