package com.melvenix.android.network;

import java.util.LinkedHashMap;
import java.util.Map;

import oauth.signpost.http.HttpParameters;

/**
 * A form POST of the API; getPostParams are the form fields (the first value of each).
 */
public abstract class HttpClientKDBasePostPacket extends HttpClientKDPacket {

    @Override
    public String getMethod() {
        return POST;
    }

    public HttpParameters getPostParams() {
        return new HttpParameters();
    }

    @Override
    public Map<String, String> getForm() {
        HttpParameters params = getPostParams();
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String key : params.keySet()) {
            form.put(key, params.getFirst(key));
        }
        return form;
    }
}
