/*
 * These are integer levels. LoggerWriter writes a message only when its number is at least the
 * configured level.
 */
package com.lanretia.log;

/**
 * 本地日志级别
 */
public class EMMLogLevel {
	public static final int DEBUG = 1;
	public static final int ERROR = 4;
	public static final int INFO = 2;
	public static final int WARNING = 3;

	public static final int EMERG = 5;
	public static final int ALERT = 6;
	public static final int CRIT = 7;

	public static final int NOTICE = 8;
}
