/*
 * Static entry point for app-store work that passes almost every call straight to AppStoreClient
 * and returns the AsyncTask or DownloadTask it produces. Request methods take an
 * AppStoreBaseCallback typed with the response class they expect, downloads take a
 * DownloadCallback, and the image helpers take the target ImageView. Arguments pass through
 * unchanged except in one install overload, which fills three ids with empty strings. Two methods
 * do work of their own: isIP checks a dotted IPv4 string with a regex and a numeric pass, and
 * getInetAddress resolves a host on a worker thread while the caller waits. The only shared state
 * is the public flag showAppStore.
 */
package com.lanretia.appstore;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lanretia.appstore.callback.AppStoreBaseCallback;
import com.lanretia.appstore.response.ADPhotoResponse;
import com.lanretia.appstore.response.AppBaseInfoResponse;
import com.lanretia.appstore.response.AppMsgListResponse;
import com.lanretia.appstore.response.AppStoreListResponse;
import com.lanretia.appstore.response.AttentionAppListResponse;
import com.lanretia.appstore.response.EMMAppClassifyResponse;
import com.lanretia.appstore.response.EMMAppDetailPicResponse;
import com.lanretia.appstore.response.EMMAppStoreSortLisrResponse;
import com.lanretia.appstore.response.EMMAppUnreadNumResponse;
import com.lanretia.appstore.response.EMMAppVersionResponse;
import com.lanretia.appstore.response.EMMQueryEvaluationResponse;
import com.lanretia.appstore.response.EMMRecommendAppResponse;
import com.lanretia.appstore.response.EMMUpdateAppNumResponse;
import com.lanretia.appstore.response.IndexAppMsgListResponse;
import com.lanretia.appstore.response.UpdateResponse;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.task.DownloadTask;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMMAppStoreUtil {

    /**
     * Returns nothing, so the caller cannot tell from here whether the launch happened.
     */
    public static void launchApp(Context context, String appcode) {
        AppStoreClient.launchApp(context, appcode);
    }
    /**
     * 启动安全浏览器 参照 AppStoreClient.openEmmBrowser()
     */
    public static boolean launchBySeacureBrowser(Context context, String indexUrl) {
        // Returns openEmmBrowser's boolean unchanged; this method adds no check of indexUrl.
        return AppStoreClient.openEmmBrowser(context, indexUrl);
    }

    public static AsyncTask<String, Integer, Boolean> requestUninstallApk(Context context, String appCode, String version,
                                                                          String uidclassid, String uidappid, String uidreleaseid) {
        // Unlike the install methods below, this takes no operator and no callback, so the
        // returned task is the caller's only handle.
        return AppStoreClient.uninstallApp(context, appCode, version, uidclassid, uidappid, uidreleaseid);
    }

    public static AsyncTask<String, Integer, Boolean> requestInstallApk(Context context, String appCode, String appVersion, String ioperator,
                                                                        AppStoreBaseCallback<EMMBaseResponse> callback) {
        // This overload has no class, app or release ids, so it sends empty strings for all three;
        // it is also the only install method here that takes a callback.
        return AppStoreClient.installAppWithCallback(context, appCode, appVersion, "", "", "", ioperator, callback);
    }

    /**
     * 安装一个单品的app
     */
    public static AsyncTask<String, Integer, Boolean> requestInstallApk(Context context, String appCode, String appVersion,
                                                                        String uidclassid, String uidappid, String uidreleaseid, String ioperator) {
        // Forwards all three ids and the operator to installApp without a callback.
        return AppStoreClient.installApp(context, appCode, appVersion, uidclassid, uidappid, uidreleaseid, ioperator);
    }


    /**
     * 取消关注一个小程序
     */
    public static AsyncTask<String, Integer, Boolean> cancelAttentionLightApp(Context context, String appcode,
                                                                              String version, String uidclassid, String uidappid, String uidreleaseid, AppStoreBaseCallback<EMMBaseResponse> callback) {
        // Takes the same arguments as requestAttentionApp below and routes them to
        // cancelAttentionApp instead.
        return AppStoreClient.cancelAttentionApp(context, appcode, version, uidclassid, uidappid, uidreleaseid, callback);
    }

    /**
     * 关注一个小程序
     */
    public static AsyncTask<String, Integer, Boolean> requestAttentionApp(Context context, String appcode,
                                                                          String strversion, String uidclassid, String uidappid, String uidreleaseid, AppStoreBaseCallback<EMMBaseResponse> callback) {
        return AppStoreClient.attentionApp(context, appcode, strversion, uidclassid, uidappid, uidreleaseid, callback);
    }

    /**
     * 接收消息推送
     */
    public static AsyncTask<String, Integer, Boolean> receiveLightAppMsg(Context context,
                                                                         String appcode, AppStoreBaseCallback<EMMBaseResponse> callback) {
        // receiveLightAppMsg and refuseLightAppMsg form a pair keyed only by appcode; neither
        // takes a version or ids.
        return AppStoreClient.receiveLightAppMsg(context, appcode,
                callback);
    }

    /**
     * 拒绝推送
     */
    public static AsyncTask<String, Integer, Boolean> refuseLightAppMsg(
            Context context, String appcode,
            AppStoreBaseCallback<EMMBaseResponse> callback) {
        return AppStoreClient.refuseLightAppMsg(context, appcode, callback);
    }

    /**
     * 请求轻应用首页消息列表数据
     */
    public static AsyncTask<String, Integer, Boolean> requestIndexAppMsgList(Context context, long timestamp,
                                                                             AppStoreBaseCallback<IndexAppMsgListResponse> callback) {
        // timestamp is passed through unchanged as a long.
        return AppStoreClient.requestIndexAppMsgList(context, timestamp, callback);
    }


    public static AsyncTask<String, Integer, Boolean> requestAppMsgList(Context context, String appcode,
                                                                        String page, String rows, AppStoreBaseCallback<AppMsgListResponse> callback) {
        // page and rows are Strings here, while the other paged requests in this class take int.
        return AppStoreClient.requestAppMsgList(context, appcode, page, rows, callback);
    }


    public static AsyncTask<String, Integer, Boolean> readAppMsg(Context context, String msgId, AppStoreBaseCallback<EMMBaseResponse> callback) {
        // Identifies the message by msgId alone and reports through a plain EMMBaseResponse
        // callback.
        return AppStoreClient.readAppMsg(context, msgId, callback);
    }


    /**
     * 请求EMM 应用商店列表
     */
    public static AsyncTask<String, Integer, Boolean> requestAppList(Context context, AppStoreBaseCallback<AppStoreListResponse> callback) {
        // Overload without filters: no class, ordering, paging or search arguments reach
        // AppStoreClient.
        return AppStoreClient.requestAppList(context, callback);
    }

    /**
     * 请求EMM 应用商店列表（分类、排序、分页、搜索）
     */
    public static AsyncTask<String, Integer, Boolean> requestAppList(Context context,
                                                                     AppStoreBaseCallback<AppStoreListResponse> callback,
                                                                     AppStoreBaseCallback<EMMAppStoreSortLisrResponse> sortCallback,
                                                                     String uidclassid, String ordercondition, int page, int rows, String searchcontent) {
        // Hands both callbacks and every filter to requestSortedAppList; this method itself does
        // not choose between the two callbacks.
        return AppStoreClient.requestSortedAppList(context, callback, sortCallback, uidclassid, ordercondition, page, rows, searchcontent);
    }


    /**
     * 请求EMM 应用商店相关信息
     */
    public static AsyncTask<String, Integer, Boolean> requestAppBaseInfo(Context context, AppStoreBaseCallback<AppBaseInfoResponse> callback) {
        return AppStoreClient.requestAppBaseInfo(context, callback);
    }

    /**
     * 请求关注列表数据
     */
    public static AsyncTask<String, Integer, Boolean> requestAttentionAppList(Context context, AppStoreBaseCallback<AttentionAppListResponse> callback) {
        return AppStoreClient.requestAttentionAppList(context, callback);
    }

    /**
     * 下载应用
     */
    public static DownloadTask downloadApp(Context context, String appcode, String url,
                                           DownloadCallback callback) {
        // Returns a DownloadTask, not an AsyncTask, and takes the DownloadCallback from the https
        // package rather than AppStoreDownloadCallback.
        return AppStoreClient.downloadApp(context, appcode, url, callback);
    }

    /**
     * 下载应用
     */
    public static DownloadTask downloadApp(Context context, String appcode, String url, boolean isSupportRange,
                                           long startPos, long endPos,
                                           DownloadCallback callback) {
        // Range overload: isSupportRange, startPos and endPos go unchanged to downloadAppInRange;
        // this method does not validate them.
        return AppStoreClient.downloadAppInRange(context, appcode, url, isSupportRange, startPos, endPos, callback);
    }


    public static void loadImage(Context context, String url, ImageView imageView) {
        // Without options this goes to AppStoreClient.loadImage; the two overloads below each call
        // a different AppStoreClient method.
        AppStoreClient.loadImage(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, Object options) {
        // options is an untyped Object handed to loadImageWithOptions; its type is not checked
        // here.
        AppStoreClient.loadImageWithOptions(context, url, imageView, options);
    }

    /**
     * Static and non-final, so one value is shared across the process and any caller can change
     * it; it starts true.
     */
    public static boolean showAppStore = true;

    public static void loadDefaultImage(Context context, String url, ImageView imageView, Object options) {
        // Unlike loadImage with options, this routes to displayImageWithOptions.
        AppStoreClient.displayImageWithOptions(context, url, imageView, options);
    }

    public static void checkThridPartyAppUpdate(Context context, String packageName, AppStoreBaseCallback<UpdateResponse> callback) {
        // Returns nothing, unlike most methods here, so there is no task handle to keep.
        AppStoreClient.checkThirdPartyAppUpdate(context, packageName, callback);
    }

    /**
     * 获取应用未读数量
     * @param callback  Y 回调
     * @param packages  所需查询的包名，用逗号分隔
     */
    public static AsyncTask<String, Integer, Boolean> getUnreadMsgNum(Context context, AppStoreBaseCallback<EMMAppUnreadNumResponse> callback, String packages){
        // packages goes out as one string and is not split here, e.g. "com.a,com.b" for two
        // packages.
        return AppStoreClient.getUnreadMsgNum(context, callback, packages);
    }

    /**
     * 获取应用分类
     * @param callback  Y 回调
     */
    public static AsyncTask<String, Integer, Boolean> getAppClassify(Context context, AppStoreBaseCallback<EMMAppClassifyResponse> callback){
        return AppStoreClient.getAppClassify(context, callback);
    }

    /**
     * 获取推荐应用
     * @param callback  Y 回调
     * @param page  起始页数
     * @param rows  每页行数
     */
    public static AsyncTask<String, Integer, Boolean> getRecommendApp(Context context, AppStoreBaseCallback<EMMRecommendAppResponse> callback, int page, int rows){
        // page and rows are ints passed unchanged, with no range check here.
        return AppStoreClient.getRecommendApp(context, callback, page, rows);
    }

    /**
     * 获取应用更新记录数量
     * @param callback  Y 回调
     */
    public static AsyncTask<String, Integer, Boolean> getUpdateAppNum(Context context, AppStoreBaseCallback<EMMUpdateAppNumResponse> callback){
        return AppStoreClient.getUpdateAppNum(context, callback);
    }

    /**
     * 获取更新应用列表
     * @param callback  Y 回调
     */
    public static AsyncTask<String, Integer, Boolean> getUpdateAppList(Context context, AppStoreBaseCallback<EMMBaseResponse> callback){
        // The callback is typed with plain EMMBaseResponse rather than a dedicated list response
        // class, as is the one in getAppListByUidclassid below.
        return AppStoreClient.getUpdateAppList(context, callback);
    }

    /**
     * 获取应用列表
     * @param callback  Y 回调
     * @param uidclassid  N 应用类型
     * @param ordercondition  N 排序方式，多参数用"|"分隔
     * @param page  起始页数
     * @param rows  每页行数
     */
    public static AsyncTask<String, Integer, Boolean> getAppListByUidclassid(Context context, AppStoreBaseCallback<EMMBaseResponse> callback,
                                                                             String uidclassid, String ordercondition, int page, int rows){
        return AppStoreClient.getAppListByUidclassid(context, callback, uidclassid, ordercondition, page, rows);
    }

    /**
     * 上传用户评价
     * @param callback  Y 回调
     * @param uidappid  N 应用索引(转换为String类型)
     * @param strpackagename  Y 包名
     * @param score  Y 打分(转换为String类型)
     * @param strevacontent  Y 内容
     * @param isanonymous  Y 是否匿名(1是匿名)
     */
    public static AsyncTask<String, Integer, Boolean> uploadEvaluation(Context context, AppStoreBaseCallback<EMMBaseResponse> callback,
                                                                         String uidappid, String strpackagename, String score,
                                                                         String strevacontent, String isanonymous){
        // score and isanonymous travel as Strings, e.g. "5" and "1"; this method does no
        // conversion.
        return AppStoreClient.uploadEvaluation(context, callback, uidappid, strpackagename, score, strevacontent, isanonymous);
    }

    /**
     * 用户评价查询
     * @param callback  Y 回调
     * @param uidappid  N 应用索引(转换为String类型)
     * @param strpackagename  　N 包名
     * @param page  起始页数
     * @param rows  每页行数
     */
    public static AsyncTask<String, Integer, Boolean> queryEvaluation(Context context, AppStoreBaseCallback<EMMQueryEvaluationResponse> callback,
                                                                        String uidappid, String strpackagename, int page, int rows){
        return AppStoreClient.queryEvaluation(context, callback, uidappid, strpackagename, page, rows);
    }

    /**
     * 获取应用详情图
     * @param callback  Y 回调
     * @param uidappid  应用索引
     */
    public static AsyncTask<String, Integer, Boolean> getAppDetail(Context context, AppStoreBaseCallback<EMMAppDetailPicResponse> callback, String uidappid){
        return AppStoreClient.getAppDetail(context, callback, uidappid);
    }

    /**
     * 获取应用商店广告页
     * @param callback  Y 回调
     */
    public static AsyncTask<String, Integer, Boolean> getAdPhoto(Context context, AppStoreBaseCallback<ADPhotoResponse> callback){
        return AppStoreClient.getAdPhoto(context, callback);
    }

    /**
     * 获取应用版本信息
     * @param callback  Y 回调
     * @param strpackagename 应用包名 Y
     * @param page 起始页数
     * @param rows 每页行数
     */
    public static AsyncTask<String, Integer, Boolean> getAppVersionHistory(Context context, AppStoreBaseCallback<EMMAppVersionResponse> callback, String strpackagename, int page, int rows){
        // Paging arguments are ints, as in queryEvaluation and getRecommendApp.
        return AppStoreClient.getAppVersionHistory(context, callback, strpackagename, page, rows);
    }

    /**
     * 判断IP地址格式为x.x.x.x(x在0-255之间)的正则表达式
     * @param addr  IP 地址
     * @return 格式合法返回true，格式不合法返回false
     */
    public static boolean isIP(String addr) {
        // The result starts false, so every early exit below reports an invalid address.
        boolean ipAddress = false;
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return ipAddress;
        }
        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(addr);
        ipAddress = mat.find();
        if (ipAddress) {
            // Splits on a literal dot; "1.2.3.4.5" (length 9) passes the regex but yields five
            // parts and ends false.
            String[] ips = addr.split("\\.");
            if (ips.length == 4) {
                try {
                    for (String ip : ips) {
                        if (Integer.parseInt(ip) < 0 || Integer.parseInt(ip) > 255) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    ipAddress = false;
                    return ipAddress;
                }
            } else {
                ipAddress = false;
            }
        }
        return ipAddress;
    }


    /**
     * 根据主机名获取目标服务器的IP地址
     * @param host 主机
     * @return ip地址
     */
    public static String getInetAddress(final String host) {
        // A one-element array lets the anonymous thread, which can only capture effectively final
        // locals, hand its result back; the slot stays null if the lookup fails.
        final String[] IPAddress = new String[1];
        // A count of one: the worker releases it exactly once, after success or failure.
        final CountDownLatch latch=new CountDownLatch(1);
        try {
            // The lookup runs on a separate thread while the calling thread blocks on the latch
            // until it ends, so for its caller this method is synchronous however long resolution
            // takes.
            new Thread() {
                @Override
                public void run() {
                    try {
                        InetAddress[] returnAddr = InetAddress.getAllByName(host);
                        // Only the first resolved address is kept; getAllByName either returns at
                        // least one address or throws UnknownHostException.
                        IPAddress[0] = returnAddr[0].getHostAddress();
                        Log.i("getInetAddress", host + " --- " + IPAddress[0]);
                        // Logs the result of a second, separate resolution via getByName; that
                        // answer is not stored and may differ from the first.
                        Log.i("getInetAddress", host + " --- " + InetAddress.getByName(host).getHostAddress());
                    } catch (Exception e) {
                        Log.i("getInetAddress", String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    } finally {
                        // Counting down in finally guarantees that await below returns even when
                        // resolution throws.
                        latch.countDown();
                    }
                };
            }.start();
            // Besides blocking, await gives a happens-before edge with countDown, so the worker's
            // write to IPAddress[0] is visible once it returns.
            latch.await();
        } catch (Exception e) {
            // Reached if starting the thread or waiting fails, for example with
            // InterruptedException; counting down a latch already at zero has no effect.
            try {
                latch.countDown();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            DebugLogger.log(EMMLogLevel.ERROR, "getInetAddress", "getInetAddress", e);
            Log.i("getInetAddress", String.valueOf(e.getMessage()));
        }
        // Returns the first address in text form, or null when the lookup failed or the wait ended
        // before it finished.
        return IPAddress[0];

    }

}
