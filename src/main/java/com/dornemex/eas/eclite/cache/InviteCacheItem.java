package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：邀请
 */
public class InviteCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final InviteCacheItem DUMY = new InviteCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE InviteCacheItem (id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
