/*
 * Handles each log call in two steps. First it can echo the message to logcat at once on the
 * caller's thread. Then, if the level meets EMMLogSetting's threshold, it records the pid, tid and
 * time and queues a WriterThread on one shared single-thread executor, so file writes run off the
 * caller's thread in the order they were submitted.
 */
package com.lanretia.log.util;

import android.util.Log;

import com.lanretia.log.EMMLogLevel;
import com.lanretia.log.EMMLogSetting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoggerWriter {
	
	 /**
	  * WriterThread is run as a Runnable on this one worker thread, not started as a thread of its
	  * own.
	  */
	 private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	
	
	public static boolean write(int mypriority, String title, String msg, Throwable ex) {
		
		if (EMMLogSetting.isShowLogcat()) {
			printLogCat(mypriority, title, msg, ex);
		}

		// A lower number is dropped: with the threshold at INFO (2), DEBUG (1) returns false and
		// WARNING (3) is queued. The logcat echo happens before this check, so dropped messages
		// still appear there.
		if (EMMLogSetting.getLogLevel() > mypriority) {
			return false;
		} else {
			// These values are captured on the caller's thread because the worker would report its
			// own tid and a later time.
			int myprocessid = android.os.Process.myPid();
			int mythreadid = android.os.Process.myTid();
			long printlogtime = System.currentTimeMillis();

			singleThreadExecutor.execute(new WriterThread(myprocessid, mythreadid, printlogtime, mypriority, title, msg, ex));
			return true;
		}

	}
	
	public static boolean write(int mypriority, String title, String msg,boolean isShowlogcat, Throwable ex){
		
		if (isShowlogcat) {
			printLogCat(mypriority, title, msg, ex);
		}
		
		if (EMMLogSetting.getLogLevel() > mypriority) {
			return false;
		} else {
			int myprocessid = android.os.Process.myPid();
			int mythreadid = android.os.Process.myTid();
			long printlogtime = System.currentTimeMillis();

			singleThreadExecutor.execute(new WriterThread(myprocessid, mythreadid, printlogtime, mypriority, title, msg, ex));
			return true;
		}
		
	}

	private static void printLogCat(int mypriority, String title, String msg, Throwable ex) {
		// If either is null, only a fixed warning is printed; DebugLogger's exception-only calls
		// pass a null msg, so their stack traces never reach logcat.
		if (msg == null || title == null) {
			Log.w("LoggerWriter", "title is null,msg is null");
		} else {
			switch (mypriority) {
			case EMMLogLevel.DEBUG:
				if (ex == null) {
					Log.d(title, msg);
				} else {
					Log.d(title, msg, ex);
				}
				break;
			case EMMLogLevel.INFO:
				if (ex == null) {
					Log.i(title, msg);
				} else {
					Log.i(title, msg, ex);
				}
				break;
			case EMMLogLevel.ERROR:
				if (ex == null) {
					Log.e(title, msg);
				} else {
					Log.e(title, msg, ex);
				}
				break;
			// WARNING and every other value, including EMERG through NOTICE, go to Log.w.
			default:
				if (ex == null) {
					Log.w(title, msg);
				} else {
					Log.w(title, msg, ex);
				}
			}
		}

	}

}
