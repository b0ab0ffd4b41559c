package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONObject;

import java.nio.ByteBuffer;

import oauth.signpost.http.HttpParameters;

/**
 * 考勤设置类的POST：接口地址由调用方放进mInterfaceUrl（API根下），应答为JSON对象。
 */
public abstract class CheckinPostPacket extends HttpClientKDBasePostPacket {

    public String mInterfaceUrl;
    public JSONObject mJsonObject;
    protected final HttpParameters mParams = new HttpParameters();

    protected CheckinPostPacket() {
        setBranchType("");
        setRemoveNetworkType(true);
    }

    protected void put(String key, Object value) {
        mParams.remove(key);
        if (value != null) {
            mParams.put(key, String.valueOf(value));
        }
    }

    @Override
    public String getBranchesInterface() {
        return mInterfaceUrl;
    }

    @Override
    public HttpParameters getPostParams() {
        return mParams;
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection connection, Object modifyObject) throws AbsException {
        mJsonObject = JsonPackets.parse(byteBuffer, charset);
    }
}
