package com.lanretia.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanretia.config.util.ServerConfig;
import com.lanretia.config.util.URLBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server comes from assets/server.xml, a saved setting wins over it, and URLs are built from both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerConfigTest {

    @After
    public void tearDown() {
        URLBuilder.useHTTPS = true;
    }

    @Test
    public void serverXmlSeedsTheConfigAndASavedSettingWins() {
        Context context = RuntimeEnvironment.getApplication();
        EMMConfig.saveConfig(context, "serverport", "18080");

        assertEquals(1, EMMConfig.iniConfig(context));

        assertEquals("127.0.0.1", ServerConfig.getInstance().emmServer);
        assertEquals("18080", ServerConfig.getInstance().emmApiPort);
        assertEquals("8444", EMMConfig.getConfig(context, "mdmserverport"));
        assertEquals("127.0.0.1", EMMConfig.getConfig(context, "tunnel_server_ip"));
        assertEquals("https://127.0.0.1:18080", EMMConfig.getHost(context));
        URLBuilder.useHTTPS = false;
        assertEquals("http://127.0.0.1:18080", URLBuilder.buildURL(context));
    }
}
