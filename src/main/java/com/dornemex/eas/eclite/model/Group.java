/*
 * Models a chat group whose fields are read from a database row by fromCursor. A status int holds
 * bit flags: enabled, push, top, collected, external, manager-only adding, QR and banned. Groups
 * are kept in a process-wide LRU cache keyed by groupId. getGroupFromCache fills in a group's
 * participant ids, participants and last message from the cached copy or the database, adds sender
 * names, and then stores the group as the cache entry. isManager matches an id against managerIds,
 * which may be a JSON array or plain text.
 */
package com.dornemex.eas.eclite.model;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Group extends HeaderController.Header {

    private static final long serialVersionUID = 1L;

    private static final int MAX_CACHE_SIZE = 200;

    /**
     * Holds at most MAX_CACHE_SIZE groups, evicting the least recently used, and is shared by
     * every Group through the static helpers below.
     */
    private static final LruCache<String, Group> LRUCACHE = new LruCache<String, Group>(MAX_CACHE_SIZE);

    public static final int TODO_MSG_GROUP_TYPE = 8;

    public static final String PERSON_ID_MSG_TODO = "XT-10001";

    public static final String INVENTED_GROUP_ID = "Android_PublicAccount";

    public static final int STICK_LEVEL_FIRST = 10;

    public static final int STICK_LEVEL_SECOND = 5;

    public static final int STICK_LEVEL_FINALLY = 1;

    public static final int RELATION_COMPANY_TYPE = 100;

    public static final int RELATION_GROUP_TYPE = 101;
    public static final int MAX_MANAGER_COUNT = 5;

    public static final String GROUP_CLASS_CONSUMER = "customer";

    public static final String GROUP_CLASS_DEPT = "dept";

    public String groupId;

    public String groupName;

    public String current3gol;

    public String lastMsgId;

    public String lastMsgContent;

    public int lastMsgType;

    public String lastMsgUserName;

    public transient RecMessageItem lastMsg;

    public String draftMsg;

    public int fold = 0;

    public int groupType;

    public int manager = 0;

    public String lastMsgSendTime;

    public String lastDraftTime;

    public String publicId;

    public String publicAccName;

    public String headerUrl;

    /**
     * Bit flags read by the isX methods; the default 3 sets bit 0 (isEnable) and bit 1
     * (isEnablePush).
     */
    public int status = 3;

    public String tag;

    public String[] paticipantUrls;

    public int unreadCount;

    public int mentionUnreadCount;

    public int notifyUnreadCount;

    public int unreadVdCount;

    public int undoCount;

    public boolean isSubscribeGroup = false;

    public int unreadCount_ = 0;

    public List<XtMenu> menu = new ArrayList<XtMenu>();

    public String menuStr;


    public List<PersonDetail> paticipant = new LinkedList<PersonDetail>();

    public List<String> paticipantIds = new LinkedList<String>();


    public int usersNeedUpdate = 0;

    public String usersUpdateScore_;

    public int userCount = 0;


    public int micDisable = 0;

    public String mCallOrganizer;

    public String channelId;

    public String mcallCreator;

    public long mCallStartTime;

    public int mCallStatus = 0;

    public String managerIds;

    public long lastIgnoreNotifyScore;

    public String usersUpdateScore;

    public String notifyDesc;

    public int notifyType;

    public int stickFlag = 0;

    public int delFlag = 0;

    public String subTag;

    public boolean isExtGroup() {
        // True when bit 4 of status is set or the groupId ends with the external suffix, so either
        // source alone marks the group external.
        return (status >> 4 & 1) == 1 || isExtGroupByGroupId(groupId);
    }

    public boolean isGroupManagerIsMe() {
        // External groups are matched by the current user's external id, the others by the plain
        // id.
        if (!StringUtils.isStickBlank(managerIds) && (isExtGroup() ? isManager(Me.get().getExtId()) : isManager(Me.get().id))) {
            return true;
        }
        return false;
    }

    public boolean isOnlyManagerCanAddMember() {
        return (status >> 6 & 1) == 1;
    }

    public static boolean isExtGroupByGroupId(String groupId) {
        return groupId != null && groupId.endsWith(MelvenixConfiguration.OUTER_ENDING);
    }

    public int partnerType;

    public String getGroupName() {
        // The invented group shows a fixed resource string in place of its stored groupName.
        if (isStickSecond()) {
            return AndroidUtils.getResourceString(AndroidUtils.appCtx(), R.string.title_public_account_kingdee);
        }
        return groupName;
    }

    @Override
    public String toString() {

        return "groupId:" + this.groupId + " groupName:" + this.groupName + " unreadCount:" + this.unreadCount + "";
    }

    public boolean isChatNormal() {
        return groupType == 1 || groupType == 2;
    }

    public boolean isStickFirst() {
        if (paticipant != null && !paticipant.isEmpty()) {
            PersonDetail p = paticipant.get(0);
            if (p != null) {
                // Only the first participant is checked, so a match anywhere else in the list does
                // not count.
                return PERSON_ID_MSG_TODO.equals(p.id);
            }

        }
        return false;
    }

    public boolean isStickSecond() {

        return isInventGroup();
    }

    public boolean isStickFinally() {
        return false;
    }

    public boolean isInventGroup() {
        return INVENTED_GROUP_ID.equals(groupId);
    }

    public boolean isPublicAccount() {
        // Covers groupType 3 through 8 inclusive.
        return groupType >= 3 && groupType <= 8;
    }

    public boolean isUnableChatBottom() {
        return !isEnable() || groupType == 7 || groupType == 8;

    }

    public boolean isEnable() {
        return (status & 1) == 1;

    }

    public boolean isEnablePush() {
        return (status >> 1 & 1) == 1;

    }

    public boolean isEnableQr() {
        return (status >> 7 & 1) == 1;
    }

    public boolean isCollected() {
        return (status >> 3 & 1) == 1;

    }

    /**
     * Toggles bit 2 by subtracting or adding 4, leaving the other bits alone; for example, status
     * 3 becomes 7, and a second call turns it back to 3.
     */
    public void setTop() {
        if ((status >> 2 & 1) == 1) {
            status = status - 4;
        } else {
            status = status + 4;
        }
    }

    public boolean isTop() {
        return (status >> 2 & 1) == 1;

    }

    public static void clearGroupCache() {
        LRUCACHE.evictAll();
    }

    public static void addGroupToCache(Group g) {
        if (g != null) {
            // put replaces any earlier entry with the same groupId.
            LRUCACHE.put(g.groupId, g);
        }
    }

    /**
     * Mutates and returns the group that was passed in, not the cached object; the cached copy
     * only supplies values that the caller's group lacks.
     */
    public static Group getGroupFromCache(Group group) {
        if (group == null)
            return null;
        Group cached = LRUCACHE.get(group.groupId);
        if (group.paticipantIds == null || group.paticipantIds.size() == 0) {
            if (cached != null && cached.paticipantIds != null && cached.paticipantIds.size() > 0) {
                group.paticipantIds = cached.paticipantIds;
            } else {
                // Used when the caller has no ids and the cache has none either.
                group.paticipantIds = XTMessageDataHelper.loadPaticipantIds(group.groupId);
            }
        }
        // When avatar URLs are present, participants are copied only from the cache, never loaded
        // from the database, unless a later groupType 1 or 2 branch loads them.
        if (group.paticipantUrls == null || group.paticipantUrls.length == 0) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                if (cached != null && cached.paticipant != null && cached.paticipant.size() > 0) {
                    group.paticipant = cached.paticipant;
                } else {
                    group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
                }
            }
        } else {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                if (cached != null && cached.paticipant != null && cached.paticipant.size() > 0) {
                    group.paticipant = cached.paticipant;
                }
            }
        }
        // A cached message is reused only when its id matches; otherwise a message is loaded by id
        // only if no lastMsgContent was stored.
        if (cached != null && cached.lastMsg != null && TextUtils.equals(cached.lastMsgId, group.lastMsgId)) {
            group.lastMsg = cached.lastMsg;
        } else {
            if (group.lastMsgContent == null && group.lastMsgId != null)
                group.lastMsg = MsgCacheItem.loadMsg(group.lastMsgId);
        }
        if (group.groupType == 2) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
            }
            if (group.paticipant != null && group.lastMsg != null) {
                if (StringUtils.isBlank(group.lastMsg.nickname)) {
                    // The loop does not stop at a match, so if several participants share the
                    // sender's id, the last one's name wins.
                    for (PersonDetail p : group.paticipant) {
                        if (p == null || p.id == null) {
                            continue;
                        }

                        if (group.lastMsg != null && p.id.equals(group.lastMsg.fromUserId)) {
                            group.lastMsg.nickname = p.name;
                        }
                    }
                }
            }
        }
        if (group.groupType == 1 && (group.paticipant == null || group.paticipant.size() == 0)) {
            group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
        }

        // A missing sender name triggers a second message load by groupId and lastMsgId, then a
        // lookup of the sender in the person cache.
        if (TextUtils.isEmpty(group.lastMsgUserName)) {
            if (group.lastMsg == null) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }

            if (group.lastMsg != null && group.lastMsg.nickname == null && group.lastMsg.fromUserId != null) {
                PersonDetail p = PersonCacheItem.getPersonDetail(group.lastMsg.fromUserId);
                if (p != null) {
                    group.lastMsgUserName = p.name;
                }
            }
        }

        // Caching at the end means the next lookup for this groupId finds the filled-in
        // participants and message.
        addGroupToCache(group);
        return group;
    }

    public static Group fromCursor(Cursor c) {
        Group g = new Group();
        // On a cursor past its last row, returns a Group with only its field defaults, such as
        // status 3 and an empty menu.
        if (!c.isAfterLast()) {
            g.groupId = c.getString(c.getColumnIndex("groupId"));
            g.current3gol = c.getString(c.getColumnIndex("current3gol"));
            g.groupType = c.getInt(c.getColumnIndex("groupType"));
            g.headerUrl = c.getString(c.getColumnIndex("headerUrl"));
            g.groupName = c.getString(c.getColumnIndex("groupName"));
            g.status = c.getInt(c.getColumnIndex("status"));
            g.unreadVdCount = c.getInt(c.getColumnIndex("unreadVdCount"));
            g.unreadCount = c.getInt(c.getColumnIndex("unreadCount"));
            g.lastMsgSendTime = c.getString(c.getColumnIndex("lastMsgSendTime"));
            g.draftMsg = c.getString(c.getColumnIndex("draftContent"));
            g.lastDraftTime = c.getString(c.getColumnIndex("lastChangedTime"));
            g.publicId = c.getString(c.getColumnIndex("publicId"));
            g.mCallOrganizer = c.getString(c.getColumnIndex("mCallOrganizer"));
            g.channelId = c.getString(c.getColumnIndex("channelId"));
            g.mcallCreator = c.getString(c.getColumnIndex("mcallCreator"));
            g.micDisable = c.getInt(c.getColumnIndex("micDisable"));
            g.mCallStartTime = c.getLong(c.getColumnIndex("mCallStartTime"));
            g.mCallStatus = c.getInt(c.getColumnIndex("mCallStatus"));
            g.notifyDesc = c.getString(c.getColumnIndex("notifyDesc"));
            g.notifyType = c.getInt(c.getColumnIndex("notifyType"));
            g.delFlag = c.getInt(c.getColumnIndex("delFlag"));
            g.mentionUnreadCount = c.getInt(c.getColumnIndex("mentionUnreadCount"));
            g.userCount = c.getInt(c.getColumnIndex("userCount"));
            g.stickFlag = c.getInt(c.getColumnIndex("stickFlag"));
            g.managerIds = c.getString(c.getColumnIndex("managerIds"));
            // With no draft time recorded, the last send time stands in.
            if (TextUtils.isEmpty(g.lastDraftTime)) {
                g.lastDraftTime = g.lastMsgSendTime;
            }
            g.usersUpdateScore = c.getString(c.getColumnIndex("usersUpdateScore"));
            g.usersNeedUpdate = c.getInt(c.getColumnIndex("usersNeedUpdate"));
            g.lastMsgId = c.getString(c.getColumnIndex("lastMsgId"));
            // The message is looked up by groupId and lastMsgId from the cursor row.
            g.lastMsg = MsgCacheItem.loadMsg(g.groupId, g.lastMsgId);
            g.lastMsgContent = c.getString(c.getColumnIndex("lastMsgContent"));
            // participant avatar urls are stored joined by ",,,"
            String paticipantCache = c.getString(c.getColumnIndex("paticipantCache"));
            // A null cache leaves paticipantUrls null, which getGroupFromCache treats as no URLs.
            if (paticipantCache != null) {
                g.paticipantUrls = paticipantCache.split(",,,");
            }
            g.tag = c.getString(c.getColumnIndex("tag"));
            g.subTag = c.getString(c.getColumnIndex("subTag"));
            g.fold = c.getInt(c.getColumnIndex("fold"));
            g.manager = c.getInt(c.getColumnIndex("manager"));
            g.partnerType = c.getInt(c.getColumnIndex("partnerType"));
            g.menuStr = c.getString(c.getColumnIndex("menu"));
            if (g.menuStr != null && !"".equals(g.menuStr)) {
                JSONArray ja = null;
                // A parse failure is only printed, so menu keeps the items added before the
                // failing entry.
                try {
                    ja = new JSONArray(g.menuStr);
                    for (int i = 0; i < ja.length(); i++) {
                        g.menu.add(XtMenu.parse(ja.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return g;
    }

    public boolean isManager(String currentId) {
        if (!StringUtils.isStickBlank(currentId) && !StringUtils.isStickBlank(managerIds)) {
            // A value containing "[" is parsed as a JSON array into managerList the first time and
            // reused on later calls; other text is matched with contains, so an id that is a
            // substring of another id also matches.
            if (managerIds.indexOf("[") >= 0) {
                try {
                    if (managerList == null) {
                        JSONArray jsonArray = new JSONArray(managerIds);
                        managerList = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            managerList.add(jsonArray.get(i).toString());
                        }
                    }

                    for (int i = 0; i < managerList.size(); i++) {
                        if (managerList.get(i).equals(currentId)) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    // An unparsable array is only printed and falls through to false.
                    e.printStackTrace();
                }
            } else {
                if (managerIds.contains(currentId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Filled lazily by isManager from managerIds and stays null until then.
     */
    public ArrayList<String> managerList;

    public PersonDetail getSinglePerson() {
        // For groupType 1 or 3, returns the cached detail of the first participant id that is not
        // the current user; returns null when every id is the current user's.
        if (groupType == 1 || groupType == 3) {
            if (paticipantIds == null || paticipantIds.isEmpty())
                return null;
            for (String id : paticipantIds) {
                if (!Me.get().isCurrentMe(id)) {
                    return PersonCacheItem.getPersonDetail(id);
                }
            }
        }
        return null;
    }

    public boolean isShowDepartment() {
        // Needs a non-external group with at least two loaded participants.
        return !isExtGroup() && paticipant != null && paticipant.size() >= 2;
    }

    public String getCurrent3gol() {
        return current3gol;
    }

    public void setCurrent3gol(String current3gol) {
        this.current3gol = current3gol;
    }

    public boolean isHasAnnouncement() {
        // Reads bit 1 of notifyType, not of status.
        return (notifyType >> 1 & 1) == 1;
    }

    public boolean isGroupBanned() {
        return (status >> 8 & 1) == 1;
    }

    public boolean isRelationGroup() {
        return groupType == RELATION_COMPANY_TYPE;
    }
}
