/*
 * Starts every request kind as a background AsyncTask: each method builds the matching task
 * subclass, hands it the context, arguments and callback through its constructor or setters,
 * starts it with the url as the only execute argument and returns the running task so the caller
 * can keep or cancel it. From API 11 on, all tasks share one static thread pool; older releases
 * fall back to AsyncTask's own execute. The three get and post methods also put a fixed version
 * entry into the caller's parameter map first, while download and upload methods pass their
 * arguments through untouched. Results reach callers only through callbacks.
 */
package com.lanretia.https;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.callback.DownloadCertCallback;
import com.lanretia.https.callback.DownloadOnlineFileCallback;
import com.lanretia.https.callback.ResponseByteCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.callback.UploadCallback;
import com.lanretia.https.task.DownloadCertTask;
import com.lanretia.https.task.DownloadFileTask;
import com.lanretia.https.task.DownloadOnlineFileTask;
import com.lanretia.https.task.DownloadTask;
import com.lanretia.https.task.GetRequestTask;
import com.lanretia.https.task.PostRequestByteTask;
import com.lanretia.https.task.PostRequestTask;
import com.lanretia.https.task.UploadTask;
import com.lanretia.https.task.UploadThirdAppFileTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：EMM网络请求类
 */

public class EMMNetWork {

    /**
     * Sizing works with the bounded queue below: the first 10 tasks each get a core thread, the
     * next 10 wait in the queue, and only once the queue is full are extra threads created, up to
     * 100 in all.
     */
    private static final int CORE_POOL_SIZE = 10;
    private static final int MAXIMUM_POOL_SIZE = 100;
    /**
     * Threads above the core 10 end after one idle second, given the TimeUnit.SECONDS unit passed
     * to the executor.
     */
    private static final int KEEP_ALIVE = 1;

    /**
     * Capacity 10 keeps the queue bounded so the pool can grow past its core size; with an
     * unbounded queue no thread above 10 would ever start.
     */
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);
    /**
     * Shared by every method in this class. Under the default abort policy, once 100 threads are
     * busy and 10 tasks wait, a further submission makes executeOnExecutor throw
     * RejectedExecutionException.
     */
    private static final ThreadPoolExecutor threadPoolExecutorsExecutor
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue);

    protected static AsyncTask<String, Integer, Boolean> get(Context context, String url, Map<String, String> datas, ResponseCallback resultCallback) {

        // Null is replaced so the version entry can always be added; a non-null map is changed in
        // place, so the caller sees the extra key afterwards, and an unmodifiable map fails on
        // put.
        if (datas == null) {
            datas = new HashMap<>();
        }
        // Added to every GET and POST, overwriting any value the caller stored under the same key.
        datas.put("strportalversion", "3.0.2");
        AsyncTask<String, Integer, Boolean> task = new GetRequestTask(
                context, datas, resultCallback);
        // executeOnExecutor exists only from API 11, so older devices use execute and never touch
        // the shared pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static AsyncTask<String, Integer, Boolean> post(Context context,
                                                              String url, Map<String, String> datas,
                                                              ResponseCallback resultCallback) {

        if (datas == null) {
            datas = new HashMap<>();
        }
        // As in get, the caller's map is changed in place before the task is built.
        datas.put("strportalversion", "3.0.2");
        AsyncTask<String, Integer, Boolean> task = new PostRequestTask(
                context, datas, resultCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static AsyncTask<String, Integer, Boolean> post(Context context,
                                                              String url, Map<String, String> datas,
                                                              ResponseByteCallback resultCallback) {

        if (datas == null) {
            datas = new HashMap<>();
        }
        datas.put("strportalversion", "3.0.2");
        // Differs from the ResponseCallback post only in the task class built and the callback
        // type it reports through.
        AsyncTask<String, Integer, Boolean> task = new PostRequestByteTask(
                context, datas, resultCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    /**
     * 下载文件
     *
     * @param url         必要参数
     * @param userName    非必要参数，需要用户验证的时候使用
     * @param tokenId     非必要参数，需要用户验证的时候使用
     * @param fileName    保存下载文件的全路径
     * @param resultCallback
     * @return
     */
    protected static DownloadFileTask downloadFile(Context context, String url,
                                                   String userName, String tokenId,
                                                   String fileName, DownloadCallback resultCallback) {
        // Unlike the download methods, the destination goes to the constructor, and the task type
        // is DownloadFileTask.
        DownloadFileTask task = new DownloadFileTask(context, userName, tokenId, fileName, resultCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    /**
     * 带头信息下载在线文件
     * @param context
     * @param url
     * @param filePath
     * @param header
     * @param resultCallback
     * @return
     */
    protected static DownloadOnlineFileTask downloadOnlineFile(Context context, String url,
                                                               String filePath,Map<String, String> header,
                                                               DownloadOnlineFileCallback resultCallback) {
        // The constructor takes the header map before the path, the reverse of this method's
        // parameter order.
        DownloadOnlineFileTask task = new DownloadOnlineFileTask(context, header,filePath, resultCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static DownloadTask download(Context context, String url,
                                           String userName, String tokenId,
                                           DownloadCallback resultCallback) {
        // No file name or header is set, so the task runs with whatever its constructor leaves.
        DownloadTask task = new DownloadTask(context, userName, tokenId, resultCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static DownloadTask download(Context context, String url,
                                           String userName, String tokenId,
                                           String fileName, DownloadCallback resultCallback) {
        DownloadTask task = new DownloadTask(context,
                userName, tokenId, resultCallback);
        // Setters are called before the task starts, so the background work sees them from its
        // first step.
        task.setFileName(fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    //带头信息下载
    protected static DownloadTask download(Context context, String url,
                                           String userName, String tokenId,
                                           String fileName, Map<String, String> header, DownloadCallback resultCallback) {
        DownloadTask task = new DownloadTask(context,
                userName, tokenId, resultCallback);
        task.setFileName(fileName);
        // Adds the header map on top of the previous overload's file name.
        task.setHeader(header);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static DownloadTask download(Context context, String url,String userName,
                                           String tokenId,boolean isSupportRange,long startPosition,long endPosition,
                                           DownloadCallback resultCallback){
        // Range settings go only through this constructor; no setters are called, so no file name
        // or header is set.
        DownloadTask task = new DownloadTask(context, userName,tokenId,isSupportRange,startPosition, endPosition, resultCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }


    protected static UploadTask upload(Context context, String url,
                                       Map<String, String> datas,
                                       Map<String, File> files,
                                       UploadCallback callback) {
        // Neither upload method adds the version entry that get and post insert; datas reaches the
        // task exactly as given, null included.
        UploadTask task = new UploadTask(context, datas, files, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static UploadThirdAppFileTask uploadThirdAppFile(Context context, String url,
                                       Map<String, String> datas,
                                       Map<String, byte[]> files,
                                       UploadCallback callback) {
        // Same start sequence as upload, with in-memory byte arrays instead of File objects.
        UploadThirdAppFileTask task = new UploadThirdAppFileTask(context, datas, files, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }

    protected static DownloadCertTask downloadCert(Context context, String url,
                                                   String method, Map<String, String> datas,
                                                   String filePath, String fileName,
                                                   DownloadCertCallback callback) {
        // method may be null, which EMMHttpsUtil.downloadCertFile passes when the caller gives
        // none.
        DownloadCertTask task = new DownloadCertTask(
                context, method, datas, filePath, fileName, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutorsExecutor, url);
        } else {
            task.execute(url);
        }
        return task;
    }
}
