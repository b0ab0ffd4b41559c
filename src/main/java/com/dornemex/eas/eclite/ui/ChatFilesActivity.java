package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files (tab_position 1) or pictures (tab_position 2) sent in the conversation "extra_groupid",
 * from the stored messages, newest last.
 */
public class ChatFilesActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);
        String groupId = getIntent().getStringExtra("extra_groupid");
        boolean pictures = getIntent().getIntExtra("tab_position", 1) == 2;
        mTitleBar.setTopTitle(pictures ? R.string.chat_files_pictures : R.string.chat_files_files);
        List<RecMessageItem> shown = new ArrayList<RecMessageItem>();
        for (RecMessageItem msg : Cache.queryAllMsg(groupId)) {
            if (pictures ? msg.msgType == 4 : msg.isFileMsg()) {
                shown.add(msg);
            }
        }
        XTMessageAdapter adapter = new XTMessageAdapter(this, null, groupId, null);
        ((ListView) findViewById(R.id.chat_msg_list)).setAdapter(adapter);
        adapter.changeDataList(shown);
    }
}
