package com.dornemex.eas.eclite.message;

import android.content.Context;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 更新本地人员索引：取企业根部门下的人员存入人员表，记下更新时间（在工作线程里调用）
 */
public class UpdatePersonInfoUtil {

    public static boolean update(Context ctx, boolean force) {
        NetworkOrgTreeInfoRequest req = new NetworkOrgTreeInfoRequest();
        req.setOrgId("");
        final int[] stored = {0};
        Response resp = new Response() {
            @Override
            protected void decodeBody(JSONObject bodyJSON) throws Exception {
                JSONObject data = bodyJSON.optJSONObject("data");
                if (data == null) {
                    return;
                }
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    JSONArray arr = data.optJSONArray(keys.next());
                    for (int i = 0; arr != null && i < arr.length(); i++) {
                        JSONObject o = arr.optJSONObject(i);
                        if (o != null && o.has("name") && !o.has("children")) {
                            PersonCacheItem.insertOrUpdate(PersonDetail.parse(o));
                            stored[0]++;
                        }
                    }
                }
            }
        };
        try {
            resp.setType(req.getType());
            HttpRemoter.doRemote(req, resp);
        } catch (Exception e) {
            return false;
        }
        if (!resp.isOk()) {
            return false;
        }
        Cache.saveLastUpdatePersonInfoUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        return true;
    }
}
