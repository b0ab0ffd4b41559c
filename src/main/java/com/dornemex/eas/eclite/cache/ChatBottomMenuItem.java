package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.ChatBottomMenu;

import java.util.List;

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

    /** 会话的底部菜单，没有时为空 */
    public static List<ChatBottomMenu> queryMenus(String groupId) {
        String content = null;
        if (groupId != null) {
            Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                    "SELECT content FROM ChatBottomMenuItem WHERE groupId=?", new String[]{groupId});
            try {
                if (c.moveToFirst()) {
                    content = c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return ChatBottomMenu.parseList(content);
    }
}
