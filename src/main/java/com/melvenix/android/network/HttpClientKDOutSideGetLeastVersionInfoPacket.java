package com.melvenix.android.network;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Asks the server (outside the signed API) for the latest Android client; mJsonObject is the
 * answer.
 */
public class HttpClientKDOutSideGetLeastVersionInfoPacket extends GJHttpBasePacket {

    public JSONObject mJsonObject;

    @Override
    public String getMethod() {
        return GET;
    }

    @Override
    public String getURL() {
        return MelvenixConfiguration.getMelveNixIp() + "/openapi/client/version.json?platform=android";
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection httpBaseConnection,
                             Object modifyObject) throws AbsException {
        try {
            mJsonObject = new JSONObject(new String(byteBuffer.array(), charset));
        } catch (UnsupportedEncodingException | JSONException e) {
            throw new AbsException(e);
        }
    }
}
