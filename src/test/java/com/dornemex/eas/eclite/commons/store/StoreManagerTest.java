package com.dornemex.eas.eclite.commons.store;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.cache.DraftCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local store: one database per user, tables named after their stores, rebuilt on a version raise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreManagerTest {

    @Before
    public void setUp() {
        AndroidUtils.regAppContext(RuntimeEnvironment.getApplication());
        open("xt_10109_person1.db", 124);
    }

    @After
    public void tearDown() {
        StoreManager.reset();
    }

    private static void open(String name, int version) {
        StoreManager.reset();
        StoreManager.dbName(name);
        StoreManager.dbVersion(version);
        StoreManager.clear();
        StoreManager.regStores(DraftCacheItem.DUMY, MsgUnreadCacheItem.DUMY, TagCacheItem.DUMY);
    }

    private static int count(String table) {
        Cursor c = StoreManager.db().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private static void addDraft(String groupId) {
        ContentValues v = new ContentValues();
        v.put("groupId", groupId);
        v.put("draftContent", "draft of " + groupId);
        StoreManager.db().insert("DraftCacheItem", null, v);
    }

    @Test
    public void eachUserHasOwnDatabaseAndReopeningKeepsRows() {
        assertEquals(124, StoreManager.db().getVersion());
        addDraft("g1");
        StoreManager.db().rawQuery("SELECT msgId, groupId, unreadUserCount FROM MsgUnreadCacheItem", null).close();

        open("xt_10109_person2.db", 124);
        assertEquals(0, count("DraftCacheItem"));

        open("xt_10109_person1.db", 124);
        assertEquals(1, count("DraftCacheItem"));
    }

    @Test
    public void raisingTheVersionRebuildsTheTables() {
        addDraft("g1");
        open("xt_10109_person1.db", 125);
        assertEquals(125, StoreManager.db().getVersion());
        assertEquals(0, count("DraftCacheItem"));
    }

    @Test
    public void storeRegisteredLaterGetsItsTableWithoutVersionChange() {
        StoreManager.reset();
        StoreManager.clear();
        StoreManager.regStores(DraftCacheItem.DUMY);
        StoreManager.dbName("xt_10109_person3.db");
        Cursor c = StoreManager.db().rawQuery("SELECT name FROM sqlite_master WHERE name='TagCacheItem'", null);
        assertFalse(c.moveToFirst());
        c.close();

        StoreManager.reset();
        StoreManager.regStores(TagCacheItem.DUMY);
        c = StoreManager.db().rawQuery("SELECT name FROM sqlite_master WHERE name='TagCacheItem'", null);
        assertTrue(c.moveToFirst());
        c.close();
    }
}
