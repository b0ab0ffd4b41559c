package ch.boye.httpclientandroidlib;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: Apache httpclient's
 * name-value pair.
 */
public interface NameValuePair extends org.apache.http.NameValuePair {
}
