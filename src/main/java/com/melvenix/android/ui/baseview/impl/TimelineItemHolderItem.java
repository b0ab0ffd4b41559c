package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The views of a timeline row: avatar, author, badge, time, source, the body and the footer.
 */
public class TimelineItemHolderItem {

    public final ImageView portrait;
    public final TextView tvAuthor;
    public final View iconV;
    public final TextView tvTime;
    public final TextView tvFrom;
    public final LinearLayout layoutAll;
    public final View iconDownList;
    public final View diverFooter;
    public final LinearLayout llFooter;

    public TimelineItemHolderItem(View v) {
        portrait = (ImageView) v.findViewById(R.id.timeline_item_portrait);
        tvAuthor = (TextView) v.findViewById(R.id.timeline_item_author);
        iconV = v.findViewById(R.id.timeline_item_icon_v);
        tvTime = (TextView) v.findViewById(R.id.timeline_item_time);
        tvFrom = (TextView) v.findViewById(R.id.timeline_item_from);
        layoutAll = (LinearLayout) v.findViewById(R.id.timeline_item_body);
        iconDownList = v.findViewById(R.id.timeline_item_more);
        diverFooter = v.findViewById(R.id.timeline_item_divider_footer);
        llFooter = (LinearLayout) v.findViewById(R.id.timeline_item_footer);
    }
}
