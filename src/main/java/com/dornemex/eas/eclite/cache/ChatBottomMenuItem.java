package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：会话底部菜单
 */
public class ChatBottomMenuItem extends Store {

    private static final long serialVersionUID = 1;
    public static final ChatBottomMenuItem DUMY = new ChatBottomMenuItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE ChatBottomMenuItem (groupId VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
