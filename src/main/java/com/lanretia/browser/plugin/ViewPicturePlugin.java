/*
 * Opens the host's picture viewer with the image strings from "pictures", a starting "position"
 * and an "allowSave" flag, all read from the call's JSON parameter.
 */
package com.lanretia.browser.plugin;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.log.DebugLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内置查看图片
 */
public class ViewPicturePlugin extends EMMJSPlugin {
    @Override
    public boolean execute(EMMJSMethod method) {
        String param = method.getParam();
        try {
            JSONObject paramJsonObj = new JSONObject(param);
            // 图片集合
            JSONArray pictures = paramJsonObj.getJSONArray("pictures");
            int len = pictures.length();
            String picstr[] = new String[len];
            for (int i = 0; i < len; i++) {
                picstr[i] = pictures.getString(i);
            }
            // 位置
            int position = paramJsonObj.getInt("position");
            // 是否可以下载
            boolean allowSave = paramJsonObj.getBoolean("allowSave");
            ctx.viewPicture(picstr, position, allowSave);
        } catch (Exception e) {
            // Any missing or wrongly typed field aborts before viewPicture is called, and the
            // exception is only logged with no reply to the page.
            DebugLogger.log("ViewPicturePlugin", "viewPicture", e);
        }

        return true;
    }
}
