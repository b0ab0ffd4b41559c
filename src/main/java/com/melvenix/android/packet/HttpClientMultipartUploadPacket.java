package com.melvenix.android.packet;

import com.melvenix.android.network.FileParameter;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import java.nio.ByteBuffer;

/**
 * Uploads one file of a status (multipart, /upload.json); mID is the id the server gave it, which
 * the status posted after it names.
 */
public class HttpClientMultipartUploadPacket extends HttpClientKDCommonPostPacket {

    public String mID;

    public HttpClientMultipartUploadPacket(String path, String fileType) {
        super("/upload.json");
        FileParameter file = new FileParameter();
        file.path = path;
        file.fileType = fileType;
        mFiles.add(file);
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection httpBaseConnection,
                             Object modifyObject) throws AbsException {
        super.httpResponse(byteBuffer, charset, httpBaseConnection, modifyObject);
        mID = mJsonObject.optString("id", null);
        if (mID == null) {
            throw new AbsException(new IllegalStateException("upload answered no id"));
        }
    }
}
