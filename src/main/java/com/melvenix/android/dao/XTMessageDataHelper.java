/*
 * Stores and queries the conversation-list rows, one per group, in the group table, or in the
 * public-group table when the show type is 3, and builds the cursor loader that feeds the list.
 * Every full write goes through update, which caches the group, flattens the cached copy into
 * columns with getContentValues and hands them to updateTmp; updateTmp repeats the write through a
 * second helper built with show type 4. Server batches enter through bulkUpdate, which decides per
 * group whether participants must be refetched, updates rows in place and bulk-inserts the groups
 * whose update touched no row. A pseudo-group with id "Android_PublicAccount" summarises folded
 * public accounts. Static loaders read groups, participant ids and person details straight from
 * the store database.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.DialogEvent;
import com.melvenix.android.event.UpdateGroupPersonsEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.AllCommonMemberHolder;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.agvoice.AgoraPushManager;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class XTMessageDataHelper extends AbstractDataHelper<Group> {

    /**
     * Table used in the raw SQL below. The constructors set it to the public-group store for show
     * type 3 and to the group store otherwise, and checkChangeExtDB resets it to the group store.
     */
    private String tableName;

    /**
     * Picks the list filter in getCursorLoader and the content URI. Value 3 means public-group
     * rows. A helper whose value is 4 skips the extra write in updateTmp and the extra delete in
     * bulkUpdateExitGroups.
     */
    protected int mShowType;
    // 如果为公共账号的群组消息， 需要传入当前的Public searching ID
    private String publicId;

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    /**
     * When not blank, adds "current3gol = ?" to the list, unread-sum and pseudo-group queries.
     * getContentValues writes the group's own current3gol column, not this field.
     */
    private String current3gol;
    private Context context;

    public void setCurrent3gol(String current3gol_) {
        this.current3gol = current3gol_;
    }

    /**
     * Show type 3 switches both the table and the content URI to the public-group store. publicId
     * is written into every row that getContentValues builds, and show type 3 also filters the
     * list by it.
     */
    public XTMessageDataHelper(Context context, int showType, String publicId) {
        super(context);
        this.context = context;
        this.mShowType = showType;
        this.publicId = publicId;
        if (mShowType == 3) {
            // just for public group
            tableName = PublicGroupCacheItem.DUMY.getStoreName();
        } else {
            tableName = GroupCacheItem.DUMY.getStoreName();
        }
    }

    /**
     * 删除某个群组消息，如果这个消息是最后“一条消息”，调用此方法。
     *
     * @param groupId
     * @param msgId
     * @param isFromTodo 是否是应用消息
     */
    public void deleteMsgThenUpdateGroupListLastMsg(String groupId, String msgId, boolean isFromTodo) {
        if (groupId != null && msgId != null) {
            Group group = query(groupId);
            if (group != null && msgId.equals(group.lastMsgId)) {
                RecMessageItem lastMsg;
                if (isFromTodo) {
                    lastMsg = TodoMsgStatusCacheItem.queryLastestMsgItemByGroupId(groupId);
                } else {
                    lastMsg = MsgCacheItem.queryLastestMsgItemByGroupId(groupId);
                }
                if (lastMsg != null) {
                    group.lastMsg = lastMsg;
                    group.lastMsgId = lastMsg.msgId;
                    // Cleared because the stored preview belongs to the deleted message.
                    // getContentValues rebuilds lastMsgContent from lastMsg when it writes the
                    // row.
                    group.lastMsgContent = null;
                    group.lastMsgSendTime = lastMsg.sendTime;
                    // The draft time is dropped only when there is no draft text, so a pending
                    // draft keeps its own timestamp.
                    if (TextUtils.isEmpty(group.draftMsg)) {
                        group.lastDraftTime = null;
                    }
                    // The sender name comes from the person cache. If that person is not cached,
                    // the previous name stays on the group.
                    if (group.lastMsg != null && group.lastMsg.fromUserId != null) {
                        PersonDetail p = PersonCacheItem.getPersonDetail(group.lastMsg.fromUserId);
                        if (p != null) {
                            group.lastMsgUserName = p.name;
                        }
                    }
                } else {
                    // No message is left. lastMsgSendTime is not cleared, so getContentValues
                    // still writes it as lastChangedTime and the group keeps its place in the time
                    // ordering.
                    group.lastMsg = null;
                    group.lastMsgId = null;
                    group.lastMsgContent = null;
                    group.lastMsgUserName = null;
                }
                update(group);
            }
        }
    }

    /**
     * The show type stays at the int default 0: the main list filter, the message content URI and
     * writes repeated through a show type 4 helper.
     */
    public XTMessageDataHelper(Context context) {
        super(context);
        this.context = context;
        tableName = GroupCacheItem.DUMY.getStoreName();
    }

    /**
     * For an extended group the helper becomes show type 4 on the group table. From then on
     * updateTmp and bulkUpdateExitGroups stop repeating their work through a second helper.
     */
    public void checkChangeExtDB(boolean isExtGroup) {
        if (isExtGroup) {
            mShowType = 4;
            tableName = GroupCacheItem.DUMY.getStoreName();
        }
    }

    /**
     * URI for the cursor loader and for the base-class insert, update and delete calls. It follows
     * the same show-type-3 split as the table name.
     */
    @Override
    protected Uri getContentUri() {
        if (mShowType == 3) // just for public group
        {
            return XTMelvenixProvider.XT_PUBLIC_GROUP_CONTENT_URI;
        } else {
            return XTMelvenixProvider.XT_MESSAGE_CONTENT_URI;
        }
    }

    /**
     * Carries only the two participant-refresh columns, so updateGroupStatus leaves every other
     * column of the row as it is.
     */
    private ContentValues getContentValues(Group group) {
        ContentValues values = new ContentValues();
        values.put("usersUpdateScore", group.usersUpdateScore);
        values.put("usersNeedUpdate", group.usersNeedUpdate);
        return values;
    }

    /**
     * 构造数据库的contentvalue
     *
     * @param group
     * @return
     */
    private ContentValues getContentValues(Context context, Group group) {
        // Columns are read from the cached copy, not from the argument. That is why update and
        // getInventContentValues call Group.addGroupToCache before calling this.
        Group making_group = Group.getGroupFromCache(group);

        ContentValues values = new ContentValues();
        values.put("notifyType", making_group.notifyType);
        values.put("notifyDesc", making_group.notifyDesc);
        // Stick levels map to 10, 5 and 1, and the list sorts stickFlag descending, so first-level
        // rows come above second-level rows, which come above final-level rows. If no level
        // applies, the column is left out and an update keeps the stored value.
        if (making_group.isStickFirst()) {
            values.put("stickFlag", 10);
        } else if (making_group.isStickSecond()) {
            values.put("stickFlag", 5);
        } else if (making_group.isStickFinally()) {
            values.put("stickFlag", 1);
        }

        // Sets 1 when notify type 1 has unread messages and a description, or when the group has
        // an announcement. Otherwise the column is not written; updateMentionUnreadCount writes
        // the exact count instead.
        if (making_group.notifyType == 1 && making_group.unreadCount > 0
                && !TextUtils.isEmpty(making_group.notifyDesc)) {
            values.put("mentionUnreadCount", 1);
        } else if (making_group.isHasAnnouncement()) {
            values.put("mentionUnreadCount", 1);
        }
        values.put("usersUpdateScore", making_group.usersUpdateScore);
        values.put("usersNeedUpdate", making_group.usersNeedUpdate);
        values.put("groupId", making_group.groupId);
        // Taken from this helper, not from the group, so rows written by a public-group helper
        // carry the id that show type 3 filters on.
        values.put("publicId", publicId);
        values.put("headerUrl", making_group.headerUrl);
        values.put("current3gol", making_group.current3gol);

        values.put("groupName", making_group.groupName);
        values.put("unreadCount", making_group.unreadCount);
        values.put("groupType", making_group.groupType);
        values.put("status", making_group.status);
        values.put("tag", StringUtils.emptyIfNull(making_group.tag));
        values.put("subTag", StringUtils.emptyIfNull(making_group.subTag));
        values.put("fold", making_group.fold);
        values.put("manager", making_group.manager);
        values.put("menu", making_group.menuStr);
        values.put("delFlag", making_group.delFlag);
        values.put("mCallOrganizer", making_group.mCallOrganizer);
        values.put("channelId", making_group.channelId);
        values.put("mcallCreator", making_group.mcallCreator);
        values.put("mCallStatus", making_group.mCallStatus);
        values.put("micDisable", making_group.micDisable);

        values.put("mCallStartTime", making_group.mCallStartTime);
        values.put("userCount", making_group.userCount);

        // With a loaded last message, the preview is rebuilt unless its msgType is 9; in that case
        // lastMsgContent is left out and the stored text stays. Without one, the stored lastMsgId
        // or an empty string is written, and a preview is still computed from the group.
        if (making_group.lastMsg != null) {
            values.put("lastMsgId", making_group.lastMsg.msgId);
            if (making_group.lastMsg.msgType != 9) {
                values.put("lastMsgContent", AllCommonMemberHolder.getLastMsgContent(context, making_group, making_group.isPublicAccount()));
            }
        } else if (making_group.lastMsgId != null) {
            values.put("lastMsgId", making_group.lastMsgId);
            values.put("lastMsgContent", AllCommonMemberHolder.getLastMsgContent(context, making_group, making_group.isPublicAccount()));
        } else {
            values.put("lastMsgId", "");
            values.put("lastMsgContent", AllCommonMemberHolder.getLastMsgContent(context, making_group, making_group.isPublicAccount()));
        }
        values.put("groupType", making_group.groupType);
        // lastChangedTime mirrors the last message time and is the final sort key of the list.
        // updateDraft overwrites it with the draft time, which moves a group with a fresh draft
        // up.
        if (making_group.lastMsg != null) {
            values.put("lastMsgSendTime", making_group.lastMsg.sendTime);
            // 这个域，作为排序之用
            values.put("lastChangedTime", making_group.lastMsg.sendTime);

        } else if (making_group.lastMsgSendTime != null) {
            values.put("lastMsgSendTime", making_group.lastMsgSendTime);
            // 这个域，作为排序之用
            values.put("lastChangedTime", making_group.lastMsgSendTime);
        } else {
            // Without any time both columns become empty text. Under the descending order, empty
            // text sorts after any non-empty time text.
            values.put("lastMsgSendTime", "");
            values.put("lastChangedTime", "");
        }

        values.put("managerIds",
                making_group.managerIds);
        values.put("partnerType",
                making_group.partnerType);
        // Stores up to four avatar URLs joined with ",,,". For example, six participants give len
        // 4 and a string of four URLs with three separators. One participant gives a single URL
        // with no separator.
        if (making_group.paticipant != null
                && making_group.paticipant.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // 最多只需要四张图片
            int len;
            if (making_group.paticipant.size() > 4) {
                len = 4;
            } else {
                len = making_group.paticipant.size();
            }
            for (int i = 0; i < len; i++) {
                PersonDetail person = making_group.paticipant.get(i);
                String resizeUrl;
                // The raw photo URL is kept when hasOpened is non-negative and its bit 2 is set;
                // otherwise the 180 size URL is used. For example, hasOpened 5 (binary 101) keeps
                // the raw URL, 3 (binary 011) gets resized, and -1 is excluded by the first test.
                boolean isomit = (person.hasOpened >= 0)&&(((person.hasOpened >> 2) & 0x01) == 1);
                resizeUrl = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                if (isomit) {
                    resizeUrl = person.photoUrl;
                }
                sb.append(resizeUrl);
                if (i < len - 1) {
                    sb.append(",,,");
                }
            }
            values.put("paticipantCache",
                    sb.toString());
        }

        // A type 1 group whose stored participants are exactly one person with hasOpened -1 is
        // marked visiable = 1. The show type 6 filter requires visiable = 0, so such a group drops
        // out of that list.
        if (making_group.groupType == 1) {
            List<String> ids = loadPaticipantIds(making_group.groupId);
            if (ids != null && ids.size() == 1) {
                PersonDetail detail = PersonCacheItem.getPersonDetail(ids.get(0));
                if (detail != null && detail.hasOpened == -1) {
                    values.put("visiable", 1);
                }
            }
        }
        return values;
    }

    /**
     * Returns null for any id; this helper reads groups through loadGroup and the other static
     * loaders.
     */
    @Override
    public Group query(String id) {
        return null;
    }

    @Override
    public void bulkInsert(List<Group> datas) {
        bulkUpdate(datas, true);
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {

        // The filter depends on the show type. Type 2 needs groupType 2 and status bit 3; for
        // example status 9 gives 9 >> 3 = 1. Type 6 needs status bit 0 and visiable 0. Types 0, 4
        // and any other value show rows that are neither folded nor deleted.
        String where;
        List<String> whereArgs = new ArrayList<String>();
        switch (mShowType) {
            case 0:
                where = "delFlag='0' and fold='0'";
                break;
            case 1:
                where = "groupType between 3 and 8 and delFlag='0' and fold ='1'";
                break;
            case 2:
                where = "groupType = 2"
                        + " and ((status >> 3)&1=1)";
                break;
            case 3:
                where = "publicId = ?";
                // String.valueOf turns a null publicId into the literal text "null" instead of
                // binding null.
                whereArgs.add(String.valueOf(publicId));
                break;
            case 6:
                where = "delFlag='0' and fold='0' and (groupType = '1'"
                        + " or groupType = '2') and ("
                        + "status & 1"
                        + ") = 1 and visiable = 0";
                break;
            default:
                where = "delFlag='0' and fold='0'";
                break;
        }
        // The current3gol argument is added twice, once here and once for the subquery below. The
        // order of whereArgs must match the order of the two question marks.
        if (!StringUtils.isBlank(current3gol)) {
            where += " and current3gol =?";
            whereArgs.add(current3gol);
        }
        // Keeps one row per groupId, the one with the smallest _id. With current3gol set, the
        // subquery picks that row only among rows of the same current3gol.
        if (!StringUtils.isBlank(current3gol)) {
            where += " and _id in (select min(_id) from " + tableName
                    + " where current3gol" + " =?"
                    + " group by groupId)";
            whereArgs.add(current3gol);
        } else {
            where += " and _id in (select min(_id) from " + tableName
                    + " group by groupId)";
        }

        // Stick level first, then status bit 2, then the newest change. For example, at equal
        // stickFlag a row with status 4 gives (4 >> 2) & 1 = 1 and comes before a row with status
        // 1.
        String orderBy = "stickFlag DESC, (status >> 2 & 1) DESC, lastChangedTime DESC";

        // Without bound values the loader gets null instead of an empty array.
        String[] selectionArgs = whereArgs.isEmpty() ? null
                : whereArgs.toArray(new String[whereArgs.size()]);
        CursorLoader loader = new CursorLoader(getContext(),
                getContentUri(), null, where, selectionArgs, orderBy);
        return loader;
    }

    /**
     * A second-level stick is rewritten from isTop as 5 or 0 before saving. The count returned
     * covers only this helper's own update, not the repeated write in updateTmp.
     */
    @Override
    public int update(Group group) {


        //第二级置顶
        if (group.isStickSecond()) {
            if (group.isTop()) {
                group.stickFlag = 5;
            } else {
                group.stickFlag = 0;
            }
        }
        // Must come before getContentValues, which reads the cached copy of the group.
        Group.addGroupToCache(group);
        ContentValues values = getContentValues(context, group);
        return updateTmp(values, "groupId=?", new String[]{group.groupId});

    }

    /**
     * 只更新参与人更新时间戳和是否需要更新参与人的状态
     *
     * @param group
     * @return
     */
    public int updateGroupStatus(Group group) {
        //第二级置顶
        if (group.isStickSecond()) {
            if (group.isTop()) {
                group.stickFlag = 5;
            } else {
                group.stickFlag = 0;
            }
        }
        // Unlike update, nothing is cached and only usersUpdateScore and usersNeedUpdate are
        // written, so the stickFlag set above stays on the object only.
        ContentValues values = getContentValues(group);
        return updateTmp(values, "groupId=?", new String[]{group.groupId});
    }


    /**
     * Sets unread to 0 through updateTmp, so the show type 4 helper gets the same write.
     */
    public void clearUnreadCount(String groupId) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        updateTmp(values, "groupId=?", new String[]{groupId});
    }

    @Override
    public int deleteMore(int itemCount) {
        return 0;
    }

    /**
     * 删除群组，以及下面的详细信息
     *
     * @param groupId
     * @return
     */
    public int deleteByGroupId(String groupId) {
        // Participant rows are removed with raw SQL on the store database first, then the group
        // row is deleted through the base class. A null id does nothing and returns 0.
        int i = 0;
        if (groupId != null) {
            StoreManager.db().execSQL(
                    "DELETE FROM ParticipantCacheItem WHERE groupId=?",
                    new Object[]{groupId});
            i = delete("groupId=?", new String[]{groupId});
        }
        return i;

    }

    @Override
    public int delelteItem(Group item) {
        if (item == null)
            return 0;
        // 只是更改状态为删除
        item.delFlag = 1;
        return update(item);
    }


    /**
     * Builds one Group per row and always closes the cursor. Returns an empty list for an empty
     * cursor and null if any row fails to read.
     */
    private static List<Group> cursor2groups(Cursor c) {
        List<Group> groups = new LinkedList<Group>();
        try {
            int numRows = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                Group group = Group.fromCursor(c);
                groups.add(group);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return groups;
    }


    /**
     * 加载群组信息
     *
     * @param groupId
     * @param personId 如果个人ID不为空，群组ID将被忽略
     * @return
     */
    public static Group loadGroup(String groupId, String personId) {
        // Same as the three-argument form with participants loaded.
        return loadGroup(groupId, personId, true);
    }

    /**
     * 加载群组信息
     *
     * @param groupId
     * @param personId 如果个人ID不为空，群组ID将被忽略
     * @return
     */
    public static Group loadGroup(String groupId, String personId, boolean needPaticipant) {
        // A non-blank personId wins: the groups containing that person are found through the
        // participant table, and the first row returned is used. If both ids are blank, null is
        // returned.
        Group group = null;
        Cursor c;
        if (!StringUtils.isBlank(personId)) {
            String sql = "SELECT * FROM GroupCacheItem WHERE groupId in " +
                    "(SELECT groupId FROM ParticipantCacheItem where personId =?)";
            c = StoreManager.db().rawQuery(sql, new String[]{personId});
        } else {
            if (StringUtils.isBlank(groupId)) {
                return group;
            }
            c = StoreManager.db().rawQuery("SELECT * FROM GroupCacheItem WHERE groupId=?", new String[]{groupId});
        }
        List<Group> groups = cursor2groups(c);

        if (!groups.isEmpty()) {
            group = groups.get(0);

            // The last message is loaded only when an id is stored; otherwise lastMsg stays unset.
            if (!StringUtils.isBlank(group.lastMsgId)) {
                // 如果有最后一条信息的ID，把最后一条信息的内容加载进来
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }
            if (needPaticipant) {
                loadPaticipant(group);
            }
        }
        return group;
    }

    public static void loadPaticipant(Group group) {
        List<PersonDetail> paticipants = new LinkedList<PersonDetail>();
        List<String> paticipantIds = new LinkedList<String>();
        Group.isExtGroupByGroupId(group.groupId);

        List<String> personIds = new ArrayList<String>();
        Cursor cursor = null;
        // Participant ids come from the database chosen by getCurrentDBByGroupId for this group.
        // Person rows are then read from the store database.
        try {
            cursor = getCurrentDBByGroupId(group.groupId, false)
                    .rawQuery("select personId from ParticipantCacheItem where groupId=?", new String[]{group.groupId});
            while (cursor.moveToNext()) {
                personIds.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AndroidUtils.closeQuietly(cursor);
        }

        //单次查询person表最多的人员个数
        int pageCount = 200;
        int count = personIds.size();
        // Ids are read in pages of at most 200 per IN query. For example, 450 ids give 3 pages,
        // and 0 ids give no pages, leaving the group with two empty lists.
        int page = (int) Math.ceil(count * 1.0 / pageCount);

        boolean isLastPage;
        int indexStart;
        int indexEnd;
        //每次获取200条数据，然后查询pesron表结果保存在paticipants参数中
        for (int i = 0; i < page; i++) {
            isLastPage = false;
            if (i == page - 1) {
                isLastPage = true;
            }
            indexStart = i * pageCount;
            // The last page ends at the exact count. With 450 ids, page 2 runs from 400 to 400 +
            // 450 % 200 = 450. With 400 ids the remainder is 0, so the last page ends at 200 + 200
            // = 400.
            indexEnd = isLastPage ? (i * pageCount + (count % pageCount == 0 ? pageCount : count % pageCount)) : (pageCount * (i + 1));

            List<String> ids = new ArrayList<>(personIds.subList(indexStart, indexEnd));

            //构造查询personid in (?,?,?..)子句
            StringBuilder sb = new StringBuilder("(");
            String[] s = new String[ids.size()];
            for (int k = 0; k < ids.size(); k++) {
                sb.append("?,");
                s[k] = ids.get(k);
            }
            // Drops the trailing comma, turning "(?,?," into "(?,?" before the closing parenthesis
            // is added.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");

            // 加载参与者信息
            try {
                cursor = StoreManager.db().rawQuery("select * from PersonCacheItem where personId in " + sb.toString()
                        , s);
                while (cursor.moveToNext()) {
                    PersonDetail p = new PersonDetail();
                    p.id = cursor.getString(cursor.getColumnIndex("personId"));
                    p.name = cursor.getString(cursor.getColumnIndex("name"));
                    p.defaultPhone = cursor.getString(cursor.getColumnIndex("defaultPhone"));
                    p.department = cursor.getString(cursor.getColumnIndex("department"));
                    p.jobTitle = cursor.getString(cursor.getColumnIndex("jobTitle"));
                    p.hasOpened = cursor.getInt(cursor.getColumnIndex("hasOpened"));
                    p.photoId = cursor.getString(cursor.getColumnIndex("photoId"));
                    p.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
                    p.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe"));
                    p.fold = cursor.getInt(cursor.getColumnIndex("fold"));
                    p.reply = cursor.getInt(cursor.getColumnIndex("reply"));
                    p.canUnsubscribe = cursor.getInt(cursor.getColumnIndex("canUnsubscribe"));
                    p.menuStr = cursor.getString(cursor.getColumnIndex("menu"));
                    p.state = cursor.getInt(cursor.getColumnIndex("state"));
                    p.note = cursor.getString(cursor.getColumnIndex("note"));
                    p.manager = cursor.getInt(cursor.getColumnIndex("manager"));
                    p.partnerType = cursor.getInt(cursor.getColumnIndex("partnerType"));
                    p.oid = cursor.getString(cursor.getColumnIndex("oid"));
                    p.share = cursor.getInt(cursor.getColumnIndex("share"));

                    // A person already taken from an earlier row or page is skipped. In an
                    // extended group, only persons whose id passes isExtGroupByGroupId are taken
                    // here.
                    if (!paticipantIds.contains(p.id)
                            && (!group.isExtGroup() || Group.isExtGroupByGroupId(p.id))) {
                        paticipantIds.add(p.id);
                        paticipants.add(p);
                    }
                }
                // Ids with no person row, and ids rejected by the extended-group check, are still
                // added as details that carry only an id, so every fetched participant id ends up
                // in both lists.
                ids.removeAll(paticipantIds);
                for (String id : ids) {
                    paticipantIds.add(id);
                    PersonDetail p = new PersonDetail();
                    p.id = id;
                    paticipants.add(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AndroidUtils.closeQuietly(cursor);
            }
        }


        // Both lists on the group are replaced, not merged.
        group.paticipant = paticipants;
        group.paticipantIds = paticipantIds;
    }

    /**
     * 加载组成员
     *
     * @param groupId
     * @return
     */
    public static List<PersonDetail> loadPaticipant(String groupId) {
        List<PersonDetail> paticipants = new LinkedList<PersonDetail>();
        Cursor c = null;
        try {
            // The LEFT JOIN with GROUP BY gives one row per participant. Only person columns are
            // selected, so a participant missing from the person table yields a detail with a null
            // id and null fields. Any exception makes the method return null.
            c = StoreManager
                    .db()
                    .rawQuery(
                            "SELECT pe.* FROM ParticipantCacheItem pa LEFT JOIN PersonCacheItem pe ON pa.personId=pe.personId  Where pa.groupId=? GROUP BY pa.personId",
                            new String[]{groupId});

            int numRows = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                PersonDetail p = new PersonDetail();
                p.id = c.getString(c.getColumnIndex("personId"));
                p.name = c.getString(c.getColumnIndex("name"));
                p.defaultPhone = c.getString(c
                        .getColumnIndex("defaultPhone"));
                p.department = c.getString(c.getColumnIndex("department"));
                p.jobTitle = c.getString(c.getColumnIndex("jobTitle"));
                p.hasOpened = c.getInt(c.getColumnIndex("hasOpened"));
                p.photoId = c.getString(c.getColumnIndex("photoId"));
                p.photoUrl = c.getString(c.getColumnIndex("photoUrl"));
                p.subscribe = c.getInt(c.getColumnIndex("subscribe"));
                p.fold = c.getInt(c.getColumnIndex("fold"));
                p.reply = c.getInt(c.getColumnIndex("reply"));
                p.canUnsubscribe = c.getInt(c
                        .getColumnIndex("canUnsubscribe"));
                p.menuStr = c.getString(c.getColumnIndex("menu"));

                p.state = c.getInt(c.getColumnIndex("state"));
                p.note = c.getString(c.getColumnIndex("note"));
                p.manager = c.getInt(c.getColumnIndex("manager"));
                p.partnerType = c.getInt(c.getColumnIndex("partnerType"));
                p.oid = c.getString(c.getColumnIndex("oid"));
                p.share = c.getInt(c.getColumnIndex("share"));

                paticipants.add(p);
                c.moveToNext();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return paticipants;
    }

    public int queryAllUnreaderCount() {

        // Sums unread counts over the first row of each groupId. Deleted rows and the
        // public-account pseudo-group are left out, so folded accounts are not counted twice.
        String where = "delFlag='0' and groupId <> 'Android_PublicAccount'";
        String[] whereArgs = null;
        if (!StringUtils.isBlank(current3gol)) {
            where += " and current3gol =?";
            whereArgs = new String[]{current3gol};

        }
        where += " and _id in (select min(_id) from " + tableName
                + " group by groupId)";
        String sql = "SELECT SUM(unreadCount) FROM " + tableName + " WHERE "
                + where;
        Cursor c = StoreManager.db().rawQuery(sql, whereArgs);
        int result = 0;

        if (c != null && c.moveToFirst()) {
            result = c.getInt(0);
        }
        c.close();
        return result;
    }

    /**
     * 获取公众号中最后发送消息的那条信息
     */
    private Group queryPublicNewest() {
        // Two queries. The first takes the folded public-account row (types 3 to 8) with the
        // latest lastMsgSendTime. The second replaces its unreadCount with the sum over all such
        // rows. Returns null when no row matches.
        String where = "";
        String[] whereArgs = null;
        if (!StringUtils.isBlank(current3gol)) {
            where += "current3gol =? and ";
            whereArgs = new String[]{current3gol};
        }
        where += "groupType between 3 and 8 and delFlag='0' and fold ='1' order by lastMsgSendTime desc LIMIT 1";
        String sql = "SELECT * FROM " + tableName + " WHERE " + where;
        Cursor c = StoreManager.db().rawQuery(sql, whereArgs);
        Group group = null;
        if (c != null && c.moveToFirst()) {
            group = Group.fromCursor(c);
            if (group != null) {
                if (!StringUtils.isBlank(group.lastMsgId)) {// 如果有最后一条信息的ID，把最后一条信息的内容加载进来
                    group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
                }
            }
        }
        c.close();
        if (group == null) {
            return group;
        }
        where = "groupType between 3 and 8 and delFlag='0' and fold ='1'";
        if (!StringUtils.isBlank(current3gol)) {
            where += " and current3gol =?";
        }
        where += " and _id in (select min(_id) from " + tableName
                + " group by groupId)";

        sql = "SELECT SUM(unreadCount) FROM " + tableName + " WHERE " + where;
        // The same whereArgs serves both queries: one value when current3gol is set, matching the
        // single placeholder each query then has, and null otherwise.
        c = StoreManager.db().rawQuery(sql, whereArgs);

        if (c != null && c.moveToFirst()) {
            group.unreadCount = c.getInt(0);
        }
        c.close();
        return group;
    }

    /**
     * 当批量存储Groups信息时，perosn 和 participant表也同步存储
     *
     * @param groups
     */
    public void bulkDealWithGroups(List<Group> groups, boolean isCachePerson) {

        // Participant lists are always stored; person details are stored only when isCachePerson
        // is true.
        XTParticipantDataHelper participantDataHelper = new XTParticipantDataHelper(getContext());
        // 存储users List
        participantDataHelper.bulkUpdate(groups);
        if (isCachePerson) {
            // 存储Person Detail
            XTPersonDataHelper personDataHelper = new XTPersonDataHelper(getContext());
            personDataHelper.bulkUpdate(groups);
        }

    }

    public void bulkUpdate(List<Group> groupList, boolean isCachePerson) {

        try {
            ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
            Group cache_group = null;
            // usersNeedUpdate 0 means a participant refetch is requested: UpdateGroupPersonsEvent
            // is posted for the group. It happens when no global score is stored, when the group
            // is not cached and the global score is not above the incoming score, or when the
            // incoming score is above the cached score.
            for (Group item : groupList) {
                cache_group = Cache.loadGroup(item.groupId);
                item.usersNeedUpdate = 1;
                //在群组或专属账号中新增/更新一个成员,
                if (TextUtils.isEmpty(ShellSPConfigModule.getInstance().getReleatedPersonsUpdateScore())) {// 本地缓存参与人时间戳为空的时候需要更新参与人
                    item.usersNeedUpdate = 0;
                    BusProvider.postOnMain(new UpdateGroupPersonsEvent(item.groupId));
                } else {
                    item.usersUpdateScore_ = TextUtils.isEmpty(item.usersUpdateScore_) ? "0" : item.usersUpdateScore_;
                    // Scores are compared as strings, character by character. For example, global
                    // "100" against incoming "150" gives a negative result, so the uncached group
                    // is refetched. But "9" compares above "10".
                    if (null == cache_group && ShellSPConfigModule.getInstance().getReleatedPersonsUpdateScore().compareTo(item.usersUpdateScore_) <= 0) {
                        item.usersNeedUpdate = 0;
                        BusProvider.postOnMain(new UpdateGroupPersonsEvent(item.groupId));
                    }
                    if (null != cache_group)
                        cache_group.usersUpdateScore = TextUtils.isEmpty(cache_group.usersUpdateScore) ? "0" : cache_group.usersUpdateScore;
                    //用上一次参与人获得的时候传入的时间戳去判断，当群组成员或单聊有改变的时候，收取的推送中的时间戳和上次参与人的时间戳对比的结果，拿到结果后，判断是否需要更新参与人
                    if (null != cache_group && (item.usersUpdateScore_.compareTo(cache_group.usersUpdateScore) > 0)) {
                        item.usersNeedUpdate = 0;
                        BusProvider.postOnMain(new UpdateGroupPersonsEvent(item.groupId));
                    }
                }
                //将保存缓存中的时间戳保存到数据库
                if (cache_group == null)
                    if (item.paticipant == null || 0 == item.paticipant.size()) {
                        item.usersUpdateScore = "";//防止出错
                    } else {
                        if (item.usersNeedUpdate == 0) {
                            item.usersUpdateScore = ShellSPConfigModule.getInstance().getReleatedPersonsUpdateScore();
                        } else {
                            item.usersUpdateScore = item.usersUpdateScore_;
                        }
                    }
                else {
                    if (cache_group.paticipant == null || 0 == cache_group.paticipant.size()) {
                        item.usersUpdateScore = "";//防止出错
                    } else
                        item.usersUpdateScore = cache_group.usersUpdateScore;
                }


                // A score of "0" is stored as empty text, like the other empty cases above.
                if (!TextUtils.isEmpty(item.usersUpdateScore) && "0".equals(item.usersUpdateScore)) {
                    item.usersUpdateScore = "";//防止出错
                }

                // For single chats (type 1), the last-use time of the first participant is
                // refreshed for both the incoming group and its cached copy.
                if (item.paticipant != null && item.paticipant.size() > 0
                        && item.groupType == 1) {
                    PersonCacheItem.updatePersonlastUseTime(item, item.paticipant.get(0).id);
                }
                if (cache_group != null && cache_group.paticipant != null && cache_group.paticipant.size() > 0
                        && cache_group.groupType == 1) {
                    PersonCacheItem.updatePersonlastUseTime(cache_group, cache_group.paticipant.get(0).id);
                }
                // A result of 0 means no row exists yet. That group's values are then queued for
                // the insert after the loop.
                int i = this.update(item);
                //通话中收到其他人群组状态改变时,不需要响铃
                if (item != null && !Agora.getInstance().isJoin()
                        && !StringUtils.isBlank(item.mcallCreator)
                        && !item.mcallCreator.equals(Me.get().id)) {
                    // 是否需要通知群组状态变化
                    if (item.mCallStatus == 1) {
                        RecMessageItem recMessageItem = item.lastMsg;
                        BaiduPushMessage pushMessage = new BaiduPushMessage();
                        if (recMessageItem != null) {
                            pushMessage.content = recMessageItem.content;
                        }
                        pushMessage.mode = 3;
                        pushMessage.networkId = Me.get().open_eid;

                        pushMessage.sound = "call.caf";
                        pushMessage.type = "-1";
                        pushMessage.groupId = item.groupId;
                        AgoraPushManager agoraPushManager = new AgoraPushManager(context);
                        agoraPushManager.notify(pushMessage);
                    } else {
                        BusProvider.postOnMain(new DialogEvent(item.groupId));
                    }
                }

                if (i == 0) {
                    ContentValues values = getContentValues(context, item);
                    contentValues.add(values);
                }

                // 特殊处理BULK更新
                if (item.lastMsg != null && item.lastMsg.msgType == 13) {
                    MsgCacheItem.deleteCancelMsg(item.lastMsg);
                }

                // For group ids containing "XT-10001", the last message is also written to the
                // message cache.
                if (item.lastMsg != null && item.groupId.contains("XT-10001")) {// 如果为公共消息通知，保存最后一条消息
                    MsgCacheItem.insertOrUpdate(item.groupId, item.lastMsg);
                }

            }
            // All new rows are inserted in one call after the loop. An exception anywhere in the
            // loop ends the batch, and the queued inserts are not made.
            ContentValues[] valueArray = new ContentValues[contentValues.size()];
            this.bulkInsert(contentValues.toArray(valueArray));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新群组信息中的草稿板部分，这个直接更新数据库，UI会收到更新通知
     *
     * @param groupId
     * @param draftContent
     * @return
     */
    public int updateDraft(String groupId, String draftContent) {

        // An empty draft sets lastChangedTime back to the stored lastMsgSendTime, or to null when
        // no row is found. A non-empty draft stamps the current local time as "yyyy-MM-dd
        // HH:mm:ss". The write uses the base update only, so it is not repeated through updateTmp.
        ContentValues values = new ContentValues();
        values.put("draftContent",
                draftContent);
        if (TextUtils.isEmpty(draftContent)) {
            String lastMsgSendTime = null;
            // 没有信息，说明只是把其它的草稿，删除了，这个时间，就重现为它的最后一条信息内容的时间
            Cursor c = StoreManager
                    .db()
                    .rawQuery(
                            "SELECT lastMsgSendTime FROM "
                                    + tableName
                                    + " WHERE groupId=?",
                            new String[]{groupId});
            if (c != null && c.moveToFirst()) {
                lastMsgSendTime = c.getString(0);
                c.close();
            }
            values.put("lastChangedTime",
                    lastMsgSendTime);
        } else {
            values.put("lastChangedTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date()));
        }

        int r = this.update(values, "groupId=?", new String[]{groupId});

        return r;
    }

    /**
     * 查询群组的草稿内容
     *
     * @param groupId
     * @return
     */
    public String queryDraftByGroupId(String groupId) {

        // Returns null when groupId is null or no row matches.
        String r = null;
        if (groupId != null) {
            Cursor c = StoreManager.db().rawQuery(
                    "SELECT draftContent FROM " + tableName
                            + " WHERE groupId=?", new String[]{groupId});
            if (c != null && c.moveToFirst()) {
                r = c.getString(0);
                c.close();
            }
        }

        return r;
    }

    /**
     * 更新群组中未读的@或全体发言信息
     *
     * @param groupId
     * @return
     */
    public int updateMentionUnreadCount(String groupId, int notifyType) {
        // Writes the exact count from the message cache, replacing the 0 or 1 that
        // getContentValues may have set. This write is not repeated through updateTmp.
        int count = MsgCacheItem.queryMentionUnreadCount(groupId, notifyType);
        ContentValues values = new ContentValues();
        values.put("mentionUnreadCount", count);
        return this.update(values, "groupId=?", new String[]{groupId});
    }

    /**
     * 更新公众号伪群组信息
     */
    public long updateInventPublicAccount() {
        // Returns -1 when there is nothing to summarise, 0 when the pseudo-group is unchanged, and
        // otherwise the result of the database update or insert.
        Group group = queryPublicNewest();
        return insertOrUpdateInventGroup(group);
    }

    /**
     * 更新公众号伪群组信息
     *
     * @param isEspeciallyUpdateInventNotice 在确实不能确定更新是否新的情况下，直接使用参数更新
     */
    public void updateInventGroup(boolean isEspeciallyUpdateInventNotice) {
        // When no folded public account exists, a placeholder group of type 4 with an empty send
        // time is written instead, carrying this helper's current3gol.
        Group group = queryPublicNewest();
        // 没有公众号，隐藏伪群组
        if (group == null || !group.isPublicAccount() || group.fold != 1) {
            group = new Group();
            group.fold = 0;
            group.groupType = 4;
            group.lastMsgSendTime = "";
            group.current3gol = this.current3gol;
        }
        // 不是公共号通知的消息并且isEspeciallyUpdateInventNotice为true的情况下，需要重置未读数
        if (isEspeciallyUpdateInventNotice && !group.groupId.contains("XT-10001")) {
            group.unreadCount = 0;
        }
        // getInventContentValues also changes the group itself into the pseudo-group, so the later
        // update(group) writes the "Android_PublicAccount" row.
        ContentValues values = getInventContentValues(group);
        Group inventGroup = queryInventGroup();
        if (inventGroup != null) {

            // Send times are compared as text. The row is rewritten only when the newest time is
            // later or the update is forced; with no existing pseudo-row, the values are inserted.
            if (group.lastMsgSendTime.compareTo(inventGroup.lastMsgSendTime) > 0 || isEspeciallyUpdateInventNotice) { //有新消息
                update(group);
            }

        } else {
            insert(values);
        }
    }

    private long insertOrUpdateInventGroup(Group group) {
        long result = -1;
        if (group != null) {
            // The pseudo-row counts as unchanged, and 0 is returned, when the newest time is not
            // later and the unread sum is equal. Updates and inserts go straight to the store
            // database, skipping update(), the cache write in update() and updateTmp.
            if (group.isPublicAccount() && group.fold == 1) {
                ContentValues values = getInventContentValues(group);
                Group inventGroup = queryInventGroup();
                if (inventGroup != null) {
                    if (group.lastMsgSendTime.compareTo(inventGroup.lastMsgSendTime) <= 0 && group.unreadCount == inventGroup.unreadCount) {
                        result = 0; // 信息时间一样，表示没有更新
                    } else {
                        result = StoreManager
                                .db()
                                .update(tableName,
                                        values,
                                        "groupId"
                                                + "=?", new String[]{
                                                "Android_PublicAccount"});
                    }
                } else {
                    // 直接写入数据库，不使用insert方法
                    result = StoreManager.db().insert(tableName, null, values);
                }
            }
        }
        return result;
    }

    /***
     * 获取公众号伪群组的ContentValues
     *
     * @param group
     * @return
     */
    private ContentValues getInventContentValues(Group group) {
        // The pseudo-group gets the fixed id, fold 0 so the main list filter (fold='0') shows it,
        // and stickFlag 1, the lowest stick level. It is cached because getContentValues reads the
        // cached copy.
        group.groupId = "Android_PublicAccount";
        group.fold = 0;
        group.stickFlag = 1;
        Group.addGroupToCache(group);
        return this.getContentValues(context, group);
    }

    /**
     * 查询公众号伪群组
     *
     * @return
     */
    public Group queryInventGroup() {
        // Filtered by current3gol when one is set. The last message is loaded when an id is
        // stored. Returns null when no row exists or the read fails.
        String where = "groupId='Android_PublicAccount'";
        String[] whereArgs = null;
        if (!StringUtils.isBlank(current3gol)) {

            where += " and current3gol =?";
            whereArgs = new String[]{current3gol};
        }

        String sql = "SELECT * FROM " + tableName + " WHERE " + where;
        Group group = null;
        Cursor c = null;
        try {
            c = StoreManager.db().rawQuery(sql, whereArgs);
            if (c != null && c.moveToFirst()) {
                group = Group.fromCursor(c);
                if (group != null) {
                    if (!StringUtils.isBlank(group.lastMsgId)) {// 如果有最后一条信息的ID，把最后一条信息的内容加载进来
                        group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return group;

    }

    /**
     * 删除公众号伪群组
     */
    public void deleteInventGroup() {
        // Goes through deleteByGroupId, so participant rows with the pseudo id are removed as
        // well.
        deleteByGroupId("Android_PublicAccount");
    }

    public List<SearchInfo> queryGroupsByKey(String searchKey) {
        List<SearchInfo> list = null;
        // Matches chats of type 1 or 2 whose name contains the key. The key is wrapped in % for
        // LIKE, so % or _ inside it also act as wildcards.
        String whereData = " groupType between 1 and 2 and " +
                "delFlag='0' and groupName like ? ORDER BY lastMsgSendTime DESC";
        String[] selectionArgs = new String[]{"%" + searchKey + "%"};

        String sql = "SELECT * FROM " + tableName + " WHERE " + whereData;
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql,
                selectionArgs);

        // Returns null, not an empty list, when nothing matches. Rows that Group.fromCursor cannot
        // build are skipped.
        if (c != null && c.moveToFirst()) {
            list = new ArrayList<SearchInfo>();
            while (!c.isAfterLast()) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.searchType = 1;
                searchInfo.group = Group.fromCursor(c);
                if (searchInfo.group != null) {
                    list.add(searchInfo);
                }
                c.moveToNext();
            }
        }

        c.close();
        return list;
    }

    /**
     * 以给定的关键字搜索群组
     *
     * @param searchKey  关键字
     * @param countLimit 返回最多个数
     * @return
     */
    public List<SearchInfo> queryGroupsByKey(String searchKey, int countLimit) {
        List<SearchInfo> list = null;
        String whereData = " groupType between 1 and 2 and "
                + "delFlag='0' and groupName like ? ORDER BY lastMsgSendTime DESC";
        // The limit is appended after ORDER BY. A countLimit of 0 or less means no limit.
        if (countLimit > 0) {
            whereData += " limit " + countLimit;
        }
        String[] selectionArgs = new String[]{"%" + searchKey + "%"};
        String sql = "SELECT * FROM " + tableName + " WHERE " + whereData;
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql, selectionArgs);
        if (c != null && c.moveToFirst()) {
            list = new ArrayList<SearchInfo>();
            while (!c.isAfterLast()) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.searchType = 1;
                searchInfo.group = Group.fromCursor(c);
                if (searchInfo.group != null) {
                    list.add(searchInfo);
                }
                c.moveToNext();
            }
        }
        c.close();
        return list;
    }

    public List<SearchInfo> queryPublicAccountByKey(String searchKey) {
        List<SearchInfo> list = null;
        // Public accounts are groupType 3 to 7 here, and the pseudo-group row is excluded so it
        // never shows up as a search hit.
        String whereData = " groupType between 3 and 7 and delFlag='0' and groupId<>'"
                + "Android_PublicAccount" + "' and " +
                "groupName like ? ORDER BY lastMsgSendTime DESC";
        String[] selectionArgs = new String[]{"%" + searchKey + "%"};

        String sql = "SELECT * FROM " + tableName + " WHERE " + whereData;
        LogUtil.i("XTParticipantDataHelper", "queryPublicAccountByKey-> " + sql);
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql,
                selectionArgs);
        if (c != null && c.moveToFirst()) {
            list = new ArrayList<SearchInfo>();
            while (!c.isAfterLast()) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.searchType = 2;
                searchInfo.group = Group.fromCursor(c);
                if (searchInfo.group != null) {
                    list.add(searchInfo);
                }
                c.moveToNext();
            }
        }
        c.close();
        return list;
    }

    /**
     * 以给定的关键字搜索公众号
     *
     * @param searchKey  关键字
     * @param countLimit 返回最多个数
     * @return
     */
    public List<SearchInfo> queryPublicAccountByKey(String searchKey, int countLimit) {
        List<SearchInfo> list = null;
        String whereData = " groupType between 3 and 7 and delFlag='0' " +
                "and groupId<>'" + "Android_PublicAccount" + "' and " +
                "groupName like ? ORDER BY lastMsgSendTime DESC";
        String[] selectionArgs = new String[]{"%" + searchKey + "%"};
        // As in the group search, the limit applies only when countLimit is positive.
        if (countLimit > 0) {
            whereData += " limit " + countLimit;
        }
        String sql = "SELECT * FROM " + tableName + " WHERE " + whereData;
        LogUtil.i("XTParticipantDataHelper", "queryPublicAccountByKey-> " + sql);
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql, selectionArgs);
        if (c != null && c.moveToFirst()) {
            list = new ArrayList<SearchInfo>();
            while (!c.isAfterLast()) {
                SearchInfo searchInfo = new SearchInfo();
                searchInfo.searchType = 2;
                searchInfo.group = Group.fromCursor(c);
                if (searchInfo.group != null) {
                    list.add(searchInfo);
                }
                c.moveToNext();
            }
        }
        c.close();
        return list;
    }

    public List<SearchInfo> queryGroupsByPersonIds(List<String> personIds, String searchKey,
                                                   List<SearchInfo> groupList) {
        List<SearchInfo> list = null;
        // Group ids come from the participant table, and VerifyTools.getStrWithComma joins them
        // into the IN list. Only type 2 chats that are not deleted are searched. Each hit carries
        // the searched personIds and a participant list loaded with the join loader.
        List<String> groupIds = XTParticipantDataHelper.queryGroupIdByPersonIds(personIds);
        if (groupIds != null && !groupIds.isEmpty()) {
            String strIns = VerifyTools.getStrWithComma(groupIds);
            if (!TextUtils.isEmpty(strIns)) {
                String whereData = " groupType=2 and " +
                        "delFlag='0' and groupId in (" + strIns + ")";
                String[] selectionArgs = null;
                // When name matches were already found, groups whose name also matches the key are
                // excluded so they are not listed twice. Only then is the result ordered by time.
                if (groupList != null && !groupList.isEmpty()) {
                    whereData += " and groupName not like ? ORDER BY lastMsgSendTime DESC";
                    selectionArgs = new String[]{"%" + searchKey + "%"};
                }
                String sql = "SELECT * FROM " + tableName + " WHERE " + whereData;
                LogUtil.i("XTParticipantDataHelper", "queryGroupsByPersonIds-> " + sql);
                Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql, selectionArgs);
                if (c != null && c.moveToFirst()) {
                    list = new ArrayList<SearchInfo>();
                    while (!c.isAfterLast()) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.searchType = 1;
                        searchInfo.group = Group.fromCursor(c);
                        searchInfo.personIds = personIds;
                        if (searchInfo.group != null) {
                            searchInfo.group.paticipant = loadPaticipant(searchInfo.group.groupId);
                            list.add(searchInfo);
                        }
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        return list;
    }

    /**
     * 查询包含给定参与人的群组
     *
     * @param personIds
     * @param searchKey
     * @param groupList
     * @param countLimit
     * @return
     */
    public List<SearchInfo> queryGroupsByPersonIds(List<String> personIds, String searchKey,
                                                   List<SearchInfo> groupList,
                                                   int countLimit) {
        List<SearchInfo> list = null;
        List<String> groupIds = XTParticipantDataHelper.queryGroupIdByPersonIds(personIds);
        if (groupIds != null && !groupIds.isEmpty()) {
            String strIns = VerifyTools.getStrWithComma(groupIds);
            if (!TextUtils.isEmpty(strIns)) {
                String whereData = " groupType=2 and " +
                        "delFlag='0' and groupId in (" + strIns + ")";
                String[] selectionArgs = null;
                // ORDER BY is added only with the name exclusion, so the limit follows either
                // ORDER BY or the IN clause directly.
                if (groupList != null && !groupList.isEmpty()) {
                    whereData += " and groupName not like ? ORDER BY lastMsgSendTime DESC";
                    selectionArgs = new String[]{"%" + searchKey + "%"};
                }
                if (countLimit > 0) {
                    whereData += " limit " + countLimit;
                }
                String sql = "SELECT * FROM " + tableName + " WHERE " + whereData;
                LogUtil.i("XTParticipantDataHelper", "queryGroupsByPersonIds-> " + sql);
                Cursor c = StoreManager.getInstance()
                        .getReadOnlyDb()
                        .rawQuery(sql, selectionArgs);
                if (c != null && c.moveToFirst()) {
                    list = new ArrayList<SearchInfo>();
                    while (!c.isAfterLast()) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.searchType = 1;
                        searchInfo.group = Group.fromCursor(c);
                        searchInfo.personIds = personIds;
                        if (searchInfo.group != null) {
                            searchInfo.group.paticipant = loadPaticipant(searchInfo.group.groupId);
                            list.add(searchInfo);
                        }
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        return list;
    }

    public static List<String> loadPaticipantIds(String groupId) {
        List<String> paticipants = new LinkedList<String>();
        Cursor c = null;
        try {
            // Reads from the database chosen by getCurrentDBByGroupId. Duplicate person ids are
            // kept once, in row order. Returns null if the read fails.
            c = getCurrentDBByGroupId(groupId, false).rawQuery("select * from ParticipantCacheItem where groupid=?",
                    new String[]{groupId});
            int numRows = c.getCount();
            c.moveToFirst();
            for (int i = 0; i < numRows; ++i) {
                if (!paticipants.contains(c.getString(c
                        .getColumnIndex("personId")))) {
                    paticipants.add(c.getString(c
                            .getColumnIndex("personId")));
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return paticipants;
    }

    private static SQLiteDatabase getCurrentDBByGroupId(String groupId, boolean ifWrite) {
        // The choice of database for a group, and the meaning of ifWrite, rest with
        // MelvenixDbBuilder.
        return MelvenixDbBuilder.getCurrentDBByGroupId(groupId, ifWrite);
    }

    public int updateMCall(String groupId, int mcallStatus,
                           long mcallStartTime, String mCallCreator, String channelId) {
        // The creator id is written to both mCallOrganizer and mCallCreator. The write goes
        // through updateTmp, so the show type 4 helper gets it too.
        ContentValues values = new ContentValues();
        values.put("mCallStatus", mcallStatus);
        values.put("mCallStartTime", mcallStartTime);
        values.put("mCallOrganizer", mCallCreator);
        values.put("mCallCreator", mCallCreator);
        values.put("channelId", channelId);
        return updateTmp(values, "groupId=?", new String[]{groupId});
    }

    // 同时更新showType为4的群组表
    public int updateTmp(ContentValues values, String where, String[] whereArgs) {
        XTMessageDataHelper messageDataHelper = null;
        // The first write uses this helper's own URI, and only its row count is returned. Unless
        // this helper is already show type 4, the same values and where clause are written again
        // through a new show type 4 helper.
        int row = this.update(values, where, whereArgs);

        if (mShowType != 4) {
            messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(),
                    4, null);
            messageDataHelper.update(values, where, whereArgs);
        }
        return row;
    }

    //删除已退出的群组
    public void bulkUpdateExitGroups(List<String> groupIds) {
        // A null or empty list does nothing. Each group and its participant rows are deleted here
        // and, for any show type other than 4, through a show type 4 helper.
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 0);
        XTMessageDataHelper messageDataHelper = null;
        for (String groupId : groupIds) {
            //同时从两个表中删除
            this.deleteByGroupId(groupId);
            if (mShowType != 4) {
                messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(),
                        4, null);
                messageDataHelper.deleteByGroupId(groupId);
            }


        }

    }

    /**
     * 获取最近聊天的群组
     *
     * @param limit
     * @return
     */
    public static List<Group> getRecentChatGroups(int limit) {
        List<Group> groups = new LinkedList<Group>();
        // Ignores the helper's table and current3gol and always reads GroupCacheItem. It returns
        // unfolded, undeleted chats of type 1 or 2 with status bit 0 set, newest lastChangedTime
        // first, capped at limit. The result is null if a row fails to read.
        String sql = "SELECT * FROM GroupCacheItem where delFlag='0' and " +
                "fold='0' and (groupType = '1"
                + "' or groupType = '2') and (status & 1) = 1 order by " +
                "lastChangedTime DESC LIMIT " + limit;
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql, null);
        groups = cursor2groups(c);
        return groups;

    }
}
