package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地库的表：会话消息
 */
public class MsgCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final MsgCacheItem DUMY = new MsgCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE MsgCacheItem (msgId VARCHAR PRIMARY KEY NOT NULL, groupId VARCHAR, fromUserId VARCHAR, nickname VARCHAR, sendTime VARCHAR, content VARCHAR, msgLen INTEGER NOT NULL DEFAULT 0, msgType INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0, direction INTEGER NOT NULL DEFAULT 0, isGif INTEGER NOT NULL DEFAULT 0, paramJson VARCHAR, bgType VARCHAR, notifyDesc VARCHAR, notifyType INTEGER, notifyStatus INTEGER NOT NULL DEFAULT 1, important INTEGER NOT NULL DEFAULT 0, unReadUserCount INTEGER NOT NULL DEFAULT 0, sourceMsgId VARCHAR, score LONG)";
    }

    private static RecMessageItem cursor2Msg(Cursor c) {
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = c.getString(c.getColumnIndex("msgId"));
        msg.groupId = c.getString(c.getColumnIndex("groupId"));
        msg.fromUserId = c.getString(c.getColumnIndex("fromUserId"));
        msg.nickname = c.getString(c.getColumnIndex("nickname"));
        msg.sendTime = c.getString(c.getColumnIndex("sendTime"));
        if (msg.sendTime == null) {
            msg.sendTime = "";
        }
        msg.content = c.getString(c.getColumnIndex("content"));
        msg.msgLen = c.getInt(c.getColumnIndex("msgLen"));
        msg.msgType = c.getInt(c.getColumnIndex("msgType"));
        msg.status = c.getInt(c.getColumnIndex("status"));
        msg.direction = c.getInt(c.getColumnIndex("direction"));
        msg.isGif = c.getInt(c.getColumnIndex("isGif"));
        msg.paramJson = c.getString(c.getColumnIndex("paramJson"));
        msg.bgType = c.getString(c.getColumnIndex("bgType"));
        msg.notifyDesc = c.getString(c.getColumnIndex("notifyDesc"));
        msg.notifyType = c.getInt(c.getColumnIndex("notifyType"));
        msg.notifyStatus = c.getInt(c.getColumnIndex("notifyStatus"));
        msg.important = c.getInt(c.getColumnIndex("important")) == 1;
        msg.unReadUserCount = c.getInt(c.getColumnIndex("unReadUserCount"));
        msg.sourceMsgId = c.getString(c.getColumnIndex("sourceMsgId"));
        msg.score = c.getLong(c.getColumnIndex("score"));
        if (!TextUtils.isEmpty(msg.paramJson)) {
            msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
        }
        return msg;
    }

    private static RecMessageItem query(String where, String[] args) {
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery("SELECT * FROM MsgCacheItem WHERE " + where, args);
        try {
            return c.moveToFirst() ? cursor2Msg(c) : null;
        } finally {
            c.close();
        }
    }

    public static RecMessageItem loadMsg(String msgId) {
        return msgId == null ? null : query("msgId=?", new String[]{msgId});
    }

    public static RecMessageItem loadMsg(String groupId, String msgId) {
        if (groupId == null || msgId == null) {
            return null;
        }
        return query("groupId=? AND msgId=?", new String[]{groupId, msgId});
    }

    public static void insertOrUpdate(String groupId, RecMessageItem msg) {
        ContentValues v = new ContentValues();
        v.put("msgId", msg.msgId);
        v.put("groupId", groupId);
        v.put("fromUserId", msg.fromUserId);
        v.put("nickname", msg.nickname);
        v.put("sendTime", msg.sendTime);
        v.put("content", msg.content);
        v.put("msgLen", msg.msgLen);
        v.put("msgType", msg.msgType);
        v.put("status", msg.status);
        v.put("direction", msg.direction);
        v.put("isGif", msg.isGif);
        v.put("paramJson", msg.paramJson);
        v.put("bgType", msg.bgType);
        v.put("notifyDesc", msg.notifyDesc);
        v.put("notifyType", msg.notifyType);
        v.put("notifyStatus", msg.notifyStatus);
        v.put("important", msg.important ? 1 : 0);
        v.put("unReadUserCount", msg.unReadUserCount);
        v.put("sourceMsgId", msg.sourceMsgId);
        v.put("score", msg.score);
        StoreManager.getInstance().getDb().replace("MsgCacheItem", null, v);
    }

    /** 会话中最新的一条消息（按发送时间） */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        return groupId == null ? null : query("groupId=? ORDER BY sendTime DESC LIMIT 1", new String[]{groupId});
    }

    /** 会话中某类提醒（@我、@全体）未处理的消息数 */
    public static int queryMentionUnreadCount(String groupId, int notifyType) {
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT COUNT(*) FROM MsgCacheItem WHERE groupId=? AND notifyType=? AND notifyStatus=1",
                new String[]{groupId, String.valueOf(notifyType)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** 撤回通知（类型13）：删除被撤回的原消息 */
    public static void deleteCancelMsg(RecMessageItem cancelMsg) {
        if (cancelMsg != null && !TextUtils.isEmpty(cancelMsg.sourceMsgId)) {
            StoreManager.getInstance().getDb().delete("MsgCacheItem", "msgId=?", new String[]{cancelMsg.sourceMsgId});
        }
    }

    /** 会话的全部消息，按发送时间先后 */
    /** 会话中内容含关键字的消息，新的在前 */
    public static List<RecMessageItem> queryMsgByContentKey(String key, String groupId) {
        List<RecMessageItem> out = new ArrayList<RecMessageItem>();
        if (groupId == null || key == null) {
            return out;
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT * FROM MsgCacheItem WHERE groupId=? AND content LIKE '%' || ? || '%' ORDER BY sendTime DESC",
                new String[]{groupId, key});
        try {
            while (c.moveToNext()) {
                out.add(cursor2Msg(c));
            }
        } finally {
            c.close();
        }
        return out;
    }

    public static List<RecMessageItem> queryAllMsg(String groupId) {
        List<RecMessageItem> out = new ArrayList<RecMessageItem>();
        if (groupId == null) {
            return out;
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT * FROM MsgCacheItem WHERE groupId=? ORDER BY sendTime ASC", new String[]{groupId});
        try {
            while (c.moveToNext()) {
                out.add(cursor2Msg(c));
            }
        } finally {
            c.close();
        }
        return out;
    }

    /** 删掉一条消息；publicId不空时是公共号会话的消息，同在本表 */
    public static void delete(String publicId, RecMessageItem msg) {
        if (msg != null && msg.msgId != null) {
            StoreManager.getInstance().getDb().delete("MsgCacheItem", "msgId=?", new String[]{msg.msgId});
        }
    }

    /** 删掉会话的全部消息（清空聊天记录） */
    public static void delMessage(String groupId) {
        if (groupId != null) {
            StoreManager.getInstance().getDb().delete("MsgCacheItem", "groupId=?", new String[]{groupId});
        }
    }

    /** 会话的消息全部已读：提醒不再待处理，会话未读数清零 */
    public static void markAllAsRead(String groupId) {
        if (groupId != null) {
            ContentValues v = new ContentValues();
            v.put("notifyStatus", 0);
            StoreManager.getInstance().getDb().update("MsgCacheItem", v, "groupId=?", new String[]{groupId});
            Cache.updateGroupUnreadCount(groupId, 0, null, null);
        }
    }
}
