package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wps.moffice.service.OfficeService;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import ru.truba.touchgallery.bean.Picture;

/**
 * The body of a status: its text, its pictures, its attachments, and the status it answers (a
 * comment's or a forward's original).
 */
public class TimelineItemDetailsView extends BaseDataView<Status, TimelineItemDetailsView.Holder> {

    /** A long press on the text of the status. */
    public interface OnViewLongClickListener {
        void onLongClick(View v, Status status);
    }

    public static class Holder {
        final TextView tvContent;
        final LinearLayout llPictures;
        final TextView tvOrig;
        final View attachs;

        Holder(View v) {
            tvContent = (TextView) v.findViewById(R.id.timeline_details_content);
            llPictures = (LinearLayout) v.findViewById(R.id.timeline_details_pictures);
            tvOrig = (TextView) v.findViewById(R.id.timeline_details_orig);
            attachs = v.findViewById(R.id.timeline_details_attachs);
        }
    }

    private final boolean isGroup;
    private final AbstractDataHelper<Status> mDataHelper;
    private boolean ifInTimelineList = true;
    private boolean ifInTimelineBodyBottomList;
    private boolean ifInTimelineBodyBottomListComment;
    private OfficeService mService;
    private OnViewLongClickListener mOnViewLongClickListener;

    public TimelineItemDetailsView(Context ctx, View convertView, int currentLayoutId, boolean isDetail,
                                   boolean isGroup, AbstractDataHelper<Status> dataHelper) {
        super(ctx, convertView, currentLayoutId);
        this.isGroup = isGroup;
        this.mDataHelper = dataHelper;
    }

    public void setIfInTimelineList(boolean ifInTimelineList) {
        this.ifInTimelineList = ifInTimelineList;
    }

    public void setIfInTimelineBodyBottomList(boolean ifInTimelineBodyBottomList) {
        this.ifInTimelineBodyBottomList = ifInTimelineBodyBottomList;
    }

    public void setIfInTimelineBodyBottomListComment(boolean comment) {
        this.ifInTimelineBodyBottomListComment = comment;
    }

    public void setOfficeService(OfficeService service) {
        mService = service;
    }

    public void setOnLongClickListener(OnViewLongClickListener listener) {
        mOnViewLongClickListener = listener;
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new Holder(convertView);
    }

    @Override
    public View getDataView(final Status status) {
        Holder h = viewHolder.itemViews;
        h.tvContent.setText(status.getText());
        h.tvContent.setOnLongClickListener(mOnViewLongClickListener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnViewLongClickListener.onLongClick(v, status);
                return true;
            }
        });

        // A comment row shows the commented status under it; the bottom list of a status shows
        // none (the status is above it).
        Status orig = status.retweeted_status;
        if (orig != null && (!ifInTimelineBodyBottomList || ifInTimelineBodyBottomListComment)) {
            h.tvOrig.setVisibility(View.VISIBLE);
            h.tvOrig.setText("@" + (orig.getUser() == null ? "" : orig.getUser().getScreenName()) + ":" + orig.getText());
        } else {
            h.tvOrig.setVisibility(View.GONE);
        }

        h.llPictures.removeAllViews();
        int size = ctx.getResources().getDimensionPixelSize(R.dimen.timeline_picture_size);
        for (Picture p : status.pictures) {
            ImageView iv = new ImageView(ctx);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            iv.setTag(p.thumbnail_pic);
            ImageLoaderUtils.displayImage(ctx, p.thumbnail_pic, iv, R.drawable.timeline_picture_default);
            h.llPictures.addView(iv);
        }
        h.llPictures.setVisibility(status.pictures.isEmpty() ? View.GONE : View.VISIBLE);

        if (status.attachment != null && status.attachmentCount > 0 && ctx instanceof Activity) {
            h.attachs.setVisibility(View.VISIBLE);
            new TimelineItemAttachView(ctx, h.attachs, R.layout.fag_timeline_item_attachs,
                    new TimelineItemAttachView.AttachmentListener() {
                        @Override
                        public void onAttachmentItemClick(int position) {
                            ActivityIntentTools.gotoActivityFromWeiboAttachment((Activity) ctx, status,
                                    position, mService);
                        }
                    }).getDataView(status.attachment);
        } else {
            h.attachs.setVisibility(View.GONE);
        }
        return convertView;
    }
}
