/*
 * Message record whose four values are set only by the constructor and then only read. toString
 * renders the timestamp, title, content and param as one JSON object.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 应用商店消息对象
 */
public class EMMMessage implements Serializable {
	private static final long serialVersionUID = 3306149062126311531L;
	private long mTimestamp;
	private String mTitle;
	private String mContent;
	private String mParam;

	public EMMMessage(long time, String title, String content, String param) {
		mTimestamp = time;
		mTitle = title;
		mContent = content;
		mParam = param;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public String getParam() {
		return mParam;
	}

	@Override
	public String toString() {
		String result = "";
		// If any put throws, the exception is swallowed and an empty string is returned instead of
		// partial JSON.
		try {
			JSONObject object = new JSONObject();
			// Stored as a long, so the timestamp appears in the JSON as an unquoted number.
			object.put("timestamp", mTimestamp);
			object.put("title", mTitle);
			object.put("content", mContent);
			object.put("param", mParam);

			result = object.toString();
		} catch (Exception e) {

		}
		return result;
	}

}
