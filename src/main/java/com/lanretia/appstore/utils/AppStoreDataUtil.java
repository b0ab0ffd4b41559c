/*
 * Stores app store data as Gson JSON strings under fixed keys in one sandbox DataContainer, and
 * rebuilds typed lists and maps from those strings. Each read or write first fetches the container
 * through getDataContainer. Savers return false when their input or the container is null. List
 * and map readers return null when the container is missing or the key is empty; getAllAppIconUrl
 * falls back to an empty map instead. The higher-level queries (my apps, update count and list,
 * light apps, lookup by app code) all start from the flat App list written by saveAppStoreLists
 * and combine it with installed-package checks.
 */
package com.lanretia.appstore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.entity.AppDownloadStatus;
import com.lanretia.appstore.entity.AppType;
import com.lanretia.appstore.entity.IndexAppMsg;
import com.lanretia.base.util.PackageUtil;
import com.lanretia.base.util.VirtualAppPackageUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most methods are static synchronized and lock this class, so they do not interleave with each
 * other. getMyAppList(Context), getMyAppOrderList, getDownloadStatusMap, getSysMsgTimestamp and
 * getAppMsgList take no lock.
 */
public class AppStoreDataUtil {

    /**
     * appmoudleid 公共存储appstore的数据容器 不要轻易修改
     */
    private static final String APP_STORE_CONTAINER = "app_store_container";

    /**
     * Key for the category list of AppType. It is kept apart from the flat App list below, which
     * the derived queries read.
     */
    private static final String APP_STORE_INFO_LIST = "app_store_list";

    /**
     * Key for the flat App list that getAppStoreLists reads and every app query below builds on.
     */
    private static final String APP_STORE_INFO_LIST_NEW = "app_store_list_new";

    private static final String APP_MYAPP_APP_LIST = "app_myapp_list";

    private static final String APP_MYAPP_ORDER_LIST = "app_myapp_order_list";

    private static final String APP_STORE_INSTALL_MAP = "app_install_map";

    private static final String APP_DOWNLOAD_STATUS_LIST = "app_download_status_list";

    private static final String APP_INDEX_MSG_LIST = "app_index_msg_list";

    private static final String SYS_MSG_TIMESTAMP = "sys_msg_timestamp";

    private static final String APP_ICON_URL = "app_icon_url";

    /**
     * Reassigned on each getDataContainer call. The methods work with the returned value, held in
     * a local variable of the same name that shadows this field.
     */
    private static DataContainer container;

    /**
     * Passes the application context rather than the caller's context. When this returns null,
     * each caller skips its read or write and returns its empty result.
     */
    private static DataContainer getDataContainer(Context context) {
        container = EMMSandboxUtil
                .getDataContainer(context.getApplicationContext(), APP_STORE_CONTAINER);
        return container;
    }

    /**
     * 缓存app分类列表数据
     *
     * @param appStoreList 应用列表
     */
    public synchronized static boolean saveAppStoreList(Context context,
                                                        List<AppType> appStoreList) {
        // A null list is not stored, but an empty list is stored as "[]". Reading it back then
        // gives an empty list, not null.
        if (appStoreList != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                String data = new Gson().toJson(appStoreList);
                return container.put(APP_STORE_INFO_LIST, data);
            }
        }
        return false;
    }

    /**
     * 缓存应用列表数据
     *
     * @param appStoreList 应用列表
     */
    public synchronized static boolean saveAppStoreLists(Context context, List<App> appStoreList) {
        if (appStoreList != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                String data = new Gson().toJson(appStoreList);
                // After editing the list, onSave and onRemoveApp write it back through this
                // method. Its content decides what getMyAppList, getUpdateAppList, getAllAppLight
                // and getAppByAppCode return.
                return container.put(APP_STORE_INFO_LIST_NEW, data);
            } else {
                DebugLogger.log(Log.INFO, "AppStoreDataUtil", "saveAppStoreLists>>container is null");
            }
        }
        return false;
    }

    /**
     * 读取缓存数据大集合
     */
    public synchronized static List<App> getAppStoreLists(Context context) {
        List<App> appStoreType = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(APP_STORE_INFO_LIST_NEW, "");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the ArrayList<App> element type at
                // runtime, so Gson builds App objects rather than generic maps.
                appStoreType = gson.fromJson(data, new TypeToken<ArrayList<App>>() {
                }.getType());
            }
        } else {
            DebugLogger.log(Log.INFO, "AppStoreDataUtil", "getAppStoreLists>>container is null");
        }
        return appStoreType;
    }

    /**
     * Reads the AppType category list with the same null rules as getAppStoreLists, but logs
     * nothing when the container is missing.
     */
    public synchronized static List<AppType> getAppStoreList(Context context) {
        List<AppType> appStoreType = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(APP_STORE_INFO_LIST, "");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                appStoreType = gson.fromJson(data, new TypeToken<ArrayList<AppType>>() {
                }.getType());
            }
        }
        return appStoreType;
    }

    /**
     * 保存我的应用数据
     */
    public synchronized static boolean saveMyAppList(Context context,
                                                     List<App> attentionAppList) {
        if (attentionAppList != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                String data = new Gson().toJson(attentionAppList);
                return container.put(APP_MYAPP_APP_LIST, data);
            }
        }
        return false;
    }

    /**
     * 获取我的应用数据
     */
    public static List<App> getMyAppList(Context context) {
        List<App> myAppList = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(APP_MYAPP_APP_LIST, "");
            if (!TextUtils.isEmpty(data)) {
                myAppList = new Gson().fromJson(data,
                        new TypeToken<ArrayList<App>>() {
                        }.getType());
            }
        }
        return myAppList;
    }

    /**
     * 保存我的应用排序列表
     *
     * @param appCodeList 应用顺序列表
     */
    public synchronized static boolean saveMyAppOrderList(
            Context context, List<String> appCodeList) {
        // The list holds app codes in display order and is stored as a JSON string array.
        if (appCodeList != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                String data = new Gson().toJson(appCodeList);
                return container.put(APP_MYAPP_ORDER_LIST, data);
            }

        }
        return false;
    }

    /**
     * 获取我的应用列表排序
     */
    public static List<String> getMyAppOrderList(Context context) {
        List<String> appCodeList = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(APP_MYAPP_ORDER_LIST, "");
            if (!TextUtils.isEmpty(data)) {
                appCodeList = new Gson().fromJson(data,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());
            }
        }
        return appCodeList;
    }

    public synchronized static boolean saveDownloadStatusMap(
            Context context, Map<String, AppDownloadStatus> map) {
        if (map != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                Gson gson = new Gson();
                String json = gson.toJson(map);
                return container.put(APP_DOWNLOAD_STATUS_LIST, json);
            }
        }
        return false;
    }

    public static Map<String, AppDownloadStatus> getDownloadStatusMap(Context context) {
        Map<String, AppDownloadStatus> map = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String json = container.getString(APP_DOWNLOAD_STATUS_LIST, "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // Map keys become JSON object names. The result is typed as HashMap, so callers
                // get a mutable map.
                map = gson.fromJson(json,
                        new TypeToken<HashMap<String, AppDownloadStatus>>() {
                        }.getType());
            }
        }
        return map;
    }

    public synchronized static boolean saveSysMsgTimestamp(Context context, long timestamp) {
        // Zero is treated as "no timestamp" and is not written, so any earlier saved value stays
        // in place.
        if (timestamp != 0) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                return container.put(SYS_MSG_TIMESTAMP, String.valueOf(timestamp));
            }
        }
        return false;
    }

    public static Long getSysMsgTimestamp(Context context) {
        // Starts at 0, the value the saver refuses, so 0 means nothing is stored. Long.valueOf
        // throws NumberFormatException if the stored text is not a decimal long.
        Long sysMsgTimestamp = 0l;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String tamestamp = container.getString(SYS_MSG_TIMESTAMP, "");
            if (!TextUtils.isEmpty(tamestamp)) {
                sysMsgTimestamp = Long.valueOf(tamestamp);
            }
        }
        return sysMsgTimestamp;
    }

    public synchronized static boolean saveAppMsgList(Context context,
                                                      List<IndexAppMsg> list) {
        if (list != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                return container.put(APP_INDEX_MSG_LIST, new Gson().toJson(list));
            }
        }
        return false;
    }

    public static List<IndexAppMsg> getAppMsgList(Context context) {
        List<IndexAppMsg> msgList = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String json = container.getString(APP_INDEX_MSG_LIST, "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                msgList = gson.fromJson(json,
                        new TypeToken<ArrayList<IndexAppMsg>>() {
                        }.getType());
            }
        }
        return msgList;
    }

    public synchronized static boolean saveAppInstalledMap(Context context,
                                                           Map<String, String> map) {
        if (map != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                String data = new Gson().toJson(map);
                return container.put(APP_STORE_INSTALL_MAP, data);
            }

        }
        return false;
    }

    public synchronized static Map<String, String> getAppInstalledMap(Context context) {
        Map<String, String> map = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(APP_STORE_INSTALL_MAP, "");
            if (!TextUtils.isEmpty(data)) {
                // Declared as the Map interface, so Gson chooses the concrete map class for the
                // result.
                map = new Gson().fromJson(data,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            }
        }
        return map;
    }

    /**
     * Derives the user's apps from the flat list. A native or independent app counts only if
     * installed: the virtual-app sandbox is checked when ireinforcetype is "1", the device
     * otherwise. Any other publish type counts when its status is STATUS_ATTENDTIONED. Example:
     * native A installed, light B with status "1", light C with status "0" gives [A, B].
     */
    public synchronized static List<App> getMyAppList(Context context, Map<String, String> appIconUrlDatas) {
        List<App> myAppList = new ArrayList<App>();
        if (context == null) {
            return myAppList;
        }
        List<App> appStoreList = getAppStoreLists(context);
        if (appStoreList == null || appStoreList.isEmpty()) {
            return myAppList;
        }
        for (App app : appStoreList) {
            // Every cached app's code-to-icon entry is added to the caller's map, including apps
            // not returned. Entries already in the map under the same code are overwritten.
            if (appIconUrlDatas != null) {
                appIconUrlDatas.put(app.getAppcode(), app.getIcourl());
            }
            boolean isAddToMyAppList = false;
            if (AppStoreContants.APP_NATIVE.equals(app.getPublishtype()) || AppStoreContants.APP_INDEPENDENT.equals(app.getPublishtype())) {
                // ireinforcetype "1" routes install checks to the virtual-app sandbox; any other
                // value, including null, uses the device package manager.
                if ("1".equals(app.getIreinforcetype())) {
                    isAddToMyAppList = VirtualAppPackageUtil
                            .isInstalled(context, app.getAppcode());
                } else {
                    isAddToMyAppList = PackageUtil.isInstalled(
                            context, app.getAppcode());
                }
                if (isAddToMyAppList) {
                    myAppList.add(app);
                }
            } else {
                // equals is called on appstatus itself, so non-native apps need a non-null status.
                if (app.getAppstatus().equals(
                        AppStoreContants.STATUS_ATTENDTIONED)) {
                    myAppList.add(app);
                }
            }
        }
        return myAppList;
    }

    /**
     * Reloads the list, drops the app and saves the result while holding the class lock. Matching
     * uses App.equals through contains and remove, not an appcode comparison as in onSave. When
     * nothing matches, nothing is written.
     */
    public synchronized static void onRemoveApp(Context context, App app) {
        if (context == null) {
            return;
        }
        List<App> appStoreList = getAppStoreLists(context);
        if (appStoreList == null || appStoreList.isEmpty() || !appStoreList.contains(app)) {
            return;
        }
        appStoreList.remove(app);
        saveAppStoreLists(context, appStoreList);
    }

    /**
     * Counts installed native or independent apps with a non-empty appcode whose local version
     * checkUpdate rates as behind the cached version. Apps missing either version string are
     * skipped. The selection matches getUpdateAppList plus the appcode check, but returns only a
     * number and fills no icon map.
     */
    public synchronized static int getAppUpdateNum(Context context) {
        int updateNum = 0;
        if (context == null) {
            return updateNum;
        }
        boolean checkUpdate = false;
        List<App> appStoreList = getAppStoreLists(context);
        if (appStoreList == null || appStoreList.isEmpty()) {
            return updateNum;
        }
        for (App app : appStoreList) {
            if ((AppStoreContants.APP_NATIVE.equals(app.getPublishtype()) || AppStoreContants.APP_INDEPENDENT.equals(app.getPublishtype())) && !TextUtils.isEmpty(app.getAppcode())) {
                if ("1".equals(app.getIreinforcetype())) {
                    if (VirtualAppPackageUtil
                            .isInstalled(context, app.getAppcode())) {
                        String netVerisonName = app.getVersion();
                        String localVersionName = VirtualAppPackageUtil
                                .getVersionName(context, app.getAppcode());
                        if (!TextUtils.isEmpty(netVerisonName)
                                && !TextUtils.isEmpty(localVersionName)) {
                            // Arguments go local version first, then the cached server version.
                            // Swapping them changes which side counts as newer.
                            checkUpdate = VirtualAppPackageUtil.checkUpdate(context, localVersionName,
                                    netVerisonName);
                            if (checkUpdate)
                                updateNum++;
                        }
                    }
                } else {
                    if (PackageUtil.isInstalled(context, app.getAppcode())) {
                        String netVerisonName = app.getVersion();
                        String localVersionName = PackageUtil
                                .getVersionName(context, app.getAppcode());
                        if (!TextUtils.isEmpty(netVerisonName)
                                && !TextUtils.isEmpty(localVersionName)) {
                            checkUpdate = PackageUtil.checkUpdate(context, localVersionName,
                                    netVerisonName);
                            if (checkUpdate) {
                                updateNum++;
                            }
                        }
                    }
                }
            }
        }
        return updateNum;
    }


    /**
     * Returns the installed native or independent apps for which checkUpdate reports a newer
     * cached version. The sandbox or the device is chosen by ireinforcetype, as in getMyAppList.
     * When a map is given, it records every cached app's icon URL, as getMyAppList does.
     */
    public synchronized static List<App> getUpdateAppList(Context context, Map<String, String> appIconUrlDatas) {
        List<App> myAppList = new ArrayList<>();
        if (context == null) {
            return myAppList;
        }
        List<App> appStoreList = getAppStoreLists(context);
        if (appStoreList == null || appStoreList.isEmpty()) {
            return myAppList;
        }
        for (App app : appStoreList) {
            if (appIconUrlDatas != null) {
                appIconUrlDatas.put(app.getAppcode(), app.getIcourl());
            }
            boolean isAddToMyAppList = false;
            if (AppStoreContants.APP_NATIVE.equals(app.getPublishtype()) || AppStoreContants.APP_INDEPENDENT.equals(app.getPublishtype())) {
                if ("1".equals(app.getIreinforcetype())) {
                    if (VirtualAppPackageUtil
                            .isInstalled(context, app.getAppcode())) {
                        String netVerisonName = app.getVersion();
                        String localVersionName = VirtualAppPackageUtil
                                .getVersionName(context, app.getAppcode());
                        // Both versions must be non-empty before comparing. Otherwise the app is
                        // left out and not treated as needing an update.
                        if (!TextUtils.isEmpty(netVerisonName)
                                && !TextUtils.isEmpty(localVersionName)) {
                            isAddToMyAppList = VirtualAppPackageUtil.checkUpdate(context, localVersionName,
                                    netVerisonName);
                            if (isAddToMyAppList)
                                myAppList.add(app);
                        }
                    }
                } else {
                    if (PackageUtil.isInstalled(context, app.getAppcode())) {
                        String netVerisonName = app.getVersion();
                        String localVersionName = PackageUtil
                                .getVersionName(context, app.getAppcode());
                        if (!TextUtils.isEmpty(netVerisonName)
                                && !TextUtils.isEmpty(localVersionName)) {
                            isAddToMyAppList = PackageUtil.checkUpdate(context, localVersionName,
                                    netVerisonName);
                            if (isAddToMyAppList) {
                                myAppList.add(app);
                            }
                        }
                    }
                }
            }
        }
        return myAppList;
    }

    /**
     * 轻应用以及原生应用没有安装状态下走保存
     * 走下载逻辑的保存在下载页面调用onSave
     */
    public synchronized static boolean onSave(Context context, App currentApp) {
        // Looks up the cached entry with the same appcode. If one exists, that stored entry is
        // marked STATUS_ATTENDTIONED and the passed app's other fields are ignored. Otherwise
        // currentApp is appended with its own status. Example: cached [X with code "a", status
        // "0"] and currentApp code "a" gives X status "1", which is saved, and the method returns
        // true. With no cached list, nothing is stored and false is returned.
        boolean isRefresh = false;
        if (context == null || currentApp == null) {
            return isRefresh;
        }
        List<App> appList = getAppStoreLists(context);
        if (appList == null || appList.isEmpty()) {
            return isRefresh;
        }
        int existPosition = -1;
        for (int i = 0; i < appList.size(); i++) {
            App item = appList.get(i);
            if (item != null && TextUtils.equals(item.getAppcode(), currentApp.getAppcode())) {
                existPosition = i;
                break;
            }
        }
        if ((existPosition != -1) && existPosition < appList.size()) {
            App app = appList.get(existPosition);
            if (app != null) {
                app.setAppstatus(AppStoreContants.STATUS_ATTENDTIONED);
                appList.set(existPosition, app);
            }
        } else {
            appList.add(currentApp);
        }
        // Returns true once the list has been changed, whatever saveAppStoreLists reports.
        isRefresh = true;
        saveAppStoreLists(context, appList);
        return isRefresh;
    }

    /**
     * 保存所有的应用图标地址 key是appCode value是url
     *
     * @param urlMaps
     */
    public static synchronized void saveAllAppIconUrl(Context context, Map<String, String> urlMaps) {
        // Writes the whole given map under APP_ICON_URL in one value. To add entries, read with
        // getAllAppIconUrl first, then save the merged map. The result of put is not returned.
        if (urlMaps != null) {
            DataContainer container = getDataContainer(context);
            if (container != null) {
                container.put(APP_ICON_URL, new Gson().toJson(urlMaps));
            }
        }
    }

    /**
     * 获得所有存储的应用icon地址maps
     */
    public static synchronized Map<String, String> getAllAppIconUrl(Context context) {
        // A missing container or an empty stored value gives an empty mutable HashMap, not null.
        Map<String, String> urlMaps = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String urls = container.getString(APP_ICON_URL, "");
            if (!TextUtils.isEmpty(urls)) {
                urlMaps = new Gson().fromJson(urls,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            } else {
                urlMaps = new HashMap<String, String>();
            }
        } else {
            urlMaps = new HashMap<String, String>();
        }
        return urlMaps;
    }


    /**
     * Parses the whole stored map on each call. Returns "" when there is no container or nothing
     * is stored, and null when a map exists but lacks appCode, because Map.get returns null for
     * absent keys.
     */
    public static synchronized String getAppIconUrlByAppCode(Context context, String appCode) {
        String url = "";
        Map<String, String> urlMaps = null;
        DataContainer container = getDataContainer(context);
        if (container != null) {
            String urls = container.getString(APP_ICON_URL, "");
            if (!TextUtils.isEmpty(urls)) {
                urlMaps = new Gson().fromJson(urls,
                        new TypeToken<Map<String, String>>() {
                        }.getType());
            }
            if (urlMaps != null) {
                url = urlMaps.get(appCode);
            }
        }
        return url;
    }


    /**
     * 获取所有生效的轻应用包括离线和插件
     */
    public synchronized static List<App> getAllAppLight(Context context) {
        // Picks cached apps whose publish type is neither native nor independent (light, offline,
        // plugin, extend or any other code) and whose status is STATUS_ATTENDTIONED. Installation
        // is not checked.
        List<App> list = new ArrayList<App>();
        if (context == null) {
            return list;
        }
        List<App> appStoreList = getAppStoreLists(context);
        if (appStoreList == null || appStoreList.isEmpty()) {
            return list;
        }
        for (App app : appStoreList) {
            if (!AppStoreContants.APP_NATIVE.equals(app.getPublishtype()) && !AppStoreContants.APP_INDEPENDENT.equals(app.getPublishtype())) {
                if (app.getAppstatus().equals(AppStoreContants.STATUS_ATTENDTIONED)) {
                    list.add(app);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first cached app with an equal appcode. TextUtils.equals treats two nulls as
     * equal, so a null appCode matches an app whose code is null. Logs the whole list through its
     * toString.
     */
    public synchronized static App getAppByAppCode(Context context, String appCode) {
        if (context == null) {
            DebugLogger.log(Log.INFO,
                    "AppStoreDataUtil", "getAppByAppCode>>context is null");
            return null;
        } else {
            List<App> appStoreList = getAppStoreLists(context);
            if (appStoreList == null || appStoreList.isEmpty()) {
                DebugLogger.log(Log.INFO,
                        "AppStoreDataUtil", "getAppByAppCode>>appStoreList is null");
                return null;
            }
            DebugLogger.log(Log.INFO,
                    "AppStoreDataUtil", "getAppByAppCode>>appStoreList:" + appStoreList);
            for (App app : appStoreList) {
                if (TextUtils.equals(app.getAppcode(), appCode)) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Reports whether the given list holds an app with this appcode, without touching storage. It
     * still takes the class lock.
     */
    public synchronized static boolean getAppByAppCode(List<App> allAppList, String appCode) {
        if (allAppList == null || allAppList.isEmpty()) {
            return false;
        }
        for (App app : allAppList) {
            if (TextUtils.equals(app.getAppcode(), appCode)) {
                return true;
            }
        }
        return false;
    }
}
