/*
 * Holds one file entry for a recycler list together with its display options: whether a check box
 * is shown, whether it is checked, which folder kind it is and which item type the adapter sees.
 * Constructors fill these fields, and the holders read them through the getters. Only the checked
 * flag can change afterwards, through setChecked.
 */
package com.zenleMex.checkin.itemsource;

import android.app.Activity;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.viewholder.KdFileMainViewHolder;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.client.R;

/**
 * 文件分享
 *
 */

public class ShareFileItemSource extends BaseRecyclerSource {
    private KdFileInfo mInfos;

    private boolean mShowCheck;
    private boolean mBeChecked;

    /**
     * Stays TYPE_NONE unless a constructor taking a FileType is used, which makes getFolderIconRes
     * return the normal folder icon.
     */
    private KdFileMainViewHolder.FileType mFileType = KdFileMainViewHolder.FileType.TYPE_NONE;
    private int mItemType;

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck) {
        mInfos = infos;
        mShowCheck = showCheck;
        // The four constructors without an itemType argument all fix the item type at 2; the two
        // that take one use the caller's value instead.
        mItemType = 2;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked) {
        mInfos = infos;
        mShowCheck = showCheck;
        mBeChecked = checked;
        mItemType = 2;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked, KdFileMainViewHolder.FileType fileType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mBeChecked = checked;
        mItemType = 2;
        mFileType = fileType;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, KdFileMainViewHolder.FileType fileType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mItemType = 2;
        mFileType = fileType;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, int itemType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mItemType = itemType;
    }

    public ShareFileItemSource(KdFileInfo infos, boolean showCheck, boolean checked, int itemType) {
        mInfos = infos;
        mShowCheck = showCheck;
        mBeChecked = checked;
        mItemType = itemType;
    }

    public KdFileInfo getItemInfos() {
        return mInfos;
    }

    public boolean getShowCheck() {
        return mShowCheck;
    }

    /**
     * Only the share and public folder types pick their own icon; TYPE_NONE and any other type
     * fall through to the normal folder icon.
     */
    public int getFolderIconRes() {
        int id = R.drawable.file_icon_normal_folder;
        switch (mFileType) {
            case TYPE_SHARE_FILE:
                id = R.drawable.file_icon_share_folder;
                break;
            case TYPE_PUBLIC_FILE:
                id = R.drawable.file_icon_public_folder;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * True only when the entry is checked and the given activity is a MyFileActivity; a null
     * activity or any other activity gives false even for a checked entry.
     */
    public boolean getCheckIconRes(Activity activity) {
        return isChecked() ? checkedRes(activity) : false;
    }

    private boolean checkedRes(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity instanceof MyFileActivity) {
            return true;
        }
        return false;
    }

    public boolean isChecked() {
        return mBeChecked;
    }

    public void setChecked(boolean checked) {
        mBeChecked = checked;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }
}
