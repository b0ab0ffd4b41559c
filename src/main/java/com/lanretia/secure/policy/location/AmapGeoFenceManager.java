/*
 * Watches one circular geofence through the AMap SDK and reports to a caller's Handler.
 * startGeoFence registers a receiver, adds the fence tagged with a per-instance random token, and
 * starts low-power location updates. Fence broadcasts that carry the token become IN_GEO_FENCE or
 * OUT_GEO_FENCE messages, the location listener turns only failed fixes into LOCATE_FAIL messages,
 * and closeAll undoes all three steps. The handler, clients and receiver are fields of one
 * process-wide instance, so startGeoFence must come before any callback and closeAll after it.
 */
package com.lanretia.secure.policy.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.lanretia.log.DebugLogger;
import com.lanretia.secure.R;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 高德定位
 *
 */
public class AmapGeoFenceManager implements AMapLocationListener {
	
	/**
	 * These values are used as Message.what on the caller's Handler. LOCATE_FAIL messages also
	 * carry the failed AMapLocation in obj.
	 */
	public static final int IN_GEO_FENCE = 1; //在围栏内
	public static final int OUT_GEO_FENCE = 2; //在围栏外
	public static final int LOCATE_FAIL = -1; //定位失败
	
	private static final String TAG = AmapGeoFenceManager.class.getSimpleName();
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	private Context mContext;
	private static final String GEOFENCE_BROADCAST_ACTION = "com.velnevik.seldarex.emm.policy.geofence.broadcast";
	
	private static final String FENCE_ID = "emm_policy_fence_id";
	
	/**
	 * 130 random bits written in base 32 and passed as the fence's custom id, so the receiver can
	 * ignore fence broadcasts not raised by this instance.
	 */
	private final String mFenceToken = new BigInteger(130, new SecureRandom()).toString(32);
	
	private PendingIntent mPendingIntent = null;
	private GeoFenceClient fenceClient = null;
	
	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
		/**
		 * geo-fence触发后的广播Receiver
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter also lets connectivity broadcasts through. The action check drops them,
			// and the token check drops fences of other instances.
			if (GEOFENCE_BROADCAST_ACTION.equals(intent.getAction())
					&& mFenceToken.equals(intent.getStringExtra(GeoFence.BUNDLE_KEY_CUSTOMID))) {
				Bundle bundle = intent.getExtras();
				int status = bundle.getInt("event");
				
				bundle.getString(FENCE_ID);
				
				if (status == GeoFence.STATUS_IN) {
					Log.i(TAG, "进入围栏");
					mHandler.sendEmptyMessage(IN_GEO_FENCE);
				} else if (status == GeoFence.STATUS_OUT) {
					Log.i(TAG, "离开围栏");
					// Vibrates for 3000 ms on exit only, and only once startGeoFence has fetched
					// the service.
					if (vibrator != null) {
						vibrator.vibrate(3000);
					}
					mHandler.sendEmptyMessage(OUT_GEO_FENCE);
				}
			}
		}
	};
	private Handler mHandler;
	
	private Vibrator vibrator;
	
	private static volatile AmapGeoFenceManager mInstance;
	
	private AmapGeoFenceManager() {
	}
	
	private AmapGeoFenceManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * A double-checked lazy singleton over a volatile field. The context of the first call is kept
	 * and later contexts are ignored.
	 */
	public static AmapGeoFenceManager getInstance(Context context) {
		if(mInstance == null) {
			synchronized (AmapGeoFenceManager.class) {
				if(mInstance == null) {
					mInstance = new AmapGeoFenceManager(context);
				}
			}
		}
		return mInstance;
	}
	
	public void startGeoFence(double latitude, double longitude, float radius, long interval, Handler handler) {
		try {
        	mHandler = handler;
        	
        	//register broadcast
        	IntentFilter fliter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			fliter.addAction(GEOFENCE_BROADCAST_ACTION);
			mContext.registerReceiver(mGeoFenceReceiver, fliter);
			fenceClient = new GeoFenceClient(mContext.getApplicationContext());
			// The pending intent ties fence events to GEOFENCE_BROADCAST_ACTION, which the
			// receiver registered just above listens for.
			mPendingIntent = fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
			//start define
        	locationClient = new AMapLocationClient(mContext.getApplicationContext());
        	locationOption = new AMapLocationClientOption();
    		// 设置定位模式为低功耗模式
        	locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
    		// 设置定位监听
        	locationClient.setLocationListener(this);
        	
        	locationOption.setInterval(interval);
	        
	        //获取手机震动服务
	        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        	if(locationClient != null) {
        		//add fence
        		fenceClient.addGeoFence(new DPoint(latitude, longitude), radius, mFenceToken);
        	}
        	locationClient.setLocationOption(locationOption);
        	// 启动定位
        	locationClient.startLocation();
        } catch (Exception e) {
        	// Any failure during setup is only logged and the caller gets no message. If it
        	// happens after registration, the receiver stays registered with no location running.
        	DebugLogger.log(TAG, e);
        }
	}

    /**
     * 定位监听
     */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Successful fixes are ignored, as is a null location. mHandler must already have been set
		// by startGeoFence.
		if(null != loc && loc.getErrorCode() != AMapLocation.LOCATION_SUCCESS){//定位失败
        	Toast.makeText(mContext, mContext.getResources().getString(R.string.emm_securepolicy_getcurrent_location_failed),
        			Toast.LENGTH_SHORT).show();
        	Message msg = mHandler.obtainMessage();
        	msg.obj = loc;
        	msg.what = LOCATE_FAIL;
        	mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 删除围栏
	 */
	public void removeGeoFenceAlert() {
		// Does nothing before startGeoFence, since both fields are null until then.
		if(locationClient != null && mPendingIntent != null) {
			fenceClient.removeGeoFence();
		}
	}
	
	/**
	 * 停止定位
	 */
	public void stopLocation(){
		if(locationClient != null) {
			locationClient.stopLocation();
		}
	}
	
	public boolean isStarted() {
		if(locationClient != null) {
			return locationClient.isStarted();
		}
		return false;
	}
	
	/**
	 * 停止定位、删除围栏（关闭）
	 */
	public void closeAll() {
		stopLocation();
		removeGeoFenceAlert();
		try {
			// Thrown when the receiver was never registered, for example when closeAll runs before
			// startGeoFence. It is caught so the stop and removal above still take effect.
			mContext.unregisterReceiver(mGeoFenceReceiver);
		} catch (IllegalArgumentException e) {
			DebugLogger.log(TAG, e);
		}
	}

}
