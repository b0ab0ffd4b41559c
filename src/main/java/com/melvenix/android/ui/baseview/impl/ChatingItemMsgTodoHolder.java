package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The views of a todo message row: the date header, and the detail block with the app icon,
 * title, time, content, unread dot, todo status and the more button.
 */
public class ChatingItemMsgTodoHolder {

    public final TextView tvMsgDate;
    public final View itemDetail;
    public final ImageView avatar;
    public final TextView tvTitle;
    public final TextView tvTime;
    public final TextView tvContent;
    public final View mUnreadPoint;
    public final TextView todo_status_text;
    public final View todo_more;

    public ChatingItemMsgTodoHolder(View convertView) {
        tvMsgDate = (TextView) convertView.findViewById(R.id.todo_item_date);
        itemDetail = convertView.findViewById(R.id.todo_item_detail);
        avatar = (ImageView) convertView.findViewById(R.id.todo_item_avatar);
        tvTitle = (TextView) convertView.findViewById(R.id.todo_item_title);
        tvTime = (TextView) convertView.findViewById(R.id.todo_item_time);
        tvContent = (TextView) convertView.findViewById(R.id.todo_item_content);
        mUnreadPoint = convertView.findViewById(R.id.todo_item_unread);
        todo_status_text = (TextView) convertView.findViewById(R.id.todo_item_status);
        todo_more = convertView.findViewById(R.id.todo_item_more);
    }
}
