/*
 * Bridge to the native emmlog library. initEmmLogSet resolves the save path and app name from
 * EMMLogSetting, falling back to the package name, then calls initLogSet. onEmmWriteLog maps an
 * EMMLogLevel int to the enum the native writer takes and joins title and content with a single
 * space.
 */
package com.lanretia.log.jni;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanretia.log.EMMLogLevel;
import com.lanretia.log.EMMLogSetting;

import java.io.File;

/**
 * 系统底层写日志的方法
 */
public class EMMWriteLogNative {
	static {
		// This runs once, when the class is first used; if the library cannot be found, it throws
		// UnsatisfiedLinkError.
		System.loadLibrary("emmlog");
	}

	public static native boolean initLogSet(String logSavePath, String appName, float fileSize, float maxLogDuration, int maxLogTotal);

	/**
	 * 将日志写到文件中
	 * 
	 * @param level
	 *            原生日志类型
	 * @param content
	 *            打印的日志内容
	 */
	public static native int emmWriteLog(EMMWriteLogLevel level, String content);

	/**
	 * 获取当前日志文件存储的路径
	 */
	public static native String getLogFilesPath();

	/**
	 * 利用底层的方式进行记录上层的日志
	 * 
	 * @param level
	 *            日志类型
	 * @param content
	 *            日志内容
	 */
	public static int onEmmWriteLog(int level, String content) {
		// Passing an empty title still adds the separator space, so content "x" is written as "
		// x".
		return onEmmWriteLog(level, "", content);
	}

	/**
	 * 利用底层的方式进行记录上层的日志
	 * 
	 * @param level
	 *            日志类型
	 * @param title
	 *            TAG
	 * @param content
	 *            日志内容
	 */
	public static int onEmmWriteLog(int level, String title, String content) {
		// Null or empty parts become empty strings, so the text "null" is never sent; if both are
		// null, a single space is written.
		return emmWriteLog(getEMMWriteLogLevel(level), (TextUtils.isEmpty(title) ? "" : title) + " " + (TextUtils.isEmpty(content) ? "" : content));
	}

	/**
	 * 根据日志级别获取底层写日志的级别
	 */
	private static EMMWriteLogLevel getEMMWriteLogLevel(int level) {
		// Any level outside 1 to 8 leaves this null, and null is what gets passed to emmWriteLog.
		EMMWriteLogLevel emmWriteLogLevel = null;
		switch (level) {
		case EMMLogLevel.DEBUG:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogFlagDebug;
			break;
		case EMMLogLevel.ERROR:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogFlagError;
			break;
		case EMMLogLevel.INFO:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogFlagInfo;
			break;
		case EMMLogLevel.WARNING:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogFlagWarning;
			break;
		case EMMLogLevel.EMERG:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogLevelEmerg;
			break;
		case EMMLogLevel.ALERT:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogLevelAlert;
			break;
		case EMMLogLevel.CRIT:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogLevelCrit;
			break;
		case EMMLogLevel.NOTICE:
			emmWriteLogLevel = EMMWriteLogLevel.EMMLogFlagNotice;
			break;
		}
		return emmWriteLogLevel;
	}

	public static boolean initEmmLogSet(Context context) {
		// The default path is the storage root plus the package name, not the Android/data
		// location that EMMLogContants uses.
		String emmLogPath = TextUtils.isEmpty(EMMLogSetting.getmLogPath()) ? Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName() : EMMLogSetting
				.getmLogPath();
		String emmProjectName = TextUtils.isEmpty(EMMLogSetting.getmProjectName()) ? context.getPackageName() : EMMLogSetting.getmProjectName();
		// split takes a regex, hence the escaped dot; only the last segment is kept, so
		// com.example.app becomes app.
		String[] projectNames = emmProjectName.split("\\.");
		emmProjectName = projectNames[projectNames.length - 1];
		float emmFileSize = EMMLogSetting.getmFileSize();
		float emmDuration = EMMLogSetting.getmDuration();
		int emmTotal = EMMLogSetting.getmTotal();
		return initLogSet(emmLogPath, emmProjectName, emmFileSize, emmDuration, emmTotal);
	}

	/**
	 * Each EMMLogLevel value maps to one of these constants in getEMMWriteLogLevel.
	 */
	public enum EMMWriteLogLevel {
		EMMLogLevelEmerg, EMMLogLevelAlert, EMMLogLevelCrit, EMMLogFlagError, EMMLogFlagWarning, EMMLogFlagNotice, EMMLogFlagInfo, EMMLogFlagDebug
	}
}
