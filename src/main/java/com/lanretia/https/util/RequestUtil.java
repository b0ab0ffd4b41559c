/*
 * Creates configured HttpURLConnection objects and turns responses and parameter maps into
 * strings. init and initForWebView use HttpsConnectioFactory when the URL starts with "https".
 * Both then apply the same timeouts, enable input and output for POST and turn off caching; the
 * WebView variant also asks for the connection to be closed after each request. The readers drain
 * a response stream into memory, the builders join map entries into key=value pairs separated by
 * '&', and parseData maps JSON onto a response class with Gson.
 */
package com.lanretia.https.util;

import android.content.Context;
import android.os.Build;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.entity.NetScheme;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RequestUtil {
    /**
     * 连接超时时间
     */
    private static final int CONNECT_TIME_OUT = 2 * 60 * 1000;

    /**
     * 读取超时时间
     */
    private static final int READ_TIME_OUT = 2 * 60 * 1000;

    public static HttpURLConnection init(Context context, String urlPath, String requestMethod) throws Exception {
        URL reqUrl = new URL(urlPath);
        HttpURLConnection conn;
        // The startsWith check is case-sensitive, so a URL beginning "HTTPS" goes to the plain
        // branch and gets none of the factory's per-connection settings.
        if (getNetType(urlPath) == NetScheme.HTTPS) {
            conn = HttpsConnectioFactory.getInstance().createHttpsConnection(context, urlPath, requestMethod);
        } else {
            conn = (HttpURLConnection) reqUrl.openConnection();
        }
        conn.setConnectTimeout(CONNECT_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        // doOutput must be true before getOutputStream is called; the method name is compared
        // case-insensitively, so "post" and "POST" both enable it.
        if (requestMethod.toLowerCase().equals("post")) {
            conn.setDoInput(true);
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(requestMethod);
        conn.setUseCaches(false);

        return conn;
    }

    public static HttpURLConnection initForWebView(Context context, String urlPath, String requestMethod) throws Exception {
        URL reqUrl = new URL(urlPath);
        HttpURLConnection conn;
        if (getNetType(urlPath) == NetScheme.HTTPS) {
            conn = HttpsConnectioFactory.getInstance().createHttpsConnectionForWebView(context, urlPath, requestMethod);
        } else {
            conn = (HttpURLConnection) reqUrl.openConnection();
        }
        // Above API level HONEYCOMB_MR2 a "Connection: close" header is sent; older versions get
        // an "http.keepAlive" request property instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            conn.setRequestProperty("Connection", "close");
        } else {
            conn.setRequestProperty("http.keepAlive", "false");
        }
        conn.setConnectTimeout(CONNECT_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        if (requestMethod.toLowerCase().equals("post")) {
            conn.setDoInput(true);
            conn.setDoOutput(true);
        }
        conn.setRequestMethod(requestMethod);
        conn.setUseCaches(false);

        return conn;
    }

    private static NetScheme getNetType(String urlPath) {
        if (urlPath.startsWith("https")) {
            return NetScheme.HTTPS;
        }
        return NetScheme.HTTP;
    }

    /**
     * Reads 1024-byte chunks until read returns -1 and decodes them with the platform default
     * charset. On a read error it logs and returns "". The caller's stream is not closed here.
     */
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
            byteArrayOutputStream.flush();
            resultData = new String(byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, RequestUtil.class.getSimpleName(),
                    "dealResponseResult has a error", e);
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
            } catch (Exception e) {
                DebugLogger.log(EMMLogLevel.ERROR, RequestUtil.class.getSimpleName(),
                        "dealResponseResult has a error", e);
            }
        }
        return resultData;
    }

    /**
     * Same loop as dealResponseResult, but returns the raw bytes. A read error gives null, while
     * an empty body gives a zero-length array.
     */
    public static byte[] dealResponseByte(InputStream inputStream) {
        byte[] resultData = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
            byteArrayOutputStream.flush();
            resultData = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, RequestUtil.class.getSimpleName(),
                    "dealResponseResult has a error", e);
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
            } catch (Exception e) {
                DebugLogger.log(EMMLogLevel.ERROR, RequestUtil.class.getSimpleName(),
                        "dealResponseResult has a error", e);
            }
        }
        return resultData;
    }

    /**
     * post请求参数拼装
     *
     * @param data
     * @param encode
     * @return
     * @throws UnsupportedEncodingException
     */
    public static StringBuilder getRequestData(Map<String, String> data, String encode) throws UnsupportedEncodingException {
        StringBuilder stringBuffer = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            stringBuffer.append(entry.getKey())
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode))
                    .append("&");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer;
    }

    /**
     * get请求参数拼装
     *
     * @param data
     * @return
     * @throws UnsupportedEncodingException
     */
    public static StringBuilder getRequestData(Map<String, String> data) throws UnsupportedEncodingException {
        StringBuilder stringBuffer = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            stringBuffer.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue() == null ? "" : entry.getValue())
                    .append("&");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer;
    }

    /**
     * Returns the text after the last '/', so ".../files/report.pdf" gives "report.pdf". With no
     * '/', lastIndexOf is -1 and the whole string is returned; a trailing '/' gives "".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * The cast to T is unchecked, so a myclass not assignable to the caller's T fails with
     * ClassCastException at the call site. Gson returns null for null or empty input.
     */
    public static <T extends EMMBaseResponse> T parseData(Class<?> myclass, String data) {
        Gson gson = new Gson();
        T response = (T) gson.fromJson(data, myclass);
        return response;
    }
}
