package ch.boye.httpclientandroidlib.util;

import org.apache.http.HttpEntity;

import java.io.IOException;

/**
 * Stand-in for httpclientandroidlib's EntityUtils (ch.boye), which no registry serves: hands on
 * to Apache httpcore's EntityUtils. Only the members the app calls.
 */
public final class EntityUtils {

    private EntityUtils() {
    }

    public static byte[] toByteArray(HttpEntity entity) throws IOException {
        return org.apache.http.util.EntityUtils.toByteArray(entity);
    }
}
