package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A mark the user put on a message or a status: what was marked, from whom, and when.
 */
public class MarkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    /** the marked text */
    public String title;
    /** who wrote what was marked */
    public String headerName;
    /** the message or status marked */
    public String sourceId;
    public long createTime;

    public static MarkInfo parse(JSONObject o) {
        MarkInfo m = new MarkInfo();
        m.id = o.optString("id");
        m.title = o.optString("title");
        m.headerName = o.optString("headerName");
        m.sourceId = o.optString("sourceId");
        m.createTime = o.optLong("createTime");
        return m;
    }

    /** The calendar event of the mark: its text, by whom, starting now for an hour. */
    public CalendarModel changeToCalendarModel() {
        CalendarModel m = new CalendarModel();
        m.title = title;
        m.description = headerName;
        m.startTime = System.currentTimeMillis();
        m.endTime = m.startTime + 60 * 60 * 1000L;
        return m;
    }
}
