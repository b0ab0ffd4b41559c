package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.MarkListRequest;
import com.dornemex.eas.eclite.message.MarkListResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SetCalendarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's marks (TagListActivity): what was marked, by whom and when, newest first; a tap
 * sets the mark's reminder.
 */
public class TagListFragment extends KDBaseFragment {

    private final List<MarkInfo> marks = new ArrayList<MarkInfo>();
    private ArrayAdapter<MarkInfo> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<MarkInfo>(inflater.getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, marks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                MarkInfo m = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(m.title);
                ((TextView) v.findViewById(android.R.id.text2)).setText(m.headerName + "  "
                        + DateFormat.format("yyyy-MM-dd HH:mm", m.createTime));
                return v;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a mark's reminder in the calendar
                Intent intent = new Intent(getActivity(),
                        SetCalendarActivity.class);
                intent.putExtra("bundle_key_markinfo", marks.get(position));
                startActivity(intent);
            }
        });
        loadMarks();
        return list;
    }

    private void loadMarks() {
        final MarkListResponse resp = new MarkListResponse();
        NetInterface.doSimpleHttpRemoter(new MarkListRequest(), resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk() && adapter != null) {
                    marks.clear();
                    marks.addAll(resp.getMarks());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
