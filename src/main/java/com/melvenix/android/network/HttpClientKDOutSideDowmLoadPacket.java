package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Downloads a file from any address (outside the signed API) to the target path.
 */
public class HttpClientKDOutSideDowmLoadPacket extends GJHttpBasePacket {

    private final String mUrl;
    public final String mTargetPath;

    public HttpClientKDOutSideDowmLoadPacket(String url, String targetPath) {
        mUrl = url;
        mTargetPath = targetPath;
    }

    @Override
    public String getMethod() {
        return GET;
    }

    @Override
    public String getURL() {
        return mUrl;
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection httpBaseConnection,
                             Object modifyObject) throws AbsException {
        try {
            FileUtils.writeByteArrayToFile(new File(mTargetPath), byteBuffer.array());
        } catch (IOException e) {
            throw new AbsException(e);
        }
    }
}
