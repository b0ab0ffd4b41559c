package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.UploadCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件的异步请求任务: form fields and files as multipart/form-data, with progress over the
 * files' bytes.
 */
public class UploadTask extends AsyncTask<String, Long, Boolean> {

    private Context context;
    private Map<String, String> datas;
    private Map<String, File> files;
    private UploadCallback callback;

    private int httpCode = 0;
    private String result = "";
    private Exception exception = null;
    private String url;

    public UploadTask(Context context, Map<String, String> datas, Map<String, File> files, UploadCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.datas = datas;
        this.files = files;
    }

    @Override
    protected void onPreExecute() {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (callback != null)
                callback.onError(ErrorCode.NO_NETWORK);
            cancel(false);
        } else {
            if (callback != null)
                callback.onStart();
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINEND = "\r\n";
        String CHARSET = "UTF-8";
        url = params[0];
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        InputStream in = null;
        boolean isSuccess = false;
        try {
            conn = RequestUtil.init(context, url, "POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", CHARSET);
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));

            StringBuilder sb = new StringBuilder();
            if (datas != null) {
                for (Map.Entry<String, String> entry : datas.entrySet()) {
                    sb.append(PREFIX).append(BOUNDARY).append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINEND);
                    sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND);
                    sb.append("Content-Transfer-Encoding: 8bit").append(LINEND);
                    sb.append(LINEND);
                    sb.append(entry.getValue());
                    sb.append(LINEND);
                }
            }
            outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(sb.toString().getBytes(CHARSET));

            long total = 0;
            if (files != null) {
                for (File f : files.values()) {
                    total += f.length();
                }
                long sent = 0;
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String head = PREFIX + BOUNDARY + LINEND
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getValue().getName() + "\"" + LINEND
                            + "Content-Type: application/octet-stream; charset=" + CHARSET + LINEND + LINEND;
                    outStream.write(head.getBytes(CHARSET));
                    try (InputStream is = new FileInputStream(entry.getValue())) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                            sent += len;
                            publishProgress(sent, total);
                        }
                    }
                    outStream.write(LINEND.getBytes());
                }
            }
            outStream.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
            outStream.flush();
            httpCode = conn.getResponseCode();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                result = RequestUtil.dealResponseResult(in);
                isSuccess = true;
            } else {
                DebugLogger.log(EMMLogLevel.ERROR, UploadTask.class.getSimpleName(), "请求发生异常，httpcode:" + httpCode + " url:" + url);
            }
        } catch (Exception e) {
            exception = e;
            isSuccess = false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null)
            callback.onLoading(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                ExceptionHandlerUtil.handle(context, httpCode, url, exception, callback);
            }
        }
    }
}
