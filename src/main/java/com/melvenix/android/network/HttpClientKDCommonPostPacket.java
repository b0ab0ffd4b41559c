package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import oauth.signpost.http.HttpParameters;

/**
 * A form POST of any API path whose answer is a JSON object (mJsonObject).
 */
public class HttpClientKDCommonPostPacket extends HttpClientKDBasePostPacket {

    private final String mInterface;
    public final HttpParameters mParams = new HttpParameters();
    /** Files sent with the form (the POST goes as multipart/form-data when there are any). */
    public final java.util.List<FileParameter> mFiles = new java.util.ArrayList<FileParameter>();
    public JSONObject mJsonObject;

    public HttpClientKDCommonPostPacket(String branchesInterface) {
        mInterface = branchesInterface;
    }

    @Override
    public String getBranchesInterface() {
        return mInterface;
    }

    @Override
    public HttpParameters getPostParams() {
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
