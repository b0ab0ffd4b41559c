package com.melvenix.android.network;

import android.os.Looper;

import com.melvenix.android.StartEnv;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.XauthByThridPartyPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connection to the weibo-style API the start and login rest on: a token got by xAuth with the
 * EMP token signs verify_credentials; a token the server did not issue is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class OAuthLoginTest {

    @Test
    public void xauthTokenSignsVerifyCredentials() throws Exception {
        XauthByThridPartyPacket xauth = run(new XauthByThridPartyPacket("emp-open-token", StartEnv.PHONE));
        assertNotNull(xauth.mOauthToken);

        useToken(xauth.mOauthToken, xauth.mTokenSecret);
        HttpClientKDCommonGetPacket verify = new HttpClientKDCommonGetPacket("/account/verify_credentials.json");
        verify.setRemoveNetworkType(true);
        assertEquals("张三", run(verify).mJsonObject.getString("name"));
    }

    @Test
    public void aTokenTheServerDidNotIssueIsRefused() throws Exception {
        useToken("forged", "secret");
        HttpClientKDCommonGetPacket verify = new HttpClientKDCommonGetPacket("/account/verify_credentials.json");
        verify.setRemoveNetworkType(true);
        try {
            run(verify);
        } catch (AbsException e) {
            assertEquals(401, e.getCode());
            return;
        }
        throw new AssertionError("a forged token was accepted");
    }

    private static void useToken(String token, String secret) {
        CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
        consumer.setTokenWithSecret(token, secret);
        HttpManager.getInstance().setAuthConsumer(consumer);
    }

    /** Sends the packet through HttpManager and waits for its answer on the main thread. */
    private static <T extends com.melvenix.android.network.base.GJHttpBasePacket> T run(T packet) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, null, new GJHttpCallBack<T>() {
            @Override
            public void onSuccess(int Id, T p) {
                result.set(p);
            }

            @Override
            public void onFail(int Id, T p, AbsException exception) {
                result.set(exception);
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.get() instanceof AbsException) {
            throw (AbsException) result.get();
        }
        return packet;
    }
}
