/*
 * Binds one list row that shows a contact, a group or a file: an avatar, up to three text lines, a
 * button, icon and arrow on the right, a check box, file details and a time. The constructor looks
 * up every child view once, and initAttars then turns XML attributes into default visibilities and
 * an avatar size. After that, callers fill each row through the setters. Group avatars go through
 * loadAvatar, which picks an image URL variant from the group type. A message preview shows either
 * a coloured draft or text highlighted by GroupHolder, and the admin and part-time tip labels are
 * inflated once and then re-added as needed.
 */
package com.zenleMex.checkin.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.glide.transformations.CropCircleTransformation;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * Keeps references to one row's child views. mContext and badgeStatusView are not declared here,
 * so they come from BaseHolder.
 */
public class ContactInfoHolder extends BaseHolder {

    /**
     * Container of the first (name) line. The admin and part-time tip labels are appended to and
     * removed from it at run time.
     */
    public LinearLayout mFirstLayout;
    private ImageView mAvatar;
    private CheckBox mLeftCheckIcon;
    private TextView mFirstText;
    private TextView mSecondText;
    private ImageView mOutsideFridendIcon;
    private TextView mRightText;
    private TextView mThirdText;
    private ImageView mRightIcon;
    private TextView mTvIgnore;
    private RelativeLayout mAvatarLayout;
    private RelativeLayout mRoot;
    /**
     * Inflated on first use by showAdminTips and showParttimeJobTips, then reused on every later
     * call for this row.
     */
    private TextView mAdminMaskView, mParttimeJobMaskView;
    private TextView mManagerIcon;
    private TextView createTimeMin,fileSize,tv_fileowner;
    private ImageView relationBottomIcon, mTopGroupIcon;
    private ImageView mRightArrow;
    private View leftFirstAvatarLayout;

    /**
     * These initial values are the defaults when an attribute is missing: avatar and second line
     * shown, everything else hidden. initAttars is the only method that reads them.
     */
    private boolean mIsShowAvatorDefault = true;
    private boolean mIsShowSecondTextDefault = true;
    private boolean mIsShowRightTextDefault = false;
    private boolean mIsShowOutterFriendDefault = false;
    private boolean mIsShowThirdTextDefault = false;
    private boolean mIsShowChooseIcon = false;//未使用
    private boolean mIsShowRightIcon = false;

    private TextView mTime;
    private View secondLayout;

    /**
     * The given view must contain the avatar, because the badge is built from mAvatar right away.
     * Other lookups can return null, and only the top icon, file-owner and right-icon setters
     * check for that.
     */
    public ContactInfoHolder(Context context, View view) {
        super(context);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mFirstText = (TextView) view.findViewById(R.id.first_line_text);
        mSecondText = (TextView) view.findViewById(R.id.second_line_text);//副标题
        mOutsideFridendIcon = (ImageView) view.findViewById(R.id.outside_friends_icon);
        mRightText = (TextView) view.findViewById(com.lanretia.sdk.R.id.right_btn);
        mThirdText = (TextView) view.findViewById(R.id.third_text);
        mLeftCheckIcon = (CheckBox) view.findViewById(R.id.left_check_icon);
        // The badge is attached to the avatar ImageView, so it follows the avatar's position in
        // the layout.
        badgeStatusView = new BadgeView(mAvatar.getContext(), mAvatar);//用户头像
        mFirstLayout = (LinearLayout) view.findViewById(R.id.llName);//第一行name
        mRightIcon = (ImageView) view.findViewById(com.lanretia.base.ui.R.id.right_icon);
        mAvatarLayout = (RelativeLayout) view.findViewById(R.id.avatar_layout);
        mRightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        mRoot = (RelativeLayout) view.findViewById(R.id.root);

        mManagerIcon = (TextView) view.findViewById(R.id.tv_icon_manager);
        relationBottomIcon = (ImageView) view.findViewById(R.id.relation__bottom_icon);
        secondLayout = view.findViewById(R.id.second_layout);//副 标题
        createTimeMin = (TextView) view.findViewById(R.id.createTimeMin);
        fileSize = (TextView) view.findViewById(R.id.fileSize);
        tv_fileowner = (TextView) view.findViewById(R.id.tv_fileowner);
        mTime = (TextView) view.findViewById(com.lanretia.sdk.R.id.time);
        mTvIgnore = (TextView) view.findViewById(R.id.tv_ignore);
        mTopGroupIcon = (ImageView) view.findViewById(R.id.common_item_withavatar_iv_top);
        leftFirstAvatarLayout = view.findViewById(R.id.left_first_avatar_layout);
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLeftFirstAvatarLayoutVisible(int visibale) {
        leftFirstAvatarLayout.setVisibility(visibale);
    }

    /**
     * Call this after the constructor. With null attrs no attribute is read, but the visibility
     * block below still runs with the field defaults.
     */
    @Override
    public void initAttars(AttributeSet attrs) {
        int width = 0;
        int padding = 0;
        int margin = 0;
        if (attrs != null) {
            TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
            if (array != null) {
                // 属性按 CommonListItem 中的下标读取
                mIsShowAvatorDefault = array.getBoolean(R.styleable.CommonListItem_cli02_showAvatar, mIsShowAvatorDefault);
                mIsShowSecondTextDefault = array.getBoolean(R.styleable.CommonListItem_cli03_showSecondText, mIsShowSecondTextDefault);
                mIsShowRightTextDefault = array.getBoolean(R.styleable.CommonListItem_cli04_showRightText, mIsShowRightTextDefault);
                mIsShowOutterFriendDefault = array.getBoolean(R.styleable.CommonListItem_cli05_showOutsideFriend, mIsShowOutterFriendDefault);
                mIsShowThirdTextDefault = array.getBoolean(R.styleable.CommonListItem_cli06_showThirdText, mIsShowThirdTextDefault);
                mIsShowRightIcon = array.getBoolean(R.styleable.CommonListItem_cli07_showRightIcon, mIsShowRightIcon);
                // A result of 0 means the attribute is absent. Padding and margin only take effect
                // if width is non-zero.
                width = array.getDimensionPixelSize(R.styleable.CommonListItem_cli08_avatarWidth, 0);
                padding = array.getDimensionPixelSize(R.styleable.CommonListItem_cli09_avatarPadding, 0);
                margin = array.getDimensionPixelSize(R.styleable.CommonListItem_cli10_avatarMargin, 0);

                // The arrow is hidden with INVISIBLE rather than GONE, so it still keeps its space
                // in the row.
                boolean isShowRightArrow = array.getBoolean(R.styleable.CommonListItem_cli20_showRightArrow, false);
                if (isShowRightArrow) {
                    mRightArrow.setVisibility(View.VISIBLE);
                } else {
                    mRightArrow.setVisibility(View.INVISIBLE);
                }

                // A colour of 0 is treated as "not set" and gives the invite selector background
                // instead. A colour that is explicitly fully transparent also takes that
                // background path.
                int textColor = array.getColor(R.styleable.CommonListItem_cli22_rightTextColor, 0);
                if (textColor == 0) {
                    mRightText.setBackgroundResource(R.drawable.selector_bg_btn_invite);
                } else {
                    mRightText.setTextColor(textColor);
                }

                // The dimension is already in pixels, so it is applied in COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                int textSize = array.getDimensionPixelSize(R.styleable.CommonListItem_cli12_rightTextSize, 0);
                if (textSize != 0) {
                    mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                // Every read from the array happens before this line, because a recycled
                // TypedArray must not be read again.
                array.recycle();
            }
        }

        // The avatar container becomes a width x width square. For example, width 96, padding 8
        // and margin 12 give a 96x96 box with an 8 px inset and 12 px left and right margins.
        // setMargins also sets the top and bottom margins to 0.
        if (mIsShowAvatorDefault) {
            if (width != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAvatarLayout.getLayoutParams();
                params.height = width;
                params.width = width;
                if (padding != 0) {
                    mAvatarLayout.setPadding(padding, padding, padding, padding);
                }

                if (margin != 0) {
                    params.setMargins(margin, 0, margin, 0);
                }
                // The params object was changed in place, so setting it back is what requests a
                // new layout.
                mAvatarLayout.setLayoutParams(params);
            }
        }

        mAvatarLayout.setVisibility(mIsShowAvatorDefault ? View.VISIBLE : View.GONE);//头像
        mSecondText.setVisibility(mIsShowSecondTextDefault ? View.VISIBLE : View.GONE);//副标题
        // A hidden second line also collapses its container. A shown second line leaves the
        // container's visibility as the layout defined it.
        if (!mIsShowSecondTextDefault) {
            secondLayout.setVisibility(View.GONE);
        }
        mRightText.setVisibility(mIsShowRightTextDefault ? View.VISIBLE : View.GONE);
        mOutsideFridendIcon.setVisibility(mIsShowOutterFriendDefault ? View.VISIBLE : View.GONE);
        mThirdText.setVisibility(mIsShowThirdTextDefault ? View.VISIBLE : View.GONE);
        mRightIcon.setVisibility(mIsShowRightIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置联系人的第一行
     *
     * @param text
     */
    public void setFirstText(String text) {
        // Blank input becomes an empty string, so a recycled row never keeps an old name. The
        // CharSequence overload passes its value through unchanged.
        if (StringUtils.isBlank(text)) {
            mFirstText.setText("");
        } else {
            mFirstText.setText(text);
        }
    }

    /**
     * The overload is picked at compile time: a String argument goes to the blank-checking version
     * and a Spannable comes here.
     */
    public void setFirstText(CharSequence text) {
        mFirstText.setText(text);
    }

    public void setFirstTextSize(int unit, float size) {
        mFirstText.setTextSize(unit, size);
    }

    /**
     * 联系人姓名添加icon
     *
     * @param resId
     */
    public void setTextViewDrawableLeft(int resId) {
        // setCompoundDrawables uses the bounds as given, so they are set first from the drawable's
        // minimum size. The 8 is raw pixels, not dp. Passing null for the other sides removes any
        // right drawable.
        if (mFirstText != null) {
            Drawable drawable = mFirstText.getContext().getResources().getDrawable(resId);
            mFirstText.setCompoundDrawablePadding(8);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFirstText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 联系人姓名添加right icon
     *
     * @param resId
     */
    public void setTextViewDrawbleRight(int resId) {
        // Mirror of the left-icon setter. It clears any left drawable on the name line.
        if (mFirstText != null) {
            Drawable drawable = mFirstText.getContext().getResources().getDrawable(resId);
            mFirstText.setCompoundDrawablePadding(8);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFirstText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void clearTextDrawable() {
        mFirstText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置联系人第二行
     *
     * @param text
     */
    public void setSecondText(String text) {
        if (StringUtils.isBlank(text)) {
            mSecondText.setText("");
        } else {
            mSecondText.setText(text);
        }
    }

    public void setSecondText(CharSequence text) {
        mSecondText.setText(text);
    }

    /**
     * Toggles both the text and its container, unlike initAttars, which only hides the container.
     */
    public void setSecondTextVisibility(int visibility) {
        mSecondText.setVisibility(visibility);
        secondLayout.setVisibility(visibility);
    }

    public void setSecondTextCleanTextViewDrawable() {
        ActivityUtils.cleanTextViewDrawable(mSecondText);
    }

    /**
     * Each dimension is capped at 15 dp. For example, at density 2 the cap is 30 px, so a 48 px
     * drawable is drawn 30x30 and a 20 px one stays 20x20.
     */
    public void setSecondTextViewDrawableRight(int drawsbleId) {
        Drawable drawable = mSecondText.getContext().getResources().getDrawable(drawsbleId);
        mSecondText.setCompoundDrawablePadding(8);
        drawable.setBounds(0, 0, Math.min(drawable.getMinimumWidth(), Utils.dip2px(mContext, 15.0F)), Math.min(
                drawable.getMinimumHeight(), Utils.dip2px(mContext, 15.0F)));
        mSecondText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Uses the application context and falls back to common_img_people. The work status and the
     * numeric arguments are passed unchanged to ImageLoaderUtils.
     */
    public void setAvator(String avator, String workStatus) {
        ImageLoaderUtils.displayAvatarWithStatus(
                MelvenixApplication.getContext(),
                avator, mAvatar, R.drawable.common_img_people, false, workStatus, 8, 14, 20);
    }

    /**
     * 设置联系人头像，如果头像为空或者加载错误，则显示
     * default icon @drawable app_img_app_normal
     *
     * @param avator
     * @param defaultIconId
     */
    public void setAvator(String avator, int defaultIconId) {
        ImageLoaderUtils.displayImage(mContext, avator, mAvatar, R.drawable.app_img_app_normal);
    }

    /**
     * 加载联系人头像，如果联系人或者头像url是空或者加载失败，则显示
     * default icon @drawable common_img_people
     *
     * @param avator
     */
    public void setAvator(String avator) {
        // Same as the two-argument load with an empty work status.
        setAvator(avator, "");
    }

    /**
     * 设置联系人头像图片
     *
     * @param resId
     */
    public void setAvator(int resId) {
        mAvatar.setImageResource(resId);
    }

    /**
     * 设置联系人的头像
     *
     * @param group
     */
    public void setAvatar(Group group) {
        // Loads a group avatar with common_img_people as the fallback.
        loadAvatar(group, R.drawable.common_img_people);
    }


    /**
     * 设置联系人头像圆角/正方形或者圆
     *
     * @param imageUrl
     */
    public void setAvatarDisplayCornerByPercentage(String imageUrl) {
        ImageLoaderUtils.displayCornerByPercentage(mContext, imageUrl, mAvatar, R.drawable.app_img_app_normal);
    }

    /**
     * Resets the relation badge first so a recycled row does not keep it. A null group returns
     * right after that and leaves the previous avatar image in place.
     */
    public void loadAvatar(Group group, int defaultRosId) {
        relationBottomIcon.setVisibility(View.GONE);
        if (group == null) {
            return;
        }
        if (group.isInventGroup()) {
            // The public-account branch also overwrites the first line's text. Any title set
            // before this call is lost, and a later setFirstText replaces the public title.
            showPublicAvatar();

        } else {
            String imgUrl = group.headerUrl;
            // For relation groups the fallback becomes relation_company whatever was passed in.
            // The bottom badge appears only when there is a URL.
            if (group.isRelationGroup()) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    relationBottomIcon.setVisibility(View.VISIBLE);
                }

                defaultRosId = R.drawable.relation_company;
            }
            // Type 1 goes through ImageUtils.spec180, and type 2 gets "/2" appended, for example
            // "u" becomes "u/2". Type 101 uses the same two rules keyed on tag "1" or "2". Any
            // other type or tag uses the raw URL.
            if (group.groupType == 1) {
                imgUrl = ImageUtils.spec180(imgUrl);//180
            } else if (group.groupType == 2) {
                imgUrl = imgUrl + "/2";
            } else if (group.groupType == 101) {
                if (group.tag.equals("1")) {
                    imgUrl = ImageUtils.spec180(imgUrl);//180
                } else if (group.tag.equals("2")) {
                    imgUrl = imgUrl + "/2";
                }
            }
            ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), imgUrl, mAvatar, defaultRosId);
        }
    }

    /**
     * The title string depends on a check on Me. Both branches replace the icon and the first
     * line.
     */
    public void showPublicAvatar() {

        mAvatar.setImageResource(R.drawable.group_icon_subscription);
        if (Me.isKingdeeCompany()) {
            mFirstText.setText(R.string.title_public_account_kingdee);
        } else {
            mFirstText.setText(R.string.title_public_account);
        }
    }

    public void setAvatarOnClicklistener(View.OnClickListener listener) {
        mAvatar.setOnClickListener(listener);
    }

    /**
     * Changes only the ImageView. The avatar container keeps its size, and so does
     * setLeftIconVisibility below.
     */
    public void setAvatarVisibility(int visibility) {
        mAvatar.setVisibility(visibility);
    }

    /**
     * 获取联系人头像ImageView
     *
     * @return
     */
    public ImageView getAvator() {
        return mAvatar;
    }

    public void setLeftIconVisibility(int visibility) {
        mAvatar.setVisibility(visibility);
    }

    /**
     * 更新头像
     *
     * @param url
     */
    public void resetAvatar(String url) {
        // The placeholder is loaded when the URL is blank; any other URL is loaded as a circle
        // with the placeholder as fallback.
        if (StringUtils.isStickBlank(url)) {
            // Glide applies centre-crop then circle-crop with a 300 ms cross-fade, so the
            // placeholder has the same circular shape as the loaded avatars in the other branch.
            Glide.with(MelvenixApplication.getContext()).load(R.drawable.common_img_people).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(300).bitmapTransform(
                    new CenterCrop(MelvenixApplication.getContext()), new CropCircleTransformation(MelvenixApplication.getContext())).into(mAvatar);
        } else {
            ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), url, mAvatar, R.drawable.common_img_people);
        }
    }

    /**
     * Blank input leaves the previous text in place instead of clearing it, unlike setFirstText
     * and setSecondText.
     */
    public void setRightText(String btnTxt) {
        if (!StringUtils.isBlank(btnTxt)) {
            mRightText.setText(btnTxt);
        }
    }

    /**
     * 设置忽略按钮的可视性
     *
     * @param visibility
     */
    public void setTvIgnoreVisibilty(int visibility) {
        mTvIgnore.setVisibility(visibility);
    }

    /**
     * 获取忽略按钮
     *
     * @return TextView
     */
    public TextView getTvIgnoreView() {
        return mTvIgnore;
    }

    /**
     * 设置右侧按钮的可视性
     *
     * @param visibility
     */
    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮是否可用
     *
     * @param enable
     */
    public void setRightTextEnable(boolean enable) {
        // Enabled changes the drawn state of the view. Clickable, in the next setter, only
        // controls whether taps are accepted.
        mRightText.setEnabled(enable);
    }

    /**
     * 设置右侧按钮是否可以点击
     *
     * @param enable
     */
    public void setRightTextClickable(boolean enable) {
        mRightText.setClickable(enable);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    /**
     * Same effect as setRightTextBackground.
     */
    public void setRightTextBackgroupResource(int backgroupResourceId) {
        mRightText.setBackgroundResource(backgroupResourceId);
    }

    /**
     * 设置右侧按钮的监听事件
     *
     * @param listener
     */
    public void setRightTextClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }

    public TextView getRightText() {
        return mRightText;
    }

    public TextView getSecondText() {
        return mSecondText;
    }

    public void setRightTextBackground(int resDrawable) {
        mRightText.setBackgroundResource(resDrawable);
    }

    /**
     * Blank input keeps the earlier third-line text.
     */
    public void setThirdText(String thireText) {
        if (!StringUtils.isBlank(thireText)) {
            mThirdText.setText(thireText);
        }
    }

    public void setThirdTextVisibility(int visibility) {
        mThirdText.setVisibility(visibility);
    }

    public void setLeftChooseIconVisibility(int visibility) {
        mLeftCheckIcon.setVisibility(visibility);
    }

    public void setLeftChooseIcon(boolean checked) {
        mLeftCheckIcon.setChecked(checked);
    }

    /**
     * Stores a Boolean tag. getLeftChoosenTag returns it as Object, or null if no tag was ever
     * set.
     */
    public void setLeftChoosenTag(boolean choosen) {
        mLeftCheckIcon.setTag(choosen);
    }

    public Object getLeftChoosenTag() {
        return mLeftCheckIcon.getTag();
    }

    public void setLeftChoosenClickListener(View.OnClickListener clickListener) {
        mLeftCheckIcon.setOnClickListener(clickListener);
    }

    /**
     * Only two values come back: INVISIBLE is reported as GONE, and VISIBLE stays VISIBLE.
     */
    public int getLeftChooseVisibility() {
        return mLeftCheckIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
    }

    public void setOutSideFriendVisibility(int visibility) {
        mOutsideFridendIcon.setVisibility(visibility);
    }

    /**
     * The label is inflated with no parent, so its layout params are given when it is added.
     * Removing it first stops a repeated call from adding it twice, since addView fails for a view
     * that already has a parent. Removing a view that is not attached does nothing.
     */
    public void showAdminTips(boolean isAdmin) {
        if (mAdminMaskView == null) {
            mAdminMaskView = (TextView) LayoutInflater.from(mFirstText.getContext()).inflate(R.layout.common_mask_tips_gray, null);
            mAdminMaskView.setText(R.string.common_mask_tips_admin);
        }
        mFirstLayout.removeView(mAdminMaskView);
        if (isAdmin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10 is raw pixels. The label is added at the end of the name line, so the order
            // of the tip labels follows the order of the calls.
            params.leftMargin = 10;
            mFirstLayout.addView(mAdminMaskView, params);
        }
    }

    /**
     * Same remove-then-add pattern as showAdminTips, with its own lazily inflated label.
     */
    public void showParttimeJobTips(boolean isParttimeJob) {
        if (mParttimeJobMaskView == null) {
            mParttimeJobMaskView = (TextView) LayoutInflater.from(mFirstText.getContext()).inflate(R.layout.common_mask_tips_gray, null);
            mParttimeJobMaskView.setText(R.string.common_mask_tips_parttimejob);
        }
        mFirstLayout.removeView(mParttimeJobMaskView);
        if (isParttimeJob) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            mFirstLayout.addView(mParttimeJobMaskView, params);
        }
    }

    public void setRightIconVisibility(int visibility) {
        mRightIcon.setVisibility(visibility);
    }

    /**
     * Also makes the icon visible, unlike setRightIconSrc, which only swaps the image.
     */
    public void setRightIconBackgroundResource(int iconResId) {
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setImageResource(iconResId);
    }


    public void setRightIconClickListener(View.OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }

    public void setRightArrowVisibility(int visibility) {
        mRightArrow.setVisibility(visibility);
    }

    /**
     * The value goes to setBackgroundResource, so it must be a drawable or colour resource id, not
     * a colour int.
     */
    public void setRootBackgroundColor(int resid) {
        mRoot.setBackgroundResource(resid);
    }

    public void setManagerIconVisibility(int visibility) {
        mManagerIcon.setVisibility(visibility);
    }


    /**
     * item must not be null. A non-blank draft takes priority over the last message. Otherwise
     * GroupHolder highlights mentions using the notify type, the description and the unread
     * mention count.
     */
    public void setMsgContent(Group item) {
        if (!StringUtils.isBlank(item.draftMsg)) {
            replaceDraft(item.draftMsg, mSecondText);
        } else {
            String rawMsgContent = item.lastMsgContent;
            GroupHolder.hightlightMention(item.notifyType, item.notifyDesc, mSecondText, rawMsgContent, item.mentionUnreadCount);
        }
    }

    /**
     * The format string takes the draft, and the first four characters of the result are coloured.
     * The formatted text must therefore be at least four characters long, or setSpan throws.
     */
    private void replaceDraft(String draft, TextView tv) {
        if (!TextUtils.isEmpty(draft)) {
            String text = String.format(mContext.getString(R.string.ext_226), draft);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(tv.getContext().getResources().getColor(R.color.invites_colleagues_point)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * As with the other file fields, blank input keeps the earlier text.
     */
    public void setFileSize(String text) {
        if (!StringUtils.isBlank(text)) {
            fileSize.setText(text);
        }
    }
    public void setFileSizeVisibility(int visibility) {
        fileSize.setVisibility(visibility);
    }

    public void setFileCreateTime(String text) {
        if (!StringUtils.isBlank(text)) {
            createTimeMin.setText(text);
        }
    }
    public void setFileCreateTimeVisibility(int visibility) {
        createTimeMin.setVisibility(visibility);
    }

    public void setFileOwner(String text) {
        if (!StringUtils.isBlank(text)) {
            tv_fileowner.setText(text);
        }
    }

    public void setFileOwnerVisibility(int visibility) {
        tv_fileowner.setVisibility(visibility);
    }

    public void setFileOwnerClickListener(View.OnClickListener listener) {
        tv_fileowner.setOnClickListener(listener);
    }

    /**
     * Non-blank text makes a GONE time view visible. An INVISIBLE time view stays invisible, and
     * blank text changes nothing.
     */
    public void setTime(String text) {
        if (!StringUtils.isBlank(text)) {
            if (mTime.getVisibility() == View.GONE) {
                mTime.setVisibility(View.VISIBLE);
            }
            mTime.setText(text);
        }
    }

    /**
     * The null checks let the same holder serve layouts that do not include this view.
     */
    public void setTopIconVisibility(int visibility) {
        if (null != mTopGroupIcon) {
            mTopGroupIcon.setVisibility(visibility);
        }
    }

    public void setTopIconSrc(@DrawableRes int res) {
        if (null != mTopGroupIcon) {
            mTopGroupIcon.setImageResource(res);
        }
    }

    /**
     * Expects a colour int, not a resource id, because it goes to setTextColor(int).
     */
    public void setTvFileOwnerSizeColor( int res) {
        if (null != tv_fileowner) {
            tv_fileowner.setTextColor(res);
        }
    }


    /**
     * A ColorStateList lets the owner text change colour with the view's state, such as pressed.
     */
    public void setTvFileOwnerSizeColor(ColorStateList res) {
        if (null != tv_fileowner) {
            tv_fileowner.setTextColor(res);
        }
    }


    /**
     * Swaps the image without changing visibility.
     */
    public void setRightIconSrc(@DrawableRes int res) {
        if (null != mRightIcon) {
            mRightIcon.setImageResource(res);
        }
    }
}
