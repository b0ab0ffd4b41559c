package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

/**
 * The row of a session in the session lists.
 */
public class AllCommonMemberHolder {

    public Context context;
    public ImageView avatar;
    public TextView tvName;
    public View mGroupClass;
    public TextView tvTime;
    public TextView tvContent;
    private TextView tvUnread;
    private View topIcon;
    private ImageView contentLeftIcon;
    private TextView contentLeftTips;
    /** The second line of the row (the content line). */
    public TextView tvDepartment;
    private final View itemView;

    private AllCommonMemberHolder(View view) {
        itemView = view;
        context = view.getContext();
        avatar = view.findViewById(R.id.common_item_avatar);
        tvName = view.findViewById(R.id.common_item_name);
        mGroupClass = view.findViewById(R.id.common_item_group_class);
        tvTime = view.findViewById(R.id.common_item_time);
        tvContent = view.findViewById(R.id.common_item_content);
        tvDepartment = tvContent;
        tvUnread = view.findViewById(R.id.common_item_unread);
        topIcon = view.findViewById(R.id.common_item_top);
        contentLeftIcon = view.findViewById(R.id.common_item_left_icon);
        contentLeftTips = view.findViewById(R.id.common_item_left_tips);
    }

    /** The holder of a session row, made once and kept as the row's tag. */
    public static AllCommonMemberHolder returnHolder(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag instanceof AllCommonMemberHolder) {
            return (AllCommonMemberHolder) tag;
        }
        AllCommonMemberHolder holder = new AllCommonMemberHolder(view);
        view.setTag(holder);
        return holder;
    }

    /** The session's unread messages on the avatar; hidden when there are none. */
    public void showUnreadCount(Group group) {
        if (group.unreadCount > 0) {
            tvUnread.setText(group.unreadCount > 99 ? "99+" : String.valueOf(group.unreadCount));
            tvUnread.setVisibility(View.VISIBLE);
        } else {
            tvUnread.setVisibility(View.GONE);
        }
    }

    /** The unread count on the avatar; hidden when 0. */
    public void showUnreadCount(int count) {
        Group g = new Group();
        g.unreadCount = count;
        showUnreadCount(g);
    }

    public void showItemView() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void hideItemView() {
        itemView.setVisibility(View.GONE);
    }

    /** The public accounts' picture. */
    public void showPublicAvatar() {
        avatar.setImageResource(R.drawable.app_default_icon);
    }

    /** The time of the session's last message ("" when none). */
    public static String getGroupMsgTime(Group group) {
        return group.lastMsgSendTime == null ? "" : group.lastMsgSendTime;
    }

    /** The session's own picture, a person's picture until it loads. */
    public void loadAvatar(Group group) {
        loadAvatar(group, R.drawable.common_img_people);
    }

    public void loadAvatar(Group group, int defaultRes) {
        ImageLoaderUtils.displayImage(context, group.headerUrl, avatar, defaultRes);
    }

    /** The preview of the last message and its time. */
    public void setMsgContent(Group group) {
        tvContent.setText(getLastMsgContent(context, group, group.isPublicAccount()));
        tvTime.setText(group.lastMsgSendTime == null ? "" : group.lastMsgSendTime);
    }

    public void showTopIcon() {
        topIcon.setVisibility(View.VISIBLE);
    }

    public void hideTopIcon() {
        topIcon.setVisibility(View.GONE);
    }

    public void showContentLeftIcon(int res) {
        contentLeftIcon.setImageResource(res);
        contentLeftIcon.setVisibility(View.VISIBLE);
    }

    public void showContentLeftTips(String tips) {
        contentLeftTips.setText(tips);
        contentLeftTips.setVisibility(View.VISIBLE);
    }

    public void hideContentLeftIcon() {
        contentLeftIcon.setVisibility(View.GONE);
        contentLeftTips.setVisibility(View.GONE);
    }

    /**
     * The preview of the session's last message: its text, in a group chat (not a public account)
     * after the sender's name; without the message, the preview stored before.
     */
    public static String getLastMsgContent(Context context, Group group, boolean isPublicAccount) {
        if (group.lastMsg == null) {
            return group.lastMsgContent;
        }
        String content = group.lastMsg.content == null ? "" : group.lastMsg.content;
        if (!isPublicAccount && group.groupType == 2 && !TextUtils.isEmpty(group.lastMsgUserName)) {
            return group.lastMsgUserName + ": " + content;
        }
        return content;
    }
}
