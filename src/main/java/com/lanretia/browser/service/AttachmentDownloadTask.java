/*
 * Downloads one URL on a background thread and saves it to filePath, either through the sandbox
 * file container or directly on disk, and reports start, progress and outcome to a
 * DownloadCallback. The caller sets the optional file name, headers and callback, then executes
 * with the URL as the first parameter. onPreExecute signals the start, and doInBackground fetches
 * and writes the body while publishing running byte counts. onPostExecute then passes the saved
 * path to onSuccess, or passes the HTTP code and any caught exception to the shared error handler.
 */
package com.lanretia.browser.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.listener.ProgressListenner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Only the first parameter is read, as the URL. Progress values are a pair of current and total
 * byte counts, and the result tells whether the file was saved.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AttachmentDownloadTask extends AsyncTask<String, Long, Boolean> {
    private Context context;

    private DownloadCallback callback;
    // 文件名
    private String fileName;

    /**
     * Optional request body; when non-null its bytes are written before the response code is read.
     */
    private String data; // 基本参数
    /**
     * True writes straight to filePath on disk; false stores the file through the sandbox
     * container under the same path.
     */
    private boolean isDisableSandbox;

    // 保存路径
    private String filePath;

    /**
     * Extra request headers, applied only if set before execute.
     */
    private Map<String, String> header;
    // 下载路径
    private String downloadUrl;

    // 请求失败时的httpcode
    private int httpCode = 0;

    // 返回结果
    private String result = "";

    // 返回异常类
    private Exception exception = null;

    // 资源大小
    private long fileSize;
    /**
     * Running total of bytes written, increased by both the sandbox progress listener and the
     * direct copy loop.
     */
    private long currentSize = 0;
    private long currentStreamSize = 0;

    /**
     * Returns the server-reported length, falling back to currentStreamSize only when that length
     * is 0. Because getContentLength gives -1 for an unknown length, fileSize can be -1 and is
     * then returned as it is.
     */
    public long getSize() {
        if (fileSize == 0) {
            return currentStreamSize;
        } else {
            return fileSize;
        }
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * The file name is not set here, so unless setFileName is called it is derived from the URL in
     * doInBackground.
     */
    public AttachmentDownloadTask(Context context, String filePath, String data, boolean isDisableSandbox, DownloadCallback callback) {

        this.context = context;
        this.callback = callback;
        this.filePath = filePath;
        this.data = data;
        this.isDisableSandbox = isDisableSandbox;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {

        InputStream in = null;
        OutputStream out = null;
        OutputStream f = null;

        HttpURLConnection conn = null;

        downloadUrl = params[0];

        RandomAccessFile threadfile = null;
        FileInputStream fileSizeFis = null;
        // This local boolean shadows the String field result, which is why the saved path is
        // stored through this.result below.
        boolean result = true;

        try {

            // A name set by setFileName wins; only an empty or null name is derived from the URL.
            if (TextUtils.isEmpty(this.fileName))
                fileName = RequestUtil.getFileName(downloadUrl); // 获取文件名

            conn = RequestUtil.initForWebView(context, downloadUrl, "GET");

            if (header != null) {
                for (String key : header.keySet()) {
                    conn.setRequestProperty(key, header.get(key));

                }
            }

            byte[] bs = null;
            // The body uses the platform default charset, and Content-Length is its byte count. It
            // must be set before the output stream is opened, because getResponseCode below is
            // what sends the request.
            if (data != null) {
                bs = data.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(bs.length));
            }

            if (bs != null) {
                out = conn.getOutputStream();
                out.write(bs);
            }

            // 向服务器请求
            httpCode = conn.getResponseCode();

            // Read after the response code. A value of -1 means the server sent no length, and
            // that -1 is then passed as the total in every progress update.
            fileSize = conn.getContentLength();


            // Both 200 and 206 count as success. Any other code returns false with httpCode kept
            // and exception left null, and the finally block still closes the streams and
            // disconnects.
            if (httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_PARTIAL) {

                in = conn.getInputStream();
                // available() only reports bytes readable without blocking, so this logged value
                // is not the file size.
                int inputLength = in.available();
                Log.i("download", "inputLength:" + inputLength);
                if (!isDisableSandbox) {
                    FileContainer fileContainer = EMMSandboxUtil.getFileContainer(context);
                    fileContainer.putFile(in, filePath, new ProgressListenner() {

                        @Override
                        public void onProgress(long read) {

                            // Each reported count is added to the running total, so the listener's
                            // argument is treated as the bytes read since the previous call.
                            currentSize = currentSize + read;
                            publishProgress(currentSize, fileSize);

                        }
                    });
                } else {
                    // Parent folders and the file are created if missing; FileOutputStream then
                    // truncates any existing content.
                    File file = new File(filePath);
                    //创建存放文件的文件夹
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    //创建文件
                    if (!file.exists())
                        file.createNewFile();
                    f = new FileOutputStream(file);
                    byte[] b = new byte[2 * 1024];
                    int len = 0;

                    // Copies in 2 KB chunks until the stream ends or the task is cancelled. For a
                    // 5000-byte body read in full chunks, progress goes 2048, 4096, 5000, with the
                    // same total each time. A cancel leaves the partly written file in place.
                    while ((len = in.read(b, 0, b.length)) > 0 && !isCancelled()) {
                        f.write(b, 0, len);
                        publishProgress(currentSize = (currentSize + len), fileSize);
                    }
                }

            } else {
                return false;
            }

            // A cancel noticed here yields false, but AsyncTask then calls onCancelled instead of
            // onPostExecute.
            if (isCancelled()) {
                result = false;
            } else {
                result = true;
                this.result = filePath; // 返回结果
            }

        } catch (Exception e) {

            // Any failure is kept for onPostExecute, including one before the response code is
            // read, when httpCode is still 0.
            exception = e;
            result = false;

        } finally {

            // A close failure overwrites any earlier exception but does not change the returned
            // value.
            try {

                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }

                if (threadfile != null) {
                    threadfile.close();
                }

                if (fileSizeFis != null) {
                    fileSizeFis.close();
                }

                if (f != null) {
                    f.close();
                }

            } catch (Exception e) {
                exception = e;
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread with the pair published by doInBackground: values[0] is the bytes so
     * far, values[1] the total.
     */
    @Override
    protected void onProgressUpdate(Long... values) {

        if (callback != null) {

            long currentSize = values[0];
            long totalSize = values[1];
            callback.onLoading(currentSize, totalSize);
        }
    }

    /**
     * A cancelled task ends here instead of onPostExecute, so the callback gets neither onSuccess
     * nor the error handler.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    /**
     * On success the callback receives filePath. On failure ExceptionHandlerUtil gets httpCode and
     * the stored exception, either of which may still hold its default of 0 or null.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // 成功或者失败
        if (aBoolean) {

            if (callback != null) {

                callback.onSuccess(result);
            }

        } else {

            if (callback != null) {

                ExceptionHandlerUtil.handle(context, httpCode, exception, callback);
            }
        }
    }

}
