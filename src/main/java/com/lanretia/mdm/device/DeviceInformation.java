/*
 * Gathers hardware, OS, storage, CPU, network, battery and root-status facts about the Android
 * device and packs them into maps or JSON text for reporting. Three builders (getDeviceInfo,
 * getDeviceInfoJSONString, getDeviceInfoMap) assemble identity fields from the same small getters,
 * and getDeviceSystemInfoJSONString adds runtime figures such as CPU load, storage use, Wi-Fi
 * state and battery. A shared container named "mdm_device_information" holds the last saved root
 * flag and device name plus a first-upload flag. isChangeDeviceInformation and
 * getUpdateDeviceInfoMap compare current values against it, saveDeviceInformation writes it and
 * clearDeviceInformation resets it. getBatteryState reads the static context, so setContext must
 * run before it.
 */
package com.lanretia.mdm.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanretia.base.util.BaseInfoUtils;
import com.lanretia.base.util.RootDetectorTool;
import com.lanretia.config.constant.Constants;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.mdm.DeviceState;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreEditor;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class Description : 设备信息类
 */
@SuppressLint("NewApi")
public class DeviceInformation {

	/**
	 * Last battery level written by the receiver in getBatteryPower. It starts at 0 and is read
	 * after a fixed wait, so it can still hold the level from an earlier call.
	 */
	static int batteryPower = 0;
	/**
	 * Read only by getBatteryState. It stays null until setContext is called, and getBatteryState
	 * dereferences it without a check.
	 */
	private static Context context = null;

    /**
     * Starts a shell with "su", writes the command and then "exit", and buffers everything the
     * shell prints. It returns a stream over those captured bytes. If anything throws before the
     * output is buffered, it returns the es variable as it stands instead: null if the failure
     * came before es was created, otherwise es itself, which the finally block has already closed.
     */
    public static DataInputStream Terminal(String command){
		DataOutputStream os = null;
		DataInputStream es = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		byte[] output = null;
		try{
			// Without an su binary this throws, the catch logs it, and output stays null.
			Process process = Runtime.getRuntime().exec("su");
			outputStream = process.getOutputStream();
			os = new DataOutputStream(outputStream);
			inputStream = process.getInputStream();
			es = new DataInputStream(inputStream);
			String temp = command + "\n";
			os.writeBytes(temp);
			os.flush();
			// The trailing exit lets the shell terminate, so the read loop below reaches end of
			// stream (-1) instead of waiting forever for more input.
			os.writeBytes("exit\n");
			os.flush();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int read;
			// Copies stdout in 1024-byte chunks until end of stream. Only standard output is read;
			// the error stream is left alone.
			while ((read = es.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			output = buffer.toByteArray();
			// The wait comes after stdout is drained, because waiting first could stall if the
			// child filled the pipe.
			process.waitFor();
		}catch(Exception e){
			DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "Terminal", e);
		}finally{
			// Each stream is closed in its own try, so a failure closing one does not skip closing
			// the rest.
			try {
				if (es != null) {
					es.close();
				}
			} catch (Exception e) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "Terminal", e);
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "Terminal", e);
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "Terminal", e);
			}			
		}
		return output == null ? es : new DataInputStream(new ByteArrayInputStream(output));
	}
	/**
	 * Builds a map keyed by DeviceInformationConst names whose values have mixed types: strings,
	 * nested maps for memory, SD card, CPU and system info, the numeric device type, and the int
	 * root flag. A null context gives an empty map.
	 */
	protected static Map<String, Object> getDeviceInfo(Context context) {
		Map<String, Object> deviceInfoMap = new HashMap<String, Object>();		
		if (context != null) {
			deviceInfoMap.put(DeviceInformationConst.DeviceID.toString(), getDeviceID(context));
			deviceInfoMap.put(DeviceInformationConst.DeviceName.toString(), getDeviceName());
			deviceInfoMap.put(DeviceInformationConst.DeviceModel.toString(), getDeviceModel());
			deviceInfoMap.put(DeviceInformationConst.DeviceType.toString(), getDeviceType(context).getValue());
			deviceInfoMap.put(DeviceInformationConst.BrandName.toString(), getBrandName());
			deviceInfoMap.put(DeviceInformationConst.OSName.toString(), getOSName());
			deviceInfoMap.put(DeviceInformationConst.MemoryInfo.toString(), getMemoryInfo(context));
			deviceInfoMap.put(DeviceInformationConst.SDCardInfo.toString(), getSDCardInfo());
			deviceInfoMap.put(DeviceInformationConst.CPUInfo.toString(), getCPUInfo());
			deviceInfoMap.put(DeviceInformationConst.SystemInfo.toString(), getSystemInfo());
			deviceInfoMap.put(DeviceInformationConst.WifiMacAddress.toString(), getWifiMacAddress(context));
			deviceInfoMap.put(DeviceInformationConst.WifiIPAddress.toString(), getWifiIPAddress(context));
			deviceInfoMap.put(DeviceInformationConst.BluetoothMacAddress.toString(), getBluetoothMacAddress(context));
			deviceInfoMap.put(DeviceInformationConst.SystemElapsedRealtime.toString(), getSystemElapsedRealtime());
			deviceInfoMap.put(DeviceInformationConst.SystemIsRooted.toString(), isSystemRooted());
			deviceInfoMap.put(DeviceInformationConst.ScreenDisplayMetrics.toString(), getScreenDisplayMetrics(context));
		}
		return deviceInfoMap;
	}

	/**
	 * Serialises the identity payload to JSON text. An exception stops further keys from being
	 * added, but keys already put are kept, so the result can be partial. A null context gives
	 * "{}".
	 */
	protected static String getDeviceInfoJSONString(Context context, String currentUsername, int deviceVest) {
		JSONObject deviceInfoJSONString = new JSONObject();
		if (context != null) {
			try {
				deviceInfoJSONString.put(DeviceInformationJSONConst.CurrentUsername.toString(), currentUsername);
				deviceInfoJSONString.put(DeviceInformationJSONConst.DeviceVest.toString(), deviceVest);
				deviceInfoJSONString.put(DeviceInformationJSONConst.DeviceID.toString(), getDeviceID(context));
				deviceInfoJSONString.put(DeviceInformationJSONConst.DeviceName.toString(), getDeviceName());
				deviceInfoJSONString.put(DeviceInformationJSONConst.DeviceModel.toString(), getDeviceModel());
				deviceInfoJSONString.put(DeviceInformationJSONConst.DeviceType.toString(), getDeviceType(context).getValue());
				deviceInfoJSONString.put(DeviceInformationJSONConst.BrandName.toString(), getBrandName());
				deviceInfoJSONString.put(DeviceInformationJSONConst.OSName.toString(), getOSName());
				// OSVersion and KernelVersion each call getSystemInfo separately, and each call
				// re-reads /proc/version.
				deviceInfoJSONString.put(DeviceInformationJSONConst.OSVersion.toString(), getSystemInfo().get("OSVersion"));
				deviceInfoJSONString.put(DeviceInformationJSONConst.CPUName.toString(), getCPUInfo().get("cpuName"));
				deviceInfoJSONString.put(DeviceInformationJSONConst.KernelVersion.toString(), getSystemInfo().get("KernelVersion"));
				deviceInfoJSONString.put(DeviceInformationJSONConst.ScreenDisplayMetrics.toString(), getScreenDisplayMetrics(context));
				deviceInfoJSONString.put(DeviceInformationJSONConst.SystemIsRooted.toString(), isSystemRooted());

				// DeviceStatus is present only when the device is locked, with value 1. Otherwise
				// the key is absent rather than set to 0.
				if (MDMUtils.getDeviceState(context) == DeviceState.Lock) {
					deviceInfoJSONString.put(DeviceInformationJSONConst.DeviceStatus.toString(), 1);
				}

				deviceInfoJSONString.put(DeviceInformationJSONConst.WifiMacAddress.toString(), getWifiMacAddress(context));
				deviceInfoJSONString.put(DeviceInformationJSONConst.WifiMacAddress.toString(), getWifiMacAddress(context));
				deviceInfoJSONString.put(DeviceInformationJSONConst.BluetoothMacAddress.toString(), getBluetoothMacAddress(context));
				// Total storage is the data partition bytes plus the external storage total bytes,
				// sent as a string, for example 1000 + 500 gives "1500". When external storage is
				// not mounted, the SD lookup returns null and Long.valueOf throws. The catch then
				// ends the method with this key absent.
				deviceInfoJSONString.put(DeviceInformationJSONConst.MemoryTotalSize.toString(), (Long.valueOf(getROMTotalSize()) + Long.valueOf(getSDCardInfo().get("sdCardTotalSize"))) + "");

			} catch (Exception e) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "getDeviceInfoJSONString", e);
			}
		}
		return deviceInfoJSONString.toString();
	}

	/**
	 * Same fields as getDeviceInfoJSONString, but every value is a string, with IMEI and serial
	 * number added and DeviceVest fixed at "2".
	 */
	protected static Map<String, String> getDeviceInfoMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(DeviceInformationJSONConst.DeviceVest.toString(), "2");
		map.put(DeviceInformationJSONConst.DeviceID.toString(), getDeviceID(context));

		try {
			// The IMEI is read only when READ_PHONE_STATE is granted; otherwise Imei is stored as
			// "". If reading it throws, the Imei key is left out entirely.
			TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imeiSerial = "";
			if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
				imeiSerial = telephonemanage.getDeviceId();
			map.put(DeviceInformationJSONConst.Imei.toString(), imeiSerial);
		} catch (Exception e){
			e.printStackTrace();
		}


		map.put(DeviceInformationJSONConst.DeviceName.toString(), getDeviceName());
		map.put(DeviceInformationJSONConst.DeviceModel.toString(), getDeviceModel());
		// The device type travels as decimal text of its integer value, for example "1".
		map.put(DeviceInformationJSONConst.DeviceType.toString(), String.valueOf(getDeviceType(context).getValue().intValue()));
		map.put(DeviceInformationJSONConst.BrandName.toString(), getBrandName());
		map.put(DeviceInformationJSONConst.OSName.toString(), getOSName());
		// Fetched once here and reused for both OSVersion and KernelVersion. KernelVersion is null
		// if /proc/version could not be read.
		Map<String, String> sysInfo = getSystemInfo();
		map.put(DeviceInformationJSONConst.OSVersion.toString(), sysInfo.get("OSVersion"));
		map.put(DeviceInformationJSONConst.CPUName.toString(), getCPUInfo().get("cpuName"));
		map.put(DeviceInformationJSONConst.KernelVersion.toString(), sysInfo.get("KernelVersion"));
		map.put(DeviceInformationJSONConst.ScreenDisplayMetrics.toString(), getScreenDisplayMetrics(context));
		map.put(DeviceInformationJSONConst.SystemIsRooted.toString(), String.valueOf(isSystemRooted()));

		if (MDMUtils.getDeviceState(context) == DeviceState.Lock) {
			map.put(DeviceInformationJSONConst.DeviceStatus.toString(), "1");
		}

		map.put(DeviceInformationJSONConst.WifiMacAddress.toString(), getWifiMacAddress(context));
		// The serial number comes from the ro.serialno system property and is "" when the
		// reflective lookup fails.
		map.put(DeviceInformationJSONConst.SerialNumber.toString(), getSerialNumber());
		map.put(DeviceInformationJSONConst.WifiMacAddress.toString(), getWifiMacAddress(context));
		map.put(DeviceInformationJSONConst.BluetoothMacAddress.toString(), getBluetoothMacAddress(context));
		String sdCardTotalSize = getSDCardInfo().get("sdCardTotalSize");
		// Unlike the JSON builder, a missing SD total counts as 0 here, so an unmounted card gives
		// just the data partition size, for example "1000".
		map.put(DeviceInformationJSONConst.MemoryTotalSize.toString(), (Long.valueOf(getROMTotalSize()) + (sdCardTotalSize == null ? 0L : Long.valueOf(sdCardTotalSize))) + "");
		return map;
	}

	/**
	 * Returns only what changed since saveDeviceInformation last ran: the root flag if it differs,
	 * the device name if it differs, and DeviceStatus "1" when locked. The stored defaults are 0
	 * and "", so before any save a rooted device, or any non-empty name, counts as changed.
	 */
	protected static Map<String, String> getUpdateDeviceInfoMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		String curDeviceName = getDeviceName();
		int curIsRoot = isSystemRooted();
		try {
			SharedPreFile dataContainer = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
			if (dataContainer != null) {
				int localRoot = dataContainer.getInt("DeviceManagerDeviceRootKey", 0);
				String localDeviceName = dataContainer.getString("DeviceManagerDeviceNameKey", "");
				if (curIsRoot != localRoot) {
					// The root flag is checked again here instead of reusing curIsRoot, so the
					// value sent comes from a second detection.
					map.put(DeviceInformationJSONConst.SystemIsRooted.toString(), String.valueOf(isSystemRooted()));
					DebugLogger.log(Log.INFO, "getUpdateDeviceInfoMap",
							"curIsRoot=" + curIsRoot + " curDeviceName:" + curDeviceName + " localRoot:" + localRoot + " localDeviceName:" + localDeviceName);
				}
				if (!localDeviceName.equals(curDeviceName)) {
					map.put(DeviceInformationJSONConst.DeviceName.toString(), getDeviceName());
				}
				DebugLogger.log(Log.INFO, "getUpdateDeviceInfoMap",
						"curIsRoot=" + curIsRoot + " curDeviceName:" + curDeviceName + " localRoot:" + localRoot + " localDeviceName:" + localDeviceName);

			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, "DeviceInformation", e);
		}

		// The lock check sits outside the try, so DeviceStatus is still added when the container
		// lookup throws or returns null.
		if (MDMUtils.getDeviceState(context) == DeviceState.Lock) {
			map.put(DeviceInformationJSONConst.DeviceStatus.toString(), "1");
		}
		return map;
	}

	/**
	 * Builds the runtime snapshot JSON. The CPU total rate sleeps 360 ms and the battery read
	 * sleeps 1000 ms, and a top process also runs, so this blocks the calling thread for well over
	 * a second.
	 */
	protected static String getDeviceSystemInfoJSONString(Context context) {
		JSONObject deviceSystemInfoJSONString = new JSONObject();
		if (context != null) {
			try {
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.DeviceID.toString(), getDeviceID(context));
				// Asks for the five busiest processes. On Android 8.0 and later the parser can
				// keep one more than that (see below).
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.CPUUseRate.toString(), getCPUUseRateJSON(5));
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.CPUTotalUseRate.toString(), getCPUTotalUseRate());
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.MemoryTotalSize.toString(), getROMTotalSize());
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.MemoryUsedSize.toString(), getROMUsedSize());

				Map<String, String> wifiConnectionInfo = getWifiConnectionInfo(context);
				// Connection is "1" or "2". The signal level is a bucket from 0 to 4, or the
				// placeholder text when not connected.
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.WifiConnectionState.toString(), wifiConnectionInfo.get("connected"));
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.WifiSignalLevel.toString(), wifiConnectionInfo.get("signalLevel"));
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.WifiIPAddress.toString(), getWifiIPAddress(context));
				// Battery state uses the static context set by setContext, not the context
				// parameter.
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.BatteryState.toString(), getBatteryState());
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.BatteryPower.toString(), getBatteryPower(context));
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.IsGPSOpened.toString(), isGPSOpened(context));
				// Milliseconds since the Unix epoch at the moment the snapshot is built.
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.UpdateTime.toString(), new Date().getTime());

				Map<String, String> sdCardInfo = getSDCardInfo();
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.SDCardTotalSize.toString(), sdCardInfo.get("sdCardTotalSize"));
				deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.SDCardUsedSize.toString(), sdCardInfo.get("sdCardUsedSize"));
				// An IMEI failure is caught and printed here, so the key is just left out while
				// everything already put stays in the object.
				try {
					TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					String imeiSerial = "";
					if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
						imeiSerial = telephonemanage.getDeviceId();
					deviceSystemInfoJSONString.put(DeviceSystemInformationJSONConst.Imei.toString(), imeiSerial);
				} catch (Exception e){
					e.printStackTrace();
				}
			} catch (Exception e) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "getDeviceSystemInfoJSONString", e);
			}
		}
		return deviceSystemInfoJSONString.toString();
	}

	/**
	 * Reports the MD5 string of the raw ID from BaseInfoUtils, not the raw ID itself. The same raw
	 * ID always hashes to the same value.
	 */
	protected static String getDeviceID(Context context) {

		String md5deviceid = StringUtil.getMD5Str(BaseInfoUtils.getRealDeviceID(context));
		return md5deviceid;
	}

	/**
	 * Calls the hidden android.os.SystemProperties.get(String) by reflection for ro.serialno. The
	 * method is static, so the receiver passed to invoke is ignored. Any reflection failure leaves
	 * the result as "".
	 */
	public static String getSerialNumber() {
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}

	/**
	 * The result is a phone unless the build constant PHONE_TYPE equals "android_pad", in which
	 * case it is a pad. A null context gives DeviceTypeNone, which callers still call getValue on.
	 */
	protected static DeviceType getDeviceType(Context context) {
		DeviceType deviceType;
		if (context == null) {
			deviceType = DeviceType.DeviceTypeNone;
		} else {
			deviceType = DeviceType.DeviceTypePhone;
			if (Constants.EMMPhoneType.PHONE_TYPE.equals("android_pad")) {
				deviceType = DeviceType.DeviceTypePad;
			}
			DebugLogger.log(EMMLogLevel.INFO, DeviceInformation.class.getName(), "device type:" + deviceType);
		}
		return deviceType;
	}

	/**
	 * Uses the Bluetooth adapter's name as the device name. With no adapter it falls back to
	 * Build.MANUFACTURER, and with an empty name to "Android". This same value is stored and
	 * compared by the change-detection methods.
	 */
	protected static String getDeviceName() {
		BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
		if (myDevice == null) {
			return android.os.Build.MANUFACTURER;
		}
		String deviceName = myDevice.getName();
		if (TextUtils.isEmpty(deviceName)) {
			deviceName = "Android";
		}
		return deviceName;
	}

	protected static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	protected static String getBrandName() {
		return android.os.Build.BRAND;
	}

	protected static String getOSName() {
		return "Android";
	}

	/**
	 * Total RAM comes from the first line of /proc/meminfo, in kB, times 1024. For example
	 * "MemTotal: 3882312 kB" splits into [MemTotal:, 3882312, kB], giving 3975487488 bytes.
	 * Available RAM comes from ActivityManager, and used is total minus available. If the file
	 * read throws an IOException, total stays 0.
	 */
	protected static Map<String, String> getMemoryInfo(Context context) {

		Map<String, String> memoryInfoMap = new HashMap<String, String>();
		if (context != null) {
			long totalMemorySize = 0;
			String systemMemoryInfoFilePath = "/proc/meminfo";
			FileReader localFileReader = null;
			BufferedReader localBufferedReader = null;
			try {
				localFileReader = new FileReader(systemMemoryInfoFilePath);
				localBufferedReader = new BufferedReader(localFileReader, 8192);
				String lineBuffer = localBufferedReader.readLine();
				String[] lineArray = lineBuffer.split("\\s+");
				// Logs every token at verbose level, using the whole line as the tag.
				for (String num : lineArray) {
					DebugLogger.log(Log.VERBOSE, lineBuffer, num + "\t");
				}

				totalMemorySize = Long.valueOf(lineArray[1]) * 1024;
			} catch (IOException e) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "未获取到总内存", e);
			} finally {
				if (localBufferedReader != null) {
					try {
						localBufferedReader.close();
					} catch (IOException e) {
						DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getMemoryInfo", e);
					}
				}
				if (localFileReader != null) {
					try {
						localFileReader.close();
					} catch (IOException e) {
						DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getMemoryInfo", e);
					}
				}
			}
			// Stored as text, like every value in this map.
			memoryInfoMap.put("totalMemorySize", totalMemorySize + "");


			ActivityManager localActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
			localActivityManager.getMemoryInfo(localMemoryInfo);
			long availableMemorySize = localMemoryInfo.availMem;
			memoryInfoMap.put("availableMemory", availableMemorySize + "");
			memoryInfoMap.put("usedMemory", (totalMemorySize - availableMemorySize) + "");
		}
		return memoryInfoMap;
	}

	/**
	 * Data partition size is block size times block count, for example 4096 × 1,000,000 =
	 * 4,096,000,000 bytes. The long getters exist from JELLY_BEAN_MR2 onward; older releases use
	 * the int versions.
	 */
	protected static String getROMTotalSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long totalBlocks;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		} else {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		}
		return blockSize * totalBlocks + "";
	}

	/**
	 * Bytes available to apps on the data partition: block size times available blocks.
	 */
	protected static String getROMAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long availableBlocks;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return blockSize * availableBlocks + "";
	}

	/**
	 * Used bytes are (total blocks − available blocks) × block size, for example (1,000,000 −
	 * 250,000) × 4096 = 3,072,000,000.
	 */
	protected static String getROMUsedSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize;
		long totalBlocks;
		long availableBlocks;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
			availableBlocks = stat.getAvailableBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
			availableBlocks = stat.getAvailableBlocks();
		}
		return (totalBlocks - availableBlocks) * blockSize + "";
	}

	/**
	 * Fills the map only when primary external storage reports MEDIA_MOUNTED. Otherwise it returns
	 * an empty map, and callers' lookups give null.
	 */
	protected static Map<String, String> getSDCardInfo() {
		Map<String, String> sdCardMemoryMap = new HashMap<String, String>();
		String state = Environment.getExternalStorageState();
		long sdCardTotalSize;
		long sdCardAvailableSize;
		long sdCardUsedSize;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// SECONDARY_STORAGE holds a colon-separated path list, and only the first entry is
			// measured. For example "/storage/sdcard1:/storage/usb" gives "/storage/sdcard1". When
			// the variable is unset or empty, the primary external directory is used instead.
			String dir = System.getenv("SECONDARY_STORAGE");
			if (TextUtils.isEmpty(dir)) {
				dir = Environment.getExternalStorageDirectory().getPath();
			} else {
				dir = dir.split(":")[0];
			}
			StatFs sf = new StatFs(dir);
			long blockSize = 0;
			long blockCount = 0;
			long availCount = 0;
			if (sf != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					blockSize = sf.getBlockSizeLong();
					blockCount = sf.getBlockCountLong();
					availCount = sf.getAvailableBlocksLong();
				} else {
					blockSize = sf.getBlockSize();
					blockCount = sf.getBlockCount();
					availCount = sf.getAvailableBlocks();
				}
			}

			// Same block arithmetic as the ROM helpers, applied to the chosen external path.
			sdCardTotalSize = blockSize * blockCount;
			sdCardAvailableSize = blockSize * availCount;
			sdCardUsedSize = (blockCount - availCount) * blockSize;
			sdCardMemoryMap.put("sdCardTotalSize", sdCardTotalSize + "");
			sdCardMemoryMap.put("sdCardAvailableSize", sdCardAvailableSize + "");
			sdCardMemoryMap.put("sdCardUsedSize", sdCardUsedSize + "");
		}
		return sdCardMemoryMap;
	}

	/**
	 * Bundles name, core count as text, and max frequency text. Each value falls back on its own
	 * getter's failure value.
	 */
	protected static Map<String, String> getCPUInfo() {
		Map<String, String> cpuInfoMap = new HashMap<String, String>();
		cpuInfoMap.put("cpuName", getCPUName());
		cpuInfoMap.put("cpuCoreCount", getCPUCoreCount() + "");
		cpuInfoMap.put("cpuMaxFrequency", getCPUMaxFrequency());
		return cpuInfoMap;
	}

	/**
	 * Returns the text after the first colon and its following whitespace on the first line of
	 * /proc/cpuinfo, for example "Processor\t: AArch64 rev 4" gives "AArch64 rev 4". Any failure,
	 * such as a line without that separator, returns null.
	 */
	protected static String getCPUName() {
		String CPUNumStr = null;
		BufferedReader localBufferedReader = null;
		FileReader localFileReader = null;
		try {
			localFileReader = new FileReader("/proc/cpuinfo");
			localBufferedReader = new BufferedReader(localFileReader);
			CPUNumStr = localBufferedReader.readLine().split(":\\s+", 2)[1];
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUName has a error", e);
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (Exception e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUName 关闭流失败", e);
				}
			}
			if (localFileReader != null) {
				try {
					localFileReader.close();
				} catch (Exception e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUName 关闭流失败", e);
				}
			}
		}

		return CPUNumStr;
	}

	/**
	 * Counts entries under /sys/devices/system/cpu that CPUFilter accepts. It returns 1 if listing
	 * throws, for example when listFiles returns null. Only names with a single digit match, so at
	 * most ten cores are counted.
	 */
	protected static int getCPUCoreCount() {
		int coreNum = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CPUFilter());
			coreNum = files.length;
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUCoreCount has a error", e);
		}
		return coreNum;
	}

	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and returns the output trimmed. An exception gives
	 * "N/A". Only cpu0 is read, so other clusters' frequencies are not reported.
	 */
	protected static String getCPUMaxFrequency() {
		String result = "";
		ProcessBuilder cmd;
		InputStream in = null;
		try {
			String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			in = process.getInputStream();
			// Output is read in 24-byte chunks, and each chunk's bytes are appended as a string.
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUMaxFrequency has a error", e);
			result = "N/A";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUMaxFrequency in.close() has a error", e);
				}
			}
		}

		return result.trim();
	}

	/**
	 * Runs top once and parses it into {"all": overall user percent, "data": [{pid, icpuusedper,
	 * strprocessname}, ...]}. pidread turns on after the column header line, and every following
	 * line is treated as a process row.
	 */
	protected static JSONObject getCPUUseRateJSON(int top) {
		JSONObject jsonInfo = new JSONObject();
		JSONArray jsonInfoArray = new JSONArray();
		final char whitespace = ' ';
		InputStream in = null;
		BufferedReader br = null;
		try {
			String command = "top -n 1 -m " + top + " -s cpu";
			//添加android8.0版本top命令发生变化
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
				// On newer top the columns are PID, %CPU and CMDLINE, sorted by column 2. This
				// branch never sets the "all" key.
				command = "top -n 1 -o PID,%CPU,CMDLINE -s 2";
			}
			// Splitting on single spaces makes the argument list directly, with no shell involved.
			ProcessBuilder builder = new ProcessBuilder(command.split(" "));
			// 将标准错误流重定向到进程的标准输出流，这样会把进程的所有输出流都放到标准输出流中，这时getErrorStream方法返回null
			builder.redirectErrorStream(true);
			Process process = builder.start();
			in = process.getInputStream();
			br = new BufferedReader(new InputStreamReader(in));
			String line;
			int count = 0;
			boolean pidread = false;
			boolean alluseread = false;
			while ((line = br.readLine()) != null) {
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
					//兼容android8.0 以上版本
					if(pidread) {
						// A line is parsed unless it contains both ";" and "?". The replace
						// shortens top's own command line to "top". After a single-space split,
						// runs of spaces leave empty tokens, so the fields are taken from the
						// ends: pid first, %CPU second to last, command last.
						if(!line.contains(";") || !line.contains("?")) {
							line = line.replace(command, "top");
							String[] info = line.trim().split(whitespace + "");
							if (info != null && info.length > 2) {
								JSONObject pinfo = new JSONObject();
								pinfo.put("pid", info[0]);
								pinfo.put("icpuusedper", info[info.length-2] + "%");
								pinfo.put("strprocessname", info[info.length-1]);
								jsonInfoArray.put(pinfo);
								count += 1;
								// The loop stops once count exceeds top, so up to top + 1 rows are
								// kept; for example top = 5 keeps 6.
								if(count > top) {
									break;
								}
							}
						}
					}
					// The header is detected only after the row check, so the header line itself
					// is never stored as a row.
					if(line.trim().contains("PID[%CPU]CMDLINE")) {
						pidread = true;
					}
				} else {
					// The legacy summary line looks like "User 12%, System 5%, ...". Removing
					// "User " and "%" and splitting on commas gives "12" as "all". Only the first
					// such line is used.
					if (line.trim().startsWith("User") && !alluseread) {
						line = line.replace("User ", "").replace("%", "");
						String[] info = line.split(",");
						jsonInfo.put("all", info != null && info.length > 0 ? info[0] : "0");
						alluseread = true;
					}

					// Each row's %CPU is the first token containing "%". If no token has one,
					// icpuusedper is left out. The row count here is limited only by the command's
					// -m option.
					if (pidread) {
						String[] info = line.trim().split(whitespace + "");
						if (info != null && info.length > 0) {
							JSONObject pinfo = new JSONObject();
							for (String str : info) {
								if (str.indexOf("%") >= 0) {
									pinfo.put("icpuusedper", str);
									break;
								}
							}
							pinfo.put("pid", info[0]);
							pinfo.put("strprocessname", info[info.length - 1]);
							jsonInfoArray.put(pinfo);
						}
					}
					// Like the newer branch, the header check comes after row parsing, so the
					// header is not stored.
					if (line.trim().startsWith("PID")) {
						pidread = true;
					}
				}
			}
			// The wait comes after all output is read, so the process cannot block on a full pipe.
			process.waitFor();
			// "data" is set only on success, so after an exception the result may hold just "all"
			// or nothing.
			jsonInfo.put("data", jsonInfoArray);
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "读取cpu利用率失败（IO）", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUUseRateJSON 关闭流失败", e);
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUUseRateJSON 关闭流失败", e);
				}
			}
		}
		return jsonInfo;
	}

	/**
	 * Samples the aggregate "cpu" line of /proc/stat twice, 360 ms apart. That line starts with
	 * "cpu" followed by two spaces, so splitting on one space leaves toks[1] empty. toks[2] to
	 * toks[8] are then user, nice, system, idle, iowait, irq and softirq. Busy time is every field
	 * except idle. The rate is 100·Δbusy / (Δbusy + Δidle); for example Δbusy 30 and Δidle 90 give
	 * 25, returned as 25.0.
	 */
	protected static float getCPUTotalUseRate() {
		// 第一次采样CPU时间
		long idle1;
		long cpu1;

		// 第二次采样CPU时间
		long idle2;
		long cpu2;
		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");
			String load = reader.readLine();
			String[] toks = load.split(" ");
			idle1 = Long.parseLong(toks[5]);
			cpu1 =
					Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
							+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			try {
				// An interrupt is ignored, so sampling just continues with a shorter interval.
				Thread.sleep(360);
			} catch (Exception e) {
			}

			// Rewinds to re-read the file, because /proc/stat is regenerated on each read.
			reader.seek(0);
			load = reader.readLine();
			toks = load.split(" ");
			idle2 = Long.parseLong(toks[5]);
			cpu2 =
					Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
							+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
			// Integer division truncates before the cast. If no ticks passed, the zero denominator
			// throws ArithmeticException, and the catch falls through to return 0.
			return (int) (100 * (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)));
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUTotalUseRate has a error", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getCPUTotalUseRate 关闭流失败", e);
				}
			}
		}
		return 0;
	}

	/**
	 * KernelVersion is the third whitespace token of /proc/version, for example "Linux version
	 * 4.14.117-perf ..." gives "4.14.117-perf". On an IOException that key is absent, while the
	 * three Build fields below are always set.
	 */
	protected static Map<String, String> getSystemInfo() {
		Map<String, String> systemInfoMap = new HashMap<String, String>();
		String systemInfoFilePath = "/proc/version";
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		try {
			localFileReader = new FileReader(systemInfoFilePath);
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			String firstLine = localBufferedReader.readLine();
			String separator = "\\s+";
			String[] versionParts = firstLine.split(separator);
			systemInfoMap.put("KernelVersion", versionParts[2]);
		} catch (IOException localIOException) {

		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getSystemInfo 关闭流失败", e);
				}
			}
			if (localFileReader != null) {
				try {
					localFileReader.close();
				} catch (IOException e) {
					DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "getSystemInfo 关闭流失败", e);
				}
			}
		}
		systemInfoMap.put("model", Build.MODEL);
		// android版本
		systemInfoMap.put("SystemVersion", Build.DISPLAY);
		// android版本号
		systemInfoMap.put("OSVersion", Build.VERSION.RELEASE);
		return systemInfoMap;
	}

	/**
	 * Treats a null WifiInfo or null BSSID as disconnected. Otherwise it reports the RSSI bucketed
	 * into five levels (0 to 4), the SSID as returned, and the link speed with an "Mbps" suffix.
	 */
	protected static Map<String, String> getWifiConnectionInfo(Context context) {
		Map<String, String> wifiConnectionInfo = new HashMap<String, String>();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo == null || wifiInfo.getBSSID() == null) {
			wifiConnectionInfo.put("connected", "2");
			wifiConnectionInfo.put("signalLevel", "无");
			wifiConnectionInfo.put("ssid", "");
			wifiConnectionInfo.put("speed", "0Mbps");
		} else {
			wifiConnectionInfo.put("connected", "1");
			wifiConnectionInfo.put("signalLevel", WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5) + "");
			wifiConnectionInfo.put("ssid", wifiInfo.getSSID());
			wifiConnectionInfo.put("speed", wifiInfo.getLinkSpeed() + "Mbps");
		}
		return wifiConnectionInfo;
	}

	/**
	 * Before API 23 the MAC comes from WifiInfo; from API 23 on it comes from the network
	 * interface list through getMacAddr. A null context gives "".
	 */
	protected static String getWifiMacAddress(Context context) {
		String macAddress = "";
		if (context == null) {
			return "";
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
		    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }else {
		    macAddress =  getMacAddr();
        }

		return macAddress;
	}

	/**
	 * Looks for an interface named wlan0, ignoring case, and formats its hardware address as
	 * upper-case hex pairs joined by colons, for example "1A:2B:3C:4D:5E:6F". If no wlan0 exists
	 * or enumeration throws, it returns the preset string. If wlan0 has no hardware address, it
	 * returns "".
	 */
	public static String getMacAddr() {
		String macStr = "02:00:00:00:00:00";
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// %02X on a Byte formats negative values as unsigned, so -1 becomes "FF". Each
					// pair gets a trailing colon.
					res1.append(String.format("%02X:", b));
				}

				// Removes the last trailing colon.
				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {}
		return macStr;
	}

	protected static String getWifiIPAddress(Context context) {

 		if (context == null) {
			return "";
		}

 			// Wifi
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null || !wifiManager.isWifiEnabled()) {
				return "";
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipIntValue = wifiInfo.getIpAddress();
			return convertIntToIP(ipIntValue);
	}
	  /**
	   * Returns the first non-loopback IPv4 address in interface enumeration order, which may
	   * belong to any interface such as mobile data. It returns "" when none is found or an error
	   * occurs.
	   */
	  public static String getPhoneIp() {
	        try {
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	                NetworkInterface intf = en.nextElement();
	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if (!inetAddress.isLoopbackAddress()&&(inetAddress instanceof Inet4Address)) {
	                        return inetAddress.getHostAddress().toString();
	                    }
	                }
	            }
	        } catch (Exception ex) {
	            
	        }
	        return "";
	    }
	/**
	 * True when the current root flag or device name differs from the values written by
	 * saveDeviceInformation. It is false when the container is unavailable or an exception occurs.
	 */
	protected static boolean isChangeDeviceInformation(Context context) {
		boolean result = false;
		String curDeviceName = getDeviceName();
		int curIsRoot = isSystemRooted();
		try {
			SharedPreFile dataContainer = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
			if (dataContainer != null) {
				int localRoot = dataContainer.getInt("DeviceManagerDeviceRootKey", 0);
				String localDeviceName = dataContainer.getString("DeviceManagerDeviceNameKey", "");
				if (curIsRoot != localRoot || !localDeviceName.equals(curDeviceName)) {
					// Both branches log the same values; only the returned result differs.
					DebugLogger.log(Log.INFO, "MDMStateAdaptCallback", "curIsRoot=" + curIsRoot + " curDeviceName:" + curDeviceName + " localRoot:" + localRoot + " localDeviceName:" + localDeviceName);
					result = true;
				} else {
					DebugLogger.log(Log.INFO, "MDMStateAdaptCallback",
							"curIsRoot=" + curIsRoot + " curDeviceName:" + curDeviceName + " localRoot:" + localRoot + " localDeviceName:" + localDeviceName);
				}
			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, "DeviceInformation", e);
		}
		return result;
	}

	/**
	 * Writes the current root flag and device name under the keys that isChangeDeviceInformation
	 * and getUpdateDeviceInfoMap read. It returns false on every path, success or not.
	 */
	protected static boolean saveDeviceInformation(Context context) {
		String curDeviceName = getDeviceName();
		int curIsRoot = isSystemRooted();
		try {
			SharedPreFile dataContainer = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
			if (dataContainer != null) {
				SharedPreEditor editor = dataContainer.edit();
				editor.putInt("DeviceManagerDeviceRootKey", curIsRoot);
				editor.putString("DeviceManagerDeviceNameKey", curDeviceName);
			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, "DeviceInformation", e);
		}

		return false;
	}

	/**
	 * The key defaults to true when it has never been written, so a fresh container reports that
	 * the first upload is still pending. It is false when the container is unavailable or an
	 * exception occurs.
	 */
	protected static boolean isFirstUploadDeviceInformation(Context context) {
		try {
			SharedPreFile dataContainer = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
			if (dataContainer != null) {
				return dataContainer.getBoolean("DeviceManagerDeviceFirstUploadKey", true);
			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, "isFirstUploadDeviceInformation", e);
		}
		return false;
	}

	/**
	 * Passes on the result of putBoolean, and false when the container is unavailable or an
	 * exception occurs.
	 */
	protected static boolean setFirstUploadDeviceInformation(Context context, boolean isFirstUpload) {
		try {
			SharedPreFile dataContainer = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
			if (dataContainer != null) {
				return dataContainer.edit().putBoolean("DeviceManagerDeviceFirstUploadKey", isFirstUpload);
			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, "setFirstUploadDeviceInformation", e);
		}
		return false;
	}

	/**
	 * Resets the three keys to the same defaults their readers use: root 0, name "" and
	 * first-upload true. After this, isFirstUploadDeviceInformation reports true again. It returns
	 * true whenever the container exists.
	 */
	protected static boolean clearDeviceInformation(Context context) {
		try {
			SharedPreFile dataContainer = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
			if (dataContainer != null) {
				dataContainer.edit().putInt("DeviceManagerDeviceRootKey", 0);
				dataContainer.edit().putString("DeviceManagerDeviceNameKey", "");
				dataContainer.edit().putBoolean("DeviceManagerDeviceFirstUploadKey", true);
				return true;
			}
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, "clearDeviceInformation", e);
		}

		return false;
	}

	/**
	 * Before API 23 the address comes from the default adapter, and exceptions are logged. From
	 * API 23 on it is read from the secure setting "bluetooth_address", which may be null.
	 */
	protected static String getBluetoothMacAddress(Context context) {
		String blueAddr = "";
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
			try {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) {
					blueAddr = bluetoothAdapter.getAddress();
				}
			} catch(Exception ex) {
				DebugLogger.log(Log.INFO, DeviceInformation.class.getSimpleName(), "不能获取蓝牙地址", ex);
			}
		}else {
			blueAddr = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
		}
		return blueAddr;
	}

	/**
	 * Uptime formatted as hours:minutes with no zero padding; for example 7384 s gives 2 hours and
	 * 3 minutes, "2:3". A zero-second uptime is raised to 1, which still prints "0:0".
	 */
	protected static String getSystemElapsedRealtime() {
		long time = SystemClock.elapsedRealtime() / 1000;
		time = time == 0 ? 1 : time;
		int minius = (int) (time / 60 % 60);
		int hours = (int) (time / 3600);
		return hours + ":" + minius;
	}

	/**
	 * The root check as an int: 1 for rooted, 0 for not rooted or on error. The int form is what
	 * the shared container stores and compares.
	 */
	protected static int isSystemRooted() {
		boolean success;
		try {
			success = RootDetectorTool.isRooted();
			return success ? 1 : 0;
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, DeviceInformation.class.getName(), "isSystemRooted has a error", e);
		}
		return 0;
	}

	/**
	 * Current width and height in pixels joined by "*", for example "1080*2340". The order follows
	 * the orientation at the time of the call.
	 */
	protected static String getScreenDisplayMetrics(Context context) {
		if (context == null) {
			return "";
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			String metrics = dm.widthPixels + "*" + dm.heightPixels;
			return metrics;
		}
	}

	protected static boolean isGPSOpened(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isEnable;
	}

	/**
	 * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last broadcast
	 * without leaving a registration. The status is mapped to codes: charging 1, discharging 2,
	 * not charging 3, full 4, and unknown or anything else 0.
	 */
	protected static int getBatteryState() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		// An absent extra gives -1, which the default branch maps to 0.
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		int stateCode;
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			stateCode = 1;
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			stateCode = 2;
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			stateCode = 4;
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			stateCode = 3;
			break;
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			stateCode = 0;
			break;
		default:
			stateCode = 0;
			break;
		}
		return stateCode;

	}

	/**
	 * Registers a receiver for the sticky battery broadcast, which stores the raw EXTRA_LEVEL (not
	 * scaled by EXTRA_SCALE) into batteryPower. It then sleeps one second and returns the field.
	 * onReceive runs on the main thread by default, so when this is called from the main thread no
	 * update can arrive during the sleep, and the earlier value is returned.
	 */
	protected static int getBatteryPower(Context context) {
		if (context != null) {
			BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctxt, Intent intent) {
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					batteryPower = level;
					// The receiver unregisters itself after the first delivery, so each call
					// leaves no registration behind.
					ctxt.unregisterReceiver(this);
				}
			};
			context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		// 等待接收器更新电量，未更新时返回上一次获取的值
		try {
			new Thread();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return batteryPower;
	}

	protected static Context getContext() {
		return context;
	}

	/**
	 * Must be called before getBatteryState, which has no other way to get a context.
	 */
	protected static void setContext(Context context) {
		DeviceInformation.context = context;
	}

	/**
	 * WifiInfo's int holds the first octet in its lowest byte, for example 0x0101A8C0 gives
	 * 192.168.1.1. The & 0xFF on the last shift is needed because >> keeps the sign bit.
	 */
	private static String convertIntToIP(int ipIntValue) {
		return (ipIntValue & 0xFF) + "." + ((ipIntValue >> 8) & 0xFF) + "." + ((ipIntValue >> 16) & 0xFF) + "." + (ipIntValue >> 24 & 0xFF);
	}
}

/**
 * Accepts exactly cpu0 through cpu9, so names such as cpufreq, cpuidle and cpu10 are rejected.
 */
class CPUFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		// Check if filename is "cpu", followed by a single digit number
		if (Pattern.matches("cpu[0-9]", pathname.getName())) {
			return true;
		}
		return false;
	}
}
