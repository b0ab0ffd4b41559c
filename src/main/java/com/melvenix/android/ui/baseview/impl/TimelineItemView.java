/*
 * Binds one Status to a recycled timeline row: getDataView fills the avatar, author name, badge,
 * time and source, then hands the body to a TimelineItemDetailsView built on the row's content
 * container. When the row sits in the timeline list, it also adds a footer and a drop-down "more"
 * menu. The setter-configured fields (group flag, list flag, listeners, office service) must be
 * set before getDataView runs, because each bind reads them to build fresh child views. The menu
 * is rebuilt on every click by showMoreMenuDialog from the status and the shell config flags, and
 * its actions go to StatusUtil, ActivityIntentTools and ActivityUtils with the shared data helper.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.wps.moffice.service.OfficeService;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.BaseDataView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineItemView extends BaseDataView<Status, TimelineItemHolderItem> {
    // 此处涉及多个需要用到的参数配置变量，谨慎使用set方法
    private boolean isGroup = false; // 是否属于群组（用来判断是否使用缓存）
    private boolean ifInTimelineList = true; // 此View是否在消息时间线列表中显示
    private TimelineItemDetailsView.OnViewLongClickListener mOnViewLongClickListener = null; // 文本内容区域的长按事件监听

    private StatusUtil.StatusItemFavoriteOrNotListener mFavoriteOrNotListener = null; // 收藏事件监听
    private StatusUtil.StatusItemDeleteListener mStatusItemDeleteListener = null; // 删除事件监听
    /**
     * Passed on to the details view, the footer view and the favorite and delete calls, so they
     * all work against the same data source.
     */
    private AbstractDataHelper<Status> mDataHelper = null;


    private OfficeService mService;//文件预览

    private DialogBottom mDialogBottom; //更多底部弹框
    /**
     * Replaced on every getDataView call, so a later setOfficeService reaches only the row bound
     * most recently.
     */
    TimelineItemDetailsView mTimelineItemDetailsView;
    private Context mContext;

    public TimelineItemView(Context ctx, View convertView, int currentLayoutId, boolean isGroup,
                            AbstractDataHelper<Status> dataHelper) {
        super(ctx, convertView, currentLayoutId);
        this.mContext = ctx;
        this.isGroup = isGroup;
        this.mDataHelper = dataHelper;
    }

    public void setIfInTimelineList(boolean ifInTimelineList) {
        this.ifInTimelineList = ifInTimelineList;
    }

    public void setOnLongClickListener(TimelineItemDetailsView.OnViewLongClickListener mListener) {
        this.mOnViewLongClickListener = mListener;
    }

    public void setStatusItemFavoriteOrNotListener(
            StatusUtil.StatusItemFavoriteOrNotListener mFavoriteOrNotListener) {
        this.mFavoriteOrNotListener = mFavoriteOrNotListener;
    }

    public void setStatusItemDeleteListener(StatusUtil.StatusItemDeleteListener mStatusItemDeleteListener) {
        this.mStatusItemDeleteListener = mStatusItemDeleteListener;
    }

    /**
     * Stores the service for details views created on later binds and also forwards it to the
     * current one if a bind has already happened.
     */
    public void setOfficeService(OfficeService mService) {
        this.mService = mService;
        if (mTimelineItemDetailsView != null) {
            mTimelineItemDetailsView.setOfficeService(mService);
        }
    }

    @Override
    public void initViewHolder(View convertView) {
        viewHolder.itemViews = new TimelineItemHolderItem(convertView);
    }

    @Override
    public View getDataView(final Status status) {
        // The logged-in user's id decides the "me" label and, in the menu, who may delete.
        final String user_uid = UserPrefs.getUser().id;
        // 加载头像
        ImageLoaderUtils.displayImage(ctx,
                ImageLoaderUtils.getResizeUrl(status.user.profileImageUrl),
                viewHolder.itemViews.portrait, R.drawable.common_img_userpic_normal, false,
                90);

        // 点击头像后，打开对应人的信息页面
        viewHolder.itemViews.portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the status allows operations; the same guard covers the
                // name and the drop-down icon.
                if (status.isCanOperator()) {
                    portraitClick(status.user);
                }
            }
        });

        // 点击名字后，打开对应人的信息页面
        viewHolder.itemViews.tvAuthor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (status.isCanOperator()) {
                    portraitClick(status.user);
                }
            }
        });

        // 判断用户是否企业认证
        User userVO = status.getUser();
        // Hidden first because rows are recycled, so a badge from an earlier status must not carry
        // over. Blue is for a team user on the default network; yellow is for a non-public user
        // off it.
        viewHolder.itemViews.iconV.setVisibility(View.GONE);
        if (MelvenixApplication.isDefaultNetwork && userVO.getTeamUser()) {
            viewHolder.itemViews.iconV.setVisibility(View.VISIBLE);
            viewHolder.itemViews.iconV.setBackgroundResource(R.drawable.icon_v_blue);
        }
        if (!MelvenixApplication.isDefaultNetwork && !userVO.getPublicUser()) {
            viewHolder.itemViews.iconV.setVisibility(View.VISIBLE);
            viewHolder.itemViews.iconV.setBackgroundResource(R.drawable.icon_v_yellow);
        }

        //设置名字
        String authorName;
        // The author's own posts show the localized "me" string instead of their screen name.
        if (status.getUser().getId().equals(user_uid)) {
            authorName = getStringById(mContext, R.string.me);
        } else {
            authorName = status.getUser().getScreenName();
        }
        viewHolder.itemViews.tvAuthor.setText(authorName);

        //设置时间
        Date disPlayDate = status.getCreatedAt();
        status.getGroupId();
        status.getUpdateAt();
        viewHolder.itemViews.tvTime.setText(Utils.getRelativeDateUnYear(disPlayDate));

        //设置来源
        if (((ctx.getClass().getName().indexOf("ACT_MyAT_Timeline") > -1 || ctx.getClass().getName().indexOf("ACT_UserFavorites") > -1))
                && StringUtils.hasText(status.groupName)) {
            // Reached only when the hosting context's class name contains one of the two screen
            // names and the status has a non-empty group name; the row then shows the group
            // instead of the client source.
            String tx = String.format(mContext.getResources().getString(R.string.come_from_which_group), status.groupName);
            viewHolder.itemViews.tvFrom.setText(tx);
        } else {
            // This rewrites the Status's own source field, so a second bind sees "Android客户端",
            // which no longer equals "Android", and leaves it unchanged.
            if (status.source.equals("Android"))
                status.source += "客户端";
            else if (status.source.equals("web"))
                status.source = "网页端";
            // A source that is the literal text "null" shows the unknown-app string; anything else
            // is prefixed with the "from" string.
            viewHolder.itemViews.tvFrom.setText(status.source.equals("null") ? getStringById(mContext, R.string.come_from_unkown_app) : (getStringById(mContext, R.string.come_from) + status.source));
        }

        // 填充文本详情内容显示视图
        View parentView = viewHolder.itemViews.layoutAll.getChildAt(0);
        viewHolder.itemViews.layoutAll.setVisibility(View.VISIBLE);
        // The container's first child, or null, is passed as the view to reuse, and a new details
        // view object is built on every bind.
        mTimelineItemDetailsView = new TimelineItemDetailsView(ctx, parentView,
                R.layout.fag_timeline_item_details, false, isGroup, this.mDataHelper);
        mTimelineItemDetailsView.setIfInTimelineList(ifInTimelineList);
        if (mService != null) {
            mTimelineItemDetailsView.setOfficeService(mService);
        }
        mTimelineItemDetailsView.setOnLongClickListener(mOnViewLongClickListener);
        View contentView = mTimelineItemDetailsView.getDataView(status);
        // The content view is added only when the container was empty; otherwise the existing
        // child was passed in for reuse, and adding again would nest a second copy.
        if (parentView == null) {
            viewHolder.itemViews.layoutAll.addView(contentView);
        }
        // Outside the timeline list, the menu icon and footer are hidden, and the divider is set
        // INVISIBLE instead of GONE, so it still takes up its space.
        if (ifInTimelineList) {
            viewHolder.itemViews.iconDownList.setVisibility(View.VISIBLE);

            // 点击下拉图标后弹出更多菜单
            viewHolder.itemViews.iconDownList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (status.isCanOperator()) {
                        showMoreMenuDialog(status, user_uid);
                    }
                }
            });

            // Divider and footer are shown explicitly because a recycled row may have had them
            // hidden by an earlier non-list bind.
            viewHolder.itemViews.diverFooter.setVisibility(View.VISIBLE);
            viewHolder.itemViews.llFooter.setVisibility(View.VISIBLE);

            // 填充底部菜单
            TimelineItemFooterView timelineItemFooterView = new TimelineItemFooterView(mContext,
                    viewHolder.itemViews.llFooter, R.layout.fag_timeline_item_footer, this.mDataHelper);
            timelineItemFooterView.setIfInTimelineList(ifInTimelineList);
            // Tells the footer the status belongs to a group when its group id is non-empty.
            timelineItemFooterView.setIfFromGroup(!VerifyTools.isEmpty(status.getGroupId()));
            timelineItemFooterView.getDataView(status);
        } else {
            viewHolder.itemViews.iconDownList.setVisibility(View.GONE);
            viewHolder.itemViews.diverFooter.setVisibility(View.INVISIBLE);
            viewHolder.itemViews.llFooter.setVisibility(View.GONE);
        }

        return convertView;
    }

    public String getStringById(Context context, int id) {
        // Resolves a string resource through the given context.
        return context.getResources().getString(id).toString();
    }

    /**
     * 点击头像或者昵称时，打开个人信息界面
     */
    private void portraitClick(User user){
        ActivityIntentTools.gotoUserInfoActivity(mContext, user);
    }


    /**
     * item点击弹出
     */
    private void showMoreMenuDialog(final Status status, final String user_uid) {
        // One dialog is created lazily and reused across clicks; only its items and listener are
        // reset each time.
        if (mDialogBottom == null) {
            mDialogBottom = new DialogBottom(mContext);
        }
        // Example: own status, no group, not favorited, transfer flag not "1", no retweet gives
        // goto-task, copy, share, favorite, delete, cancel.
        List<Integer> itemIDs = new ArrayList<Integer>();
        // A config value of "1" hides the goto-task and copy items, and also the copy-retweet item
        // below.
        if (!"1".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
            itemIDs.add(R.string.timeline_menu_goto_task);
            itemIDs.add(R.string.timeline_menu_copy_content);
        }

        if (status.retweeted_status != null && !"1".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
            itemIDs.add(R.string.timeline_menu_copy_relay_content);
        }
        // Sharing to a session is offered only for statuses without a group id.
        if (VerifyTools.isEmpty(status.getGroupId())) {
            itemIDs.add(R.string.timeline_menu_share_to_session);
        }
        // Exactly one of favorite or unfavorite is shown; both route to the same toggle call
        // below.
        if (status.isFavorited) {
            itemIDs.add(R.string.timeline_menu_favorite_cancel);
        } else {
            itemIDs.add(R.string.timeline_menu_favorite);
        }

        // Delete is offered to the status's author, or when the current user id equals the fixed
        // id in this condition.
        if (status.user.id.equals(user_uid)||user_uid.equals("fc49289b-a414-11e7-9d9d-005056af442d")) {
            itemIDs.add(R.string.timeline_menu_delete);
        }

        // Cancel is always last and has no case in the switch, so choosing it runs no action here.
        itemIDs.add(R.string.timeline_menu_cancel);

        
        mDialogBottom.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemStrClick(int itemStrID) {
                switch (itemStrID) {
                    case R.string.timeline_menu_copy_content:
                        ActivityUtils.copyText(mContext, status.getText());
                        break;
                    case R.string.timeline_menu_copy_relay_content:
                        ActivityUtils.copyText(mContext, status.retweeted_status.getText());
                        break;
                    case R.string.timeline_menu_favorite:
                    case R.string.timeline_menu_favorite_cancel:
                        StatusUtil.commitFavoriteOrNot(mContext, status, mFavoriteOrNotListener, mDataHelper);
                        break;
                    case R.string.timeline_menu_goto_task:
                        ActivityIntentTools.gotoTaskActivity(mContext, status);
                        break;

                    case R.string.timeline_menu_delete:
                        // The delete permission is checked again at click time with the same rule
                        // that added the item.
                        if (status.getUser().id.equals(user_uid)||user_uid.equals("fc49289b-a414-11e7-9d9d-005056af442d")) {
                            StatusUtil.deleteStatus(mContext, status, mStatusItemDeleteListener, mDataHelper);
                        }
                        break;
                    case R.string.timeline_menu_share_to_session:
                        // The cast requires the view's context to be an Activity; any other
                        // context throws ClassCastException here.
                        ActivityIntentTools.gotoPersonContactsSelectAndShare((Activity) mContext, status);
                        break;
                }
            }
        });
    }
}
