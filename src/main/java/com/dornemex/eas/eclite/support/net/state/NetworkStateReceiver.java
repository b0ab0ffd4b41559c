package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.ui.agvoice.Agora;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

/**
 * 网络状态监听广播接收器.
 */

public class NetworkStateReceiver extends BroadcastReceiver {
	public static final String TAG = NetworkStateReceiver.class.getSimpleName();

	private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private boolean isConnected;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		// Both the system connectivity broadcast and the app's own connect-success action trigger
		// this. Any other action is ignored.
		if (action.equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION) || action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
			LogUtil.i(TAG, "[" + action + "]网络状态改变.");
			// The value stored is the negation of isNetworkAvailable, and that value is what is
			// passed to Agora.
			this.isConnected = !AndroidUtils.System.isNetworkAvailable();
			// 通知语音模块网络状态变化
			Agora.setNetworkStatus(isConnected);

			if (!AndroidUtils.System.isNetworkAvailable()) {
				LogUtil.i(TAG, "没有网络连接.");
			} else {
				LogUtil.i(TAG, "网络连接成功.");
                // The unread-count service is started only when the network is reported available.
                GetUnreadService.startService(context);
			}

			// This rebroadcast goes out on every matching event, connected or not, so listeners
			// must query the state themselves.
			Intent networkStateIntent = new Intent("com.dornemex.xt.net_state");
			context.sendBroadcast(networkStateIntent);
		}
	}

	public static Boolean isNetworkAvailable() {
		return AndroidUtils.System.isNetworkAvailable();
	}
}
