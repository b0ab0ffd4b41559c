package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;

import org.apache.http.HttpEntity;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpmime's MultipartEntityBuilder. Only the members the app calls.
 */
public class MultipartEntityBuilder {

    private final org.apache.http.entity.mime.MultipartEntityBuilder builder =
            org.apache.http.entity.mime.MultipartEntityBuilder.create();

    public static MultipartEntityBuilder create() {
        return new MultipartEntityBuilder();
    }

    public MultipartEntityBuilder addPart(String name, ContentBody body) {
        builder.addPart(name, body.body());
        return this;
    }

    public HttpEntity build() {
        return builder.build();
    }
}
