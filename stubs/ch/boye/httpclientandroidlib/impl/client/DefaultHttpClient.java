package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.cookie.Cookie;

import org.apache.http.impl.client.BasicCookieStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient (its cookie store). The app sends its requests through OkHttp, so this client keeps
 * no connections of its own: the connection manager only records that it was shut down.
 * Only the members the app calls.
 */
public class DefaultHttpClient implements HttpClient {

    private final BasicCookieStore cookies = new BasicCookieStore();
    private volatile boolean shutdown;

    public DefaultHttpClient(String userAgent) {
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return new ClientConnectionManager() {
            @Override
            public void closeExpiredConnections() {
                cookies.clearExpired(new Date());
            }

            @Override
            public void shutdown() {
                shutdown = true;
            }
        };
    }

    public CookieStore getCookieStore() {
        return new CookieStore() {
            @Override
            public List<Cookie> getCookies() {
                List<Cookie> list = new ArrayList<Cookie>();
                for (final org.apache.http.cookie.Cookie c : cookies.getCookies()) {
                    list.add(new Cookie() {
                        @Override
                        public String getName() {
                            return c.getName();
                        }

                        @Override
                        public String getValue() {
                            return c.getValue();
                        }
                    });
                }
                return list;
            }

            @Override
            public void clear() {
                cookies.clear();
            }
        };
    }
}
