/*
 * Binds a ShareFileItemSource as a square image cell with an optional check box, used where files
 * are picked. Folders are skipped; other items show a loaded picture or a type icon, and the check
 * box mirrors the source's checked flag. Clicks go to the supplied listener first, and the check
 * box is then reset from the source.
 */
package com.zenleMex.checkin.itemview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ShareFileItemSource;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.util.List;

public class ShareImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    public ImageView mImageIm;
    public CheckBox mCheckBox;

    private int mPos;
    /**
     * Kept from the last bind so onClick can read the checked flag of the current row.
     */
    private ShareFileItemSource mShareFileItemSource;
    private ItemHolderInterface mItemClickListener;
    private Activity mActivity;

    private int mImgWidth;

    public ShareImgItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.atto_multi_image_grid_layout, parent, false));
        mItemClickListener = clickListener;
        mActivity = activity;

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        mImgWidth = dm.widthPixels / 3;
    }

    @Override
    public void findView(View v) {
        mImageIm = (ImageView) v.findViewById(R.id.item_image);
        mCheckBox = (CheckBox) v.findViewById(R.id.item_check);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> mData, List<BaseRecyclerSource> mSelectedDateList, int position) {
        mImageIm.setLayoutParams(new RelativeLayout.LayoutParams(mImgWidth, mImgWidth));
        this.mPos = position;
        BaseRecyclerSource recyclerSource = mData.get(position);

        if (recyclerSource instanceof ShareFileItemSource) {
            mShareFileItemSource = (ShareFileItemSource)recyclerSource;
            KdFileInfo item = mShareFileItemSource.getItemInfos();

            // A folder returns before any image, check box or listener is set, so the cell keeps
            // whatever it showed before.
            if (item.isFolder()) {
                return;
            }

            int id = ImageUitls.getFileIconRes(item.getFileExt(), false, item.isEncrypted());
            // Same picture test as the chat image cell: the big jpg icon means the file is loaded
            // by id at w260 and center-cropped.
            if (id == R.drawable.file_img_jpg_big_normal){
                mImageIm.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imgUrl = ImageLoaderUtils.getDocumentPicUrl(item.getFileId(), "w260");
                ImageLoaderUtils.displayImage(mActivity, imgUrl, mImageIm,
                        R.color.img_load_bg, false);
            }else {
                mImageIm.setImageResource(id);
            }

            if (((ShareFileItemSource)recyclerSource).getShowCheck()) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(mShareFileItemSource.isChecked());
            } else {
                mCheckBox.setVisibility(View.GONE);
            }

            mImageIm.setOnClickListener(this);
            mCheckBox.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }

        // Clicking a check box toggles it by itself. Setting it back from the source afterwards
        // makes the box show the model state, so any change must come from the listener updating
        // the source.
        if (mCheckBox.getVisibility() == View.VISIBLE) {
            mCheckBox.setChecked(mShareFileItemSource.isChecked());
        }
    }
}
