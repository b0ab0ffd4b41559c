/*
 * Shows one map location: onCreate reads a latitude, a longitude and two text extras from the
 * launching Intent, binds the views, then passes the saved state to the MapView. If that MapView
 * setup throws, the activity shows a toast and finishes. Otherwise setUpMap places a centred
 * marker on the coordinate and moves the camera there at zoom 18. The isMapInitialized flag is set
 * only after MapView.onCreate succeeds, and it gates every later lifecycle call forwarded to the
 * MapView, so none reaches a view whose creation failed.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

public class StatusMapActivity extends SwipeBackActivity {

	private AMap aMap;
	private MapView mMapView;
	/**
	 * Always replaced in onCreate from the Intent before setUpMap reads it, so the -1.0 starting
	 * values never reach the map.
	 */
	private double mLat = -1.0;
	private double mLon = -1.0;
	private TextView accurate_location_information_txt;
	/**
	 * Becomes the title bar text in initViewsValue; getStringExtra returns null when the "address"
	 * extra is absent.
	 */
	private String featureName = "";
	/**
	 * Read from the "addresss" extra and written into the text view only when it is non-empty.
	 */
	private String addressName;
	private boolean isMapInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_map);
		Intent intent = getIntent();
		// When the extra is missing, the fixed fallback coordinate given here is used instead.
		mLat = intent.getDoubleExtra("mLat", 22.533483);
		mLon = intent.getDoubleExtra("mLon", 113.955406);
		featureName = intent.getStringExtra("address");
		addressName = intent.getStringExtra("addresss");
		// Views must be bound before mMapView.onCreate below, which would otherwise be called on a
		// null reference.
		initFindViews();
		try {
			mMapView.onCreate(savedInstanceState);
			isMapInitialized = true;
		} catch (Throwable e) {
			isMapInitialized = false;
			ToastUtils.showMessage(StatusMapActivity.this, getResources().getString(R.string.location_inavailable));
			finish();
			return;
		}
		initViewsValue();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getResources().getString(R.string.map));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.changeStatusBarStyle(this, true);
	}

	public void initFindViews() {
		mMapView = (MapView) findViewById(R.id.status_map_mapView);
		accurate_location_information_txt = (TextView) findViewById(R.id.accurate_location_information_txt);
		if (!TextUtils.isEmpty(addressName)) {
			accurate_location_information_txt.setText(addressName);
		}
	}

	public void initViewsValue() {
		setUpMapIfNeeded();
		mTitleBar.setTopTitle(featureName);
	}

	private void setUpMapIfNeeded() {
		// The null check turns repeat calls into no-ops once the map has been fetched and
		// configured.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			if (checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}

	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {

			return false;
		}
		return true;
	}

	private void setUpMap() {
		LatLng latLng = new LatLng(mLat, mLon);
		MarkerOptions mo = new MarkerOptions();
		// An anchor of 0.5, 0.5 puts the centre of the icon, not its bottom edge, on the
		// coordinate.
		mo.anchor(0.5f, 0.5f);
		mo.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_point));
		aMap.addMarker(mo);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each forwarding override checks this flag, because onCreate can finish the activity
		// after the MapView failed to start.
		if (isMapInitialized)
			mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isMapInitialized)
			mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isMapInitialized)
			mMapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (isMapInitialized)
			mMapView.onLowMemory();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isMapInitialized)
			mMapView.onSaveInstanceState(outState);
	}
}
