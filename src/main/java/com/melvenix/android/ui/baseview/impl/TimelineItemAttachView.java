/*
 * Fills up to three fixed attachment slots with a file name and a type icon, and shows a "more"
 * label when the list holds more than three. Clicks report the slot index to an optional listener,
 * with the more label reporting 3. The icon is picked from the lowercased text after the last dot
 * of the file name.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * 附件视图
 * 
 */
public class TimelineItemAttachView extends
	BaseDataView<ArrayList<Attachment>, TimelineItemAttachHolderItem> {

    /**
     * May be null, in which case clicks do nothing.
     */
    private AttachmentListener attachmentListener = null;

    public TimelineItemAttachView(Context ctx, View convertView,
	    int currentLayoutId, AttachmentListener attachmentListener) {
	super(ctx, convertView, currentLayoutId);
	this.attachmentListener = attachmentListener;
    }

    @Override
    public void initViewHolder(View convertView) {
	viewHolder.itemViews = new TimelineItemAttachHolderItem(convertView);
    }

    @Override
    public View getDataView(ArrayList<Attachment> t1) {
	// t1 must not be null; size() on null throws a NullPointerException.
	int count = t1.size();
	LinearLayout[] layouts = {
		viewHolder.itemViews.attachLayout1,
		viewHolder.itemViews.attachLayout2,
		viewHolder.itemViews.attachLayout3
	};
	TextView[] tvs = {
		viewHolder.itemViews.attachTv1,
		viewHolder.itemViews.attachTv2,
		viewHolder.itemViews.attachTv3
	};
	ImageView[] icons = {
		viewHolder.itemViews.attachIcon1,
		viewHolder.itemViews.attachIcon2,
		viewHolder.itemViews.attachIcon3,
	};

	if (count > 3) {
	    viewHolder.itemViews.attachTvMore
		    .setVisibility(View.VISIBLE);

	    String book = viewHolder.itemViews.attachTvMore.getContext().getResources()
		    .getString(R.string.click_view_doc);

	    // The format string receives the number of hidden attachments, for example 5 attachments
	    // gives 2.
	    String bookTest = String.format(book, count - 3);
	    viewHolder.itemViews.attachTvMore.setText(bookTest);
	    viewHolder.itemViews.attachTvMore
		    .setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if (null != attachmentListener) {
				attachmentListener.onAttachmentItemClick(3);
			    }
			}
		    });
	} else {
	    viewHolder.itemViews.attachTvMore.setVisibility(View.GONE);
	}

	// Fills min(count, 3) slots and binds each click to its own index through the final copy.
	for (int i = 0; i < count && i < 3; i++) {
	    final Attachment item = t1.get(i);
	    layouts[i].setVisibility(View.VISIBLE);
	    tvs[i].setText(item.getFileName());
	    icons[i].setImageResource(getAttachmentIcon(item.getFileName()));
	    final int index = i;
	    layouts[i].setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    if (null != attachmentListener) {
			attachmentListener.onAttachmentItemClick(index);
		    }
		}
	    });
	}
	 // Hides the unused trailing slots: count 1 hides indices 2 and 1, count 0 hides all three,
	 // and count 3 or more skips the loop.
	 for (int i = 2; i >= count; i--) {
	     layouts[i].setVisibility(View.GONE);
	 }

	return convertView;
    }

    private int getAttachmentIcon(String name) {
	int itemIconRes = R.drawable.file_icon_unknow_big;
	if (!VerifyTools.isEmpty(name)) {
	    // The extension includes the dot, so "Report.PDF" yields ".pdf" after lowercasing and gets
	    // the pdf icon.
	    int extPos = name.lastIndexOf(".");
	    // A name with no dot, an unmatched extension, or a bare trailing dot keeps the
	    // unknown-file icon.
	    if (extPos >= 0) {
		String exp = name.substring(extPos);

		if (!VerifyTools.isEmpty(exp)) {
		    exp = exp.toLowerCase();
		    if (exp.equals(".doc") || exp.equals(".docx")) {
			itemIconRes = R.drawable.file_icon_doc_big;
		    } else if (exp.equals(".pdf")) {
			itemIconRes = R.drawable.file_icon_pdf_big;
		    } else if (exp.equals(".ppt") || exp.equals(".pptx")) {
			itemIconRes = R.drawable.file_icon_ppt_big;
		    } else if (exp.equals(".xls") || exp.equals(".xlsx")) {
			itemIconRes = R.drawable.file_icon_xls_big;
		    } else if (exp.equals(".txt")) {
			itemIconRes = R.drawable.file_img_txt_big_normal;
		    } else if (exp.equals(".rar") || exp.equals(".zip")) {
			itemIconRes = R.drawable.file_icon_zip_big;
		    } else if (exp.equals(".mp4") || exp.equals(".wmv")
			    || exp.equals(".avi") || exp.equals(".rmvb")
			    || exp.equals(".wma") || exp.equals(".3gp")) {
			itemIconRes = R.drawable.file_icon_img_video;
		    } else if (exp.equals(".mp3") || exp.equals(".wav")
			    || exp.equals(".ogg")) {
			itemIconRes = R.drawable.file_icon_img_music;
		    }
		}
	    }
	}
	return itemIconRes;
    }

    /**
     * Positions 0 to 2 are the visible slots; 3 comes from the more label.
     */
    public interface AttachmentListener {
	public void onAttachmentItemClick(int position);
    }
}
