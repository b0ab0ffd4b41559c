package com.dornemex.eas.eclite.ui;

import android.database.Cursor;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The application's own start: shell context from the manifest, and for a logged-in user the local store and remoters. */
@RunWith(RobolectricTestRunner.class)
public class EContactApplicationTest {

    @Test
    public void startOfALoggedInUserOpensTheUsersStore() throws Exception {
        EContactApplication app = (EContactApplication) RuntimeEnvironment.getApplication();
        assertEquals("https://im.vendor.example/openaccess", ShellContextParamsModule.getInstance().getOpenEndPoint());

        Me.parse(app, new JSONObject().put("id", "person7").put("name", "李四").put("eid", "10109"));
        AppSPConfigModule.getInstance().setOpenToken("token-7");
        AppSPConfigModule.getInstance().setLastCust3gNo("10109");
        Cache.cacheLastLoginUserName("person7");
        StoreManager.reset();
        HttpRemoter.shutdownRemoters();

        app.onCreate();

        assertEquals("person7", DfineAction.currentPersonId);
        assertTrue(StoreManager.db().getPath().endsWith("xt_10109_person7.db"));
        Cursor c = StoreManager.db().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('GroupCacheItem','PersonCacheItem','MsgCacheItem','TodoMsgStatusCacheItem')", null);
        assertEquals(4, c.getCount());
        c.close();
        assertEquals(124, Cache.getCacheDBVersion());
        assertEquals("token-7", HttpRemoter.openToken);
    }
}
