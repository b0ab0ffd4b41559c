package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET of any API path whose answer is a JSON object (mJsonObject).
 */
public class HttpClientKDCommonGetPacket extends HttpClientKDBaseGetPacket {

    private final String mInterface;
    public final Map<String, String> mParams = new LinkedHashMap<String, String>();
    public JSONObject mJsonObject;

    public HttpClientKDCommonGetPacket(String branchesInterface) {
        mInterface = branchesInterface;
    }

    @Override
    public String getBranchesInterface() {
        return mInterface;
    }

    @Override
    public Map<String, String> getGetParams() {
        return mParams;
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
