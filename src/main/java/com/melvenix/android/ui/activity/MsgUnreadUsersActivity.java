/*
 * Shows which members have and have not read one group-chat message, as a grid of avatars under
 * two tabs, and lets the user send an SMS reminder about the unread members. The intent carries
 * the unread and read id lists, the group and message ids and an SMS flag, and onCreate turns the
 * ids into PersonDetail objects through the person cache. Both tabs share one adapter: a tab click
 * restyles the tabs through changeBtn, stores the tab in readStatus and hands the matching list to
 * the adapter through loadData. While resumed, the activity is registered on the event bus, and
 * each unread-change event fetches the message's read detail again, replaces both lists and
 * reloads the tab in readStatus.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.message.MessageNotifyUnReadRequest;
import com.dornemex.eas.eclite.message.MessageNotifyUnReadResponse;
import com.dornemex.eas.eclite.message.MessageReadDetailRequest;
import com.dornemex.eas.eclite.message.MessageReadDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.squareup.otto.Subscribe;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看群聊未读用户
 */
public class MsgUnreadUsersActivity extends SwipeBackActivity {

    /**
     * <p>
     * 需要传递的参数
     * <p>
     * </p>
     * unreadusers:未读人员id集合[]
     * <p>
     * </p>
     * readusers:已读人员id集合[]
     * <p>
     * </p>
     * smsNotify:是否发过短信
     * <p>
     * </p>
     * groupId:当前群组id
     * <p>
     * </p>
     * msgId：当前消息id
     */
    private Activity ctx = this;
    /**
     * The tab now shown, READ or UNREAD. A refresh reloads this tab. It starts at UNREAD to match
     * the left tab that initControl selects.
     */
    public int readStatus = UNREAD;// 未读
    public static final int READ = 0;// 已读
    public static final int UNREAD = 1;// 未读
    /**
     * Both lists start empty, so size() checks and adapter reloads work when the intent has no ids
     * for a side. A cache lookup or a refresh replaces the list object rather than filling it.
     */
    private List<PersonDetail> unreadUsers = new ArrayList<PersonDetail>();
    private List<PersonDetail> readUsers = new ArrayList<PersonDetail>();
    private MsgUnreadAdapter msgUnreadAdapter;
    private GridViewWithHeaderAndFooter subscriptionGridview;
    /**
     * The raw id lists from the intent. Either is null when its extra is missing, and they are
     * only read in onCreate.
     */
    private List<String> unreadIds = null, readIds = null;

    private View tabUnread, tabRead, tabUnreadDownLine, tabReadDownLine;
    private TextView tabUnreadText, tabReadText;
    private Button btn_sendsms;

    /**
     * Read from the intent and false when the extra is absent. While false, changeBtn shows the
     * SMS button greyed out and disabled.
     */
    private boolean smsNotify;
    /**
     * LEFT is the unread tab and RIGHT the read tab, as passed to changeBtn.
     */
    public static final int LEFT = 0, RIGHT = 1;

    /**
     * These identify the message. Both are sent with the SMS and refresh requests, and a refresh
     * is skipped if either is blank.
     */
    private String groupId, msgId;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.act_message_unread_users);
        // The unchecked cast needs each extra to be a serialized list of strings. A missing extra
        // gives null.
        unreadIds = (List<String>) getIntent().getSerializableExtra("unreadusers");
        readIds = (List<String>) getIntent().getSerializableExtra("readusers");
        // Only non-empty id lists are looked up. Otherwise the empty list from the field
        // initializer stays in place.
        if (unreadIds != null && unreadIds.size() > 0)
            unreadUsers = PersonCacheItem.getPersonsByIds(unreadIds);
        if (readIds != null && readIds.size() > 0)
            readUsers = PersonCacheItem.getPersonsByIds(readIds);
        smsNotify = getIntent().getBooleanExtra("smsNotify", false);
        groupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra("msgId");
        // This must run after both lists are loaded, because initControl fills the adapter with
        // unreadUsers and changeBtn decides from unreadUsers.size() whether to show the SMS
        // button.
        initControl();
        // With a cached group of 5 participants, the title reads "groupName(5人)". When the group
        // is not in the cache, the generic receiver string is used.
        Group group = GroupCacheItem.loadGroup(groupId, "");
        if (group != null) {
            getTitleBar().setTopTitle(group.groupName + "(" + group.paticipant.size() + "人)");
        } else {
            getTitleBar().setTopTitle(getResources().getString(com.melvenix.client.R.string.msg_receiver));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().changeStatusBarStyle(this, true);
    }

    private void initControl() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(com.melvenix.client.R.layout.act_message_unread_user_header, null);
        subscriptionGridview = (GridViewWithHeaderAndFooter) findViewById(com.melvenix.client.R.id.user_main_gridview);
        subscriptionGridview.addHeaderView(headerView);

        tabUnread = findViewById(com.melvenix.client.R.id.message_unread_users_tab_unread);
        tabRead = findViewById(com.melvenix.client.R.id.message_unread_users_tab_read);
        tabUnreadText = (TextView) findViewById(com.melvenix.client.R.id.message_unread_users_tab_unread_text);
        tabReadText = (TextView) findViewById(com.melvenix.client.R.id.message_unread_users_tab_read_text);
        tabUnreadDownLine = findViewById(com.melvenix.client.R.id.message_unread_users_tab_unread_line);
        tabReadDownLine = findViewById(com.melvenix.client.R.id.message_unread_users_tab_read_line);

        btn_sendsms = (Button) findViewById(com.melvenix.client.R.id.btn_sendsms);
        btn_sendsms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        // This selects the unread tab before the adapter exists. changeBtn only touches the tab
        // views and the SMS button, so it does not need the adapter.
        changeBtn(LEFT);

        msgUnreadAdapter = new MsgUnreadAdapter(ctx);
        subscriptionGridview.setAdapter(msgUnreadAdapter);

        // A click restyles the tabs and stores the tab in readStatus, so a later refresh reloads
        // the same tab. Only then does it swap the adapter's list.
        tabUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeBtn(LEFT);
                readStatus = UNREAD;
                loadData(UNREAD);
            }
        });
        tabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeBtn(RIGHT);
                readStatus = READ;
                loadData(READ);
            }
        });
        // The grid opens on the unread list.
        msgUnreadAdapter.reload(unreadUsers);
        loadData(UNREAD);
    }

    /**
     * The parameter hides the field of the same name. It only switches between lists already in
     * memory and makes no network call.
     */
    private void loadData(int readStatus) {
        if (readStatus == READ) {
            msgUnreadAdapter.reload(readUsers);
        } else {
            msgUnreadAdapter.reload(unreadUsers);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
        // Registration lasts only from onResume to onPause, so change events are handled only
        // while the screen is in the foreground.
        BusProvider.unregister(this);
    }

    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        BusProvider.register(this);
    }

    /**
     * On LEFT, the SMS button and its container are shown only if there is at least one unread
     * user and the shell config's send-SMS setting is exactly "1"; otherwise both are gone. The
     * read tab always hides them.
     */
    private void changeBtn(int pos) {
        if (pos == LEFT) {
            setBtnLeft();
            if (unreadUsers.size() > 0
                    && "1".equals(ShellSPConfigModule.getInstance().getSendSmsEnable())) {
                findViewById(com.melvenix.client.R.id.ll_show_when_dept_edit).setVisibility(View.VISIBLE);
                btn_sendsms.setVisibility(View.VISIBLE);

                // Nothing in this class ever enables the button again. Once it is greyed out, it
                // stays disabled for the life of the activity, across tab switches too.
                if (!smsNotify) {
                    btn_sendsms.setTextColor(getResources().getColor(com.melvenix.client.R.color.disable_fc3));
                    btn_sendsms.setEnabled(false);
                    btn_sendsms.setClickable(false);
                    btn_sendsms.setFocusable(false);
                }
            } else {
                btn_sendsms.setVisibility(View.GONE);
                findViewById(com.melvenix.client.R.id.ll_show_when_dept_edit).setVisibility(View.GONE);
            }

        } else {
            setBtnRight();
            btn_sendsms.setVisibility(View.GONE);
            findViewById(com.melvenix.client.R.id.ll_show_when_dept_edit).setVisibility(View.GONE);
        }
    }

    /**
     * This highlights the read tab's text in the main color and greys the unread tab's text. The
     * unused underline is INVISIBLE rather than GONE, so it keeps its space in the tab row.
     */
    private void setBtnRight() {
        tabUnreadText.setTextColor(getResources().getColor(com.melvenix.client.R.color.secondary_fc2));
        tabReadText.setTextColor(getResources().getColor(com.melvenix.client.R.color.main_color));
        tabReadDownLine.setVisibility(View.VISIBLE);
        tabUnreadDownLine.setVisibility(View.INVISIBLE);
    }

    private void setBtnLeft() {
        tabReadText.setTextColor(getResources().getColor(com.melvenix.client.R.color.secondary_fc2));
        tabUnreadText.setTextColor(getResources().getColor(com.melvenix.client.R.color.main_color));
        tabReadDownLine.setVisibility(View.INVISIBLE);
        tabUnreadDownLine.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 单聊
     * 
     * @param item
     */
    private void gotoChatActivity(PersonDetail item) {
        // Builds a one-to-one chat intent from the person: the whole PersonDetail goes in as
        // "header", along with the fields it passes separately. If item.menu does not implement
        // Serializable, the cast throws at runtime. The slide-in animation here is the reverse of
        // the one in finish.
        Intent data = new Intent();
        data.putExtra("userId", item.id);
        data.putExtra("header", item);
        data.putExtra("title", item.name);
        data.putExtra("hasOpened", item.hasOpened());
        data.putExtra("defaultPhone", item.defaultPhone);
        data.putExtra("menu", (Serializable) item.menu);
        data.putExtra("extra_group_type", 1);
        data.setClass(MsgUnreadUsersActivity.this, ChatActivity.class);
        startActivity(data);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    public void finish() {
        // Every finish call, including the title-bar back button, plays the slide-out-to-right
        // animation.
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Renders each grid cell from one fixed item layout. The view passed to render may be recycled
     * from another person.
     */
    private class MsgUnreadAdapter extends CommonListAdapter<PersonDetail> {

        public MsgUnreadAdapter(Context context) {
            super(context, com.melvenix.client.R.layout.msgunread_local_apps_grid_item);
        }

        @Override
        protected void render(final PersonDetail app, View view, int position) {
            // The holder is stored in the view's tag on first use. A recycled view reuses it, so
            // each cell view creates its BadgeView only once.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.user_log_iv = (ImageView) view.findViewById(com.melvenix.client.R.id.ic_app_ico);
                viewHolder.user_inactivated_iv = (ImageView) view.findViewById(com.melvenix.client.R.id.user_inactivated_iv);
                viewHolder.user_name_tv = (TextView) view.findViewById(com.melvenix.client.R.id.ic_app_name);
                viewHolder.app_layout = (FrameLayout) view.findViewById(com.melvenix.client.R.id.iv_app_layout);
                viewHolder.delView = (ImageView) view.findViewById(com.melvenix.client.R.id.local_del_btn);
                // 设置badgeview归属
                viewHolder.badgeStatusView = new BadgeView(viewHolder.user_log_iv.getContext(),
                        viewHolder.user_log_iv);
                view.setTag(viewHolder);
            }

            // A null item leaves the cell as it is once the holder is set up.
            if (app == null)
                return;

            // The cell layout has a delete icon, and this grid always hides it.
            viewHolder.delView.setVisibility(View.GONE);
            // The portrait URL is requested at size 180 and shown cropped to a circle.
            String portraitUrl = ImageLoaderUtils.getResizeUrl(app.photoUrl, 180);
            ImageLoaderUtils.displayImageCircle(context, portraitUrl, viewHolder.user_log_iv);

            viewHolder.user_name_tv.setText(app.name);
            // The listener is set on every render, so a recycled cell opens the profile of the
            // person it now shows.
            viewHolder.app_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityIntentTools.gotoPersonInfoActivity(MsgUnreadUsersActivity.this, app);
                }
            });

            if (null != app) {
                // -1: 已注销
                if (app.hasOpened == -1) {
                    viewHolder.badgeStatusView.setText(context.getResources().getString(com.melvenix.client.R.string.canceled));
                    viewHolder.badgeStatusView.showAvatarTips1(
                            (int) context.getResources().getDimension(com.melvenix.client.R.dimen.common_member_info_avatar),
                            (int) context.getResources().getDimension(com.melvenix.client.R.dimen.common_member_info_avatar));
                } else if (!app.hasOpened()) {
                    viewHolder.badgeStatusView.setText(context.getResources().getString(com.melvenix.client.R.string.unactivated));
                    viewHolder.badgeStatusView.showAvatarTips1(
                            (int) context.getResources().getDimension(com.melvenix.client.R.dimen.common_member_info_avatar),
                            (int) context.getResources().getDimension(com.melvenix.client.R.dimen.common_member_info_avatar));
                } else if (viewHolder.badgeStatusView != null) {
                    viewHolder.badgeStatusView.hide();
                }
            }
        }

        class ViewHolder {
            ImageView user_log_iv;
            ImageView delView;
            TextView user_name_tv;
            /**
             * This is declared as View but holds the FrameLayout found in render.
             */
            View app_layout;
            ImageView user_inactivated_iv;
            BadgeView badgeStatusView;
        }
    }

    private void sendSms() {

        final StringBuilder suff = new StringBuilder();
        // A refresh can empty unreadUsers while the button is still shown; then there is no one to
        // notify. The text is built here, before the request, so the toast names the
        // users as they were when the button was pressed.
        if (unreadUsers.isEmpty())
            return;
        // With one unread user, the text is just that name. With three, it is the first name, then
        // the "wait" string, then "3", then the "people" string.
        suff.append(unreadUsers.get(0).name);
        if (unreadUsers.size() > 1) {
            suff.append(getResources().getString(com.melvenix.client.R.string.wait));
            suff.append(unreadUsers.size());
            suff.append(getResources().getString(com.melvenix.client.R.string.people));
        }
        // The request carries only the message and group ids. The unread list here only shapes the
        // toast text.
        MessageNotifyUnReadRequest req = new MessageNotifyUnReadRequest();
        MessageNotifyUnReadResponse resp = new MessageNotifyUnReadResponse();
        req.setMsgId(msgId);
        req.setGroupId(groupId);

        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(final Response r) {
                // The summary goes into the chat_text_unread_sms format string, and the button is
                // then disabled. When the response is not ok, nothing is shown and the button
                // stays enabled.
                if (r.isOk()) {
                    ToastUtils.showMessage(MsgUnreadUsersActivity.this, getResources().getString(
                            com.melvenix.client.R.string.chat_text_unread_sms, suff.toString()));
                    btn_sendsms.setTextColor(getResources().getColor(com.melvenix.client.R.color.disable_fc3));
                    btn_sendsms.setEnabled(false);
                    btn_sendsms.setClickable(false);
                    btn_sendsms.setFocusable(false);
                }
            }
        });
        // The event is recorded right after the request is sent, whatever its outcome.
        TrackUtil.traceEvent(MsgUnreadUsersActivity.this, "msg_unread_sendsms");
    }

    /**
     * The event's contents are never read. Any GetUnreadMsgChangedEvent triggers a full refetch of
     * this message's read detail.
     */
    @Subscribe
    public void onMsgUnreadChanged(GetUnreadMsgChangedEvent event) {
        if (StringUtils.isStickBlank(groupId) || StringUtils.isStickBlank(msgId))
            return;
        final MessageReadDetailResponse resp = new MessageReadDetailResponse();
        MessageReadDetailRequest req = new MessageReadDetailRequest();
        req.setGroupId(groupId);
        req.setMsgId(msgId);
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(final Response r) {
                // This callback checks isSuccess, while the one in sendSms checks isOk.
                if (r.isSuccess()) {
                    MessageReadDetailResponse mrdResponse = (MessageReadDetailResponse) r;
                    // A false flag from the server disables the button, but a true flag does not
                    // enable it.
                    if (!mrdResponse.smsNotify) {
                        btn_sendsms.setTextColor(getResources().getColor(com.melvenix.client.R.color.disable_fc3));
                        btn_sendsms.setEnabled(false);
                        btn_sendsms.setClickable(false);
                        btn_sendsms.setFocusable(false);
                    }
                    // If the response lists unread ids, the current list is cleared and then
                    // replaced by a cache lookup. If it lists none, the list is only cleared. The
                    // inner check reads resp, the object passed to the request, while the outer
                    // check reads r cast to the response type.
                    if (mrdResponse.getUnreadUsers() != null && mrdResponse.getUnreadUsers().size() > 0) {
                        if (unreadUsers != null) {
                            unreadUsers.clear();

                            if (resp.getUnreadUsers() != null && resp.getUnreadUsers().size() > 0)
                                unreadUsers = PersonCacheItem.getPersonsByIds(resp.getUnreadUsers());
                        }

                    } else {
                        if (unreadUsers != null)
                            unreadUsers.clear();
                    }
                    // The read list follows the same pattern, reading the ids from the cast
                    // response both times.
                    if (mrdResponse.getReadUsers() != null && mrdResponse.getReadUsers().size() > 0) {
                        if (readUsers != null) {
                            readUsers.clear();
                            if (mrdResponse.getReadUsers() != null && mrdResponse.getReadUsers().size() > 0)
                                readUsers = PersonCacheItem.getPersonsByIds(mrdResponse.getReadUsers());
                        }

                    } else {
                        if (readUsers != null)
                            readUsers.clear();
                    }
                    // The tab in readStatus is reloaded. changeBtn is not run again, so the SMS
                    // button keeps its visibility even if the unread list is now empty; sendSms
                    // returns early in that case.
                    loadData(readStatus);

                }
            }
        });

    }

}
