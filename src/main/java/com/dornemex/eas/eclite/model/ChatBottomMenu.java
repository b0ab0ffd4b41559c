package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话底部菜单的一项：一个轻应用（lightAppId、lightAppTitle、url），menuName 为空时显示轻应用的名字。
 * 一个会话的菜单以JSON数组存于 ChatBottomMenuItem。
 */
public class ChatBottomMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuName;
    private String lightAppId;
    private String lightAppTitle;
    private String url;

    public static ChatBottomMenu parse(JSONObject json) {
        ChatBottomMenu m = new ChatBottomMenu();
        m.menuName = json.optString("menuName");
        m.lightAppId = json.optString("lightAppId");
        m.lightAppTitle = json.optString("lightAppTitle");
        m.url = json.optString("url");
        return m;
    }

    public static List<ChatBottomMenu> parseList(String content) {
        List<ChatBottomMenu> menus = new ArrayList<ChatBottomMenu>();
        if (content == null || content.isEmpty()) {
            return menus;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                menus.add(parse(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            menus.clear();
        }
        return menus;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getLightAppTitle() {
        return lightAppTitle;
    }

    public String getUrl() {
        return url;
    }
}
