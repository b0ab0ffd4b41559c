/*
 * Downloads one file over HTTP into a caller-chosen directory and reports start, progress, success
 * or error through a DownloadOnlineFileCallback. onPreExecute checks the network and creates the
 * directory, doInBackground sends the GET request, names the file from the Content-Disposition
 * header or the URL path and writes the body, and onProgressUpdate and onPostExecute relay results
 * on the UI thread. The fields httpCode, exception, fileName and resultfilepath are written in the
 * background and read afterwards in onPostExecute.
 */
package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.DownloadOnlineFileCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * 下载在线文件
 */
public class DownloadOnlineFileTask extends AsyncTask<String, Long, Boolean> {
    private static String TAG = "DownloadOnlineFileTask";
    /**
     * Stays 0 when the request fails before any response arrives; onPostExecute passes it to
     * ExceptionHandlerUtil either way.
     */
    private int httpCode = 0;
    private String downloadUrl;
    /**
     * Set only once a 200 or 206 response arrives, and handed to onSuccess.
     */
    private String resultfilepath = "";
    private String fileName = "";
    private String destPath;
    private Exception exception = null;
    /**
     * Holds the response Content-Length, which is -1 when the server sends none; it is the
     * progress total and is compared with an existing file's length.
     */
    private long currentStreamSize = 0;
    private long currentSize = 0;

    private Map<String,String> header;

    private Context context;
    private DownloadOnlineFileCallback callback;

    /**
     * @param destPath 文件保存目录
     */
    public DownloadOnlineFileTask(Context context, Map<String,String> headerParams, String destPath, DownloadOnlineFileCallback callback) {
        this.context = context;
        this.callback = callback;
        this.header = headerParams;
        this.destPath = destPath;
    }

    @Override
    protected void onPreExecute() {
        // Without a network the callback receives only onError; cancelling here means AsyncTask
        // delivers onCancelled instead of onPostExecute.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ErrorCode.NO_NETWORK);
            }
            this.cancel(false);
        } else {
            if (callback != null) {
                callback.onStart();
            }

            // The directory is made before the background work starts, so createNewFile later has
            // a parent to create the file in.
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        InputStream inputStream = null;
        RandomAccessFile output = null;
        FileInputStream fileSizeStream = null;
        HttpURLConnection conn = null;
        try {
            downloadUrl = params[0];
            conn = RequestUtil.init(context, downloadUrl, "GET");
            if (header != null) {
                // Caller headers are applied first, so the Accept-Language and Cookie values set
                // next replace any entries with the same names.
                for (String key : header.keySet()) {
                    conn.setRequestProperty(key, header.get(key));
                }
            }
            String mCurrentLanguage = Locale.getDefault().getLanguage();
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);
            conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));

            conn.connect();

            // For any code other than 200 or 206, no body is read and the method returns false
            // with exception still null, so the error handler has only httpCode to go on.
            httpCode = conn.getResponseCode();
            currentStreamSize = conn.getContentLength();

            String contentstr = conn.getHeaderField("Content-Disposition");
            DebugLogger.log(EMMLogLevel.INFO, TAG, "contentstr:" + contentstr);
            if (!TextUtils.isEmpty(contentstr) && contentstr.contains("filename=")) {
                // Takes the text after the first "filename=" up to the next ';', so any parameters
                // following it are dropped. Quotes are stripped and baseName removes directory parts.
                String tempfileName = contentstr.split("filename=")[1].split(";")[0].trim();
                fileName = baseName(tempfileName.replace("\"", ""));
            } else {
                // No filename in the header: the file is named after the last part of the URL's path.
                fileName = baseName(conn.getURL().getPath());
            }

            if (httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = conn.getInputStream();

                // destPath is joined to the name with no separator, so it must end with one.
                resultfilepath = destPath + fileName;


                File file = new File(resultfilepath);
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    // Example: an existing 10240-byte file with Content-Length 10240 returns true
                    // without writing anything; when Content-Length is -1 the lengths never match,
                    // so the file is downloaded again.
                    if (file.length() == currentStreamSize) {    //文件已完整存在时不用重复下载
                        return true;
                    }
                }
                output = new RandomAccessFile(file, "rwd");
                // Writing always restarts at offset 0 and the file is truncated first, so a
                // shorter response leaves no old bytes after the new ones.
                output.seek(0);
                output.setLength(0);

                byte[] data = new byte[2048];
                int len = 0;
                while ((len = inputStream.read(data, 0, data.length)) > 0) {
                    // The check comes after a read but before the write, so a chunk read after
                    // cancellation is dropped and the file is left partly written.
                    if (this.isCancelled()) {
                        break;
                    }
                    output.write(data, 0, len);
                    currentSize += len;
                    publishProgress(currentSize, currentStreamSize);
                }
                if (this.isCancelled()) {
                    return false;
                }

                // currentStreamSize is replaced here by the byte count FileInputStream reports for
                // the written file.
                if (file.exists()) {
                    fileSizeStream = new FileInputStream(file);
                    currentStreamSize = fileSizeStream.available();
                }
                return true;

            }
        } catch (Exception e) {
            // The exception is kept so onPostExecute can hand it, with httpCode, to
            // ExceptionHandlerUtil.
            exception = e;
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "currentStreamSize:" + currentStreamSize + " downloadurl:" + downloadUrl + " e:" + e.getMessage());
        } finally
        {
            try
            {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
                if (fileSizeStream != null) {
                    fileSizeStream.close();
                }
            } catch (Exception e) {
                exception = e;
                DebugLogger.log(EMMLogLevel.ERROR, TAG, "e:" + e.getMessage());
            }
            // This also runs on the early return when the file already exists, so the connection
            // is released on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    private static String baseName(String name) {
        // Cuts at the last '/' and then at the last '\', so "docs/sub\a.pdf" gives "a.pdf"; a bare
        // "." or ".." becomes an empty string.
        String n = name.substring(name.lastIndexOf('/') + 1);
        n = n.substring(n.lastIndexOf('\\') + 1);
        return (".".equals(n) || "..".equals(n)) ? "" : n;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null) {
            // values[0] is the number of bytes written so far and values[1] is the Content-Length,
            // which can be -1.
            callback.onLoading(values[0], values[1]);
        }
    }

    @Override
    protected void onCancelled(Boolean isSuccess) {
        super.onCancelled(isSuccess);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // On success the callback gets the full saved path and the bare file name.
        if (isSuccess) {
            if (callback != null) callback.onSuccess(resultfilepath, fileName);
        } else {
            if (callback != null) ExceptionHandlerUtil.handle(context, httpCode, exception, callback);
        }
    }
}
