/*
 * Shows a group's announcements in a paged list and hands all loading to a presenter, which
 * reports back through the view callbacks below. onCreate must read the AnnouncementParam extra
 * before building views, because the title and the empty view depend on it, and only then creates
 * the presenter, which requests the first page. Pull-to-refresh, reaching the list bottom, and a
 * RESULT_OK return from the edit or detail screen each call presenter.loadMore. setAnnouncements
 * fills the adapter, and refreshDone or loadMoreDone set the footer state that the scroll listener
 * checks before asking for another page.
 */
package com.dornemex.eas.eclite.ui.announcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.util.List;

public class AnnouncementListActivity extends SwipeBackActivity implements IAnnouncementListContract.View {
    /**
     * Request code shared by the create and detail screens; onActivityResult reloads only when a
     * screen started with it returns RESULT_OK.
     */
    public static final int REFRESH_ANNOUNCEMENT_REQ = 0x63;
    private IAnnouncementListContract.Presenter presenter;
    private PullToRefreshLayout mRefreshLayout;
    private LoadingFooter mLoadingFooter;
    private AnnouncementAdapter mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RecyclerView mRecyclerView;
    /**
     * Read once from the launching intent. The same instance is passed to the edit and detail
     * screens, and onItemClick writes the tapped notice id into it, so later launches carry the
     * last opened id.
     */
    private AnnouncementParam intentParam;
    private View mNodataView;
    private View mQuickCreateView;
    private TextView mNodataTipView;
    /**
     * Non-null only while a dialog is showing; showProgress and dismissProgress treat null as the
     * no-dialog state.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_list);
        // Must run first, because setTitle in initView and the presenter's first load both read
        // intentParam.
        initIntentData();

        initView();

        initPresenter();
    }

    /**
     * 初始化Title栏
     */
    @SuppressWarnings("deprecation")
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement));

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceCountlyEvent("grp_notice_create");
                //跳转发布公告页面
                createAnnouncement();

            }
        });

        mTitleBar.showTitleRightImageview(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showAnnouncementDialog(AnnouncementListActivity.this, getString(R.string.group_announcement)).show();

            }
        });
        // The dialog is posted with a delay of 300 rather than shown at once, and the feature is
        // marked used right after posting, before the dialog appears.
        if (AppPrefs.isNewFeature("Group_Announcement")) {
            mTitleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.showAnnouncementDialog(AnnouncementListActivity.this, getString(R.string.group_announcement)).show();
                }
            }, 300);

            AppPrefs.useNewFeature("Group_Announcement");
        }

        mTitleBar.changeStatusBarStyle(this, true);
    }

    private void refreshUI() {
        // Counts the inner adapter, not the wrapper, so the loading footer never keeps the empty
        // view hidden.
        if (mAdapter.getItemCount() <= 0) {
            showNoDataView();
        } else {
            mNodataView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化从上个页面传递过来的数据
     */
    private void initIntentData() {
        // Yields null when the launcher put no extra under this class name; every method that
        // reads intentParam assumes it is present.
        intentParam = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    private void setTitle() {
        // Only group managers get the right-hand create button.
        if (intentParam.isGroupManager()) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getString(R.string.create_new));
        } else {
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle();

        mNodataView = findViewById(R.id.no_data_view);
        // The quick-create link inside the empty view opens the same edit screen as the title
        // button.
        mQuickCreateView = mNodataView.findViewById(R.id.manager_quick_create);
        mNodataTipView = mNodataView.findViewById(com.lanretia.sdk.R.id.info);
        mQuickCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.traceCountlyEvent("grp_notice_create_QUICK");
                //跳转发布公告页面
                createAnnouncement();
            }
        });

        mRefreshLayout = findViewById(R.id.common_ptr_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // A pull passes an empty last notice id instead of the adapter's last one, unlike
                // the bottom-scroll request.
                presenter.loadMore(true, intentParam.getGroupId(), "");
            }
        });

        mLoadingFooter = new LoadingFooter(this);

        mAdapter = new AnnouncementAdapter(this);
        // The RecyclerView is attached to the wrapper so the loading footer sits after the items.
        // The adapter keeps a reference to the wrapper, and data changes are announced on the
        // wrapper because it is what the RecyclerView observes.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mAdapter.setWrapper(mHeaderAndFooterWrapper);
        mHeaderAndFooterWrapper.addFootView(mLoadingFooter.getView());

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        mAdapter.setOnItemClickListener(new AnnouncementAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(AnnouncementEntity data) {
                Intent intent = new Intent(AnnouncementListActivity.this, AnnouncementDetailActivity.class);
                intent.putExtra("announcement_detail", data);
                // This mutates the shared intentParam, so the tapped id stays in it for later
                // create and detail launches.
                intentParam.setNoticeId(data.getId());
                intent.putExtra(AnnouncementParam.class.getName(), intentParam);
                //跳转详情页
                startActivityForResult(intent, REFRESH_ANNOUNCEMENT_REQ);
            }
        });

        //滚动监听
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();

                // Skip while a page is loading, once the footer says no more data exists, or
                // during a pull refresh, so these requests do not overlap.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                if (mRefreshLayout.isRefreshing()) {
                    return;
                }

                // With ten or fewer items, scrolling never asks for another page; for example,
                // eight items reaching the bottom do nothing.
                if (mAdapter.getItemCount() <= 10) {
                    return;
                }

                //loading more
                presenter.loadMore(false, intentParam.getGroupId(), mAdapter.getLastNoticeId());
            }
        });

        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void refreshDone(boolean isLoadMore) {
        // True leaves the footer Idle so scrolling may fetch more. False sets TheEnd, which makes
        // onBottom ignore scrolls until a later refreshDone or loadMoreDone sets Idle again.
        mLoadingFooter.setState(isLoadMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setRefreshComplete();
    }

    @Override
    public void startRefresh() {
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    public void startLoadMore() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void loadMoreDone(boolean isLoadMore) {
        // Same mapping as refreshDone, with the extra 300 argument to setState. The wrapper is
        // notified so the footer row redraws.
        mLoadingFooter.setState(isLoadMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd, 300);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void initPresenter() {
        presenter = new AnnouncementListPresenter(this, this);
        // The first page is requested before presenter.start() is called.
        presenter.loadMore(false, intentParam.getGroupId(), "");
        presenter.start();
    }

    private void showNoDataView() {
        mNodataView.setVisibility(View.VISIBLE);
        // Managers see a different tip and the quick-create link; everyone else sees only the
        // plain tip.
        if (intentParam.isGroupManager()) {
            mNodataTipView.setText(R.string.no_announcement_dot);
            mQuickCreateView.setVisibility(View.VISIBLE);
        } else {
            mNodataTipView.setText(R.string.no_announcement);
            mQuickCreateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAnnouncements(List<AnnouncementEntity> data) {
        // Replaces the adapter's data, then refreshUI picks between list and empty view from the
        // new count.
        mAdapter.setAnnouncements(data);
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        refreshUI();
    }

    @Override
    public void setPresenter(IAnnouncementListContract.Presenter presenter) {

    }

    private void createAnnouncement() {
        Intent intent = new Intent(this, AnnouncementEditActivity.class);
        intent.putExtra(AnnouncementParam.class.getName(), intentParam);
        startActivityForResult(intent, REFRESH_ANNOUNCEMENT_REQ);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still showing when the activity is destroyed.
        dismissProgress();
    }

    @Override
    public void showProgress(String content) {
        // A second call while a dialog is showing is ignored, including its new text.
        if (null == mProgressDialog) {
            mProgressDialog = DialogFactory.getProgressDlg(this, content);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(this, msg);
        }
    }

    @Override
    public boolean isActivityFinish() {
        return isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as a cancelled edit, leaves the list as it is.
        if (requestCode == REFRESH_ANNOUNCEMENT_REQ) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadMore(true, intentParam.getGroupId(), "");
            }
        }
    }
}
