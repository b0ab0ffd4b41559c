/*
 * Applies screenshot and copy-paste policy to every activity of the app. Each activity start sets
 * or clears FLAG_SECURE according to policy and draws a watermark. A static counter goes up on
 * resume and down on pause, and shows whether any activity is resumed. The constructor registers a
 * clipboard listener. That listener and onActivityPaused both overwrite the clipboard with a fixed
 * notice while copying is forbidden.
 */
package com.lanretia.thirdparty.callback;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.watermark.thirdpart.EMMWatermarkTools;

public class EMMActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	
	private static final String TAG = "EMMActivityCallbacks";
	
	/**
	 * Set after the listener overwrites the clip, so the change caused by that overwrite resets
	 * the flag instead of overwriting again.
	 */
	private static boolean isClipboardReplace = false; //剪切板操作锁，防止清空剪切，重置剪切板再次触发剪切板变化
	
	/**
	 * Resumes minus pauses: resuming A gives 1, and pausing A gives 0.
	 */
	private static int activtyStackCount = 0;//用户判断退出程序，清空剪切板。
	
	private ClipboardManager clipboard = null;
	
	
	public EMMActivityLifecycleCallbacks(Context context){
		checkClipboardManager(context);
	}

	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		DebugLogger.log(EMMLogLevel.ERROR,TAG, "onActivityCreated :" + activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		DebugLogger.log(EMMLogLevel.ERROR,TAG, "onActivityStarted :" + activity);
		
		if(EMMPolicyDataUtil.isDisableScreenShot(activity)){
		    DebugLogger.log(EMMLogLevel.ERROR,TAG, "onActivityStarted isDisableScreenShot ture");
			activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		} else { //非禁屏的页面，清除禁截屏标识
			// Clearing it on every start keeps the flag in step with the current policy.
			activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		//创建水印
		EMMWatermarkTools.createWaterMark(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		activtyStackCount++;
		DebugLogger.log(EMMLogLevel.INFO,TAG, "onActivityResumed:" + activity + ",activtyStackCount:" + activtyStackCount);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		activtyStackCount--;
		// Runs only when the count has just dropped to 0, so no activity is resumed at this
		// moment.
		if(EMMPolicyDataUtil.isDisableCopyPaste(activity) && 0 == activtyStackCount){
			if (clipboard != null) {
				ClipData clipData = ClipData.newPlainText(null, "禁止复制粘贴数据！");
				clipboard.setPrimaryClip(clipData);
				DebugLogger.log(EMMLogLevel.INFO, TAG, "onActivityPaused:" + activity+ ", disable copy");
			}
		}
		
		DebugLogger.log(EMMLogLevel.INFO, TAG, "onActivityPaused:" + activity + ",activtyStackCount:" + activtyStackCount);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		DebugLogger.log(EMMLogLevel.INFO, TAG,"onActivityStopped:" + activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		DebugLogger.log(EMMLogLevel.ERROR,TAG, "onActivitySaveInstanceState :" + activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		DebugLogger.log(EMMLogLevel.INFO,TAG, "onActivityDestroyed:" + activity);
	}

	/**
	 * 监听剪切板
	 * 
	 * @param context
	 */
	public void checkClipboardManager(final Context context) {
		// Kept in the field so onActivityPaused can overwrite the clip too; the listener keeps the
		// context for its policy check.
		clipboard = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
		clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
			@Override
			public void onPrimaryClipChanged() {
				if (EMMPolicyDataUtil.isDisableCopyPaste(context)) {
					// Example: the user copies while one activity is resumed; the flag is false
					// and the count is 1, so the clip is overwritten and the flag set. The
					// overwrite fires this listener again, the flag is now true, and it is only
					// reset to false.
					if (!isClipboardReplace && activtyStackCount > 0) { // 防止重复抛实践和退出程序仍剪切数据
						ClipData clipData = ClipData.newPlainText(null, "禁止复制粘贴数据！");
						clipboard.setPrimaryClip(clipData);
						isClipboardReplace = true;
					} else {
						// Also reached when the count is 0, as after the overwrite in
						// onActivityPaused.
						isClipboardReplace = false;
					}
					
					DebugLogger.log(EMMLogLevel.WARNING, TAG,"isClipboardReplace :" + isClipboardReplace);
				}
			}
		});
	}
	
}
