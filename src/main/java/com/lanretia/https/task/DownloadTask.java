/*
 * Downloads a file, typically an APK, into external storage under emm/apk or into the app cache
 * directory, and can resume a download with an HTTP Range request. Callers choose the constructor
 * with range settings for a resume, may call setFileName and setHeader, and then execute the task
 * with the URL. doInBackground preallocates the file to the expected size, writes from position 0
 * or from startPos, and publishes progress against that size. getSize and getCurrentSize let
 * callers read the totals, for example to save a resume point.
 */
package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * 文件下载
 */
public class DownloadTask extends AsyncTask<String, Long, Boolean> {
    public static final String FOLDER_EMM = "emm";
    public static final String FOLDER_APK = "apk";
    private int httpCode = 0;
    private String downloadUrl;
    private String result = "";
    private String fileName;
    private Exception exception = null;
    /**
     * Evaluated when the task is constructed; it is used only if external storage turns out to be
     * mounted in onPreExecute.
     */
    private String DIRPATH = Environment.getExternalStorageDirectory().getPath() + "/" + FOLDER_EMM;
    private File apkDir;
    private long currentSize = 0;
    private long currentStreamSize = 0;

    //手动设置文件大小，支持断点续传时可以使用
    private long fileSize;

    //是否支持断点续传
    private boolean isSupportRange;
    /**
     * Byte offset used both in the Range header and as the write position when the server answers
     * 206.
     */
    private long startPos;

    private String username,tokenid;

    private Map<String,String> header;

    private Context context;
    private DownloadCallback callback;

    /**
     * Creates a task with no range support; fileSize stays 0, so the size is taken from the
     * response.
     */
    public DownloadTask(Context context,String username,String tokenid, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.username = username;
        this.tokenid = tokenid;
    }

    public DownloadTask(Context context,String username,String tokenid,boolean isSupportRange,long startPos,long fileSize, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.username = username;
        this.tokenid = tokenid;
        this.isSupportRange = isSupportRange;
        this.startPos = startPos;
        this.fileSize = fileSize;
    }

    @Override
    protected void onPreExecute() {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ErrorCode.NO_NETWORK);
            }
            this.cancel(false);
        } else {
            if (callback != null) {
                callback.onStart();
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // doInBackground relies on apkDir being set here; when storage is mounted it is
                // <external>/emm/apk, otherwise the app cache directory.
                apkDir = new File(DIRPATH, FOLDER_APK);
            } else {
                apkDir = context.getCacheDir();
            }
            if (!apkDir.exists()) {
                apkDir.mkdirs();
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
        try
        {
            downloadUrl = params[0];
            // A name given through setFileName before execute takes priority; otherwise
            // RequestUtil derives one from the URL.
            if (TextUtils.isEmpty(this.fileName)) {
                this.fileName = RequestUtil.getFileName(downloadUrl);
            }
            conn = RequestUtil.init(context, downloadUrl, "GET");

            //支持断点续传时从startPos开始请求
            if(isSupportRange){
                // The request asks for bytes from startPos to the end. A server may still answer
                // 200 with the whole body, and writing then starts at the beginning of the file.
                conn.setRequestProperty("Range","bytes="+this.startPos+"-");
            }

            // Caller headers come after Range, so a "Range" entry in the map replaces the one
            // built from startPos.
            if (header != null) {
                for (String key : header.keySet()) {
                    conn.setRequestProperty(key, header.get(key));
                }
            }
            String mCurrentLanguage = Locale.getDefault().getLanguage();
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);
            conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));

            conn.connect();

            httpCode = conn.getResponseCode();
            currentStreamSize = conn.getContentLength();

            //如果不设置文件大小，则默认当前文件流大小。
            if(fileSize == 0){
                // Example: with no size given and Content-Length 5000, fileSize becomes 5000 and
                // is used for preallocation and as the progress total.
                fileSize = currentStreamSize;
            }

            if (httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = conn.getInputStream();

                File file = new File(apkDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                output = new RandomAccessFile(file, "rwd");

                //预留文件占用空间大小
                if (fileSize > 0) {
                    // Grows or truncates an existing file to fileSize without clearing its bytes;
                    // this is skipped when the size is unknown (-1).
                    output.setLength(fileSize);
                }

                if(isSupportRange && httpCode == HttpURLConnection.HTTP_PARTIAL){
                    // Example: with startPos 2000 and a 206 reply, writing starts at byte 2000 and
                    // progress counts on from 2000, so after 1000 more bytes it reports 3000 of
                    // fileSize.
                    output.seek(startPos);
                    currentSize = startPos;
                }else{
                    // A 200 reply, or a request made without Range, writes from the start while
                    // currentSize counts up from its current value.
                    output.seek(0);
                }


                byte[] data = new byte[2048];
                int len = 0;
                while ((len = inputStream.read(data, 0, data.length)) > 0) {
                    // After cancellation the last chunk read is not written, and onCancelled runs
                    // instead of onPostExecute, so the callback hears nothing.
                    if (this.isCancelled()) {
                        break;
                    }
                    output.write(data, 0, len);
                    currentSize += len;
                    publishProgress(currentSize,fileSize);
                }
                if (this.isCancelled()) {
                    return false;
                }

                if (file.exists()) {
                    fileSizeStream = new FileInputStream(file);
                    long temp = fileSizeStream.available();
                }
                // This path goes to onSuccess; any failure leaves it empty.
                result = file.getPath();
                return true;

            }
        }
        catch (Exception e)
        {
            // Kept for onPostExecute, which passes it with httpCode to ExceptionHandlerUtil.
            exception = e;
        }
        finally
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
            }
            catch (Exception e)
            {
                exception = e;
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null) {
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
        if (isSuccess) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) ExceptionHandlerUtil.handle(context, httpCode, exception, callback);
        }
    }

    public long getSize() {
        // fileSize is filled from the response when it is 0, so once a response has arrived this
        // usually returns fileSize.
        return fileSize == 0 ? currentStreamSize : fileSize;
    }

    /**
     * Written on the background thread; after a resumed 206 download it includes startPos.
     */
    public long getCurrentSize() {
        return currentSize;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Takes effect only if called before execute, because doInBackground reads the name at its
     * start.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set before execute; the headers are applied when the connection is built.
     */
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

}
