package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.List;

/**
 * The conversation screen, in its plain form: the conversation named by the extras ("groupId",
 * "publicId", "userId", "title") with its stored messages. Only one is open at a time
 * (getChatActivity), and mAllMsgCache holds the open conversation's messages for the screens
 * that search them.
 */
public class ChatActivity extends SwipeBackActivity {

    public static List<RecMessageItem> mAllMsgCache = null;

    private static ChatActivity chatActivity;

    private String groupId;
    private ListView mListView;
    private XTMessageAdapter mAdapter;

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
        mListView = findViewById(R.id.chat_msg_list);
        mAdapter = new XTMessageAdapter(this, getIntent().getStringExtra("publicId"), groupId,
                getIntent().getStringExtra("userId"));
        mListView.setAdapter(mAdapter);
        if (groupId != null) {
            mAllMsgCache = Cache.queryAllMsg(groupId);
            mAdapter.changeDataList(mAllMsgCache);
            mListView.setSelection(mAdapter.getCount() - 1);
        }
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
        if (chatActivity == this) {
            chatActivity = null;
            mAllMsgCache = null;
        }
    }
}
