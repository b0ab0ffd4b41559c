package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.Status;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.baseview.impl.TimelineItemView;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One timeline of the colleague circle: its statuses from the server, newest first, loaded each
 * time the screen comes back (a status just written shows) and when its tab is pressed again.
 */
public class TimeLineFragment extends KDBaseFragment {

    private static final String CATEGORY = "category";

    private final List<Status> mStatuses = new ArrayList<Status>();
    private StatusCategory mCategory;
    private ListView mListView;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mStatuses.size();
        }

        @Override
        public Status getItem(int position) {
            return mStatuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimelineItemView itemView = new TimelineItemView(mActivity, convertView, R.layout.fag_timeline_item,
                    false, null);
            itemView.setIfInTimelineList(true);
            itemView.setStatusItemDeleteListener(new StatusUtil.StatusItemDeleteListener() {
                @Override
                public void onDeleted(Status status) {
                    mStatuses.remove(status);
                    notifyDataSetChanged();
                }
            });
            return itemView.getDataView(getItem(position));
        }
    };

    public static TimeLineFragment newInstance(StatusCategory category, boolean showInTimeline) {
        TimeLineFragment f = new TimeLineFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY, category);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCategory = (StatusCategory) getArguments().getSerializable(CATEGORY);
        mListView = new ListView(getActivity());
        mListView.setId(R.id.timeline_list);
        mListView.setAdapter(mAdapter);
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onShowRepeat(Activity activity) {
        load();
    }

    private void load() {
        if (mCategory == null) {
            return;
        }
        HttpClientKDCommonGetPacket packet = StatusBusinessPacket.statusList(mCategory.getInterface());
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket p) {
                        List<Status> list = p.mJsonObject == null ? null
                                : Status.listFromJson(p.mJsonObject.optJSONArray("statuses"));
                        if (list != null) {
                            mStatuses.clear();
                            mStatuses.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket p, AbsException exception) {
                        ToastUtils.showMessage(mActivity,
                                mActivity.getString(R.string.timeline_load_failed));
                    }
                });
    }
}
