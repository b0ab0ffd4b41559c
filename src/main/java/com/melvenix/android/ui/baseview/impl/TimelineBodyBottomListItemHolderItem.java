package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The views of a comment row: avatar, author, time and the body.
 */
public class TimelineBodyBottomListItemHolderItem {

    public final ImageView ivAvatar;
    public final TextView tvAuthor;
    public final TextView tvTime;
    public final LinearLayout llDetails;

    public TimelineBodyBottomListItemHolderItem(View v) {
        ivAvatar = (ImageView) v.findViewById(R.id.timeline_item_portrait);
        tvAuthor = (TextView) v.findViewById(R.id.timeline_item_author);
        tvTime = (TextView) v.findViewById(R.id.timeline_item_time);
        llDetails = (LinearLayout) v.findViewById(R.id.timeline_item_body);
    }
}
