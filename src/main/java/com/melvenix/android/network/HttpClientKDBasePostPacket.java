package com.melvenix.android.network;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.melvenix.android.network.UtilClass.GJProgressListener;
import oauth.signpost.http.HttpParameters;
import org.apache.http.HttpEntity;
import android.content.Context;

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

    /**
     * The body of the POST when the packet writes its own (the engine sends it instead of the
     * form fields); null: the form fields.
     */
    public HttpEntity getPostEntity(Context context,
            HttpParameters httpParameters,
            GJProgressListener progressListener)
            throws UnsupportedEncodingException {
        return null;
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
