/*
 * Models a feed post parsed from JSON, including author, pictures, attachments, location, counts,
 * timestamps, extra payload and an optional reposted post parsed recursively. Instances come from
 * a JSON string or object, a database cursor's json column, or whole arrays. A static LRU cache
 * keyed by id ties these together: listFromJson and fromCursor fill it, fromCursor reads it before
 * parsing, and the update methods put the mutated instance back so later cursor reads see the
 * change. Equality and hashing use only the id.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.JSONUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

public class Status extends BaseType implements Serializable {

	private static final long serialVersionUID = 1608000492860584608L;

	public final static int SEND_STATUS_NORMAL = 0;
	public final static int SEND_STATUS_SENT_OK = 1;
	public final static int SEND_STATUS_SENT_FAILED = 2;
	public final static int SEND_STATUS_SENGING = 3;

	public final static String LBS_SUFFIX = " 我在这里:#";

	public Status() {
	}

	public Status(JSONObject json) throws WeiboException {
		constructJson(json);
	}

	/**
	 * Invalid JSON text is reported as a WeiboException whose message ends with the raw input.
	 */
	public Status(String str) throws WeiboException {
		JSONObject json = null;
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + str, e);
		}
		constructJson(json);
	}

	/**
	 * A null object leaves every field at its default. Any exception in the body, including a
	 * WeiboException rethrown from date parsing, lands in the outer catch and is only logged, so
	 * fields assigned before the failure keep their values and later ones keep defaults.
	 */
	private void constructJson(JSONObject json) throws WeiboException {
		if (json != null) {
			try {
				this.id = json.optString("id");
				this.text = json.optString("text");
				this.source = json.optString("source");
				this.inReplyToStatusId = json
						.optString("in_reply_to_status_id");
				this.inReplyToUserId = json.optString("in_reply_to_user_id");
				this.isFavorited = json.optBoolean("favorited");
				this.isLiked = json.optBoolean("liked");

				JSONArray json_pictures = json.optJSONArray("pictures");

				// The first picture's URLs and content type are copied to the top-level fields;
				// with three pictures these come from index 0 and the other two live only in the
				// list.
				if (json_pictures != null && json_pictures.length() > 0) {
					for (int i = 0; i < json_pictures.length(); i++) {
						pictures.add(new Picture(json_pictures.optJSONObject(i)));
					}
					thumbnail_pic = pictures.get(0).thumbnail_pic;
					original_pic = pictures.get(0).original_pic;
					bmiddle_pic = pictures.get(0).bmiddle_pic;
					this.contentType = pictures.get(0).contentType;
				}

				// A present, non-null key replaces the list with a fresh empty one;
				// attachmentCount changes only when the value is a non-empty array.
				if (!json.isNull("attachment")) {
					this.attachment = new ArrayList<Attachment>();
					JSONArray json_attachment = json.optJSONArray("attachment");
					if (json_attachment != null && json_attachment.length() > 0) {
						for (int i = 0; i < json_attachment.length(); i++) {
							this.attachment.add(new Attachment(json_attachment
									.optJSONObject(i)));
						}
						this.attachmentCount = this.attachment.size();
					}
				}

				// Built even when the key is missing, in which case the User constructor receives
				// null.
				this.user = new User(json.optJSONObject("user"));

				this.inReplyToScreenName = json
						.optString("in_reply_to_screen_name");
				// The same object feeds both RetweetDetails and a nested Status, whose constructor
				// recurses into its own reposted post; isRetweet relies on retweetDetails being
				// set here.
				if (!json.isNull("retweeted_status")) {
					retweetDetails = new RetweetDetails(
							json.optJSONObject("retweeted_status"));

					this.retweeted_status = new Status(
							json.optJSONObject("retweeted_status"));
					this.inReplyToStatusText = retweeted_status.text;
				}

				this.mid = json.optString("mid");
				String geo = json.optString("geo");
				// Skips an empty value and the literal text null before extracting coordinates.
				if (geo != null && !"".equals(geo) && !"null".equals(geo)) {
					getGeoInfo(geo);
				}

				this.featureName = json.optString("address");
				// Must run after text is read, since it trims the trailing location marker from
				// it.
				delSuffix();

				this.likeCount = json.optString("like_count");// 点赞数
				// When the key is missing, the coordinates just taken from "geo" (or the default)
				// are kept.
				this.latitude = json.optDouble("latitude", this.latitude);// 纬度
				this.longitude = json.optDouble("longitude", this.longitude);// 经度
				this.groupId = json.optString("group_id");
				this.groupName = json.optString("group_Name");
				this.replyCount = json.optString("reply_count");

				this.postCount = json.optString("forward_count");
				String time = json.optString("created_at");

				// Falls back to the camel-case key when created_at is absent or blank.
				if (StringUtils.isBlank(time)) {
					time = json.optString("createdAt");
				}
				try {
					// The pattern is chosen by a dot in the text: a value with fractional seconds
					// uses the .SSS pattern, any other non-blank value the plain one, and a blank
					// value leaves createdAt null; update_at below follows the same rule.
					if (!StringUtils.isBlank(time) && time.contains(".")) {
						this.createdAt = JSONUtil.parseDate(time,
								"EEE MMM dd HH:mm:ss.SSS z yyyy");
					} else if (!StringUtils.isBlank(time)) {
						this.createdAt = JSONUtil.parseDate(time,
								"EEE MMM dd HH:mm:ss z yyyy");
					}
					
					String updateTime = json.optString("update_at");
					if (!StringUtils.isBlank(updateTime) && updateTime.contains(".")) {
						this.updateAt = JSONUtil.parseDate(json.optString("update_at"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
					} else if (!StringUtils.isBlank(updateTime)) {
						this.updateAt = JSONUtil.parseDate(json.optString("update_at"), "EEE MMM dd HH:mm:ss z yyyy");
					}
					
					this.msgExtra = new MsgExtra(json.optJSONObject("msgExtra"));
				} catch (WeiboException ex) {
					throw ex;
				}
				// A post without update_at reports its creation time as its update time; both stay
				// null when neither timestamp key is present.
				if(this.updateAt == null) {
					this.updateAt = this.createdAt;
				}
			} catch (Exception e) {
				Log.e("eeeeeee", "parse time exception " + e.getMessage());
			}
		}
	}

	/**
	 * Only for a msgExtra of type TaskNew with non-blank properties content is that content
	 * appended after a "\n\r\n" separator, so text "A" and content "B" give "A\n\r\nB"; every
	 * other post returns text unchanged.
	 */
	public String getTaskText() {
		String t = text;
		if (this.msgExtra != null && this.msgExtra.type != null
				&& "TaskNew".equals(this.msgExtra.type)) {
			StringBuffer sb = new StringBuffer(text);
			if (this.msgExtra != null && this.msgExtra.properties != null
					&& StringUtils.hasText(this.msgExtra.properties.content)) {
				sb.append("\n\r\n");
				sb.append(this.msgExtra.properties.content);
			}
			t = sb.toString();
		}
		return t;
	}

	/**
	 * Cuts text at the last occurrence of a space, the localized location label and ":#", dropping
	 * everything after it; text without that marker is unchanged.
	 */
	private void delSuffix() {
		int pos = text.lastIndexOf(" " + EContactApplication.getInstance().getString(R.string.i_am_here) + ":#");
		if (pos > -1) {
			text = text.substring(0, pos);
		}
	}

	/**
	 * Keeps only characters with codes 45 to 57 (minus, dot, slash, digits); each comma flushes
	 * the collected number into latitude and what remains at the end becomes longitude. For
	 * "[31.2,121.5]" the brackets are dropped, latitude becomes 31.2 and longitude 121.5. Input
	 * with nothing numeric after the last comma makes parseDouble throw on an empty buffer, ending
	 * constructJson early through its outer catch.
	 */
	private void getGeoInfo(String geo) {
		StringBuffer value = new StringBuffer();
		for (char c : geo.toCharArray()) {

			if (c > 44 && c < 58) {
				value.append(c);
			}

			if (c == 44 && value.length() > 0) {
				latitude = Double.parseDouble(value.toString());
				value.delete(0, value.length());
			}
		}
		longitude = Double.parseDouble(value.toString());
	}
	
	public Date createdAt;
	public Date updateAt;
	public MsgExtra msgExtra;

	/**
	 * Holds one of the SEND_STATUS_ values; isCanOperator allows actions only in the normal and
	 * sent-ok states.
	 */
	public int sendStatus = SEND_STATUS_NORMAL;

	public boolean commentIsRead = true;

	public Date getCreatedAt() {
		return createdAt;
	}
	
	public Date getUpdateAt() {
		return updateAt;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getReplyCount() {
		return replyCount;
	}

	/**
	 * Key for equals, hashCode and the cache; posts parsed without an id all share the empty
	 * default.
	 */
	public String id = "";

	public String getId() {
		return id;
	}

	public String text = "";

	public String getText() {
		return text;
	}

	public String source = "";

	public boolean isOnlyAtRetweeted = false;

	public String getSource() {
		return source;
	}

	public boolean isTruncated;

	public boolean isTruncated() {
		return isTruncated;
	}

	public String inReplyToStatusId = "";

	public String getInReplyToStatusId() {
		return inReplyToStatusId;
	}

	public String getInReplyToUserId() {
		return inReplyToUserId;
	}

	public String getInReplyToScreenName() {
		return inReplyToScreenName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String inReplyToUserId = "";

	public boolean isFavorited;
	public boolean isLiked;

	public boolean isFavorited() {
		return isFavorited;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public String inReplyToScreenName = "";

	// 发送坐标纬度
	public double latitude = -1.0;
	// 发送坐标经度
	public double longitude = -1.0;
	// 停留位置
	public String featureName;

	// 图片列表
	public ArrayList<Picture> pictures = new ArrayList<Picture>();

	// 处理附件的List
	public ArrayList<Attachment> attachment = new ArrayList<Attachment>();

	public int attachmentCount = 0;
	public String thumbnail_pic = "";
	public String bmiddle_pic = "";
	public String original_pic = "";

	public String contentType = "";

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public String mid = "";

	public String userid = "";

	public String replyCount = "0";

	public String likeCount = "0";
	public String postCount = "0";
	public String contentCount = "0";

	public String groupId = "";
	public String groupName = "";

	public User user = null;

	/**
	 * Tests retweetDetails rather than retweeted_status; constructJson sets both together.
	 */
	public boolean isRetweet() {
		return retweetDetails != null;
	}

	public RetweetDetails getRetweetDetails() {
		return retweetDetails;
	}

	public Status retweeted_status;
	public String inReplyToStatusText = "";
	public RetweetDetails retweetDetails;

	public Status getRetweeted_status() {
		return retweeted_status;
	}

	public User getUser() {
		return user;
	}

	public String getMid() {
		return mid;
	}

	/**
	 * True when any of four sources has text: this post's thumbnail, the reposted post's
	 * thumbnail, or the middle or forwardedMiddle image in either post's msgExtra properties.
	 */
	public boolean hasPicture() {
		return StringUtils.hasText(thumbnail_pic)
				|| (retweeted_status != null
						&& StringUtils
								.hasText(retweeted_status.thumbnail_pic))
				|| (msgExtra != null
						&& msgExtra.properties != null
						&& (StringUtils.hasText(msgExtra.properties.middle) || StringUtils
								.hasText(msgExtra.properties.forwardedMiddle)))
				|| (retweeted_status != null
						&& retweeted_status.msgExtra != null
						&& retweeted_status.msgExtra.properties != null && (StringUtils
						.hasText(retweeted_status.msgExtra.properties.middle) || StringUtils
						.hasText(retweeted_status.msgExtra.properties.forwardedMiddle)));
	}

	/**
	 * Unlike listFromJson this neither caches results nor swallows errors; an element that is not
	 * an object yields a Status with default fields.
	 */
	public static List<Status> constructStatuses(String str)
			throws WeiboException {
		List<Status> statuses = null;
		try {
			JSONArray list = new JSONArray(str);
			int size = list.length();
			statuses = new ArrayList<Status>(size);
			for (int i = 0; i < size; i++) {
				JSONObject json = list.optJSONObject(i);
				Status status = new Status(json);
				statuses.add(status);
			}
			return statuses;
		} catch (JSONException jsone) {
			throw new WeiboException(jsone.getMessage() + ":" + str, jsone);
		}
	}

	/**
	 * Each parsed post is cached as it is added; a WeiboException discards the partial list and
	 * returns null. ja must not be null.
	 */
	public static List<Status> listFromJson(JSONArray ja) {
		List<Status> list = null;
		try {
			JSONArray list1 = ja;
			int size = list1.length();
			list = new ArrayList<Status>(size);
			for (int i = 0; i < size; i++) {
				JSONObject json = list1.optJSONObject(i);
				Status status = new Status(json);
				list.add(status);
				addToCache(status);
			}
		} catch (WeiboException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Uses only id, matching equals, so posts with the same id collide in sets and maps whatever
	 * their other fields hold.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		return this == obj
				|| ((obj instanceof Status) && (this.id != null
						? this.id.equals(((Status) obj).id)
						: ((Status) obj).id == null));
	}

	@Override
	public String toString() {
		return "Status [createdAt=" + createdAt + ", id=" + id + ", text="
				+ text + ", source=" + source + ", isTruncated=" + isTruncated
				+ ", inReplyToStatusId=" + inReplyToStatusId
				+ ", inReplyToUserId=" + inReplyToUserId + ", isFavorited="
				+ isFavorited + ", isLiked=" + isLiked
				+ ", inReplyToScreenName=" + inReplyToScreenName + ", latitude="
				+ latitude + ", longitude=" + longitude + ", thumbnail_pic="
				+ thumbnail_pic + ", bmiddle_pic=" + bmiddle_pic
				+ ", original_pic=" + original_pic + ", contentType="
				+ contentType + ", retweetDetails=" + retweetDetails + ", "
				+ " mid=" + mid + ", user=" + user + "retweeted_status="
				+ (retweeted_status == null ? "null" : retweeted_status.toString())
				+ "]";
	}

	/**
	 * LruCache counts each entry as one by default, so at most 200 posts are held and the least
	 * recently used is evicted first.
	 */
	private static final int MAX_CACHE_SIZE = 200;
	public static final LruCache<String, Status> LRUCACHE = new LruCache<String, Status>(
			MAX_CACHE_SIZE);

	/**
	 * Replaces any entry with the same id, which is how the update methods publish changes;
	 * LruCache rejects a null key with a NullPointerException.
	 */
	public static void addToCache(Status status) {
		LRUCACHE.put(status.getId(), status);
	}

	public static void removeFromCache(String id) {
		LRUCACHE.remove(id);
	}

	private static Status getFromCache(String id) {
		return LRUCACHE.get(id);
	}

	public static Status fromJson(String json) {
		Status status = null;
		try {
			status = new Status(json);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * A cached instance for the row's id wins over the stored json, so in-memory updates survive
	 * re-reads; a failed lookup is logged and falls through to parsing the json column, whose
	 * result is then cached.
	 */
	public static Status fromCursor(Cursor cursor) {
		Status status = null;
		try {
			String id = cursor.getString(cursor
					.getColumnIndex("id"));
			status = getFromCache(id);
			if (status != null) {
				return status;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			status = new Status(
					cursor.getString(cursor
							.getColumnIndex("json")));
			addToCache(status);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Parses the json column without reading or filling the cache, so it can return an older state
	 * than the cached instance.
	 */
	public static Status fromCursorWithoutCache(Cursor cursor) {
		Status status = null;
		try {
			status = new Status(
					cursor.getString(cursor
							.getColumnIndex("json")));
		} catch (WeiboException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Writes the numbers into their text fields, then re-puts this instance so cursor reads return
	 * the new counts.
	 */
	public void updateCounts(StatusCount count) {
		this.likeCount = String.valueOf(count.getLikeCount());
		this.postCount = String.valueOf(count.getRelayCount());
		this.replyCount = String.valueOf(count.getCommentCount());
		Status.addToCache(this);
	}

	public void updateLiked(boolean like) {
		this.isLiked = like;
		Status.addToCache(this);
	}

	public void updateFavorite(boolean favorite) {
		this.isFavorited = favorite;
		Status.addToCache(this);
	}

	public void updateCommentIsRead(boolean read) {
		this.commentIsRead = read;
		Status.addToCache(this);
	}

	/**
	 * True for SEND_STATUS_NORMAL and SEND_STATUS_SENT_OK; failed, sending or any other value give
	 * false.
	 */
	public boolean isCanOperator() {
		boolean isOperator = false;
		if (SEND_STATUS_NORMAL == this.sendStatus
				|| SEND_STATUS_SENT_OK == this.sendStatus) {
			isOperator = true;
		}
		return isOperator;
	}
}
