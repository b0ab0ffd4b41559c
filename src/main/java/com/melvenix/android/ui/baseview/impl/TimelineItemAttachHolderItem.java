package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The three attachment slots of a status (icon and name each) and the "more" line.
 */
public class TimelineItemAttachHolderItem {

    public final LinearLayout attachLayout1, attachLayout2, attachLayout3;
    public final TextView attachTv1, attachTv2, attachTv3;
    public final ImageView attachIcon1, attachIcon2, attachIcon3;
    public final TextView attachTvMore;

    public TimelineItemAttachHolderItem(View v) {
        attachLayout1 = (LinearLayout) v.findViewById(R.id.timeline_attach_1);
        attachLayout2 = (LinearLayout) v.findViewById(R.id.timeline_attach_2);
        attachLayout3 = (LinearLayout) v.findViewById(R.id.timeline_attach_3);
        attachTv1 = (TextView) v.findViewById(R.id.timeline_attach_name_1);
        attachTv2 = (TextView) v.findViewById(R.id.timeline_attach_name_2);
        attachTv3 = (TextView) v.findViewById(R.id.timeline_attach_name_3);
        attachIcon1 = (ImageView) v.findViewById(R.id.timeline_attach_icon_1);
        attachIcon2 = (ImageView) v.findViewById(R.id.timeline_attach_icon_2);
        attachIcon3 = (ImageView) v.findViewById(R.id.timeline_attach_icon_3);
        attachTvMore = (TextView) v.findViewById(R.id.timeline_attach_more);
    }
}
