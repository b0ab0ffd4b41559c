package ch.boye.httpclientandroidlib.entity.mime.content;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: a part of a multipart
 * entity, handing on to Apache httpmime's part.
 */
public interface ContentBody {

    org.apache.http.entity.mime.content.ContentBody body();
}
