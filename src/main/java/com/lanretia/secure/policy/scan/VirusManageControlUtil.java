package com.lanretia.secure.policy.scan;

import android.content.Context;

/**
 * 用于判断是否有病毒执行体的类
 * 创建两套病毒库，一套本地病毒库，一套远程的病毒库，可以通过网络获取最新病毒库
 */
public class VirusManageControlUtil {

    /**
     * Single shared instance. initVirusManage must run before any other method here, or the calls
     * hit a null reference.
     */
    private static VirusManage virusManage;

    public static void initVirusManage(Context context,VirusHandler handler){
    	// Calling init again replaces the instance. Threads already started keep using the old
    	// one.
    	virusManage=new VirusManage(context,handler);
    }
	/**
	 * 更新病毒扫描库，可以检测出某些变种的新增病毒
	 */
	public static void updateVirusRepository(){
		virusManage.updateVirusRepository();
	}
	/**
	 * 执行病毒扫描
	 * 1.获取设备已安装的应用列表
	 * 2.将应用列表依次与服务端的病毒库进行比较
	 */
	public static void scanInstalledSoftware() {
		virusManage.scanInstalledSoftware();
	}
	/**
	 * 将扫描结果交给处理事件，处理扫描出的病毒应用
	 */
	public static void processVirusSoftware(){
		virusManage.processVirusSoftware();
	}
	/**
	 * 停止正在执行中的病毒扫描
	 */
	public static void stopScanInstalledSoftware(){
		virusManage.stopScanInstalledSoftware();
	}
	/**
	 * 暂停正在执行中的病毒扫描
	 */
	public static void pauseScanInstalledSoftware(){
		virusManage.pauseScanInstalledSoftware();
	}
	/**
	 * 继续未完成的病毒扫描
	 */
	public static void continueScanInstalledSoftware(){
		virusManage.continueScanInstalledSoftware();
	}
}
