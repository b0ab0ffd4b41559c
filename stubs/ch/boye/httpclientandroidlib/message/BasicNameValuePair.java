package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.NameValuePair;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient's BasicNameValuePair.
 */
public class BasicNameValuePair extends org.apache.http.message.BasicNameValuePair implements NameValuePair {
    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
