package com.dornemex.eas.eclite.ui.announcement;

import android.app.Activity;
import android.content.Context;

import com.dornemex.eas.eclite.message.AnnounceListRequest;
import com.dornemex.eas.eclite.message.AnnounceListResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the group's announcements page by page from the server into the list screen.
 */
public class AnnouncementListPresenter implements IAnnouncementListContract.Presenter {

    private final Context context;
    private final IAnnouncementListContract.View view;
    private final List<AnnouncementEntity> announcements = new ArrayList<AnnouncementEntity>();

    public AnnouncementListPresenter(Context context, IAnnouncementListContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadMore(final boolean isRefresh, String groupId, String lastNoticeId) {
        if (isRefresh) {
            view.startRefresh();
        } else {
            view.startLoadMore();
        }
        AnnounceListRequest request = new AnnounceListRequest();
        request.setParam(groupId, isRefresh ? "" : lastNoticeId);
        NetInterface.doHttpRemote((Activity) context, request, new AnnounceListResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (view.isActivityFinish()) {
                    return;
                }
                boolean more = false;
                if (r.isOk()) {
                    AnnounceListResponse resp = (AnnounceListResponse) r;
                    if (isRefresh) {
                        announcements.clear();
                    }
                    announcements.addAll(resp.getAnnouncements());
                    more = resp.hasMore();
                    view.setAnnouncements(new ArrayList<AnnouncementEntity>(announcements));
                } else {
                    view.showToast(r.getError());
                }
                if (isRefresh) {
                    view.refreshDone(more);
                } else {
                    view.loadMoreDone(more);
                }
            }
        });
    }
}
