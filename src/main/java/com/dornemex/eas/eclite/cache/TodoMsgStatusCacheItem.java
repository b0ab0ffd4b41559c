package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.TaskCategory;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.ui.ChatMsgTodoActivity;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TodoMsgStatusCacheItem extends Store {

    private static final long serialVersionUID = 1;
    /**
     * Shared instance with no state of its own; since every other member is static, an instance is
     * only needed to reach getCreateSQL.
     */
    public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

    public static RecMessageItem cursor2Msg(Cursor cursor) {
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
        msg.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        msg.fromUserId = cursor.getString(cursor.getColumnIndex("fromUserId"));
        msg.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        msg.sendTime = cursor.getString(cursor.getColumnIndex("sendTime"));
        // A NULL sendTime becomes an empty string, so callers can compare or show it without a
        // null check.
        if (msg.sendTime == null) {
            msg.sendTime = "";
        }
        msg.score = cursor.getLong(cursor.getColumnIndex("score"));
        msg.content = cursor.getString(cursor.getColumnIndex("content"));
        msg.msgLen = cursor.getInt(cursor.getColumnIndex("msgLen"));
        msg.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
        msg.status = cursor.getInt(cursor.getColumnIndex("status"));
        msg.direction = cursor.getInt(cursor.getColumnIndex("direction"));
        msg.isGif = cursor.getInt(cursor.getColumnIndex("isGif"));
        msg.paramJson = cursor.getString(cursor.getColumnIndex("paramJson"));
        msg.bgType = cursor.getString(cursor.getColumnIndex("bgType"));
        msg.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
        msg.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
        msg.notifyStatus = cursor.getInt(cursor.getColumnIndex("notifyStatus"));
        // insertOrUpdate stores this flag as 1 or 0; any other stored value reads back as false.
        msg.important = cursor.getInt(cursor.getColumnIndex("important")) == 1;
        msg.unReadUserCount = cursor.getInt(cursor.getColumnIndex("unReadUserCount"));
        msg.sourceMsgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        RecMessageTodoItem msgItem = new RecMessageTodoItem();
        if (!StringUtils.isStickBlank(msg.sourceMsgId)) {
            msgItem.msgId = msg.sourceMsgId;
            msgItem.msgFrom = "pubacc";
        } else {
            msgItem.msgId = msg.msgId;
            msgItem.msgFrom = "other";
        }
        msgItem.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        msgItem.todoStatus = cursor.getString(cursor.getColumnIndex("todoStatus"));
        msg.mTodoStatusItem = msgItem;
        return msg;
    }

    private static RecMessageTodoItem cursor2MsgTodo(Cursor cursor, RecMessageItem msg) {
        RecMessageTodoItem msgItem = new RecMessageTodoItem();
        msgItem.msgId = cursor.getString(cursor.getColumnIndex("sourceMsgId"));
        if (StringUtils.isStickBlank(msgItem.msgId)) {
            String id = TodoMsgStatusUtil.getMsgIdToJumpInTodo(msg);
            if(id==null){
                id = cursor.getString(cursor.getColumnIndex("msgId"));
            }
            msgItem.msgId = id;
        } else {
            msgItem.msgFrom = "pubacc";
        }
        
        msgItem.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        msgItem.todoStatus = cursor.getString(cursor.getColumnIndex("todoStatus"));
        return msgItem;
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TodoMsgStatusCacheItem (msgId VARCHAR PRIMARY KEY NOT NULL,groupId VARCHAR ,"
                + "fromUserId VARCHAR ,nickname VARCHAR ,sendTime VARCHAR, content VARCHAR,"
                + " msgLen INTEGER NOT NULL DEFAULT 0, msgType INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 0,direction INTEGER NOT NULL DEFAULT 0,"
                + "isGif INTEGER NOT NULL DEFAULT 0,paramJson VARCHAR,bgType VARCHAR, notifyDesc VARCHAR, notifyType INTEGER,"
                + "score long," + "notifyStatus INTEGER NOT NULL DEFAULT 1," + "important INTEGER NOT NULL DEFAULT 0,"
                + "unReadUserCount INTEGER NOT NULL DEFAULT 0," + "sourceMsgId VARCHAR," + "readStatus INTEGER NOT NULL DEFAULT 1, todoStatus VARCHAR,"
                //msgattach
                + "type VARCHAR, name VARCHAR, value VARCHAR, dateTime VARCHAR, title VARCHAR, picUrl VARCHAR, webpageUrl VARCHAR, appid VARCHAR, param VARCHAR, todoNotify INTEGER DEFAULT 0"
                + ")";
    }

    /**
     * Removes the row with the message's msgId; a message that has no stored row leaves the table
     * unchanged.
     */
    public static void delete(RecMessageItem msg) {
        StoreManager.getInstance().getDb().delete("TodoMsgStatusCacheItem", "msgId=?", new String[] { msg.msgId });
    }

    public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean needOldTodo) {
        ContentValues values = new ContentValues();
        values.put("msgId", msg.msgId);
        // groupId is put only when given. With null, the new row has a NULL groupId, and the
        // loaders that filter with groupId=? never return it.
        if (groupId != null){
            values.put("groupId", groupId);
        }
        values.put("fromUserId", msg.fromUserId);
        // nickname is stored as an empty string instead of NULL.
        values.put("nickname", StringUtils.emptyIfNull(msg.nickname));
        values.put("sendTime", msg.sendTime);
        values.put("msgLen", msg.msgLen);
        values.put("msgType", msg.msgType);
        values.put("status", msg.status);
        values.put("content", msg.content);
        values.put("direction", msg.direction);
        values.put("score", msg.score);
        values.put("paramJson", msg.paramJson);
        values.put("bgType", msg.bgType);
        values.put("notifyDesc", msg.notifyDesc);
        values.put("notifyType", msg.notifyType);
        values.put("notifyStatus", msg.notifyStatus);
        // The boolean is stored as 1 or 0 to match the INTEGER column that cursor2Msg reads back.
        values.put("important", msg.important ? 1 : 0);
        values.put("unReadUserCount", msg.unReadUserCount);
        values.put("sourceMsgId", msg.sourceMsgId);
        values.put("readStatus", msg.mTodoStatusItem.readStatus);
        values.put("todoStatus", msg.mTodoStatusItem.todoStatus);
        // Only the first attachment is flattened into columns, and the param column gets that
        // attachment's own JSON. paramJson, from which the loaders rebuild the attachment list, is
        // written separately above.
        if(msg.param!=null && !msg.param.isEmpty()){
            MessageAttach tmp = msg.param.get(0);
            values.put("type", tmp.type);
            values.put("name", tmp.name);
            values.put("value", tmp.value);
            values.put("dateTime", tmp.dateTime);
            values.put("title", tmp.title);
            values.put("picUrl", tmp.picUrl);
            values.put("webpageUrl", tmp.webpageUrl);
            values.put("appid", tmp.appid);
            values.put("param", tmp.toJson());
            values.put("todoNotify", tmp.todoNotify);
        }
        // Passing null as the null-column hack is fine, since values always holds at least msgId.
        StoreManager.getInstance().getDb().replace("TodoMsgStatusCacheItem", null, values);
    }

    /**
     * Saves the to-do state for one message. If a row exists (found by sourceMsgId for 'pubacc'
     * items, by msgId otherwise), its stored fields are kept and only mTodoStatusItem is swapped
     * before the row is rewritten. Otherwise a new message is built that carries little beyond the
     * id and the to-do state, and it is written with a null groupId.
     */
    public static void insertOrUpdate(RecMessageTodoItem item) {
        RecMessageItem data = loadMsgByMsgId(item);
        if (data == null) {
            data = new RecMessageItem();
            // For 'pubacc' items the id goes into sourceMsgId, so a later loadMsgBySourceId call
            // with the same id finds this row.
            if ("pubacc".equals(item.msgFrom)) {
                data.sourceMsgId = item.msgId;
            } else {
                // The id is taken from getMsgIdToJumpInTodo on a new, empty message; item.msgId is
                // used when that returns null.
                String id = TodoMsgStatusUtil.getMsgIdToJumpInTodo(data);
                if(id==null){
                    id = item.msgId;
                }
                data.msgId = id;
            }
            data.mTodoStatusItem = item;
            insertOrUpdate(null, data, false);
        } else {
            data.mTodoStatusItem = item;
            // The stored groupId is taken from the loaded row, so the row stays in its own group.
            insertOrUpdate(data.groupId, data, false);
        }
    }

    public static RecMessageItem loadMsgByMsgId(RecMessageTodoItem item) {
        // Public-account items carry the source message id, so they are looked up by sourceMsgId;
        // all others by their own msgId.
        if ("pubacc".equals(item.msgFrom)) {
            return loadMsgBySourceId(item.msgId);
        } else {
            return loadMsgByMsgId(item.msgId);
        }
    }
    
    /**
     * Returns the first row whose msgId matches, with attachments re-parsed from paramJson. It
     * returns null for a blank id, for no match, or on any logged failure. The finally block
     * closes the cursor on every path, including the early return inside try.
     */
    public static RecMessageItem loadMsgByMsgId(String msgId) {
        if (!StringUtils.isBlank(msgId)) {
            Cursor cursor = null;
            
            try {
                cursor = StoreManager.getInstance().getDb().query("TodoMsgStatusCacheItem", null, "msgId=?",
                        new String[] { msgId }, null, null, null);
                if (cursor.moveToFirst()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    // Attachments are rebuilt only when paramJson holds text; otherwise msg.param
                    // is not set here.
                    if (!TextUtils.isEmpty(msg.paramJson))
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    return msg;
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return null;
    }
    
    /**
     * Works like loadMsgByMsgId but matches on sourceMsgId. That column is not unique and the
     * query has no ORDER BY, so when several rows share a source id, SQLite decides which one
     * comes back.
     */
    public static RecMessageItem loadMsgBySourceId(String sourceMsgId) {
        if (!StringUtils.isBlank(sourceMsgId)) {
            Cursor cursor = null;
            
            try {
                cursor = StoreManager.getInstance().getDb().query("TodoMsgStatusCacheItem", null, "sourceMsgId=?",
                        new String[] { sourceMsgId }, null, null, null);
                if (cursor.moveToFirst()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    if (!TextUtils.isEmpty(msg.paramJson))
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    return msg;
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return null;
    }
    
    /**
     * Returns only the to-do state of the row with this msgId, built by cursor2MsgTodo. msg is
     * used there only to pick the id when the row has no sourceMsgId. A blank id, no row, or an
     * error gives null.
     */
    public static RecMessageTodoItem loadMsgTodoItem(String msgId, RecMessageItem msg) {
        if (!StringUtils.isBlank(msgId)) {
            Cursor cursor = null;
            
            try {
                cursor = StoreManager.getInstance().getDb().query("TodoMsgStatusCacheItem", null, "msgId=?", new String[] { msgId },
                        null, null, null);
                if (cursor.moveToFirst()) {
                    RecMessageTodoItem msgItem = cursor2MsgTodo(cursor, msg);
                    return msgItem;
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Loads every row with no appid (NULL, empty, or the literal text 'null') in table order and
     * with no limit, then drops expired ones. Most list loaders share this expiry rule. A message
     * with exactly one attachment whose value is a lifetime in seconds and whose dateTime is in
     * yyyy-MM-dd HH:mm:ss is dropped once that lifetime is at most the elapsed whole seconds minus
     * one.
     */
    public static List<RecMessageItem> loadTodoAtMsgs() {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        
        try {
            cursor = StoreManager
                    .getInstance()
                    .getDb()
                    .rawQuery("select * from TodoMsgStatusCacheItem WHERE appid is NULL or appid='' or appid='null'", null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                
                if(!TextUtils.isEmpty(msg.paramJson)){
                    msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                }

                boolean add = true;
                if (add) {
                    try {
                        // Rows with zero or several attachments skip the expiry check and are
                        // always kept.
                        if (msg.param != null && msg.param.size() == 1) {
                            MessageAttach att = msg.param.get(0);
                            if (!StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long effectiveD = Integer.parseInt(att.value);
                                
                                // Worked example: with value 60 and a dateTime 90 seconds ago, the
                                // right side is 90 - 1 = 89, and 60 <= 89 drops the row. With a
                                // dateTime 30 seconds ago it is 29, so the row stays. The
                                // millisecond difference is integer-divided, so any fraction of a
                                // second is lost.
                                if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                    add = false;
                            }
                        }
                    } catch (Exception e) {
                        // A value that is not an integer, or a dateTime that does not parse, lands
                        // here with add still true, so the row is kept rather than dropped.
                        LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
                    }
                }
                
                if (add)
                    rtn.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure during iteration ends the loop, but the rows collected so far are still
            // returned.
            LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return rtn;
    }
    
    /**
     * Category-filtered, newest-first variant. limit is concatenated into the SQL text, so it must
     * be a plain row count; a blank one makes the query fail and the result empty. The limit is
     * applied before the expiry check, so fewer than limit rows can come back. A category other
     * than the three handled leaves cursor null, and the exception that follows is caught below,
     * giving an empty list.
     */
    public static List<RecMessageItem> loadTodoAtMsgs(TaskCategory taskCategory,String limit ) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        
        try {
            if(taskCategory == TaskCategory.TASKALL){

                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE appid is NULL or appid='' or appid='null'  order by sendTime desc limit "+limit, null);
            }else if(taskCategory == TaskCategory.TASKDAIBAN){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE (appid is NULL or appid='' or appid='null') and ((readStatus=? and (todoStatus is null or todoStatus='')) or todoStatus =?)  order by sendTime desc limit "+limit, new String[]{"0","undo"});
            }else if(taskCategory == TaskCategory.TASKYIBAN){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE (appid is NULL or appid='' or appid='null') and ((readStatus=? and (todoStatus is null or todoStatus='')) or todoStatus =?)  order by sendTime desc limit "+limit, new String[]{"1","done"});
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                
                if(!TextUtils.isEmpty(msg.paramJson)){
                    msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                }

                boolean add = true;
                if (add) {
                    try {
                        if (msg.param != null && msg.param.size() == 1) {
                            MessageAttach att = msg.param.get(0);
                            if (!StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long effectiveD = Integer.parseInt(att.value);
                                
                                if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                    add = false;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
                    }
                }
                
                if (add)
                    rtn.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return rtn;
    }
    /**
     * Works like the category form of loadTodoAtMsgs, except that TASKALL is narrowed to msgType
     * '2'. The pending and finished queries match those of that method and have no msgType filter.
     * Expiry filtering, limit handling and error handling are also the same.
     */
    public static List<RecMessageItem> loadSystemMsgs(TaskCategory taskCategory,String limit ) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        
        try {
            if(taskCategory == TaskCategory.TASKALL){

                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE (appid is NULL or appid='' or appid='null') and msgType ='2'  order by sendTime desc limit "+limit, null);
            }else if(taskCategory == TaskCategory.TASKDAIBAN){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE (appid is NULL or appid='' or appid='null') and ((readStatus=? and (todoStatus is null or todoStatus='')) or todoStatus =?)  order by sendTime desc limit "+limit, new String[]{"0","undo"});
            }else if(taskCategory == TaskCategory.TASKYIBAN){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE (appid is NULL or appid='' or appid='null') and ((readStatus=? and (todoStatus is null or todoStatus='')) or todoStatus =?)  order by sendTime desc limit "+limit, new String[]{"1","done"});
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                
                if(!TextUtils.isEmpty(msg.paramJson)){
                    msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                }

                boolean add = true;
                if (add) {
                    try {
                        if (msg.param != null && msg.param.size() == 1) {
                            MessageAttach att = msg.param.get(0);
                            if (!StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long effectiveD = Integer.parseInt(att.value);
                                
                                if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                    add = false;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
                    }
                }
                
                if (add)
                    rtn.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return rtn;
    }

    public static boolean isHasUndo(){
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        // The cursor is closed once the count is read. The list built above is never used.
        Cursor cursor = StoreManager.getInstance().getDb().rawQuery("select * from TodoMsgStatusCacheItem where todoStatus = ?", new String[]{"undo"});
        int count = cursor.getCount();
        cursor.close();
        if(count > 0){
            return true;
        }
        return false;
    }

    /**
     * Builds the entry list for the to-do overview, one row per distinct title. SQLite's group by
     * returns one arbitrary row from each group, and all NULL titles form a single group. msgType
     * 2 rows get a made-up entry. The first row whose single attachment has a blank appid is moved
     * to the head of the list. The remaining rows go through the expiry check. An unhandled
     * category leaves cursor null, and the catch then yields an empty list.
     */
    public static List<RecMessageItem> loadPubaccMsgs(TaskCategory taskCategory) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        
        try {
            if(TaskCategory.TASKDAIBAN == taskCategory){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE  todoStatus = 'undo'  group by title", null);
            }else if(TaskCategory.TASKYIBAN == taskCategory){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE todoStatus = 'done' group by title", null);
            }else if(TaskCategory.TASKALL == taskCategory){
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .rawQuery("select * from TodoMsgStatusCacheItem WHERE ((todoStatus is  null or todoStatus = '') and appid is not null and appid <> '') or (appid='') or (msgType ='2') group by title", null);
            }
            // Kept across loop iterations and set by the first row whose attachment has a blank
            // appid.
            boolean hasAtmsg=false;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);

                boolean add = true;
                try {
                    // A msgType 2 row is not parsed from paramJson. It gets a single made-up
                    // attachment with a fixed local appid and the ALL_MSG_CONTENT title, and it
                    // skips the expiry check.
                    if(msg.msgType == 2){
                        msg.param = new ArrayList<MessageAttach>();
                        MessageAttach tmp = new MessageAttach();
                        tmp.appid = "kingdee_local_in_app";
                        tmp.title = ChatMsgTodoActivity.ALL_MSG_CONTENT;
                        msg.param.add(tmp);
                    }else{
                        if (!TextUtils.isEmpty(msg.paramJson)) {
                            msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                        }

                        if (msg.param != null && msg.param.size() == 1) {
                            MessageAttach att = msg.param.get(0);

                            //【@消息】只保留最先读到的一条，放在列表最前
                            if (StringUtils.isBlank(att.appid)) {
                                if(!hasAtmsg){
                                    hasAtmsg=true;
                                    att.appid = "kingdee_local_at_app";
                                    att.title = ChatMsgTodoActivity.TODO_MSG_AT;
                                    rtn.add(0,msg);
                                }
                                add = false;
                            }

                            // Only here must value also be numeric, so a non-numeric value skips
                            // the check instead of throwing into the catch. Either way the row is
                            // kept.
                            if (add && !StringUtils.isBlank(att.value)&&StringUtils.isNumeric(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long effectiveD = Integer.parseInt(att.value);
                                //跳过已超时的消息
                                if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                    add = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
                }
                if (add)
                    rtn.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rtn;
    }

    public static List<RecMessageItem> loadMsgFromCache(String groupId,String limit,String timeOrder) {
        if(TextUtils.isEmpty(timeOrder)){
            timeOrder="desc";
        }
        if(StringUtils.isBlank(limit)){
            limit = "100";
        }
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;

        if (!StringUtils.isBlank(groupId)) {
            try {
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .query("TodoMsgStatusCacheItem", null, "groupId=? and msgType <> ? and (readStatus=? or todoStatus=?)",
                                new String[] { groupId ,String.valueOf(9),"0","undo"},
                                null, null, "readStatus asc,sendTime "+timeOrder+",direction asc", limit);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    if(!TextUtils.isEmpty(msg.paramJson)){
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    }

                    boolean add = true;
                    if(add){
                        try {
                            if (msg.param != null && msg.param.size() == 1) {
                                MessageAttach att = msg.param.get(0);
                                if ( !StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long effectiveD = Integer.parseInt(att.value);

                                    if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                        add=false;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
                        }
                    }


                    if(add)
                        rtn.add(msg);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return rtn;
    }

    public static List<RecMessageItem> loadMsgFromCache(String groupId,TaskCategory taskCategory,String limit,String timeOrder) {
        if(TextUtils.isEmpty(timeOrder)){
            timeOrder="desc";
        }
        if(StringUtils.isBlank(limit)){
            limit = "100";
        }
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;

        if (!StringUtils.isBlank(groupId)) {
            try {
                if(TaskCategory.TASKALL == taskCategory ){
                    cursor = StoreManager
                            .getInstance()
                            .getDb()
                            .query("TodoMsgStatusCacheItem", null, "groupId=? and msgType <> ? and (todoStatus = '' or todoStatus IS NULL)",
                                    new String[] { groupId,String.valueOf(9)},
                                    null, null, "readStatus asc,sendTime "+timeOrder, limit);

                }else if(TaskCategory.TASKDAIBAN == taskCategory ){
                    cursor = StoreManager
                            .getInstance()
                            .getDb()
                            .query("TodoMsgStatusCacheItem", null, "groupId=? and msgType <> ? and ((readStatus=? and (todoStatus is null or todoStatus='')) or todoStatus=?) and (todoStatus <> '' and todoStatus IS NOT NULL)",
                                    new String[] { groupId,String.valueOf(9),"0","undo"},
                                    null, null, "sendTime "+timeOrder, limit);

                }else if(TaskCategory.TASKYIBAN == taskCategory ){
                    cursor = StoreManager
                            .getInstance()
                            .getDb()
                            .query("TodoMsgStatusCacheItem", null, "groupId=? and msgType <> ? and ((readStatus=? and (todoStatus is null or todoStatus='')) or (todoStatus=?)) and (todoStatus <> '' and todoStatus IS NOT NULL)",
                                    new String[] { groupId,String.valueOf(9),"1","done"},
                                    null, null, "sendTime "+timeOrder, limit);

                }

                // Any other category leaves cursor null; the exception lands in the outer catch
                // and the list comes back empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    if(!TextUtils.isEmpty(msg.paramJson)){
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    }

                    boolean add = true;
                    if(add){
                        try {
                            if (msg.param != null && msg.param.size() == 1) {
                                MessageAttach att = msg.param.get(0);
                                // value must also be numeric here, so a non-numeric lifetime keeps
                                // the row without going through the catch.
                                if ( !StringUtils.isBlank(att.value)&&StringUtils.isNumeric(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long effectiveD = Integer.parseInt(att.value);

                                    if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                        add=false;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
                        }
                    }


                    if(add)
                        rtn.add(msg);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return rtn;
    }


    /**
     * groupId gates the query and is used in the filter, so matches come from that group only.
     * An empty set produces "in ()", which SQLite accepts and which matches nothing.
     */
    public static List<RecMessageItem> loadMsgByTodoStatus(String groupId, Set<String> todoStatuss) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        
        if (!StringUtils.isBlank(groupId)) {
            try {
                // Builds a quoted, comma-separated SQL list by hand, doubling any single quote
                // inside each value. Example: undo and it's become 'undo','it''s'. A null entry
                // becomes the text 'null' through String.valueOf.
                StringBuffer todoStatusesStr = new StringBuffer();
                boolean firstFlag = true;
                for (String titleName : todoStatuss) {
                    if (!firstFlag) {
                        todoStatusesStr.append(",");
                    }
                    todoStatusesStr.append("'");
                    todoStatusesStr.append(String.valueOf(titleName).replace("'", "''"));
                    todoStatusesStr.append("'");
                    firstFlag = false;
                }
                // No limit is given, so every matching row in the group is read. The order puts
                // readStatus 0 first, then the newest sendTime, then direction ascending.
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .query("TodoMsgStatusCacheItem", null, "groupId=? and todoStatus in (" + todoStatusesStr.toString() + ")",
                                new String[] { groupId },
                                null, null, "readStatus asc,sendTime desc,direction asc",
                                null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    if (!TextUtils.isEmpty(msg.paramJson)) {
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    }

                    boolean add = true;
                    if (add) {
                        try {
                            if (msg.param != null && msg.param.size() == 1) {
                                MessageAttach att = msg.param.get(0);
                                if (!StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long effectiveD = Integer.parseInt(att.value);

                                    if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                        add = false;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
                        }
                    }


                    if (add)
                        rtn.add(msg);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem", e.getMessage(), e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return rtn;

    }

    /**
     * Works like loadMsgByTodoStatus but matches the title column, which holds the first
     * attachment's title as written by insertOrUpdate. A blank groupId returns an empty list
     * without a query.
     */
    public static List<RecMessageItem> loadMsgByTitle(String groupId, Set<String> titles) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;

        if (!StringUtils.isBlank(groupId)) {
            try {
                // Each title is wrapped in single quotes with any inner quote doubled, and the
                // entries are joined by commas.
                StringBuffer titleNamesStr = new StringBuffer();
                boolean firstFlag = true;
                for (String titleName : titles) {
                    if(!firstFlag){
                        titleNamesStr.append(",");
                    }
                    titleNamesStr.append("'");
                    titleNamesStr.append(String.valueOf(titleName).replace("'", "''"));
                    titleNamesStr.append("'");
                    firstFlag = false;
                }
                cursor = StoreManager
                        .getInstance()
                        .getDb()
                        .query("TodoMsgStatusCacheItem", null, "groupId=? and title in ("+titleNamesStr.toString()+")",
                                new String[] { groupId },
                                null, null, "readStatus asc,sendTime desc,direction asc", null);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    if(!TextUtils.isEmpty(msg.paramJson)){
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    }

                    boolean add = true;
                    if(add){
                        try {
                            if (msg.param != null && msg.param.size() == 1) {
                                MessageAttach att = msg.param.get(0);
                                if ( !StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long effectiveD = Integer.parseInt(att.value);

                                    if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                        add=false;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
                        }
                    }


                    if(add)
                        rtn.add(msg);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        
        return rtn;
    }
    /**
     * Title-filtered category variant, newest sendTime first, returning up to limit rows; a null
     * limit adds no LIMIT clause in SQLiteDatabase.query. The title list is built the same way as
     * in the two-argument form.
     */
    public static List<RecMessageItem> loadMsgByTitle(String groupId,TaskCategory taskCategory,Set<String> titles,String limit) {
        List<RecMessageItem> rtn = new LinkedList<RecMessageItem>();
        Cursor cursor = null;

        if (!StringUtils.isBlank(groupId)) {
            try {
                StringBuffer titleNamesStr = new StringBuffer();
                boolean firstFlag = true;
                for (String titleName : titles) {
                    if(!firstFlag){
                        titleNamesStr.append(",");
                    }
                    titleNamesStr.append("'");
                    titleNamesStr.append(String.valueOf(titleName).replace("'", "''"));
                    titleNamesStr.append("'");
                    firstFlag = false;
                }
                if(taskCategory == TaskCategory.TASKALL){
                    cursor = StoreManager
                            .getInstance()
                            .getDb()
                            .query("TodoMsgStatusCacheItem", null, "groupId=? and title in ("+titleNamesStr.toString()+") and (todoStatus is  null or todoStatus = '')",
                                    new String[] { groupId },
                                    null, null, "sendTime desc",
                                    limit);
                }else if(taskCategory == TaskCategory.TASKDAIBAN){
                    cursor = StoreManager
                            .getInstance()
                            .getDb()
                            .query("TodoMsgStatusCacheItem", null, "groupId=? and title in ("+titleNamesStr.toString()+") and ((readStatus=? and (todoStatus is null or todoStatus='')) or todoStatus=?) and (todoStatus is not null and todoStatus <> '')",
                                    new String[] { groupId ,"0","undo"},
                                    null, null, "sendTime desc",
                                    limit);
                }else if(taskCategory == TaskCategory.TASKYIBAN){
                    cursor = StoreManager
                            .getInstance()
                            .getDb()
                            .query("TodoMsgStatusCacheItem", null, "groupId=? and title in ("+titleNamesStr.toString()+") and ((todoStatus=? and (todoStatus is null or todoStatus='')) or todoStatus =?) and (todoStatus is not null and todoStatus <> '')",
                                    new String[] { groupId ,"1","done"},
                                    null, null, "sendTime desc",
                                    limit);
                }

                // An unhandled category leaves cursor null, which ends in the catch with an empty
                // list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    RecMessageItem msg = cursor2Msg(cursor);
                    if(!TextUtils.isEmpty(msg.paramJson)){
                        msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                    }

                    boolean add = true;
                    if(add){
                        try {
                            if (msg.param != null && msg.param.size() == 1) {
                                MessageAttach att = msg.param.get(0);
                                if ( !StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long effectiveD = Integer.parseInt(att.value);

                                    if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                        add=false;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
                        }
                    }
                    if(add)
                        rtn.add(msg);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return rtn;
    }

    /**
     * Searches a group's rows, excluding msgType 9, for word anywhere in the raw paramJson text,
     * not in content. A word that appears only in a JSON key therefore also matches. Results come
     * newest sendTime first and pass the same expiry filter as the other loaders.
     */
    public static List<RecMessageItem> querySearchTodoMsgItemsByWords(String groupId, String word,TaskCategory taskCategory, String limit) {
        List<RecMessageItem> ret = new LinkedList<RecMessageItem>();
        Cursor cursor = null;
        String sql = "";
        // The search runs against the per-group database from MelvenixDbBuilder, not StoreManager.
        // An unknown category leaves sql empty, the query fails, and the error is logged. word
        // goes inside LIKE wildcards, so % or _ in it act as patterns.
        if(TaskCategory.TASKALL == taskCategory){
            sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = '' or todoStatus IS NULL) and paramJson like ? order by sendTime desc";
        }else if(TaskCategory.TASKDAIBAN == taskCategory){
            sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = 'undo') and paramJson like ? order by sendTime desc" ;
        }else if(TaskCategory.TASKYIBAN == taskCategory){
            sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = 'done') and paramJson like ? order by sendTime desc" ;
        }

        try {

            // A null word gives the pattern %null%, because string concatenation turns null into
            // the text null.
            String newword=	"%"+word+"%";
            cursor = MelvenixDbBuilder.getCurrentDBByGroupId(groupId, true).rawQuery(sql, new String[] { groupId,String.valueOf(9),newword });


            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecMessageItem msg = cursor2Msg(cursor);
                if(!TextUtils.isEmpty(msg.paramJson)){
                    msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
                }

                boolean add = true;
                if(add){
                    try {
                        if (msg.param != null && msg.param.size() == 1) {
                            MessageAttach att = msg.param.get(0);
                            if ( !StringUtils.isBlank(att.value) && !StringUtils.isBlank(att.dateTime)) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long effectiveD = Integer.parseInt(att.value);

                                if (effectiveD <= ((new Date().getTime() - df.parse(att.dateTime).getTime()) / 1000) - 1)
                                    add=false;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
                    }
                }

                if(add)
                    ret.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtil.v("TodoMsgStatusCacheItem",e.getMessage(),e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return ret;
    }

    /**
     * Returns the group's row with the lowest score for the category, excluding msgType 9. When
     * nothing matches it returns an empty RecMessageItem, not null, so a null test cannot detect
     * that no row was found. There is no try block, so a query failure reaches the caller.
     */
    public static RecMessageItem queryEarlyestTodoMsgItemByGroupId(String groupId,TaskCategory taskCategory) {
        RecMessageItem ret = new RecMessageItem();
        String sql = "";
        if(TaskCategory.TASKALL == taskCategory){
            sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = '' or todoStatus IS NULL) order by score asc LIMIT 1";
        }else if(TaskCategory.TASKDAIBAN == taskCategory){
            sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = 'undo') order by score asc LIMIT 1" ;
        }else if(TaskCategory.TASKYIBAN == taskCategory){
            sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = 'done') order by score asc LIMIT 1" ;
        }
        Cursor cursor = MelvenixDbBuilder.getCurrentDBByGroupId(groupId, true).rawQuery(sql, new String[]{groupId,String.valueOf(9)});
        if (cursor != null) {
            // With no matching row, ret keeps the empty message created at the top.
            if (cursor.moveToFirst()) {
                ret = cursor2Msg(cursor);
            }
            cursor.close();
        }
        return ret;
    }



    public static void resetNotificationStatus(String groupId,long lastIgnoreNotifyScore) {
        StoreManager.db().execSQL("UPDATE TodoMsgStatusCacheItem SET readStatus=1 " +
                "WHERE groupId=? and score<?  and msgType <> ?  and (todoStatus = '' or todoStatus IS NULL)",
                new Object[] { groupId,lastIgnoreNotifyScore ,String.valueOf(9)});
    }

    /**
     * Highest-score counterpart of queryEarlyestTodoMsgItemByGroupId. Unlike that method, it
     * returns null when no row matches, and on any failure it prints the stack trace and returns
     * null.
     */
    public static RecMessageItem queryNewestTodoMsgItemByGroupId(String groupId,TaskCategory taskCategory) {
        RecMessageItem ret = null;

        try {
            String sql = "";
            if(TaskCategory.TASKALL == taskCategory){
                sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = '' or todoStatus IS NULL) order by score desc LIMIT 1";
            }else if(TaskCategory.TASKDAIBAN == taskCategory){
                sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = 'undo') order by score desc LIMIT 1" ;
            }else if(TaskCategory.TASKYIBAN == taskCategory){
                sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ?  and (todoStatus = 'done') order by score desc LIMIT 1" ;
            }

            Cursor cursor = MelvenixDbBuilder.getCurrentDBByGroupId(groupId, true).rawQuery(sql, new String[]{groupId,String.valueOf(9)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ret = cursor2Msg(cursor);
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    public static void updateTodoState(String msgId, RecMessageTodoItem todoStatusItem) {
        StoreManager.db().execSQL("UPDATE TodoMsgStatusCacheItem SET todoStatus=?, readStatus=? WHERE msgId=?",
                new Object[] { todoStatusItem.todoStatus, todoStatusItem.readStatus, msgId });

    }

    /**
     * Returns the group's row with the latest sendTime, ties broken by direction ascending, across
     * all to-do states but excluding msgType 9. It returns null if the group has no such row. It
     * reads through the read-only database, and since the query has no LIMIT the cursor spans
     * every matching row, though only the first is mapped.
     */
    public static RecMessageItem queryLastestMsgItemByGroupId(String groupId) {
        RecMessageItem ret = null;

        String sql = "SELECT * FROM TodoMsgStatusCacheItem where groupId=? and msgType <> ? order by sendTime desc,direction asc";
        Cursor cursor = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql, new String[]{groupId,String.valueOf(9)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor2Msg(cursor);
            }
            cursor.close();
        }

        return ret;
    }


}
