/*
 * Task that appends one entry to a per-day file named yyyy-MM-dd.log under
 * EMMLogContants.PATH_LOG_DEBUG. Each line holds the timestamp, pid, tid, a level label, and the
 * title and msg if present. If ex is set, its stack trace and then each cause's trace follow on
 * the next lines. The folder and file are created when missing, and the file is opened in append
 * mode as UTF-8 for every entry. Errors only go to logcat, and the entry is lost.
 */
package com.lanretia.log.util;

import android.util.Log;

import com.lanretia.log.EMMLogLevel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WriterThread extends Thread {

	private int myprocessid;

	private int mythreadid;

	private long printlogtime;

	private int level;

	private String title;

	private String msg;

	private Throwable ex;

	/**
	 * Each task gets its own formatters, so no SimpleDateFormat is shared between threads; the
	 * default time zone decides which day's file an entry goes to.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	private DateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	public WriterThread(int myprocessid, int mythreadid, long printlogtime, int level, String title, String msg, Throwable ex) {
		super();
		this.myprocessid = myprocessid;
		this.mythreadid = mythreadid;
		this.printlogtime = printlogtime;
		this.level = level;
		this.title = title;
		this.msg = msg;
		this.ex = ex;
	}

	@Override
	public void run() {
		StringBuffer sb = new StringBuffer();

		// Each part starts with a space after the level label, giving for example "level:info
		// title:Tag msg:hello".
		if (title != null) {
			sb.append(" title:").append(title);
		}

		if (msg != null) {
			sb.append(" msg:").append(msg);
		}

		if (ex != null) {
			sb.append("\n");
			StringWriter stringWriter = null;
			PrintWriter printWriter = null;
			String result = "";
			try {
				stringWriter = new StringWriter();
				printWriter = new PrintWriter(stringWriter);
				ex.printStackTrace(printWriter);
				// printStackTrace already prints the "Caused by" chain, so this loop adds each
				// cause's full trace again after it.
				Throwable cause = ex.getCause();
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				result = stringWriter.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					stringWriter.close();
					printWriter.close();
				} catch (Exception e) {
				}
			}
			sb.append(result);
		}

		// The time comes from when the entry was queued, so an entry queued at 23:59:59.999 goes
		// to that day's file even if it is written after midnight.
		Date date = new Date(printlogtime);
		String day = formatter.format(date);
		String dayTime = formatterTime.format(date);

		String logFileName = new StringBuilder().append(day).append(".log").toString();

		FileOutputStream outputStream = null;
		Writer writer = null;
		try {
			File dir = new File(EMMLogContants.PATH_LOG_DEBUG);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File logfile = new File(new StringBuilder().append(EMMLogContants.PATH_LOG_DEBUG).append(logFileName).toString());
			if (!logfile.exists()) {
				logfile.createNewFile();
			}
			// Passing true appends; without it, each entry would replace the whole day's file.
			outputStream = new FileOutputStream(logfile, true);
			writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
			writer.write(dayTime + " ");
			writer.write(myprocessid + " ");
			writer.write(mythreadid + " ");
			writer.write(getLogLevel(level));
			writer.write(sb.toString());
			writer.write("\n");
			writer.flush();
		} catch (Exception e) {
			// Any failure, from creating the folder to writing, is caught here, and the entry is
			// not retried.
			Log.e("WriterThread", "log file:" + EMMLogContants.PATH_LOG_DEBUG + " is not exits,e:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Only the four basic levels get a name; EMERG, ALERT, CRIT and NOTICE produce just "level:"
	 * with nothing after it.
	 */
	private static String getLogLevel(int level) {
		StringBuilder msg = new StringBuilder("level:");
		switch (level) {
		case EMMLogLevel.DEBUG:
			msg.append("debug");
			break;
		case EMMLogLevel.ERROR:
			msg.append("error");
			break;
		case EMMLogLevel.INFO:
			msg.append("info");
			break;
		case EMMLogLevel.WARNING:
			msg.append("warning");
			break;
		}
		return msg.toString();
	}
}
