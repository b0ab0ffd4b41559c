/*
 * Hosts NewMsgFragment for one show type and sets the title bar to match it. onCreate reads the
 * show type, public id, group name, group and manager value from the intent through initDatas,
 * which also rewrites the title bar. It then hides the timeline layout and puts a fragment, given
 * the same values, into group_timeline.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;

/**
 * 公众号Activity
 */
public class NewMsgActivity extends SwipeBackActivity {
    private NewMsgFragment newMsgFragment = null;
    private LinearLayout timeline_layout;

    private int showType;
    private String groupName;
    private String publicId;

    private Group currentGroup;
    private int manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);

        // initDatas runs before the fragment is built because the fragment takes showType,
        // publicId, currentGroup and manager from it. With a null intent it calls finish, but
        // onCreate still goes on with the default field values.
        initDatas(getIntent());

        timeline_layout = (LinearLayout) findViewById(R.id.timeline_layout);
        timeline_layout.setVisibility(View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        newMsgFragment = NewMsgFragment.newInstance(showType);
        newMsgFragment.setPublicId(publicId);
        newMsgFragment.setCurrentGroup(currentGroup);
        newMsgFragment.setManager(manager);
        ft.replace(R.id.group_timeline, newMsgFragment);
        ft.commit();
    }

    /**
     * 重新设置titlebar
     * 
     * @param showType
     *            1.公众号
     * 
     *            2.同事群
     * 
     *            3.共享群
     * 
     */
    private void resetTitleBar(final int showType) {
        // Type 1 shows the public-account title and a subscription button, type 2 only changes the
        // title, and type 3 shows groupName with a button that opens the group chat. Other values
        // leave the bar as initTitleBar set it.
        switch (showType) {
            case 1:
                if (Me.isKingdeeCompany())
                    mTitleBar.setTopTitle(R.string.title_public_account_kingdee);
                else {
                    mTitleBar.setTopTitle(R.string.title_public_account);
                    TrackUtil.traceCountlyEvent("pubacc_tab_count");
                }
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnText(getResources().getString(
                        R.string.subscription));
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.traceCountlyEvent("pubacc_subscribe");
                        ActivityIntentTools.gotoActivityNotFinish(
                                NewMsgActivity.this,
                                PublicSubscriptionActivity.class);
                    }
                });
                break;
            case 2:
                mTitleBar.setTopTitle(R.string.title_mutil_sessions);
                break;
            case 3:
                mTitleBar.setTopTitle(groupName);
                mTitleBar.setRightBtnStatus(View.VISIBLE);
                mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_fayan);
                mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Needs the CurrentGroup extra, since groupId is read from currentGroup
                        // when the button is tapped.
                        ActivityIntentTools.gotoChatActivityByPublicManager(
                                NewMsgActivity.this, currentGroup.groupId,
                                publicId);
                    }
                });
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        // Defaults are the public-account title with the right button hidden; resetTitleBar
        // replaces these for show types 1 to 3.
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_public_account);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);

        mTitleBar.changeStatusBarStyle(this, true);
    }

    public void initDatas(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            // ShowType defaults to 1 and manager to 0 when the extras are absent.
            showType = intent.getIntExtra("ShowType", 1);
            publicId = intent.getStringExtra("PublicId");
            groupName = intent.getStringExtra("GroupName");
            currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");
            manager = intent.getIntExtra("manager", 0);
            resetTitleBar(showType);// 须放在读取数据之后
        }
    }

}
