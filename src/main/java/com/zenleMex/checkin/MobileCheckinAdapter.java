/*
 * Backs a list of sign-in records: each record becomes a row showing time, location, sign type and
 * its first photo, and tapping a row slides its content aside to reveal a small action menu.
 * getView chooses between a placeholder row (null or empty list) and a record row that
 * ChoiceViewHolder both fills and wires with click listeners. The slide state lives in shared
 * fields (current, leftView, height, width): turnRight opens one row and remembers its view, and
 * turnLeft closes the remembered one, so opening a new row first closes the old one. Offline
 * records can be deleted or re-sent through a dialog that edits the list and both DAO helpers, and
 * the share button builds a message for ShareOtherDialog.
 */
package com.zenleMex.checkin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenleMex.checkin.activity.MoBileSignSetCheckPointActivity;
import com.zenleMex.checkin.dao.SignDaoHelper;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.dialog.ShareOtherDialog;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.MediaMessage;
import com.zenleMex.checkin.domain.Sign;
import com.zenleMex.checkin.util.OfflineSignUtil;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.MultiGridView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 类描述：签到列表的adapter
 */
public class MobileCheckinAdapter extends BaseAdapter {

    /**
     * View types returned by getItemViewType; getViewTypeCount reports two so the list only
     * recycles a view into the builder that made it, which keeps the tag casts in the two builders
     * valid.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;

    protected ProgressDialog mProgressDialog = null;
    private Animation showAnimation;
    private List<Sign> list;
    private LayoutInflater mInflater;
    private Activity ctx;
    private SignDaoHelper mSignDaoHelper;
    private SignOfflineDaoHelper mSignOfflineDaoHelper;
    private Animation displayAnimation;
    private View leftView;
    private int width;
    private int height;
    /**
     * Holder of the record row most recently bound; setViewListener reads its buttons through this
     * field, so it relies on getSignItemView having assigned it just before.
     */
    private ChoiceViewHolder holder = null;
    /**
     * Position of the row whose menu is open, or -1 when none is; both toggle paths compare a
     * tapped position against it to decide between opening and closing.
     */
    private int current = -1;
    /**
     * Guards the replacement of displayAnimation and showAnimation, which turnRight and turnLeft
     * both rebuild.
     */
    private Object communicateServerLock = new Object();
    /**
     * Only the row whose position equals imageLoaderItem gets this listener; with the defaults
     * null and -1 no row does.
     */
    private AttachmentAdapter.ImageLoadePrograss imageLoadProgressListener;
    private int imageLoaderItem = -1;
    /**
     * Created on the first share and reused afterwards, so the share title is set only once.
     */
    private ShareOtherDialog mShareOtherDialog = null;
    /**
     * Base address for server photos; setViewResource appends a photo id and then an optional
     * query suffix for the large and thumbnail sizes.
     */
    private String photourl = MelvenixConfiguration.getMelveNixIp() + "/microblog/filesvr/";

    /**
     * Keeps the caller's list by reference, so the removals and replacements done by the offline
     * dialog also change the caller's list.
     */
    public MobileCheckinAdapter(Activity aCtx, List<Sign> list) {
        this.ctx = aCtx;
        this.list = list;
        mSignDaoHelper = new SignDaoHelper("");
        mSignOfflineDaoHelper = new SignOfflineDaoHelper("");
        mInflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDataSet(List<Sign> list) {
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list and an empty list both map to the placeholder type, matching getCount below.
        if (this.list == null || this.list.size() == 0) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // Reports one row when there is nothing to show so the placeholder appears; for example 0
        // records gives a count of 1, while 3 records give 3.
        return this.list == null || this.list.size() == 0 ? 1 : this.list.size();
    }

    @Override
    public Sign getItem(int position) {
        // Returns null for the placeholder position; list entries can also be null
        // (showSendOfflineData inserts one), and setViewResource hides a row for a null sign.
        return this.list == null || this.list.size() == 0 ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        switch (type) {
            case TYPE_EMPTY:
                view = getEmptyItemView(convertView, parent);
                break;
            default:
                // The item path receives getItem's result, which may be null, and the position,
                // which also decides highlight styling and which row is open.
                view = getSignItemView(convertView, parent, getItem(position), position);
                break;
        }

        return view;
    }

    /**
     * Reuses the placeholder view through its tagged EmptyViewHolder; the two text lines are
     * re-chosen on every bind from the current user's admin flag, so a recycled view never keeps
     * the other role's text.
     */
    private View getEmptyItemView(View convertView, ViewGroup parent) {
        EmptyViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mobile_checkin_item_empty, parent, false);
            viewHolder = new EmptyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmptyViewHolder) convertView.getTag();
        }

        boolean isAdmin = Me.get().isAdmin();
        if (isAdmin) {
            viewHolder.textLine1View.setText(ctx.getResources().getString(R.string.mobile_null_content_layout_tv1));
            viewHolder.textLine2View.setText(ctx.getResources().getString(R.string.mobile_null_content_layout_tv2));
        } else {
            viewHolder.textLine1View.setText(R.string.ext_174);
            viewHolder.textLine2View.setText(R.string.ext_175);
        }

        return convertView;
    }

    /**
     * Binds the row first and then installs listeners; setViewListener depends on the holder field
     * this method has just assigned.
     */
    private View getSignItemView(View convertView, ViewGroup parent, final Sign sign, final int position) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mobile_checkin_item_checkin, parent, false);
            holder = new ChoiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }

        holder.setViewResource(sign, position);
        holder.setViewListener(convertView, sign, position);

        return convertView;
    }

    /**
     * Slides the row's content right by the menu width less 6dp and shows the menu pinned to the
     * saved height; setFillAfter keeps the content shifted after the 300 ms animation. For
     * example, if 6dp is 12px, a 120px menu moves the content 108px.
     */
    private void turnRight(Animation.AnimationListener aListener, View aConvertView) {
        leftView = aConvertView;
        View menu_layout = aConvertView.findViewById(R.id.menu_layout);
        View content_layout = aConvertView.findViewById(R.id.content_layout);

        width = menu_layout.getWidth() - Utils.dip2px(ctx, 6);
        synchronized (communicateServerLock) {
            displayAnimation = new TranslateAnimation(0, width, 0, 0);
            displayAnimation.setDuration(300);
            displayAnimation.setFillAfter(true);
            content_layout.setAnimation(displayAnimation);

            ViewGroup.LayoutParams params = menu_layout.getLayoutParams();
            // height must already hold a value taken from the tapped row by the caller; the menu
            // is forced to that height so it lines up with the content.
            params.height = height;
            menu_layout.setLayoutParams(params);
            menu_layout.setVisibility(View.VISIBLE);

            // The menu animation moves nothing; it exists to run for the same 300 ms and to carry
            // the caller's listener, which fires when it ends.
            showAnimation = new TranslateAnimation(0, 0, 0, 0);
            showAnimation.setDuration(300);
            showAnimation.setFillAfter(true);
            if (aListener != null) {
                showAnimation.setAnimationListener(aListener);
            }
            menu_layout.setAnimation(showAnimation);
        }
    }

    /**
     * Toggles the menu for aPostion: tapping the open row closes it, while tapping another row
     * closes the open one and opens the new one. Height here comes from the row's menu layout,
     * unlike the item click listener, which measures the whole item view.
     */
    public void turnRight(View aContentView, int aPostion, Animation.AnimationListener aListener) {
        if (current != aPostion) {
            if (current != -1) {
                // Must run before the private turnRight, because turnLeft works on leftView, which
                // still points at the previously opened row until turnRight overwrites it.
                turnLeft(current);
            }
            View view = aContentView.findViewById(R.id.menu_layout);
            height = view.getHeight();
            // current is updated before the animation starts, so a tap during the animation is
            // already treated as a tap on the open row.
            current = aPostion;
            turnRight(aListener, aContentView);
        } else {
            turnLeft(current);
            current = -1;
        }
    }

    /**
     * Operates on leftView, the row opened last, so it needs an earlier turnRight to have set it.
     * Content slides back from width to 0, its layout params are reset to wrap height and match
     * width, and the menu is then made INVISIBLE, keeping its space in the layout.
     */
    private void turnLeft(final int aposition) {
        View menu_layout = leftView.findViewById(R.id.menu_layout);
        View content_layout = leftView.findViewById(R.id.content_layout);
        width = menu_layout.getWidth() - Utils.dip2px(ctx, 6);
        synchronized (communicateServerLock) {

            displayAnimation = new TranslateAnimation(width, 0, 0, 0);
            ViewGroup.LayoutParams params = content_layout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            content_layout.setLayoutParams(params);

            displayAnimation.setDuration(300);
            displayAnimation.setFillAfter(true);
            content_layout.setAnimation(displayAnimation);
            showAnimation = new TranslateAnimation(0, 0, 0, 0);
            showAnimation.setDuration(300);
            showAnimation.setFillAfter(false);
            menu_layout.setAnimation(showAnimation);
        }
        // Set right after the animations are attached and outside the lock, so the menu disappears
        // at the start of the slide rather than after it.
        menu_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes whatever row is open; the checkpoint button calls it before opening another screen so
     * the row is not left open on return.
     */
    public void turnLeft() {
        if (current != -1) {
            turnLeft(current);
            current = -1;
        }
    }

    /**
     * Caches the record row's child views; mMultiGridView is not looked up here but rebuilt on
     * every bind around the photo container.
     */
    private class ChoiceViewHolder {
        View convertView;
        public TextView tv_signType;
        public TextView tv_location;
        public TextView tv_signtime;
        public ImageView im_set_checkpoint;
        public ImageView im_send_status;
        public FrameLayout item_layout;
        public LinearLayout menu_layout;
        public RelativeLayout content_layout;
        public ImageView im_offline_icon;
        public ImageView im_sign_dot;
        public LinearLayout im_sign_pic;
        public TextView tv_setlocation_line;
        public LinearLayout setlocation_line_layout;
        public MultiGridView mMultiGridView;

        public ChoiceViewHolder(View convertView) {
            this.convertView = convertView;
            this.tv_signType = (TextView) convertView.findViewById(R.id.tv_signType);
            this.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            this.tv_signtime = (TextView) convertView.findViewById(R.id.tv_signtime);
            this.im_set_checkpoint = (ImageView) convertView.findViewById(R.id.im_set_checkpoint);
            this.im_send_status = (ImageView) convertView.findViewById(R.id.im_send_status);
            this.item_layout = (FrameLayout) convertView.findViewById(R.id.item_layout);
            this.menu_layout = (LinearLayout) convertView.findViewById(R.id.menu_layout);
            this.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            this.im_offline_icon = (ImageView) convertView.findViewById(R.id.im_offline_icon);
            this.im_sign_dot = (ImageView) convertView.findViewById(R.id.sign_record_dot);
            this.im_sign_pic = (LinearLayout) convertView.findViewById(R.id.pic_sign_layout);
            this.tv_setlocation_line = (TextView) convertView.findViewById(R.id.tv_setlocation_line);
            this.setlocation_line_layout = (LinearLayout) convertView.findViewById(R.id.layout_setlocation_line);
        }

        /**
         * Fills one record row; a null sign hides the whole row. Every branch below sets each
         * property in both cases so a recycled row never keeps values from the record it showed
         * before.
         */
        public void setViewResource(Sign sign, int aPostion) {
            if (sign == null) {
                this.convertView.setVisibility(View.GONE);
            } else {
                this.convertView.setVisibility(View.VISIBLE);
                // datetime is taken as epoch milliseconds by the Date constructor and formatted
                // with DateUtils.DATE_FORMAT_Hm.
                Date date = new Date(sign.datetime);
                String dateContent = DateUtil.date2String(date, DateUtils.DATE_FORMAT_Hm);
                this.tv_signtime.setText(dateContent);
                // Offline records pick the first non-blank of featureName, extraRemark, then the
                // current company name; their type is the photo label when clockInType equals
                // "photo" ignoring case and the manual label otherwise.
                if (sign.isOffLine) {
                    if (!StringUtils.isBlank(sign.featureName)) {
                        this.tv_location.setText(sign.featureName);
                    } else if (!StringUtils.isBlank(sign.extraRemark)) {
                        this.tv_location.setText(sign.extraRemark);
                    } else {
                        this.tv_location.setText(Me.get().getCurrentCompanyName());
                    }

                    if ("photo".equalsIgnoreCase(sign.clockInType)) {
                        this.tv_signType.setText(ctx.getResources().getString(R.string.mobilesign_checkin_photo));
                    } else {
                        this.tv_signType.setText(ctx.getResources().getString(R.string.mobilesign_checkin_maual));
                    }

                } else {
                    // Online records show featureName as is; type "P" gives the photo label, any
                    // other type shows the manual label only when status is 0 and an empty string
                    // otherwise.
                    this.tv_location.setText(sign.featureName);
                    if ("P".equalsIgnoreCase(sign.clockInType)) {
                        this.tv_signType.setText(ctx.getResources().getString(R.string.mobilesign_checkin_photo));
                    } else {
                        if (sign.status == 0) {
                            this.tv_signType.setText(ctx.getResources().getString(R.string.mobilesign_checkin_maual));
                        } else {
                            this.tv_signType.setText("");
                        }
                    }

                }

                // Position 0, the top row, gets the highlighted drawables and colours, and every
                // other position gets the normal set.
                if (aPostion == 0) {
                    this.im_sign_dot.setBackgroundResource(R.drawable.bg_sign_dot_hl);
                    this.content_layout.setBackgroundResource(R.drawable.bg_signrecord_innerlayout_hl);
                    this.item_layout.setBackgroundResource(R.drawable.bg_signrecord_outerlayout_hl);
                    this.im_set_checkpoint.setBackgroundResource(R.drawable.btn_left_corner_checkin_item_bg_select_hl);
                    this.im_set_checkpoint.setImageResource(R.drawable.sign_btn_locate_w);
                    this.im_send_status.setImageResource(R.drawable.sign_btn_share_w);
                    this.setlocation_line_layout.setBackgroundResource(R.drawable.btn_left_corner_checkin_item_bg_select_hl);
                    this.tv_setlocation_line.setBackgroundResource(R.color.bg_signrecord_item_divline1);
                    this.tv_location.setTextColor(ctx.getResources().getColor(R.color.primary_light_fc6));
                    this.tv_signtime.setTextColor(ctx.getResources().getColor(R.color.primary_light_fc6));
                    this.tv_signType.setTextColor(ctx.getResources().getColor(R.color.bg_signrecord_item_divline1));
                } else {
                    this.im_sign_dot.setBackgroundResource(R.drawable.bg_sign_dot);
                    this.content_layout.setBackgroundResource(R.drawable.bg_signrecord_innerlayout);
                    this.item_layout.setBackgroundResource(R.drawable.bg_signrecord_outerlayout);
                    this.im_set_checkpoint.setBackgroundResource(R.drawable.btn_left_corner_checkin_item_bg_select);
                    this.im_set_checkpoint.setImageResource(R.drawable.sign_btn_locate_g);
                    this.im_send_status.setImageResource(R.drawable.sign_btn_share_g);
                    this.setlocation_line_layout.setBackgroundResource(R.drawable.btn_left_corner_checkin_item_bg_select);
                    this.tv_setlocation_line.setBackgroundResource(R.color.bg_signrecord_item_divline2);
                    this.tv_location.setTextColor(ctx.getResources().getColor(R.color.secondary_fc2));
                    this.tv_signtime.setTextColor(ctx.getResources().getColor(R.color.secondary_fc2));
                    this.tv_signType.setTextColor(ctx.getResources().getColor(R.color.disable_fc3));
                }

                // Both branches hide the checkpoint button and its divider; they differ only in
                // the share button background, which uses the plain shape for an admin viewing a
                // status-0 record with both coordinates not -1 and the left-corner shape
                // otherwise.
                if (Me.get().isAdmin() && sign.status == 0 && sign.latitude != -1 && sign.longitude != -1) {
                    this.im_set_checkpoint.setVisibility(View.GONE);
                    this.setlocation_line_layout.setVisibility(View.GONE);
                    this.im_send_status.setBackgroundResource(aPostion == 0 ? R.drawable.btn_normal_checkin_item_bg_select_hl : R.drawable.btn_normal_checkin_item_bg_select);
                } else {
                    this.im_set_checkpoint.setVisibility(View.GONE);
                    this.setlocation_line_layout.setVisibility(View.GONE);
                    this.im_send_status.setBackgroundResource(aPostion == 0 ? R.drawable.btn_left_corner_checkin_item_bg_select_hl : R.drawable.btn_left_corner_checkin_item_bg_select);
                }

                // The photo area is built for offline records or records with non-blank photoIds;
                // any other record hides both the offline icon and the photo area.
                if (sign.isOffLine || !StringUtils.isStickBlank(sign.photoIds)) {
                    if (sign.isOffLine) {
                        this.im_offline_icon.setVisibility(View.VISIBLE);
                    } else {
                        this.im_offline_icon.setVisibility(View.GONE);
                    }
                    ArrayList<StatusAttachment> statusattachments = new ArrayList<StatusAttachment>();
                    final ArrayList<ImageUrl> picList = new ArrayList<ImageUrl>();
                    // Local attachments come from sign.statusAttachments when present, otherwise
                    // from the offline table by sign id. Each copy uses the source's original URL
                    // for both the middle and original sizes, and the preview entry's thumb URL is
                    // also the original URL, so the preview opens the full image.
                    if (sign.isOffLine || sign.statusAttachments != null) {
                        ArrayList<StatusAttachment> statusAttachmentFromDb = null;
                        if (sign.statusAttachments != null) {
                            statusAttachmentFromDb = sign.statusAttachments;
                        } else {
                            DataSignInfoOffLine offLineSign = mSignOfflineDaoHelper.query(sign.id);
                            if (offLineSign != null) {
                                statusAttachmentFromDb = offLineSign.attachment;
                            }
                        }
                        // When neither source gives attachments, statusattachments stays empty and
                        // the photo block below is skipped.
                        if (statusAttachmentFromDb != null) {
                            for (int i = 0; i < statusAttachmentFromDb.size(); i++) {
                                StatusAttachment statusAttachment = new StatusAttachment();
                                statusAttachment.setType(StatusAttachment.AttachmentType.IMAGE);
                                statusAttachment.setmBmiddleUrl(statusAttachmentFromDb.get(i).getOriginalUrl());
                                statusAttachment.setOriginalUrl(statusAttachmentFromDb.get(i).getOriginalUrl());
                                statusAttachment.setThumbUrl(statusAttachmentFromDb.get(i).getThumbUrl());
                                statusattachments.add(statusAttachment);
                                ImageUrl imageUrl = new ImageUrl(statusAttachment.getOriginalUrl());
                                imageUrl.setThumbUrl(statusAttachment.getOriginalUrl());
                                picList.add(imageUrl);
                            }
                        }
                    } else {
                        // photoIds is a comma-separated list of server ids; for "a,b" two
                        // attachments are built, each with photourl plus the id as the middle URL,
                        // plus "?big" as the original and plus "?thumbnail" as the thumbnail.
                        String[] photoids = sign.photoIds.split(",");
                        for (String id : photoids) {
                            StatusAttachment statusAttachment = new StatusAttachment();
                            statusAttachment.setType(StatusAttachment.AttachmentType.IMAGE);
                            statusAttachment.setServiceID(id);
                            statusAttachment.setmBmiddleUrl(photourl + id);
                            statusAttachment.setOriginalUrl(photourl + id + "?big");
                            statusAttachment.setThumbUrl(photourl + id + "?thumbnail");
                            statusattachments.add(statusAttachment);
                            ImageUrl imageUrl = new ImageUrl(statusAttachment.getOriginalUrl());
                            imageUrl.setThumbUrl(statusAttachment.getOriginalUrl());
                            picList.add(imageUrl);
                        }
                    }
                    // The photo container's right margin is 23dp when the offline icon is visible
                    // so the two do not overlap, and 6dp otherwise; the parent check guards the
                    // cast to RelativeLayout.LayoutParams.
                    if (!statusattachments.isEmpty()) {
                        if (this.im_offline_icon.getVisibility() == View.VISIBLE) {
                            if (this.im_sign_pic.getParent() instanceof RelativeLayout) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.im_sign_pic.getLayoutParams();
                                params.setMargins(params.leftMargin, params.topMargin, Utils.dip2px(ctx, 23), params.bottomMargin);
                                this.im_sign_pic.setLayoutParams(params);
                            }
                        } else {
                            if (this.im_sign_pic.getParent() instanceof RelativeLayout) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.im_sign_pic.getLayoutParams();
                                params.setMargins(params.rightMargin, params.topMargin, Utils.dip2px(ctx, 6), params.bottomMargin);
                                this.im_sign_pic.setLayoutParams(params);
                            }

                        }

                        this.im_sign_pic.setVisibility(View.VISIBLE);
                        // With more than one photo a count badge is shown at the bottom right; the
                        // badge is stored in the container's tag and reused on later binds, and
                        // with a single photo an existing badge is hidden.
                        if (statusattachments.size() > 1) {
                            BadgeView bvNum = (BadgeView) this.im_sign_pic.getTag();
                            if (bvNum == null) {
                                bvNum = new BadgeView(ctx, this.im_sign_pic);
                                this.im_sign_pic.setTag(bvNum);
                            }
                            bvNum.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
                            bvNum.setText(String.valueOf(statusattachments.size()));
                            bvNum.showRightBottomIcon(2, R.drawable.bg_signrecord_picnum);
                        } else {
                            BadgeView bvNum = (BadgeView) this.im_sign_pic.getTag();
                            if (bvNum != null) {
                                bvNum.hide();
                            }
                        }
                        // Only the first attachment goes to the grid adapter, so the row shows one
                        // thumbnail; the full set reaches the preview screen through picList.
                        mMultiGridView = new MultiGridView(this.im_sign_pic);
                        mMultiGridView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        mMultiGridView.setmVerSpace(0);
                        mMultiGridView.setmItemWidth((int) ctx.getResources().getDimension(R.dimen.sign_pic_singlesize));
                        AttachmentAdapter mAttachmentAdapter = new AttachmentAdapter(ctx);
                        mAttachmentAdapter.setCorner(12);
                        mAttachmentAdapter.setIconId(R.drawable.sign_tip_photo);
                        ArrayList<StatusAttachment> newstatusattachments = new ArrayList<StatusAttachment>();
                        newstatusattachments.add(statusattachments.get(0));
                        mAttachmentAdapter.setAttachmentData(newstatusattachments);
                        // Locally sourced attachments get setIsHideFile(false) and server photo
                        // ids get true, following the same test as the attachment source above.
                        if (sign.isOffLine || sign.statusAttachments != null) {
                            mAttachmentAdapter.setIsHideFile(false);
                        } else {
                            mAttachmentAdapter.setIsHideFile(true);
                        }
                        mAttachmentAdapter.setIsHideAdd(true);
                        // The progress listener is attached only when this row is the one recorded
                        // in imageLoaderItem.
                        if (aPostion == imageLoaderItem && imageLoadProgressListener != null) {
                            mAttachmentAdapter.setImageLoadePrograssListener(imageLoadProgressListener);
                        }
                        mMultiGridView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The clicked view's tag is cast to Integer and used as the
                                // starting index in the preview, which receives all of picList
                                // converted to ImageInfo with its bars hidden.
                                int position = (Integer) v.getTag();
                                Intent intent = new Intent(ctx, MultiImageChoosePreviewActivity.class);
                                intent.putExtra("datas", chooseListToInfoList(picList));
                                intent.putExtra("position", position);
                                intent.putExtra("extra_all_images", false);
                                intent.putExtra("max", 9);
                                intent.putExtra("bottombarhide", true);
                                intent.putExtra("titlebarhide", true);
                                ctx.startActivity(intent);
                            }
                        });
                        mMultiGridView.setAdapter(mAttachmentAdapter);
                    }
                } else {
                    this.im_offline_icon.setVisibility(View.GONE);
                    this.im_sign_pic.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Installs the four click listeners on every bind, replacing the ones a recycled row
         * carried; sign and position are captured at bind time.
         */
        private void setViewListener(View contentView, final Sign sign, final int position) {
            holder.im_set_checkpoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    turnLeft();
                    Bundle bundle = new Bundle();
                    CheckPointInfo checkPointInfo = new CheckPointInfo();
                    // Reads the record through list.get(position) at click time, so it depends on
                    // the list not having shifted since the row was bound; the checkpoint screen
                    // receives its coordinates and feature name with fromWhere set to "fromAdd".
                    checkPointInfo.lat = list.get(position).latitude;
                    checkPointInfo.lng = list.get(position).longitude;
                    checkPointInfo.positionName = list.get(position).featureName;
                    bundle.putString("fromWhere", "fromAdd");
                    bundle.putSerializable("setcheckpointinfokey", checkPointInfo);
                    ActivityIntentTools.gotoActivityNotFinishWithBundle(ctx, MoBileSignSetCheckPointActivity.class, bundle);
                    TrackUtil.traceEvent(ctx, "signin_record_set");
                }
            });
            holder.im_send_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getShareLink(position);
                }
            });
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the public turnRight, but the height comes from the whole
                    // clicked item view and no animation listener is passed.
                    if (current != position) {
                        if (current != -1) {
                            turnLeft(current);
                        }
                        height = v.getHeight();
                        current = position;
                        turnRight(null, contentView);
                    } else {
                        turnLeft(current);
                        current = -1;
                    }

                }
            });
            holder.im_offline_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only offline records show this icon (setViewResource hides it otherwise), so
                    // the dialog is reached for offline signs.
                    showSendOfflineData(sign, position);
                }
            });
        }

    }

    /**
     * Shows a two-button dialog for an offline record: one button deletes it locally and the other
     * re-sends it to the server.
     */
    private void showSendOfflineData(final Sign sign, final int position) {
        DialogFactory.showMyDialogNormal(ctx, AndroidUtils.s(R.string.checkin_dialog_title_tip), AndroidUtils.s(R.string.checkin_dialog_message_upload_cache_data),
                AndroidUtils.s(R.string.checkin_dialog_btn_delete), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Removes the record from both local tables and then from the list by its
                        // bind-time position.
                        mSignDaoHelper.deleteSign(sign.id);
                        mSignOfflineDaoHelper.deleteSign(sign.id);
                        list.remove(position);
                        //发广播，带上当前签到数值
                        Intent count_intent = new Intent();
                        // The broadcast carries the remaining record count, taken before any null
                        // padding is added below.
                        count_intent.putExtra("sign_count", list.size());
                        count_intent.setAction("android.intent.action.updateSignCountReceiver");
                        ctx.sendBroadcast(count_intent);

                        // When the last record is removed a null entry is added, so getCount stays
                        // 1 and getItem returns null for it, which makes setViewResource hide that
                        // row.
                        if (list.size() == 0) {
                            list.add(0, null);
                        }
                        notifyDataSetChanged();
                    }
                }, ctx.getString(R.string.ext_181),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        TrackUtil.traceEvent(ctx, "signin_record_syn");
                        if (sign != null) {
                            // A loading dialog is shown before the offline copy, queried from the
                            // table by sign id, is handed to OfflineSignUtil; both callbacks
                            // dismiss it.
                            LoadingDialog.getInstance().showLoading(ctx, ctx.getString(R.string.ext_95), true, true);
                            new OfflineSignUtil(ctx).sendOfflineSign(mSignOfflineDaoHelper.query(sign.id),
                                    new OfflineSignUtil.AutoSendOfflineListener() {

                                        @Override
                                        public void OnSuccess(Sign successSign) {
                                            // Both callbacks skip all UI work once the activity is
                                            // finishing, so no dialog or toast is shown on a
                                            // closing screen.
                                            if (!ActivityUtils.isActivityFinishing(ctx)) {
                                                LoadingDialog.getInstance().dismissLoading();
                                                ToastUtils.showMessage(ctx, ctx.getString(R.string.checkin_success), 1);
                                                if (successSign != null) {
                                                    // Looks the record up again with indexOf because the
                                                    // list may have changed while the request ran; if
                                                    // still present, it is replaced in place by the
                                                    // server's record and only then removed from both
                                                    // local tables.
                                                    int position = list.indexOf(sign);
                                                    if (position >= 0) {
                                                        list.remove(sign);
                                                        list.add(position, successSign);
                                                        notifyDataSetChanged();
                                                        mSignOfflineDaoHelper.deleteSign(sign.id);
                                                        mSignDaoHelper.deleteSign(sign.id);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void OnFail(int errorCode) {
                                            if (!ActivityUtils.isActivityFinishing(ctx)) {
                                                LoadingDialog.getInstance().dismissLoading();
                                                // Error code 101 gets its own message and any other
                                                // failure code gets a general one.
                                                if (errorCode == 101) {
                                                    ToastUtils.showMessage(ctx, ctx.getString(R.string.ext_182), 1);
                                                } else {
                                                    ToastUtils.showMessage(ctx, ctx.getString(R.string.ext_183), 1);
                                                }

                                            }
                                        }
                                    });
                        }
                    }
                }, true, true);
    }

    // 将选择的图片列表对象转换，用于预览图片
    private ArrayList<ImageInfo> chooseListToInfoList(ArrayList<ImageUrl> choosedImgList) {
        // Each ImageInfo takes the entry's thumb URL, which setViewResource set to the original
        // URL, together with its content type; order is kept so the preview index matches.
        ArrayList<ImageInfo> infoList = new ArrayList<ImageInfo>();
        for (int i = 0; i < choosedImgList.size(); i++) {
            ImageInfo temp = new ImageInfo();
            temp.mUrl = choosedImgList.get(i).getThumbUrl();
            temp.mContentType = choosedImgList.get(i).mContentType;
            infoList.add(temp);
        }
        return infoList;
    }

    private void getShareLink(int aPosition) {
        // A null entry, such as the padding added after the last delete, shares nothing.
        Sign sign = list.get(aPosition);
        if (sign != null) {
            String shareUrl = CommonBusinessPacket.getShareUrl(sign);
            shareToWeixinAndCircle(sign, shareUrl);
        }
    }

    private void shareToWeixinAndCircle(Sign sign, String shareUrl) {
        // Sharing needs an online record with at least one coordinate not -1; otherwise a toast is
        // shown instead of the dialog.
        if (!sign.isOffLine && (sign.longitude != -1 || sign.latitude != -1)) {
            if (mShareOtherDialog == null) {
                mShareOtherDialog = new ShareOtherDialog(ctx);
                mShareOtherDialog.initShareTitle(ctx.getString(R.string.ext_177));
            }
            Date date = new Date(sign.datetime);
            String dateContent = DateUtil.date2String(date, DateUtils.DATE_FORMAT_Hm);
            MediaMessage media = new MediaMessage();
            // The message thumbnail is a bundled drawable encoded to bytes; the title is formatted
            // with the user's name and the content with the sign time and feature name.
            media.thumbData = AndroidUtils.Image.bitmap2bytes(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_img_qiandao_normal));
            media.shareMsgTitle = String.format(ctx.getString(R.string.ext_178), Me.get().name);
            media.shareContent = String.format(ctx.getString(R.string.ext_179), dateContent, sign.featureName);
            media.shareTitle = media.shareMsgTitle;
            media.shareType = MediaMessage.SHARE_TYPE_MEDIA;
            media.datetime = sign.datetime;
            media.featureName = sign.featureName;
            media.latitude = sign.latitude;
            media.longitude = sign.longitude;
            media.isShareToFriendCircle = true;
            media.shareUrl = shareUrl;
            media.shareAppName = ctx.getString(R.string.ext_180);
            // Of the channels toggled here only the MSG option stays visible; every other one is
            // hidden before the details are handed to the dialog.
            mShareOtherDialog.setHideQQ(true);
            mShareOtherDialog.setHideWB(true);
            mShareOtherDialog.setHideSMS(true);
            mShareOtherDialog.setHideWX(true);
            mShareOtherDialog.setHideMSG(false);
            mShareOtherDialog.setHideWxCircle(true);
            mShareOtherDialog.setHideBL(true);
            mShareOtherDialog.initShareDetails(media);
        } else {
            ToastUtils.showMessage(ctx, ctx.getString(R.string.ext_176));
        }
    }

    /**
     * Static holder for the placeholder row's two text views; it holds no adapter state.
     */
    private static class EmptyViewHolder {
        TextView textLine1View;
        TextView textLine2View;

        public EmptyViewHolder(View convertView) {
            this.textLine1View = (TextView) convertView.findViewById(R.id.text_line_1);
            this.textLine2View = (TextView) convertView.findViewById(R.id.text_line_2);
        }
    }
}
