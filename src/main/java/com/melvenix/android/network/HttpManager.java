package com.melvenix.android.network;

import com.melvenix.android.config.MelvenixConfiguration;

import java.util.concurrent.Executors;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Sends the packets of the weibo-style API, signed by the OAuth consumer of the logged-in user.
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();

    private final GJEngineManager concurrent = new GJEngineManager(Executors.newFixedThreadPool(4, GJEngineManager.DAEMON));
    private OAuthConsumer authConsumer = new CommonsHttpOAuthConsumer(
            MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);

    public static HttpManager getInstance() {
        return instance;
    }

    public GJEngineManager getConcurrentEngineManager() {
        return concurrent;
    }

    public OAuthConsumer getAuthConsumer() {
        return authConsumer;
    }

    public void setAuthConsumer(OAuthConsumer consumer) {
        authConsumer = consumer;
    }
}
