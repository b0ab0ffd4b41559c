/*
 * Downloads a new app package, or another package chosen by the "download" extra, while showing
 * progress in a custom notification, then opens the result with the system installer.
 * onStartCommand reads the URL and name from the intent, posts a 0% progress notification and
 * starts the download. Progress callbacks update that same notification. On success, the progress
 * notification is cancelled and an install intent is launched, with a browser page as a fallback
 * when nothing can handle it. On failure, a failure notification is posted. Both paths stop the
 * service. All notifications share one id, so each replaces the previous one.
 */
package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.BusinessPacket;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class UpdateBarService extends Service {
	/**
	 * Shared by the progress, completion and failure notifications, so only one download
	 * notification is ever visible.
	 */
	private static final Integer OWNNOTIFICATION = 123;
	File file;
	private int titleId = 0;
	private String urlAddress = "";
	private String downloadName = "";
	private NotificationManager levelNotificationManager = null;
	private Notification levelNotification = null;
	private Intent updateIntent = null;
	int iCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int i;
		// A null intent carries no URL, so nothing is downloaded and only the default start result
		// is returned.
		if (intent == null) {
			i = super.onStartCommand(intent, flags, startId);
		} else {
			titleId = intent.getIntExtra("titleId", 0);
			urlAddress = intent.getStringExtra("address");
			downloadName = intent.getStringExtra("download");
			levelNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The name "wps" picks the WPS wording in the ticker, title and final messages; any
			// other name uses the app-update wording.
			if ("wps".equals(downloadName)) {
				levelNotification = new Notification(R.drawable.notif_icon, getString(R.string.downloading_wps_professional),
						System.currentTimeMillis());
			} else {
				levelNotification = new Notification(R.drawable.notif_icon, getString(R.string.downloading)
						+ getString(com.melvenix.lib.R.string.app_name) + getString(R.string.new_version), System.currentTimeMillis());
			}
			levelNotification.flags = Notification.FLAG_AUTO_CANCEL;

			// A RemoteViews layout is used so the progress bar and percentage text can be updated
			// in place by later notify calls.
			RemoteViews view = new RemoteViews(getPackageName(), R.layout.updata_notification);
			levelNotification.contentView = view;
			updateIntent = new Intent(this, HomeMainFragmentActivity.class);
			levelNotification.contentIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			levelNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, 0, false);
			if ("wps".equals(downloadName)) {
				levelNotification.contentView.setTextViewText(R.id.update_notification_title,
						getString(R.string.wait_downloading_wps));
			} else {
				levelNotification.contentView.setTextViewText(R.id.update_notification_title,
						getString(com.melvenix.lib.R.string.app_name) + " " + getString(R.string.new_version_updating));
			}
			levelNotification.contentView.setTextViewText(R.id.update_notification_progresstext, "0%");
			levelNotification.number += 1;
			levelNotificationManager.notify(OWNNOTIFICATION, levelNotification);

			// Starts the download asynchronously; completion and progress arrive through the
			// callbacks registered in download.
			download(urlAddress);
			i = super.onStartCommand(intent, flags, startId);
		}
		return i;

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	private void download(String url) {
		// The file name is the text after the last slash, e.g. "…/files/app-release.apk" gives
		// "app-release.apk"; with no slash the whole URL is used.
		final String filename = url.substring(url.lastIndexOf("/") + 1);
		String targetFilePath = createDownFile(filename);

		LogUtil.e("haha2==", "" + targetFilePath);
		final String targetFilePath1 = targetFilePath;
		final HttpClientKDOutSideDowmLoadPacket out_packet = BusinessPacket
				.downLoadOutSideFile(url, targetFilePath);
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(out_packet,
				MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDOutSideDowmLoadPacket>() {

					@Override
					public void onSuccess(int Id, HttpClientKDOutSideDowmLoadPacket packet) {
						// Creates an empty file if the path does not exist, so the FileProvider
						// and file URIs below always point at an existing file.
						File file1 = new File(targetFilePath1);
						if (!file1.exists()) {
							try {
								file1.createNewFile();
							} catch (IOException e) {
								ToastUtils.showMessage(MelvenixApplication.getContext(), getString(R.string.download_apk_wrong));
								e.printStackTrace();
							}
						}
						levelNotification.flags = Notification.FLAG_AUTO_CANCEL;
						if ("wps".equals(downloadName)) {
							levelNotification.contentView.setTextViewText(R.id.update_notification_title,
									getString(R.string.wps_professional_install));
						} else {
							levelNotification.contentView.setTextViewText(R.id.update_notification_title, getString(com.melvenix.lib.R.string.app_name) + ","
									+ getString(R.string.click_install));
						}

						levelNotification.contentView.setTextViewText(R.id.update_notification_progresstext,
								getString(R.string.downloaded));
						levelNotification.contentView.setViewVisibility(R.id.update_notification_progressbar, View.GONE);
						levelNotification.defaults = R.raw.calypso;

						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						//启动Intent
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// From Android N, file URIs cannot be passed to other apps, so a
							// content URI is built with authority package name plus
							// ".fileprovider" and read permission is granted. This authority has
							// to match the provider declared in the manifest.
							Uri apkUri = FileProvider.getUriForFile(
									getApplicationContext(),
									getApplicationContext().getPackageName()
											+ ".fileprovider", file1);
							LogUtil.e("haha==", getApplicationContext().getPackageName() + ".fileprovider");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
						} else {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(file1), "application/vnd.android.package-archive");
						}

						// The progress notification is cancelled before the installer opens, so
						// the completion text set above is not posted here.
						levelNotificationManager.cancel(OWNNOTIFICATION);
						// 没有可处理安装的应用时，改为打开浏览器下载页
						if (intent.resolveActivity(getPackageManager()) != null) {
							// resolveActivity returned a handler for the package MIME type;
							// otherwise the toast and browser fallback below are used.
							startActivity(intent);
						} else {
							Toast.makeText(UpdateBarService.this, "安装出现异常，" + "为你跳到浏览器下载页，" + "请重新下载最新版！", Toast.LENGTH_LONG).show();
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Uri content_url = Uri.parse("https://downloads.example/public/download");
							i.setData(content_url);
							startActivity(i);
						}
						stopService(updateIntent);
						stopSelf();
					}

					@Override
					public void onFail(int Id, HttpClientKDOutSideDowmLoadPacket packet, AbsException exception) {
						Intent intent = new Intent(UpdateBarService.this, HomeMainFragmentActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent contentIntent = PendingIntent.getActivity(UpdateBarService.this, 0, intent, 0);
						NotificationCompat.Builder failBuilder = new NotificationCompat.Builder(UpdateBarService.this);
						failBuilder.setLargeIcon(BitmapFactory.decodeResource(UpdateBarService.this.getResources(), R.drawable.notif_icon))
								.setSmallIcon(R.drawable.notif_icon, 100)
								.setContentIntent(contentIntent);
						// Only the names "yzj" and "wps" get a title and text; any other name
						// posts a failure notification without them.
						if ("yzj".equals(downloadName)) {
							failBuilder.setContentTitle(getString(com.melvenix.lib.R.string.app_name))
									.setContentText(getString(R.string.download_fail_try_again));
						} else if ("wps".equals(downloadName)) {
							failBuilder.setContentTitle(getString(R.string.wps_professional))
									.setContentText(getString(R.string.download_fail_try_again));
						}
						failBuilder.setDefaults(R.raw.calypso);
						levelNotificationManager.notify(OWNNOTIFICATION, failBuilder.build());
						stopService(updateIntent);
						stopSelf();
					}
				}, new GJHttpProgressListener() {
					// Remembers the last percentage posted, so notify runs at most once per whole
					// percent instead of on every chunk received.
					int percentResult = 0;

					@Override
					public void transferred(int id, Object actionListener, GJHttpBasePacket packet, long hasPass, long sum) {
						// Integer percentage of bytes received, e.g. 512000 of 2048000 gives 25;
						// multiplying before dividing keeps the result from truncating to 0.
						int p = (int) ((hasPass * 100) / sum);
						if (p != percentResult) {
							percentResult = p;
							levelNotification.contentView.setProgressBar(R.id.update_notification_progressbar, 100,
									percentResult, false);
							levelNotification.contentView.setTextViewText(R.id.update_notification_progresstext, percentResult
									+ "%");
							levelNotificationManager.notify(OWNNOTIFICATION, levelNotification);
						}
					}
				}, null);

	}

	// 准备下载目录，返回目标文件路径
	public String createDownFile(String fileName) {
		// Builds the path under a "download" folder in external storage, creating the folder if
		// needed. A path is returned only when CheckNewVersion.chekSDCardExist reports storage
		// present.
		String fileRealPath = "";
		if (CheckNewVersion.chekSDCardExist()) {
			File sdDir = new File(Environment.getExternalStorageDirectory()
					.getPath(), "download");
			if (!sdDir.exists() || !sdDir.isDirectory())
				sdDir.mkdirs();
			File file = new File(sdDir, fileName);
			fileRealPath = file.getAbsolutePath();
		}

		return fileRealPath;
	}

}
