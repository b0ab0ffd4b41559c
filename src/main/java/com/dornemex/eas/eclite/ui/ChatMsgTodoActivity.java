package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.TaskCategory;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.event.TodoDeleteEvent;
import com.melvenix.android.event.TodoMsgEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.TopFavorCrouton;
import com.melvenix.android.ui.view.TopMentionCrouton;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.DelMessageRequest;
import com.dornemex.eas.eclite.message.DelMessageResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.IgnoreNotificationRequest;
import com.dornemex.eas.eclite.message.IgnoreNotificationResponse;
import com.dornemex.eas.eclite.message.IgnoreTaskRequest;
import com.dornemex.eas.eclite.message.IgnoreTaskResponse;
import com.dornemex.eas.eclite.message.TodoDeleteResponse;
import com.dornemex.eas.eclite.message.TodoMessageListRequest;
import com.dornemex.eas.eclite.message.TodoMessageListResponse;
import com.dornemex.eas.eclite.message.TodoSearchMessageListRequest;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.ProgressLoadingWindow;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatMsgTodoActivity extends SwipeBackActivity implements View.OnClickListener {
    public static final String ALL_CONTENT_MSG_APPID = "kingdee_local_in_app";

    public static final String TASK_TYPE = "task_type";

    private static final int MAX_RETRY_COUNT = 3;
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    public static final String TODO_MSG_APPID = "kingdee_local_at_app";
    public static String TODO_MSG_AT;
    public static String ALL_MSG_CONTENT;
    private static String TODO_MSG_UNDO;
    private static final String TODO_MSG_UNDO_APPID = "kingdee_local_undo_app";
    public static List<RecMessageItem> mAllMsgCache = null;


    private PersonDetail personDetail;
    private String groupId;
    private String userId;
    private EditText headerSearchEditText;
    private View headerSearchView;
    private String publicId;
    private String tag;
    private boolean isInitValues = false;

    private Group group;
    private String title;
    private String msgId;
    private com.melvenix.android.ui.view.MyTouchListView listview;
    private BroadcastReceiver myBroadcastReceiver = new EasyReceiver();
    private String serchText;
    private LinearLayout notask_layout;
    private XTMessageAdapter messageAdapter;
    private String publicUserAvatar;

    /**
     * 上次未读信息数
     */
    private int recordUnReaderCount = 0;
    private int loadSize;
    private MessageFetcher messageFetcher = new MessageFetcher();
    private LoadingFooter mLoadingFooter;

    private ProgressLoadingWindow loadWindow;

    private boolean isSearchModle;
    private LinearLayout taskMenuCategory;
    private TextView tv_task_daiban;
    private TextView tv_task_yiban;
    private TextView tv_task_all;
    private LinearLayout layout_task_daiban;
    private LinearLayout layout_task_yiban;
    private LinearLayout layout_task_all;
    private LinearLayout layotu_ignoreNotication;
    private TextView tv_ignoreNotication;
    private TaskCategory taskCategory = TaskCategory.TASKDAIBAN;
    private TextView task_all_has_unread;
    private TextView task_daiban_has_unread;
    private View line_task_daiban;
    private View line_task_yiban;
    private View line_task_all;

    private TimerUtils mMentionTimer = null;
    private int mMentionTaskId = -1;
    private RecMessageItem mMentionMsg = null;
    private TopMentionCrouton mMentionCrouton = null;
    private int mFavorTaskId = -1;
    private TopFavorCrouton mFavorCrouton = null;
    private int taskId = -1;
    private String mChooseTitle = null;
    private boolean isFirstComing = true;

    private boolean isRealNetWorkVisible = true;
    private int RetryCount = 0;

    private boolean netServiceDoneHasMore=true;
    private boolean netServiceTodoHasMore=true;
    private boolean netServiceNoteHasMore=true;
    private ProgressBar tv_progressBar;
    private View mNoNetworkToastView;

    private class MessageFetcher {
        private AtomicBoolean running = new AtomicBoolean(true);
        private AtomicBoolean fetching = new AtomicBoolean(false);

        public void destroyFetcher() {
            running.set(false);
            EcLite.removeListener(getMessageListListener);

            if (StringUtils.isBlank(publicId)) {
                EcLite.removeListener(getGroupListListener);
            } else {
                EcLite.removeListener(getPublicAccountGroupListListener);
            }
        }

        /**
         * 获取时间轴响应结果
         */
        private void doRecordTimelineResponse(TodoMessageListResponse resp) {
            fetching.set(false);

            // 对时间轴进行处理
            if (resp.isOk() && (resp.getGroupId() == null || resp.getGroupId().equals(groupId))) {


                changeTaskLineStatue();
            }
        }

        private EcLiteMessageCallback getGroupListListener = new EcLiteMessageCallback() {
            @Override
            public void callback(Response response) {
                if (!running.get()) {
                    return;
                }

                GroupListResponse resp = (GroupListResponse) response;
                fetching.set(false);

                if (resp.isOk()) {

                    if (!isFinishing() && mNoNetworkToastView!=null&&mNoNetworkToastView.getVisibility()!=View.GONE) {
                        sendBroadcast(new Intent("com.dornemex.network.connect.success"));
                    }

                    List<Group> groups = resp.getGroups();
                    for (Group g : groups) {
                        if (g.groupId.equals(groupId)) {

                            reInitUI(g);

                            break;
                        }
                    }
                    updateUnreadMark();
                }
            }

            @Override
            public int getType() {
                return 2;
            }
        };

        private EcLiteMessageCallback getPublicAccountGroupListListener = new EcLiteMessageCallback() {
            @Override
            public void callback(Response response) {
                if (!running.get()) {
                    return;
                }
                com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = (com.dornemex.eas.eclite.message.publicaccount.GroupListResponse) response;
                fetching.set(false);
                if (resp.isOk()) {

                    if (!isFinishing() &&mNoNetworkToastView!=null&&mNoNetworkToastView.getVisibility()!=View.GONE) {
                        sendBroadcast(new Intent("com.dornemex.network.connect.success"));
                    }

                    List<Group> groups = resp.getGroups();
                    for (Group g : groups) {
                        if (g.groupId.equals(groupId)) {
                            reInitUI(g);
                            break;
                        }
                    }
                }
            }

            @Override
            public int getType() {
                return 7;
            }
        };

        private EcLiteMessageCallback getMessageListListener = new EcLiteMessageCallback() {
            @Override
            public void callback(Response response) {
                if (!running.get()) {
                    return;
                }
                loadRemoteDateOrDBDate(DateFrom.NETWORK);
            }

            @Override
            public int getType() {
                return StringUtils.isBlank(publicId) ? 3 : 8;
            }
        };

        /**
         * 注册监听EC相关接口返回事件
         */
        public void startFetcher() {
            running.set(true);


            EcLite.removeAllGetMsgMessage();


            EcLite.addListener(getMessageListListener);
            if (StringUtils.isBlank(publicId)) {
                EcLite.addListener(getGroupListListener);
            } else {
                EcLite.addListener(getPublicAccountGroupListListener);
            }


            if (!isFirstComing) {
                loadRemoteDateOrDBDate(DateFrom.NETWORK);
            }
        }
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 19) {
                messageAdapter.notifyDataSetChanged();
            } else {
                if (msg.what == 20) {
                    toastShow();
                }
                messageAdapter.notifyDataSetChanged();
                scrollListviewToPosition(0);
            }
        }
    };

    public boolean ifCanRelayOrShare() {
        return personDetail == null ? true : personDetail.isCanShare();
    }


    void deleteMsg(final RecMessageItem recMsg) {
        if (recMsg != null) {
            try {
                if (!StringUtils.isBlank(recMsg.msgId)) {

                    MsgCacheItem.delete("", recMsg);

                    StoreManager.getInstance().getDb().delete("TodoMsgStatusCacheItem", "msgId=?", new String[]{recMsg.msgId});
                }
            } catch (Exception e) {
                LogUtil.e("ChatActivity", "deleteMsg: " + e.getMessage());
            }


            messageAdapter.deleteItem(recMsg);

            DelMessageRequest request = new DelMessageRequest();
            request.setGroupId(groupId);
            request.setMsgId(recMsg.msgId);
            request.setPublicId(publicId);
            NetInterface.doSimpleHttpRemoter(request, new DelMessageResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response t) {
                    if (t.isOk()) {

                        messageAdapter.deleteImage(recMsg);


                        TrackUtil.traceEvent(ChatMsgTodoActivity.this, "msg_del");
                    }
                }
            });
        }
    }

    /**
     * 忽略通知
     */
    public void ignoreTask(final RecMessageItem recMsg) {
        if (recMsg != null) {
            IgnoreTaskRequest request = new IgnoreTaskRequest();
            request.setGroupId(groupId);
            request.setMsgId(recMsg.msgId);
            NetInterface.doSimpleHttpRemoter(request, new IgnoreTaskResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response t) {
                    if (t.isOk()) {
                    }
                }
            });
        }

    }

    /**
     * 忽略所有的待通知
     */
    private void ignoreAllNotification() {

        if (tv_progressBar.getVisibility() != View.VISIBLE) {
            tv_progressBar.setVisibility(View.VISIBLE);
            tv_ignoreNotication.setTextColor(ContextCompat.getColor(this, com.melvenix.lib.R.color.gray));
            IgnoreNotificationRequest request = new IgnoreNotificationRequest();
            request.setGroupId(groupId);
            request.setTodoType("notify");
            NetInterface.doHttpRemote(ChatMsgTodoActivity.this, request, new IgnoreNotificationResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response t) {
                    if (t.isOk()) {

                    }
                }
            });
        }
    }


    /**
     * 关闭界面
     */
    @Override
    public void finish() {

        EcLite.setCurrentGroupId("");

        if (!isInitValues) {// 根本没有开始
            super.finish();
            return;
        }


        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", title);
        intent.putExtra("unreadCount", 0);
        RecMessageItem msg = messageAdapter.getLastMessage();
        if (msg != null) {
            intent.putExtra("lastMessageId", msg.msgId);
            intent.putExtra("lastMessageSendTime", msg.sendTime);
        }


        setResult(RESULT_OK, intent);


        ActivityUtils.hideInputManager(this);
        super.finish();

        int showType = 0;
        if (!TextUtils.isEmpty(publicId)) {
            showType = 3;
        }

        XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(this, showType, publicId);
        ActivityIntentTools.clearUnreadCount(this, mtMessageDataHelper, groupId);
    }

    private void jumpToMsg(final String selectedMsgid) {
        if (selectedMsgid != null) {

            taskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<T>() {
                List<RecMessageItem> datas;
                int index = 0;

                @Override
                public void success(T data) {
                    if (datas != null) {
                        messageAdapter.changeDataList(datas);
                        listview.setSelection(index);
                        loadSize = messageAdapter.getCount();
                    }
                }

                @Override
                public void run(T data) throws AbsException {
                    // 进行当前Group消息缓冲
                    if (mAllMsgCache == null || mAllMsgCache.isEmpty()) {
                        mAllMsgCache = Cache.queryAllMsg(groupId);
                    }
                    if (mAllMsgCache == null || mAllMsgCache.isEmpty()) {
                        return;
                    }

                    datas = new LinkedList<RecMessageItem>();
                    datas.addAll(mAllMsgCache);
                    if (datas == null || datas.isEmpty()) {
                        return;
                    }

                    int size = datas.size();
                    List<RecMessageItem> twentyDatas = new LinkedList<RecMessageItem>();
                    if (size > 20) {
                        for (int i = size - 1; i >= size - 20; i--) {
                            RecMessageItem cache = datas.get(i);
                            twentyDatas.add(0, cache);
                        }
                    } else {
                        twentyDatas.addAll(datas);
                    }
                    RecMessageItem msg = null;
                    while (msg == null) {
                        msg = datas.get(0);
                        if (msg.msgId.equals(selectedMsgid)) {
                            if (datas.size() > 20) {
                                return;
                            } else {
                                datas.clear();
                                datas.addAll(twentyDatas);
                                break;
                            }

                        } else {
                            datas.remove(0);
                            msg = null;
                        }
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        RecMessageItem rec = datas.get(i);
                        if (selectedMsgid.equals(rec.msgId)) {
                            index = i;
                            break;

                        }
                    }
                }

                @Override
                public void fail(T data, AbsException exception) {

                }
            }, this);
        }
    }

    /**
     * 设定标题栏样式
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.undo_title);
        mTitleBar.changeStatusBarStyle(this, true);

        mTitleBar.setPopUpBtnIcon(R.drawable.todo_shaixuan);
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerSearchView.getVisibility() == View.VISIBLE) {
                    messageAdapter.setKeyWord(null);
                    mTitleBar.setTopTitle(R.string.undo_title);
                    headerSearchView.setVisibility(View.GONE);
                    isSearchModle = false;
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
                    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnIcon(R.drawable.todo_shaixuan);
                    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                    mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.footer_menu_message));
                    mTitleBar.setRightBtnIcon(R.drawable.todo_search);
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    ActivityUtils.hideInputManager(ChatMsgTodoActivity.this);
                    taskMenuCategory.setVisibility(View.VISIBLE);
                    setChooseCategory(taskCategory);
                } else {
                    tv_ignoreNotication.setVisibility(View.GONE);
                    onFilterClick();
                    TrackUtil.traceCountlyEvent("todo_filter");
                }
            }
        });

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(ChatMsgTodoActivity.this);
                isSearchModle = false;
                if (mFilterView.getVisibility() == View.VISIBLE) {
                    mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.footer_menu_message));
                    mTitleBar.setRightBtnStatus(View.VISIBLE);
                    mTitleBar.setRightBtnIcon(R.drawable.todo_search);

                    tv_ignoreNotication.setVisibility(View.VISIBLE);

                    hideFilterView();
                } else {
                    if (taskMenuCategory.getVisibility() == View.GONE) {
                        messageAdapter.setKeyWord(null);
                        headerSearchView.setVisibility(View.GONE);
                        mTitleBar.setTopTitle(R.string.undo_title);

                        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.footer_menu_message));
                        mTitleBar.setPopUpBtnIcon(R.drawable.todo_shaixuan);

                        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                        mTitleBar.setRightBtnIcon(R.drawable.todo_search);
                        mTitleBar.setRightBtnStatus(View.VISIBLE);
                        taskMenuCategory.setVisibility(View.VISIBLE);
                        mChooseTitle = "";
                        setChooseCategory(taskCategory);
                    } else {
                        if (!checkThirdJump()) {
                            finish();
                        }
                    }
                }
            }
        });
        mTitleBar.setRightBtnIcon(R.drawable.todo_search);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                netServiceDoneHasMore=true;
                netServiceTodoHasMore=true;
                netServiceNoteHasMore=true;

                TrackUtil.traceCountlyEvent("todo_search");
                if (headerSearchView.getVisibility() == View.VISIBLE) {
                    mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.footer_menu_message));
                    headerSearchView.setVisibility(View.GONE);
                    ActivityUtils.hideInputManager(ChatMsgTodoActivity.this);
                    serchText = headerSearchEditText.getText().toString();
                    if (!TextUtils.isEmpty(serchText)) {
                        searchDate(serchText, "0,20");
                    } else {
                        taskMenuCategory.setVisibility(View.VISIBLE);
                        setChooseCategory(taskCategory);
                    }

                } else {

                    mTitleBar.setTopTitle(getResources().getString(R.string.todo_search_title, taskCategory.getDisplayName()));
                    mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
                    taskMenuCategory.setVisibility(View.GONE);
                    headerSearchView.setVisibility(View.VISIBLE);
                    isSearchModle = true;
                    layotu_ignoreNotication.setVisibility(View.GONE);
                    mTitleBar.setRightBtnStatus(View.GONE);
                    mTitleBar.setPopUpBtnText(R.string.btn_cancel);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            headerSearchEditText.setFocusable(true);
                            headerSearchEditText.requestFocus();
                        }
                    }, 500);

                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    clearListView();
                }
            }
        });
    }

    /**
     * 搜索
     */
    private void searchDate(final String serchText, final String s) {

        TaskManager.getInstance().getSerialEngineManager().cancelByContext(this, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelByContext(this, true);
        isSearchModle = true;
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<RecMessageItem> recMessageItems;

            @Override
            public void success(Object data) {
                messageAdapter.changeDataList(recMessageItems);
                loadSize = messageAdapter.getCount();
                if (recMessageItems.size() != 0) {
                    notask_layout.setVisibility(View.GONE);
                    messageAdapter.setKeyWord(serchText);
                } else {
                    notask_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                recMessageItems = new ArrayList<RecMessageItem>();
                if (recMessageItems.size() < 20) {
                    List<RecMessageItem> recMsgItems = new ArrayList<RecMessageItem>();
                    if (recMessageItems.size() == 0) {
                        recMsgItems = loadSerchMsg(serchText, groupId, userId, "", "old", 20, "front", getTodoType(taskCategory));
                    } else {
                        RecMessageItem recMsg = recMessageItems.get(recMessageItems.size() - 1);
                        recMsgItems = loadSerchMsg(serchText, recMsg.groupId, recMsg.fromUserId, recMsg.msgId, "old", 20 - recMessageItems.size(), "front", getTodoType(taskCategory));
                    }
                    recMessageItems.addAll(recMsgItems);
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        }, this);
    }


    /**
     * 清空列表总数据
     */
    private void clearListView() {

        messageAdapter.clearAllData();
    }


    //筛选选择界面
    private View mFilterView;
    private View mFilterAnimationView;
    private Button mFilterOk;
    private GridView mGridView;
    List<RecMessageItem> pubDatas;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private Animation mAppearAnimation;
    private Animation mDisappearAnimation;

    private void onFilterClick() {

        if (mFilterView.getVisibility() == View.GONE) {
            mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            mTitleBar.setPopUpBtnText(com.lanretia.sdk.R.string.cancel);
            TrackUtil.traceEvent(this, "todo_select");
            pubDatas = TodoMsgStatusCacheItem.loadPubaccMsgs(taskCategory);
            filterUnusedPub(pubDatas);

            gridAdapter = new LocalpubGridAdapter(this, pubDatas);
            mGridView.setAdapter(gridAdapter);

            mFilterView.setVisibility(View.VISIBLE);
            mFilterAnimationView.setVisibility(View.VISIBLE);

            if (pubDatas.size() > 4) {
                mFilterAnimationView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.Screen.dp2pix(230.0f)));
            }

            if (mAppearAnimation == null) {
                mAppearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mFilterView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mAppearAnimation.setDuration(200);
            }
            mTitleBar.setRightBtnStatus(View.GONE);
            mFilterAnimationView.startAnimation(mAppearAnimation);
        } else {
            if (taskMenuCategory.getVisibility() == View.VISIBLE) {
                mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
                mTitleBar.setRightBtnIcon(R.drawable.todo_search);
                mTitleBar.setRightBtnStatus(View.VISIBLE);
            } else {
                mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
                mTitleBar.setRightBtnStatus(View.INVISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.todo_search);
            }

            hideFilterView();
        }
    }

    private void hideFilterView() {
        if (mDisappearAnimation == null) {
            mDisappearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterAnimationView.setVisibility(View.GONE);
                    hideFilterAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mDisappearAnimation.setDuration(200);
        }
        mTitleBar.setPopUpBtnIcon(R.drawable.todo_shaixuan);
        tv_ignoreNotication.setVisibility(View.VISIBLE);
        mFilterAnimationView.startAnimation(mDisappearAnimation);
    }

    private void hideFilterAnimation() {
        if (mHideAnimation == null) {
            mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFilterView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterView.setVisibility(View.GONE);
                }
            });
            mHideAnimation.setDuration(100);
        }
        mFilterView.startAnimation(mHideAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.fag_xtchat_todomsg);
        // 聊天 @ 匹配字符串
        TODO_MSG_AT = "@" + getResources().getString(R.string.mention);
        ALL_MSG_CONTENT = getResources().getString(R.string.system_content_all);
        TODO_MSG_UNDO = getResources().getString(R.string.work_type_todo);
        // 从标题栏开始设值
        initActionBar();
        // Modify these when grabbing the data...
        isInitValues = false;

        mLoadingFooter = new LoadingFooter(this);
        // 注册消息通知事件
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.chatactivity_close");
        intentFilter.addAction("light_app_share_chat");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("dfine_todomsg_status_changed");
        intentFilter.addAction("todomsg_unread_status_note");
        intentFilter.addAction("need_todo_delete");
        intentFilter.addAction("todomsg_local_status_change");
        registerReceiver(myBroadcastReceiver, intentFilter);

        // 拿Intent中的数据
        Bundle data = getIntent().getExtras();
        if (data != null) {
            groupId = data.getString("groupId");
            msgId = data.getString("msgId");

            EcLite.setCurrentGroupId(groupId);


            publicId = data.getString("publicId");

            userId = data.getString("userId");
            publicUserAvatar = data.getString("publicUserAvatar");
            personDetail = (PersonDetail) data.getSerializable("personDetail");
            tag = data.getString("tag");
            title = data.getString("title");
            taskType = data.getString(TASK_TYPE);
        } else {
            mUri = getIntent().getData();
            if (mUri == null) {
                super.finish();
                return;
            }

            SchemeUtil.isNeedVerifyScheme(ChatMsgTodoActivity.this);
            userId = SchemeUtil.getSchemeValueByKey(getIntent().getData(), "userId");
            msgId = SchemeUtil.getSchemeValueByKey(getIntent().getData(), "msgId");
            groupId = SchemeUtil.getSchemeValueByKey(getIntent().getData(), "groupId");
        }
        // 取得对方信息

        if (personDetail == null && userId != null) {

            personDetail = PersonCacheItem.getPersonDetail(userId);

            if (personDetail == null) {
                personDetail = Cache.getPersonByWbUserId(userId);
                if (personDetail != null) {
                    userId = personDetail.id;
                }
            }
        }
        if (StringUtils.isBlank(publicId)) {
            publicId = "";
        }
        if (StringUtils.isBlank(userId)) {
            userId = "";
        }

        // 取得消息组
        group = null;


        try {
            if (StringUtils.isBlank(publicId)) {
                if (StringUtils.isBlank(groupId)) {

                    groupId = Cache.getSingleGroupid(userId);
                }
                if (!StringUtils.isBlank(groupId)) {

                    group = Cache.loadGroup(groupId);
                }
            } else {
                group = PublicGroupCacheItem.loadGroup(groupId);
            }
        } catch (Exception e) {
            LogUtil.e("ChatActivity", "取Group抱错", e);
            if (groupId != null && group == null) {
                finish();
                return;
            }
        }
        // 设置窗口标题
        if (title == null) {
            title = group != null ? group.groupName : "";
        }


        if (group != null && group.groupType == 2) {
            mTitleBar.setTopTitle(title + "(" + (group.paticipant.size() + 1) + ")");
        } else {
            if (personDetail != null && StringUtils.isBlank(title)) {
                title = personDetail.name;
            }

            initTitleBar();
            if (!UserPrefs.getSelectLanguageCode().equals("en")) {
                mTitleBar.setTopTitle(title);
            }
        }

        headerSearchView = findViewById(R.id.task_menu_search);
        headerSearchEditText = (EditText) headerSearchView.findViewById(com.dornemex.eas.eclite.ui.R.id.txtSearchedit);
        headerSearchEditText.setHint(R.string.todo_search_hint);
        headerSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    ActivityUtils.hideInputManager(ChatMsgTodoActivity.this);
                    serchText = textView.getText().toString();
                    if (!StringUtils.isBlank(serchText)) {
                        searchDate(serchText, "0,20");
                    }
                    handled = true;

                }
                return handled;
            }
        });
        notask_layout = (LinearLayout) findViewById(com.melvenix.client.R.id.notask_layout);
        listview = (com.melvenix.android.ui.view.MyTouchListView) findViewById(com.dornemex.eas.eclite.ui.R.id.listview);

        listview.setFocusable(true);
        listview.setFocusableInTouchMode(true);

        listview.addFooterView(mLoadingFooter.getView());

        // 取得聊天记录
        messageAdapter = new XTMessageAdapter(this, publicId, groupId, userId);
        messageAdapter.setPublicUserAvatar(publicUserAvatar);
        messageAdapter.setTimeAsc(false);
        messageAdapter.setMessageSender(null);
        listview.setAdapter(messageAdapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            int visibleItemCount = 0;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibileCount, int totalItemCount) {
                visibleItemCount = visibileCount;
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    if (mLoadingFooter.getState() != LoadingFooter.State.Loading && view.getFirstVisiblePosition() + visibleItemCount >= view.getCount() && loadSize > 0) {
                        if (!mLoadingFooter.getState().name().equals(LoadingFooter.State.Loading)) {
                            mLoadingFooter.setState(LoadingFooter.State.Loading);

                            String limit = loadSize + ",20";
                            List<RecMessageItem> msg = null;
                            if (isSearchModle) {
                                int start = loadSize;
                                int end = loadSize + 20;
                                limit = start + "," + end;
                            } else {
                                msg = loadTaskFromLocal(limit);
                            }

                            if (msg != null && msg.size() > 0) {
                                if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                                    int len = messageAdapter.insertToBack(msg);
                                    loadSize += len;
                                    hideLoadingFooter();
                                }
                            } else {
                                if (!StringUtils.isBlank(mChooseTitle)) {
                                    hideLoadingFooter();
                                    return;
                                }
                                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                                    List<RecMessageItem> recMessageItems;

                                    @Override
                                    public void success(Object data) {

                                        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                                            if (recMessageItems.size() > 0) {
                                                if (isSearchModle) {
                                                    messageAdapter.insertTolist(recMessageItems);
                                                } else {
                                                    messageAdapter.changeDataList(recMessageItems);
                                                }
                                            }
                                            loadSize = messageAdapter.getCount();
                                            hideLoadingFooter();
                                        }
                                    }

                                    @Override
                                    public void run(Object data) throws AbsException {
                                        if (isSearchModle) {
                                            RecMessageItem recMessageItem = (RecMessageItem) messageAdapter.getMessageList().get(messageAdapter.getMessageList().size() - 1);
                                            recMessageItems = loadSerchMsg(serchText, groupId, recMessageItem.fromUserId, recMessageItem.msgId, "old", 20, "front", getTodoType(taskCategory));
                                        } else {
                                            List<RecMessageItem> tempRecMessageItems = loadOldTodoMsg(groupId, "old", 20, "front", taskCategory);
                                            recMessageItems = loadTaskFromLocal(String.valueOf(loadSize + tempRecMessageItems.size()));
                                        }
                                    }

                                    @Override
                                    public void fail(Object data, AbsException exception) {
                                        hideLoadingFooter();
                                    }
                                }, ChatMsgTodoActivity.this);
                            }
                        }
                    }
                }
            }
        });

        scrollListviewToPosition(0);

        initGridView();
        listview.setMyTouchEvent(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return PopupWindowGrid.onTouch(view, motionEvent);
            }
        });

        // 开启了多人模式，是群组才显示多人图标
        if (group != null && group.groupType == 2) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
        }

        updateUnreadMark();

        mNoNetworkToastView = this.findViewById(R.id.quick_network_failed);
        mNoNetworkToastView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);

        layotu_ignoreNotication = (LinearLayout) findViewById(R.id.layotu_ignoreNotication);
        layotu_ignoreNotication.setOnClickListener(this);
        tv_progressBar = (ProgressBar) findViewById(R.id.tv_progressBar);
        tv_ignoreNotication = (TextView) findViewById(R.id.tv_ignoreNotication);

        if (mAllMsgCache != null) {
            mAllMsgCache.clear();
            mAllMsgCache = null;
        }

        // 发Session信息给友盟
        sendUmengSessionInfo();


        jumpToMsg(msgId);

        isInitValues = true;

        initTopMenuViews();
        // 初始化数字反馈
        initUnreadNote();



        if (StringUtils.isBlank(taskType)) {
            taskCategory = TaskCategory.TASKALL;
        } else if ("undo".equals(taskType)) {
            taskCategory = TaskCategory.TASKDAIBAN;
        } else if ("done".equals(taskType)) {
            taskCategory = TaskCategory.TASKYIBAN;
        }
        setChooseCategory(taskCategory);
    }

    private String taskType;

    private List<RecMessageItem> loadSerchMsg(String keyWords, String groupId, String userId, String msgId, String type, int count, String direction, String todoType) {
        TodoSearchMessageListRequest request = new TodoSearchMessageListRequest();
        request.setGroupId(groupId);
        request.setUserId(userId);
        request.setCount(count);
        request.setmType(type);
        request.setCriteria(keyWords);
        request.setMsgId(msgId);
        request.setTodoType(todoType);

        TodoMessageListResponse response = new TodoMessageListResponse();
        HttpRemoter.doRemote(request, response);//实际进行网路请求，
        if (response.isSuccess()) {
            LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
        } else {
            LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + response.getError());
        }
        if (response.getError().equals("网络请求失败，请检查你的网络")) {
            isRealNetWorkVisible = false;
        } else {
            isRealNetWorkVisible = true;
        }


        if (!response.isSuccess()) {
            if (RetryCount <= MAX_RETRY_COUNT) {
                RetryCount++;
                return loadSerchMsg(keyWords, groupId, userId, msgId, type, count, direction, todoType);
            }
        } else {
            RetryCount = 0;
        }

        return response.getMessageList();
    }

    private List<RecMessageItem> loadOldTodoMsg(String groupId, String type, int count, String direction, TaskCategory taskCategory) {
        RecMessageItem earlyestMsg = TodoMsgStatusCacheItem.queryEarlyestTodoMsgItemByGroupId(groupId, taskCategory);

        TodoMessageListRequest request = new TodoMessageListRequest();
        request.setGroupId(groupId);
        request.setUserId(userId);
        request.setCount(count);
        request.setmType(type);
        request.setMsgId(earlyestMsg.msgId);
        request.setScore(earlyestMsg.score);
        request.setTodoType(getTodoType(taskCategory));

        TodoMessageListResponse response = new TodoMessageListResponse();
        HttpRemoter.doRemote(request, response);//实际进行网路请求，
        if (response.isSuccess()) {
            LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
        } else {
            LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + response.getError());
        }
        if (response.getError().equals("网络请求失败，请检查你的网络")) {
            isRealNetWorkVisible = false;
        } else {
            isRealNetWorkVisible = true;
        }


        if (!response.isSuccess()) {
            if (RetryCount <= MAX_RETRY_COUNT) {
                RetryCount++;
                return loadOldTodoMsg(groupId, type, count, direction, taskCategory);
            }
        } else {
            RetryCount = 0;
        }


        cacheMessageList(groupId, response.getMessageList());
        return response.getMessageList();
    }

    /**
     * 显示数字反馈
     */
    private void initUnreadNote() {
        int undoNoteNum = ShellSPConfigModule.getInstance().getUndoNoteNum();
        final int noteNum = ShellSPConfigModule.getInstance().getNoteNum();
        boolean ignoreLayoutVisible = false;

        if (taskCategory == TaskCategory.TASKALL && noteNum > 0 && StringUtils.isBlank(mChooseTitle)) {
            ignoreLayoutVisible = true;
        }

        tv_progressBar.setVisibility(View.GONE);
        layotu_ignoreNotication.setVisibility(ignoreLayoutVisible ? View.VISIBLE : View.INVISIBLE);
        tv_ignoreNotication.setTextColor(ContextCompat.getColor(this, R.drawable.selector_btn_ignore_notication));


        if (undoNoteNum <= 0) {
            task_daiban_has_unread.setVisibility(View.INVISIBLE);
        } else {
            task_daiban_has_unread.setBackgroundResource(com.melvenix.client.R.drawable.common_tip_dot_big);
            task_daiban_has_unread.setVisibility(View.VISIBLE);
            task_daiban_has_unread.setText(undoNoteNum > 99 ? "99+" : "" + undoNoteNum);
        }

        if (noteNum <= 0) {
            task_all_has_unread.setVisibility(View.INVISIBLE);
        } else {
            task_all_has_unread.setBackgroundResource(com.melvenix.client.R.drawable.common_tip_dot_big);
            task_all_has_unread.setVisibility(View.VISIBLE);
            task_all_has_unread.setText(noteNum > 99 ? "99+" : "" + noteNum);
        }
    }

    private void initTopMenuViews() {
        taskMenuCategory = (LinearLayout) findViewById(com.melvenix.client.R.id.task_menu_category);
        tv_task_daiban = (TextView) findViewById(R.id.tv_task_daiban);
        tv_task_yiban = (TextView) findViewById(R.id.tv_task_yiban);
        tv_task_all = (TextView) findViewById(R.id.tv_task_all);
        layout_task_daiban = (LinearLayout) findViewById(R.id.layout_task_daiban);
        layout_task_yiban = (LinearLayout) findViewById(R.id.layout_task_yiban);
        layout_task_all = (LinearLayout) findViewById(R.id.layout_task_all);
        task_all_has_unread = (TextView) findViewById(R.id.task_all_has_unread);
        task_daiban_has_unread = (TextView) findViewById(R.id.task_daiban_has_unread);

        line_task_daiban = findViewById(R.id.line_task_daiban);
        line_task_yiban = findViewById(R.id.line_task_yiban);
        line_task_all = findViewById(R.id.line_task_all);
        layout_task_daiban.setOnClickListener(this);
        layout_task_yiban.setOnClickListener(this);
        layout_task_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mChooseTitle = "";
        switch (v.getId()) {
            case R.id.layout_task_daiban:
                if (taskCategory != TaskCategory.TASKDAIBAN) {
                    setChooseCategory(TaskCategory.TASKDAIBAN);
                }
                TrackUtil.traceCountlyEvent("todo_todo_tab");
                break;
            case R.id.layout_task_yiban:
                if (taskCategory != TaskCategory.TASKYIBAN) {
                    setChooseCategory(TaskCategory.TASKYIBAN);
                }
                TrackUtil.traceCountlyEvent("todo_hasdone_tab");
                break;
            case R.id.layout_task_all:
                if (taskCategory != TaskCategory.TASKALL) {
                    setChooseCategory(TaskCategory.TASKALL);
                }
                TrackUtil.traceCountlyEvent("todo_notify_tab");
                break;
            case R.id.layotu_ignoreNotication:
                ignoreAllNotification();
                TrackUtil.traceCountlyEvent("todo_ignore_all_count");
                break;
        }
    }

    private void setChooseCategory(TaskCategory category) {
        loadSize = 0;

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        firstVisiableViewIndex = 0;
        loadSize = 0;
        line_task_daiban.setVisibility(category == TaskCategory.TASKDAIBAN ? View.VISIBLE : View.INVISIBLE);
        line_task_yiban.setVisibility(category == TaskCategory.TASKYIBAN ? View.VISIBLE : View.INVISIBLE);
        line_task_all.setVisibility(category == TaskCategory.TASKALL ? View.VISIBLE : View.INVISIBLE);
        tv_task_daiban.setTextColor(getResources().getColor(category == TaskCategory.TASKDAIBAN ? R.color.main_color : R.color.secondary_fc2));
        tv_task_yiban.setTextColor(getResources().getColor(category == TaskCategory.TASKYIBAN ? R.color.main_color : R.color.secondary_fc2));
        tv_task_all.setTextColor(getResources().getColor(category == TaskCategory.TASKALL ? R.color.main_color : R.color.secondary_fc2));
        taskCategory = category;
        changeTaskLineStatue();

    }

    private synchronized void changeTaskLineStatue() {


        TaskManager.getInstance().getSerialEngineManager().cancelByContext(this, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelByContext(this, true);

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                messageAdapter.clearAllData();
                loadRemoteDateOrDBDate(DateFrom.NETWORK);
                loadRemoteDateOrDBDate(DateFrom.DB);
                EcLite.setTaskCategory(taskCategory);
            }

            @Override
            public void run(Object data) throws AbsException {
                if (taskCategory == TaskCategory.TASKALL) {

                    Cursor cursorall = null;
                    try {
                        cursorall = StoreManager.getInstance().getDb().rawQuery("select count(*) as unreadCount from TodoMsgStatusCacheItem WHERE (todoStatus is  null or todoStatus = '') and readStatus =0;", null);
                        cursorall.moveToNext();
                        int allCount = cursorall.getInt(cursorall.getColumnIndex("unreadCount"));
                        if (allCount > ShellSPConfigModule.getInstance().getNoteNum()) {
                            StoreManager.getInstance().getDb().delete("TodoMsgStatusCacheItem", "groupId=? and msgType <> ?  and (todoStatus = '' or todoStatus IS NULL)", new String[]{groupId, String.valueOf(9)});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursorall != null) {
                            cursorall.close();
                        }
                    }


                }
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        });
    }

    enum DateFrom {
        NETWORK, DB
    }

    public void loadRemoteDateOrDBDate(final DateFrom dateFrom) {

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            List<RecMessageItem> datas;

            @Override
            public void success(Object data) {
                if (headerSearchView.getVisibility() != View.VISIBLE) {
                    firstVisiableViewIndex = listview.getFirstVisiblePosition();
                    messageAdapter.changeDataList(datas);
                    loadSize = messageAdapter.getCount();
                    scrollListviewToPosition(firstVisiableViewIndex);
                    if (loadSize == 0) {
                        listview.setVisibility(View.GONE);
                        notask_layout.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        notask_layout.setVisibility(View.GONE);
                    }

                    initUnreadNote();
                }
            }

            @Override
            public void run(Object data) throws AbsException {

                String limit = String.valueOf(loadSize + 20);
                if (dateFrom == DateFrom.NETWORK) {
                    //获取最新信息
                    remoteGetMessageListPadding(groupId, "new", 20, "back", taskCategory);
                }

                datas = loadTaskFromLocal(limit);
            }

            @Override
            public void fail(Object data, AbsException exception) {

            }
        }, this);


    }

    private int firstVisiableViewIndex;

    public void remoteGetMessageListPadding(String groupId, String type, int count, String direction, TaskCategory taskCategory) {
        RecMessageItem recMsg = TodoMsgStatusCacheItem.queryNewestTodoMsgItemByGroupId(groupId, taskCategory);
        String msgId = "";
        long score = 0;
        if (recMsg != null) {
            msgId = recMsg.msgId;
            score = recMsg.score;
        }
        TodoMessageListRequest request = new TodoMessageListRequest();
        request.setGroupId(groupId);
        request.setUserId(userId);
        request.setCount(count);
        request.setmType(type);
        request.setMsgId(msgId);
        request.setScore(score);
        request.setTodoType(getTodoType(taskCategory));

        TodoMessageListResponse response = new TodoMessageListResponse();
        HttpRemoter.doRemote(request, response);//实际进行网路请求，
        if (response.isSuccess()) {
            saveUnreadCount(response.undoCount, response.notifyUnreadCount);
            Cache.updateGroupUnreadCount(groupId, (response.undoCount + response.notifyUnreadCount), null, null);
            LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
        } else {
            LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + response.getError());
        }
        if (response.getError().equals("网络请求失败，请检查你的网络")) {
            isRealNetWorkVisible = false;
        } else {
            isRealNetWorkVisible = true;
        }
        if (!response.isSuccess() && !response.getError().equals("网络请求失败，请检查你的网络")) {
            if (RetryCount <= MAX_RETRY_COUNT) {
                RetryCount++;
                remoteGetMessageListPadding(groupId, type, count, direction, taskCategory);
                return;
            }
        } else {
            RetryCount = 0;
        }
        List<RecMessageItem> msgs = response.getMessageList();
        if (msgs != null && msgs.size() > 0) {
            RecMessageItem item = msgs.get(msgs.size() - 1);
            if (direction.equals("back")) {
                cacheMessageList(groupId, response.getMessageList());
                if (response.isHasMore()) {
                    remoteGetMessageListPadding(groupId, type, count, direction, taskCategory);
                }
            } else {
                if (type.equals("new") || response.isHasMore()) {

                }
                cacheMessageList(groupId, response.getMessageList());
            }
        }
    }

    private void saveUnreadCount(int undoNoteNum, int noteNum) {
        ShellSPConfigModule.getInstance().undoNoteNum(undoNoteNum);
        ShellSPConfigModule.getInstance().noteNum(noteNum);
    }

    private void cacheMessageList(String groupId, List<RecMessageItem> messageList) {

        for (RecMessageItem msgItem : messageList) {
            TodoMsgStatusCacheItem.insertOrUpdate(groupId, msgItem, true);
        }
    }

    private String getTodoType(TaskCategory taskCategory) {
        String todoType = "";
        if (taskCategory == TaskCategory.TASKDAIBAN) {
            todoType = "undo";
        } else if (taskCategory == TaskCategory.TASKYIBAN) {
            todoType = "done";

        } else if (taskCategory == TaskCategory.TASKALL) {
            todoType = "notify";
        }
        return todoType;
    }

    /**
     * 从本地获取所有待办、已办、和通知
     *
     * @param limit  数据库的limit
     */
    private List<RecMessageItem> loadTaskFromLocal(String limit) {
        List<RecMessageItem> datas;
        Set<String> tmpSet = new HashSet<String>();
        if (StringUtils.isBlank(mChooseTitle)) {
            datas = Cache.loadTodoMsgFromCache(groupId, taskCategory, limit);
        } else if (TODO_MSG_UNDO.equals(mChooseTitle)) {
            tmpSet.add("undo");
            datas = TodoMsgStatusCacheItem.loadMsgByTodoStatus(groupId, tmpSet);
        } else {
            tmpSet.add(mChooseTitle);
            datas = TodoMsgStatusCacheItem.loadMsgByTitle(groupId, taskCategory, tmpSet, limit);
        }

        AppPrefs.setTodoFilter(mChooseTitle);

        if (tmpSet.contains(TODO_MSG_AT)) {
            List<RecMessageItem> atMsgs = TodoMsgStatusCacheItem.loadTodoAtMsgs(taskCategory, limit);
            if (atMsgs != null && atMsgs.isEmpty() == false) {
                datas.addAll(atMsgs);
            }
        } else if (tmpSet.contains(ALL_MSG_CONTENT)) {
            // 进行系统消息显示
            List<RecMessageItem> atMsgs = TodoMsgStatusCacheItem.loadSystemMsgs(taskCategory, limit);
            if (atMsgs != null && atMsgs.isEmpty() == false) {
                datas.addAll(atMsgs);
            }
        }
        return datas;
    }

    LocalpubGridAdapter gridAdapter;
    RecMessageItem atMsgItem;
    RecMessageItem undoMsgItem;

    private void initGridView() {
        mGridView = (GridView) findViewById(com.dornemex.eas.eclite.ui.R.id.user_main_gridview);

        pubDatas = TodoMsgStatusCacheItem.loadPubaccMsgs(taskCategory);


        if (atMsgItem == null) {
            atMsgItem = firstAtItem();
        }
        pubDatas.add(0, atMsgItem);
        filterUnusedPub(pubDatas);
        mFilterView = findViewById(R.id.ll_filter);
        mFilterAnimationView = findViewById(R.id.ll_filter_animation);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });


        gridAdapter = new LocalpubGridAdapter(this, pubDatas);

        mGridView.setAdapter(gridAdapter);
    }


    /**
     * 筛选公共号的网格适配器
     */
    class LocalpubGridAdapter extends BaseAdapter {
        private Context mContext;
        private List<RecMessageItem> mPortalModels = new ArrayList<RecMessageItem>();

        public LocalpubGridAdapter(Context context, List<RecMessageItem> mPortalModels) {
            mContext = context;
            this.mPortalModels = mPortalModels;
        }

        @Override
        public int getCount() {

            return mPortalModels != null ? mPortalModels.size() : 0;
        }

        @Override
        public RecMessageItem getItem(int position) {

            return mPortalModels != null ? mPortalModels.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            final RecMessageItem item = mPortalModels.get(position);
            final MessageAttach attach = item.param.get(0);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.todo_pub_grid_item, null);

                viewHolder = new ViewHolder();
                viewHolder.app_log_iv = (ImageView) convertView
                        .findViewById(com.dornemex.eas.eclite.ui.R.id.ic_app_ico);

                viewHolder.app_name_tv = (TextView) convertView
                        .findViewById(com.dornemex.eas.eclite.ui.R.id.ic_app_name);

                viewHolder.app_layout = (FrameLayout) convertView
                        .findViewById(com.dornemex.eas.eclite.ui.R.id.iv_app_layout);

                viewHolder.app_icon_layout = (LinearLayout) convertView
                        .findViewById(R.id.app_icon_layout);
                viewHolder.checkIv = (ImageView) convertView
                        .findViewById(R.id.iv_check);

                if (mChooseTitle != null && mChooseTitle.equals(attach.title)) {
                    viewHolder.checkIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkIv.setVisibility(View.INVISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.app_layout.setTag(item);
            if (item != null) {

                viewHolder.app_name_tv.setVisibility(View.VISIBLE);
                viewHolder.app_layout.setOnLongClickListener(null);

                if (TODO_MSG_APPID.equals(attach.appid)) {
                    // logo
                    ImageLoaderUtils.displayDrawableCircle(mContext, R.drawable.app_btn_at_nor, viewHolder.app_log_iv, R.drawable.app_btn_at_nor);
                } else if (TODO_MSG_UNDO_APPID.equals(attach.appid)) {
                    // logo
                    ImageLoaderUtils.displayImage(mContext, "", viewHolder.app_log_iv, R.drawable.app_local_undo, false, 90);
                } else if (ALL_CONTENT_MSG_APPID.equals(attach.appid)) {
                        ImageLoaderUtils.displayImage(mContext, "", viewHolder.app_log_iv, R.drawable.app_img_app_normal, false, 90);
                } else {
                    ImageLoaderUtils.displayImage(mContext, attach.picUrl, viewHolder.app_log_iv, R.drawable.app_img_app_normal, false, 90);
                }

                // title
                viewHolder.app_name_tv.setText(attach.title);

                viewHolder.app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mChooseTitle != null && mChooseTitle.equals(attach.title)) {
                            hideFilterView();
                            return;
                        }
                        mChooseTitle = attach.title;
                        if (mChooseTitle == null) {
                            hideFilterView();
                            return;
                        }

                        if (mAllMsgCache != null) {
                            mAllMsgCache.clear();
                        }
                        setChooseCategory(taskCategory);
                        hideFilterView();
                        taskMenuCategory.setVisibility(View.GONE);
                        headerSearchView.setVisibility(View.GONE);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView app_log_iv;
            TextView app_name_tv;
            FrameLayout app_layout;
            LinearLayout app_icon_layout;
            ImageView checkIv;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tv_ignoreNotication.setVisibility(View.VISIBLE);
            if (taskMenuCategory.getVisibility() == View.VISIBLE) {
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.todo_search);
            } else {
                mTitleBar.setRightBtnStatus(View.INVISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.todo_search);
            }
            isSearchModle = false;
            if (mFilterView.getVisibility() == View.VISIBLE) {
                hideFilterView();
                return true;
            } else if (taskMenuCategory.getVisibility() == View.GONE) {
                messageAdapter.setKeyWord(null);
                headerSearchView.setVisibility(View.GONE);
                mTitleBar.setTopTitle(R.string.undo_title);

                mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
                mTitleBar.setPopUpBtnIcon(R.drawable.todo_shaixuan);

                mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.todo_search);
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                taskMenuCategory.setVisibility(View.VISIBLE);
                mChooseTitle = "";
                setChooseCategory(taskCategory);
                return true;
            } else if (checkThirdJump()) {
                return true;

            }

        }

        return super.onKeyDown(keyCode, event);

    }

    private Uri mUri;

    private boolean checkThirdJump() {
        if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
            String token = SchemeUtil.getSchemeValueByKey(mUri, "token");
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.setData(mUri);
                intent.setClass(this, DialogShareSuccessActivity.class);
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        TaskManager.getInstance().getConcurrentEngineManager().cancelByContext(this, true);

        if (mAllMsgCache != null) {
            mAllMsgCache.clear();
            mAllMsgCache = null;
        }
        super.onDestroy();
        // 如果已经开始就得事后处理
        if (isInitValues) {
            if (loadWindow != null) {
                loadWindow.dismiss();
                loadWindow = null;
            }
            messageFetcher.destroyFetcher();

            unregisterReceiver(myBroadcastReceiver);
            ImageUitls.cleanUnusedBitmapCache();

            if (mMentionTimer != null) {
                mMentionTimer.cancelTimer();
            }

            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mMentionTaskId, true);
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mFavorTaskId, true);

            TopMentionCrouton.hideMention(mMentionCrouton);
            TopFavorCrouton.hideMention(mFavorCrouton);
            TodoMsgStatusUtil.get().clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInitValues) {
            EContactApplication.activityPaused();
            messageFetcher.destroyFetcher();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EcLite.setCurrentGroupId(groupId);
        EContactApplication.activityResumed();
        messageFetcher.startFetcher();

        BusProvider.register(this);

        isFirstComing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.unregister(this);
    }

    private void reInitUI(Group g) {
        if (g != null) {
            group = g;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    title = group.groupName;

                    if (group != null && group.groupType == 2) {
                        mTitleBar.setTopTitle(getResources().getString(R.string.chat_people_count, title, group.paticipant.size() + 1));
                    }
                    if (group != null && !group.isEnable()) {
                    }


                }
            });
        }
    }

    private void scrollListviewToPosition(final int position) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listview.setSelection(position);
                listview.clearFocus();
            }
        }, 300);

    }

    private void updateUnreadMark() {
        boolean disable = true;
        if (!disable) {
            final TextView tv = (TextView) findViewById(com.dornemex.eas.eclite.ui.R.id.unread_count);
            tv.post(new Runnable() {
                @Override
                public void run() {
                    // 该群有消息未读
                    tv.setVisibility(View.GONE);

                    // 某些情况下不显示未读消息数
                    // 1. 秘书
                    if ("XT-10000".equals(userId)) {
                        return;
                    }
                    // 2. 系统广播
                    if (group == null || group.groupType == 3) {
                        return;
                    }
                    int num = GroupCacheItem.getUnreadGroupCount(group.groupId, tag);
                    if (num > 0) {
                        tv.setText(num + "");
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 提示网络不可用
     */
    private void toastShow() {
        T.showShort(this, getResources().getString(R.string.network_unavailable));
    }


    /**
     * 发Session信息给友盟
     */
    private void sendUmengSessionInfo() {
        if (this.group != null) {
            if (group.groupType == 2) {//多人消息
                TrackUtil.traceEvent(this, "session_open", "多人消息");
            } else if (group.groupType == 1) {//单人消息
                TrackUtil.traceEvent(this, "session_open", "单人消息");
            } else if (group.isPublicAccount()) {//公共号消息
                TrackUtil.traceEvent(this, "session_open", "公共号消息");
            }
        }
    }

    public void gotoNewsWebViewActivity(final XtMenu xtmenu, final String backName, final RecMessageItem recMsg, final Group group) {
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            LightAppJump.getTicketAndJumpFromPublic(this, xtmenu, backName, recMsg, group);
        } else {
            final GetPubTokenRequest request = new GetPubTokenRequest();
            request.setDeviceid(shellContext.getDeviceID());
            request.setMenuid(!StringUtils.isStickBlank(xtmenu.getId()) ? xtmenu.getId() : "pubmessagelink");
            request.setOpentoken(HttpRemoter.openToken);
            request.setOpenid(Me.get().oId);
            if (group != null && group.paticipant != null && group.paticipant.size() > 0) {
                request.setPubaccid(group.paticipant.get(0).id);
            } else {
                request.setPubaccid(userId);
            }

            NetInterface.doSimpleHttpRemoter(request, new GetPubTokenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response t) {
                    if (!t.isOk()) {
                        if (!StringUtils.isBlank(xtmenu.getUrl())) {
                            LightAppJump.gotoNewsWebViewActivity(ChatMsgTodoActivity.this, xtmenu.getUrl(), backName, xtmenu.getName(), recMsg, group);
                        } else {
                            ShellDialogUtils.alert(ChatMsgTodoActivity.this, t.getError());
                        }
                    } else {
                        GetPubTokenResponse resp = (GetPubTokenResponse) t;
                        String url = xtmenu.getUrl();
                        if (url.contains("?")) {
                            if (url.endsWith("?")) {
                                url += "opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid + "&pubaccid=" + request.getPubaccid();
                            } else {
                                url += "&opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid + "&pubaccid=" + request.getPubaccid();
                            }
                        } else {
                            url += "?opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid + "&pubaccid=" + request.getPubaccid();
                        }
                        LightAppJump.gotoNewsWebViewActivity(ChatMsgTodoActivity.this, url, backName, xtmenu.getName(), recMsg, group);
                    }
                }
            });
        }

    }

    private RecMessageItem firstAtItem() {
        RecMessageItem item = new RecMessageItem();
        item.param = new ArrayList<MessageAttach>(1);
        MessageAttach attach = new MessageAttach();
        attach.appid = TODO_MSG_APPID;
        attach.title = TODO_MSG_AT;
        item.param.add(attach);
        return item;
    }

    private void filterUnusedPub(List<RecMessageItem> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            RecMessageItem item = datas.get(i);
            if (item.param != null && !item.param.isEmpty() && "微信红包".equals(item.param.get(0).title)) {
                datas.remove(i);
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaiduPushMessage message = (BaiduPushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
        if (message == null) {
            return;
        }

        if (StringUtils.isBlank(message.todoPriStatus)) {
            taskCategory = TaskCategory.TASKALL;
        } else if ("undo".equals(message.todoPriStatus)) {
            taskCategory = TaskCategory.TASKDAIBAN;
        } else if ("done".equals(message.todoPriStatus)) {
            taskCategory = TaskCategory.TASKYIBAN;
        }
        setChooseCategory(taskCategory);
    }

    @Subscribe
    public void onMsgTodoDeleteChanged(TodoDeleteEvent event) {

        List<TodoDeleteResponse.DeleteTodo> todoDeleteList = event.getTodoDeleteList();
        for (TodoDeleteResponse.DeleteTodo todoDelete : todoDeleteList) {
            RecMessageItem recMsg = new RecMessageItem();
            recMsg.msgId = todoDelete.getMsgId();
            messageAdapter.deleteItem(recMsg);
        }

    }


    @Subscribe
    public void onNewTodoMsgCome(TodoMsgEvent event) {
        changeTaskLineStatue();
    }

    /**
     * 广播接收器
     */
    private class EasyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {// 关闭Chat窗口
                Bundle b = intent.getExtras();
                String closedGroupId = b.getString("groupId");
                if (group != null && group.groupId.equals(closedGroupId)) {
                    finish();
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {//轻应用，分享转发界面
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                if (mNoNetworkToastView != null) {
                    if (NetworkStateReceiver.isNetworkAvailable()) {
                        mNoNetworkToastView.setVisibility(View.GONE);
                    } else {
                        mNoNetworkToastView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                KLog.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {
                    mNoNetworkToastView.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("dfine_todomsg_status_changed")) {

                if (isSearchModle) {
                    String msgId = intent.getStringExtra("msgId");
                    if (StringUtils.isBlank(msgId)) {
                        return;
                    }
                    RecMessageItem recMessageItem = messageAdapter.findItem(msgId);
                    if (recMessageItem != null) {
                        recMessageItem.mTodoStatusItem.readStatus = 1;
                        messageAdapter.notifyDataSetChanged();
                    }
                } else {
                    loadRemoteDateOrDBDate(DateFrom.NETWORK);
                }


            } else if (intent.getAction().equals("todomsg_unread_status_note")) {

                loadRemoteDateOrDBDate(DateFrom.NETWORK);


            } else if (intent.getAction().equals("need_todo_delete")) {

                if (isSearchModle) {
                    List<String> deleeMsgList = (List<String>) intent.getSerializableExtra("deleteMsgList");
                    for (String msgId : deleeMsgList) {
                        messageAdapter.deleteItem(msgId);
                    }
                    messageAdapter.notifyDataSetChanged();
                } else {
                    loadRemoteDateOrDBDate(DateFrom.NETWORK);
                }


            } else if (intent.getAction().equals("todomsg_local_status_change")) {
                loadRemoteDateOrDBDate(DateFrom.DB);

            }

        }
    }

    private void hideLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Idle, 1000L);
    }

}
