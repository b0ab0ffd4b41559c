/*
 * Offers contact actions for an address-book entry: an in-app message, a phone call and an SMS,
 * plus a static helper that passes text to the SMS app. Each instance is bound to one Context and
 * holds a progress dialog for the user lookup behind the message action, along with the last
 * chosen number. showOperationDialog builds a menu whose items depend on which number arrays are
 * non-empty. Each selection routes to gotoMessageTalk, callNumberOperate or sendMessageOperate.
 */
package com.melvenix.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class ContactOperationUtils {
	/**
	 * Null context or content returns without doing anything. Below KitKat, the older sms_body
	 * view intent is used. From KitKat on, a plain-text send is aimed at the default SMS package
	 * when one exists. Start failures are swallowed.
	 */
	public static void sendSmsBussinessContent(Context context,String bussinessContent){
		if(context==null||bussinessContent==null){
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", bussinessContent);
			intent.setType("vnd.android-dir/mms-sms");
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				return;
			}
		} else {
			String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, bussinessContent);

            // With no default SMS package, any app that accepts plain text can handle the intent.
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            try{
            	context.startActivity(sendIntent);
            }catch(Exception e){
            	return;
            }
		}
	}
	
	/**
	 * All actions use this context, so it must be able to show dialogs and start activities.
	 */
	private Context mContext;
	/**
	 * Overwritten on each call or pick, and holds the last number chosen.
	 */
	private String mobile_number;
	private ProgressDialog progressDialog;
	private User mUser;

	public ContactOperationUtils(Context mContext){
		this.mContext=mContext;
		// Created eagerly, so showing it later needs a context that can host a window.
		progressDialog=new ProgressDialog(mContext);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(mContext.getText(R.string.zhengzaizhuandaoduanyou).toString());
	}
	public void showOperationDialog(final AddressBook addressBookEntity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The item index must match the switch cases. With mobiles there are four items and index
		// 3 is cancel. With landlines only, index 2 is cancel. The default case does nothing.
		if (addressBookEntity.mobile_arry != null
				&& addressBookEntity.mobile_arry.length > 0) {
			String[] menu = new String[] {
					mContext.getText(R.string.send_email).toString(),
					mContext.getText(R.string.calling).toString(),
					mContext.getText(R.string.send_msg).toString(),
					mContext.getText(com.lanretia.sdk.R.string.cancel).toString() };
			builder.setTitle(addressBookEntity.name).setItems(menu,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								gotoMessageTalk(addressBookEntity.userid);
								break;
							case 1:
								callNumberOperate(addressBookEntity);
								break;
							case 2:
								sendMessageOperate(addressBookEntity);
								break;
							default:
								break;
							}
						}
					});
		} else if (addressBookEntity.phone_array != null
				&& addressBookEntity.phone_array.length > 0) {
			String[] menu = new String[] {
					mContext.getText(R.string.send_email).toString(),
					mContext.getText(R.string.calling).toString(),
					mContext.getText(com.lanretia.sdk.R.string.cancel).toString() };
			builder.setTitle(addressBookEntity.name).setItems(menu,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								gotoMessageTalk(addressBookEntity.userid);
								break;
							case 1:
								callNumberOperate(addressBookEntity);
								break;
							default:
								break;
							}
						}
					});
		} else {
			String[] menu = new String[] {
					mContext.getText(R.string.send_email).toString(),
					mContext.getText(com.lanretia.sdk.R.string.cancel).toString() };
			builder.setTitle(addressBookEntity.name).setItems(menu,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								gotoMessageTalk(addressBookEntity.userid);
								break;
							default:
								break;
							}
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Mobiles are listed before landlines. With several numbers a picker is shown, with one the
	 * dialer opens directly, and with none nothing happens. ACTION_DIAL only fills in the dialer
	 * and does not place the call.
	 */
	private void callNumberOperate(final AddressBook addressBookEntity) {
		mobile_number = "";
		final List<String> all_array = new ArrayList<String>();
		if (addressBookEntity.mobile_arry != null) {
			for (String s : addressBookEntity.mobile_arry) {
				all_array.add(s);
			}
		}
		if (addressBookEntity.phone_array != null) {
			for (String s : addressBookEntity.phone_array) {
				all_array.add(s);
			}
		}
		String[] toBeStored = all_array.toArray(new String[all_array.size()]);
		if (all_array.size() > 1) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.calling)
					.setItems(toBeStored,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mobile_number = all_array.get(which);
									if (!Utils.isEmptyString(mobile_number)) {
										Intent intent = new Intent(
												Intent.ACTION_DIAL, Uri
														.parse("tel:"
																+ mobile_number));
										// NEW_TASK lets this start even when mContext is not an
										// Activity.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
									}
								}
							}).create().show();
		} else if (all_array.size() == 1) {
			mobile_number = all_array.get(0);
			if (!Utils.isEmptyString(mobile_number)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mobile_number));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Only mobile numbers are offered for SMS, and landlines are ignored. An empty mobile array
	 * does nothing.
	 */
	private void sendMessageOperate(final AddressBook addressBookEntity) {
		mobile_number = "";
		if (addressBookEntity.mobile_arry != null
				&& addressBookEntity.mobile_arry.length > 1) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.send_msg3)
					.setItems(addressBookEntity.mobile_arry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mobile_number = addressBookEntity.mobile_arry[which];
									if (!Utils.isEmptyString(mobile_number)) {
										Uri uri = Uri.parse("smsto:"
												+ mobile_number);
										Intent it = new Intent(
												Intent.ACTION_SENDTO, uri);
										it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(it);
									}
								}
							}).create().show();
		} else if (addressBookEntity.mobile_arry != null
				&& addressBookEntity.mobile_arry.length == 1) {
			mobile_number = addressBookEntity.mobile_arry[0];
			if (!Utils.isEmptyString(mobile_number)) {
				Uri uri = Uri.parse("smsto:" + mobile_number);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		}
	}

	/**
	 * Without a network connection, only a toast is shown. Otherwise the wait dialog opens before
	 * the async user lookup.
	 */
	private void gotoMessageTalk(String uuid) {
		if (!NetworkUtils.isNetConnect(mContext)) {
			ToastUtils.showMessage(
					mContext,
					mContext.getResources().getString(R.string.no_connection));
			return;
		}
		openWaitDialog(mContext);
		HttpClientKDCommonGetPacket packet = AccountBusinessPacket
				.showUser(uuid);
		HttpManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						mContext,
						new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonGetPacket packet) {
								// A null JSON body leaves the dialog to gotoMessageActivity only
								// when there is data. Here nothing else happens.
								if (packet.mJsonObject != null) {
									try {
										mUser = new User(packet.mJsonObject);
										ActivityIntentTools
												.gotoMessageActivity(
														progressDialog,
														mContext, mUser);
									} catch (WeiboException e) {
										ToastUtils
												.showMessage(
														mContext,
														mContext.getResources()
																.getString(
																		R.string.conn_timeout));
									}
								}
							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonGetPacket packet,
									AbsException exception) {
								// On failure the progress dialog is dismissed and a toast is
								// shown.
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								ToastUtils
										.showMessage(
												mContext,
												mContext.getResources()
														.getString(
																R.string.conn_timeout));
							}
						});
	}

	/**
	 * Shows the shared dialog created in the constructor.
	 */
	private void openWaitDialog(Context context) {
		progressDialog.show();
	}
}
