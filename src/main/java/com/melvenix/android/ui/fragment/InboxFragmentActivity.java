package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogInBoxTop;
import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.InboxTypesView;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

/**
 * 消息模块容器页面
 */
public class InboxFragmentActivity extends SwipeBackActivity implements View.OnClickListener{


    private LinearLayout inbox_types_ll_bg;
    private InboxTypesView inbox_types_view;
    private final String[] FRAGMENT_TAGS = {"inbox_inbox","inbox_mention","inbox_comment"};
    /**item点击拦截时使用*/
    private InboxCategory mInboxTypesIndex;
    private DialogInBoxTop typeDialog = null;
    private TextView tvAll,tvTiji,tvHuifu;
    private View lineAll,lineTiji,lineHuifu;

    private void initTypeDialog() {
       if(typeDialog == null){
           typeDialog = new DialogInBoxTop(this,R.style.dialog_transparent);
           typeDialog.initTypeItemListener(new InboxTypesView.TypeItemListener() {
               @Override
               public void onMentionClick() {
                   typeDialog.dismiss();
                   setChoosen(InboxCategory.mention);
               }

               @Override
               public void onInboxClick() {
                   typeDialog.dismiss();
                   setChoosen(InboxCategory.inbox);
               }

               @Override
               public void onDismissListener() {

               }

               @Override
               public void onCommentClick() {
                   typeDialog.dismiss();
                   setChoosen(InboxCategory.comment);
               }
           });
       }
       typeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_inbox_fragment);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(InboxCategory.inbox.getDisplayName());
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTitleClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DebugTool.info("dialog","titleBar onClick 设置enable");
                initTypeDialog();
            }
        });
        getTitleBar().changeStatusBarStyle(InboxFragmentActivity.this,true);
    }

    /**
     * 初始化控件
     */
    private void initFindViews() {
        inbox_types_ll_bg = (LinearLayout)findViewById(R.id.inbox_types_ll_bg);
        inbox_types_view = (InboxTypesView)findViewById(R.id.inbox_types_view);
        tvAll = (TextView) findViewById(R.id.tv_inbox_all);
        tvTiji = (TextView) findViewById(R.id.tv_inbox_tiji);
        tvHuifu = (TextView) findViewById(R.id.tv_inbox_huifu);
        lineAll = findViewById(R.id.line_inbox_all);
        lineTiji = findViewById(R.id.line_inbox_tiji);
        lineHuifu = findViewById(R.id.line_inbox_huifu);
        tvAll.setOnClickListener(this);
        tvTiji.setOnClickListener(this);
        tvHuifu.setOnClickListener(this);
    }

    //设置切换选项
    private void setChoosen(InboxCategory category) {
        tvAll.setTextColor(getResources().getColor(category== InboxCategory.inbox ? R.color.main_color :R.color.secondary_fc2));
        tvTiji.setTextColor(getResources().getColor(category== InboxCategory.mention ? R.color.main_color :R.color.secondary_fc2));
        tvHuifu.setTextColor(getResources().getColor(category== InboxCategory.comment ? R.color.main_color :R.color.secondary_fc2));
        lineAll.setVisibility(category== InboxCategory.inbox ? View.VISIBLE : View.INVISIBLE);
        lineTiji.setVisibility(category== InboxCategory.mention ? View.VISIBLE : View.INVISIBLE);
        lineHuifu.setVisibility(category== InboxCategory.comment ? View.VISIBLE : View.INVISIBLE);
        changeInboxType(category);
    }

    /**
     * 设置控件默认值
     */
    private void initViewsValue(){
        mInboxTypesIndex = InboxCategory.inbox;
        setChoosen(InboxCategory.inbox);
    }

    private void initViewsEvent() {
        inbox_types_ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inbox_types_view.expand(200);
            }
        });

        inbox_types_view.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener() {

            @Override
            public void onAnimationEnd() {
                DebugTool.info("dialog","titleBar 取消enable");
                getTitleBar().setTitleClickEnable(true);
            }
        });

        inbox_types_view.initTypeItemListener(new InboxTypesView.TypeItemListener() {

            @Override
            public void onInboxClick() {
                changeInboxType(InboxCategory.inbox);
            }

            @Override
            public void onMentionClick() {
                changeInboxType(InboxCategory.mention);
            }

            @Override
            public void onCommentClick() {
                changeInboxType(InboxCategory.comment);
            }

            @Override
            public void onDismissListener() {
                if (inbox_types_view.getVisibility() != View.VISIBLE) {
                    inbox_types_ll_bg.setVisibility(View.VISIBLE);
                } else {
                    inbox_types_ll_bg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 切换消息分类
     */
    public void changeInboxType(final InboxCategory category) {
        changeTitleBarTitle(category);

        InboxFragment oldFragment = (InboxFragment)getSupportFragmentManager().findFragmentByTag(mInboxTypesIndex.getDisplayName());

        InboxFragment newFragment = (InboxFragment)getSupportFragmentManager().findFragmentByTag(category.getDisplayName());

        if (oldFragment != null && oldFragment == newFragment) {
            oldFragment.onShowRepeat(this);
        } else {

            if (newFragment == null) {
                newFragment = InboxFragment.newInstance(category);
            }

            changeFragment(R.id.inbox_types_ll_bg, oldFragment, newFragment, category.getDisplayName());
            mInboxTypesIndex = category;
        }
    }

    @Override
    public void changeFragment(int replaceLayoutId, Fragment f, String tag, boolean addToBackStack, boolean anim) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(replaceLayoutId, f, tag);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 为标题栏设置数据
     */
    public void changeTitleBarTitle(InboxCategory position){
        getTitleBar().setTopTitle(position.getDisplayName());
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_inbox_all:{
                if(mInboxTypesIndex != InboxCategory.inbox){
                    setChoosen(InboxCategory.inbox);
                }
                break;
            }
            case R.id.tv_inbox_tiji:{
                if(mInboxTypesIndex != InboxCategory.mention){
                    setChoosen(InboxCategory.mention);
                }
                break;
            }
            case R.id.tv_inbox_huifu:{
                if(mInboxTypesIndex != InboxCategory.comment){
                    setChoosen(InboxCategory.comment);
                }
                break;
            }
        }
    }
}
