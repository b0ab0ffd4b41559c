package com.lanretia.sandbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanretia.base.EMMInternalData;
import com.lanretia.sandbox.callback.EMMSandboxInitCallback;
import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.crypto.KeyHelper;
import com.lanretia.sandbox.util.P12Util;

import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.emm.EmmServer;

import static org.robolectric.Shadows.shadowOf;

/** The user certificate is downloaded and opens the user's encrypted store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class UserCertSandboxTest {

    private EmmServer server;
    private final String emmPackage = EMMInternalUtil.getEMMPackageName();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StartEnv.emm;
        context = RuntimeEnvironment.getApplication();
        EMMSandboxUtil.setEMMPackageName(context.getPackageName());
        P12Util.deleteFile(context);
    }

    @After
    public void tearDown() {
        EMMInternalUtil.clearMemoryCache();
        EMMSandboxUtil.setEMMPackageName(emmPackage);
    }

    private String init() throws InterruptedException {
        final String[] result = new String[1];
        EMMSandboxUtil.init(context, new EMMSandboxInitCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = code + ":" + msg;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    /** A user with the given PIN, signed in on the given device, whose certificate has been downloaded and loaded. */
    private EmmServer.User signedInWithCertificate(String name, String pin, String device) throws Exception {
        EmmServer.User user = server.addUser(name, "Passw0rd");
        user.setPin(pin);
        EMMInternalUtil.saveUD(context, name, device, server.newSession(user));
        EMMInternalData.pin = pin;
        assertEquals("ok", init());
        return user;
    }

    @Test
    public void downloadedCertificateOpensTheUsersEncryptedStore() throws Exception {
        EmmServer.User user = signedInWithCertificate("carol", "147258", "device-0001");
        assertTrue(new File(P12Util.getCertFilePath(context)).length() > 0);
        assertTrue(P12Util.isInit());
        assertEquals(user.certificate().getPublicKey(), P12Util.getPublicKey());

        DataContainer store = EMMSandboxUtil.getDataContainer(context, "app_store_container");
        assertTrue(store.put("contract", "secret-terms"));
        assertEquals("secret-terms", store.getString("contract", ""));
        FileContainer files = EMMSandboxUtil.getFileContainer(context);
        byte[] doc = "quarterly report".getBytes(StandardCharsets.UTF_8);
        assertTrue(files.putFile(doc, "docs/q1.txt"));
        assertArrayEquals(doc, files.getBytes("docs/q1.txt"));
        assertFalse(new String(Files.readAllBytes(files.getFile("docs/q1.txt").toPath()),
                StandardCharsets.ISO_8859_1).contains("quarterly"));

        // Without the certificate's key the store stays shut; reloading the certificate opens it.
        EMMInternalUtil.clearMemoryCache();
        P12Util.deleteFile(context);
        assertEquals("", EMMSandboxUtil.getDataContainer(context, "app_store_container").getString("contract", ""));
        EMMInternalData.pin = "147258";
        assertEquals("ok", init());
        assertEquals("secret-terms", EMMSandboxUtil.getDataContainer(context, "app_store_container").getString("contract", ""));
    }

    @Test
    public void wrongOldPinLeavesTheCertificateFileAsItWas() throws Exception {
        signedInWithCertificate("erin", "135790", "device-0003");
        File cert = new File(P12Util.getCertFilePath(context));
        byte[] saved = Files.readAllBytes(cert.toPath());

        P12Util.updateP12FilePassword(context, "000000", "246802");
        assertArrayEquals(saved, Files.readAllBytes(cert.toPath()));
        P12Util.updateP12FilePassword(context, "135790", "246802");
        assertFalse(java.util.Arrays.equals(saved, Files.readAllBytes(cert.toPath())));
    }

    @Test
    public void unknownSessionIsRefusedAndNoCertificateIsSaved() throws Exception {
        server.addUser("dave", "x").setPin("111111");
        EMMInternalUtil.saveUD(context, "dave", "device-0002", "expired-token");
        EMMInternalData.pin = "111111";

        assertEquals(EmmServer.SESSION_INVALID + ":会话已失效，请重新登录", init());
        assertFalse(P12Util.isInit());
        assertNull(KeyHelper.getKey());
    }
}
