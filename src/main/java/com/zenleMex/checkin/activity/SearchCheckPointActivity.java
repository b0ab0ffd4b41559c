/*
 * Searches points of interest by keyword with the AMap PoiSearch service and lets the user pick
 * one as a check point. Pressing the keyboard action runs searchByKeyword. The asynchronous reply
 * arrives in onPoiSearched, which converts each PoiItem through LocationUtil into a KDLocation and
 * replaces the adapter's list. Tapping a row returns that KDLocation with RESULT_OK under
 * SETCHECKPOINTSEARCHITEMKEY, while the cancel text closes without a result.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenleMex.checkin.LocationUtil;
import com.zenleMex.checkin.adapter.SelectLocationAddressAdapter;
import com.zenleMex.checkin.domain.KDLocation;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

//设置考勤点搜索目标
public class SearchCheckPointActivity extends SwipeBackActivity2 implements PoiSearch.OnPoiSearchListener {

    /**
     * Extra key for the chosen KDLocation in the result intent.
     */
    public static final String SETCHECKPOINTSEARCHITEMKEY = "setcheckpointsearchitemkey";
    private SelectLocationAddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_checkpoint_search);
        initActionBar(this);
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.search_btn);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void initViewsEvent() {
        ListView listView = (ListView) findViewById(R.id.list_search_address);
        adapter = new SelectLocationAddressAdapter(this);
        adapter.setShowLoc(true);
        listView.setAdapter(adapter);
        //设置item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KDLocation item = adapter.getItem(position);
                // Only a non-null item finishes the screen; otherwise the tap is ignored and the
                // search stays open.
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra(SETCHECKPOINTSEARCHITEMKEY, item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });


        //取消检索
        TextView btnCancel = (TextView) findViewById(R.id.searchBtn);
        // The searchBtn view works as a cancel button here, and its text comes from the
        // com.lanretia.sdk resources rather than this app's R.
        btnCancel.setText(com.lanretia.sdk.R.string.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //设置关键字检索
        final EditText txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
        txtSearchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only search or enter, triggers a search, and returning
                // true consumes the event.
                String mInputContent = txtSearchedit.getText().toString();
                searchByKeyword(mInputContent);
                return true;
            }
        });


    }


    /**
     * 根据关键字来搜索
     */
    private void searchByKeyword(String keyword) {
        // A blank keyword only shows a toast, and no request is sent.
        if(StringUtils.isBlank(keyword)){
            ToastUtils.showMessage(SearchCheckPointActivity.this,getString(R.string.ext_152));
        }else {
            // Empty category and city strings leave the search unrestricted by type or city. Only
            // page 0 with up to 20 results is requested, and this screen has no further paging.
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
            query.setPageSize(20);
            query.setPageNum(0);

            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Runs in the background; the result comes back to onPoiSearched because this activity
            // is registered as the listener.
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result, a null list or an empty list shows a toast and leaves the previously
        // shown rows in place; the result code argument is not checked.
        if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().isEmpty()) {
            ToastUtils.showMessage(getApplicationContext(), getString(R.string.ext_151), 1);
        } else {
            List<KDLocation> selectDatas = new ArrayList<>();
            List<PoiItem> items = poiResult.getPois();
            KDLocation kdLocation;
            for (PoiItem item : items) {
                kdLocation = LocationUtil.poiItemToKDLocation(item);
                selectDatas.add(kdLocation);
            }
            // Replaces the data rather than appending to it, so each search shows only its own
            // results.
            adapter.setDataSet(selectDatas);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
