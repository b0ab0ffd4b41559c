package ch.boye.httpclientandroidlib.message;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient 4.5. Only the members the app calls.
 */
public class BasicHeader extends org.apache.http.message.BasicHeader {

    public BasicHeader(String name, String value) {
        super(name, value);
    }
}
