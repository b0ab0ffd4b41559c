/*
 * Applies the screen-saver part of a policy: an empty list turns the screen saver off, and
 * otherwise it is turned on. For each item whose iscreensaver is "1", the file at strurl is
 * downloaded into the screensaver folder under the external cache. When the download succeeds, the
 * material name is saved under its carousel value. Downloads run through callbacks, so check()
 * returns before they finish.
 */
package com.lanretia.secure.policy.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.screensaver.util.ScreenSaverDataUtil;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.SecpolicyBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 屏保内容检查
 */
public class ScreenSaverTask {
	private static final String TAG = ScreenSaverTask.class.getSimpleName();
	private Context mContext;
	private List<SecpolicyBean.SecpolicylistEntity.ScreenSaverItemEntity> screenSaverItemEntityList;
	private PolicyCheckCallback callback;

	/**
	 * 设置回调
	 * 
	 * @param callback
	 */
	public void setCallback(PolicyCheckCallback callback) {
		this.callback = callback;
	}

	public ScreenSaverTask(Context context,
			List<SecpolicyBean.SecpolicylistEntity.ScreenSaverItemEntity> screenSaverItemEntityList) {
		this.mContext = context;
		this.screenSaverItemEntityList = screenSaverItemEntityList;
	}

	/**
	 * 屏保检测任务调度
	 */
	public void check() {
		// 安全策略返回集合为空
		if (screenSaverItemEntityList == null
				|| screenSaverItemEntityList.isEmpty()) {
			DebugLogger.log(TAG, "屏保配置内容为空:");
			// 未配置内容直接关闭屏保
			ScreenSaverDataUtil.enableScreenSaver(mContext, false);
			// A null or empty list disables the screen saver and starts no downloads.
			return;
		}
		// 设置需要启用屏保
		ScreenSaverDataUtil.enableScreenSaver(mContext, true);

		for (SecpolicyBean.SecpolicylistEntity.ScreenSaverItemEntity item : screenSaverItemEntityList) {
			if (item == null) {
				continue;
			}
			// 开启屏保
			if ("1".equals(item.iscreensaver)) {
				String videourl = item.strurl;
				// 开始下载
				final String strMaterialName = item.strmaterialname;
				final String strPriority = item.icarousel;
				// 下载完成以后 修改设置的数值
				String username = EMMInternalUtil.getUsername(mContext);
				String token = EMMInternalUtil.getToken(mContext);
				String screenSaverDir = mContext.getExternalCacheDir()
						.getAbsolutePath() + "/screensaver/";
				String destpath = screenSaverDir + item.strmaterialname;
				// The material name comes from the policy data. A name such as "../x" resolves
				// outside the folder and that item is skipped. An empty name resolves to the
				// folder itself and is skipped as well.
				if (!isInsideFolder(new File(screenSaverDir), new File(destpath))) {
					DebugLogger.log(TAG, "屏保文件名无效:" + item.strmaterialname);
					continue;
				}
				EMMHttpsUtil.downloadFileToPath(mContext, videourl, username,
						token, destpath, new DownloadCallback() {

							@Override
							public void onLoading(long total, long current) {

							}

							@Override
							public void onSuccess(String data) {
								// The name is saved only after a successful download, so a failed
								// item never becomes selectable.
								DebugLogger.log("downloadVideoFile",
										"下载的文件路径 data:" + data + ",strPriority:"
												+ strPriority
												+ ",strMaterialName:"
												+ strMaterialName);
								// 保存下载的视频名
								ScreenSaverDataUtil.saveScrennSaverName(
										mContext, strPriority, strMaterialName);

							}

							@Override
							@SuppressLint("NewApi")
							public void onStart() {

								DebugLogger.log("downloadVideoFile", "start videourl:"
										+ videourl);
							}

							@Override
							public void onError(int errorNo) {
								DebugLogger.log("downloadVideoFile",
										"onError 下载的文件出错:" + errorNo);

							}
						});
			}
		}

	}

	/**
	 * The separator appended to the canonical folder path stops a sibling such as
	 * "/cache/screensaver2/a" from matching "/cache/screensaver". For example,
	 * "/cache/screensaver/../a" resolves to "/cache/a" and fails the check. If canonicalization
	 * throws, the path is treated as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
