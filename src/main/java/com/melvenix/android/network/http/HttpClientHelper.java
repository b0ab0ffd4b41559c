package com.melvenix.android.network.http;

import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

/**
 * 创建共享的HttpClient
 */
public class HttpClientHelper {

    public static HttpClient createCloseableHttpClient(String userAgent, boolean trustAll) {
        return new DefaultHttpClient(userAgent);
    }
}
