package ch.boye.httpclientandroidlib.client.entity;

import ch.boye.httpclientandroidlib.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient's UrlEncodedFormEntity.
 */
public class UrlEncodedFormEntity extends org.apache.http.client.entity.UrlEncodedFormEntity {
    public UrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset)
            throws UnsupportedEncodingException {
        super(parameters, charset);
    }
}
