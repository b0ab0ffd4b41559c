package com.melvenix.android.packet;

import android.app.Application;
import android.os.Looper;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.oauth.OAuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3, the exchange XauthLoginActivity.doLogin makes: the user name and password give an OAuth
 * token; a wrong password is refused with 401 (the screen's "wrong password" branch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordLoginTest {

    private OAuthServer server;

    @Before
    public void setUp() throws Exception {
        server = OAuthServer.start(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
        server.addUser("zhangsan", "张三", "研发部", "工程师", "net1").password = "s3cret";
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("melvenix.api.host");
    }

    @Test
    public void passwordGivesTokenAndWrongPasswordIsRefused() throws Exception {
        HttpClientOauthPacket ok = new HttpClientOauthPacket("zhangsan", "s3cret");
        assertEquals(null, run(ok));
        assertNotNull(ok.mOauthToken);
        assertNotNull(ok.mTokenSecret);

        AbsException refused = run(new HttpClientOauthPacket("zhangsan", "wrong"));
        assertNotNull(refused);
        assertEquals(401, refused.getCode());
    }

    /** Sends the packet as the login screen does (held as HttpClientKDPacket); its error or null. */
    private static AbsException run(HttpClientKDPacket packet) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, null, new GJHttpCallBack<HttpClientOauthPacket>() {
            @Override
            public void onSuccess(int Id, HttpClientOauthPacket p) {
                result.set(p);
            }

            @Override
            public void onFail(int Id, HttpClientOauthPacket p, AbsException exception) {
                result.set(exception);
            }
        });
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get() instanceof AbsException ? (AbsException) result.get() : null;
    }
}
