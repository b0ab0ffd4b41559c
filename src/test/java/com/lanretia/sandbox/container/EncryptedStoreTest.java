package com.lanretia.sandbox.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;

import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SharedPreFile keeps its values encrypted; a DataContainer reads and writes only with the sandbox key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class EncryptedStoreTest {
    private final String emmPackage = EMMInternalUtil.getEMMPackageName();

    @After
    public void tearDown() {
        EMMInternalUtil.clearMemoryCache();
        EMMSandboxUtil.setEMMPackageName(emmPackage);
    }

    @Test
    public void sharedFileValuesAreStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, "emm_user_info");
        assertTrue(file.edit().putString("emm_token", "tok-42"));
        assertTrue(file.edit().putInt("count", 7));

        assertEquals("tok-42", file.getString("emm_token", ""));
        assertEquals(7, file.getInt("count", 0));
        String raw = context.getSharedPreferences("emm_user_info", Context.MODE_PRIVATE).getString("emm_token", null);
        assertFalse(raw.contains("tok-42"));

        SharedPreFile plain = new SharedPreFile("emm_user_info", context);
        plain.setEncrypt(false);
        assertEquals(raw, plain.getString("emm_token", ""));
        assertTrue(file.edit().clear());
        assertEquals("none", file.getString("emm_token", "none"));
    }

    @Test
    public void dataContainerRoundTripNeedsTheSandboxKey() {
        Context context = RuntimeEnvironment.getApplication();
        EMMSandboxUtil.setEMMPackageName(context.getPackageName());
        EMMInternalUtil.saveUD(context, "wangwu", "device-9", "token-9");

        DataContainer shut = EMMSandboxUtil.getDataContainer(context, "policy");
        assertFalse(shut.put("wifi", "office"));

        assertTrue(EMMSandboxUtil.initSandbox(context, "wangwu", "token-9", "device-9", "k3y-from-emm", "", ""));
        DataContainer open = EMMSandboxUtil.getDataContainer(context, "policy");
        assertTrue(open.put("wifi", "office"));
        assertTrue(open.put("strict", true));
        assertEquals("office", open.getString("wifi", ""));
        assertTrue(open.getBoolean("strict", false));

        EMMSandboxUtil.initSandbox(context, "wangwu", "token-9", "device-9", "another-key", "", "");
        assertEquals("unreadable", EMMSandboxUtil.getDataContainer(context, "policy").getString("wifi", "unreadable"));

        EMMInternalUtil.saveUD(context, "", "", "");
        assertNull(EMMSandboxUtil.getDataContainer(context, "policy"));
    }
}
