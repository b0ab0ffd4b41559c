/*
 * Sends a form-encoded POST on an AsyncTask and hands the reply to a ResponseByteCallback as a
 * BaseResponse. That object carries the URL, the sent parameters, the response headers and the
 * body, which is stored as text when the server declares JSON and as raw bytes otherwise.
 * onPreExecute checks connectivity on the UI thread and cancels the task when offline.
 * doInBackground performs the request and fills the shared fields httpCode, exception and
 * response, which onPostExecute reads back to choose between onSuccess and ExceptionHandlerUtil.
 * For URLs the session manager reports as filtered, a JSESSIONID cookie in a 200 reply is saved as
 * the new session id.
 */
package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseByteCallback;
import com.lanretia.https.entity.BaseResponse;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发送post任务*
 */
public class PostRequestByteTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Form fields for the body; when null or empty the POST goes out with no body bytes and no
     * Content-Length header.
     */
    private Map<String, String> datas;

    /**
     * Stays 0 when an exception is thrown before a status line is read, so the error handler then
     * receives 0 instead of an HTTP status.
     */
    private int httpCode = 0;
    private Context context;
    private ResponseByteCallback callback;
    private byte[] result = null;
    /**
     * Last exception seen in doInBackground; one raised while closing the streams replaces any
     * earlier one.
     */
    private Exception exception = null;
    private String url;
    /**
     * Built fresh on each doInBackground run and delivered to onSuccess only after a 200 reply.
     */
    private BaseResponse response;

    public PostRequestByteTask(Context context, Map<String, String> datas, ResponseByteCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.datas = datas;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute() {
        // When offline the callback gets NO_NETWORK at once and the task is cancelled without
        // interrupting, so onPostExecute is not invoked and onStart is never sent.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            if (callback != null)
                callback.onError(ErrorCode.NO_NETWORK);
            this.cancel(false);
        } else {
            if (callback != null)
                callback.onStart();
        }
        super.onPreExecute();
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Boolean doInBackground(String... params) {
        OutputStream outputStream = null;
        InputStream is = null;
        boolean isIs = false;
        HttpURLConnection conn = null;
        response = new BaseResponse();
        try {
            url = params[0];
            response.setUrl(url);
            conn = RequestUtil.init(context, url, "POST");
            byte[] data = null;
            if (datas != null && !datas.isEmpty()) {
                StringBuilder builder = RequestUtil.getRequestData(datas, "UTF-8");
                // Content-Length is the byte count of the encoded form string as produced by
                // getBytes.
                data = builder.toString().getBytes();
                conn.setRequestProperty("Content-Length",
                        String.valueOf(data.length));
                response.setParams(datas);
            }

            // Every header must be set before getOutputStream below, because HttpURLConnection
            // refuses header changes once the request has been started.
            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Charset", "utf-8");
            String mCurrentLanguage = Locale.getDefault().getLanguage();
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            outputStream = conn.getOutputStream();
            if (data != null) {
                outputStream.write(data);
            }
            httpCode = conn.getResponseCode();

            if (httpCode == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> map = conn.getHeaderFields();
                // Only filtered URLs harvest cookies; the loop keeps the value list of the last
                // header whose key equals Set-Cookie ignoring case, because header names may
                // arrive in any case.
                if (EMMSessionManager.getInstance().isFilterUrl(url)) {
                    List<String> cookieList = null;
                    for (Map.Entry<String, List<String>> header : map.entrySet()) {
                        if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
                            cookieList = header.getValue();
                    }
                    if (cookieList != null) {
                        for (String cookie : cookieList) {
                            if (TextUtils.isEmpty(cookie))
                                continue;
                            // Only the first attribute of each cookie is checked: for
                            // "JSESSIONID=abc123; Path=/; HttpOnly" the split gives sessions[0] =
                            // "JSESSIONID=abc123", which contains "jsessionid" once lowercased and
                            // is stored whole; a later matching cookie overwrites an earlier one.
                            String[] sessions = cookie.split(";");
                            if (sessions == null)
                                continue;
                            if (sessions[0].toLowerCase().contains(
                                    "jsessionid")) {
                                EMMSessionManager.getInstance().setSessionId(
                                        context, sessions[0]);

                                DebugLogger.log(
                                        1,
                                        "PostRequestByteTask",
                                        "url: " + url + ">>setSessionId");
                            }
                        }
                    }
                }
                response.setHeader(conn.getHeaderFields());
                String contentType = conn.getHeaderField("Content-Type");
                is = conn.getInputStream();
                isIs = true;
                // A type such as "application/json;charset=UTF-8" is read as text into setResult,
                // while any other or missing type, for example "image/png", is kept as bytes
                // through setBytes; on success only one of the two is filled.
                if (contentType != null && contentType.contains("json")) {
                    String result = RequestUtil.dealResponseResult(is);
                    response.setResult(result);
                } else {
                    byte[] result = RequestUtil.dealResponseByte(is);
                    response.setBytes(result);
                }
                return true;
            } else {
                // A non-200 reply returns false without reading the body; the input stream stays
                // unopened and the output stream is closed in finally.
                DebugLogger.log(
                        4,
                        "EMMNetWork",
                        "\u8bf7\u6c42\u53d1\u751f\u5f02\u5e38\uff0chttpcode:" + httpCode + " url:" + url);
                outputStream.flush();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
            return false;
        } finally {
            try {
                // Streams close before disconnect; a close failure overwrites exception, but the
                // Boolean already returned is not changed by it.
                if (outputStream != null)
                    outputStream.close();
                if (isIs)
                    is.close();
            } catch (Exception e) {
                exception = e;
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * <p>
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     * </p>
     * <p>
     * This method won't be invoked if the task was cancelled.
     * </p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // True delivers the filled BaseResponse; false passes httpCode and exception, together
        // with the same callback, to ExceptionHandlerUtil.
        if (result)
            if (callback != null)
                callback.onSuccess(response);
            else
                ;
        else {
            if (callback != null) {
                ExceptionHandlerUtil.handle(context, httpCode, exception, callback);
            }
        }
        // Dropping context after the callback runs is possible because an AsyncTask instance
        // executes only once.
        context = null;
    }

}
