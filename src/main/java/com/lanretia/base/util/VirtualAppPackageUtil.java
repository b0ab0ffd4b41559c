/*
 * Wraps the VirtualCore install registry to answer whether a package is installed inside the
 * virtual environment, and to fetch its PackageInfo, label or InstalledAppInfo. Lookups swallow
 * exceptions and return null or an empty label, so callers must check results. getVersionName
 * produces a normalised version string, and isVersionEquals and checkUpdate both reduce their
 * inputs through parseVersionNumber before comparing them as numbers.
 */
package com.lanretia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.math.BigInteger;

import com.lody.virtual.GmsSupport;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

/**
 * 虚拟应用包名Util
 *
 */
public class VirtualAppPackageUtil {


	/**
	 * 判断 虚拟应用app是否安装
	 *
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalled(Context context, String packageName) {
		return isInstalled(packageName);
	}

	/**
	 * 判断 虚拟应用app是否安装
	 *
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalled(String packageName) {
		return VirtualCore.get().isAppInstalled(packageName);
	}

	private static boolean isSystemApplication(PackageInfo packageInfo) {
		// True when the package carries either the system flag or the updated-system flag, unless
		// GmsSupport classes it as a Google app or service.
		return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) && !GmsSupport.isGoogleAppOrService(packageInfo.packageName);
	}

	/**
	 * 根据包名获得应用名字
	 *
	 * @return
	 */
	public static String getApplicationNameByPackageName(Context context, String packageName) {
		// The label comes from the PackageManager that VirtualCore exposes; an unknown package
		// leaves the result as the empty string.
		PackageManager pm = VirtualCore.getPM();
		String Name = "";
		try {
			Name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {

		}
		return Name;
	}

	/**
	 * 根据包名获取虚拟应用的PackageInfo
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {

			// If getInstalledAppInfo yields null for a package, the chained getPackageInfo call
			// throws, and the catch turns that into a null return like any other exception.
			packageInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0).getPackageInfo(0);
			Log.i("EMMappStore", "package:" + packageName + "  " + packageInfo.packageName);
		} catch (Exception e) {
			packageInfo = null;
			Log.i("EMMappStore", "getPackageInfo Exception:" + e.getMessage());
		}
		return packageInfo;
	}


	/**
	 * 获取应用版本名用于比较版本
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getVersionName(Context context, String packageName) {

		PackageInfo packageInfo = getPackageInfo(context, packageName);
		//如果本地安装的app不存在的处理
		String versionName = "1.0.0";
		if(packageInfo != null){
			versionName = packageInfo.versionName;
		}
		// Lowercases, then strips "v-", then "v_", and finally every remaining "v", so "V-1.2"
		// becomes "1.2" and "v_2.0" becomes "2.0"; a package that is not found yields "1.0.0".
		return versionName.toLowerCase().replace("v-","").toLowerCase().replace("v_","").toLowerCase().replace("v","");
	}

	/**
	 * 判断本地版本和服务器版本
	 * @param localVersion
	 * @param newVersion
	 * @return
	 */
	public static boolean isVersionEquals(String localVersion, String newVersion) {

		// Both sides become the padded number, so "1.2" and "01.2" are equal (both 10002), while
		// "1.2" and "1.2.0" are not (10002 vs 100020000); checkUpdate uses the same reduction and
		// reports an update whenever the numbers differ, even when the server number is lower.
		return parseVersionNumber(localVersion).equals(parseVersionNumber(newVersion));
	}
	/**
	 * Left-pads each dot-separated part to four digits and joins them, so "1.2" gives "00010002" =
	 * 10002. Any non-numeric part makes the result 0.
	 */
	private static BigInteger parseVersionNumber(String version) {
		// A null version also lands in the catch and yields 0, so two unparseable versions compare
		// equal.
		try {
			StringBuilder sb = new StringBuilder();
			for (String s : version.split("\\.")) {
				while (s.length() < 4) {
					s = "0" + s;
				}
				sb.append(s);
			}
			return new BigInteger(sb.toString());
		} catch (Exception e) {
			return BigInteger.ZERO;
		}
	}

	public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
		PackageInfo packageInfo = null;
		try {
			// The flags reach only getInstalledAppInfo; the PackageInfo itself is always requested
			// with 0, and failures return null without logging.
			packageInfo = VirtualCore.get().getInstalledAppInfo(packageName, flags).getPackageInfo(0);
		} catch (Exception e) {
			packageInfo = null;
		}

		return packageInfo;
	}

	public static InstalledAppInfo getInstallPackageInfo(Context context, String packageName) {
		InstalledAppInfo installedAppInfo = null;
		try {
			// Returns the InstalledAppInfo record itself rather than its PackageInfo; null when
			// the lookup throws.
			installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
		} catch (Exception e) {
			installedAppInfo = null;
		}
		return installedAppInfo;
	}

	/**
	 * 版本比较
	 *
	 *
	 * @param localVersion
	 * @param serverVersion
	 * @return
	 */
	public static boolean checkUpdate(Context context, String localVersion, String serverVersion) {
		//不做版本比较 出现不同则更新覆盖
		return !parseVersionNumber(serverVersion).equals(parseVersionNumber(localVersion));
	}




}
