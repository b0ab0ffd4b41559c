/*
 * Downloads a file with GET on an AsyncTask worker thread, writes it to the exact path destPath,
 * and reports progress and the result through DownloadCallback. onPreExecute checks the network
 * and creates the parent folders. doInBackground sends the custom headers, language and session
 * cookie, then streams a 200 or 206 body to disk. onPostExecute passes the saved path to
 * onSuccess, or hands httpCode and any exception to ExceptionHandlerUtil. An existing file at
 * destPath whose length equals the server's Content-Length is kept and reported as a success
 * without reading the body.
 */
package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * 下载文件信息的异步任务
 */
@SuppressWarnings("UnusedAssignment")
public class DownloadFileTask extends AsyncTask<String, Long, Boolean> {

    // 自定义请求的头部信息
    private Map<String, String> header;

    // 请求的上下文
    private Context context;

    // 响应码
    private int httpCode = 0;

    // 请求后的服务器信息
    private String result = "";

    // 服务器返回的文件总大小
    private long currentStreamSize = 0;

    // 当前下载的大小
    private long currentSize = 0;

    // 下载地址
    private String downloadUrl;

    // 文件名称
    private String fileName;

    // 保存文件的路径
    private String destPath;

    // 请求回调接口
    private DownloadCallback callback;

    // 请求异常信息
    private Exception exception = null;

    // 用户名称
    private String username;

    // 授权信息
    private String tokenid;

    /**
     * Stores the user name and token; header stays null, so no custom headers are sent.
     */
    public DownloadFileTask(Context context, String username, String tokenid, String destPath,
                            DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.username = username;
        this.tokenid = tokenid;
        this.destPath = destPath;
    }

    /**
     * Each header entry becomes a request property; destPath is the full file path, not a folder.
     */
    public DownloadFileTask(Context context, Map<String, String> header, String destPath,
                            DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.header = header;
        this.destPath = destPath;
    }

    @Override
    protected void onPreExecute() {
        // Without a network, onError(ErrorCode.NO_NETWORK) is sent and the task is cancelled, so
        // AsyncTask ends in onCancelled and onStart is never sent.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ErrorCode.NO_NETWORK);
            }
            cancel(false);
        } else {
            if (callback != null) {
                callback.onStart();
            }
            // destPath names the file itself, so only its parent folders are created here.
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        FileInputStream sizeStream = null;

        downloadUrl = urls[0];
        try {

            // When no file name has been set, RequestUtil.getFileName derives one from the URL;
            // the bytes are still written to destPath.
            if (TextUtils.isEmpty(fileName)) {

                fileName = RequestUtil.getFileName(downloadUrl);

            }

            conn = RequestUtil.init(context, downloadUrl, "GET");
            if (header != null) {

                for (String key : header.keySet()) {

                    conn.setRequestProperty(key, header.get(key));

                }

            }
            String mCurrentLanguage = Locale.getDefault().getLanguage();

            // 获取当前 主机 的语言
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);

            conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));
            // connect() sends the request with every header set above, and getResponseCode then
            // reads the status.
            conn.connect();

            // 获取返回码
            httpCode = conn.getResponseCode();
            // 获取服务器返回的文件总大小
            currentStreamSize = conn.getContentLength();

            // Only 200 and 206 are handled; any other code falls through to return false with
            // exception still null.
            if (httpCode == HttpURLConnection.HTTP_OK
                    || httpCode == HttpURLConnection.HTTP_PARTIAL) {
                //noinspection IOResourceOpenedButNotSafelyClosed
                inputStream = conn.getInputStream();
                File file = new File(destPath);
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // 文件存在,且大小一样
                    if (file.length() == currentStreamSize) {
                        // Example: an existing 5000-byte file with a Content-Length of 5000 is
                        // returned as it is. When the length is unknown, getContentLength gives
                        // -1, which never matches, so the file is downloaded again.
                        result = file.getPath();
                        return true;
                    }
                }

                // 从文件开头写入
                raf = new RandomAccessFile(file, "rwd");
                // The file is truncated and then written from offset 0, so no bytes of an older,
                // longer file remain past the new end.
                raf.setLength(0);
                // Writing restarts at offset 0 after truncation, so an earlier partial file is
                // overwritten in full rather than resumed, even for a 206 reply.
                raf.seek(0);

                // 设置缓冲区
                byte[] buffer = new byte[2048];
                int len;
                // 开始循环,读取流
                while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    // Checked after each read, so after cancellation at most one buffer is read
                    // but not written.
                    if (isCancelled()) {
                        break;
                    }
                    raf.write(buffer, 0, len);
                    // Each update carries the running total and the declared length, for example
                    // 2048 and then 4096 of 5000.
                    publishProgress(currentSize += len, currentStreamSize);
                }

                // A cancelled download returns false, and AsyncTask then calls onCancelled instead
                // of onPostExecute.
                if (isCancelled()) {
                    return false;
                } else {
                    if (file.exists()) {
                        sizeStream = new FileInputStream(file);
                        // The size is replaced by the count that FileInputStream.available() gives
                        // for the written file, meaning the bytes still readable from it.
                        currentStreamSize = sizeStream.available();
                    }
                    result = file.getPath();
                }

                return true;
            }
        } catch (Exception e) {
            // The exception is logged together with the declared size and the URL, and kept for
            // ExceptionHandlerUtil.
            exception = e;
            DebugLogger.log(Log.INFO, "DownloadFileTask", "currentStreamSize:" + currentStreamSize + " downloadurl:" + downloadUrl + " e:" + e.getMessage());
        } finally {
            try {
                // All closes share one try, so a failing close skips the later ones and its
                // exception replaces the stored one; the connection is still disconnected
                // afterwards.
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
                DebugLogger.log(Log.INFO, "DownloadFileTask", "e:" + e.getMessage());
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;

    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        if (callback != null) {
            callback.onLoading(progress[0], progress[1]);
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {

                // httpCode stays 0 when the request failed before a status was read, so
                // ExceptionHandlerUtil then relies on the stored exception.
                ExceptionHandlerUtil.handle(context, httpCode, exception, callback);

            }
        }

    }

    /**
     * The UI-thread hooks read this field each time they run, so the new callback receives every
     * event that comes after the change.
     */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }


}
