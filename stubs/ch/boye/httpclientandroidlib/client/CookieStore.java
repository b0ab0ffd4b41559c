package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.cookie.Cookie;

import java.util.List;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: hands on to Apache
 * httpclient 4.5. Only the members the app calls.
 */
public interface CookieStore {

    List<Cookie> getCookies();

    void clear();
}
