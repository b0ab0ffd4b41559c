package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.ui.baseview.impl.ChatingItemMsgTodo;
import com.melvenix.android.ui.baseview.impl.ChatingItemMsgTodoHolder;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话消息列表的适配器：一行一条消息，由ChatingItemMsgTodo画（日期、发送人、时间、内容；待办消息另有图标、未读点、待办状态），
 * 可按时间正序或倒序，搜索时高亮关键字；待办列表中长按一条可删除或忽略。
 */
public class XTMessageAdapter extends BaseAdapter {

    /** 重发失败消息的发送者 */
    public interface MessageSender {
        void resend(RecMessageItem msg);
    }

    /** A tap on a message's content. */
    public interface OnContentClickListener {
        void onContentClick(RecMessageItem item);
    }

    /** The views of a shown message row, kept by the screens that load its pictures. */
    public static class XTViewHolder {
        /** The message's picture; its tag is the picture's url. */
        public ImageView contentImage;
    }

    private final Activity activity;
    private final String publicId;
    private final String groupId;
    private final String userId;
    private final List<RecMessageItem> messageList = new ArrayList<RecMessageItem>();
    private final Map<String, String> shownImages = new HashMap<String, String>();
    private String publicUserAvatar;
    private boolean timeAsc = true;
    private MessageSender messageSender;
    private String keyWord;
    private boolean showTime;

    private OnContentClickListener onContentClickListener;

    public XTMessageAdapter(Activity activity, String publicId, String groupId, String userId,
                            OnContentClickListener onContentClickListener) {
        this(activity, publicId, groupId, userId);
        this.onContentClickListener = onContentClickListener;
    }

    public XTMessageAdapter(Activity activity, String publicId, String groupId, String userId) {
        this.activity = activity;
        this.publicId = publicId;
        this.groupId = groupId;
        this.userId = userId;
    }

    public void setPublicUserAvatar(String publicUserAvatar) {
        this.publicUserAvatar = publicUserAvatar;
    }

    public void setTimeAsc(boolean timeAsc) {
        this.timeAsc = timeAsc;
    }

    /** Whether each row shows its send time (a history list shows them all). */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Adds the messages of the list from index start on that aren't shown yet, after those shown;
     * resort puts the whole list in time order again.
     */
    public void appendAll(List<RecMessageItem> datas, boolean resort, int start) {
        for (int i = start; i < datas.size(); i++) {
            RecMessageItem m = datas.get(i);
            if (m != null && findItem(m.msgId) == null) {
                messageList.add(m);
            }
        }
        if (resort) {
            sort();
        }
    }

    public void setMessageSender(MessageSender messageSender) {
        this.messageSender = messageSender;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    public List<RecMessageItem> getMessageList() {
        return messageList;
    }

    /** 换成给定的消息（按时间排好） */
    public void changeDataList(List<RecMessageItem> datas) {
        messageList.clear();
        if (datas != null) {
            for (RecMessageItem m : datas) {
                if (m != null && findItem(m.msgId) == null) {
                    messageList.add(m);
                }
            }
        }
        sort();
        notifyDataSetChanged();
    }

    /** 接在后面（更早的一页），返回新加的条数 */
    public int insertToBack(List<RecMessageItem> datas) {
        int n = 0;
        for (RecMessageItem m : datas) {
            if (m != null && findItem(m.msgId) == null) {
                messageList.add(m);
                n++;
            }
        }
        notifyDataSetChanged();
        return n;
    }

    /** 加入列表并重新排序 */
    public void insertTolist(List<RecMessageItem> datas) {
        insertToBack(datas);
        sort();
        notifyDataSetChanged();
    }

    public void clearAllData() {
        messageList.clear();
        notifyDataSetChanged();
    }

    public RecMessageItem findItem(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (RecMessageItem m : messageList) {
            if (msgId.equals(m.msgId)) {
                return m;
            }
        }
        return null;
    }

    public void deleteItem(RecMessageItem msg) {
        if (msg != null) {
            deleteItem(msg.msgId);
        }
    }

    public void deleteItem(String msgId) {
        RecMessageItem m = findItem(msgId);
        if (m != null) {
            messageList.remove(m);
            notifyDataSetChanged();
        }
    }

    /** 消息删掉后，不再留着它显示过的图片 */
    public void deleteImage(RecMessageItem msg) {
        if (msg != null) {
            shownImages.remove(msg.msgId);
        }
    }

    /** 时间上最新的一条 */
    public RecMessageItem getLastMessage() {
        if (messageList.isEmpty()) {
            return null;
        }
        return timeAsc ? messageList.get(messageList.size() - 1) : messageList.get(0);
    }

    private void sort() {
        Collections.sort(messageList, new Comparator<RecMessageItem>() {
            @Override
            public int compare(RecMessageItem a, RecMessageItem b) {
                int c = String.valueOf(a.sendTime).compareTo(String.valueOf(b.sendTime));
                return timeAsc ? c : -c;
            }
        });
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public RecMessageItem getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.xt_todo_msg_item, parent, false);
        }
        final RecMessageItem msg = messageList.get(position);
        if (onContentClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClickListener.onContentClick(msg);
                }
            });
        }
        ChatingItemMsgTodo row = ChatingItemMsgTodo.getInstance(convertView);
        if (activity instanceof ChatMsgTodoActivity) {
            // 待办列表：长按一条可删除或忽略
            row.setOnTodoLongClickListener(new ChatingItemMsgTodo.onTodoLongClickListener() {
                @Override
                public boolean onLongClick(final RecMessageItem item) {
                    new AlertDialog.Builder(activity).setItems(new String[]{
                            activity.getString(R.string.todo_menu_delete), activity.getString(R.string.todo_menu_ignore)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        ((ChatMsgTodoActivity) activity).deleteMsg(item);
                                    } else {
                                        ((ChatMsgTodoActivity) activity).ignoreTask(item);
                                    }
                                }
                            }).show();
                    return true;
                }
            });
        }
        row.setMyTime(msg, showTime || position == 0 ? null : messageList.get(position - 1));
        if (msg.param == null || msg.param.isEmpty()) {
            // 没有附件的消息：发送人与内容，没有待办的未读点、状态和更多
            ChatingItemMsgTodoHolder holder = row.getChatingItemMsgTodoHolder();
            holder.itemDetail.setVisibility(View.VISIBLE);
            holder.mUnreadPoint.setVisibility(View.GONE);
            holder.todo_status_text.setText("");
            holder.todo_more.setVisibility(View.GONE);
            holder.tvTitle.setText(msg.nickname);
            holder.tvContent.setText(highlight(msg.content));
            holder.tvTime.setText(msg.sendTime);
        } else {
            MessageAttach attach = msg.param.get(0);
            if (!TextUtils.isEmpty(attach.picUrl)) {
                shownImages.put(msg.msgId, attach.picUrl);
            }
            row.getChatingItemMsgTodoHolder().todo_more.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(keyWord)) {
                row.bindView(msg);
            } else {
                row.bindView(msg, keyWord);
            }
        }
        return convertView;
    }

    private CharSequence highlight(String text) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyWord)) {
            return text;
        }
        return VerifyTools.getHighLightText(text, keyWord, activity.getResources().getColor(R.color.high_text_color));
    }
}
