package com.melvenix.android.packet;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import org.apache.http.client.methods.HttpRequestBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

/**
 * xAuth with a token another system issued (the third party's, or the EMP open token): the
 * answer is the OAuth token and secret of the user it belongs to.
 */
public class XauthByThridPartyPacket extends HttpClientKDBasePostPacket {

    private final String mThirdToken;
    private String mUserName;

    public String mOauthToken;
    public String mTokenSecret;

    public XauthByThridPartyPacket(String thirdToken) {
        mThirdToken = thirdToken;
        setBranchType("");
        setRemoveNetworkType(true);
    }

    public XauthByThridPartyPacket(String thirdToken, String userName) {
        this(thirdToken);
        mUserName = userName;
    }

    @Override
    public String getBranchesInterface() {
        return "/oauth/access_token";
    }

    @Override
    public HttpParameters getPostParams() {
        HttpParameters params = new HttpParameters();
        params.put("x_auth_mode", "third_party");
        params.put("third_token", mThirdToken);
        if (mUserName != null) {
            params.put("x_auth_username", mUserName);
        }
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
        Map<String, String> answer = new LinkedHashMap<String, String>();
        try {
            parseForm(new String(byteBuffer.array(), charset), answer);
        } catch (UnsupportedEncodingException e) {
            throw new AbsException(e);
        }
        mOauthToken = answer.get("oauth_token");
        mTokenSecret = answer.get("oauth_token_secret");
        if (mOauthToken == null || mTokenSecret == null) {
            throw new AbsException("no token in the answer");
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : form.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
