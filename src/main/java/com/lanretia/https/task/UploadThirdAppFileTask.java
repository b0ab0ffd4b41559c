/*
 * Sends a multipart/form-data POST from an AsyncTask. onPreExecute either reports NO_NETWORK and
 * cancels the task, or signals onStart. doInBackground writes the text fields, then the file
 * parts, to a connection from RequestUtil.init. onPostExecute passes the outcome to the callback.
 * The background thread stores the body in result, the status in httpCode and any caught exception
 * in exception, and onPostExecute reads them afterwards on the UI thread. Failures go through
 * ExceptionHandlerUtil.handle, where a stored exception outranks the HTTP status.
 */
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Only params[0], the target URL, is read. Progress values are (current, total) Long pairs, and
 * the Boolean result is true only for an HTTP 200 response.
 */
public class UploadThirdAppFileTask extends AsyncTask<String, Long, Boolean> {

    private Context context;
    private Map<String, String> datas;
    private Map<String, byte[]> files;
    private UploadCallback callback;

    /**
     * Stays 0 when an exception is thrown before the status line is read, so the handler must rely
     * on the stored exception in that case.
     */
    private int httpCode = 0;

    public UploadThirdAppFileTask(Context context,Map<String, String> datas, Map<String, byte[]> files, UploadCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.datas = datas;
        this.files = files;
    }

    @Override
    protected void onPreExecute() {
        /**
         * 判断网络
         */
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if(callback!=null)
                callback.onError(ErrorCode.NO_NETWORK);
            // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so the
            // onError above is the only notice the callback gets when there is no network.
            cancel(false);
        } else {
            if(callback!=null)
                callback.onStart();
        }
        super.onPreExecute();
    }

    /**
     * Remains "" unless a 200 body is read; this is the string handed to onSuccess.
     */
    private String result = "";

    @Override
    protected Boolean doInBackground(String... params) {

        // A fresh random UUID per execution, so field values or file bytes are very unlikely to
        // contain the delimiter by chance.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--";
        String LINEND = "\r\n";

        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";
        // Kept only so the non-200 log line can include the address.
        url = params[0];
        HttpURLConnection conn = null;
        DataOutputStream outStream = null;
        InputStream in = null;
        Boolean isSuccess = false;
        try {

            // init opens the connection with two-minute timeouts and, because the method is POST,
            // doOutput enabled; an https URL goes through HttpsConnectioFactory.
            conn = RequestUtil.init(context, params[0], "POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setUseCaches(false);
            String mCurrentLanguage = Locale.getDefault().getLanguage();
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);
            // Every part below starts with "--" plus this same boundary, so the header and the
            // body must use one BOUNDARY value.
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
            conn.setRequestProperty("Cookie", EMMSessionManager.getInstance().getSessionId(context));

            StringBuilder sb = new StringBuilder();
            // For datas {"a":"1"} the part is "--B\r\nContent-Disposition: form-data;
            // name=\"a\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding:
            // 8bit\r\n\r\n1\r\n"; the blank line separates headers from the value. A null map adds
            // no text parts.
            if (datas != null) {
                for (Map.Entry<String, String> entry : datas.entrySet()) {
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINEND);
                    sb.append("Content-Disposition: form-data; name=\""
                            + entry.getKey() + "\"" + LINEND);
                    sb.append("Content-Type: text/plain; charset=" + CHARSET
                            + LINEND);
                    sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                    sb.append(LINEND);
                    sb.append(entry.getValue());
                    sb.append(LINEND);
                }
            }
            // getOutputStream connects, so every request header must already be set above this
            // line.
            outStream = new DataOutputStream(conn.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the charset declared for each text part.
            outStream.write(sb.toString().getBytes());



            /**
             * 发送文件数据
             */
            if (files != null) {
                // Every file goes under the same field name "upFile", with the map key as its
                // filename. The raw bytes are written unchanged, then CRLF, so the next boundary
                // starts on its own line.
                for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINEND);
                    sb1.append("Content-Disposition: form-data; name=\"upFile\"; filename=\""
                            + entry.getKey() + "\"" + LINEND);
                    sb1.append("Content-Type: multipart/form-data; charset="
                            + CHARSET + LINEND);
                    sb1.append(LINEND);
                    outStream.write(sb1.toString().getBytes());
                    outStream.write(entry.getValue());
                    /* 换行 */
                    outStream.write(LINEND.getBytes());
                }
            }
            /**
             * 请求结束标志
             */
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            outStream.write(end_data);
            outStream.flush();
            // Sends the buffered body and blocks until the status line arrives, bounded by the
            // read timeout.
            httpCode = conn.getResponseCode();
            // Only 200 counts as success; any other status, such as 201 or 204, reaches the
            // default branch and is reported as failure with that httpCode.
            switch (httpCode) {
                case HttpURLConnection.HTTP_OK:
                    in = conn.getInputStream();
                    result = RequestUtil.dealResponseResult(in);
                    isSuccess = true;
                    break;

                default:
                    DebugLogger.log(EMMLogLevel.ERROR,UploadTask.class.getSimpleName(),"请求发生异常，httpcode:" + httpCode+" url:"+url);
                    isSuccess = false;
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a connect error or timeout, is kept for onPostExecute, where it
            // overrides httpCode.
            exception = e;
            isSuccess = false;
        }finally {
            // A failure while closing only replaces the stored exception; isSuccess keeps its
            // value, so a 200 response is still reported as success.
            try
            {
                if (outStream != null) {
                    outStream.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            catch(Exception e){
                exception = e;
            }
            if (conn != null) {
                conn.disconnect();
            }

        }
        return isSuccess;
    }

    /**
     * Callers of publishProgress must pass both values, because values[0] and values[1] are read
     * without a length check.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        if(callback!=null)
            callback.onLoading(values[0], values[1]);
    }

    /**
     * Only delegates, so the callback is not notified on cancellation here.
     */
    @Override
    protected void onCancelled(Boolean isSuccess) {
        super.onCancelled(isSuccess);
    }

    private Exception exception = null;
    private String url;
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if(isSuccess){
            if(callback!=null){
                callback.onSuccess(result);
            }
        }else{
            if(callback!=null){
                // The handler calls onError only when context is also non-null, and uses an
                // ErrorCode derived from the exception in preference to httpCode.
                ExceptionHandlerUtil.handle(context,httpCode,exception,callback);
            }
        }
    }
}
