package com.melvenix.android.network;

import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.http.HttpParameters;
import android.content.Context;

/**
 * A form POST of any API path whose answer is a JSON object (mJsonObject).
 */
public class HttpClientKDCommonPostPacket extends HttpClientKDBasePostPacket {

    private final String mInterface;
    public final HttpParameters mParams = new HttpParameters();
    /** Files sent with the form (the POST goes as multipart/form-data when there are any). */
    public final List<FileParameter> mFiles = new ArrayList<FileParameter>();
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

    /** With files, a multipart/form-data body: the fields, then each file as a part named "pic". */
    @Override
    public HttpEntity getPostEntity(Context context, HttpParameters httpParameters,
                                                    GJProgressListener progressListener) {
        if (mFiles.isEmpty()) {
            return null;
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (String key : httpParameters.keySet()) {
            builder.addTextBody(key, httpParameters.getFirst(key), ContentType.create("text/plain", "UTF-8"));
        }
        for (FileParameter f : mFiles) {
            File file = new File(f.path);
            builder.addBinaryBody("pic", file, ContentType.create(f.fileType), file.getName());
        }
        return builder.build();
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
