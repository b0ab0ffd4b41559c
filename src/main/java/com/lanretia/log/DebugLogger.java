/*
 * Static entry point that forwards log calls to LoggerWriter and uses INFO when no level is given.
 * It also zips or deletes the folders named by EMMLogContants. Those paths are read at call time,
 * so they are empty strings until EMMLogContants.init or initShowLog has run.
 */
package com.lanretia.log;

import com.lanretia.log.util.EMMLogContants;
import com.lanretia.log.util.EMMLogZip;
import com.lanretia.log.util.LoggerWriter;

import java.io.File;

public class DebugLogger {
	public static void log(int mypriority, String title, String msg) {
		LoggerWriter.write(mypriority, title, msg, null);
	}

	/**
	 * The isShowlogcat argument decides the logcat echo for this call only, in place of
	 * EMMLogSetting.isShowLogcat.
	 */
	public static void log(int mypriority, String title, String msg, boolean isShowlogcat) {
		LoggerWriter.write(mypriority, title, msg, isShowlogcat,null);
	}

	public static void log(int mypriority, String title, Throwable ex) {
		LoggerWriter.write(mypriority, title, null, ex);
	}

	public static void log(int mypriority, String title, String msg, Throwable ex) {
		LoggerWriter.write(mypriority, title, msg, ex);
	}

	public static void log(String title, String msg, Throwable ex) {

		LoggerWriter.write(EMMLogLevel.INFO, title, msg, ex);

	}

	public static void log(String title, Throwable ex) {
		LoggerWriter.write(EMMLogLevel.INFO, title, null, ex);
	}

	public static void log(String title, String msg) {
		LoggerWriter.write(EMMLogLevel.INFO, title, msg, null);
	}

	/**
	 * 打包自己本地日志
	 */
	public static String zipLog(String uploadNameWithID) {
		String zipName = null;
		try {
			// The result is the full zip path under ZIP_OUTPUT_PATH, or null if zipping throws;
			// the failure is then logged at ERROR through this class.
			zipName = EMMLogContants.ZIP_OUTPUT_PATH + uploadNameWithID;
			EMMLogZip.ZipFolder(EMMLogContants.PATH_LOG_DEBUG, zipName);
		} catch (Exception e) {
			log(EMMLogLevel.ERROR, DebugLogger.class.getSimpleName(), "uploadLog has a error", e);
			zipName = null;
		}
		return zipName;
	}

	/**
	 * 打包EMM 日志
	 */
	public static String zipEMMLog(String uploadNameWithID) {
		String zipName = null;
		try {
			zipName = EMMLogContants.ZIP_OUTPUT_PATH + uploadNameWithID;
			// PATH_LOG_EMM is the parent folder of PATH_LOG_DEBUG, so it names a wider folder than
			// zipLog does.
			EMMLogZip.ZipFolder(EMMLogContants.PATH_LOG_EMM, zipName);
		} catch (Exception e) {
			log(EMMLogLevel.ERROR, DebugLogger.class.getSimpleName(), "uploadLog has a error", e);
			zipName = null;
		}
		return zipName;
	}

	public static void deleteAll() {
		File dir = new File(EMMLogContants.PATH_LOG_DEBUG);
		EMMLogZip.delete(dir);
	}

	public static String zipRecordingFile(String folderPath, String zipPathName) {

		try {
			EMMLogZip.ZipFolder(folderPath, zipPathName);
		} catch (Exception e) {
			// Unlike the two methods above, a failure here goes only to the stack trace and not to
			// the log files; null is still returned.
			e.printStackTrace();
			zipPathName = null;
		}

		return zipPathName;
	}
}
