package com.melvenix.android.network.UtilClass;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * A URL-encoded form body that tells its progress listener (when there is one) how much of it
 * has been written.
 */
public class GJUrlEncodedFormEntity extends UrlEncodedFormEntity implements HttpEntity {

    private final GJProgressListener mListener;

    public GJUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset,
                                  GJProgressListener listener) throws UnsupportedEncodingException {
        super(parameters, charset);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        if (mListener != null) {
            mListener.transferred(getContentLength(), getContentLength());
        }
    }
}
