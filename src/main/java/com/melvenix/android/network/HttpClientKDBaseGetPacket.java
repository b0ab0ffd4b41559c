package com.melvenix.android.network;

import android.net.Uri;

import java.util.Map;
import org.json.JSONObject;

/**
 * A GET of the API; getGetParams is sent as the query.
 */
public abstract class HttpClientKDBaseGetPacket extends HttpClientKDPacket {

    /** The JSON answer, for packets that parse it here. */
    public JSONObject mJsonObject;

    @Override
    public String getMethod() {
        return GET;
    }

    /** Query parameters; null for none. */
    public Map<String, String> getGetParams() {
        return null;
    }

    @Override
    public String getURL() {
        Map<String, String> params = getGetParams();
        if (params == null || params.isEmpty()) {
            return getBaseURL();
        }
        Uri.Builder b = Uri.parse(getBaseURL()).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }
}
