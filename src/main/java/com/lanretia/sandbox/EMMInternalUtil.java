/*
 * Static helpers that answer who the current user is and where that user's sandbox data lives.
 * Each identity getter checks whether the running package equals EMMPackageName. In that package,
 * values come from the "emm_user_info" shared container; elsewhere they come from KeyHelper.
 * Container getters key storage by that username and return null when it is blank. The clearing
 * methods wipe stored user info, the in-memory pin and the sandbox directories, while the crypto
 * methods pass straight through to CryptUtil.
 */
package com.lanretia.sandbox;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanretia.base.EMMInternalData;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.container.SharedPreEditor;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.crypto.CryptUtil;
import com.lanretia.sandbox.crypto.KeyHelper;
import com.lanretia.sandbox.util.FileControl;
import com.lanretia.sandbox.util.StringUtil;

import java.io.File;

/**
 * 类说明：SDK内部针对Sandbox管理的工具类接口
 */
public class EMMInternalUtil {
    /**
     * EMM的包名
     */
    private static String EMMPackageName = "com.seldarex.emm";

    /**
     * 获取EMM的包名
     *
     * @return
     */
    public static String getEMMPackageName() {
        return EMMPackageName;
    }

    /**
     * Protected, so only classes in this package or subclasses can change the name, for example
     * through EMMSandboxUtil.setEMMPackageName. Changing it switches every identity getter below
     * between stored preferences and KeyHelper.
     */
    protected static void setEMMPackageName(String eMMPackageName) {
        EMMPackageName = eMMPackageName;
    }


    /**
     * 初始化Sandbox
     *
     * @param context
     */
    public static boolean initSandbox(Context context) {
        return CryptUtil.initSandbox(context);
    }

    /**
     * Persists user name, device id and token through CryptUtil.saveUserData.
     */
    public static void saveUD(Context context, String strUserName, String deviceId,
                              String token) {
        CryptUtil.saveUserData(context, strUserName, deviceId, token);
    }

    /**
     * 获取数据型储存容器，用于加密储存数据，划分固定区域，加密储存json类型数据
     *
     * @param dataFile 数据型容器文件路径
     * @param context
     * @return
     */
    public static DataContainer getDataContainer(Context context, String dataFile) {
        // Any exception while reading the username is logged and treated like a blank name, so
        // callers get null rather than an exception. The container is always opened with
        // encryption on.
        String userName = null;
        try {
            userName = getUsername(context);
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "EMMInternalUtil","获取数据型容器失败!", e);
        }

        if (StringUtil.isBlank(userName)) {
            DebugLogger.log(EMMLogLevel.ERROR, "EMMInternalUtil","获取数据型容器失败!");
            return null;
        }

        return StorageUtil.getDataContainer(context, userName,
                dataFile, true);
    }

    /**
     * 获取文件型储存容器，用于加密储存文件
     *
     * @param context
     * @return
     */
    public static FileContainer getFileContainer(Context context) {
        // Same contract as getDataContainer: a failure and a blank username both yield null.
        String userName = null;
        try {
            userName = getUsername(context);
        }catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "EMMInternalUtil","获取文件型容器!", e);
        }

        if (StringUtil.isBlank(userName)) {
            DebugLogger.log(EMMLogLevel.ERROR, EMMInternalUtil.class.getSimpleName(),
                    "获取文件型容器!");
            return null;
        }

        return StorageUtil.getFileContainer(context, userName);
    }

    /**
     * 获取文件容器
     * 根据文件名
     *
     * @param context
     * @param filename
     * @return
     */
    public static SharedPreFile getShareFileContainer(Context context, String filename) {
        return StorageUtil.getSharedFileContainer(context, filename);
    }



    /**
     * 清除缓存数据
     *
     * @param context
     */
    public static void clearAll(Context context) {
        // User info and in-memory data are cleared first, then the "emm" and "velnevik" directories
        // on external storage.
        clearUserInfo(context);
        clearMemoryCache();
        // Both paths sit directly under the external storage root.
        String sandboxPath = Environment.getExternalStorageDirectory() + File.separator + "emm";
        String jqPath = Environment.getExternalStorageDirectory() + File.separator + "velnevik";
        FileControl.cleanApplicationData(context, sandboxPath, jqPath);
    }

    /**
     * 获取当前设备ID信息
     *
     * @return
     */
    public static String getDeviceID(Context context) {
        String deviceid = null;
        // In the EMM package the stored id is MD5-hashed before it is returned, while other
        // packages get KeyHelper's id as is. getRealDeviceID is the unhashed variant.
        if (context.getPackageName().equals(EMMPackageName)) {
            SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
            if (pref != null) {
                deviceid = pref.getString("emm_deviceid", "");
            }

            deviceid = StringUtil.getMD5Str(deviceid);
        } else {
            deviceid = KeyHelper.getDeviceId();
        }

        return deviceid;
    }



    /**
     * 获取未经默认处理的设备ID信息
     *
     * @return
     */
    public static String getRealDeviceID(Context context) {
        String deviceid = null;
        if (context.getPackageName().equals(EMMPackageName)) {
            SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
            if (pref != null) {
                deviceid = pref.getString("emm_deviceid", "");
            }
        } else {
            deviceid = KeyHelper.getDeviceId();
        }

        return deviceid;
    }

    /**
     * Writes under "realname", the key getRealName reads in the EMM package. A null container
     * skips the write without any log.
     */
    public static void setRealName(Context context, String realName) {
        SharedPreFile prep = getShareFileContainer(context, "emm_user_info");
        if (prep != null)
            prep.edit().putString("realname", realName);
    }

    /**
     * Writes under "mobile", the key getUserMobile reads back.
     */
    public static void setUserMobile(Context context, String mobile) {
        SharedPreFile prep = getShareFileContainer(context, "emm_user_info");
        if (prep != null)
            prep.edit().putString("mobile", mobile);
    }

    /**
     * 获取当前登录的用户手机
     *
     * @return
     */
    public static String getUserMobile(Context context) {
        String mobile = null;
        if (context.getPackageName().equals(EMMPackageName)) {
            SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
            if (pref != null)
                mobile = pref.getString("mobile", "");
        } else {
            mobile = KeyHelper.getMobile();
        }

        return mobile;
    }

    /**
     * 获取当前登录的用户中文名
     *
     * @return
     */
    public static String getRealName(Context context) {
        String name = null;
        if (context.getPackageName().equals(EMMPackageName)) {
            SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
            if (pref != null)
                name = pref.getString("realname", "");
        } else {
            name = KeyHelper.getRealName();
        }

        return name;
    }

    /**
     * 获取当前登录的用户名
     *
     * @return
     */
    public static String getUsername(Context context) {
        String userId = null;
        // When the container is null the result stays null. When the key is absent it is the empty
        // string, which getDataContainer and isLoginEMM both treat as no user.
        if (context.getPackageName().equals(EMMPackageName)) {
            SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
            if (pref != null)
                userId = pref.getString("username", "");
        } else {
            userId = KeyHelper.getUsername();
        }

        return userId;
    }

    /**
     * 获取Token
     *
     * @return
     */
    public static String getToken(Context context) {
        String token = null;
        // Read from "emm_token" in the EMM package.
        if (context.getPackageName().equals(EMMPackageName)) {
            SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
            if (pref != null)
                token = pref.getString("emm_token", "");
        } else {
            token = KeyHelper.getToken();
        }
        return token;
    }

    public static void setToken(String token) {
        CryptUtil.setToken(token);
    }

    /**
     * 删除指定包名下的数据
     *
     * @param context
     * @param packageName 被删除数据所属包名
     * @return
     */
    public static boolean deleteAllFileByPackage(Context context, String packageName) {
        // Returns FileControl's result. eraseData makes the same call and discards the result.
        return FileControl.deleteAllFileByPackage(packageName, context);
    }

    /**
     * 擦除指定包名下的数据
     * @param context
     * @param packageName
     */
    public static void eraseData(Context context, String packageName){
        FileControl.deleteAllFileByPackage(packageName, context);
    }

    /**
     * 清空配置信息
     */
    private static void clearConfig(Context context) {
        // Clears every key in "emm_configinfo" and commits. Nothing happens when the container is
        // unavailable.
        SharedPreFile pref = getShareFileContainer(context, "emm_configinfo");

        if (pref != null) {
            SharedPreEditor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 该方法用于判断用户是否已经登录，用户名和token都不为空，说明该用户已经登陆
     *
     * @return
     */
    public static boolean isLoginEMM(Context context) {
        // TextUtils.isEmpty counts both null and "" as empty. So a missing container, a missing
        // key, or either value being blank means the user is not logged in.
        if (TextUtils.isEmpty(getUsername(context)) || TextUtils.isEmpty(getToken(context))) {
            return false;
        }
        return true;
    }

    /**
     * 清除用户信息
     */
    private static void clearUserInfo(Context context) {
        // Removes every key in "emm_user_info", so afterwards the EMM package's identity getters
        // return empty strings and isLoginEMM returns false.
        SharedPreFile pref = getShareFileContainer(context, "emm_user_info");
        if (pref != null) {
            SharedPreEditor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 清理内存中的数据
     */
    public static void clearMemoryCache() {
        // The pin becomes the empty string, not null. KeyHelper.clear is then called, and non-EMM
        // packages read their identity from KeyHelper.
        EMMInternalData.pin = "";

        KeyHelper.clear();
    }

    private static void decryptBase64Str() {
    }

    /**
     * <p>Description: 解密字符串</p>
     *
     * @param base64enstr
     * @return
     */
    public static String decryptBase64Str(String base64enstr) {
        // Both string helpers delegate to CryptUtil and do no work here beyond passing the value
        // through.
        return CryptUtil.decryptBase64Str(base64enstr);
    }

    public static String encryptBase64Str(String str) {
        return CryptUtil.encryptBase64Str(str);
    }
}
