/*
 * Sends a form-encoded POST on an AsyncTask and returns the response body to a ResponseCallback as
 * a string. It shares the session id with other requests through EMMSessionManager in both
 * directions. For URLs the manager does not filter, it attaches the stored id as the Cookie
 * header; for filtered URLs, it stores a JSESSIONID taken from a 200 reply. onPreExecute gates on
 * connectivity, doInBackground records httpCode, result and exception in fields, and onPostExecute
 * reads them to call onSuccess or hand off to ExceptionHandlerUtil.
 */
package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发送post任务*
 */
public class PostRequestTask extends AsyncTask<String, Integer, Boolean> {

    private Map<String, String> datas;

    /**
     * Remains 0 if an exception occurs before the status is read, and that 0 is what the error
     * handler receives.
     */
    private int httpCode = 0;
    private Context context;
    private ResponseCallback callback;
    /**
     * Starts empty and is filled only for a 200 reply, so onSuccess receives the decoded body
     * text.
     */
    private String result = "";
    private Exception exception = null;
    private String url;

    public PostRequestTask(Context context, Map<String, String> datas, ResponseCallback callback) {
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
        // Offline, the callback gets NO_NETWORK and the task is cancelled without interrupting;
        // onPostExecute then never runs, so there is no onStart or onSuccess for that attempt.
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
        try {
            url = params[0];
            // The parameter map is logged before encoding and is left intact, so the error branch
            // below can encode it again for its log line.
            DebugLogger.log(EMMLogLevel.DEBUG, "PostRequestTask", "url:" + url + " params:" + String.valueOf(datas));
            Log.i("url", "url: " + url);
            conn = RequestUtil.init(context, url, "POST");
            byte[] data = null;
            // With a non-empty map the body is the encoded form string and Content-Length is its
            // byte count; otherwise no length header is set.
            if (datas != null && !datas.isEmpty()) {
                StringBuilder builder = RequestUtil.getRequestData(datas, "UTF-8");
                data = builder.toString().getBytes();
                conn.setRequestProperty("Content-Length",
                        String.valueOf(data.length));
            }

            conn.setRequestProperty("Connection", "Close");
            conn.setRequestProperty("Charset", "utf-8");
            String mCurrentLanguage = Locale.getDefault().getLanguage();
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // The Cookie header is sent only when the URL is outside the filter set and a
            // non-empty id is stored; filtered URLs are the ones whose replies supply the id, so
            // they are sent without it.
            if (!EMMSessionManager.getInstance().isFilterUrl(url)
                    && !TextUtils.isEmpty(EMMSessionManager.getInstance()
                    .getSessionId(context))) {
                conn.setRequestProperty("Cookie", EMMSessionManager
                        .getInstance().getSessionId(context));
                DebugLogger.log(EMMLogLevel.DEBUG, "PostRequestTask",
                        "url : " + url + ">> getSessionid");
            }

            // Opening the output stream starts the request, so every header above must already be
            // set; writing is skipped when there is no body.
            outputStream = conn.getOutputStream();
            if (data != null) {
                outputStream.write(data);
            }
            httpCode = conn.getResponseCode();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> map = conn.getHeaderFields();
                // Only filtered URLs harvest cookies; the last header whose key matches Set-Cookie
                // ignoring case provides the list that is scanned.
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
                            // For "JSESSIONID=abc123; Path=/" the first segment
                            // "JSESSIONID=abc123" contains "jsessionid" once lowercased and
                            // becomes the stored session id; later matches overwrite earlier ones.
                            String[] sessions = cookie.split(";");
                            if (sessions == null)
                                continue;
                            if (sessions[0].toLowerCase().contains(
                                    "jsessionid")) {
                                EMMSessionManager.getInstance().setSessionId(
                                        context, sessions[0]);

                                DebugLogger.log(
                                        1,
                                        "PostRequestTask",
                                        "url: " + url + ">>setSessionId");
                            }
                        }
                    }
                }

                is = conn.getInputStream();
                isIs = true;
                // The body is decoded to a string by RequestUtil.dealResponseResult and kept in
                // the result field for onPostExecute.
                result = RequestUtil.dealResponseResult(is);
                DebugLogger.log(EMMLogLevel.DEBUG, "PostRequestTask", "url:" + url + " result:" + result);
            } else {
                // Non-200 replies log the status, URL and re-encoded parameters and return false
                // without reading the body.
                DebugLogger.log(
                        4,
                        "PostRequestTask",
                        "\u8bf7\u6c42\u53d1\u751f\u5f02\u5e38\uff0chttpcode:" + httpCode + " url:" + url + " param:" + RequestUtil.getRequestData(datas, "UTF-8").toString());
                outputStream.flush();
                return false;
            }
            return true;
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "PostRequestTask", url + " has error e:" + e.getMessage());
            exception = e;
            return false;
        } finally {
            try {
                // Streams close before disconnect; a failure while closing replaces exception but
                // leaves the returned Boolean unchanged.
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
        // True passes the body string to onSuccess; false passes httpCode, exception and the
        // callback to ExceptionHandlerUtil.
        if (result)
            if (callback != null)
                callback.onSuccess(this.result);
            else
                ;
        else {
            if (callback != null) {
                ExceptionHandlerUtil.handle(context, httpCode, exception, callback);
            }
        }
        // Dropping context once the callback has run is possible because an AsyncTask instance
        // executes only once.
        context = null;
    }


}
