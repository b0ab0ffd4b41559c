package ch.boye.httpclientandroidlib.conn;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient 4.5. Only the members the app calls.
 */
public class ConnectionPoolTimeoutException extends org.apache.http.conn.ConnectionPoolTimeoutException {

    public ConnectionPoolTimeoutException(String message) {
        super(message);
    }
}
