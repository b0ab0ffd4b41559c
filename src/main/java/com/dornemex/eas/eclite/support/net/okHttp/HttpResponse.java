package com.dornemex.eas.eclite.support.net.okHttp;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * OkHttpModle填充的应答：状态码、响应头（名称不分大小写）、响应体（下载时为流和长度）。
 */
public class HttpResponse {

    public int code;
    public Map<String, String> httpHeader = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    public byte[] httpResponseBody;
    public InputStream fileStream;
    public long contentLenght;
}
