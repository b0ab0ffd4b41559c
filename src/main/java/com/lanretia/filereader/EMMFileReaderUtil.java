/*
 * Provides one shared access point for file viewing, the X5 kernel setup and log upload. A lazily
 * created singleton holds one EMMFileReader, built from the first context passed to getInstance.
 * Each intent getter and the settings and hook calls delegate to that reader, and they return null
 * or false when it is absent. initX5Kennel routes the kernel's log lines into DebugLogger and
 * starts kernel loading. The static uploadLog zips the debug logs, posts them with the user's
 * credentials and then removes the local files.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.UploadCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.utils.TbsLog;
import com.tencent.smtt.utils.TbsLogClient;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件浏览工具类
 */
public class EMMFileReaderUtil {
    /**
     * 文件阅读器
     */
    private EMMFileReader mEMMFileReader;
    /**
     * 单例
     */
    private volatile static EMMFileReaderUtil mInstance = null;

    /**
     * 构造方法
     */
    private EMMFileReaderUtil() {

    }

    /**
     * 构造方法
     *
     * @param context
     */
    private EMMFileReaderUtil(Context context) {
        // Only this constructor creates the reader, and getInstance is the only caller shown, so
        // any instance it returns holds a reader.
        mEMMFileReader = new EMMFileReader(context);
    }

    /**
     * 获取实例对象
     *
     * @param context
     * @return
     */
    public static EMMFileReaderUtil getInstance(Context context) {
        // Double-checked locking works because mInstance is volatile: a second thread cannot see a
        // half-built instance. Contexts passed in later calls are ignored once the instance
        // exists.
        if (mInstance == null) {
            synchronized (EMMFileReaderUtil.class) {
                if (mInstance == null) {
                    mInstance = new EMMFileReaderUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 腾讯X5内核初始化
     *
     * @param context
     * @param needShowLog
     */
    public void initX5Kennel(final Context context, final boolean needShowLog) {
        final String tag = "QbSdk";
        DebugLogger.log(Log.DEBUG, tag, "initX5Kennel begin");

        // Every kernel log line still goes to the default client through super, and it is echoed
        // to DebugLogger with needShowLog deciding whether it is shown.
        TbsLog.setTbsLogClient(new TbsLogClient(context) {

            @Override
            public void writeLog(String paramString) {
                super.writeLog(paramString);
                DebugLogger.log(Log.DEBUG, tag, "TbsLog log:" + paramString, needShowLog);
            }

        });
        // 允许在非wifi网络下自动下载内核
        QbSdk.setDownloadWithoutWifi(true);
        // Both callbacks only log the result. Initialization continues asynchronously, so callers
        // must not assume the kernel is ready when this method returns.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                DebugLogger.log(Log.DEBUG, tag, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                DebugLogger.log(Log.DEBUG, tag, "onViewInitFinished is success :" + isX5Core);
            }
        });
    }

    /**
     * 初始化配置信息
     *
     * @param emmFileReaderSettings
     */
    public void initSettings(EMMFileReaderSettings emmFileReaderSettings) {

        if (mEMMFileReader != null) {
            mEMMFileReader.initSettings(emmFileReaderSettings);
        }

    }

    /**
     * 表示WPS是否被劫持
     *
     * @return
     */
    public boolean isHook() {

        // With no reader, false is returned, so callers treat a missing reader as not hooked.
        return mEMMFileReader != null ? mEMMFileReader.isHook() : false;
    }

    /**
     * 获取WPSintent
     *
     * @param uri
     * @return
     */
    public Intent getWpsIntent(Uri uri) {

        return mEMMFileReader != null ? mEMMFileReader.getWpsIntent(uri) : null;
    }

    /**
     * Returns null when there is no reader, like the other getters. The error-level log records on
     * each call whether the reader exists.
     */
    public Intent getLibOfficeIntent(Uri uri) {

        Log.e("EMMFileReader", "************"+" mEMMFileReader!=null"+(mEMMFileReader!=null));
        return mEMMFileReader != null ? mEMMFileReader.getLibOfficeIntent(uri) : null;
    }

    /**
     * 获取wps阅读界面，无修订模式 Intent
     *
     * @param uri 文件URI
     * @return 阅读器不存在时返回null
     */
    public Intent getWpsIntentByNormal(Uri uri) {

        return mEMMFileReader != null ? mEMMFileReader.getWpsIntentByNormal(uri) : null;
    }

    /**
     * 获取文件浏览器
     *
     * @param uri
     * @return
     */
    public Intent getFileReaderIntent(Uri uri) {

        return mEMMFileReader != null ? mEMMFileReader.getFileReaderIntent(uri) : null;
    }

    /**
     * 获取压缩查看
     *
     * @param uri
     * @return
     */
    public Intent getCompresIntent(Uri uri) {

        return mEMMFileReader != null ? mEMMFileReader.getCompresIntent(uri) : null;
    }

    /**
     * 获取图片详情
     *
     * @param uri
     * @return
     */
    public Intent getPicBrowserIntent(Uri uri) {

        return mEMMFileReader != null ? mEMMFileReader.getPicBrowserIntent(uri) : null;
    }

    /**
     * 关闭（当前无操作）
     */
    public void close() {

    }

    /**
     * Runs the whole upload flow asynchronously. It needs a username, token and device id from the
     * sandbox store, and a log archive from DebugLogger.
     */
    public static void uploadLog(Context context) {
        String url = URLBuilder.buildURL(context) + "/emm-api/appLogController/uploadAppLog.json";
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String nowDate = df.format(new Date());
        // The archive name is the login name, a dash and the current local time formatted down to
        // the second, plus ".zip". It is also the form field key for the file.
        final String fileName = loginname + "-" + nowDate + ".zip";
        String logFile = DebugLogger.zipEMMLog(fileName);
        // A null path from zipEMMLog means no archive was produced, so nothing is sent and no
        // callback runs.
        if (logFile != null) {
            Map<String, String> params = new HashMap<>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("filename", fileName);
            params.put("uidmobiledevid", uidmobiledevid);
            Map<String, File> files = new HashMap<>();
            final File zipFile = new File(logFile);
            files.put(fileName, zipFile);
            EMMHttpsUtil.uploadFile(context, url, params, files, new UploadCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {

                    // The archive is deleted on success and on error, so a temporary zip does not
                    // stay on disk whatever the server replies.
                    zipFile.delete();
                    // Defaults of 0 and an empty message stay in place when the body is not JSON
                    // or lacks the keys. The branch below then depends on whether 0 matches
                    // ResponseStatus.SUCCESS.
                    int status = 0;
                    String msg = "";
                    try {
                        JSONObject jObject = new JSONObject(result);
                        if (jObject.has("status")) {
                            status = jObject.getInt("status");
                        }
                        if (jObject.has("msg")) {
                            msg = jObject.getString("msg");
                        }
                    } catch (Exception e) {
                        DebugLogger.log(Log.INFO, "EMMFileReaderUtil", "EMMRequest", e);
                    }
                    // The raw logs are wiped only on a confirmed success status. Otherwise they
                    // stay on disk for the next upload.
                    if (status == ResponseStatus.SUCCESS) {
                        DebugLogger.deleteAll();
                    } else {
                        DebugLogger.log(Log.INFO, "EMMFileReaderUtil", "EMMRequest msg:" + msg);
                        if (msg.equals("")) {
                            msg = ResponseStatus.getMsg(status);
                        }
                    }
                }

                @Override
                public void onError(int errorNo) {
                    zipFile.delete();
                }

                @Override
                public void onLoading(long total, long current) {

                }
            });
        }
    }
}
