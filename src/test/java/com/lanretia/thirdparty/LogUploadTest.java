package com.lanretia.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.log.util.EMMLogContants;
import com.lanretia.thirdparty.tools.EMMToolsUtil;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class LogUploadTest {

    private Application app;
    private EmmAuthTestEnv env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
    }


    /** The SDK's logs are zipped and uploaded under the user's name; the local zip is removed. */
    @Test
    public void logsAreZippedAndUploaded() {
        EMMToolsUtil.initOpenSDK(app);
        EMMToolsUtilTest.Result login = new EMMToolsUtilTest.Result();
        EMMToolsUtil.authUserName(app, EmmAuthTestEnv.USER, EmmAuthTestEnv.PASSWORD, login);
        assertTrue(login.message, login.await().success);
        File logDir = new File(EMMLogContants.PATH_LOG_DEBUG);
        EmmAuthTestEnv.await(() -> logDir.list() != null && logDir.list().length > 0);

        EMMToolsUtilTest.Result upload = new EMMToolsUtilTest.Result();
        EMMToolsUtil.uploadEMMLog(app, upload);
        assertTrue(upload.message, upload.await().success);

        Map<String, Integer> logs = env.server.logsOf(EmmAuthTestEnv.USER);
        assertEquals(1, logs.size());
        String zipName = logs.keySet().iterator().next();
        assertTrue(zipName, zipName.matches(EmmAuthTestEnv.USER + "-\\d{4}(-\\d\\d){5}\\.zip"));
        assertTrue(logs.get(zipName) > 0);
        assertFalse(new File(EMMLogContants.ZIP_OUTPUT_PATH + zipName).exists());
    }
}
