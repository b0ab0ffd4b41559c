package com.lanretia.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanretia.config.util.ServerConfig;
import com.lanretia.config.util.URLBuilder;
import com.melvenix.android.StartEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server comes from assets/server.xml, a saved setting wins over it, and URLs are built from both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class ServerConfigTest {

    @Test
    public void serverXmlSeedsTheConfigAndASavedSettingWins() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(1, EMMConfig.iniConfig(context));

        // the start saved the stand-ins' ports: they win over server.xml's
        assertEquals("127.0.0.1", ServerConfig.getInstance().emmServer);
        assertEquals(String.valueOf(StartEnv.emm.port()), ServerConfig.getInstance().emmApiPort);
        assertEquals(String.valueOf(StartEnv.mdm.port()), EMMConfig.getConfig(context, "mdmserverport"));
        assertEquals(String.valueOf(StartEnv.emm.port()), ServerConfig.getInstance().emmTunnelPort);
        // what nothing saved comes from server.xml
        assertEquals("EMM", ServerConfig.getInstance().emmAgent);
        assertEquals("8446", ServerConfig.getInstance().emmPorxySocketPort);
        assertEquals(StartEnv.emm.baseUrl(), URLBuilder.buildURL(context));
    }
}
