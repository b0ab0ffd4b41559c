package com.lanretia.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.lanretia.config.entity.EMMBaseConfig;
import com.lanretia.config.util.ConfigInfoUtils;
import com.lanretia.config.util.EMMServerConfigUtil;
import com.lanretia.config.util.ServerConfig;
import com.lanretia.config.util.URLBuilder;
import com.melvenix.android.StartEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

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

    @Test
    public void moduleItemsKeepTheirTitleMode() {
        Context context = RuntimeEnvironment.getApplication();
        String xml = "<config><modules><item id=\"app\" titleStrKey=\"apps\" emmonly=\"0\" topTitle=\"Apps\""
                + " norIcon=\"a\" selIcon=\"b\" norTextColor=\"#000\" sellTextColor=\"#fff\" titleEmmonly=\"1\"/></modules></config>";

        EMMServerConfigUtil.getInst().buildModuleConfig(context, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        EMMBaseConfig[] saved = new Gson().fromJson(ConfigInfoUtils.getConfigValue(context, "modules"), EMMBaseConfig[].class);
        assertEquals("Apps", saved[0].topTitle);
        assertEquals("1", saved[0].titleEmmonly);
    }
}
