package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 
 * @ClassName: ChatingItemMsgTodo
 * @Description: 待办（通知）消息
 * 
 */
public class ChatingItemMsgTodo extends
        BaseViewTemplate<RecMessageItem, ChatingItemMsgTodoHolder> {

    /**
     * A single shared instance serves every row: each getInstance call rebinds it to the given
     * row's holder, and the listeners set on it apply to all rows.
     */
    private static ChatingItemMsgTodo instance = null;
    private onTodoLongClickListener mListener = null;
    private onTodoClickListener mClickListener = null;

    /**
     * Call this before each bindView, because bindView always writes into the holder from the
     * latest call.
     */
    public static ChatingItemMsgTodo getInstance(View convertView) {
        if (instance == null) {
            instance = new ChatingItemMsgTodo();
        }
        instance.initViewHolder(convertView);
        return instance;
    }

    @Override
    public ChatingItemMsgTodoHolder returnNewViewHolder(View convertView) {
        return new ChatingItemMsgTodoHolder(convertView);
    }

    /**
     * Shows the date header only on the first item, or when the previous item was sent on another
     * day. Otherwise the date text is left as the recycled view had it. The detail block is hidden
     * in both cases, and bindView shows it again.
     */
    public void setMyTime(RecMessageItem curItem,RecMessageItem preItem) {
        if (preItem==null){
            String dateStr = DateUtils.getFormatMyChDayStr(curItem.sendTime);
            mHolder.tvMsgDate.setText(dateStr);
        }else{
            if (!DateUtils.isSameDay(preItem.sendTime,curItem.sendTime)){
                String dateStr = DateUtils.getFormatMyChDayStr(curItem.sendTime);
                mHolder.tvMsgDate.setText(dateStr);
            }
        }
        mHolder.itemDetail.setVisibility(View.GONE);
    }

    public ChatingItemMsgTodoHolder getChatingItemMsgTodoHolder() {
        return mHolder;
    }

    /**
     * Resolves a string resource with the given context, so that it can be compared with formatted
     * date text.
     */
    public String getStringById(Context context, int id) {
        return context.getResources().getString(id).toString();
    }

    @Override
    public void bindView(final RecMessageItem data) {
        // With no attachment the row keeps whatever the recycled view showed, and no click
        // handlers are replaced.
        if (data.param==null||data.param.isEmpty()){
            return;
        }
        mHolder.itemDetail
                .setVisibility(View.VISIBLE);
        final MessageAttach attach = data.param.get(0);
        ImageLoaderUtils.displayImage(mHolder.avatar.getContext(),
                attach.picUrl, mHolder.avatar,
                R.drawable.small_image_icon_r, false, 90);
        mHolder.tvTitle.setText(attach.title);
        // The day label comes from the message send time, but the same-day clock time comes from
        // attach.dateTime. These two times may differ.
        String time = DateUtils.getFormatMyChDayStr(data.sendTime);
        // An empty formatted date shows the "unknown" resource text wrapped in angle brackets.
        if (TextUtils.isEmpty(time)) {
            time = "<"
                    + mHolder.itemDetail
                            .getContext().getResources()
                            .getString(com.lanretia.sdk.R.string.unknown).toString() + ">";
        } else if (time.equals(getStringById(
                mHolder.itemDetail.getContext(),
                com.lanretia.sdk.R.string.today))) {
            // A label equal to the "today" resource is replaced by the hour and minute only. This
            // relies on getFormatMyChDayStr returning that exact resource text for the current
            // day.
            time = DateUtils.getFormatHmStr(attach.dateTime);
        }
        mHolder.tvTime.setText(time);
        // Highlights each bracketed prefix that ends in a newline. The lazy match stops at the
        // first closing bracket, so every "[..]\n" group is marked separately.
        String regEx = "\\[(.*?)\\]\\n";
        SpannableString ss = VerifyTools.getHighLightText(attach.name, regEx,
                mHolder.tvContent.getContext()
                        .getResources().getColor(R.color.high_text_color), true);
        mHolder.tvContent.setText(ss);
        
        mHolder.mUnreadPoint.setVisibility(View.GONE);
        // The dot is reset to hidden first, so that a recycled row that had an unread dot loses it
        // when this item has been read. Only readStatus 0 counts as unread. The code reads
        // mTodoStatusItem without a null check.
        if(data.mTodoStatusItem.readStatus == 0)
        	mHolder.mUnreadPoint.setVisibility(View.VISIBLE);

        // Known statuses map to localized labels, and any other value is shown as raw text. Only
        // done and undo set a text colour, so cancel, delete and unknown statuses keep the colour
        // left by earlier binds.
        if (!TextUtils.isEmpty(data.mTodoStatusItem.todoStatus)) {
        	String DONE = "done";
	       String UNDO = "undo";
	       String CANCEL = "cancel";
	       String DELETE = "delete";
        	if(DONE.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.has_handle);
        		mHolder.todo_status_text.setTextColor(Color.parseColor("#888888"));
        	}else if(UNDO.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.waite_handle);
        		mHolder.todo_status_text.setTextColor(Color.parseColor("#F35959"));
        	}else if(CANCEL.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.cancel_msg);
        	}else if(DELETE.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.delete_msg);
        	}else{
        		mHolder.todo_status_text.setText(data.mTodoStatusItem.todoStatus);
        	}
        }else{
        	mHolder.todo_status_text.setText("");
        }

        mHolder.itemDetail
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Opens the target first, then marks the message read and done, on every
                        // tap. It passes true and a null callback.
                        SchemeUtil.gotoLightAppOrScheme(
                        		mHolder.itemDetail.getContext(), attach.value,
								attach.appid, attach.name, attach.title, data);
                        TodoMsgStatusUtil.setMsgReadAndDone(data, true, null);
                    }
                });

        mHolder.itemDetail
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns false when no listener is set, so the long press is not
                        // consumed.
                        boolean retval = false;
                        if (mListener != null) {
                            retval = true;
                            mListener.onLongClick(data);
                        }
                        return retval;
                    }
                });

        mHolder.todo_more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The more button does nothing until setOnTodoClickListener is called. The
				// listener's return value is ignored.
				if(mClickListener != null)
				{
					mClickListener.onClick(data);
				}
			}
        });
    }

    /**
     * This is the search-result variant: it highlights keyWord in the title and content. Unlike
     * bindView(RecMessageItem), it takes the day label from attach.dateTime rather than sendTime.
     */
    public void bindView(final RecMessageItem data,final String keyWord) {
        if (data.param==null||data.param.isEmpty()){
            return;
        }

        mHolder.itemDetail
                .setVisibility(View.VISIBLE);

        final MessageAttach attach = data.param.get(0);
        ImageLoaderUtils.displayImage(mHolder.avatar.getContext(),
                attach.picUrl, mHolder.avatar,
                R.drawable.small_image_icon_r, false, 90);
        mHolder.tvTitle.setText(VerifyTools.getHighLightText(
                attach.title, keyWord, mHolder.tvTitle.getContext()
                        .getResources().getColor(R.color.high_text_color)));
        // Both the day label and the same-day time here come from the attachment time.
        String time = DateUtils.getFormatMyChDayStr(attach.dateTime);
        if (TextUtils.isEmpty(time)) {
            time = "<"
                    + mHolder.itemDetail
                    .getContext().getResources()
                    .getString(com.lanretia.sdk.R.string.unknown).toString() + ">";
        } else if (time.equals(getStringById(
                mHolder.itemDetail.getContext(),
                com.lanretia.sdk.R.string.today))) {
            time = DateUtils.getFormatHmStr(attach.dateTime);
        }
        mHolder.tvTime.setText(time);
        // When keyWord is absent, indexOf gives -1 and the full name is shown. A null name or
        // keyword would throw here.
        int startIndex = attach.name.indexOf(keyWord);
        String source;
        // Leading text is cut only when the match starts after index 39. For example, a match at
        // 50 shows "..." followed by the name from index 50, then a trailing "...". The trailing
        // dots are added even though nothing is cut at the end.
        if (startIndex>39){
            // keep the keyword visible by cutting off the leading text
            source = String.format("...%s...",attach.name.substring(startIndex));
        } else {
            source = attach.name;
        }
        mHolder.tvContent.setText(VerifyTools.getHighLightText(
                source, keyWord, mHolder.tvContent.getContext()
                        .getResources().getColor(R.color.high_text_color)));

        mHolder.mUnreadPoint.setVisibility(View.GONE);
        if(data.mTodoStatusItem.readStatus == 0)
        	mHolder.mUnreadPoint.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.mTodoStatusItem.todoStatus)) {
        	String DONE = "done";
	       String UNDO = "undo";
	       String CANCEL = "cancel";
	       String DELETE = "delete";
        	if(DONE.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.has_handle);
        		mHolder.todo_status_text.setTextColor(Color.parseColor("#888888"));
        	}else if(UNDO.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.waite_handle);
        		mHolder.todo_status_text.setTextColor(Color.parseColor("#F35959"));
        	}else if(CANCEL.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.cancel_msg);
        	}else if(DELETE.equals(data.mTodoStatusItem.todoStatus)){
        		mHolder.todo_status_text.setText(R.string.delete_msg);
        	}else{
        		mHolder.todo_status_text.setText(data.mTodoStatusItem.todoStatus);
        	}
        }else{
        	mHolder.todo_status_text.setText("");
        }

        mHolder.itemDetail
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SchemeUtil.gotoLightAppOrScheme(
                        		mHolder.itemDetail.getContext(), attach.value,
								attach.appid, attach.name, attach.title, data);
                        TodoMsgStatusUtil.setMsgReadAndDone(data, true, null);
                    }
                });

        mHolder.itemDetail
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean retval = false;
                        if (mListener != null) {
                            retval = true;
                            mListener.onLongClick(data);
                        }
                        return retval;
                    }
                });

        mHolder.todo_more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mClickListener != null)
				{
					mClickListener.onClick(data);
				}
			}
        });

    }

    /**
     * The listener is stored on the shared instance, so it fires for every row bound afterwards.
     */
    public void setOnTodoLongClickListener(onTodoLongClickListener listener) {
        mListener = listener;
    }
    
    public interface onTodoLongClickListener {
        public boolean onLongClick(RecMessageItem item);
    }

    public void setOnTodoClickListener(onTodoClickListener l) {
       this.mClickListener = l;
    }

    public interface onTodoClickListener {
        public boolean onClick(RecMessageItem item);
    }
}
