/*
 * Shows a help screen whose content comes from the server. onCreate sets the layout, reads the
 * FROM_OPEN extra, asks EMMPatternApi for help info and attaches click handlers; the response
 * fills a support text and one question/answer row per problem entry. Two rows open other screens
 * in the same app by class name. When FROM_OPEN is false, closing the screen may start lock
 * verification. launch() sets the extras this screen reads.
 */
package com.velnevik.emm.sdk.pattern;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.base.ui.util.EMMFeedBackUtil;
import com.lanretia.https.callback.EMMResponseCallback;
import com.velnevik.emm.sdk.pattern.api.EMMPatternApi;
import com.velnevik.emm.sdk.pattern.response.EMMProblemInfo;
import com.velnevik.emm.sdk.pattern.response.EMMSupportInfo;
import com.velnevik.emm.sdk.pattern.response.HelpInfoResponse;

import java.util.List;

/**
 * 获取帮助信息界面
 */
public class EMMHelpInfoActivity extends EMMBaseActivity{
    private TextView mSuportTv;
    private LinearLayout mSuportContentLayout;
    private LayoutInflater mLayoutInflater;
    private boolean isOpenLauncher;
    public static final String FROM_OPEN = "from_open";
    /**
     * Defaults to true, so an intent without FROM_OPEN counts as opened from settings and
     * onDestroy shows no lock screen.
     */
    private boolean isFromSetOpen=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_helpinfo);
        setTitle(getString(R.string.emm_pin_feedback));
        showBackButton();
        initView();
        // Set before getData, because buildViews, run from the response callback, inflates rows
        // with it.
        mLayoutInflater = getLayoutInflater();
        getData();
        initListener();
    }

    private void initView() {
        mSuportTv = (TextView) findViewById(R.id.emm_support_tv);
        mSuportContentLayout = (LinearLayout) findViewById(R.id.emm_support_content_ll);
        if (getIntent()!=null){
            // A missing extra also yields true, the same as the field default.
            isFromSetOpen = getIntent().getBooleanExtra(FROM_OPEN,true);
        }
    }

    /**
     *     非设置界面打开时，界面销毁后按需弹出解锁界面
     */
    @Override
    protected void onDestroy() {
        if (!isFromSetOpen) {
            Intent intent = new Intent(this, EMMLockVerifyBaseActivity.class);
            boolean isPinEmpty = TextUtils.isEmpty(PINManager.getInstance(this).getPIN());
            boolean isPassLimitTime = PINManager.getInstance(this).isPassLimitTime();
            // Verification is shown only when no PIN is stored or PINManager reports the limit
            // time as passed; otherwise the screen just closes.
            if (isPinEmpty ||
                isPassLimitTime) {
                startActivity(intent);
                // Listeners are told verification has started right after the lock screen is
                // launched.
                PatternManager.getInstance().notifyAllListener(Status.INIT_VERIFY);
            }
        }
        super.onDestroy();
    }

    private void initListener() {
        findViewById(R.id.emm_help_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is named by a class-name string in this app's own package, so it is
                // resolved at run time; if no such activity is declared, startActivity throws
                // ActivityNotFoundException.
                ComponentName componentName =new ComponentName(EMMHelpInfoActivity.this
                    .getPackageName(),"com.lanretia.setting.EMMHelpActivity");
                Intent intent=new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            }
        });
        findViewById(R.id.emm_feedback_rl).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ComponentName componentName = new ComponentName(
                   EMMHelpInfoActivity.this
                   .getPackageName(),"com.lanretia.login.EMMFeedBackActivity");

               Intent intent = new Intent();
               intent.setComponent(componentName);
               startActivity(intent);
           }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //删除缓存的图片文件
        EMMFeedBackUtil.onDeleteFile();
    }

    private void getData() {
        Intent intent=getIntent();
        // hasExtra guards the read, so an absent extra leaves isOpenLauncher false.
        if(intent!=null&&intent.hasExtra("IS_OPEN_LAUNCHER")){
            isOpenLauncher = intent.getBooleanExtra("IS_OPEN_LAUNCHER" ,false);
        }
        //显示数据
        EMMPatternApi.requestHelpInfo(EMMHelpInfoActivity.this,new EMMResponseCallback<HelpInfoResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HelpInfoResponse response) {
                // A null support block or an empty string leaves the text view showing whatever
                // the layout gave it.
                EMMSupportInfo info=response.getSupport();
                if (info!=null){
                    String value=info.getStrvalue();
                    if (!TextUtils.isEmpty(value)){
                        mSuportTv.setText(value);
                    }
                }

                // Rows are built only for a non-null, non-empty list; a failure or error callback
                // adds nothing.
                List<EMMProblemInfo> problemInfoList=response.getProblemguid();
                //请求数据之后填充数据
                if(problemInfoList!=null&&!problemInfoList.isEmpty()){
                    //填充布局
                    buildViews(problemInfoList);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    /**
     * 填充问题列表
     * @param problemInfoList
     */
    private void buildViews(List<EMMProblemInfo> problemInfoList) {
        // Rows are appended in list order, each below the last.
        for(int i=0;i<problemInfoList.size();i++){
            EMMProblemInfo info = problemInfoList.get(i);

            // Inflated with a null parent, so the row is attached only by addView below.
            View item = mLayoutInflater.inflate(R.layout.emm_item_helpinfo,null);
            TextView questionTv=(TextView) item.findViewById(R.id.emm_question_tv);
            View line =item.findViewById(R.id.emm_line);
            TextView answerTv=(TextView)item.findViewById(R.id.emm_answer_tv);
            if (!TextUtils.isEmpty(info.getStrtitle())){
                questionTv.setText(info.getStrtitle());
            }

            if (!TextUtils.isEmpty(info.getStrcontent())){
                answerTv.setText(info.getStrcontent());
            }
            mSuportContentLayout.addView(item);
            // Only the last row hides its divider: with 3 entries, rows 0 and 1 keep the line and
            // row 2 hides it.
            if(i==problemInfoList.size()-1){
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity Context.
     */
    public static void launch(Context activity, boolean isFromSetOpen, boolean isOpenLauncher) {
        Intent intent = new Intent(activity, EMMHelpInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM_OPEN, isFromSetOpen);
        intent.putExtra("IS_OPEN_LAUNCHER",isOpenLauncher);
        activity.startActivity(intent);
    }
}
