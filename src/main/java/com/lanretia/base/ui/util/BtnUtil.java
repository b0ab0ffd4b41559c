/*
 * Static click-debounce checks: each method compares the current wall-clock time with its own last
 * accepted click time, using a 1.5 s or a 4 s window.
 */
package com.lanretia.base.ui.util;

public class BtnUtil {
	/**
	 * Epoch-millisecond stamps of the last accepted click, static, so every caller in the process
	 * shares one debounce state per method.
	 */
	private static long lastClickTime;
	private static long lastClickTimes;
	private static long nowClickTimes;
	private static long timeGaps;
	/**
	 * 判断1.5s内是否重复点击
	 *
	 * @return  true:距上次有效点击不足1.5S；false:正常情况
	 */
	public static boolean isFastDoubleClick() {
		boolean flag = true;
		long nowClickTime = System.currentTimeMillis();
		long timeGap = nowClickTime - lastClickTime;
		// Rejected clicks leave the stamp unchanged, so the window runs from the last accepted
		// click: last 1000, now 2200 gives gap 1200, which returns true. A gap of 0 or less is
		// accepted and restamped.
		if (0 < timeGap && timeGap < 1500) {
			return flag;
		}
		lastClickTime = nowClickTime;
		flag = false;
		return flag;
	}
	
	/**
	 * 判断4s内是否重复点击
	 * @return true:距上次有效点击不足4S；false:正常情况
     */
	public static boolean isFastDoubleClicks() {
		boolean flag = true;
		nowClickTimes = System.currentTimeMillis();
		timeGaps = nowClickTimes - lastClickTimes;
		if (0 < timeGaps && timeGaps < 4*1000) {
			return flag;
		}
		lastClickTimes = nowClickTimes;
		flag = false;
		return flag;
	}
}
