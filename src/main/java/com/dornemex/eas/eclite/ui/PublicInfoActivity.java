/*
 * Shows a public account's profile (name, avatar, note, admin notice, push switch) and lets the
 * user follow or unfollow it. The starting data comes from the launch Intent's extras. When no
 * PersonDetail is passed and the id is not the signed-in user's, the detail is fetched by id and
 * initValue runs again once it arrives. Neither initValue nor the subscribe callback sets the
 * follow button directly: each posts a message to mHandler, which calls refUI with subscribed or
 * subscription after 150 ms. The button's tag holds that same 0/1 value, and the click listener
 * sends it back as the subscribe request's data.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.message.TogglePushRequest;
import com.dornemex.eas.eclite.message.TogglePushResponse;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

public class PublicInfoActivity extends SwipeBackActivity {
    /**
     * Holds this activity as the Context passed to the network, image-loading and tracking
     * helpers.
     */
    private Activity ctx = PublicInfoActivity.this;
    private LinearLayout view_news_lay;// 查看历史消息
    private View lay_admin_show;// 管理员布局
    private TextView tx_admin_summary;// 管理员简介

    private TextView public_info_department;// 个人详情部门
    private TextView public_info_name;// 个人详情名字
    private TextView public_info_jobTitle;// 个人详情工作

    private Button public_attention_unfollow_btn;
    private ImageView iv_userhead;
    private TextView tv_introduce, tv_portal_app_detail;
    private LinearLayout ly_publicinfo;
    private PersonDetail personDetail;
    /**
     * Id of the shown account, taken from the "userId" extra; when it equals Me.get().id, both
     * loading and initValue are skipped.
     */
    private String userId = "";

    private String groupId = "";
    /**
     * True when opened from a chat screen: the goto-chat methods then just finish, and unfollowing
     * also broadcasts a close for that chat.
     */
    private boolean isFromChat = false;

    /**
     * Message codes for mHandler: DATA leads to refUI(subscribed) and NO_DATA leads to
     * refUI(subscription).
     */
    static final int OPERATION_INIT_INFO_DATA = 0x0010;
    static final int OPERATION_INIT_INFO_NO_DATA = 0x0011;
    /**
     * These match PersonDetail.subscribe, where 0 means followed and 1 means not followed; refUI
     * also stores the value as the follow button's tag.
     */
    public static final int subscribed = 0;// 已关注
    public static final int subscription = 1;// 取消关注
    /**
     * Set true after any successful follow or unfollow, not only a follow; finish then returns
     * RESULT_OK to the caller.
     */
    public boolean isSubscribed = false;
    /**
     * Cached chat group for the account, loaded in initValue; null when none is cached, which
     * hides the push row and the admin notice and shows the follow button.
     */
    public Group group = null;

    private HashMap<String, PublicAccount> publicAccountMap = null;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity, the main thread, and refUI can touch views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPERATION_INIT_INFO_DATA:
                    refUI(subscribed);
                    break;
                case OPERATION_INIT_INFO_NO_DATA:
                    refUI(subscription);
                    break;
                default:
                    break;
            }
        }

    };

    private boolean isCurrentUser() {
        return userId.equals(Me.get().id);
    }

    /**
     * Views must be found before initViewsValue, which may hide ly_publicinfo; when the detail
     * must be fetched, this first initValue call finds personDetail null and does nothing.
     */
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_info);
        initFindViews();
        initViewsValue();
        initViewsEvent();
        initValue();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.publicinfo_tip);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.changeStatusBarStyle(this, true);
    }

    private void initFindViews() {
        ly_publicinfo = (LinearLayout) findViewById(R.id.ly_publicinfo);
        view_news_lay = (LinearLayout) findViewById(R.id.view_news_lay);
        lay_admin_show = findViewById(R.id.lay_admin_show);
        tx_admin_summary = (TextView) findViewById(R.id.tx_admin_summary);
        public_info_name = (TextView) findViewById(R.id.public_info_name);
        iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
        public_attention_unfollow_btn = (Button) findViewById(R.id.public_attention_unfollow_btn);
        tv_portal_app_detail = (TextView) findViewById(R.id.portal_app_detail_con);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
    }

    /**
     * Opened for another account with only a userId, personDetail is null, so the panel is hidden
     * and a fetch starts; opened with a "personDetail" extra, no request is made.
     */
    private void initViewsValue() {
        Bundle data = getIntent().getExtras();
        userId = data.getString("userId");
        groupId = data.getString("groupId");
        isFromChat = data.getBoolean("isFromChat");
        personDetail = (PersonDetail) data.getSerializable("personDetail");
        if (!isCurrentUser()) {
            if (personDetail == null) {
                ly_publicinfo.setVisibility(View.GONE);
                getPublicById(userId);
            }
        }

        // This fixed account id never shows the history row; initValue checks the same id before
        // showing the push row or the history row.
        if (userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
            view_news_lay.setVisibility(View.GONE);
        }
    }

    private void initViewsEvent() {
        // 查看历史公告
        view_news_lay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoPublicActivity();
            }
        });
    }

    /**
     * Fills the views from personDetail; it is skipped for the user's own id and while
     * personDetail is still null.
     */
    private void initValue() {
        if (!isCurrentUser()) {
            if (personDetail != null) {
                String name = ((PersonDetail) personDetail).name;
                if (!StringUtils.isBlank(((PersonDetail) personDetail).id)) {
                    // Looks up the cached group by the account id; a blank id leaves group as it
                    // was, null on the first run.
                    group = Cache.loadParticipantGroup(((PersonDetail) personDetail).id);
                }

                if (group != null) {
                    // For a managed group, shows a notice formatted with the name three times and
                    // hides the follow button; refUI still sets that hidden button's text and tag
                    // later.
                    if (group.manager == 1) {
                        lay_admin_show.setVisibility(View.VISIBLE);
                        tx_admin_summary.setVisibility(View.VISIBLE);
                        public_attention_unfollow_btn.setVisibility(View.GONE);
                        String tip = getResources().getString(R.string.be_manager_tip, name, name, name);
                        tx_admin_summary.setText(tip);
                    }
                    initPushText();
                    // The push row is shown and made clickable only when remind is set and the
                    // account is not the fixed id.
                    if (((PersonDetail) personDetail).remind && !userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                        findViewById(R.id.enable_push).setVisibility(View.VISIBLE);
                        findViewById(R.id.enable_push).setOnClickListener(togglePush);
                    } else {
                        findViewById(R.id.enable_push).setVisibility(View.GONE);
                    }

                } else {
                    lay_admin_show.setVisibility(View.GONE);
                    tx_admin_summary.setVisibility(View.GONE);
                    public_attention_unfollow_btn.setVisibility(View.VISIBLE);
                    findViewById(R.id.enable_push).setVisibility(View.GONE);
                }

                // subscribe 0 (followed) posts DATA, so refUI(0) shows the undo-favorite label;
                // any other value, for example 1, posts NO_DATA and shows the favorite label.
                if (personDetail.subscribe == 0) {// 调用onhandler显示取消关注订阅
                    Message msg = mHandler.obtainMessage();
                    msg.what = OPERATION_INIT_INFO_DATA;
                    mHandler.sendMessageDelayed(msg, 150);
                } else {//调用onhandler显示关注订阅
                    Message msg = mHandler.obtainMessage();
                    msg.what = OPERATION_INIT_INFO_NO_DATA;
                    mHandler.sendMessageDelayed(msg, 150);
                }
                // The note is shown only when it has text and is not the literal string "null";
                // otherwise it is hidden and tv_introduce shows the placeholder text.
                if (com.melvenix.android.util.StringUtils.hasText(personDetail.note)
                        && !"null".equals(personDetail.note)) {
                    tv_portal_app_detail.setText(personDetail.note);
                    tv_portal_app_detail.setVisibility(View.VISIBLE);
                } else {
                    tv_portal_app_detail.setText("");
                    tv_portal_app_detail.setVisibility(View.GONE);
                    tv_introduce.setText(R.string.no_publicinfo_content);
                }
                // 如果没有关注，将“查看历史公告”栏隐藏

                if (((PersonDetail) personDetail).hisNews == 1 && ((PersonDetail) personDetail).subscribe == 0
                        && !userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    // Reached only when history is enabled (hisNews 1), the account is followed
                    // (subscribe 0) and it is not the fixed id; an account that is not followed
                    // hides the row.
                    view_news_lay.setVisibility(View.VISIBLE);
                } else {
                    view_news_lay.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Attached only when initValue shows the push row, which needs a non-null group.
     */
    private View.OnClickListener togglePush = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            remoteTogglePush();
        }
    };

    /* 推送服务 */
    private void remoteTogglePush() {
        // Sends the opposite of the current push state. Example: with push enabled, 0 is sent; on
        // success the push_disenable toast shows, status ^ 2 flips the bit worth 2 (3 becomes 1),
        // and the group is re-cached and the switch redrawn. A failure only shows a toast and
        // leaves group unchanged.
        if (group != null) {
            TogglePushRequest request = new TogglePushRequest();
            request.setGroupId(group.groupId);
            final int status = group.isEnablePush() ? 0 : 1;
            request.setStatus(status);// 0:disable 1:enable
            NetInterface.doHttpRemote(PublicInfoActivity.this, request, new TogglePushResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    if (result.isSuccess()) {
                        if (status == 1) {
                            Toast.makeText(PublicInfoActivity.this, R.string.push_enable, Toast.LENGTH_SHORT).show();
                            TrackUtil.traceEvent(PublicInfoActivity.this, "session_settings_alert", "已开启");
                        } else {
                            Toast.makeText(PublicInfoActivity.this, R.string.push_disenable, Toast.LENGTH_SHORT).show();
                            TrackUtil.traceEvent(PublicInfoActivity.this, "session_settings_alert", "已关闭");
                        }
                        group.status = group.status ^ 2;
                        Cache.cacheGroup(group);
                        initPushText();
                    } else {
                        Toast.makeText(PublicInfoActivity.this, R.string.action_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Requires a non-null group; the switch is set checked when isEnablePush() is false and
     * unchecked when it is true.
     */
    private void initPushText() {
        if (group.isEnablePush()) {
            // 启用推送
            ((SwitchCompat)findViewById(R.id.enable_push_icon)).setChecked(false);
        } else {
            ((SwitchCompat)findViewById(R.id.enable_push_icon)).setChecked(true);
        }
    }

    /**
     * The tag is 0 when the account is followed and 1 when it is not. That value goes out as the
     * request data: 0 unfollows and 1 follows. An unfollow is blocked with a toast naming the
     * account when canUnsubscribe is 0.
     */
    View.OnClickListener unfollowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (personDetail != null) {
                // The tag is the Integer set by refUI, read back to an int through its string
                // form.
                Integer whether = Integer.parseInt(String.valueOf(v.getTag()));
                // 是否允许取消关注，0：否（显示banner信息），1：是
                if (whether == 0 && personDetail.canUnsubscribe == 0) {
                    AndroidUtils.toastLong(getResources().getString(R.string.cancel_favorite_tip, personDetail.name));
                } else {
                    remoteGetPublicAccountList(whether);
                }

            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to EContactApplication's static hooks, keeping it in step with
        // this screen's lifecycle.
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    /**
     * 拦截back按钮
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through finish(), so the result and exit animation apply, and the key is
        // consumed by returning true; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a successful follow or unfollow; otherwise no result is set.
        // The slide-out animation runs after super.finish().
        if (isSubscribed) {
            this.setResult(Activity.RESULT_OK);
        }
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 进入公众号的消息列表
     */
    private void gotoPublicActivity() {
        // The history screen gets the account id and name from personDetail and the groupId from
        // the launch extras.
        Intent intent = new Intent();
        intent.setClass(this, PublicAccountHistoryActivity.class);
        intent.putExtra("pubaccId", personDetail.id);
        intent.putExtra("pubaccName", personDetail.name);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * 进入会话组
     *
     * @param group 会话组
     */
    private void gotoGroupListActivity(Group group) {
        Intent intent = new Intent();
        intent.setClass(this, GroupListActivity.class);

        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", (Group) group);
        intent.putExtra("title", group.groupName);
        intent.putExtra("tag", group.subTag);
        // A userId extra is added only when the group has exactly one participant.
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 进入会话
     *
     * @param group 会话组
     */
    private void gotoChatActivity(Group group) {
        // When opened from a chat, finishing returns to that chat, so no second chat screen is
        // stacked.
        if (isFromChat) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("header", group);

            intent.putExtra("title", group.groupName);
            intent.putExtra("personDetail", personDetail);
            intent.putExtra("menu", (Serializable) group.menu);
            if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 进入会话
     */
    private void gotoChatActivity(PersonDetail item) {
        if (isFromChat) {
            finish();
        } else {
            // Passes the account as both header and personDetail, along with its opened state,
            // default phone and menu.
            Intent intent = new Intent();
            intent.putExtra("userId", item.id);
            intent.putExtra("header", (PersonDetail) item);
            intent.putExtra("title", item.name);
            intent.putExtra("personDetail", (PersonDetail) item);
            intent.putExtra("hasOpened", item.hasOpened());
            intent.putExtra("defaultPhone", item.defaultPhone);
            intent.putExtra("menu", (Serializable) item.menu);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 取消或者关注公众号(远程)
     *
     * @param subscribe 0：取消关注，1：关注
     */
    private void remoteGetPublicAccountList(final int subscribe) {
        // Without network the method returns at once: no request, no toast, and the button is
        // unchanged.
        if (AndroidUtils.System.isNetworkAvailable()) {
            SubscribePublicAccountRequest req = new SubscribePublicAccountRequest();
            req.setId(personDetail.id);
            req.setData(subscribe);

            SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();
            NetInterface.doHttpRemote(ctx, req, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    // On success, personDetail.subscribe is set opposite to the request: request 0
                    // (unfollow) gives 1 and NO_DATA, so the follow label returns; request 1 gives
                    // 0 and DATA.
                    if (result.isOk()) {
                        Message msg = mHandler.obtainMessage();
                        if (subscribe == 0) {
                            personDetail.subscribe = 1;
                            msg.what = OPERATION_INIT_INFO_NO_DATA;
                            // When unfollowing with a cached group, the group is deleted, the
                            // group list is told by broadcast to refresh, and a chat opened from
                            // here is closed using the groupId from the extras.
                            if (group != null) {
                                GroupCacheItem.deleteGroup(group.groupId);
                                Intent intent = new Intent("com.dornemex.xt.tab_group_list_ref");
                                intent.putExtra("groupId", group.groupId);
                                sendBroadcast(intent);
                                if (isFromChat) {
                                    Intent closeIntent = new Intent("com.dornemex.xt.chatactivity_close");
                                    closeIntent.putExtra("groupId", groupId);
                                    sendBroadcast(closeIntent);
                                }
                            }
                            TrackUtil.traceEvent(ctx, "pubacc_favorite_off");

                        } else if (subscribe == 1) {
                            personDetail.subscribe = 0;
                            msg.what = OPERATION_INIT_INFO_DATA;
                            TrackUtil.traceEvent(ctx, "pubacc_favorite_on");
                        }
                        // Both caches get the new subscribe value in either direction;
                        // isSubscribed is then set and refUI is posted after 150 ms.
                        PublicAccountCacheItem.changeSubscribe(personDetail);
                        PersonCacheItem.changeSubscribe(personDetail);
                        isSubscribed = true;
                        mHandler.sendMessageDelayed(msg, 150); // 处理只在refUI中修改button状态

                    } else {
                        // On failure, shows the server's error text when it is not blank,
                        // otherwise a generic message.
                        if (!StringUtils.isBlank(result.getError())) {
                            ToastUtils.showMessage(PublicInfoActivity.this, result.getError());
                        } else {
                            ToastUtils.showMessage(PublicInfoActivity.this, getResources().getString(R.string.error_msg_tip));
                        }

                    }
                }
            });
        }
    }

    /**
     * onSuccess assigns the result even when it is null: the panel is shown only for a non-null
     * detail, and initValue runs either way, doing nothing when the detail is null.
     */
    private void getPublicById(String publicId) {
        AppOperationsUtil.getPublicById(ctx, publicId, 0, new AppOperationsUtil.Callback() {
            @Override
            public void onSuccess(PersonDetail item) {
                personDetail = item;
                if (personDetail != null) {
                    ly_publicinfo.setVisibility(View.VISIBLE);
                }
                initValue();
            }
        });
    }

    /**
     * The local isSubscribed shadows the field and drives only the button; the field is not
     * changed here. subscribed (0) gives the undo label with fc4 text on the white style; 1 gives
     * the favorite label with fc6 text on the login style.
     */
    private void refUI(int subscribe) {
        boolean isSubscribed = false;
        if (subscribe == PublicInfoActivity.subscribed) {// 关注
            isSubscribed = true;
        }
        if (personDetail != null) {
            // Any exception while setting views is printed and swallowed, so later steps in this
            // block are skipped without closing the screen.
            try {

                public_info_name.setText(((PersonDetail) personDetail).name);
                ImageLoaderUtils.displayImageCircle(ctx, personDetail.photoUrl, iv_userhead, R.drawable.app_default_icon, false);
                boolean subFlag = isSubscribed;
                public_attention_unfollow_btn.setText(subFlag ? R.string.undo_favorite_text : R.string.favorite_text);// 状态让接口判断
                public_attention_unfollow_btn.setTag(subscribe);
                public_attention_unfollow_btn.setOnClickListener(unfollowOnClickListener);
                if (subFlag) {
                    public_attention_unfollow_btn.setTextColor(getResources().getColor(R.color.fc4));
                    public_attention_unfollow_btn.setBackgroundResource(R.drawable.selector_btn_common_white);
                } else {
                    public_attention_unfollow_btn.setTextColor(getResources().getColor(com.melvenix.lib.R.color.fc6));
                    public_attention_unfollow_btn.setBackgroundResource(R.drawable.selector_btn_common_login);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
