package com.zenleMex.checkin;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.lanretia.auth.EmmAuthTestEnv;

import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;
import standin.chat.CheckinEndpoints;

/**
 * What the check-in tests share: the chat server stand-in with the attendance endpoints, the app
 * pointed at it, the app context and the local store registered.
 */
public class CheckinTestEnv {

    public final Application app;
    public final ChatServer server;
    public final CheckinEndpoints attendance;

    public CheckinTestEnv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AndroidUtils.regAppContext(app);
        com.melvenix.android.util.AndroidUtils.regAppContext(app);
        StoreManager.reset();
        StoreManager.dbName("checkin-test.db");
        StoreManager.regStores(SignRemindNewCacheItem.DUMY);
        server = new ChatServer();
        attendance = CheckinEndpoints.install(server);
        System.setProperty("melvenix.api.host", "127.0.0.1:" + server.port());
    }

    public void stop() {
        server.stop();
        StoreManager.reset();
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        EmmAuthTestEnv.await(condition);
    }
}
