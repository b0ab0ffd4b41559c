package ch.boye.httpclientandroidlib.entity.mime.content;

import org.apache.http.entity.ContentType;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: a text part (UTF-8),
 * handing on to Apache httpmime's StringBody.
 */
public class StringBody implements ContentBody {

    private final org.apache.http.entity.mime.content.StringBody body;

    public StringBody(String text) {
        body = new org.apache.http.entity.mime.content.StringBody(text,
                ContentType.create("text/plain", StandardCharsets.UTF_8));
    }

    @Override
    public org.apache.http.entity.mime.content.ContentBody body() {
        return body;
    }
}
