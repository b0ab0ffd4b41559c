package com.lanretia.secure.policy.scan;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Callbacks that VirusManage delivers through its Handler, so they run on the thread whose Looper
 * that Handler was bound to. In scanningHandler exactly one of safeSoftware and virusSoftware is
 * non-null. stopScanHandler and pauseScanHandler receive null lists because VirusManage sends them
 * an empty map.
 */
public interface VirusHandler {
	/**
	 * 执行病毒扫描前的处理事件
	 * @param installedSoftware 当前设备已安装的应用列表
	 * @param context
	 */
	abstract void beforeScanHandler(List<PackageInfo> installedSoftware, Context context);
	/**
	 * 扫描中的处理事件
	 * @param maxSoftware 最大的应用数量
	 * @param currentSoftware 当前扫描的第几个应用
	 * @param safeSoftware 安全的应用
	 * @param virusSoftware病毒应用
	 * @param context
	 */
	abstract void scanningHandler(int maxSoftware,int currentSoftware , PackageInfo safeSoftware, PackageInfo virusSoftware , Context context);
	/**
	 * 执行完病毒扫描之后的处理事件
	 * @param safeSoftware 当前设备已安装的应用列表中，安全的应用
	 * @param virusSoftware当前设备已安装的应用列表中，病毒的应用
	 * @param context
	 */
	abstract void afterScanHandler(List<PackageInfo> safeSoftware,List<PackageInfo> virusSoftware, Context context);
	/**
	 * 处理当前存在的病毒应用
	 * @param safeSoftware 安全的应用
	 * @param virusSoftware病毒应用
	 * @param context
	 */
	abstract void processVirusSoftwareHandler(List<PackageInfo> safeSoftware,List<PackageInfo> virusSoftware, Context context);
	/**
	 * 当网络超时时的处理事件
	 * @param context
	 */
	abstract void timeoutHandler(Context context);
	/**
	 * 更新病毒扫描库之后的处理事件
	 * @param virusSoftware 病毒应用
	 */
	abstract void afterUpdateRepositoryHandler(Context context, List<PackageInfo> virusSoftware);
	/**
	 * 当网络中断时的处理事件
	 * @param context
	 */
	abstract void networkInterruptionHandler(Context context);
	/**
	 * 扫描停止时的处理事件
	 * @param context
	 */
	abstract void stopScanHandler(List<PackageInfo> safeSoftware,List<PackageInfo> virusSoftware, Context context);
	/**
	 * 扫描暂停时的处理事件
	 * @param context
	 */
	abstract void pauseScanHandler(List<PackageInfo> safeSoftware,List<PackageInfo> virusSoftware, Context context);
	/**
	 * 扫描继续时的处理事件
	 * @param context
	 */
	abstract void continueScanHandler(Context context);
}
