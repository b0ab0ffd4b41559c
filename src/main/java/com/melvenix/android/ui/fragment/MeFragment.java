package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.phonesearch.activity.MyContact;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.UnReadMsgEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.StatusDraftActivity;
import com.melvenix.android.ui.activity.SwitchTeamAccountActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import com.melvenix.android.ui.activity.WorkCircleActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.PermissionManager;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.EnterpriseUnCountResponse;
import com.dornemex.eas.eclite.message.openserver.EnterpriseListRequest;
import com.dornemex.eas.eclite.message.openserver.EnterpriseListResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.squareup.otto.Subscribe;
import com.galvonex.accessibilitysdk.utils.SystemProperties;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends KDBaseFragment implements View.OnClickListener {

    private View mUserInfoView;
    private ImageView mUserIv;
    private TextView mUserNameTv;
    private TextView mCompanyTv;
    private View mContact;
    private View mMarkView;
    private View mSettingView;
    private View mRecommendView;
    private View mTeamAccountView;
    private View managerTipIv;
    private TitleBar mTitleBar;
    private BadgeView badgeView;
    HomeMainFragmentActivity parent;
    private View mWeiboview;
    private View mCaogaoview;

    private RelativeLayout rl_huawei_permission;
    private TextView tv_huawei_permission_close;
    private TextView tv_huawei_permission_open;

    @Override
    public void onShowInParentActivity(Activity activity) {
        super.onShowInParentActivity(activity);
        parent = (HomeMainFragmentActivity) activity;
    }

    private List<PublicAccount> pubAccounts;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_myself, container, false);
        initTitleBar(contentView);
        pubAccounts = Me.getPublicAccounts(mActivity);
        initViews(contentView);
        initHuaweiPermissionView(contentView);
        getCompanyListQuietly();
        return contentView;
    }

    private void initHuaweiPermissionView(View contentView){
        rl_huawei_permission = (RelativeLayout) contentView.findViewById(R.id.rl_huawei_permission);
        tv_huawei_permission_close = (TextView) contentView.findViewById(R.id.tv_huawei_permission_close);
        tv_huawei_permission_open = (TextView) contentView.findViewById(R.id.tv_huawei_permission_open);

        tv_huawei_permission_close.setOnClickListener(this);
        tv_huawei_permission_open.setOnClickListener(this);

        //是否开启过华为权限提示
        if(AppPrefs.getHaveOpenHuaweiPermissionBanner()){
            rl_huawei_permission.setVisibility(View.GONE);
        }else{
            //非EMUI系统不展示
            String emuiVersion = SystemProperties.get("ro.build.version.emui", "");
            if(TextUtils.isEmpty(emuiVersion)){
                rl_huawei_permission.setVisibility(View.GONE);
                return;
            }

            //当前机型无可用的权限引导时不展示
            if(!PermissionManager.getInstance().checkAutoPermissionRomInfo() &&
                    !PermissionManager.getInstance().checkManualStartupPermissionRomInfo()){
                rl_huawei_permission.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 初始化标题栏
     *
     * @param contentView
     */
    private void initTitleBar(View contentView) {
        mTitleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        mTitleBar.setTopTitle(R.string.footer_menu_me);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setRightBtnText("工作圈");  //todo getString
        mTitleBar.setRightBtnTextColor(R.color.fc1);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoActivityNotFinish(getContext(), WorkCircleActivity.class);
            }
        });
        badgeView = new BadgeView(getContext(), mTitleBar.getTopRightBtn());
        badgeView.hide();
        mTitleBar.setSystemStatusBgMain(getActivity(), false);
    }


    private void getCompanyListQuietly(){
        if(AndroidUtils.System.isNetworkAvailable()) {

            EnterpriseListRequest req = new EnterpriseListRequest();
            req.setOpenToken(HttpRemoter.openToken);
            EnterpriseListResponse response = new EnterpriseListResponse();

            NetInterface.doSimpleHttpRemoter(req, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response baseResponse) {
                    EnterpriseListResponse  enterpriseResponse = (EnterpriseListResponse  ) baseResponse;
                    if(enterpriseResponse.isOk()){
                        AppSPConfigModule.getInstance().putString("switch_company_list",baseResponse.getJson().toString());
                    }
                }
            });
        }
    }
    private void initViews(View view) {

        mUserInfoView = view.findViewById(R.id.user_info_ll);
        mUserIv = (ImageView) view.findViewById(R.id.user_portrait_iv);
        mUserNameTv = (TextView) view.findViewById(R.id.username_tv);
        mCompanyTv = (TextView) view.findViewById(R.id.company_tv);
        mTeamAccountView = view.findViewById(R.id.rl_team_account);
        mRecommendView = view.findViewById(R.id.rl_recommend);
        mWeiboview=view.findViewById(R.id.rl_weibo);
        mCaogaoview=view.findViewById(R.id.rl_caogao);
        mContact=view.findViewById(R.id.rl_contact);
        mMarkView = view.findViewById(R.id.rl_mark); // 标记
        mSettingView = view.findViewById(R.id.rl_set);
        managerTipIv = view.findViewById(R.id.iv_manager_tip);


        mUserInfoView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mMarkView.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mWeiboview.setOnClickListener(this);
        mCaogaoview.setOnClickListener(this);
        mRecommendView.setOnClickListener(this);
        mTeamAccountView.setOnClickListener(this);
        if (GreeSharedPrefsUtil.getValue(getActivity(), "HIDEDISCOVER", false)) {
            mWeiboview.setVisibility(View.VISIBLE);
            mCaogaoview.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        mCompanyTv.setText(Me.get().getCurrentCompanyName());
        String portraitUrl = UserPrefs.getUser().profileImageUrl;
        portraitUrl = ImageLoaderUtils.getResizeUrl(portraitUrl, 180);
        ImageLoaderUtils.displayImage(mActivity, portraitUrl,
                mUserIv, R.drawable.common_img_userpic_normal, false, 180);
        mUserNameTv.setText(Me.get().name);

        if (Me.get().isAdmin()) {
            managerTipIv.setVisibility(View.VISIBLE);
        } else {
            managerTipIv.setVisibility(View.GONE);
        }

        mTeamAccountView.setVisibility(View.GONE);
        if ((AppSPConfigModule.getInstance().fetchString("switch_team_account")) != null && (AppSPConfigModule.getInstance().fetchString("switch_team_account")).length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(AppSPConfigModule.getInstance().fetchString("switch_team_account"));
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (((JSONObject) jsonArray.get(i)).optString("status").equals("1")) {
                            mTeamAccountView.setVisibility(View.VISIBLE);
                            return;
                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.register(this);
        initUserInfo();

        checkUnreadMsg();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    /**
     * 重新显示时检查未读消息
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkUnreadMsg();
        }
        mTitleBar.setSystemStatusBgMain(getActivity(), false);
    }
    /***
     * 管理了关于红点的显示
     *
     * @param event
     */
    @Subscribe
    public void onUnReadMsg(UnReadMsgEvent event) {
        HashMap<String, EnterpriseUnCountResponse.UnCount> unCounts = event.getUnCounts();
        if (unCounts != null) {
            setRedPoint(unCounts);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mUserInfoView) {
            ActivityIntentTools.gotoSettingFragmentActivity(mActivity, "personal_label_drawer");
        } else if (v == mSettingView) {
            AppPrefs.setIsDrawerSettingNew(false);
            ActivityIntentTools.gotoActivityNotFinish(mActivity, FeatureSettingFragment.class);
            TrackUtil.traceEvent(mActivity, "menu_set");
        } else if (v == mRecommendView) {
            ActivityIntentTools.gotoActivityNotFinish(mActivity, SmsRecommendFragmentActivity.class);
            TrackUtil.traceEvent(mActivity, "recommend_open");
        } else if (v == mTeamAccountView) {
            gotoSwitchTeamAccountActivity();
        } else if (v == mWeiboview) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MyInfoFragment.class);
            intent.putExtra("position",2);
            intent.putExtra("count","动态");
            startActivity(intent);

        } else if (v == mCaogaoview) {
            ActivityIntentTools.gotoActivityNotFinish(getActivity(), StatusDraftActivity.class);
        } else if(v == mContact){
            Intent intent=new Intent(getActivity(),MyContact.class);
            startActivity(intent);

        } else if(v==mMarkView){
            // 我的标记

            ActivityIntentTools.gotoActivityNotFinish(getContext(), TagListActivity.class);
            TrackUtil.traceCountlyEvent("mark_count");

        } else if(v.getId() == R.id.tv_huawei_permission_close){
            AppPrefs.setHaveOpenHuaweiPermissionBannerClose();
            rl_huawei_permission.setVisibility(View.GONE);
        }else if(v.getId() == R.id.tv_huawei_permission_open){
            AppPrefs.setHaveOpenHuaweiPermissionBannerClose();
            rl_huawei_permission.setVisibility(View.GONE);
            //弹窗
            if(PermissionManager.getInstance().checkAutoPermissionRomInfo()){
                PermissionManager.getInstance().startAutoPermission();
            }else if(PermissionManager.getInstance().checkManualStartupPermissionRomInfo()){
                PermissionManager.getInstance().startManualStartup();
            }

        }
    }

    private void gotoSwitchTeamAccountActivity() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SwitchTeamAccountActivity.class);
        startActivity(intent);
    }

    /***
     * 跳转到聊天
     *
     * @param account
     */
    public void gotoChatActivity(PublicAccount account) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ChatActivity.class);
        intent.putExtra("header", account);
        intent.putExtra("title", account.getName());
        intent.putExtra("userId", account.getPublicId());
        startActivity(intent);
    }

    private void checkUnreadMsg() {
        String company_unCount = AppSPConfigModule.getInstance().fetchString("switch_company_list_uncount");
        if (!StringUtils.isBlank(company_unCount)) {
            try {
                JSONObject bodyJSON = new JSONObject(company_unCount);
                HashMap<String, EnterpriseUnCountResponse.UnCount> unCounts = EnterpriseUnCountResponse.decodeParse(bodyJSON);
                setRedPoint(unCounts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setRedPoint(HashMap<String, EnterpriseUnCountResponse.UnCount> unCounts) {
        boolean hasUnReadCount = false;
        for (String eid : unCounts.keySet()) {
            if (!eid.equals(Me.get().id) && unCounts.get(eid).unreadCount > 0) {
                hasUnReadCount = true;
                break;
            }
        }
        if (hasUnReadCount) {
            badgeView.showOnlyIcon(true,5,10);
        } else {
            badgeView.hide();
        }
    }
}
