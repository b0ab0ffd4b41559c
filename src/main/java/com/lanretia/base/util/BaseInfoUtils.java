/*
 * Collects device identity and hardware facts as strings for reporting to a server.
 * getRealDeviceID builds a raw device ID once, caches it in the private preferences file
 * "persistent_data" and mirrors it to an SD card store; getDeviceID returns the MD5 hash of that
 * raw ID. getDeviceInfoMap fills a map whose keys are the wire strings of
 * DeviceInformationJSONConst, calling the smaller helpers for each field. getUpdateDeviceInfoMap
 * returns only the root flag and the device name. Several helpers catch exceptions and return an
 * empty, zero or default value instead of failing.
 */
package com.lanretia.base.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanretia.base.data.SDCardDataUtils;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lanretia.base.util.DeviceInformationJSONConst.*;

public class BaseInfoUtils {

    /**
     * 获取设备标识
     *
     * @param context
     * @return
     */
    public static String getDeviceID(Context context) {
        // The hash is stable for as long as the cached raw ID in preferences stays the same.
        String md5deviceid = StringUtil.getMD5Str(getRealDeviceID(context));

        return md5deviceid;
    }

    /**
     * 判断是否为平板
     *
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // A device counts as a pad only when its phone type is PHONE_TYPE_NONE; if the telephony
        // lookup throws, the error is logged and the result stays false.
        boolean isTablet = false;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = telephony.getPhoneType();
            if (type == TelephonyManager.PHONE_TYPE_NONE) {
                isTablet = true;
            }
        } catch (Exception e) {
            DebugLogger.log(Log.INFO, "BaseInfoUtils", e.getLocalizedMessage());
        }
        return isTablet;
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // The debuggable state is a single bit in ApplicationInfo.flags, so a non-zero AND
            // means the flag is set.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }


    public static String getDeviceType(Context con) {
        // The result is a text label; getDeviceInfoMap uses the numeric codes "1" and "2" for the
        // same phone/pad split.
        String type = "android_phone";
        if (isPad(con)) {
            type = "android_pad";

        }
        return type;
    }

    /**
     * 不建议接口调用此方法拿 取设备ID，接口调用请调用getDeviceID
     *
     * @param context
     * @return
     */
    public static String getRealDeviceID(Context context) {
        // With a null context there is no preferences file to read, so the method returns the
        // empty string.
        if (context == null)
            return "";

        String device_id = "";
        // The preferences cache is checked first, so the ID is built at most once for each install
        // that has not had its data cleared.
        SharedPreferences base_info = context.getSharedPreferences("persistent_data",
                Context.MODE_PRIVATE);
        device_id = base_info.getString("device_id", "");

        // On the cached path the SD card copy is written only when it is blank; an existing SD
        // value is never overwritten here.
        if (!TextUtils.isEmpty(device_id)) {
            //然后检测 sdcard 里面有没有，没有的话 再重存一次
            DebugLogger.log(Log.VERBOSE, "BaseInfoUtils", "getRealDeviceID:device_id not empty device_id：" + device_id);
            String sdcarddeviceid = SDCardDataUtils.getInstance(context).getValue("device_id", "");
            if (StringUtil.isBlank(sdcarddeviceid)) {
                SDCardDataUtils.getInstance(context).setValue("device_id", device_id);
            }
            // 有device_id 直接返回。
            return device_id;
        } else {
            // 没有 devidce_id 才走后面的流程
            String imeiSerial = "";
            // For a pad, Build.SERIAL is read by reflection; for a phone, the IMEI is read only
            // when READ_PHONE_STATE is granted, otherwise imeiSerial stays empty.
            try {
                if (isPad(context)) {
                    imeiSerial = (String) Build.class.getField("SERIAL").get(null);
                } else {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager telephonemanage = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        imeiSerial = telephonemanage.getDeviceId();
                    }
                }
            } catch (Exception e) {
                DebugLogger.log(Log.INFO, "BaseInfoUtils", "getRealDeviceID e:" + e.getLocalizedMessage());
            }
            // 空或以000000开头的imsi认为是无效的
            if (StringUtil.isBlank(imeiSerial) || (imeiSerial.startsWith("000000"))) {
                // 有的时候，取不到imei，用一些手机参数硬编码一个伪id
                String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                        + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                        + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                        + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                        + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                        + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                        + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13数字

                String m_szBTMAC = "";
                // On API 17 and lower the default adapter is used; newer versions get it from the
                // BluetoothManager system service. With no adapter, the Bluetooth part stays
                // empty.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    BluetoothAdapter bAdapt = BluetoothAdapter.getDefaultAdapter();
                    if (null != bAdapt) {
                        m_szBTMAC = bAdapt.getAddress();
                    }
                } else {
                    BluetoothManager mbluetoothManager = (BluetoothManager) context
                            .getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter bAdapt = mbluetoothManager == null ? null : mbluetoothManager.getAdapter();
                    if (null != bAdapt) {
                        m_szBTMAC = bAdapt.getAddress();
                    }
                }
                String m_szAndroidID = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String m_szWLANMAC = getWifiMacAddress(context);
                // The fallback ID is "35", then 13 digits each equal to a Build string's length
                // mod 10 (a BRAND of 6 characters gives 6, a MODEL of 12 gives 2), then
                // ANDROID_ID, the Wi-Fi MAC and the Bluetooth MAC. A null part is concatenated as
                // the text "null".
                imeiSerial = m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
            }

            DebugLogger.log(Log.VERBOSE, "BaseInfoUtils", "getRealDeviceID imeiSerial:" + imeiSerial);
            //存下来设备ID
            base_info.edit().putString("device_id", imeiSerial).commit();
            //保存副本到sdcard，用于卸载重装的时候判断原有数据
            if (StringUtil.isNotBlank(imeiSerial)) {
                // Preferences are committed whatever the value; the SD card copy is written only
                // when the ID is not blank.
                SDCardDataUtils.getInstance(context).setValue("device_id",
                        imeiSerial);
                DebugLogger.log(Log.DEBUG, "BaseInfoUtils", "save new deviceid to sdcard imeiSerial :" + imeiSerial);
            }
            return imeiSerial;
        }
    }


    /**
     * Before Android M, the MAC comes from WifiManager's connection info; on M and later it is
     * read from the wlan0 network interface instead.
     */
    protected static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            return mac;
        } else {
            return getMacAddr();
        }
    }

    public static String getMacAddr() {
        // This default is returned when no interface is named wlan0 or when listing the interfaces
        // throws.
        String mac = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface with no hardware address gives an empty string, not the
                // default.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formatter prints a negative byte as unsigned, so each byte becomes two
                    // uppercase hex digits and a colon; six bytes give 18 characters before the
                    // trailing colon is removed, 17 after.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                mac = res1.toString();
                break;
            }
        } catch (Exception ex) {
        }
        return mac;
    }

    /**
     * 获取基础信息上传到服务器
     */
    public static Map<String, String> getDeviceInfoMap(Context mContext) {
        Map<String, String> map = new HashMap<String, String>();
        // The vendor code is the fixed string "2" for every report.
        map.put(DeviceVest.toString(), "2");
        // The ID sent is the MD5 hash, while the raw IMEI goes under a separate key below.
        map.put(DeviceID.toString(), getDeviceID(mContext));

        try {
            // If the IMEI lookup throws, the stack trace is printed and the Imei key is left out
            // of the map.
            TelephonyManager telephonemanage = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imeiSerial = telephonemanage.getDeviceId();
            map.put(Imei.toString(), imeiSerial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put(DeviceName.toString(), getDeviceName());
        map.put(DeviceModel.toString(), getDeviceModel());
        // "2" marks a pad and "1" a phone, using the same phone-type test as isPad.
        map.put(DeviceType.toString(), (isPad(mContext) ? "2" : "1"));
        map.put(BrandName.toString(), getBrandName());
        map.put(OSName.toString(), getOSName());
        // KernelVersion is absent from the map when /proc/version could not be read, so a null
        // value is stored for that key.
        Map<String, String> systemInfoMap = getSystemInfo();
        map.put(OSVersion.toString(), systemInfoMap.get("OSVersion"));
        map.put(KernelVersion.toString(), systemInfoMap.get("KernelVersion"));
        map.put(ScreenDisplayMetrics.toString(), getScreenDisplayMetrics(mContext));
        map.put(SystemIsRooted.toString(), String.valueOf(isSystemRooted()));
        map.put(WifiMacAddress.toString(), getWifiMacAddress(mContext));
        map.put(WifiMacAddress.toString(), getWifiMacAddress(mContext));
        map.put(BluetoothMacAddress.toString(), getBluetoothMacAddress(mContext));

        try {
            // Total storage = data partition bytes + SD total bytes, e.g. 32000000000 +
            // 64000000000 gives "96000000000". When no SD card is mounted the SD map has no entry,
            // Long.valueOf(null) throws NumberFormatException, and the key is left out.
            map.put(MemoryTotalSize.toString(), (Long.valueOf(getROMTotalSize()) + Long.valueOf(getSDCardInfo().get(sdCardTotalSize))) + "");
        } catch (Exception e) {
            DebugLogger.log(Log.INFO, "BaseInfoUtils", "getROMTotalSize e:" + e.getLocalizedMessage());
        }
        return map;
    }

    /**
     * 需要同步更新的基础信息
     *
     * @param mContext
     * @return
     */
    public static Map<String, String> getUpdateDeviceInfoMap(Context mContext) {
        // Only the fields that can change after registration are rebuilt here: the root flag and
        // the device name.
        Map<String, String> map = new HashMap<String, String>();
        String curDeviceName = getDeviceName();

        int curIsRoot = isSystemRooted();

        map.put(SystemIsRooted.toString(), String.valueOf(curIsRoot));
        map.put(DeviceName.toString(), curDeviceName);

        return map;
    }

    protected static String getBluetoothMacAddress(Context context) {
        String blueAddr = "";
        // Before Android M the address comes from the default adapter; on M and later it is read
        // from the secure setting "bluetooth_address", which may be null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    blueAddr = bluetoothAdapter.getAddress();
                }
            } catch (Exception e) {
                Log.e("Baseinfo", "不能获取蓝牙地址", e);
            }
        } else {
            blueAddr = Settings.Secure.getString(context.getContentResolver(),
                    "bluetooth_address");
        }
        return blueAddr;
    }

    /**
     * 判断手机是否root，判断的原理是看系统文件夹下是否有su文件
     *
     * @return
     */
    protected static int isSystemRooted() {
        boolean isRoot = false;
        try {
            // Returns 1 if an su binary exists in either /system/bin or /system/xbin, otherwise 0;
            // an exception also gives 0.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                return 0;
            } else {
                isRoot = true;
            }
        } catch (Exception e) {
            isRoot = false;
            Log.e("Baseinfo", "isSystemRooted has a error", e);
        }
        return isRoot ? 1 : 0;
    }

    protected static String getScreenDisplayMetrics(Context mContext) {
        if (mContext == null)
            return "";

        DisplayMetrics dm =
                mContext.getResources().getDisplayMetrics();

        // The resolution is written as width*height in pixels, for example "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }


    protected static Map<String, String> getSystemInfo() {
        Map<String, String> systemInfoMap = new HashMap<String, String>();
        // The kernel version is the third whitespace-separated token of the first line; a line
        // "Linux version 4.14.117 ..." splits into "Linux", "version", "4.14.117", ..., so index 2
        // gives "4.14.117".
        String systemInfoFilePath = "/proc/version";
        BufferedReader localBufferedReader = null;
        FileReader localFileReader = null;
        try {
            localFileReader = new FileReader(systemInfoFilePath);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            //内核版本
            systemInfoMap.put("KernelVersion",
                    localBufferedReader.readLine().split("\\s+")[2]);
        } catch (IOException e) {
            //ignore
        } finally {
            // Both readers are closed in finally so the file handle is released even when reading
            // fails; a failed close is only logged.
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    Log.e("Baseinfo", "getSystemInfo 关闭流失败", e);
                }
            }
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e) {
                    Log.e("Baseinfo", "getSystemInfo 关闭流失败", e);
                }
            }
        }
        //型号
        systemInfoMap.put("model", Build.MODEL);
        //系统版本号
        systemInfoMap.put("SystemVersion",
                Build.DISPLAY);
        //ANDROID系统版本
        systemInfoMap.put("OSVersion",
                Build.VERSION.RELEASE);
        return systemInfoMap;
    }

    protected static String getDeviceName() {
        String deviceName = "";
        // The Bluetooth adapter's name is preferred; with no adapter the manufacturer is used, and
        // an empty adapter name becomes "Android".
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice == null) {
            deviceName = Build.MANUFACTURER;
        } else {
            deviceName = myDevice.getName();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "Android";
            }
        }
        return deviceName;
    }

    protected static String getDeviceModel() {
        return Build.MODEL;
    }

    protected static String getBrandName() {
        return Build.BRAND;
    }

    protected static String getOSName() {
        return "Android";
    }

    /**
     * These are the keys of the map returned by getSDCardInfo; getDeviceInfoMap reads only the
     * total.
     */
    private static final String sdCardTotalSize = "sdCardTotalSize";

    private static final String sdCardAvailableSize = "sdCardAvailableSize";
    private static final String sdCardUsedSize = "sdCardUsedSize";

    /**
     * The total size of the data partition in bytes, e.g. 4096-byte blocks × 7812500 blocks =
     * 32000000000. The long getters are used from API 18; the older int getters are widened to
     * long before the multiplication because blockSize is a long.
     */
    protected static String getROMTotalSize() {
        File path = Environment.getDataDirectory();
        String result = "";
        StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        long totalMemory = totalBlocks * blockSize;//机身里存储空间
        result = totalMemory + "";
        return result;
    }

    /**
     * [获取外部存储卡信息]<BR>
     *
     * @return Map<String, String>
     */
    protected static Map<String, String> getSDCardInfo() {
        // When external storage is not mounted the map is returned empty, so callers must handle
        // missing keys.
        Map<String, String> sdCardMemoryMap = new HashMap<String, String>();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String sdcard = null;
            String[] standardPaths;
            // SECONDARY_STORAGE can hold several paths separated by colons; only the first is
            // measured. When it is unset, the primary external storage directory is used.
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");
            if (TextUtils.isEmpty(secondaryStorage)) {
                sdcard = Environment.getExternalStorageDirectory().getPath();
            } else {
                standardPaths = secondaryStorage.split(":");
                sdcard = standardPaths[0];
            }
            StatFs sf = new StatFs(sdcard);
            long blockSize = 0;
            long blockCount = 0;
            long availCount = 0;
            // Used space is derived as total blocks minus available blocks, each multiplied by the
            // block size; all three values are in bytes.
            if (null != sf) {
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
            // sd卡总容量 = block size * total blocks
            sdCardMemoryMap.put(sdCardTotalSize, (blockSize * blockCount) + ""); // 单位byte
            // sd卡可用容量 = block size * free blocks
            sdCardMemoryMap.put(sdCardAvailableSize, (blockSize * availCount) + ""); // 单位byte
            // sd卡已用容量 = block size * use blocks
            sdCardMemoryMap.put(sdCardUsedSize, (blockSize * (blockCount - availCount) + "")); // 单位byte
        }
        return sdCardMemoryMap;
    }

}
