package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDBaseGetPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import java.nio.ByteBuffer;

/**
 * 考勤设置类的GET：接口地址由调用方放进mInterfaceUrl（API根下），应答为JSON对象（mJsonObject）。
 */
public abstract class CheckinGetPacket extends HttpClientKDBaseGetPacket {

    public String mInterfaceUrl;

    protected CheckinGetPacket() {
        setBranchType("");
        setRemoveNetworkType(true);
    }

    @Override
    public String getBranchesInterface() {
        return mInterfaceUrl;
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection connection, Object modifyObject) throws AbsException {
        mJsonObject = JsonPackets.parse(byteBuffer, charset);
    }
}
