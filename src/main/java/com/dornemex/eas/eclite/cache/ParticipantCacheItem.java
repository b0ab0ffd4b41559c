package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：会话的参与人
 */
public class ParticipantCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE ParticipantCacheItem (groupId VARCHAR NOT NULL, personId VARCHAR NOT NULL, PRIMARY KEY (groupId, personId))";
    }
}
