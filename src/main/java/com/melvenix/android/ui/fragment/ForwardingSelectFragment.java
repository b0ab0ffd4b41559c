package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;

/**
 * The picker of ForwardingSelectActivity: the user's usable chats and groups from the store; the picked one
 * opens with what was to be forwarded (the screen's own intent, under "forward_intent").
 */
public class ForwardingSelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    private XTGroupCursorAdapter mAdapter;
    private Cursor mCursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        mAdapter = new XTGroupCursorAdapter(getActivity());
        mCursor = new XTMessageDataHelper(getActivity(), 6, null).getCursorLoader().loadInBackground();
        mAdapter.swapCursor(mCursor);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group group = (Group) mAdapter.getItem(position);
        Activity activity = getActivity();
        Intent chat = new Intent(activity, ChatActivity.class);
        chat.putExtra("groupId", group.groupId);
        chat.putExtra("title", group.groupName);
        chat.putExtra(ForwardingSelectActivity.FORWARD_INTENT, activity.getIntent());
        startActivity(chat);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
