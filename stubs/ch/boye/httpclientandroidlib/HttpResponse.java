package ch.boye.httpclientandroidlib;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: an answer of Apache
 * httpclient 4.5. Only the members the app calls.
 */
public class HttpResponse {
    private final org.apache.http.HttpResponse response;

    public HttpResponse(org.apache.http.HttpResponse response) {
        this.response = response;
    }

    public StatusLine getStatusLine() {
        return response.getStatusLine();
    }

    public HttpEntity getEntity() {
        return response.getEntity();
    }
}
