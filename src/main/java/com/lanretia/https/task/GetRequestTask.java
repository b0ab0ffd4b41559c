package com.lanretia.https.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.https.util.ExceptionHandlerUtil;
import com.lanretia.https.util.HttpsConnectioFactory;
import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

/**
 * 发送get任务*
 */
public class GetRequestTask extends AsyncTask<String, Integer, Boolean> {

    private Map<String, String> datas;

    private int httpCode = 0;
    private Context context;
    private ResponseCallback callback;
    private String result = "";
    private Exception exception = null;
    private String url;

    /**
     * Holds the Context until onPostExecute clears it; datas is read in doInBackground and, when
     * it is non-empty, is cleared and dropped, so the caller's map will be emptied.
     */
    public GetRequestTask(Context context, Map<String, String> datas, ResponseCallback callback) {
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
        // With no network the callback gets onError(-1) and the task is cancelled before any
        // request goes out; cancel(false) means onPostExecute is skipped, so onError is the only
        // report.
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
        OutputStream os = null;
        boolean isOs = false;
        InputStream is = null;
        boolean isIs = false;
        HttpURLConnection conn = null;
        try {
            // Only params[0] is read; calling execute() with no argument throws, and the catch
            // below turns that into a false result.
            url = params[0];
            DebugLogger.log(EMMLogLevel.DEBUG, "GetRequestTask", "url:" + url + " params:" + String.valueOf(datas));

            // A null or empty map leaves the url as given; otherwise the encoded pairs are
            // appended after "?", which assumes the url has no query string yet.
            if (datas != null && !datas.isEmpty()) {
                StringBuilder builder = RequestUtil.getRequestData(datas);
                url += "?" + builder;
                datas.clear();
                datas = null;
            }
            conn = HttpsConnectioFactory.getInstance()
                    .createHttpsConnection(context, url, "GET");
            conn.setRequestMethod("GET");
            String sessionId = EMMSessionManager.getInstance().getSessionId(context);
            // The stored session id is sent as the whole Cookie header on every GET, even when it
            // is empty.
            conn.setRequestProperty("Cookie", sessionId);
            String mCurrentLanguage = Locale.getDefault().getLanguage();
            conn.setRequestProperty("Accept-Language", mCurrentLanguage);
            conn.connect();
            httpCode = conn.getResponseCode();
            // Only 200 counts as success; any other code returns false with result still "", and
            // httpCode is left set for ExceptionHandlerUtil.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                isIs = true;
                result = RequestUtil.dealResponseResult(is);
                DebugLogger.log(EMMLogLevel.DEBUG, "GetRequestTask", "url:" + url + " result:" + result);
            } else {
                DebugLogger.log(EMMLogLevel.ERROR, "GetRequestTask", "\u8bf7\u6c42\u53d1\u751f\u5f02\u5e38\uff0chttpcode:" + httpCode + " url:" + url);
                return false;
            }
            return true;
        } catch (Exception e) {
            exception = e;
            DebugLogger.log(EMMLogLevel.ERROR, "GetRequestTask", url + " has error e:" + e.getMessage());
            return false;
        } finally {
            // isOs is never set, so os is never closed here; isIs guards is, which stays null
            // unless the 200 branch ran. A close failure replaces any earlier exception.
            try {
                if (isOs)
                    os.close();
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
        // On success the callback gets the body string; on failure, httpCode and exception go to
        // ExceptionHandlerUtil, and exception is null when the failure was only a non-200 code.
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
        // Clearing the Context lets it be collected once the task is finished; the task is not
        // meant to be run again.
        context = null;
    }


}
