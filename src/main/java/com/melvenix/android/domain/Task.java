package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A task: its content, due date, the people who carry it out, and the status it was made from.
 */
public class Task implements Serializable {

    /** One person carrying out the task. */
    public static class Executor implements Serializable {
        public User user;
        public boolean isDirector;
        public boolean isFinish;
    }

    public String id;
    public String content;
    public String statusId;
    public String origUserName;
    public String origContent;
    public String visibility;
    public Date needFinishDate;
    public List<Executor> executors = new ArrayList<Executor>();

    /** Reads the task from the server's answer; an answer with an error or without id throws. */
    public Task(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("");
        }
        if (json.has("error")) {
            throw new WeiboException(json.optString("error"));
        }
        id = json.optString("id", null);
        if (id == null) {
            throw new WeiboException("");
        }
        content = json.optString("content");
        statusId = json.optString("statusId", null);
        origUserName = json.optString("origUserName", null);
        origContent = json.optString("origContent", null);
        visibility = json.optString("visibility", null);
        needFinishDate = JSONUtil.parseDate(json.optString("needFinishDate", null), "yyyy-MM-dd");
        JSONArray a = json.optJSONArray("executors");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject e = a.optJSONObject(i);
            Executor executor = new Executor();
            executor.user = new User(e.optJSONObject("user"));
            executor.isDirector = e.optBoolean("isDirector");
            executor.isFinish = e.optBoolean("isFinish");
            executors.add(executor);
        }
    }
}
