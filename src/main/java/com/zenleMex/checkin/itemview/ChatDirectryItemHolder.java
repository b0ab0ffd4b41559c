/*
 * Binds a ChatDirectriesItemSource row in a chat file list. It fills a CommonListItem with avatar,
 * name, size, upload date and owner, marks the row when its file is in the selected list, and
 * forwards clicks to the supplied listener with the row position. findView must run before
 * setViewResource, because it fills the view fields that binding uses. The position reported on
 * click is the one stored by the latest bind, so it follows each rebind of a recycled holder.
 */
package com.zenleMex.checkin.itemview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleMex.checkin.common.CommonListItem;
import com.zenleMex.checkin.common.ContactInfoHolder;
import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ChatDirectriesItemSource;
import com.zenleMex.checkin.util.KdFileInfoUtil;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatDirectryItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private CommonListItem commonListItem;
    private ContactInfoHolder contactInfoHolder;

    private int mPos;
    private TextView statusView;
    private ItemHolderInterface mItemClickListener;
    private Activity mActivity;

    public ChatDirectryItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_chatfile_item, parent, false));
        mItemClickListener = clickListener;
        mActivity = activity;

    }

    @Override
    public void findView(View convertView) {

        statusView = (TextView) convertView.findViewById(R.id.status_tv);
        commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
        // The info holder comes from the list item, so every later setter goes through the
        // CommonListItem found here.
        contactInfoHolder = commonListItem.getContactInfoHolder();
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> mData, List<BaseRecyclerSource> mSelectedDateList,int position) {
        this.mPos = position;
        BaseRecyclerSource recyclerSource = mData.get(position);

        // Every entry of the selected list is cast to ChatDirectriesItemSource, so that list must
        // hold only that type or the cast throws; the files are collected so the row's own file
        // can be matched below.
        List<KdFileInfo> mSelectedData = new ArrayList<>();
        for (BaseRecyclerSource selectSource: mSelectedDateList) {
            KdFileInfo info = ((ChatDirectriesItemSource)selectSource).getItemInfos();
            mSelectedData.add(info);
        }

        if (recyclerSource instanceof ChatDirectriesItemSource) {
            ChatDirectriesItemSource source = (ChatDirectriesItemSource)recyclerSource;
            KdFileInfo item = source.getItemInfos();
            // With a group id, the avatar is loaded from an image URL built at the big size, with
            // the jpg icon as placeholder; without one, an icon is chosen from the file extension
            // and encryption flag.
            if (!StringUtils.isStickBlank(item.getGroupId())) {
                ImageInfo imageInfo = KdFileInfoUtil.productImageInfoFromKdfileInfo(item, false);

                String u = ImageUtils.makeImageUrl(imageInfo.fromServer, imageInfo.isGifType,
                        item.getGroupId(), imageInfo.idOnServer,
                        ImageController.BigSize.x, ImageController.BigSize.y);
                contactInfoHolder.setAvator(u, R.drawable.file_img_jpg_big_normal);
            } else {
                contactInfoHolder.setAvator(ImageUitls.getFileIconRes(item.getFileExt(), false, item.isEncrypted()));
            }

            // Membership uses List.contains, so it depends on KdFileInfo equality; 0 clears the
            // right icon background when the row is not selected, which matters for a recycled
            // holder that was selected before.
            if (mSelectedData.contains(item)) {
                contactInfoHolder.setRightIconBackgroundResource(R.drawable.selector_files_btn_select);
            } else {
                contactInfoHolder.setRightIconBackgroundResource(0);
            }

            contactInfoHolder.setAvator(R.drawable.goup_tip_groupfiles );
            contactInfoHolder.setLeftFirstAvatarLayoutVisible(View.VISIBLE);
            contactInfoHolder.setFileSizeVisibility(View.VISIBLE);

            if (item.isFolder()) {
                // For folders the file length is shown as a count between two string resources,
                // truncated to int; for files it is formatted as a size from its string form.
                contactInfoHolder.setFileSize(AndroidUtils.s(R.string.all) + (int) item.getFileLength() + AndroidUtils.s(R.string.files));
            } else {
                contactInfoHolder.setFileSize(com.dornemex.eas.eclite.ui.utils.StringUtils.getFileSize(String.valueOf(item.getFileLength())));
            }
            // The upload date is parsed as a Unix time number; a null or non-numeric value throws
            // NumberFormatException, which is swallowed, so the date fields keep what they had.
            try {
                contactInfoHolder.setSecondText(DateUtil.fromUnixTime(Long.valueOf(Long.parseLong(item.getUploadDate()))));
                contactInfoHolder.setFileCreateTimeVisibility(View.VISIBLE);
                contactInfoHolder.setFileCreateTime(DateUtil.fromUnixTimeMin(Long.parseLong(item.getUploadDate())));
            }catch (NumberFormatException e){

            }
            contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
            // The owner view is shown for every row; its text is set only when the name is not
            // blank.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(item.getOwnerName()) ) {
                contactInfoHolder.setFileOwner(item.getOwnerName());
            }
            contactInfoHolder.setFirstText(item.getFileName());
            contactInfoHolder.setTvFileOwnerSizeColor(mActivity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));
            statusView.setVisibility(View.GONE);
            if (position > 0) {
                BaseRecyclerSource s = mData.get(position - 1);
                if (s instanceof ChatDirectriesItemSource) {
                    KdFileInfo preItem = ((ChatDirectriesItemSource)s).getItemInfos();
                }
            }


            setViewListener();
        }
    }

    private void setViewListener() {
        commonListItem.setOnClickListener(this);
        contactInfoHolder.setFileOwnerClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the row and on the owner field both arrive here; the listener tells them apart
        // by the view passed.
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }
    }
}
