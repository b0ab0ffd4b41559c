/*
 * Shows a floating caller card for incoming calls whose number matches an entry in the company
 * address book, and posts a missed-call notification for those callers. Each phone-state broadcast
 * is handled only when a saved OAuth token pair exists, and an OAuth consumer is installed into
 * HttpManager if none is there yet. A ringing state with a long enough number starts an
 * asynchronous address-book search. A matching result draws an overlay card and is remembered in
 * static fields. When the phone goes idle straight after ringing, that remembered contact becomes
 * a notification, and the static state is then cleared.
 */
package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.AddressBook_Message;
import com.melvenix.android.domain.Status;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.address.AddressbookBusinessPacket;
import com.melvenix.android.ui.fragment.UserInfoFragmentActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONObject;

public class IncomingTelReceiver extends BroadcastReceiver {

	private static String TAG = "IncomingTelReceiver";

	private static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

	private static final String ECLITE = "com.dornemex.eas.eclite.ui.PhoneReceiver";

	/**
	 * Static so the previous call state, number and matched contact carry over between broadcasts,
	 * even when each broadcast is handled by a new receiver object.
	 */
	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static String lastIncomingNum;
	private static AddressBook lastUser;

	/**
	 * Fixed id, so each missed-call notification replaces the one before it instead of stacking.
	 */
	public static final int notificationId = 18888; // 通知

	protected String token;
	protected String tokenSecret;

	private boolean isLogin = false;
	private boolean isOpen = true;
	private boolean isShow = false;
	/**
	 * Set true on every broadcast and cleared only when an idle state follows ringing, so the
	 * search callback can tell whether the call is still in progress.
	 */
	private boolean isCalling = false;

	private Context context;

	/**
	 * Static like the overlay view, so a later receiver instance can still remove a card that an
	 * earlier instance added.
	 */
	private static WindowManager wm;
	private static View callinTip;
	private LayoutInflater mInflater;

	/**
	 * Copied from UserPrefs during the login check; it decides whether the contact's latest status
	 * row is shown on the card.
	 */
	private boolean callinStatusSet;

	private NotificationManager notificationManager;
	private Notification mNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		isLogin = checkHasLogin();
		// isOpen starts true and is never changed here, so in practice only the login result
		// decides whether the broadcast is handled.
		if ( true == isLogin || false == isOpen) {
			String action = intent.getAction();
			String incomingTelNum = intent.getStringExtra("incoming_number");
			doReceivePhone(context, intent);
		}
	}

	/**
	 * Counts as logged in only when both token and token secret have text; a missing secret alone
	 * skips all call handling.
	 */
	private boolean checkHasLogin() {
		boolean value = false;
		token = UserPrefs.getToken();
		tokenSecret = UserPrefs.getTokenSecret();
		
		callinStatusSet = UserPrefs.isShowCallTipStatus();
		
		if (StringUtils.hasText(token) && StringUtils.hasText(tokenSecret)) {
			value = true;

			OAuthConsumer consumer = HttpManager.getInstance()
					.getAuthConsumer();
			// An existing consumer is kept, so a token saved later does not replace one already
			// set on HttpManager.
			if (null == consumer) {
				consumer = new CommonsHttpOAuthConsumer(
						MelvenixConfiguration.CONSUMER_KEY,
						MelvenixConfiguration.CONSUMER_SECRET);
				consumer.setTokenWithSecret(token, tokenSecret);
				HttpManager.getInstance().setAuthConsumer(consumer);
			}
		}
		return value;
	}

	/**
	 * Reads the state from TelephonyManager rather than from the intent, then records it in
	 * lastState so the next broadcast can detect a ringing-to-idle change (a missed or rejected
	 * call).
	 */
	public void doReceivePhone(Context context, Intent intent) {
		String incomingNumber = intent.getStringExtra("incoming_number");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();
		isCalling = true;
		
		switch (callState) {
		case TelephonyManager.CALL_STATE_IDLE:
			try {
				removeTip();

				// Idle reached after offhook means the call was answered, so no notification is
				// posted; only a ringing-to-idle change counts.
				if (lastState == TelephonyManager.CALL_STATE_RINGING) {
					// 如果是IDIE，说明没通话，这里只考虑未接
					isCalling = false;
					notifMissCall(lastIncomingNum);
				}
				// Clearing the number also makes any late search response fail its number check
				// and be dropped.
				resetLast();
			} catch (Exception e) {
				removeTip();
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			try {
				// For example, a 7-digit number passes, while a 5-digit service number is ignored
				// and no search is made.
				if (incomingNumber != null && incomingNumber.length() > 6) { // 通讯录不会有这么短的号码
					lastIncomingNum = incomingNumber;
					searchUser(incomingNumber);
				}
			} catch (Exception e) {
				removeTip();
				e.printStackTrace();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// 会话并接听中，现阶段不作处理

			break;
		default:
			break;
		}
		
		//记录当前状态
		lastState = callState;
	}

	private void resetLast() {
		lastIncomingNum = null;
		lastUser = null;
	}

	/**
	 * Searches only on Wi-Fi or when the network type string is "3G"; any other connection skips
	 * the lookup silently, so no card is shown.
	 */
	private void searchUser(final String incomingNumber) {

		if (RuntimeConfig.isNetworkAvailable()
				&& (RuntimeConfig.isNetWifi() || RuntimeConfig.getNetType()
						.equalsIgnoreCase("3G"))) {
			if (incomingNumber == null) {
				return;
			}

			HttpClientKDCommonGetPacket http_packet = AddressbookBusinessPacket
					.getAddressbooksearchWithStatus(incomingNumber, 1, 1);
			HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(http_packet, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

				@Override
				public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {

					// Drops a response that arrives after the call ended or after a different call
					// started ringing, because lastIncomingNum no longer equals the searched
					// number.
					if(isCalling && incomingNumber.equals(lastIncomingNum)) {
						JSONObject jsonObject = packet.mJsonObject;
						
						try {
							AddressBook_Message am = new AddressBook_Message(jsonObject);
							if (am != null) {
								if (am.addressBook_list != null && am.addressBook_list.size() > 0) {
									// Only the first hit is used; the card is shown before
									// lastUser is set, so the missed-call notification depends on
									// this having succeeded before hang-up.
									AddressBook ab = am.addressBook_list.get(0);
									callShow(ab);
									lastUser = ab;
								}
							}
						} catch (WeiboException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {

				}
			});
		}

	}

	/**
	 * Posts nothing when no contact was matched, so unknown callers never get a notification from
	 * here.
	 */
	private void notifMissCall(String incomingNumber) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any earlier missed-call notification first, so only the latest matched caller is
		// shown.
		notificationManager.cancel(notificationId);
		AddressBook ab = lastUser;
		if (ab != null) {
			Intent intent;
			intent = new Intent(context,
					UserInfoFragmentActivity.class);

			intent.putExtra("user_status", ab);
			intent.putExtra("userid", ab.userid);
			intent.putExtra("step", "common");
			intent.putExtra("isFromAdrressBook", true);

			// 调用PendingIntent.getActivity来定义一个PeddingIntent(表示一个等待中的Intent)，从而可以让其他应用程序在指定时机或条件触发时执行该Intent
			PendingIntent pi = PendingIntent.getActivity(context, notificationId, intent, 0x08000000);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_icon))
					.setSmallIcon(R.drawable.notif_icon, 100)//
					.setContentTitle(context.getString(R.string.missed_call) + ab.name)//
					.setContentText(ab.department)
					.setContentIntent(pi);
			mNotification = builder.build();
			notificationManager.notify(notificationId, mNotification);

		}
	}

	/**
	 * Builds a centred, wrap-content system overlay and fills it from the contact record.
	 */
	private void callShow(AddressBook ab) {

		if (ab != null) {
			wm = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型,重要
			// Not focusable and not touch-modal, so touches outside the card still reach the call
			// screen underneath.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			params.format = PixelFormat.RGBA_8888;

			// Detaches any earlier card and resets isShow, so the newly inflated view is the one
			// that gets added below.
			removeTip();
			callinTip = mInflater.inflate(R.layout.callin_tip, null);
			TextView tvName = (TextView) callinTip.findViewById(R.id.tv_name);
			TextView tvDept = (TextView) callinTip.findViewById(R.id.tv_dept);
			TextView tv_title = (TextView) callinTip.findViewById(com.lanretia.browser.ui.R.id.tv_title);
			ImageView iv_avatar = (ImageView) callinTip.findViewById(R.id.iv_avatar);
			ImageView iv_close = (ImageView) callinTip.findViewById(R.id.iv_close);
			LinearLayout layout_status =(LinearLayout) callinTip.findViewById(R.id.layout_status);

			tvName.setText(ab.name);
			tvDept.setText(ab.department);
			// A job title like "Engineer" is shown as " （Engineer）" after the name; an empty title
			// clears the field.
			if (StringUtils.hasText(ab.jobTitle)) {
				tv_title.setText(" （" + ab.jobTitle + "）");
			} else {
				tv_title.setText("");
			}
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeTip();
				}
			});

			if (ab.ProfileImageURL != null) {
				String portraitUrl = ab.ProfileImageURL;
				String url = ImageLoaderUtils.getResizeUrl(portraitUrl);
				ImageLoaderUtils.displayImage(context, url, iv_avatar, R.drawable.common_img_userpic_normal);
			}

			Status status = ab.status;
			// The status row needs both a status on the contact and the user's show-status
			// preference.
			if (status != null && callinStatusSet) {
				layout_status.setVisibility(View.VISIBLE);
				showStatus(status.text);
			} else {
				layout_status.setVisibility(View.GONE);
			}

			// Guards against adding the same view twice while a card is already attached.
			if (isShow == false) {
				isShow = true;
				wm.addView(callinTip, params);
			}
		}
	}

    /**
     * Safe to call repeatedly: once callinTip is null, later calls do nothing.
     */
    private void removeTip() {
		if (wm != null && callinTip != null) {
			isShow = false;
			try {
				// Throws IllegalArgumentException if the view is no longer attached to the window
				// manager, which is ignored.
				wm.removeView(callinTip);
			} catch (IllegalArgumentException e) {
				// the window is gone already
			}
			callinTip = null;
		}
	}
	
	private void showStatus(String text) {
		if (callinTip != null) {
			TextView tv_status = (TextView) callinTip.findViewById(R.id.tv_status);
			// The label is wrapped in a coloured font tag and rendered with Html.fromHtml,
			// followed by the status text.
			String source = "<font color='rgb(235,104,37)'>" + context.getString(R.string.last_weibo) + "</font>" + text;
			tv_status.setText(Html.fromHtml(source));
		}
	}
}
