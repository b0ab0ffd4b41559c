package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: a file part, handing on
 * to Apache httpmime's FileBody.
 */
public class FileBody implements ContentBody {

    private final org.apache.http.entity.mime.content.FileBody body;

    public FileBody(File file) {
        body = new org.apache.http.entity.mime.content.FileBody(file);
    }

    @Override
    public org.apache.http.entity.mime.content.ContentBody body() {
        return body;
    }
}
