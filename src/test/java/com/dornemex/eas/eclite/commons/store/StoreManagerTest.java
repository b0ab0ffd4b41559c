package com.dornemex.eas.eclite.commons.store;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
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
        StoreManager.regStores(GroupCacheItem.DUMY, ParticipantCacheItem.DUMY, PersonCacheItem.DUMY);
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

    private static void addGroup(String id) {
        ContentValues v = new ContentValues();
        v.put("groupId", id);
        v.put("groupName", "group " + id);
        StoreManager.db().insert("GroupCacheItem", null, v);
    }

    @Test
    public void eachUserHasOwnDatabaseAndReopeningKeepsRows() {
        assertEquals(124, StoreManager.db().getVersion());
        addGroup("g1");
        StoreManager.db().rawQuery("SELECT groupId, personId FROM ParticipantCacheItem", null).close();

        open("xt_10109_person2.db", 124);
        assertEquals(0, count("GroupCacheItem"));

        open("xt_10109_person1.db", 124);
        assertEquals(1, count("GroupCacheItem"));
    }

    @Test
    public void raisingTheVersionRebuildsTheTables() {
        addGroup("g1");
        open("xt_10109_person1.db", 125);
        assertEquals(125, StoreManager.db().getVersion());
        assertEquals(0, count("GroupCacheItem"));
    }

    @Test
    public void storeRegisteredLaterGetsItsTableWithoutVersionChange() {
        StoreManager.reset();
        StoreManager.clear();
        StoreManager.regStores(GroupCacheItem.DUMY);
        StoreManager.dbName("xt_10109_person3.db");
        Cursor c = StoreManager.db().rawQuery("SELECT name FROM sqlite_master WHERE name='PersonCacheItem'", null);
        assertFalse(c.moveToFirst());
        c.close();

        StoreManager.reset();
        StoreManager.regStores(PersonCacheItem.DUMY);
        c = StoreManager.db().rawQuery("SELECT name FROM sqlite_master WHERE name='PersonCacheItem'", null);
        assertTrue(c.moveToFirst());
        c.close();
    }
}
