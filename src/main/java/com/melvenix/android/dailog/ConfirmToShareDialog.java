/*
 * Builds a confirmation step for sharing with a group. A layout is inflated and filled with up to
 * four participant avatars, a count and a title line. A relay dialog is then shown through
 * DialogFactory with the person list and a message that joins the "confirm sharing to" string with
 * the group name. The confirm button calls doConfirm on the listener set by
 * initConfirmClickListener2.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.util.List;

public class ConfirmToShareDialog {

    private Context mContext;
    ConfirmClickListener confirmClickListener;
    private DialogInterface.OnClickListener mListener;
    private List<PersonDetail> mPersonDetails;

    /**
     * Holds the views of one inflated layout so that initDialogViewHoder can fill them.
     */
    class DialogViewHolder {
        public ImageView[] avatars;
        public TextView participant_size;
        public TextView confirm_content;
    }

    public ConfirmToShareDialog(Context mContext, List<PersonDetail> personDetails) {
        this.mContext = mContext;
        this.mPersonDetails = personDetails;
    }

    public void initConfirmClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    public void initConfirmClickListener2(ConfirmClickListener cnfirmClickListener_) {
        this.confirmClickListener = cnfirmClickListener_;
    }

    public void showConfirmShareDialog(String title, String group) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_confirm, null);

        // Four avatar slots, so at most four participants get a picture.
        int[] AVATARS_IDS = new int[]{
                R.id.message_item_iv_photo1,
                R.id.message_item_iv_photo2,
                R.id.message_item_iv_photo3,
                R.id.message_item_iv_photo4};

        DialogViewHolder dialogViewHolder = new DialogViewHolder();
        dialogViewHolder.avatars = new ImageView[AVATARS_IDS.length];
        // Every slot starts hidden; initDialogViewHoder shows only the slots that have a
        // participant.
        for (int i = 0; i < AVATARS_IDS.length; i++) {
            dialogViewHolder.avatars[i] = (ImageView) view.findViewById(AVATARS_IDS[i]);
            dialogViewHolder.avatars[i].setVisibility(View.GONE);
        }
        dialogViewHolder.confirm_content = (TextView) view.findViewById(R.id.confirm_content);
        dialogViewHolder.participant_size = (TextView) view.findViewById(R.id.participant_size);
        // The second photo row is hidden only when there is exactly one participant. A null list
        // keeps the row visible, and the next call treats it as an empty list.
        if (mPersonDetails == null || mPersonDetails.size() != 1) {
            view.findViewById(R.id.message_item_ly_photoline2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.message_item_ly_photoline2).setVisibility(View.GONE);
        }
        initDialogViewHoder(title, dialogViewHolder, mPersonDetails, group);
        // The message is the string with the group name appended directly, with no separator.
        String groupsw = mContext.getString(R.string.confirm_sharing_to) + group;
        DialogFactory.showMyDialogRelay(
                (Activity) mContext, "",
                mPersonDetails,
                -1, null,
                groupsw,
                mContext.getString(com.lanretia.sdk.R.string.cancel),
                null,
                mContext.getString(com.lanretia.sdk.R.string.sure),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Runs when the sure button is tapped; the cancel button has no listener
                        // here.
                        if (mContext != null) {
                            confirmClickListener.doConfirm();
                        }
                    }
                }
        );
    }

    /**
     * The count is capped at four slots. For 6 persons, personLen is 6 and imgSize is 4, so all
     * four slots show and the label reads "(6)". For 2 persons, slots 0 and 1 show and slots 2 and
     * 3 are hidden. A null list gives 0, hides every slot and shows "(0)".
     */
    private void initDialogViewHoder(String title, DialogViewHolder holder, List<PersonDetail> personDetails, String group) {
        Integer personLen = personDetails == null ? 0 : personDetails.size();
        int imgSize = personLen > 4 ? 4 : personLen;
        String url = null;
        for (int i = 0; i < 4; i++) {
            if (i < imgSize) {
                PersonDetail personDetail = personDetails.get(i);
                if (personDetail != null) {
                    url = personDetail.photoUrl;
                }
                holder.avatars[i].setVisibility(View.VISIBLE);
                // Requests a 180-pixel version of the photo; the default user picture is used as
                // the placeholder.
                url = ImageLoaderUtils.getResizeUrl(url, 180);
                ImageLoaderUtils.displayImage(mContext, url, holder.avatars[i], R.drawable.common_img_userpic_normal);
            } else {
                holder.avatars[i].setVisibility(View.GONE);
            }
        }

        // Title and group are joined with no separator, so any spacing must already be in the
        // arguments.
        holder.confirm_content.setText(title + group);
        holder.participant_size.setText("(" + personLen + ")");
    }

    /**
     * Callback for the confirm button, set through initConfirmClickListener2.
     */
    public interface ConfirmClickListener {
        void doConfirm();
    }
}
