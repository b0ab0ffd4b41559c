package com.dornemex.eas.eclite.support.net.okHttp;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * OkHttpModle填充的应答：状态码、响应头、响应体（下载时为流和长度）。
 */
public class HttpResponse {

    public int code;
    public Map<String, String> httpHeader = new HashMap<String, String>();
    public byte[] httpResponseBody;
    public InputStream fileStream;
    public long contentLenght;
}
