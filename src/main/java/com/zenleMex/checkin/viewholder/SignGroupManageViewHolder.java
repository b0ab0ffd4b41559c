/*
 * Drives the attendance-group management screen of CheckinGroupManageActivity. It wires the two
 * add entries and builds the group list with an 8dp header. The list's adapter gets item callbacks
 * that open the edit screen, a delete confirmation or a schedule guide page. Group data is paged
 * in through SignGroupOperatePresenter: loadSignGroup sets isLoading and asks for ten items from
 * an offset, and onSignGroupListGet clears the flag, appends the page and toggles the empty view.
 * Deletion goes from a confirm dialog to the presenter, and its result comes back in
 * onSignGroupDel. onCreateView must run before either callback arrives, since both use the adapter
 * and empty container it creates.
 */
package com.zenleMex.checkin.viewholder;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenleMex.checkin.SignGroupOperatePresenter;
import com.zenleMex.checkin.activity.CheckinGroupAddActivity;
import com.zenleMex.checkin.activity.CheckinGroupAddAndModifyActivity;
import com.zenleMex.checkin.activity.CheckinGroupManageActivity;
import com.zenleMex.checkin.activity.CheckinGroupManageAdapter;
import com.zenleMex.checkin.activity.CheckinGroupManageFixedItemView;
import com.zenleMex.checkin.activity.CheckinGroupManageShiftItemView;
import com.zenleMex.checkin.activity.CheckinGroupSetupActivity;
import com.zenleMex.checkin.domain.SignGroupInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.viewmodel.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Description: 考勤组设置视图
 */
public class SignGroupManageViewHolder extends ITopView implements View.OnClickListener, SignGroupOperatePresenter.GetCallback, SignGroupOperatePresenter.DelCallback {

    /**
     * 拉取一次拉取一页
     */
    private static final int GROUP_INFO_SIZE = 10;
    /**
     * Hidden at start, then shown or hidden again after each page load and each successful delete,
     * depending on whether the adapter is empty.
     */
    private LinearLayout emptyContainer;
    private CheckinGroupManageActivity activity;
    private CheckinGroupManageAdapter groupsAdapter;
    /**
     * A new PopupWindow is created on every showAdvanceSetupPopup call, and
     * dismissAdvanceSetupPopup only closes the most recent one.
     */
    private PopupWindow advanceSetupPopUp;
    /**
     * Both presenter callbacks point back to this holder, so list and delete results arrive in
     * onSignGroupListGet and onSignGroupDel.
     */
    private SignGroupOperatePresenter presenter;
    /**
     * True from a page request until its result arrives, whether it succeeded or not; while it is
     * set the scroll listener requests no further page, so repeated idle events at the list end do
     * not send duplicate requests.
     */
    private boolean isLoading = false;

    public SignGroupManageViewHolder(CheckinGroupManageActivity activity) {
        this.activity = activity;
        presenter = new SignGroupOperatePresenter(activity);
        presenter.setDelCallback(this);
        presenter.setGetCallback(this);
    }

    @Override
    public void onCreateView() {
        //空状态，默认隐藏
        emptyContainer = (LinearLayout) activity.findViewById(R.id.empty_container);
        emptyContainer.setVisibility(View.GONE);

        //添加考勤组入口
        TextView mAddSignGroupTv = (TextView) activity.findViewById(R.id.tv_add_sign_group);
        mAddSignGroupTv.setOnClickListener(this);

        TextView mAddSignGroupTv2 = (TextView) activity.findViewById(R.id.tv_add_sign_group_2);
        mAddSignGroupTv2.setOnClickListener(this);

        // Fixed-type items can be deleted after confirmation or edited; shift-type items only open
        // a guide web page.
        groupsAdapter = new CheckinGroupManageAdapter(activity, new CheckinGroupManageFixedItemView.OnFixedItemClickListener() {

            @Override
            public void onRemoveBtnClicked(final SignGroupInfo groupInfo) {
                showDeleteDialog(groupInfo);
            }

            @Override
            public void onEditBtnClicked(SignGroupInfo groupInfo) {
                // Opens the edit screen in "fromEdit" mode for this group, with request code 100.
                CheckinGroupAddAndModifyActivity.startForResult(activity, "fromEdit", groupInfo, 100);
            }

        }, new CheckinGroupManageShiftItemView.OnShiftItemClickListener() {
            @Override
            public void onLinkClicked(SignGroupInfo groupInfo) {
                // The guide URL is the configured server address followed by a fixed page path.
                String shiftUrl = MelvenixConfiguration.getMelveNixIp() + "/attendancelight/guidance/schedule-guidance.html";
                ActivityUtils.gotoNewsWebActivity(activity, shiftUrl, "");
            }
        });


        final ListView groupsListView = (ListView) activity.findViewById(R.id.group_list);
        //设置界面顶部距离分割线间有一定间距，通过header的方式实现
        View spaceHeaderView = new View(activity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, Utils.dip2px(activity, 8));
        spaceHeaderView.setLayoutParams(layoutParams);
        spaceHeaderView.setBackgroundColor(activity.getResources().getColor(R.color.dividing_line));
        // The header is a plain View, 8dp tall and filled with the divider color. It occupies list
        // position 0, which the paging check below relies on, and it is added before setAdapter,
        // as older ListView versions require.
        groupsListView.addHeaderView(spaceHeaderView);
        groupsListView.setAdapter(groupsAdapter);
        groupsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 表示滑动停留后,最后可见条目的索引值
             */
            int mLastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动已停止，并且当前没有在加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
                    //获取当前适配器已加载的条目个数
                    int mItemCount = groupsAdapter.getCount();
                    //条目个数不为空，并且条目可见索引已在适配器末尾，表示需要加载下一页了。
                    if (!groupsAdapter.isEmpty() && mLastVisibleItemPosition == mItemCount) {
                        //下一页的起始位置为已加载的条目个数
                        loadSignGroup(mItemCount);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //如果网络可用
                if (RuntimeConfig.isNetworkAvailable()) {
                    //mLastVisibleItemPosition是表示滑动停留后,最后可见条目的索引值
                    mLastVisibleItemPosition = groupsListView.getLastVisiblePosition();
                }
            }
        });
        // The first page starts at offset 0; later pages are requested only by the scroll
        // listener.
        loadSignGroup(0);
    }

    @Override
    public void onPauseView() {

    }

    @Override
    public void onResumeView() {

    }

    @Override
    public void onRestartView() {

    }

    @Override
    public void onDestoryView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 打开考勤组设置教程提示浮层
     */
    public void showAdvanceSetupPopup() {
        // Any exception in these steps, including the reflective lookup below, is caught and only
        // printed, so the popup is not shown if a step before showAtLocation throws.
        try {
            //1、获取popup视图，
            View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_group_setup_tip, null);
            //2、设置button的点击事件
            popupView.findViewById(R.id.tv_sign_group_setup).setOnClickListener(this);
            popupView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
            popupView.findViewById(R.id.im_pointer).startAnimation(getTranslateAnimation());
            //3、创建PopupWindow对象，指定宽度和高度
            advanceSetupPopUp = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            advanceSetupPopUp.setFocusable(false);
            advanceSetupPopUp.setBackgroundDrawable(activity.getResources().getDrawable(com.lanretia.sdk.R.color.transparent));
            // 通过反射调用setLayoutInScreenEnabled，
            // 使PopupWindow在InScreen模式下可以覆盖掉状态栏
            Class popClazz = Class.forName("android.widget.PopupWindow");
            Method setLayoutInScreenEnabled = popClazz.getMethod("setLayoutInScreenEnabled", boolean.class);
            setLayoutInScreenEnabled.invoke(advanceSetupPopUp, true);
            //设置popupWindow位置(相对值)
            //4、设置popup页面显示位置
            advanceSetupPopUp.showAtLocation(activity.getTitleBar(), Gravity.LEFT | Gravity.TOP, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消高级设置浮层
     */
    public void dismissAdvanceSetupPopup() {
        if (advanceSetupPopUp != null && advanceSetupPopUp.isShowing()) {
            advanceSetupPopUp.dismiss();
        }
    }

    /**
     * 移动动画
     */
    private TranslateAnimation getTranslateAnimation() {
        // Moves the pointer vertically from 8 px above its place to 6 px below, a travel of 14 px.
        // Each pass takes 250 ms, and the motion reverses and repeats without end.
        TranslateAnimation am = new TranslateAnimation(0, 0, -8, 6);
        am.setRepeatCount(Animation.INFINITE);
        am.setRepeatMode(Animation.REVERSE);
        am.setDuration(250);
        return am;
    }

    /**
     * 分页加载考勤组信息
     *
     * @param index 考勤的起始位置
     */
    private void loadSignGroup(int index) {
        // Set before the request so the scroll listener skips further pages until
        // onSignGroupListGet clears it.
        isLoading = true;
        presenter.getSignGroup(index, GROUP_INFO_SIZE, activity);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both add entries and the two popup buttons that
        // showAdvanceSetupPopup registers; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_add_sign_group:
            case R.id.tv_add_sign_group_2:
                CheckinGroupAddActivity.start(activity);
                break;
            case R.id.sign_group_set_dismiss:
                dismissAdvanceSetupPopup();
                break;
            case R.id.tv_sign_group_setup:
                CheckinGroupSetupActivity.start(activity);
                break;
        }
    }

    /**
     * 删除确认弹窗
     */
    private void showDeleteDialog(final SignGroupInfo groupInfo) {
        String signGroupName = groupInfo.getSignGroupName();
        // The cancel button only closes the dialog; the confirm button hands the group to the
        // presenter, whose result comes back in onSignGroupDel.
        DialogFactory.showMyDialogNormal(activity, AndroidUtils.s(R.string.sign_delete_group),
                AndroidUtils.s(R.string.sign_delete_format, signGroupName), AndroidUtils.s(com.lanretia.sdk.R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        //do nothing
                    }
                }, AndroidUtils.s(com.lanretia.sdk.R.string.confirm), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        presenter.delSignGroup(groupInfo, activity);
                    }
                }, true, true);
    }


    @Override
    public void onSignGroupListGet(boolean success, List<SignGroupInfo> signGroupInfoList) {
        // Cleared before the finishing check, so the flag does not stay set when the result is
        // dropped for a finishing activity.
        isLoading = false;
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        // A failed load appends nothing, but the empty view is still recomputed, so a failing
        // first page shows the empty state.
        if (success) {
            groupsAdapter.addDataSet(signGroupInfoList);
        }
        if (groupsAdapter.isEmpty()) {
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSignGroupDel(boolean success, SignGroupInfo info) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        ToastUtils.showMessage(MelvenixApplication.getContext(), success ? R.string.sign_delete_group_success : R.string.sign_delete_group_failed);
        // A failed delete only shows the toast and leaves the list as it was; on success the
        // returned info is removed from the adapter and the empty view is updated.
        if (success) {
            groupsAdapter.remove(info);
            if (groupsAdapter.isEmpty()) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
                groupsAdapter.notifyDataSetChanged();
            }
        }
    }


}
