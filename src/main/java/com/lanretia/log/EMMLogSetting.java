/*
 * Process-wide static settings. LoggerWriter reads the level threshold and the logcat switch on
 * every write. EMMWriteLogNative.initEmmLogSet reads the path, project name, file size, duration
 * and total and passes them to the native initLogSet.
 */
package com.lanretia.log;

public class EMMLogSetting {

	/**
	 * The default of DEBUG (1) is the lowest number, so every level is written until this is
	 * raised.
	 */
	private static int logLevel = EMMLogLevel.DEBUG;
	private static boolean showLogcat = false;
	/**
	 * When this is null or empty, initEmmLogSet falls back to the external storage root plus the
	 * package name.
	 */
	private static String mLogPath;
	private static String mProjectName;
	/**
	 * This value and the two after it keep their zero defaults unless set, and are handed to
	 * initLogSet unchanged.
	 */
	private static float mFileSize = 0;
	private static float mDuration = 0;
	private static int mTotal = 0;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void setShowLogcat(boolean isShow) {
		showLogcat = isShow;
	}

	public static boolean isShowLogcat() {
		return showLogcat;
	}

	public static String getmLogPath() {
		return mLogPath;
	}

	public static void setmLogPath(String mLogPath) {
		EMMLogSetting.mLogPath = mLogPath;
	}

	public static String getmProjectName() {
		return mProjectName;
	}

	public static void setmProjectName(String mProjectName) {
		EMMLogSetting.mProjectName = mProjectName;
	}

	public static float getmFileSize() {
		return mFileSize;
	}
	public static void setmFileSize(float mFileSize) {
		EMMLogSetting.mFileSize = mFileSize;
	}

	public static float getmDuration() {
		return mDuration;
	}

	public static void setmDuration(float mDuration) {
		EMMLogSetting.mDuration = mDuration;
	}

	public static int getmTotal() {
		return mTotal;
	}

	public static void setmTotal(int mTotal) {
		EMMLogSetting.mTotal = mTotal;
	}
}
