package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.announcement.AnnouncementEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组公告列表的应答：data.list 为这一页，data.more 为是否还有下一页
 */
public class AnnounceListResponse extends Response {

    private final List<AnnouncementEntity> announcements = new ArrayList<AnnouncementEntity>();
    private boolean more;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.getJSONObject("data");
        more = data.optBoolean("more");
        JSONArray list = getJSONArray(data, "list");
        for (int i = 0; list != null && i < list.length(); i++) {
            announcements.add(AnnouncementEntity.parse(list.getJSONObject(i)));
        }
    }

    public List<AnnouncementEntity> getAnnouncements() {
        return announcements;
    }

    public boolean hasMore() {
        return more;
    }
}
