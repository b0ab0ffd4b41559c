/*
 * Parses a group-list reply into Group objects plus paging and unread totals. decodeBody reads the
 * "data" object and copies its counters, then walks "list" and fills one Group per entry, dropping
 * entries that carry one fixed group name. Optional fields are guarded with has/isNull checks or
 * opt calls, so missing keys leave defaults. "data" and "list" are required, and decodeBody throws
 * when either is missing.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListResponse extends Response {

	/**
	 * Taken from the reply's "count" field, not from groups.size(), so it can differ when entries
	 * are dropped.
	 */
	private int count;
	private int unreadTotal;

	private String updateTime;
	/**
	 * Set from "more"; it stays false when the key is absent.
	 */
	private boolean moreData = false;
	/**
	 * decodeBody only appends, so groups keep the reply's order, and a second decode on the same
	 * instance adds to the earlier ones.
	 */
	private List<Group> groups = new LinkedList<Group>();

	public GroupListResponse() {
		super();
	}

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		JSONObject jdata = body.getJSONObject("data");
		this.count = getInt(jdata, "count");
		this.updateTime = getString(jdata, "updateTime");
		this.moreData = jdata.optBoolean("more", false);
		this.unreadTotal = jdata.optInt("unreadTotal", 0);
		JSONArray larrs = jdata.getJSONArray("list");
		for (int i = 0; i < larrs.length(); i++) {
			JSONObject groupo = larrs.getJSONObject(i);

			LogUtil.i("groupInfo", groupo.toString());

			Group group = new Group();
			group.usersUpdateScore_ = getString(groupo, "updateScore");
			group.userCount = getInt(groupo, "userCount");
			group.groupId = getString(groupo, "groupId");
			// Taken from the Response base, not from the entry's JSON.
			group.current3gol = getCurrent3gol();
			group.headerUrl = getString(groupo, "headerUrl");
			group.groupType = getInt(groupo, "groupType");
			group.groupName = getString(groupo, "groupName");
			group.publicId = getString(groupo, "pubId");

			//去掉云之家团队会话
			if(!("云之家团队".equals(group.groupName))){
				group.unreadCount = getInt(groupo, "unreadCount");
				// "param" is optional; when it is absent the notify fields keep their Group
				// defaults.
				JSONObject jsonObject=groupo.optJSONObject("param");
				if(jsonObject!=null){
					group.notifyDesc = jsonObject.optString("notifyDesc");
					group.notifyType = jsonObject.optInt("notifyType");
					group.channelId = jsonObject.optString("channelId");
					group.mcallCreator=jsonObject.optString("mcallCreator");
					group.lastIgnoreNotifyScore = jsonObject.optLong("lastIgnoreNotifyScore");
					
					group.notifyUnreadCount = jsonObject.optInt("notifyUnreadCount");
					
					group.undoCount = jsonObject.optInt("undoCount");
					
					group.micDisable = jsonObject.optInt("micDisable");
				}
				group.status = getInt(groupo, "status");
				group.lastMsgId = getString(groupo, "lastMsgId");
				group.mCallStatus = getInt(groupo, "mcallStatus");
				group.lastMsgSendTime = getString(groupo, "lastMsgSendTime");
				group.tag = getString(groupo, "tag");
				group.subTag = getString(groupo, "subTag");
				group.menuStr = getString(groupo, "menu");
				
				// fold is set only when present, stored as 1 for true and 0 for false.
				if (groupo.has("fold")) {
					group.fold = getBoolean(groupo, "fold")?1:0;
				}
				
				group.manager=groupo.optInt("manager");
	            // A non-null lastMsg overrides the lastMsgId and lastMsgSendTime read just above,
	            // and it also supplies lastMsgType.
	            if(groupo.has("lastMsg") && !groupo.isNull("lastMsg")) {
                    group.lastMsg = RecMessageItem.parse(groupo.getJSONObject("lastMsg"));
                    group.lastMsgId = group.lastMsg.msgId;
                    group.lastMsgSendTime = group.lastMsg.sendTime;
                    group.lastMsgType = group.lastMsg.msgType;
                }
				
				group.managerIds = getString(groupo, "managerIds");
				
				group.partnerType = getInt(groupo, "partnerType");
				
				if (groupo.has("menu")  && !groupo.isNull("menu")) {
                    JSONArray menus = groupo.getJSONArray("menu");
                    for (int j = 0; j < menus.length(); j++) {
                        
                        group.menu.add(XtMenu.parse(menus.getJSONObject(j)));
                    }   
                }
				
				
				// Bare IDs from participantIds and full objects from participant both go into the
				// same list, IDs first, so a reply carrying both yields both forms.
				if (groupo.has("participantIds")  && !groupo.isNull("participantIds")) {
				    JSONArray poarr = groupo.getJSONArray("participantIds");
				    for (int j = 0; j < poarr.length(); j++)
                    {
                        PersonDetail personDetail = new PersonDetail();
                        personDetail.id = poarr.getString(j);
                        group.paticipant.add(personDetail);
                    }
				}
				if (groupo.has("participant")  && !groupo.isNull("participant")) {
                    JSONArray poarr = groupo.getJSONArray("participant");
                    for (int j = 0; j < poarr.length(); j++)
                    {
                        group.paticipant.add(PersonDetail.parse(poarr.getJSONObject(j)));
                    }
                }
				groups.add(group);
			}
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Returns the live list, so callers' changes affect this response.
	 */
	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public void setMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	public boolean isMoreData() {
		return moreData;
	}

	public int getUnreadTotal() {
		return unreadTotal;
	}

	public void setUnreadTotal(int unreadTotal) {
		this.unreadTotal = unreadTotal;
	}

}
