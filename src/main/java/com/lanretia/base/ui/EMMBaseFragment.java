/*
 * Base fragment whose host activity is expected to implement OnFragmentInteractionListener.
 * onAttach stores the host as mListener, onDetach clears it, and setOnClickListener forwards view
 * clicks to it. The class also has layout helpers that push content below the toolbar and size a
 * status-bar placeholder view. onRefresh and onUpdateAppState are empty hooks for subclasses.
 */
package com.lanretia.base.ui;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretia.base.ui.util.DisplayUtil;

public class EMMBaseFragment extends Fragment {
    /**
     * Public, and null whenever the fragment is detached or the host does not implement the
     * interface.
     */
    public EMMBaseFragment.OnFragmentInteractionListener mListener;

    /**
     * The parent must contain a TextView with id title_content, or this call throws.
     */
    protected void setTitle(View parent, String title) {
        ((TextView) parent.findViewById(R.id.title_content)).setText(title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, the cast fails and the exception is
        // ignored, leaving mListener unchanged (null on a first attach). Users of mListener must
        // check for null, as setOnClickListener does.
        try {
            mListener = (EMMBaseFragment.OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. It lets fragments read the various check results and drive
     * the host's UI, such as the message red dot, the status bar colour and the workbench edit
     * mode.
     */
    public interface OnFragmentInteractionListener {
        int isNetCheckSafety();

        boolean isCodeSafety();

        boolean isEquipSafety();

        boolean isStrategySafety();

        boolean isIncidentsSafety();

        boolean isMdmSafety();

        boolean isOsSafety();
        /**
         * 是否保密区
         * */
        boolean isSecureFragmentSafty();

        boolean isEpuipmentAppCheckSafety();

        void onFragmentInteraction(View v);
        /**
         * 底部消息小红点是否显示
         * */
        boolean isShowMessageRedNotice();
        /**
         * 底部消息小红点显示或隐藏
         * */
        void setMessageRedNoticeShow(int type);
        /**
         * 设置保密区logo显示
         * */
        void setSecureCornerLogo(boolean isShow);
        /**
         * 跳转到下载应用界面
         * */
        void jumpAppStore();

        /**
         * 统计应用中心下载成功的数量
         */
        void setAppDownloadSize();

        void setStatusBarColor(int color);

        void setWorkbenchEditMode(boolean isEditMode);
    }

    public void setOnClickListener(final View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when the click happens, so clicks after onDetach are dropped.
                if (mListener != null)
                    mListener.onFragmentInteraction(v);
            }
        });
    }

    public void onRefresh(){

    }

    /**
     * 修改主页面和状态栏重叠的部分 , 只需要在onCreate方法调用一次即可
     */
    public void onResetViewLayoutParams(Activity activity, View viewGroup) {
        if (activity == null || activity.isFinishing())
            return;

        // These FrameLayout params replace the view's own, so the view is meant to sit in a
        // FrameLayout and fill it below the margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int topMargin = DisplayUtil.dip2px(activity, 48);

        // 顶部留白至少为toolbar的高度
        Toolbar myToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (myToolbar != null) {
            // The measured height is 0 until the toolbar has been measured, so an early call keeps
            // the 48dp floor. Later, a toolbar measured at 168px against a 144px floor gives a
            // 168px margin.
            int measuredHeight = myToolbar.getMeasuredHeight();
            if (topMargin < measuredHeight)
                topMargin = measuredHeight;
        }
        layoutParams.topMargin = topMargin;
        viewGroup.setLayoutParams(layoutParams);
    }

    /**
     * 4.4 以上可以添加状态栏的颜色
     */
    public void onSetStatusBarView(Activity activity, View view, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Sizes the view, which sits in a LinearLayout, to the status bar's height and paints
            // it the given colour. Below API 19 the view is hidden instead.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(activity));
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(color);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Empty, so it does nothing unless a subclass overrides it.
     */
    public void onUpdateAppState(String pkg, String type) {

    }



}
