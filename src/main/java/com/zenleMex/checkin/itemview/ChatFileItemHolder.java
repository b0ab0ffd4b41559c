/*
 * Binds a ChatFileItemSource row in a check-in file list. It picks an avatar for folders, pictures
 * and other files, shows size, upload date and an optional owner, shows a more button when the
 * source asks, and can insert a read or unread label. The label works as a group header: it
 * appears on a row whose read state differs from the row before it. Row, owner and more-button
 * clicks all go to the supplied listener with the stored position.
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
import com.zenleMex.checkin.itemsource.ChatFileItemSource;
import com.zenleMex.checkin.util.KdFileInfoUtil;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private CommonListItem commonListItem;
    private ContactInfoHolder contactInfoHolder;

    private int mPos;
    private TextView statusView;
    private ItemHolderInterface mItemClickListener;
    private Activity mActivity;

    public ChatFileItemHolder(Activity activity, ViewGroup parent, ItemHolderInterface clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_chatfile_item_checkin, parent, false));
        mItemClickListener = clickListener;
        mActivity = activity;
    }

    @Override
    public void findView(View convertView) {
        statusView = (TextView) convertView.findViewById(R.id.status_tv);
        commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
        contactInfoHolder = commonListItem.getContactInfoHolder();
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> mData, List<BaseRecyclerSource> mSelectedDateList,int position) {
        this.mPos = position;
        BaseRecyclerSource recyclerSource = mData.get(position);

        if (recyclerSource instanceof ChatFileItemSource) {
            ChatFileItemSource source = (ChatFileItemSource)recyclerSource;
            KdFileInfo item = source.getItemInfos();
            // Folders get the group-files icon. A file counts as a picture when isPic matches its
            // extension, and its image is then loaded at the small size with the jpg icon as
            // placeholder. Other files get an icon from their extension and encryption flag.
            if (item.isFolder()){
                contactInfoHolder.setAvator(R.drawable.goup_tip_groupfiles );
            }else {
                if (isPic(item.getFileExt())){
                    ImageInfo imageInfo = KdFileInfoUtil.productImageInfoFromKdfileInfo(item, false);

                    String u = ImageUtils.makeImageUrl(imageInfo.fromServer, imageInfo.isGifType,
                            item.getGroupId(), imageInfo.idOnServer,
                            ImageController.SmallSize.x, ImageController.SmallSize.y);
                    contactInfoHolder.setAvator(u, R.drawable.file_img_jpg_big_normal);

                }else {
                    contactInfoHolder.setAvator(ImageUitls.getFileIconRes(item.getFileExt(), false, item.isEncrypted()));

                }
            }


            contactInfoHolder.setFileSizeVisibility(View.VISIBLE);

            if (item.isFolder()) {
                // Folder length is shown as a file count, truncated to int, between two string
                // resources; files show the length formatted as a size.
                contactInfoHolder.setFileSize(AndroidUtils.s(R.string.all_word) + (int) item.getFileLength() + AndroidUtils.s(R.string.files));
            } else {
                contactInfoHolder.setFileSize(com.dornemex.eas.eclite.ui.utils.StringUtils.getFileSize(String.valueOf(item.getFileLength())));
            }
            // A null or non-numeric upload date throws NumberFormatException, which is swallowed,
            // so the date fields are left as they were.
            try {
                contactInfoHolder.setSecondText(DateUtil.fromUnixTime(Long.valueOf(Long.parseLong(item.getUploadDate()))));
                contactInfoHolder.setFileCreateTimeVisibility(View.VISIBLE);
                contactInfoHolder.setFileCreateTime(DateUtil.fromUnixTimeMin(Long.parseLong(item.getUploadDate())));
            } catch (NumberFormatException e) {

            }

            contactInfoHolder.setFirstText(item.getFileName());
            contactInfoHolder.setTvFileOwnerSizeColor(mActivity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));
            // Hidden first so a recycled holder does not keep an old label; the status block below
            // shows it again only when needed.
            statusView.setVisibility(View.GONE);
            // Stays null for the first row and whenever the row before is not a
            // ChatFileItemSource, which makes that row start a new group.
            KdFileInfo preItem = null;
            if (position > 0) {
                BaseRecyclerSource s = mData.get(position - 1);
                if (s instanceof ChatFileItemSource) {
                    preItem = ((ChatFileItemSource)s).getItemInfos();
                }
            }

            contactInfoHolder.setRightIconSrc(R.drawable.bg_list_btn_more);

            if (source.isShowMore()){
                contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            }else {
                contactInfoHolder.setRightIconVisibility(View.GONE);
            }

            // When owners are shown, a blank name clears the text and hides the field; when they
            // are not, the field is hidden and its text is left untouched.
            if (source.isShowOwner()){
                if (!StringUtils.isStickBlank(item.getOwnerName())) {
                    contactInfoHolder.setFileOwner(item.getOwnerName());
                    contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
                }else {

                    contactInfoHolder.setFileOwner("");
                    contactInfoHolder.setFileOwnerVisibility(View.GONE);
                }
            }else {
                contactInfoHolder.setFileOwnerVisibility(View.GONE);

            }

            // Example: rows read, read, unread put the read text on row 0, nothing on row 1 and
            // the unread text on row 2, because only the first row and each change of read state
            // get a label.
            if (source.getShowStatus()) {
                String status = "";
                if (item.isRead()) {
                    status = AndroidUtils.s(R.string.act_fileshare_person_tv_readed_text);
                } else {
                    status = AndroidUtils.s(R.string.act_fileshare_person_tv_unread_text);
                }

                if (preItem == null) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(status);
                } else {
                    if (preItem.isRead() != item.isRead()) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(status);
                    }
                }
            }

            setViewListener();
        }
    }

    /**
     * True only for the extensions png, gif, jpg and jpeg, compared exactly as given.
     */
    private boolean isPic(String type){
        if (type.equals("png") || type.equals("gif") || type.equals("jpg") || type.equals("jpeg")) {
            return true;
        }

        return false;
    }

    /**
     * The more icon also gets this holder as listener, so onClick can receive the right icon view
     * as well as the row and owner views.
     */
    private void setViewListener() {
        commonListItem.setOnClickListener(this);
        contactInfoHolder.setFileOwnerClickListener(this);
        contactInfoHolder.setRightIconClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemViewClicked(v, mPos);
        }
    }
}
