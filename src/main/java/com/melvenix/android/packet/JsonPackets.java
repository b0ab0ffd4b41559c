package com.melvenix.android.packet;

import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 签到各包共用的JSON应答解析。
 */
final class JsonPackets {

    private JsonPackets() {
    }

    static JSONObject parse(ByteBuffer byteBuffer, String charset) throws AbsException {
        try {
            return new JSONObject(new String(byteBuffer.array(), charset));
        } catch (UnsupportedEncodingException | JSONException e) {
            throw new AbsException(e);
        }
    }
}
