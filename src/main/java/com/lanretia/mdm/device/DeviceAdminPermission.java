/*
 * Device-admin receiver that mostly just logs admin events. It supplies the warning text shown
 * when the user asks to deactivate admin rights. It shows a toast when the password changes, and
 * clears the lock screen password through DeviceManager when the password is expiring.
 */
package com.lanretia.mdm.device;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

public class DeviceAdminPermission extends DeviceAdminReceiver {


    /**
     * The preferences file is named after the DeviceAdminReceiver base class, not this subclass,
     * and mode 0 is MODE_PRIVATE.
     */
    public static SharedPreferences getDevicePreference(Context context) {
        return context.getSharedPreferences(DeviceAdminReceiver.class.getName(), 0);
    }

    public static String PREF_PASSWORD_QUALITY = "password_quality";
    public static String PREF_PASSWORD_LENGTH = "password_length";
    public static String PREF_MAX_FAILED_PW = "max_failed_pw";
    
	private String TAG = DeviceAdminPermission.class.getSimpleName();

    @Override
    public void onEnabled(Context context, Intent intent) {
		Log.i(TAG, "设备管理：可用");
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
    	// The system shows this text in the confirmation before admin rights are removed.
    	return "取消激活后可能导致无法正常使用EMM客户端的部分功能";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
		Log.i(TAG, "设备管理：不可用");
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        Log.i(TAG, "设备管理：密码己经改变");
        showToast(context,"设备管理：密码己经改变");
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
		Log.i(TAG, "设备管理：密码错误");
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
		Log.i(TAG, "设备管理：解锁成功");
    }

	@Override
	public void onPasswordExpiring(Context context, Intent intent) {
		// Runs before the log line, so the clearing happens first on every expiry notice.
		DeviceManager.cleanLockScreenPassword();
		Log.i(TAG, "设备管理：密码已过期 ");
	}
    
    /**
     * Receiver callbacks run on the main thread, which is what a toast needs.
     */
    private void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
