/*
 * Binds a ChatFileItemSource as a square grid cell. The image is sized to a third of the screen
 * width; pictures are loaded from a document URL and other files show their type icon. Taps on the
 * image go to the supplied listener with the row position, and the layout's check box is always
 * hidden here.
 */
package com.zenleMex.checkin.itemview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ChatFileItemSource;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.util.List;

public class ChatImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    public ImageView mChatPicIm;

    private int mPos;
    private ItemHolderInterface mItemClickListener;
    private Activity mActivity;

    private int mImgWidth;

    public ChatImgItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.atto_multi_image_grid_layout, parent, false));
        mItemClickListener = clickListener;
        mActivity = activity;

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // Computed once per holder: on a 1080-pixel-wide screen each cell is 360 by 360, with
        // integer division dropping any remainder.
        mImgWidth = dm.widthPixels / 3;
    }

    @Override
    public void findView(View v) {
        mChatPicIm = (ImageView) v.findViewById(R.id.item_image);


        View checkBoxView = v.findViewById(R.id.item_check);
        checkBoxView.setVisibility(View.GONE);
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> mData, List<BaseRecyclerSource> mSelectedDateList, int position) {
        // Reapplied on every bind, so each bound cell gets the square size.
        mChatPicIm.setLayoutParams(new RelativeLayout.LayoutParams(mImgWidth, mImgWidth));
        this.mPos = position;
        BaseRecyclerSource recyclerSource = mData.get(position);


        if (recyclerSource instanceof ChatFileItemSource) {
            ChatFileItemSource source = (ChatFileItemSource)recyclerSource;
            KdFileInfo item = source.getItemInfos();
            int id = ImageUitls.getFileIconRes(item.getFileExt(), false, item.isEncrypted());
            // An item counts as a picture when its icon lookup yields the big jpg icon. It is then
            // cropped to fill the square and loaded by file id with the w260 size argument,
            // showing a colour resource while loading.
            if (id == R.drawable.file_img_jpg_big_normal){
                mChatPicIm.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imgUrl = ImageLoaderUtils.getDocumentPicUrl(item.getFileId(), "w260");
                ImageLoaderUtils.displayImage(mActivity, imgUrl, mChatPicIm,
                        R.color.img_load_bg, false);
            }else {
                mChatPicIm.setImageResource(id);
            }

            setViewListener();
        }
    }

    private void setViewListener() {
        mChatPicIm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }
    }
}
