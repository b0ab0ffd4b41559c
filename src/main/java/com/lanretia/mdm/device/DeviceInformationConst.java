package com.lanretia.mdm.device;

/**
 * Key names for device information; toString gives the key, not the constant name.
 */
enum DeviceInformationConst{
	//设备唯一码
	DeviceID("deviceid"), 
	//设备名称
	DeviceName("strdevname"),
	//设备型号
	DeviceModel("DeviceModel"),
	//设备类型
	DeviceType("iDeviceType"),
	//品牌名
	BrandName("strBrand"),
	//设备操作系统名称
	OSName("strosname"),
	//内存信息
	MemoryInfo("MemoryInfo"),
	//SD卡信息
	SDCardInfo("SDCardMemory"),
	//CPU信息
	CPUInfo("CpuInfo"),
	//系统信息
	SystemInfo("SystemInfo"),
	//Wifi MAC地址
	WifiMacAddress("WifiMac"),
	//Wifi IP地址
	WifiIPAddress("WifiDevIP"),
	//蓝牙MAC地址
	BluetoothMacAddress("BlueMAC"),
	//开机运行时间
	SystemElapsedRealtime("DeviceRunTimes"),
	//是否越狱
	SystemIsRooted("iRoot"),
	//当前用户的电话号码,拨号号码
	TelephoneNumber("PhoneNumber"),
	//当前设备屏幕参数
	ScreenDisplayMetrics("DisplayInfo");

	/**
	 * Each constant's key is set in the constructor, so this default is never what toString
	 * returns.
	 */
	private String value = "";

	DeviceInformationConst(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
