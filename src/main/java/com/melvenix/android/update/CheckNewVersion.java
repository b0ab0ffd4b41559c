/*
 * Asks the server for the latest build and compares it with the build recorded in the bundled raw
 * JSON resource, then offers the download. check sends the request through HttpManager, caches the
 * newer version's details in AppPrefs and reports to a CheckNewVersionListener. checkUpdate
 * supplies a listener that shows either a forced, non-cancelable download prompt or an optional
 * upgrade dialog. Downloads run through UpdateBarService once checkSDCard passes; on a non-Wi-Fi
 * network, Tips asks for confirmation first. When the two build numbers match, a background task
 * verifies the installed APK's MD5 and broadcasts a quit intent if the check fails.
 */
package com.melvenix.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.zenleMex.checkin.util.DeviceUtil;
import com.talveren.utils.CheckNetwork;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Version;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDOutSideGetLeastVersionInfoPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.util.NotificationUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CheckNewVersion {
	/**
	 * Set true once the optional upgrade dialog has started a download or been cancelled or
	 * dismissed; checkUpdate then skips that dialog for the rest of the process, and nothing in
	 * this class sets it back to false.
	 */
	static AtomicBoolean show = new AtomicBoolean(false);

	static Activity activity;

	public static void checkUpdate(final Activity context) {
		activity = context;
		check(context, new CheckNewVersionListener() {

			// The update is forced when the server's updatePolicy exceeds the local build number,
			// e.g. policy 130 against local build 125; if check replaced the local build with
			// "8888", only a policy above 8888 forces it.
			@Override
			public void hasNewVerison(final Version version, Version myVersion) {
				// 升级策略为强制
				if (version.updatePolicy > Integer
						.parseInt(myVersion.lastestBuildNo)
						&& !context.isFinishing()) {
					// Only the download button gets a listener here, so the user is offered no way
					// to decline the forced update from this prompt.
					DialogFactory.showAlert(context,
							context.getString(R.string.upload_force),
							context.getString(R.string.note3),
							context.getString(R.string.dowunload),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int arg1) {
									try {
										String d_url = version.lastestVersionFileUrl;
										// The download starts only when external storage is
										// mounted and the URL is non-blank; otherwise nothing
										// happens beyond the toast from checkSDCard.
										if (checkSDCard(context)) {
											if (d_url != null
													&& !d_url.trim().equals(""))
												try {
													Intent updateIntent = new Intent(
															context,
															UpdateBarService.class);
													updateIntent
															.putExtra(
																	"titleId",
																	com.melvenix.lib.R.string.app_name);
													updateIntent.putExtra(
															"address", d_url);
													updateIntent.putExtra(
															"download", "yzj");
													context.startService(updateIntent);
													// This buttonless, non-cancelable dialog stays over
													// the activity after the service starts, so the user
													// cannot go back to the app while the forced
													// download runs.
													AlertDialog.Builder mBuilder = new AlertDialog.Builder(
															context);
													mBuilder.setTitle(R.string.upload_force);
													mBuilder.setMessage(R.string.note3);
													mBuilder.setCancelable(false);
													mBuilder.show();
												} catch (Exception ex) {
													ex.printStackTrace();
												}
										}
									} catch (Exception e) {
									}
								}
							}, null, null, null, null, false);
				} else {
					// Avoids attaching the optional dialog to an activity that is already closing.
					if (context.isFinishing()) {
						return;
					}
					if (!show.get()) {
						showUpgradeDialog(context, version);

					}

				}
			}

			@Override
			public void noNewVersion() {

			}

			@Override
			public void onFail() {
			}

		});
	}

	/**
	 * Works asynchronously: for a successful response the listener gets hasNewVerison or
	 * noNewVersion, and for a failed request it gets onFail.
	 */
	public static void check(final Context context, final CheckNewVersionListener cl) {
		HttpClientKDOutSideGetLeastVersionInfoPacket packet = new HttpClientKDOutSideGetLeastVersionInfoPacket();
		HttpManager.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet, context,
						new GJHttpCallBack<HttpClientKDOutSideGetLeastVersionInfoPacket>() {

							@Override
							public void onSuccess(
									int Id,
									HttpClientKDOutSideGetLeastVersionInfoPacket packet) {
								boolean flag = false;
								JSONObject json = packet.mJsonObject;
								final Version version = Version.constructResponse(json);
								int lastestBuildNo = 0;
								InputStream inp = context.getResources()
										.openRawResource(R.raw.android);
								JSONObject myJson = null;
								Version myVersion = null;
								int myBuildNo = 0;
								// The server build number is parsed first, then the local JSON; an
								// exception stops the remaining steps, leaving those build numbers
								// at 0.
								try {

									lastestBuildNo = Integer
											.parseInt(version.lastestBuildNo);

									myJson = new JSONObject(IOUtils.toString(
											inp, "UTF-8"));
									myVersion = Version
											.constructResponse(myJson);
									myBuildNo = Integer
											.parseInt(myVersion.lastestBuildNo);
								} catch (Exception e) {

									// Both versions are set here only when the local build number
									// fails to parse; the local build is then shown as "8888"
									// while myBuildNo stays 0, so any positive server build counts
									// as newer.
									if (version != null && myVersion != null) {
										myVersion.lastestBuildNo = "8888";
									}
								}
								// A new version requires a strictly greater server build, e.g. 120
								// against 118; if the server number fails to parse, both stay 0
								// and flag is false.
								if (version != null && myVersion != null) {
									flag = lastestBuildNo > myBuildNo;
								}
								// The cached details let showUpgradeDialog(Activity) rebuild the
								// dialog later without a new request.
								if (flag) {
									AppPrefs.setComment_url(version.commentUrl);
									AppPrefs.setNew_version_code(version.lastestVersionCode);
									AppPrefs.setNew_version_url(version.lastestVersionFileUrl);
									AppPrefs.setNew_version_desc(version.desc);
									AppPrefs.setNewVersion_name(version.lastestVersion);
									AppPrefs.setHas_new_level(true);
									cl.hasNewVerison(version, myVersion);
								} else {
									AppPrefs.setHas_new_level(false);
									cl.noNewVersion();
								}
								final int finalLastestBuildNo = lastestBuildNo, finalMyBuildNo = myBuildNo;
								// 在并发线程中提交
								TaskManager
										.runInConcurrentTaskManager(
												null,
												new TaskManager.TaskRunnable<Object>() {
													// Starts true, so a skipped verification or an
													// exception in run never leads to the quit
													// broadcast.
													private boolean result = true;

													@Override
													public void success(
															Object data) {
														// A false result can come only from a failed MD5
														// check in run, and is then announced with the
														// forse_quite_apk broadcast.
														if (!result) {
															// 校验失败，通知退出
															context.sendBroadcast(new Intent(
																	"forse_quite_apk"));
														}
													}

													@Override
													public void run(Object data)
															throws AbsException {
														try {
															// 服务器返回的和本地的相等
															if (finalLastestBuildNo == finalMyBuildNo
																	&& !StringUtils
																			.isBlank(version.apkMd5)) {
																// 验证完整性
																result = DeviceUtil
																		.apkVerifyWithMD5(
																				context,
																				version.apkMd5);
															}
														} catch (Exception e) {
															e.printStackTrace();
														}

													}

													@Override
													public void fail(
															Object data,
															AbsException exception) {
														exception
																.printStackTrace();
													}
												}, context);
							}

							@Override
							public void onFail(
									int Id,
									HttpClientKDOutSideGetLeastVersionInfoPacket packet,
									AbsException exception) {
								// Failure leaves the cached preferences and the has-new flag
								// untouched.
								cl.onFail();
								return;
							}
						});
	}

	/**
	 * Only the fields that check stored are restored; updatePolicy and the build numbers are not,
	 * and this path always opens the optional dialog.
	 */
	public static void showUpgradeDialog(Activity context) {
		Version version = new Version();
		version.commentUrl = AppPrefs.getComment_url();
		version.lastestVersionCode = AppPrefs.getNew_version_code();
		version.lastestVersionFileUrl = AppPrefs.getNew_version_url();
		version.desc = AppPrefs.getNew_version_desc();
		version.lastestVersion = AppPrefs.getNewVersion_name();
		showUpgradeDialog(context, version);
	}

	/**
	 * The upgrade notification is cancelled first, so it does not remain alongside the dialog.
	 */
	public static void showUpgradeDialog(final Context context,
			final Version version) {
		cancelNotification(context);
		DialogFactory
				.showAlert(
						context,
						context.getString(R.string.UMUpdateTitle),
						version.desc != null ? version.desc : "",
						context.getString(com.lanretia.sdk.R.string.download),
						new DialogInterface.OnClickListener() {
							@SuppressWarnings("deprecation")
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// When the network type reads as non-Wi-Fi, the download waits for
								// confirmation in Tips with type 1, and this dialog is not
								// dismissed in that branch.
								if (CheckNetwork.checkNetworkAvailableType(
										context).equals("非WIFI")) {

									Tips(context, "非WIFI网络提示",
											"当前手机处于非WIFI网络,确定要下载吗？", "下载", "取消",
											1, version);

								} else {

									String d_url = version.lastestVersionFileUrl;
									dialogInterface.dismiss();
									if (checkSDCard(context)) {
										if (d_url != null
												&& !d_url.trim().equals("")) {
											try {
												Intent updateIntent = new Intent(
														context,
														UpdateBarService.class);
												updateIntent
														.putExtra(
																"titleId",
																com.melvenix.lib.R.string.app_name);
												updateIntent.putExtra(
														"address", d_url);
												updateIntent.putExtra(
														"download", "yzj");
												context.startService(updateIntent);
												// show is set only after the service has been
												// started, so a missing SD card or empty URL lets
												// the dialog appear again on a later check.
												show.set(true);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									}

								}

							}
						}, context.getString(com.lanretia.sdk.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int tag) {
								dialogInterface.dismiss();
								// Declining also marks the dialog as handled.
								show.set(true);

							}
						}, null, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								// Back-key or outside-touch cancellation is treated the same as
								// declining.
								show.set(true);
							}
						});
	}

	public static void cancelNotification(Context context) {
		NotificationUtils.cancelNotification(context,
				MelvenixConfiguration.notification_ID_FOR_UPGRADE);
	}

	/**
	 * The Play Store package is looked up first: if it is missing, the browser download dialog is
	 * offered; any other lookup error does nothing.
	 */
	public static void gotoAndroidMarket(Context context) {
		PackageManager pkManager = context.getPackageManager();
		try {
			pkManager.getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 没有谷歌服务
			downloadMarketAndroidToSite(context);
			return;
		} catch (Exception e) {
			return;
		}

		try {
			Uri uri = Uri.parse("market://details?id=com.melvenix.client");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * The positive button opens comment_url from AppPrefs when it has text, otherwise the Play
	 * Store web page.
	 */
	public static void downloadMarketAndroidToSite(final Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(com.lanretia.sdk.R.string.attention);
		alertDialog.setMessage(R.string.download_google_market);
		alertDialog.setPositiveButton(R.string.go_to,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						try {
							String url = "https://play.google.com/store/apps/details?id=com.melvenix.client";
							String url2 = AppPrefs.getComment_url();
							if (StringUtils.hasText(url2))
								url = url2;
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							context.startActivity(intent);
						} catch (Exception localException) {
						}
					}
				});
		alertDialog.setNegativeButton(com.lanretia.sdk.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});
		alertDialog.create().show();
	}

	/**
	 * A missing card is reported to the user with a toast as well as by the false return.
	 */
	public static boolean checkSDCard(Context context) {
		if (!chekSDCardExist()) {
			ToastUtils.showMessage(context, context.getResources().getString(
					R.string.without_sdcard));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only the read-write MEDIA_MOUNTED state counts; a read-only mount is treated as no card.
	 */
	public static boolean chekSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void checkApk(Context context) {
	}

	/**
	 * Only type1 equal to 1 does anything on confirm. The "" + prefixes turn a null argument into
	 * the text "null". The negative button's empty listener still closes the dialog, because
	 * AlertDialog buttons dismiss by default, and it leaves show unchanged.
	 */
	public static void Tips(final Context context, String tipTitle,
			String tipString, String yes, String no, final int type1,
			final Version version) {
		new AlertDialog.Builder(context, R.style.greedialog)
				.setCancelable(false).setTitle("" + tipTitle)
				.setMessage("" + tipString)
				.setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (type1) {
						case 1:
							String d_url = version.lastestVersionFileUrl;
							dialog.dismiss();
							if (checkSDCard(context)) {
								if (d_url != null && !d_url.trim().equals("")) {
									try {
										Intent updateIntent = new Intent(
												context,
												UpdateBarService.class);
										updateIntent
												.putExtra(
														"titleId",
														com.melvenix.lib.R.string.app_name);
										updateIntent.putExtra("address", d_url);
										updateIntent.putExtra("download", "yzj");
										context.startService(updateIntent);
										show.set(true);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}

							break;

						default:
							break;
						}

					}
				}).setNegativeButton("" + no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * check calls these on its HTTP callback path, and checkUpdate's own implementation acts only
	 * in hasNewVerison.
	 */
	public interface CheckNewVersionListener {
		public void noNewVersion();

		public void hasNewVerison(Version version, Version myVersion);

		public void onFail();
	}
}
