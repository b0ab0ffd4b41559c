package com.dornemex.eas.eclite.ui.announcement;

import java.util.List;

/**
 * The announcement list's screen and the presenter that loads its pages.
 */
public interface IAnnouncementListContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setAnnouncements(List<AnnouncementEntity> data);

        void startRefresh();

        void refreshDone(boolean isLoadMore);

        void startLoadMore();

        void loadMoreDone(boolean isLoadMore);

        void showProgress(String content);

        void dismissProgress();

        void showToast(String msg);

        boolean isActivityFinish();
    }

    interface Presenter {
        void start();

        /**
         * Loads a page of the group's announcements: with isRefresh the first page replacing the
         * list, else the page after lastNoticeId ("" for the first) appended to it.
         */
        void loadMore(boolean isRefresh, String groupId, String lastNoticeId);
    }
}
