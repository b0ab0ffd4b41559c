/*
 * Routes a tapped portal app to a screen chosen by its numeric app type, opens public accounts by
 * id, and sets up the tappable "notify the administrator" link. Opening a public account goes from
 * gotoPublicChatActivity to gotoPublicLogic, which uses the cached PersonDetail when there is one
 * and otherwise fetches it through getPublicById. Both paths end in isPublicOpenStyle, which can
 * also fire a subscribe request, and the PUBLIC_* constants choose the final screen. The
 * administrator link is built either by filterStyle or by ActivityUtils, and both lead through a
 * confirm dialog to sendAdminMessage. App config values are kept in AppSPConfigModule, together
 * with one update flag.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.AppConfigRequest;
import com.dornemex.eas.eclite.message.openserver.AppConfigResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.view.HybridAppActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用相关操作
 */
public class AppOperationsUtil {
	/**
	 * Receives the public account's PersonDetail, either straight from the cache or after a
	 * successful remote lookup. It is not called when the request fails or the server returns no
	 * account.
	 */
	public static interface Callback {
		void onSuccess(PersonDetail person);
	}

	/**
	 * 负责各种类型应用的跳转及处理相关逻辑
	 * 
	 * @param activity
	 * @param item
	 */
	public static void showAlter(final Activity activity, PortalModel item) {
		// 进入应用的时间
		Date currentDate = new Date();
		// Produces 14 digits, from year down to second, with no separators. The value is sent as
		// the greetime query parameter on EMM loads.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyyMMddHHmmss");// 设置日期格式
		String dateNowStr = sdf.format(currentDate);

		// A null item does nothing, and no dialog or screen is shown.
		if (item != null) {
			// Type 2 opens the web URL.
			if (item.getAppType() == 2) {
				String url = item.getWebURL();
				// URLs containing this marker go to the EMM loader, with authcode, time and
				// callback appended as query parameters. The WorkBenchFragment flag is set before
				// the load.
				if (url.contains("testemmgree")) {
					LogUtil.e("emm3==", url);
					WorkBenchFragment.isUsedCode = true;
					EMMToolsUtil.loadH5Url(activity, url + "?authcode="
							+ WorkBenchFragment.AUTHCODE + "&greetime="
							+ dateNowStr + "&callback="
							+ WorkBenchFragment.AUTHCODE, "gree",
							"com.greehulian.emm");
				} else {
					// Any other type-2 URL opens in the news web view, using the app name as the
					// title and a localized back label.
					LightAppJump.gotoNewsWebViewActivity(activity, url,
							activity.getText(R.string.go_back).toString(),
							item.getAppName());
				}
			} else if ((item.getAppType() == 4)
					|| (item.getAppType() == 101)) { // H5 或 自己的项目
				// 直接打开URL
				String urlFinal = "";
				// A non-blank urlParam takes precedence over the download URL.
				if (StringUtils.isBlank(item.getUrlParam())) {
					urlFinal = item.getAppDldURL();
				} else {
					urlFinal = item.getUrlParam();
				}
				XtMenu xtmenu = new XtMenu();
				xtmenu.setUrl(urlFinal);
				xtmenu.setName(item.getAppName());
				xtmenu.setAppid(String.valueOf(item.getAppId()));
				// The menu type is set only for 101, so type-4 menus keep the default type of
				// XtMenu.
				if (item.getAppType() == 101) {
					xtmenu.setType(item.getAppType() + "");
				}

				// The same EMM marker check as for type 2 is applied to the chosen URL.
				if (urlFinal.contains("testemmgree")) {
					LogUtil.e("emm2==", urlFinal);
					WorkBenchFragment.isUsedCode = true;
					EMMToolsUtil.loadH5Url(activity, urlFinal + "?authcode="
							+ WorkBenchFragment.AUTHCODE + "&greetime="
							+ dateNowStr + "&callback="
							+ WorkBenchFragment.AUTHCODE, "gree",
							"com.greehulian.emm");
				} else {
					LightAppJump.gotoNewsWebViewActivity(activity, xtmenu,
							activity.getText(R.string.go_back).toString());
				}
			} else if (item.getAppType() == 5) { // 公共商务号
				// Type 5 opens the public account chat, fetching and subscribing through
				// gotoPublicLogic if needed.
				gotoPublicChatActivity(activity, item.getPid(), PUBLIC_OPEN);
			} else if (item.getAppType() == 6) { // 应用型态是原生的文件时，从workBechFragmt过来时，新开一个界面，然后跳转到文件上
				try {
					// The launch parameters are used as the intent's data URI with no explicit
					// action. Any start failure, such as no matching activity, is swallowed.
					if (!StringUtils.isBlank(item.getFAndroidLaunchParams())) {
						Intent intent = new Intent();
						intent.setData(Uri.parse(item.getFAndroidLaunchParams()));

						// 设置titile的值
						if (item.getFAndroidLaunchParams() != null
								&& item.getFAndroidLaunchParams().contains(
										"file")) {
							intent.putExtra("titleName", activity
									.getString(R.string.wodewenjian));
						}
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					// ignored
				}
			} else if (item.getAppType() == 21) {//轻应用
				// Light apps start with request code 10001, and the caller's onActivityResult must
				// check for that code.
				Intent intent = new Intent();
				intent.setClass(activity, HybridAppActivity.class);
				// 传入名称、应用id、urlparams
				intent.putExtra("titleName", item.getAppName());
				intent.putExtra("light_app_id", item.getAppId());
				intent.putExtra("webviewUrlParam", item.getUrlParam());
				activity.startActivityForResult(intent,10001);
			} else {
				// Every other type falls through to the install prompt. It is posted to the UI
				// thread so that showAlter can be called off the main thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showInstallDialog(activity, item);
					}
				});
			}
		}
	}

	/**
	 * On a cache hit the info screen opens at once. On a miss the account is fetched with
	 * PUBLIC_INFO, so the info screen opens only after the response arrives.
	 */
	public static void gotoPublicInfoActivity(Activity activity,
			final String publicId) {
		PersonDetail person = PersonCacheItem.getPersonDetail(publicId);
		if (person == null) {
			getPublicById(activity, publicId, PUBLIC_INFO);
		} else {
			ActivityIntentTools.gotoPublicInfoActivity(activity, publicId,
					person);
		}
	}

	/**
	 * NONE only fetches and caches. OPEN subscribes if needed and opens the chat. ADD subscribes
	 * if needed and does not navigate. INFO opens the info screen without subscribing.
	 */
	public static final int PUBLIC_NONE = 0;
	public static final int PUBLIC_OPEN = 1;
	public static final int PUBLIC_ADD = 2;
	public static final int PUBLIC_INFO = 3;

	/**
	 * 进入公共号聊天界面
	 * 
	 * @param activity
	 * @param publicId
	 * @param public_state
	 */
	public static void gotoPublicChatActivity(Activity activity,
			final String publicId, final int public_state) {
		gotoPublicLogic(activity, publicId, public_state, null);
	}

	/**
	 * 进入公共号聊天界面或获得person详细
	 * 
	 * @param activity
	 * @param publicId
	 * @param public_state
	 * @param callback
	 *            -> personDetail
	 */
	public static void gotoPublicChatActivity(Activity activity,
			final String publicId, final int public_state, Callback callback) {
		gotoPublicLogic(activity, publicId, public_state, callback);
	}

	/**
	 * 进去公共号或获得person详细
	 * 
	 * @param activity
	 * @param publicId
	 * @param public_state
	 * @param callback
	 */
	public static void gotoPublicLogic(final Activity activity,
			final String publicId, final int public_state,
			final Callback callback) {
		// On a cache hit, navigation runs before the callback, and both run synchronously on the
		// caller's thread.
		PersonDetail item = PersonCacheItem.getPersonDetail(publicId);
		if (item != null) {
			isPublicOpenStyle(activity, item, public_state);
			if (callback != null) {
				callback.onSuccess(item);
			}

		} else {
			getPublicById(activity, publicId, public_state, callback);
		}
	}

	/**
	 * 根据id获得公共号相关详情
	 * 
	 * @param activity
	 * @param publicId
	 * @param public_state
	 */
	public static void getPublicById(final Activity activity,
			final String publicId, final int public_state) {
		getPublicById(activity, publicId, public_state, null);
	}

	/**
	 * 通过公共号id获取公共号详情
	 * 
	 * @param activity
	 * @param publicId
	 * @param public_state
	 * @param callback
	 */
	public static void getPublicById(final Activity activity,
			final String publicId, final int public_state,
			final Callback callback) {
		// The request and navigation run asynchronously. A failed response or a null account ends
		// silently, with no callback and no screen.
		PublicAccountRequest request = new PublicAccountRequest(publicId);
		PersonIsManagerDetailResponse response = new PersonIsManagerDetailResponse();
		NetInterface.doHttpRemote(activity, request, response,
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						if (r.isOk()) {
							PersonIsManagerDetailResponse response = (PersonIsManagerDetailResponse) r;
							PersonDetail account = response
									.getPersonDetail();
							// Order matters: the callback gets the account first, then it is
							// cached, then navigation starts.
							if (account != null) {
								if (callback != null) {
									callback.onSuccess(account);
								}

								PersonDetail item = PersonCacheItem
										.getPersonDetail(account.id);
								// Only missing entries are inserted, so an account already in the
								// cache keeps its stored fields.
								if (item == null) {
									PersonCacheItem.insertOrUpdate(account);
								}

								AppOperationsUtil.isPublicOpenStyle(activity,
										account, public_state);
							}
						}
					}
				});
	}

	/**
	 * 根据state打开聊天或详情界面，必要时先订阅
	 * 
	 * @param activity
	 * @param item
	 * @param public_state
	 */
	public static void isPublicOpenStyle(Activity activity,
			final PersonDetail item, final int public_state) {
		// A subscribe value of 1 triggers a subscribe request, and success sets it to 0.
		// Navigation below does not wait for that response.
		if (item.subscribe == 1 && public_state != PUBLIC_NONE
				&& PUBLIC_INFO != public_state) {
			remoteAttentionPublicAccount(activity, item);
		}
		if (public_state == PUBLIC_OPEN) {
			// A manager value of 1 opens the public-account chat by name and id. Anything else
			// opens the ordinary chat with the full detail.
			if (item.manager == 1) {
				ActivityIntentTools.gotoPublicAccountChatActivity(activity,
						item.name, item.id);
			} else {
				ActivityIntentTools.gotoChatActivity(activity, item);
			}
		} else if (public_state == PUBLIC_INFO) {
			ActivityIntentTools.gotoPublicInfoActivity(activity, item.id, item);
		}
	}

	/**
	 * 订阅公共号
	 * 
	 * @param activity
	 * @param personDetail
	 */
	private static void remoteAttentionPublicAccount(Activity activity,
			final PersonDetail personDetail) {
		// The request is sent with data 1 for this id. On success, subscribe is cleared in the
		// object and in both caches. On failure nothing changes, so the next open will try again.
		SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
		request.setId(personDetail.id);
		request.setData(1);
		SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();
		NetInterface.doHttpRemote(activity, request, response,
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						if (r.isOk()) {
							personDetail.subscribe = 0;
							PublicAccountCacheItem
									.changeSubscribe(personDetail);
							PersonCacheItem.changeSubscribe(personDetail);
						}
					}
				});
	}

	/*
	 * 未安装时对话框提示安装
	 */
	public static void showInstallDialog(final Activity activity,
			final PortalModel item) {
		// The positive button opens a browser on the web URL for type 2, and on the download URL
		// for other types. If both URLs are blank it only dismisses the dialog, and browser errors
		// are swallowed.
		if (item != null) {
			DialogFactory.showAlert(
					activity,
					activity.getString(R.string.not_install)
							+ item.getAppName()
							+ activity.getString(R.string.whether_download_install),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (StringUtils.isBlank(item.getAppDldURL())
									&& StringUtils.isBlank(item.getWebURL())) {
								dialog.dismiss();
							} else {
								try {
									if (item.getAppType() == 2) {
										AndroidUtils.startBrowser(activity,
												item.getWebURL());
									} else {
										AndroidUtils.startBrowser(activity,
												item.getAppDldURL());
									}
								} catch (Exception e) {
									// ignored
									dialog.dismiss();
								}
							}
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 远程请求客户端应用组织行为配置
	 */
	public static void remoteAppConfig() {
		// Success only clears the update flag, and the response body is not read here. Because the
		// flag defaults to true, isAppConfigUpdate reports true until the first success.
		AppConfigRequest request = new AppConfigRequest();
		AppConfigResponse response = new AppConfigResponse();
		NetInterface.doSimpleHttpRemoter(request, response,
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						if (r.isOk()) {
							setAppConfigIsUpdate(false);
						}
					}
				});
	}

	/**
	 * Sends the current user's eid and name with type "1", then shows a short toast for success or
	 * failure.
	 */
	public static void sendAdminMessage(final Activity activity) {
		final SendAdminMessageRequest request = new SendAdminMessageRequest();
		request.setEid(Me.get().open_eid);
		request.setType("1");
		request.setUserName(Me.get().name);
		NetInterface.doSimpleHttpRemoter(request, new OpenResponse(),
				new AsynCallback<Response>() {
					@Override
					public void callback(Response response) {
						if (!response.isOk()) {
							T.showShort(activity, R.string.notify_fail);
						} else {
							T.showShort(activity, R.string.notify_alr);
						}
					}
				});

	}

	/**
	 * The Spanned text is copied into a SpannableString so that spans can be added.
	 * LinkMovementMethod is what routes taps to the ClickableSpan.
	 */
	public static void init(final Activity activity, TextView tv,
			Spanned multi, String clickStr) {
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString s = new SpannableString(multi);
		filterStyle(activity, s, clickStr);
		tv.setText(s);
	}

	/**
	 * Highlights the fixed text through ActivityUtils. Tapping it asks for confirmation before
	 * sendAdminMessage runs.
	 */
	public static void init(final Activity activity, TextView tv,
			SpannableString ss, final String clickStr) {
		ActivityUtils.makeHigthLightTaskText(tv, ss, "通知管理员",
				new HightLightTaskClickSpan.HightLightTaskClickListener() {
					@Override
					public void onClick(String customTaskType) {
						DialogFactory
								.showAlert(
										activity,
										activity.getString(com.lanretia.sdk.R.string.attention),
										activity.getText(
												R.string.sure_to_send_msg_to_organizar)
												.toString(),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												sendAdminMessage(activity);
												dialog.dismiss();
												return;
											}
										},
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												return;
											}
										});
					}
				});
	}

	/**
	 * Keeps the spannable and its range so that a click can reset the background over the same
	 * characters.
	 */
	public static class TextClickableSpan extends ClickableSpan {

		private Spannable s;
		private int start;
		private int end;
		private Activity activity;

		public TextClickableSpan(Activity activity, Spannable s, int start,
				int end) {
			this.s = s;
			this.activity = activity;
			this.start = start;
			this.end = end;
		}

		public void onClick(View view) {
			// Puts a transparent background over the tapped range before the confirm dialog opens.
			s.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			DialogFactory.showAlert(activity, activity
					.getText(com.lanretia.sdk.R.string.attention).toString(),
					activity.getText(R.string.sure_to_send_msg_to_organizar)
							.toString(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
							sendAdminMessage(activity);
							paramAnonymousDialogInterface.dismiss();

						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
							paramAnonymousDialogInterface.dismiss();
						}

					});
		}
	}

	public static void filterStyle(final Activity activity, Spannable s,
			String clickStr) {
		// 显示过滤
		String str = s.toString();
		// Only the first occurrence is styled. For example, clickStr of length 4 at index 10 gives
		// the range 10 to 14. If clickStr is absent, start is -1 and setSpan rejects the range
		// with an exception.
		int start = str.indexOf(clickStr);
		int end = start + clickStr.length();

		// Order only affects layering: click handling, underline, transparent background, then
		// blue text.
		TextClickableSpan clickableSpan = new TextClickableSpan(activity, s,
				start, end);
		s.setSpan(clickableSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new UnderlineSpan(), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#1a85ff")), start,
				end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Defaults to true when nothing is stored yet.
	 */
	public static boolean isAppConfigUpdate() { // 有更新配置文件的标记
		return AppSPConfigModule.getInstance().fetchBoolean(
				"app_config_is_update_value", true);
	}

	public static void setAppConfigIsUpdate(boolean update) {
		AppSPConfigModule.getInstance().putBoolean(
				"app_config_is_update_value", update);
	}

	/**
	 * Stores under any caller-supplied key in the same preferences module as the update flag.
	 */
	public static void setAppConfig(String key, String value) {
		AppSPConfigModule.getInstance().putString(key, value);
	}

	public static String getAppConfig(String key) {
		return AppSPConfigModule.getInstance().fetchString(key);
	}
}
