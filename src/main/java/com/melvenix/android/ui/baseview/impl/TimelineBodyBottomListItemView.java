/*
 * Binds one status into a compact row: avatar, author name, a relative creation time, and a nested
 * TimelineItemDetailsView that renders the body. Each getDataView call builds a fresh details view
 * and hands it the group flag, the comment flag and the office service held by this row. The
 * details view is added to llDetails only when that layout has no child yet, so a recycled row
 * reuses the child it already holds.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.View;

import cn.wps.moffice.service.OfficeService;

import com.melvenix.android.domain.Status;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimelineBodyBottomListItemView extends
	BaseDataView<Status, TimelineBodyBottomListItemHolderItem> {

    /**
     * Passed to each details view this row creates.
     */
    private boolean isGroup;
    
    /**
     * Read only inside getDataView, so changing it affects the details view built on the next
     * bind, not the current one.
     */
    private boolean ifInTimelineBodyBottomListComment = false;

    /**
     * Replaced on every getDataView call; null until the first bind.
     */
    TimelineItemDetailsView mTimelineItemDetailsView;
    
    public OfficeService mService;
    /**
     * Forwards the service to the current details view if one exists, and getDataView forwards it
     * to later ones, so it may be called before or after binding.
     */
    public void setOfficeService(OfficeService service)
    {
    	mService = service;
    	if(mTimelineItemDetailsView!=null)
    		mTimelineItemDetailsView.setOfficeService(mService);
    }
    
    public TimelineBodyBottomListItemView(Context ctx, View convertView,
	    int currentLayoutId, boolean isGroup) {
	super(ctx, convertView, currentLayoutId);
	this.isGroup = isGroup;
    }
    
    public void setIfInTimelineBodyBottomListComment(boolean ifInTimelineBodyBottomListComment) {
        this.ifInTimelineBodyBottomListComment = ifInTimelineBodyBottomListComment;
      }

    @Override
    public void initViewHolder(View convertView) {
	viewHolder.itemViews = new TimelineBodyBottomListItemHolderItem(
		convertView);
    }

    @Override
    public View getDataView(final Status t1) {
	ImageLoaderUtils.displayImage(ctx, t1.user.profileImageUrl,
		viewHolder.itemViews.ivAvatar, R.drawable.common_img_userpic_normal);
	viewHolder.itemViews.tvAuthor.setText(t1.getUser().getScreenName());
	viewHolder.itemViews.tvTime
	.setText(getCreateTimeText(viewHolder.itemViews.tvAuthor.getContext(), t1));
	viewHolder.itemViews.ivAvatar.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    ActivityIntentTools.gotoUserInfoActivity(ctx, t1.user);
		}
	    });
	
	viewHolder.itemViews.tvAuthor.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    ActivityIntentTools.gotoUserInfoActivity(ctx, t1.user);
		}
	    });

	// On a recycled row this is the previously added details content; on a fresh row it is null.
	View parentView = viewHolder.itemViews.llDetails.getChildAt(0);
	viewHolder.itemViews.llDetails.setVisibility(View.VISIBLE);
	mTimelineItemDetailsView = new TimelineItemDetailsView(ctx,
		parentView, R.layout.fag_timeline_item_details, false,
		isGroup, null);
	mTimelineItemDetailsView.setIfInTimelineList(false);
	mTimelineItemDetailsView.setIfInTimelineBodyBottomList(true);
	mTimelineItemDetailsView.setIfInTimelineBodyBottomListComment(ifInTimelineBodyBottomListComment);
	if(mService!=null)
		mTimelineItemDetailsView.setOfficeService(mService);
	
	View contentView = mTimelineItemDetailsView.getDataView(t1);
	// Adding only when the slot was empty keeps rebinding from stacking a second details view into
	// llDetails.
	if (parentView == null) {
	    viewHolder.itemViews.llDetails.addView(contentView);
	}
	return convertView;
    }

    private String getCreateTimeText(Context context, Status t) {
		// Under one hour the result is in minutes, for example 150000 ms gives 2 followed by the
		// minutes-ago string; a creation time in the future gives a negative difference and shows
		// the just-now string.
		long currenttime = System.currentTimeMillis();
		long createtime = t.getCreatedAt().getTime();
		long varytime = currenttime - createtime;
		String createtimestr = "";
		String createdata = new SimpleDateFormat("yyyyMMdd").format(t.getCreatedAt());
		String currentdata = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int createIntdata = Integer.parseInt(createdata);
		int currentIntdata = Integer.parseInt(currentdata);
		//一小时以内
		if (varytime < 1000 * 60 * 60) {
			long minite = varytime / 1000 / 60;
			createtimestr = minite <= 0 ? getStringById(context, R.string.just_moment) : 
							minite + getStringById(context, R.string.minites_before);
		} 
		//一小时以外到一天以内
		else if (varytime >= 1000 * 60 * 60 && varytime < 1000 * 60 * 60 * 24)
		{
			// Any difference not listed below, including 0 for the same calendar day, gets the
			// today prefix.
			int varydata = currentIntdata - createIntdata;
			// yyyyMMdd differences meaning "the previous day", including month and year boundaries
			switch (varydata) {
				case 1:
				case 8870:
				case 70:
				case 71:
				case 72:
				case 73:
					createtimestr = getStringById(context, R.string.yesterday) +
									new SimpleDateFormat("HH:mm").format(t.getCreatedAt());
					break;
		
				default:
					createtimestr = getStringById(context, com.lanretia.sdk.R.string.today)+ new SimpleDateFormat("HH:mm").format(t.getCreatedAt());
					break;
			}
		} 
		else{
			// Beyond one day, a yyyyMMdd difference from 1 to 1130 omits the year; anything else
			// shows the full date.
			if(currentIntdata - createIntdata >= 1 && currentIntdata - createIntdata <= 1130)
				createtimestr = new SimpleDateFormat("MM-dd HH:mm").format(t.getCreatedAt());
			else
				createtimestr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t.getCreatedAt());
		}
		return createtimestr;
    }
    
    public String getStringById(Context context, int id) {
		return context.getResources().getString(id).toString();
    }

}
