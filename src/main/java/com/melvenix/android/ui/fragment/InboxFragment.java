package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.domain.Status;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.baseview.impl.TimelineBodyBottomListItemView;
import com.melvenix.android.ui.baseview.impl.TimelineItemView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One box of the message center: the statuses naming the user (@), the comments on the user's
 * statuses, or both, newest first. A comment shows as a comment row with the status it answers.
 */
public class InboxFragment extends KDBaseFragment {

    private static final String CATEGORY = "category";
    private static final String MENTIONS = "/statuses/mentions.json";
    private static final String COMMENTS = "/comments/to_me.json";

    private final List<Status> mItems = new ArrayList<Status>();
    private InboxCategory mCategory;

    private static boolean isComment(Status s) {
        return StringUtils.hasText(s.inReplyToStatusId) && s.retweeted_status != null;
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Status getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isComment(getItem(position)) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Status s = getItem(position);
            if (isComment(s)) {
                TimelineBodyBottomListItemView v = new TimelineBodyBottomListItemView(mActivity, convertView,
                        R.layout.fag_timeline_comment_item, false);
                v.setIfInTimelineBodyBottomListComment(true);
                return v.getDataView(s);
            }
            TimelineItemView v = new TimelineItemView(mActivity, convertView, R.layout.fag_timeline_item, false, null);
            v.setIfInTimelineList(false);
            return v.getDataView(s);
        }
    };

    public static InboxFragment newInstance(InboxCategory category) {
        InboxFragment f = new InboxFragment();
        Bundle args = new Bundle();
        args.putSerializable(CATEGORY, category);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCategory = (InboxCategory) getArguments().getSerializable(CATEGORY);
        ListView list = new ListView(getActivity());
        list.setId(R.id.inbox_list);
        list.setAdapter(mAdapter);
        return list;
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
        final List<String> paths = new ArrayList<String>();
        if (mCategory != InboxCategory.comment) {
            paths.add(MENTIONS);
        }
        if (mCategory != InboxCategory.mention) {
            paths.add(COMMENTS);
        }
        final List<Status> loaded = new ArrayList<Status>();
        loadNext(paths, loaded);
    }

    /** Loads the boxes one after another, then shows them merged, newest first. */
    private void loadNext(final List<String> paths, final List<Status> loaded) {
        if (paths.isEmpty()) {
            Collections.sort(loaded, new Comparator<Status>() {
                @Override
                public int compare(Status a, Status b) {
                    return b.getCreatedAt().compareTo(a.getCreatedAt());
                }
            });
            mItems.clear();
            mItems.addAll(loaded);
            mAdapter.notifyDataSetChanged();
            return;
        }
        HttpClientKDCommonGetPacket packet = StatusBusinessPacket.statusList(paths.remove(0));
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket p) {
                        List<Status> list = p.mJsonObject == null ? null
                                : Status.listFromJson(p.mJsonObject.optJSONArray("statuses"));
                        if (list != null) {
                            for (Status s : list) {
                                if (!loaded.contains(s)) {
                                    loaded.add(s);
                                }
                            }
                        }
                        loadNext(paths, loaded);
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket p, AbsException exception) {
                        ToastUtils.showMessage(mActivity,
                                mActivity.getString(R.string.timeline_load_failed));
                    }
                });
    }
}
