package com.zenleMex.checkin.itemsource;

import com.zenleMex.checkin.domain.KdFileInfo;

/**
 * A file row of a file list (ChatFileItemHolder): the file, its check state and which extras the
 * row shows (a "more" button, the owner, a read/unread header).
 */
public class ChatFileItemSource extends ShareFileItemSource {

    private boolean mShowMore;
    private boolean mShowOwner;
    private boolean mShowStatus;

    public ChatFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked) {
        super(infos, showCheck, checked);
    }

    public ChatFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked,
                              com.zenleMex.checkin.viewholder.KdFileMainViewHolder.FileType fileType) {
        super(infos, showCheck, checked, fileType);
    }

    public boolean isShowMore() {
        return mShowMore;
    }

    public void setShowMore(boolean showMore) {
        mShowMore = showMore;
    }

    public boolean isShowOwner() {
        return mShowOwner;
    }

    public void setShowOwner(boolean showOwner) {
        mShowOwner = showOwner;
    }

    public boolean getShowStatus() {
        return mShowStatus;
    }

    public void setShowStatus(boolean showStatus) {
        mShowStatus = showStatus;
    }
}
