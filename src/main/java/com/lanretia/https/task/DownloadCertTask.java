/*
 * Downloads a certificate or similar payload on an AsyncTask worker thread, sending url-encoded
 * form parameters and the session cookie over HttpURLConnection. A non-JSON body is saved as
 * folderPath/fileName, and a JSON body is kept as an error message. onPreExecute checks the
 * network and prepares the folder on the UI thread. doInBackground performs the request and fills
 * the shared fields httpCode, isFile, response, exception and currentSize, and onPostExecute reads
 * those fields to pick the callback. Progress goes from the read loop through publishProgress and
 * onProgressUpdate to DownloadCertCallback.onLoading. A 200 or 206 reply ends in onSuccess or
 * onFailure depending on the body type, while any other code or a thrown exception goes to
 * ExceptionHandlerUtil.
 */
package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.DownloadCertCallback;
import com.lanretia.https.entity.BaseResponse;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * 下载证书带进度条的异步请求任务
 */
@SuppressWarnings("UnusedAssignment")
public class DownloadCertTask extends AsyncTask<String, Long, Boolean> {

    /**
     * Form fields sent as the request body; when this is null or empty, no body is written and no
     * Content-Length is set.
     */
    private Map<String, String> params;

    // 文件夹路径
    private String folderPath = null;

    // 请求回调接口
    private DownloadCertCallback callback;

    // 下载地址
    private String downloadUrl;

    // 保存后的文件名称
    private String fileName = null;

    // 返回的是否为文件
    private boolean isFile;

    // 请求的上下文
    private Context context;

    // 当前请求的方式,POST:默认,GET
    private String method;

    // 响应的码
    private int httpCode = 0;

    // 响应截取的实体
    private BaseResponse response;

    // 异常信息
    private Exception exception = null;

    // 当前下载的大小
    private long currentSize = 0;

    // 服务器返回的文件总大小
    private long currentStreamSize = 0;

    /**
     * 定义了一个异步的下载文件的任务,可带进度条
     *
     * @param context    请求的上下文
     * @param method     方法
     * @param params     参数集合
     * @param folderPath 文件夹路径
     * @param fileName   文件名
     * @param callback   请求回调
     */
    public DownloadCertTask(Context context, String method, Map<String, String> params, String folderPath,
                            String fileName, DownloadCertCallback callback) {
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.fileName = fileName;
        this.folderPath = folderPath;
        // 方法,POST:默认
        if (!TextUtils.isEmpty(method)) {
            this.method = method;
        } else {
            // A null or empty method string selects POST; any other value is passed to
            // RequestUtil.init as given.
            this.method = "POST";
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. Without a network the caller gets
        // onError(ErrorCode.NO_NETWORK) and the task is cancelled, so AsyncTask finishes through
        // onCancelled instead of onPostExecute, and onStart is never sent.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ErrorCode.NO_NETWORK);
            }
            cancel(false);
        } else {
            if (callback != null) {
                callback.onStart();
            }
            // The target folder and any missing parents are created here, so that doInBackground
            // can create folderPath/fileName directly.
            File floder = new File(folderPath);
            if (!floder.exists()) {
                floder.mkdirs();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... urls) {

        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        FileInputStream sizeStream = null;

        // Only the first URL passed to execute is used.
        downloadUrl = urls[0];
        try {

            byte data[] = null;
            conn = RequestUtil.init(context, downloadUrl, method);
            // RequestUtil url-encodes the parameters in UTF-8, and their byte length is declared
            // up front because the body is written only after all headers are set.
            if (params != null && !params.isEmpty()) {
                String paramData = RequestUtil.getRequestData(this.params, "UTF-8").toString();
                data = paramData.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            }

            conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));

            conn.setRequestProperty("Charset", "utf-8");

            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            String mCurrentLanguage = Locale.getDefault().getLanguage();

            conn.setRequestProperty("Accept-Language", mCurrentLanguage);

            if (!TextUtils.isEmpty(EMMSessionManager.getInstance().getSessionId(context))) {

                conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));

            }

            // The body is written only when parameters existed, and it must be written before
            // getResponseCode, which sends the request and reads the reply.
            if (data != null) {
                outputStream = conn.getOutputStream();
                outputStream.write(data);

            }

            // 响应的码
            httpCode = conn.getResponseCode();
            // 文件大小
            currentStreamSize = conn.getContentLength();
            // 下载方式,如:"attachment;filename=..."
            String disposition = conn.getHeaderField("Content-Disposition");
            // Logs an empty string when the header is absent.
            DebugLogger.log(Log.INFO, "DownloadCertTask", "disposition：" + (TextUtils.isEmpty(disposition) ? "" : disposition));
            // 文件类型.如:json:"application/json;charset=utf-8"
            String contentType = conn.getContentType();
            // 缓存实体
            response = new BaseResponse();
            // 记录文件类型
            response.setContentType(contentType);
            // 下载方式
            response.setDisposition(disposition);
            // 响应码.200 206: 成功,其他为失败
            response.setResponseCode(httpCode);

            // Only 200 and 206 count as success. Any other code skips to the final return false,
            // with exception left null unless one was thrown, so ExceptionHandlerUtil then works
            // from httpCode alone.
            if (httpCode == HttpURLConnection.HTTP_OK
                    || httpCode == HttpURLConnection.HTTP_PARTIAL) {

                // isFile starts false so that a JSON reply, which carries the server's message
                // instead of a file, is reported through onFailure.
                isFile = false;

                // 服务器返回的数据流
                inputStream = conn.getInputStream();
                // 如果是字符串数据,直接读取
                if (contentType.contains("json")) {
                    // 解析服务器返回流
                    String message = RequestUtil.dealResponseResult(inputStream);
                    // 设置实体信息
                    response.setResult(message);
                } else {

                    // Any content type not containing "json" is treated as the file body and saved
                    // as folderPath/fileName.
                    isFile = true;

                    // 文件类型
                    File file = new File(folderPath, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // 从文件开头写入
                    raf = new RandomAccessFile(file, "rwd");
                    // Writing starts at offset 0 over an existing file; the file is truncated
                    // first, so a longer old file keeps no trailing bytes.
                    raf.setLength(0);
                    // Writing starts at offset 0 after truncation; the "rwd" mode writes each
                    // update of the file content synchronously to the device.
                    raf.seek(0);

                    // 设置缓冲区
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // 开始循环,读取流
                    while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        // Cancellation is checked after each read, so up to one 2048-byte buffer
                        // may be read but not written. After a break the partial file's path is
                        // still stored and true returned, but AsyncTask routes a cancelled task to
                        // onCancelled, so no success callback follows.
                        if (isCancelled() == true) {
                            break;
                        }
                        raf.write(buffer, 0, len);
                        Log.i("download", "count:" + len);
                        // currentSize is increased before publishing, so each update carries the
                        // running total: a 5000-byte body read as 2048, 2048 and 904 bytes
                        // publishes (2048, 5000), (4096, 5000) and (5000, 5000). Without a
                        // Content-Length header, getContentLength gives -1, and that value is
                        // passed as the maximum.
                        publishProgress(currentSize += len, currentStreamSize);
                    }

                    // 设置文件信息
                    response.setResult(file.getPath());
                }

                // true means a 200 or 206 reply was fully handled, whether it held JSON or a file;
                // onPostExecute tells the two apart by isFile.
                return true;
            }
        } catch (Exception e) {
            // The exception is kept for ExceptionHandlerUtil, and execution falls through to
            // return false.
            exception = e;
        } finally {
            // 以下对象在使用后都及时关闭,回收资源
            try {
                // All closes share one try, so a failure closing one stream skips the later closes
                // and replaces any earlier exception; the connection is still disconnected because
                // that step sits outside the try.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (sizeStream != null) {
                    sizeStream.close();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (conn != null) {
                // 关闭接口
                conn.disconnect();
            }

        }

        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // progress[0] is the number of bytes written so far and progress[1] the server's declared
        // length, as published by the read loop.
        if (callback != null) {
            callback.onLoading(progress[0], progress[1]);
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        // Cancellation produces no callback here; only the superclass hook runs.
        super.onCancelled(aBoolean);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            if (callback != null) {

                // isFile decides whether the saved path goes to onSuccess or the JSON text goes to
                // onFailure.
                if (isFile) {
                    callback.onSuccess(response.getResult());
                } else {
                    callback.onFailure(response.getResult());
                }
            }
        } else {
            if (callback != null) {
                // ExceptionHandlerUtil turns the failure into a callback from the HTTP code and
                // the stored exception. httpCode stays 0 when the request failed before a status
                // was read, and exception is null for a plain non-success status.
                ExceptionHandlerUtil.handle(context, httpCode, exception, callback);
            }
        }
    }

    /**
     * Returns the running byte count that the read loop updates on the worker thread.
     */
    public long getCurrentSize() {
        return currentSize;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Must be called before execute to change the saved name, because doInBackground reads
     * fileName when it builds the target file.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Copies fromFile to toFile in 1024-byte chunks, returning 0 on success and -1 when any
     * exception occurs, for example when the source is missing.
     */
    public int CopySdcardFile(String fromFile, String toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        } catch (Exception ex) {
            return -1;
        }
    }
}
