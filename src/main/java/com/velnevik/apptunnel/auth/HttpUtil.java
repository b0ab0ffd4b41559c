package com.velnevik.apptunnel.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 隧道认证使用的HTTP工具：打开连接、拼接表单参数、读取响应
 */
public class HttpUtil {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;

    private HttpUtil() {
    }

    public static boolean isHttps(String url) {
        return url != null && url.startsWith("https");
    }

    public static HttpURLConnection openHttpConnection(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        setup(conn, method, headers);
        return conn;
    }

    public static HttpsURLConnection openHttpsConnection(String url, String method, Map<String, String> headers) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        setup(conn, method, headers);
        return conn;
    }

    private static void setup(HttpURLConnection conn, String method, Map<String, String> headers) throws IOException {
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        conn.setDoOutput(!"GET".equals(method));
        conn.setDoInput(true);
    }

    /**
     * 拼接表单参数 key1=value1&key2=value2，值按给定编码进行URL编码
     */
    public static String buildParams(Map<String, String> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return sb.toString();
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), encoding));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
