package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：新同事
 */
public class NewColleaguesCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final NewColleaguesCacheItem DUMY = new NewColleaguesCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE NewColleaguesCacheItem (personId VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
