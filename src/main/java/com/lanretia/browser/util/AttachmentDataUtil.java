/*
 * Persists download attachment records as JSON, either as one string-keyed map or as one list per
 * appId. The static isDisableSanbox switch picks the store on every call. When it is set, the
 * store is an unencrypted SharedPreFile; otherwise it is a sandbox DataContainer that is cached
 * and reopened once it no longer exists. Save and load methods are synchronized on the class and
 * both use Gson, so data written in one mode is read back only in that same mode. clear wipes both
 * stores, the sandbox file container and a plugin file directory.
 */
package com.lanretia.browser.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.browser.entity.Attachment;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.util.FileControl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * EMM下载列表数据记录
 */
public class AttachmentDataUtil {

    /**
     * Shared by all callers: switching it between a save and a later load makes the load look in
     * the other store and return null.
     */
    private static boolean isDisableSanbox;
    private static final String APP_STORE_CONTAINER = "download_list_container";
    private static final String DOWNLOAD_LIST = "attachment_list";
    private static final String DOWNLOAD_LIST_MAP = "attachment_map";
    /**
     * Cached sandbox container; getDataContainer replaces it when it is null or when isExists()
     * reports false.
     */
    private static DataContainer container;

    public static boolean isDisableSanbox() {
        return isDisableSanbox;
    }

    public static void setDisableSanbox(boolean disableSanbox) {
        isDisableSanbox = disableSanbox;
    }

    private static DataContainer getDataContainer(Context context) {
        if (container == null || !container.isExists()) {
            container = EMMSandboxUtil.getDataContainer(context.getApplicationContext(), APP_STORE_CONTAINER);
        }
        return container;
    }

    private static SharedPreFile getSharedPreFile(Context context) {
        // A new SharedPreFile is created on each call, under the same name as the sandbox
        // container, with encryption switched off.
        SharedPreFile sharedPreFile = new SharedPreFile(APP_STORE_CONTAINER, context);
        sharedPreFile.setEncrypt(false);
        return sharedPreFile;
    }

    /**
     * 存储下载列表字典数据
     * @param context
     * @param attachmentMap
     * @return
     */
    public static synchronized boolean saveAttachmentMap(Context context, Map<String, Attachment>  attachmentMap){
        // A null map is not written and yields false; an empty map is serialized and stored as
        // "{}".
        if (attachmentMap != null){
            // 禁用沙盒
            if (isDisableSanbox) {
                SharedPreFile sharedPreFile = getSharedPreFile(context);
                if (sharedPreFile != null) {
                    // Returns the store's own write result unchanged, as does the container branch
                    // below.
                    return sharedPreFile.edit().putString(DOWNLOAD_LIST_MAP, new Gson().toJson(attachmentMap));
                }
            } else {
                DataContainer dataContainer = getDataContainer(context);
                if (dataContainer != null) {
                    return dataContainer.put(DOWNLOAD_LIST_MAP, new Gson().toJson(attachmentMap));
                }
            }
        }
        return false;
    }

    /**
     * 获取下载列表字典数据
     * @param context
     * @return
     */
    public static synchronized Map<String, Attachment> getAttachmentMap(Context context){
        // Stays null when nothing is stored (the lookup defaults to an empty string), so callers
        // get null rather than an empty map.
        Map<String, Attachment>  attachmentMap = null;
        // 禁用沙盒
        if (isDisableSanbox) {
            SharedPreFile sharedPreFile = getSharedPreFile(context);
            if (sharedPreFile != null) {
                String attachments = sharedPreFile.getString(DOWNLOAD_LIST_MAP, "");
                if (!TextUtils.isEmpty(attachments)) {
                    // The TypeToken keeps the generic Map<String, Attachment> type, so Gson builds
                    // Attachment values instead of plain maps.
                    attachmentMap =  new Gson().fromJson(attachments, new TypeToken<Map<String, Attachment>>() {}.getType());
                }
            }
        } else {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                String attachments = dataContainer.getString(DOWNLOAD_LIST_MAP, "");
                if (!TextUtils.isEmpty(attachments)) {
                    attachmentMap =  new Gson().fromJson(attachments, new TypeToken<Map<String, Attachment>>() {}.getType());
                }
            }
        }
        return attachmentMap;
    }

    /**
     * 存储下载列表数据
     * @param context
     * @param attachmentList
     * @param appId
     * @return
     */
    public static synchronized boolean saveAttachmentList(Context context, List<Attachment> attachmentList, String appId) {
        if (attachmentList != null) {
            // 禁用沙盒
            if (isDisableSanbox) {
                SharedPreFile sharedPreFile = getSharedPreFile(context);
                if (sharedPreFile != null) {
                    // Each app gets its own key: appId "42" gives "attachment_list_42", and a null
                    // appId gives "attachment_list_null".
                    return sharedPreFile.edit().putString(DOWNLOAD_LIST + "_" + appId, new Gson().toJson(attachmentList));
                }
            } else {
                DataContainer dataContainer = getDataContainer(context);
                if (dataContainer != null) {
                    return dataContainer.put(DOWNLOAD_LIST + "_" + appId, new Gson().toJson(attachmentList));
                }
            }
        }
        return false;
    }

    /**
     * 获取下载列表数据
     * @param context
     * @param appId
     * @return
     */
    public static synchronized List<Attachment> getAttachmentList(Context context ,String appId) {
        // Null when the appId's key holds no data, mirroring getAttachmentMap.
        List<Attachment> attachmentList = null;
        // 禁用沙盒
        if (isDisableSanbox) {
            SharedPreFile sharedPreFile = getSharedPreFile(context);
            if (sharedPreFile != null) {
                String apps = sharedPreFile.getString(DOWNLOAD_LIST + "_" + appId, "");
                if (!TextUtils.isEmpty(apps)){
                    attachmentList = new Gson().fromJson(apps, new TypeToken<List<Attachment>>() {
                    }.getType());
                }
            }
        } else {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                String apps = dataContainer.getString(DOWNLOAD_LIST + "_" + appId, "");
                if (!TextUtils.isEmpty(apps)) {
                    attachmentList = new Gson().fromJson(apps, new TypeToken<List<Attachment>>() {
                    }.getType());
                }
            }
        }
        return attachmentList;
    }


    /**
     * 清除沙盒存储数据
     * @param context
     */
    public static void clear(Context context) {
        // Clears every store regardless of isDisableSanbox, so records saved in either mode are
        // removed.
        SharedPreFile sharedPreFile = getSharedPreFile(context);
        if (sharedPreFile != null) {
            sharedPreFile.edit().clear();
        }
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            dataContainer.clear();
        }
        FileContainer fileContainer = EMMSandboxUtil.getFileContainer(context);
        if (fileContainer != null) {
            fileContainer.deleteAll();
        }

        // Directory under the app's external files directory, ending in /emm/plugin_app_file/; it
        // is deleted through FileControl only if it exists.
        String zipPath = new StringBuilder(context.getExternalFilesDir(null).getAbsolutePath()).append(
                "/emm/plugin_app_file/").toString();
        File file = new File(zipPath);
        if (file.exists()) {
            FileControl.deleteFile(file);
        }
    }
}
