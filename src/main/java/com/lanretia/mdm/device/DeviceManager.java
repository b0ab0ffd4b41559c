/*
 * Provides static device-management operations for an Android app that acts as a device
 * administrator. It reads and stores device information by delegating to DeviceInformation, and
 * applies policies such as password rules, camera, encryption, screen capture, hidden apps, system
 * updates, USB, accessibility and mute through DevicePolicyManager. It also toggles radios,
 * captures the current activity's window, erases sandboxed app data and tracks a server-assigned
 * device state. The policy methods share two static fields, which only isDeviceManagerActivated
 * and inactivateDeviceManager fill, so one of them must run first; until then, policy calls do
 * nothing or return defaults. handleDeviceState maps a status code to a DeviceState, stores it in
 * a shared container and announces it by local broadcast.
 */
package com.lanretia.mdm.device;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.UserManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lanretia.base.util.BaseInfoUtils;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.DeviceState;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DeviceManager 管理设备相关操作
 * 
 */
@SuppressWarnings("deprecation")
public final class DeviceManager
{
    /**
     * DEVICE_STATE_KEY 设备状态在共享中key
     */
    public static final String DEVICE_STATE_KEY = "DeviceManagerDeviceStateKey";

    /**
     * DEVICE_INFORMATION_NAME_KEY 设备信息中手机名称在sp中key
     */
    public static final String DEVICE_INFORMATION_NAME_KEY = "DeviceManagerDeviceNameKey";
    
    /**
     * DEVICE_INFORMATION_ROOT_KEY 设备信息中是否ROOT在sp中key
     */
    public static final String DEVICE_INFORMATION_ROOT_KEY = "DeviceManagerDeviceRootKey";
    
    /**
     * 是否首次上传设备信息的Key值
     */
    public static final String DEVICE_INFORMATION_FIRST_UPLOAD_KEY = "DeviceManagerDeviceFirstUploadKey";

    /**
     * Cached policy service shared by every policy method; it is assigned only in
     * isDeviceManagerActivated, so it stays null until that method has run, directly or through
     * another public method that calls it.
     */
    private static DevicePolicyManager devicePolicyManager = null;
    
    /**
     * Admin component built from DeviceAdminPermission. availableDevicePolicyManager treats null
     * here as "not activated", which turns the context-free policy calls into no-ops.
     */
    private static ComponentName deviceManagerName = null;
    
    public static Map<String, Object> getDeviceInfo(Context context) {
            return DeviceInformation.getDeviceInfo(context);
    }
    
    /**
     * 获取设备信息
     * 
     * @return 获取设备信息
     */
    public static Map<String, String> getDeviceInfoMap(Context context) {
            return DeviceInformation.getDeviceInfoMap(context);
    }

    /**
     * 获取修改后的设备信息 
     * @param context	上下文对象
     * @return	获取修改后的设备信息
     */
    public static Map<String, String> getUpdateDeviceInfoMap(Context context) {
    	return DeviceInformation.getUpdateDeviceInfoMap(context);
    }
    
    /**
     * 获取JSON格式的设备信息
     * 
     * @param context 上下文对象
     * @return JSON格式的设备信息
     */
    public static String getDeviceInformationJSONString(Context context) {
            // The current username from EMMInternalUtil and the constant 2 are forwarded unchanged
            // to DeviceInformation.
            return DeviceInformation.getDeviceInfoJSONString(context,
                                    EMMInternalUtil.getUsername(context),
                                    2);
    }
    
    /**
     * 获取JSON格式设备信息
     * 
     * @param context 上下文对象
     * @return JSON格式信息
     */
    public static String getDeviceSystemInfoJSONString(Context context) {
            return DeviceInformation.getDeviceSystemInfoJSONString(context);
    }
    
    /**
     * 获取设备编号
     * 
     * @param context 上下文对象
     * @return 返回设备编号
     */
    public static String getDeviceID(Context context) {
            return DeviceInformation.getDeviceID(context);
    }

    /**
     * 实时获取设备标识码
     * @param context 上下文对象
     * @return 返回设备编号
     */
    public static String getRealDeviceID(Context context){
    	// Unlike getDeviceID, this goes straight to BaseInfoUtils on every call instead of through
    	// DeviceInformation.
    	return BaseInfoUtils.getRealDeviceID(context);
    }

    /**
     * 获取设备名
     * 
     * @return String 返回设备名
     */
    public static String getDeviceName() {
            return DeviceInformation.getDeviceName();
    }
    
    /**
     * 激活设备管理器
     * 
     * @param context 上下文对象
     */
    public static void activateDeviceManager(Context context) {
        // A null context is ignored silently, and no prompt is shown.
        if (context != null) {
            // DeviceInformation receives the context even when the admin is already active and no
            // prompt follows.
            DeviceInformation.setContext(context);
            // Besides answering, isDeviceManagerActivated fills both static fields, so
            // deviceManagerName is non-null when it is put into the intent below.
            if (!isDeviceManagerActivated(context)) {
                    // Opens the system screen that asks the user to grant admin rights; activation
                    // happens only if the user accepts, so returning from this method does not
                    // mean the admin is active.
                    Intent activateIntent = new Intent(
                                    DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    activateIntent.putExtra(
                                    DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceManagerName);
                    activateIntent.putExtra(
                                    DevicePolicyManager.EXTRA_ADD_EXPLANATION, "启动设备管理器");
                    // Starting an activity from a non-activity context, such as a service or the
                    // application, requires FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
                    if (!(context instanceof Activity)) {
                            activateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(activateIntent);
            }
        }
    }

    /**
     * 禁用设备管理器
     * 
     * @param context 上下文对象
     */
    public static void inactivateDeviceManager(Context context) {
        // isDeviceManagerActivated rebuilds this name and, more importantly, assigns
        // devicePolicyManager, which removeActiveAdmin below depends on.
        deviceManagerName = new ComponentName(context,
                        DeviceAdminPermission.class);
        if (isDeviceManagerActivated(context)) {
            // Once removed, the isAdminActive check in availableDevicePolicyManager fails, so
            // every policy method that goes through it becomes a no-op.
            devicePolicyManager.removeActiveAdmin(deviceManagerName);
        }
    }

    /**
     * 清除设备信息
     * 
     * @param context 上下文对象
     * @return 是否清除成功
     */
    public static boolean clearDeviceInformation(Context context) {
            return DeviceInformation.clearDeviceInformation(context);
    }

    /**
     * 判断是否激活设备管理器
     * 
     * @param context 上下文对象
     * @return 返回设备管理器是否激活 true 激活 false 未激活
     */
    public static boolean isDeviceManagerActivated(Context context) {
        // Each call refreshes both cached fields; this is the only assignment of
        // devicePolicyManager in the class.
        devicePolicyManager = (DevicePolicyManager) context
                        .getSystemService(Context.DEVICE_POLICY_SERVICE);
        deviceManagerName = new ComponentName(context,
                        DeviceAdminPermission.class);
        // Yields false when the policy service is unavailable, instead of throwing.
        return (devicePolicyManager != null && deviceManagerName != null) ? devicePolicyManager
                        .isAdminActive(deviceManagerName) : false;
    }

    /**
     * 开启wifi功能
     * 
     * @param context 上下文对象
     */
    public static void openWIFI(Context context) {
        toggleWIFI(context, true);
    }

    /**
     * 关闭wifi功能
     * 
     * @param context 上下文对象
     */
    public static void closeWIFI(Context context) {
        toggleWIFI(context, false);
    }

    /**
     * 开启蓝牙功能
     * 
     * @param context 上下文对象
     */
    public static void openBluetooth(Context context) {
        toggleBluetooth(context, true);
    }

    /**
     * 关闭蓝牙功能
     * 
     * @param context 上下文对象
     */
    public static void closeBluetooth(Context context) {
        toggleBluetooth(context, false);
    }

    /**
     * 开启网络连接
     * 
     * @param context 上下文对象
     */
    public static void enableConnectivity(Context context) {
        toggleConnectivity(context, true);
    }

    /**
     * 关闭网络连接功能
     * 
     * @param context 上下文对象
     */
    public static void disableConnectivity(Context context) {
        toggleConnectivity(context, false);
    }

    /**
     * 启用照相功能
     * 
     * @param context 上下文对象
     */
    public static void enableCamera(Context context) {
        toggleCamera(context, true);
    }

    /**
     * 禁用照相功能
     * 
     * @param context 上下文对象
     */
    public static void disableCamera(Context context) {
        toggleCamera(context, false);
    }

	/**
	 * 
	 * 设置系统静音(适用于Android M (Api23)以上版本设备)
	 * 
	 * @param context 上下文对象
	 * @param isEnable true 静音， false 不静音
	 */
	public static void isMuteEnable(Context context, boolean isEnable) {
		// setMasterVolumeMuted needs API 23; older releases skip the call silently.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Depends on the fields cached by an earlier isDeviceManagerActivated call; unlike the
			// methods further down, this one does not refresh them itself.
			if (devicePolicyManager != null && deviceManagerName != null) {
				//是否为设备所有者应用
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				// Muting needs device-owner status, not just an active admin, so a plain admin
				// gets no effect and no error.
				if(isDeviceOwnerApp) {
					devicePolicyManager.setMasterVolumeMuted(deviceManagerName, isEnable);
				}
			}
		}
	}
	
	/**
	 * 清除设备所有者
	 * @param context
	 */
	public static void cleanDeviceOwner(Context context){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if (devicePolicyManager != null && deviceManagerName != null) {
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				if(isDeviceOwnerApp) {
					// After this, the owner-gated methods in this class stop acting, because
					// isDeviceOwnerApp returns false.
					devicePolicyManager.clearDeviceOwnerApp(context.getPackageName());
				}
			}
		}
	}

	/**
	 * USB设置仅充电功能(适用于Android 5.0以上版本设备)
	 * @param context
	 * @param enable	是否设置仅充电。true， 仅充电；false 可以进行文件传输
	 */
	public static void setUsbOnlyCharge(Context context, boolean enable){
		// Like isMuteEnable, this relies on the static fields already being cached by an earlier
		// activation check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if (devicePolicyManager != null && deviceManagerName != null) {
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				if(isDeviceOwnerApp) {
					if(enable){
						// The DISALLOW_USB_FILE_TRANSFER user restriction leaves USB for charging
						// only; clearing it in the else branch allows file transfer again.
						devicePolicyManager.addUserRestriction(deviceManagerName, UserManager.DISALLOW_USB_FILE_TRANSFER);
					} else {
						devicePolicyManager.clearUserRestriction(deviceManagerName, UserManager.DISALLOW_USB_FILE_TRANSFER);
					}
				}
			}
		}
	}
	
	/**
	 * 禁用 /启用 辅助功能
	 * @param context	上下文对象
	 * @param isDisable 是否禁用辅助功能。true,禁用辅助功能，无法进行相应辅助功能操作 ； false 启用所有辅助功能
	 * @param enableCompontentNames 启用辅助功能列表
	 */
	public static void setDisableAccessbility(Context context, boolean isDisable, List<String> enableCompontentNames){
		// A null list defaults to this app's own package alone; the caller's variable is not
		// affected, because only the parameter is reassigned.
		if(enableCompontentNames == null){
			enableCompontentNames = new ArrayList<>();
			enableCompontentNames.add(context.getPackageName());
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if (devicePolicyManager != null && deviceManagerName != null) {
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				if(isDeviceOwnerApp) {
					//通过设备所有者权限启用指定辅助功能
					boolean success = devicePolicyManager.setPermittedAccessibilityServices(deviceManagerName, isDisable ? enableCompontentNames : null);
					// The outcome is only logged; the caller gets no result.
					DebugLogger.log(Log.INFO, DeviceManager.class.getSimpleName(), "禁用辅助功能操作：" + success);
				}
			}
		}
	}
	
	/**
	 * 设备加密(适用于Android 4.3及以上版本)
	 * @param context
	 * @param enable 设备加密设置 false 取消设备加密 ； true 进行设备加密
	 */
	public static void setDeviceEncryption(Context context, boolean enable){
		// Gated at API 18; isDeviceManagerActivated then refreshes the cached fields, so this
		// works without any earlier activation call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			if(isDeviceManagerActivated(context)){
				// The returned status code is only logged, not returned to the caller.
				int encryptRet = devicePolicyManager.setStorageEncryption(deviceManagerName, enable);
				DebugLogger.log(Log.INFO, DeviceManager.class.getSimpleName(), "设备加密操作：" + encryptRet);
			}
		}
	}
	
	/**
	 * 禁用/启用系统更新(适用于Android 6.0及以上版本)
	 * @param context
	 * @param disableUpdate false 启用系统更新 ； true 禁用系统更新
	 */
	public static void setDisableSystemUpdate(Context context, boolean disableUpdate){
		// SystemUpdatePolicy exists from API 23 on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(isDeviceManagerActivated(context)){
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				if(isDeviceOwnerApp) {
					if(disableUpdate){
						// The postpone-install policy defers updates; passing null in the else
						// branch restores the platform's default handling.
						devicePolicyManager.setSystemUpdatePolicy(deviceManagerName, SystemUpdatePolicy.createPostponeInstallPolicy());
					} else {
						//系统默认更新策略
						devicePolicyManager.setSystemUpdatePolicy(deviceManagerName, null);
					}
				}
			}
		}
	}
	
	/**
	 * 设置是否隐藏app或取消隐藏(适用于Android 5.0及以上版本)
	 * @param context 上下文对象
	 * @param packageList app包名集合
	 * @param hideApp true 冻结app ；false 冻结后的app解冻恢复
	 */
	public static void setHideApp(Context context, List<String> packageList, boolean hideApp){
		// Works package by package, and only for a device owner with an active admin.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(isDeviceManagerActivated(context)){
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				// A null or empty list, or a caller that is not device owner, makes the method a
				// no-op.
				if(isDeviceOwnerApp && packageList != null && !packageList.isEmpty()) {
					for (String packageName : packageList) {
						// Blank entries in the list are skipped rather than passed to the
						// platform.
						if(!TextUtils.isEmpty(packageName)){
							// The current hidden state is read first, so setApplicationHidden runs
							// only when it must change. Example: hideApp=true with the package
							// already hidden leads to no call and nothing logged.
							boolean isAppHidden = devicePolicyManager.isApplicationHidden(deviceManagerName, packageName);
							if(isAppHidden){
								if(!hideApp){
									//取消隐藏操作
									boolean isCancelHideSuccess = devicePolicyManager.setApplicationHidden(deviceManagerName, packageName, hideApp);
									DebugLogger.log(Log.INFO, "DeviceManager", "setHideApp packageName:" + packageName + ", isCancelHideSuccess:" + isCancelHideSuccess);
								}
							} else {
								if(hideApp){
									//隐藏操作
									boolean isHideSuccess = devicePolicyManager.setApplicationHidden(deviceManagerName, packageName, hideApp);
									DebugLogger.log(Log.INFO, "DeviceManager", "setHideApp packageName:" + packageName + ", isHideSuccess:" + isHideSuccess);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 *	设置是否允许设备截屏
	 *   (适用于Android 5.0及以上版本 )
	 * @param context
	 * @param disable 是否允许 true 不允许截屏 ； false 允许截屏(默认)
	 */
	public static void setAllowDeviceCreenShot(Context context, boolean disable){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(isDeviceManagerActivated(context)){
				boolean isDeviceOwnerApp = devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
				if(isDeviceOwnerApp) {
					// true blocks screenshots for this user; false lifts the block.
					devicePolicyManager.setScreenCaptureDisabled(deviceManagerName, disable);
				}
			}
		}
	}

    /**
     * 锁定屏幕
     */
    public static void lockScreen() {
            // Needs an active admin with the cached component; otherwise nothing happens.
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    dpm.lockNow();
            }
    }

    /**
     * 设置密码质量
     * 
     * @param quality 密码质量对应值
     */
    public static void setPasswordQuality(int quality){
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    // quality is passed unchanged to the platform, which expects its own
                    // password-quality constants.
                    dpm.setPasswordQuality(deviceManagerName, quality);
            }
    }

    /**
     * 获取密码最小长度
     * 
     * @return 获取密码的最小长度
     */
    public static int getPasswordMinimumLength() {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            // -1 means no active admin, which cannot be confused with a real minimum length.
            return dpm != null ? dpm.getPasswordMinimumLength(deviceManagerName)
                            : -1;
    }
    
    /**
     * 判断设备相关信息是否改变
     * 
     * @return true 设备信息改变 false 设备信息未改变
     */
    public static boolean isChangeDeviceInformation(Context context) {
            return DeviceInformation.isChangeDeviceInformation(context);
    }
    
    /**
     * 判断是否为首次上传此设备信息
     * 
     * @param context 上下文对象
     * @return true 首次上传 ； false 不是首次上传
     */
    public static boolean isFirstUploadDeviceInformation(Context context){
    	return DeviceInformation.isFirstUploadDeviceInformation(context);
    }
    
    /**
     * 设置是否设备信息以上传过
     * 
     * @param context 上下文对象
     * @param upload true 已上传； false  未上传
     * @return true 设置成功； false 设备设置失败
     */
    public static boolean setFirstUploadDeviceInformation(Context context, boolean upload){
    	return DeviceInformation.setFirstUploadDeviceInformation(context, upload);
    }
    
    /**
     * 储存设备信息
     * 
     * @param context 上下文对象
     * @return true 储存成功 ； false 储存失败
     */
    public static boolean saveDeviceInformation(Context context) {
            return DeviceInformation.saveDeviceInformation(context);
    }

    /**
     * 设置密码最小长度
     * 
     * @param length 密码length位数
     */
    public static void setPasswordMinimumLength(int length) {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    dpm.setPasswordMinimumLength(deviceManagerName, length);
            }
    }

    /**
     * 设置密码数字最小个数
     * 
     * @param minimum 密码数字最小个数
     */
    public static void setPasswordMinimumNumeric(int minimum) {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    dpm.setPasswordMinimumNumeric(deviceManagerName, minimum);
            }
    }

    /**
     * 设置密码字母最小个数
     * 
     * @param minimum 密码字母最小个数
     */
    public static void setPasswordMinimumLetters(int minimum) {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    dpm.setPasswordMinimumLetters(deviceManagerName, minimum);
            }
    }
    
    /**
     * 设置密码过期时间
     * 
     * @param timeout 设置密码过期时间
     */
    public static void setPasswordExpirationTimeout(long timeout){
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    dpm.setPasswordExpirationTimeout(deviceManagerName, timeout);
            }
    }

    /**
     * 设置是否允许新密码和旧密码一致
     * 
     * @param available
     *            true: 允许一致
     *            false: 不允许密码和前两次密码一致
     */
    public static void allowOldAndNewPasswordToBeSame(boolean available) {
        DevicePolicyManager dpm = availableDevicePolicyManager();

        if (dpm != null) {
                // A history length of 0 turns off the reuse check; 2 rejects the two most recent
                // passwords. Example: available=false sets the length to 2.
                dpm.setPasswordHistoryLength(deviceManagerName, available ? 0 : 2);
        }
    }

    /**
     * 判断和输入密码是否满足条件得分情况
     * 
     * @return true 满足条件得分情况 ； false 不满足条件得分情况
     */
    public static boolean isActivePasswordSufficient() {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            // Also false when no admin is active, so false alone does not prove the password is
            // weak.
            return dpm != null ? dpm.isActivePasswordSufficient() : false;
    }

    /**
     * 最大密码锁定时间
     * 
     * @return 最大密码锁定时间
     */
    public static long getMaximumTimeToLock() {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            // Returns 0 without an active admin; the value is otherwise in milliseconds.
            return dpm != null ? dpm.getMaximumTimeToLock(deviceManagerName) : 0;
    }

    /**
     * 最大密码输入次数
     * 
     * @param num 最大密码输入次数
     */
    public static void setMaximumFailedPasswordsForWipe(int num) {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    // Passed unchanged to the platform as the number of failed unlock attempts
                    // that triggers a wipe.
                    dpm.setMaximumFailedPasswordsForWipe(deviceManagerName, num);
            }
    }

    /**
     * 自动锁屏时间
     * 
     * @param timeMs 自动锁屏时间
     */
    public static void setMaximumTimeToLock(long timeMs) {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            if (dpm != null) {
                    // timeMs is in milliseconds, the unit setMaximumTimeToLock expects.
                    dpm.setMaximumTimeToLock(deviceManagerName, timeMs);
            }
    }

    /**
     * 获取当前密码输入失败次数
     * 
     * @return 当前密码输入失败次数
     */
    public static int getCurrentFailedPasswordAttempts() {
            DevicePolicyManager dpm = availableDevicePolicyManager();

            // -1 signals no active admin, distinct from a real count of zero or more.
            return dpm != null ? dpm.getCurrentFailedPasswordAttempts() : -1;
    }

    /**
     * 获取当前屏幕并且保存为图片
     * 
     * @param activityContext 当前上下文对象
     * @return 当前屏幕保存为图片的字符数组
     */
    public static byte[] getScreenshot(Context activityContext) {
            byte[] imageBytes = null;

            // A non-Activity or null context yields an empty array; a failure while writing or
            // reading the file leaves imageBytes as null or partly filled instead.
            if ((activityContext != null)
                            && (activityContext instanceof Activity)) {
                    WindowManager wm = ((Activity) activityContext).getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    int width;
                    int height;

                    Point size = new Point();
                    display.getSize(size);
                    width = size.x;
                    height = size.y;

                    @SuppressWarnings("unused")
                    Bitmap screenImage = Bitmap.createBitmap(width, height,
                                    Bitmap.Config.ARGB_8888);
                    View view = ((Activity) activityContext).getWindow()
                                    .getDecorView();
                    // The decor view's drawing cache holds only this activity's window content,
                    // not other apps or system bars drawn outside it.
                    view.setDrawingCacheEnabled(true);

                    Bitmap screenShotBitmap = view.getDrawingCache();
                    // A temporary PNG in the app's cache directory is used to turn the bitmap into
                    // bytes.
                    String dirPath = activityContext.getCacheDir().getPath() + "/ScreenImage";
                    FileOutputStream fos = null;
                    FileInputStream fileInputStream = null;

                    try {
                            File dirFile = new File(dirPath);
                            // The index is fixed at 1, so every call reuses Screen_1.png; deleting
                            // it first clears any file left by an earlier failed call.
                            int index = 1;
                            String filePath = dirPath + "/Screen_" + index + ".png";
                            File file = new File(filePath);

                            file.delete();
                            if (!dirFile.exists()) {
                                    dirFile.mkdirs();
                            }
                            if (!file.exists()) {
                                    file.createNewFile();
                            }

                            fos = new FileOutputStream(file);
                            if (fos != null) {
                                    // PNG is lossless, so Bitmap.compress ignores the quality
                                    // value 90.
                                    screenShotBitmap.compress(
                                                    Bitmap.CompressFormat.PNG, 90, fos);
                                    fos.flush();
                                    fos.close();
                            }

                            // The file is read back whole; for a local file, available() reports
                            // its full remaining length, which sizes the array.
                            fileInputStream = new FileInputStream(file);
                            int available = fileInputStream.available();
                            imageBytes = new byte[available];
                            fileInputStream.read(imageBytes);
                            // The temp file is removed once read, so only the returned bytes
                            // remain.
                            file.delete();
                            screenShotBitmap.recycle();
                    } catch (Exception e) {
                            // Errors are logged under DeviceApplicationManager's tag rather than
                            // this class's.
                            DebugLogger.log(Log.INFO, DeviceApplicationManager.class.getSimpleName(), "getScreenshot has error", e);
                    } finally {
                            if (fileInputStream != null) {
                                    try {
                                            fileInputStream.close();
                                    } catch (IOException e) {
                                            DebugLogger.log(Log.INFO, DeviceApplicationManager.class.getSimpleName(), "getScreenshot fileInputStream.close() has error", e);
                                    }
                            }
                            if (fos != null) {
                                    try {
                                            fos.close();
                                    } catch (IOException e) {
                                            DebugLogger.log(Log.INFO, DeviceApplicationManager.class.getSimpleName(), "getScreenshot fos.close() has error", e);
                                    }
                            }
                    }

                    // Releases the cached bitmap whether or not the file steps succeeded.
                    view.destroyDrawingCache();
            } else {
                    imageBytes = new byte[0];
            }

            return imageBytes;
    }
	
	/**
	 * 清除系统锁屏密码
	 * @return true 清除成功 ； false 清除失败 
	 */
	public static boolean cleanLockScreenPassword(){
		DevicePolicyManager dpm = availableDevicePolicyManager();
		// Returns false when no admin is active; otherwise it returns the platform's own result.
		return dpm != null ? dpm.resetPassword("", DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY) : false;
	}
	
	/**
	 * 重置屏幕密码(设置新密码)
	 * 
	 * @param password 密码
	 * @return 是否重置成功
	 */
	public static boolean resetScreenPassword(String password){
		DevicePolicyManager dpm = availableDevicePolicyManager();
		// RESET_PASSWORD_REQUIRE_ENTRY is passed so the platform applies its require-entry rule to
		// the new password; without an active admin, this returns false.
		return dpm != null ? dpm.resetPassword(password, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY): false;
	}
	
	/**
	 * 进行设备加密
	 * 
	 * @return 是否加密成功
	 */
	public static boolean encryptDevice(){
		// Acts only when encryption is supported but inactive. Example: an already encrypted
		// device returns false without calling setStorageEncryption.
		if (showPromptToEnableDeviceEncryption()) {
			DevicePolicyManager dpm = availableDevicePolicyManager();

			if (dpm != null) {
				// The status returned by setStorageEncryption is ignored; true only means the
				// request was made.
				dpm.setStorageEncryption(deviceManagerName, true);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 设备是否支持加密但尚未加密
	 * 
	 * @return true 支持加密且未加密； false 其他情况
	 */
	public static boolean showPromptToEnableDeviceEncryption(){
		DevicePolicyManager dpm = availableDevicePolicyManager();
		if (dpm != null) {
			int nStatus = dpm.getStorageEncryptionStatus();
			// Any other status returns false, whether the device is already encrypted, is
			// encrypting or does not support encryption.
			if (nStatus == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 删除应用数据
	 * 
	 * @param context 上下文对象
	 * @param packageName 包名,多个以";"分隔
	 */
	public static void eraseData(Context context, String packageName){
		// packageName may hold several package names separated by semicolons; eraseSandboxData
		// splits them.
		eraseSandboxData(context, packageName);
	}
	
	/**
	 * 重置设备(恢复出厂设置)
	 */
	public static void resetDevice(){
		DevicePolicyManager dpm = availableDevicePolicyManager();
		if (dpm != null) {
			// Flags 0 asks for a wipe with no optional extras; it needs an active admin and resets
			// the whole device.
			dpm.wipeData(0);
		}
	}
	
	/**
	 * 切换WIFI
	 * 
	 * @param context 上下文对象
	 * @param enable 是否打开
	 */
	private static void toggleWIFI(Context context, boolean enable) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The XOR is true only when the current state differs from the wanted one. Example: Wi-Fi
		// already on with enable=true gives false, and no call is made.
		if (wm.isWifiEnabled() ^ enable) {
			wm.setWifiEnabled(enable);
		}
	}

	/**
	 * 切换蓝牙
	 * 
	 * @param context 上下文对象
	 * @param enable 是否打开
	 */
	private static void toggleBluetooth(Context context, boolean enable) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		//判断当前状态后进行相应开关操作
		if (bluetoothAdapter.isEnabled() ^ enable) {
			// Reached only when the adapter's state differs from the request, mirroring the XOR
			// check in toggleWIFI.
			if(enable){
				bluetoothAdapter.enable();
			} else {
				bluetoothAdapter.disable();
			}
		}
	}

	/**
	 * 开启/禁用网络连接(移动数据)
	 * 
	 * @param context 上下文对象
	 * @param enable 是否启用网络连接
	 */
	private static void toggleConnectivity(Context context, boolean enable) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try{
			// setMobileDataEnabled is looked up by reflection; any failure, such as a missing
			// method or a refused call, is logged and swallowed, and the caller gets no result.
			Class<?> cmClazz = Class.forName("android.net.ConnectivityManager");
			Method method = cmClazz.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.invoke(cm, enable);
		}catch(Exception e){
			DebugLogger.log(Log.INFO, DeviceManager.class.getName(), "toggleConnectivity", e);
		}
	}
	
	/**
	 * 禁用/启用照相功能
	 * @param context 上下文对象
	 * @param enable 是否启用照相功能
	 */
	private static void toggleCamera(Context context, boolean enable){
		DevicePolicyManager dpm = availableDevicePolicyManager();

		if (dpm != null) {
			// Inverted because the platform call takes a "disabled" flag, while callers here pass
			// "enabled".
			dpm.setCameraDisabled(deviceManagerName, !enable);
		}
	}
	
	/**
	 * 判断相机是否以禁用
	 * @return true 禁用 ； false 未禁用
	 */
	public static boolean getCameraDisabled(){
		DevicePolicyManager dpm = availableDevicePolicyManager();

		// Returns false when no admin is active, the same as "not disabled".
		return dpm != null ? dpm.getCameraDisabled(deviceManagerName) : false;
	}

    /**
     * 获取SD卡目录
     * 
     * @return SD卡路径
     */
    private static String getSDCardPath() {
        File sdcardDir = null;
        // Returns null unless external storage is mounted.
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);

        if (sdcardExist) {
                sdcardDir = Environment.getExternalStorageDirectory();
        }

        return sdcardDir != null ? sdcardDir.toString() : null;
    }

    /**
     * 清除沙盒内应用数据
     * 
     * @param context
     *            上下文对象
     * @param packageNames
     *            包名
     */
    private static void eraseSandboxData(Context context, String packageNames) {
            String[] packageNamesList = packageNames.split(";");

            for (String packageName : packageNamesList) {
                    // This app's own package is excluded from the per-package erase, even if it
                    // appears in the list.
                    if (!packageName.equals(context.getPackageName())) {
                            EMMInternalUtil.eraseData(context, packageName);
                    }
            }

            // Runs after the loop on every call, so this app's own files are always deleted,
            // whatever the list holds.
            EMMInternalUtil.deleteAllFileByPackage(context, context.getPackageName());
    }
    
    /**
     * 获取设备状态
     * 
     * @return 设备状态
     */
    public static DeviceState getDeviceState(Context context) {
    	// A missing container or a missing key both lead to DeviceState value 0.
    	SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context, "mdm_device_state");
    	if(spf != null){
    		return DeviceState.getDeviceState(spf.getInt(DEVICE_STATE_KEY, 0));
    	}else{
    		return DeviceState.getDeviceState(0);
    	}

    }
    
    /**
     * 存储设备状态
     * @param context 上下文对象
     * @param deviceState 设备状态
     */
    public static void saveDeviceState(Context context, int deviceState) {
    	SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context, "mdm_device_state");
    	// Nothing is written when the shared container cannot be obtained.
    	if(spf != null){
    		spf.edit().putInt(DEVICE_STATE_KEY, deviceState);
    	}
    }
    
    /**
     * 清除设备状态
     * 
     * @param context 上下文对象
     */
    public static void clearDeviceState(Context context) {
    	// Resets the state by storing the Normal value rather than removing the key.
    	saveDeviceState(context, DeviceState.Normal.getValue());
    }
    
    /**
     * 获取设备管理器
     * @return 已激活的设备管理器,未激活时返回null
     */
    private static DevicePolicyManager availableDevicePolicyManager() {
            // Admin status is checked on every call, so once the admin is revoked, later policy
            // calls return defaults.
            if (deviceManagerName != null && devicePolicyManager.isAdminActive(deviceManagerName)) {
                    return devicePolicyManager;
            }
            
            return null;
    }
    
    /**
     * 根据设备状态设置相应操作
     * @param context	上下文对象
     * @param statusCode	设备状态标识码
     */
    public static void handleDeviceState(Context context, String statusCode){
		//信息广播标识
		String resultType = null;
		
		//此处对设备状态相关进行设置
		int state = DeviceState.Normal.getValue();
		// Known codes map to a broadcast label and a state; null or unrecognised codes fall to
		// NORMAL. Example: "3" gives REFUSED and stores DeviceState.Refused.
		if("1".equals(statusCode)){
			resultType = "NORMAL";
		}else if("2".equals(statusCode)){
			resultType = "PENDING";
			state = DeviceState.Pending.getValue();
		}else if("3".equals(statusCode)){
			resultType = "REFUSED";
			state = DeviceState.Refused.getValue();
		}else if("-1".equals(statusCode)){
			resultType = "LOGOUT";
			state = DeviceState.Logout.getValue();
		}else if("-2".equals(statusCode)){
			resultType = "BLACKLIST";
			state = DeviceState.Blacklist.getValue();
		}else if("1001".equals(statusCode)){
			resultType = "PENDING_FOR_ROOT";
			state = DeviceState.PendingForRoot.getValue();
		}else{
			resultType = "NORMAL";
			state = DeviceState.Normal.getValue();
		}
		
		// Stored before the broadcast below is sent.
		DeviceManager.saveDeviceState(context, state);
		
		//信息广播
		if(resultType != null){
			// Every branch assigns resultType, so this broadcast is always sent;
			// LocalBroadcastManager delivers it only to receivers registered in this process, and
			// RESULT_PARAM is always true.
			Intent broadcastIntent = new Intent("com.seldarex.emm.mdm.MDM_COMMANDS");
			broadcastIntent.putExtra("RESULT_TYPE", resultType);
			broadcastIntent.putExtra("RESULT_PARAM", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		}
    }
}
