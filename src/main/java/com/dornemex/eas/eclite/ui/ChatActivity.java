package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatBottomMenuItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.ChatBottomMenu;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.adapter.SessionFunctionPagerAdapter;
import com.melvenix.android.ui.agvoice.AgoraVoiceActivity;
import com.melvenix.client.R;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The conversation screen, in its plain form: the conversation named by the extras ("groupId",
 * "publicId", "userId", "title") with its stored messages and those the server has after them, a
 * text input to send (a shared text lands in it), the settings and the search within it. Only one is open at a time
 * (getChatActivity), and mAllMsgCache holds the open conversation's messages for the screens
 * that search them.
 */
public class ChatActivity extends SwipeBackActivity {

    public static List<RecMessageItem> mAllMsgCache = null;

    private static ChatActivity chatActivity;

    private static final int REQ_SETTING = 1, REQ_SEARCH = 2;

    private String groupId;
    private ListView mListView;
    private XTMessageAdapter mAdapter;
    private EditText mInput;

    /** The server's messages of the conversation were stored: show them. */
    private final EcLiteMessageCallback messageListListener = new EcLiteMessageCallback() {
        @Override
        public void callback(Response response) {
            if (!isFinishing() && groupId != null) {
                showMessages();
            }
        }

        @Override
        public int getType() {
            return GetMsgManager.TYPE_MSG_LIST;
        }
    };

    public static ChatActivity getChatActivity() {
        return chatActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatActivity = this;
        mAllMsgCache = null;
        setContentView(R.layout.act_chat);
        groupId = getIntent().getStringExtra("groupId");
        EcLite.setCurrentGroupId(groupId);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mTitleBar.setTopTitle(title);
        }
        // The title bar's right button opens the conversation's settings.
        mTitleBar.setRightBtnIcon(R.drawable.detail_icon_more);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ChatActivity.this, ChatSettingActivity.class);
                i.putExtra("groupId", groupId);
                i.putExtra("userId", getIntent().getStringExtra("userId"));
                startActivityForResult(i, REQ_SETTING);
            }
        });
        mListView = findViewById(R.id.chat_msg_list);
        mAdapter = new XTMessageAdapter(this, getIntent().getStringExtra("publicId"), groupId,
                getIntent().getStringExtra("userId"));
        mListView.setAdapter(mAdapter);
        if (groupId != null) {
            showMessages();
            EcLite.removeAllGetMsgMessage();
            EcLite.addListener(messageListListener);
            RecMessageItem last = MsgCacheItem.queryLastestMsgItemByGroupId(groupId);
            GetMsgManager.getInstance().remoteGetMessageList(groupId, getIntent().getStringExtra("userId"),
                    last == null ? null : last.msgId);
        }
        mInput = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInput.getText().toString().trim().length() > 0) {
                    SendMessageItem text = new SendMessageItem();
                    text.msgType = 2;
                    text.content = mInput.getText().toString();
                    mInput.setText("");
                    send(Collections.singletonList(text));
                }
            }
        });
        // The conversation was opened for its group's voice meeting (joining from the list's
        // meeting bar, or a group made to start one): the meeting screen comes up over it.
        if (getIntent().getBooleanExtra("joinVoice", false) || getIntent().getBooleanExtra("createVoice", false)) {
            Object header = getIntent().getSerializableExtra("header");
            if (header instanceof Group) {
                AgoraVoiceActivity.start(this, (Group) header);
            }
        }
        initFunctionGrid();
        // what is forwarded comes in the picker's intent, or (ActivityIntentTools) in this one's extras
        Intent forward = getIntent().getParcelableExtra(ForwardingSelectActivity.FORWARD_INTENT);
        Intent share = forward != null ? forward : getIntent();
        if (share.hasExtra(Intent.EXTRA_TEXT)) {
            mInput.setText(share.getStringExtra(Intent.EXTRA_TEXT));
        }
        if (savedInstanceState == null) {
            send(forwardItems(share));
        }
    }

    private void showMessages() {
        mAllMsgCache = Cache.queryAllMsg(groupId);
        mAdapter.changeDataList(mAllMsgCache);
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /** Back from the settings (查找聊天内容: search within) or from the search, at the message found. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SETTING && data != null && data.getIntExtra("SearchType", -1) == 3) {
            SearchConversationInputActivity.actionSearch(REQ_SEARCH, this, groupId, getIntent().getStringExtra("publicId"),
                    getIntent().getStringExtra("userId"), getIntent().getStringExtra("title"));
        } else if (requestCode == REQ_SEARCH && data != null) {
            RecMessageItem found = mAdapter.findItem(data.getStringExtra("extra_messageid"));
            if (found != null) {
                mListView.setSelection(mAdapter.getMessageList().indexOf(found));
            }
        }
    }

    /** The conversation's bottom menu (its light apps) below the messages; a tap opens the light app. */
    private void initFunctionGrid() {
        List<ChatBottomMenu> menus =
                ChatBottomMenuItem.queryMenus(groupId);
        if (menus.isEmpty()) {
            return;
        }
        LinkedHashMap functions = new LinkedHashMap();
        for (ChatBottomMenu menu : menus) {
            functions.put(String.valueOf(functions.size()), menu);
        }
        GridView grid = findViewById(R.id.chat_func_grid);
        grid.setAdapter(new SessionFunctionPagerAdapter(this, functions,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object item = ((View) v.getTag()).getTag();
                        if (item instanceof ChatBottomMenu) {
                            ChatBottomMenu menu = (ChatBottomMenu) item;
                            LightAppJump.gotoLightApp(ChatActivity.this,
                                    menu.getLightAppId(), menu.getLightAppTitle(), menu.getUrl());
                        }
                    }
                }));
        grid.setVisibility(View.VISIBLE);
    }

    /** The messages carried by a share intent, each to be sent to this conversation. */
    @SuppressWarnings("unchecked")
    private List<SendMessageItem> forwardItems(Intent share) {
        List<SendMessageItem> items = new ArrayList<SendMessageItem>();
        ArrayList<SendMessageItem> list = (ArrayList<SendMessageItem>) share.getSerializableExtra("ShareMsgS");
        SendMessageItem one = (SendMessageItem) share.getSerializableExtra("ShareMsg");
        ArrayList<SendMessageItem> merge = (ArrayList<SendMessageItem>) share.getSerializableExtra("ShareMergeMsgs");
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        } else if (one != null) {
            items.add(one);
        } else if (merge != null && !merge.isEmpty()) {
            // one merged message (type 16) of all the picked ones
            String name = share.getStringExtra("ShareMergeMsgGroupName");
            String title = share.getIntExtra("shareMergeMsgGroupType", 1) == 1
                    ? name + "和" + Me.get().name + "的聊天记录" : name + "的聊天记录";
            List<String> ids = new ArrayList<String>();
            for (SendMessageItem m : merge) {
                ids.add(m.msgId);
            }
            SendMessageItem merged = new SendMessageItem();
            merged.msgType = 16;
            merged.msgId = TextUtils.join(",", ids);
            merged.content = title;
            merged.param = "{\"title\":" + JSONObject.quote(title) + ",\"mergeId\":"
                    + JSONObject.quote(String.valueOf(share.getStringExtra("shareMergeMsgGroupId"))) + "}";
            items.add(merged);
        }
        return items;
    }

    /** Sends the forwarded messages (or a text typed here) to this conversation; each sent one joins its stored messages. */
    private void send(final List<SendMessageItem> items) {
        if (items.isEmpty()) {
            return;
        }
        final String userId = getIntent().getStringExtra("userId");
        final String publicId = getIntent().getStringExtra("publicId");
        for (SendMessageItem item : items) {
            item.groupId = groupId;
            item.toUserId = TextUtils.isEmpty(groupId) ? userId : null;
            item.publicId = publicId;
        }
        TaskManager.runInConcurrentTaskManager(items, new TaskManager.TaskRunnable<List<SendMessageItem>>() {
            @Override
            public void run(List<SendMessageItem> data) throws AbsException {
                for (SendMessageItem item : data) {
                    SendResponse resp;
                    if (item.msgId == null) {
                        // a text typed here
                        resp = new SendResponse();
                        HttpRemoter.doRemote(new SendRequest(item), resp);
                    } else {
                        resp = MessageUtils.sendUndownloadImageToServer(item);
                    }
                    if (!resp.isOk()) {
                        throw new AbsException(resp.isException() ? resp.getExceptionMsg() : resp.getError());
                    }
                    if (!TextUtils.isEmpty(groupId)) {
                        RecMessageItem sent = new RecMessageItem();
                        sent.msgId = resp.getMsgId();
                        sent.groupId = groupId;
                        sent.fromUserId = Me.get().id;
                        sent.nickname = Me.get().name;
                        sent.sendTime = resp.getSendTime() == null ? "" : resp.getSendTime();
                        sent.content = item.content;
                        sent.msgType = item.msgType;
                        sent.msgLen = item.msgLen;
                        sent.paramJson = item.param;
                        sent.direction = 1;
                        MsgCacheItem.insertOrUpdate(groupId, sent);
                    }
                }
            }

            @Override
            public void success(List<SendMessageItem> data) {
                if (isFinishing() || TextUtils.isEmpty(groupId)) {
                    return;
                }
                showMessages();
            }

            @Override
            public void fail(List<SendMessageItem> data, AbsException exception) {
                if (!isFinishing()) {
                    T.showShort(ChatActivity.this, exception.getMessage());
                }
            }
        }, this);
    }

    /** The user is no longer in the conversation (quit, removed, dissolved): the screen closes. */
    public void finishForNoPerson() {
        finish();
    }

    /** Leaves the choosing of messages: none is chosen any more. */
    public void resetSelectView() {
        mListView.clearChoices();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EcLite.removeListener(messageListListener);
        if (chatActivity == this) {
            chatActivity = null;
            mAllMsgCache = null;
        }
    }
}
