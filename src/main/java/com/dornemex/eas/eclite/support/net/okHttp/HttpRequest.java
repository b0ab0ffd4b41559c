package com.dornemex.eas.eclite.support.net.okHttp;

import java.util.Map;

/**
 * OkHttpModle发送的一次请求：地址、方法、表单或JSON体。
 */
public abstract class HttpRequest {

    public enum Methed {
        GET, POST
    }

    public enum FORM_JSON {
        FORM, JSON
    }

    public abstract Map<String, String> getFormDate();

    public abstract String getUrl();

    public abstract Methed getMethed();

    public abstract FORM_JSON getPostWay();

    public abstract String getJsonDate();
}
