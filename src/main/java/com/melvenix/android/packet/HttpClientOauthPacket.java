package com.melvenix.android.packet;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.apache.http.client.methods.HttpRequestBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

/**
 * xAuth with the user's name and password: the answer is the user's OAuth token and secret.
 */
public class HttpClientOauthPacket extends HttpClientKDBasePostPacket {

    private final String mUserName;
    private final String mPassword;

    public String mOauthToken;
    public String mTokenSecret;

    public HttpClientOauthPacket(String userName, String password) {
        mUserName = userName;
        mPassword = password;
        setBranchType("");
        setRemoveNetworkType(true);
    }

    @Override
    public String getBranchesInterface() {
        return "/oauth/access_token";
    }

    @Override
    public HttpParameters getPostParams() {
        HttpParameters params = new HttpParameters();
        params.put("x_auth_mode", "client_auth");
        params.put("x_auth_username", mUserName);
        params.put("x_auth_password", mPassword);
        return params;
    }

    /** Signed by the consumer alone: there is no user token yet. */
    @Override
    public void prepare(HttpRequestBase request) throws AbsException {
        try {
            new CommonsHttpOAuthConsumer(MelvenixConfiguration.CONSUMER_KEY,
                    MelvenixConfiguration.CONSUMER_SECRET).sign(request);
        } catch (OAuthException e) {
            throw new AbsException(e);
        }
    }

    @Override
    public void httpResponse(ByteBuffer byteBuffer, String charset, GJHttpBaseConnection httpBaseConnection,
                             Object modifyObject) throws AbsException {
        try {
            for (String pair : new String(byteBuffer.array(), charset).trim().split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if ("oauth_token".equals(pair.substring(0, eq))) {
                    mOauthToken = value;
                } else if ("oauth_token_secret".equals(pair.substring(0, eq))) {
                    mTokenSecret = value;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new AbsException(e);
        }
        if (mOauthToken == null || mTokenSecret == null) {
            throw new AbsException("no token in the answer");
        }
    }
}
