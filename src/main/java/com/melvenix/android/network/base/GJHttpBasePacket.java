package com.melvenix.android.network.base;

import com.melvenix.android.network.exception.AbsException;

import org.apache.http.client.methods.HttpRequestBase;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * One HTTP request and the parsing of its response. A packet may follow another (an upload before
 * the post that names it): it is sent after that one succeeded.
 */
public abstract class GJHttpBasePacket {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private GJHttpBasePacket mPreBasePacket;

    public GJHttpBasePacket getPreBasePacket() {
        return mPreBasePacket;
    }

    public void setPreBasePacket(GJHttpBasePacket preBasePacket) {
        mPreBasePacket = preBasePacket;
    }

    public void onSuccessPrePacket(GJHttpBasePacket preBasePacket) {
    }

    public void onFailPrePacket(GJHttpBasePacket preBasePacket, AbsException ex) {
    }

    /** GET or POST. */
    public abstract String getMethod();

    /** The whole address, query included. */
    public abstract String getURL();

    /** Form fields of a POST; null for none. */
    public Map<String, String> getForm() {
        return null;
    }

    /** Signs or otherwise completes the request before it is sent. */
    public void prepare(HttpRequestBase request) throws AbsException {
    }

    /** Parses the response body; charset names its encoding. */
    public abstract void httpResponse(ByteBuffer byteBuffer, String charset,
                                      GJHttpBaseConnection httpBaseConnection, Object modifyObject) throws AbsException;
}
