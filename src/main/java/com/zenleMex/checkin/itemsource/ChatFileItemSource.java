package com.zenleMex.checkin.itemsource;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.viewholder.KdFileMainViewHolder;

/**
 * A file row of a file list (ChatFileItemHolder): the file and its check state; the row's extras
 * (a "more" button, the owner, a read/unread header) are shown by no list of this program.
 */
public class ChatFileItemSource extends ShareFileItemSource {

    public ChatFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked) {
        super(infos, showCheck, checked);
    }

    public ChatFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked,
                              KdFileMainViewHolder.FileType fileType) {
        super(infos, showCheck, checked, fileType);
    }

    /** No file list of this program shows the row's "more" button. */
    public boolean isShowMore() {
        return false;
    }

    /** No file list of this program shows the owner. */
    public boolean isShowOwner() {
        return false;
    }

    /** No file list of this program shows the read/unread header. */
    public boolean getShowStatus() {
        return false;
    }
}
