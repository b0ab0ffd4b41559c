package com.zenleMex.checkin.itemsource;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.viewholder.KdFileMainViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a file list: a file row (item type 2, ChatFileItemHolder) or an image cell (item
 * type 3, ShareImgItemHolder) per file. The "_addAll" forms mark the files already in the
 * selection as checked, matching them by getTpOrFileId (case ignored).
 */
public class ShareFileSourceHolder {

    public static final int ITEM_TYPE_FILE = 2;
    public static final int ITEM_TYPE_IMAGE = 3;

    private final boolean mShowCheck;
    private final List<BaseRecyclerSource> mFileListData = new ArrayList<BaseRecyclerSource>();

    public ShareFileSourceHolder(boolean showCheck) {
        mShowCheck = showCheck;
    }

    public List<BaseRecyclerSource> getFileListData() {
        return mFileListData;
    }

    public boolean isEmpty() {
        return mFileListData.isEmpty();
    }

    public int getSize() {
        return mFileListData.size();
    }

    public ShareFileItemSource get(int position) {
        return (ShareFileItemSource) mFileListData.get(position);
    }

    public KdFileInfo getDocInfos(int position) {
        return get(position).getItemInfos();
    }

    public void clearSource() {
        mFileListData.clear();
    }

    public void addAll(List<KdFileInfo> list) {
        _addAll(list, null, ITEM_TYPE_FILE);
    }

    public void addAll(List<KdFileInfo> list, int itemType) {
        _addAll(list, null, itemType);
    }

    public void addAll(List<KdFileInfo> list, KdFileMainViewHolder.FileType fileType) {
        _addAll(list, null, fileType);
    }

    public void _addAll(List<KdFileInfo> list, List<KdFileInfo> selected) {
        _addAll(list, selected, ITEM_TYPE_FILE);
    }

    public void _addAll(List<KdFileInfo> list, List<KdFileInfo> selected, int itemType) {
        for (KdFileInfo info : list) {
            boolean checked = isSelected(selected, info);
            if (itemType == ITEM_TYPE_FILE) {
                mFileListData.add(new ChatFileItemSource(info, mShowCheck, checked));
            } else {
                mFileListData.add(new ShareFileItemSource(info, mShowCheck, checked, itemType));
            }
        }
    }

    /** Rows of a file-server tab; the tab picks the folder icon. */
    public void _addAll(List<KdFileInfo> list, List<KdFileInfo> selected, KdFileMainViewHolder.FileType fileType) {
        for (KdFileInfo info : list) {
            mFileListData.add(new ChatFileItemSource(info, mShowCheck, isSelected(selected, info), fileType));
        }
    }

    private static boolean isSelected(List<KdFileInfo> selected, KdFileInfo info) {
        if (selected == null) {
            return false;
        }
        for (KdFileInfo s : selected) {
            if (s.getTpOrFileId() != null && s.getTpOrFileId().equalsIgnoreCase(info.getTpOrFileId())) {
                return true;
            }
        }
        return false;
    }
}
