package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.client.R;

/**
 * The footer of a timeline row: how often the status was forwarded, commented and liked. A status
 * of a group cannot be forwarded.
 */
public class TimelineItemFooterView extends BaseDataView<Status, TimelineItemFooterView.Holder> {

    public static class Holder {
        final TextView tvForward;
        final TextView tvComment;
        final TextView tvLike;

        Holder(View v) {
            tvForward = (TextView) v.findViewById(R.id.timeline_footer_forward);
            tvComment = (TextView) v.findViewById(R.id.timeline_footer_comment);
            tvLike = (TextView) v.findViewById(R.id.timeline_footer_like);
        }
    }

    private boolean ifInTimelineList = true;
    private boolean ifFromGroup;

    public TimelineItemFooterView(Context ctx, View convertView, int currentLayoutId,
                                  AbstractDataHelper<Status> dataHelper) {
        super(ctx, convertView, currentLayoutId);
    }

    public void setIfInTimelineList(boolean ifInTimelineList) {
        this.ifInTimelineList = ifInTimelineList;
    }

    public void setIfFromGroup(boolean ifFromGroup) {
        this.ifFromGroup = ifFromGroup;
    }

    @Override
    public void initViewHolder(View convertView) {
        if (((ViewGroup) convertView).getChildCount() == 0) {
            LayoutInflater.from(ctx).inflate(R.layout.fag_timeline_item_footer,
                    (ViewGroup) convertView, true);
        }
        viewHolder.itemViews = new Holder(convertView);
    }

    private static String count(String n) {
        return n == null || n.isEmpty() || "null".equals(n) ? "0" : n;
    }

    @Override
    public View getDataView(Status status) {
        Holder h = viewHolder.itemViews;
        h.tvForward.setVisibility(ifFromGroup ? View.GONE : View.VISIBLE);
        h.tvForward.setText(ctx.getString(R.string.timeline_footer_forward, count(status.postCount)));
        h.tvComment.setText(ctx.getString(R.string.timeline_footer_comment, count(status.replyCount)));
        h.tvLike.setText(ctx.getString(R.string.timeline_footer_like, count(status.likeCount)));
        return convertView;
    }
}
