package ch.boye.httpclientandroidlib.client.methods;

import java.net.URI;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient's HttpPost.
 */
public class HttpPost extends org.apache.http.client.methods.HttpPost {
    public HttpPost(URI uri) {
        super(uri);
    }

    public HttpPost(String uri) {
        super(uri);
    }
}
