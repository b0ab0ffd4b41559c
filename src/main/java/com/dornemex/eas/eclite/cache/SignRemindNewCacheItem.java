package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：签到提醒
 */
public class SignRemindNewCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final SignRemindNewCacheItem DUMY = new SignRemindNewCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE SignRemindNewCacheItem (id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
