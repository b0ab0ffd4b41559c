/*
 * Builds a hidden settings screen whose rows open the push, location and long-connection screens.
 * A debug row toggles the Stetho flag in UserPrefs and writes the two hybrid app URLs back to
 * UserPrefs. For users whose bound phone is in a fixed list, another row switches team push
 * messages on or off and shows the stored messages in time order, with a green span before each
 * "bpm.content" marker. State is shared through UserPrefs and the "team_push_info" set in
 * AppSPConfigModule. onCreate must inflate the layout and find the views before listeners are
 * attached or visibility is changed.
 */
package com.melvenix.android.ui.push;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.push.ActPushDemoActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * @功能描述 隐藏设置界面
 * 把与推送，以及隐藏功能设此界面相关的（包括页面）
 * 统一放到此界面
 */
public class FindBugsActivity extends MelveNixFragmentActivity implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Bound phone numbers that unlock the team push row in showPushTeamItem; matching uses equals,
     * so the stored phone must match one of these strings exactly.
     */
    private static String[] team_phone = {"13800000001", "13800000002", "13800000003", "13800000004"};

    private RelativeLayout layout_pushsetting;
    private RelativeLayout layout_locatesetting;
    private RelativeLayout layout_push_team_remind;
    private RelativeLayout layout_longConnectAbout;
    private RelativeLayout layout_debug;
    private TextView tv_debug;

    private SwitchCompat im_push_team;
    private TextView tv_team_push_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_findbugs);
        // initViews must run first because initEvents and showPushTeamItem use the view fields it
        // assigns; otherwise they would dereference null.
        initViews();
        initEvents();
        showPushTeamItem();
    }

    private TextView cloudofficeHybridAppUrl;
    private TextView myappHybridAppUrl;
    private TextView host;
    private TextView port;

    private void initViews() {
        layout_pushsetting = (RelativeLayout) findViewById(R.id.layout_pushsetting);
        layout_locatesetting = (RelativeLayout) findViewById(R.id.layout_locatesetting);
        layout_push_team_remind = (RelativeLayout) findViewById(R.id.layout_push_team_remind);
        layout_longConnectAbout = (RelativeLayout) findViewById(R.id.layout_longConnectAbout);
        tv_debug = (TextView) findViewById(R.id.tv_debug);
        layout_debug = (RelativeLayout) findViewById(R.id.layout_debug);

        tv_team_push_info = (TextView) findViewById(R.id.tv_team_push_info);
        im_push_team = (SwitchCompat) findViewById(R.id.iv_push_team_remind);
        // The label shows the Stetho flag as it is at start-up; the debug click refreshes it after
        // each toggle.
        tv_debug.setText(UserPrefs.isEnableStetho() ? R.string.stetho_enable : R.string.stetho_unenable);

        cloudofficeHybridAppUrl = (TextView) findViewById(R.id.cloudofficeHybridAppUrl);
        cloudofficeHybridAppUrl.setText(UserPrefs.getCloudofficeHybridAppUrl());
        myappHybridAppUrl = (TextView) findViewById(R.id.myappHybridAppUrl);
        myappHybridAppUrl.setText(UserPrefs.getMyappHybridAppUrl());

        host = (TextView) findViewById(R.id.host);
        host.setText(UserPrefs.getHost());
        port = (TextView) findViewById(R.id.port);
        // Concatenating with "" passes text, because setText with an int argument would treat the
        // number as a string resource id.
        port.setText(UserPrefs.getPort() + "");
    }

    private void initEvents() {
        layout_pushsetting.setOnClickListener(this);
        layout_locatesetting.setOnClickListener(this);
        layout_push_team_remind.setOnClickListener(this);
        tv_team_push_info.setOnLongClickListener(this);
        layout_longConnectAbout.setOnClickListener(this);
        layout_debug.setOnClickListener(this);
    }

    /**
     * @功能描述: 显示保存的推送消息
     */
    private void initTeamPushInfo() {
        // The stored messages come back as an unordered set, so they are sorted by their leading
        // timestamp below.
        Set<String> set = AppSPConfigModule.getInstance().fetchSet("team_push_info");
        ArrayList<String> list = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss");
        if (set == null || set.size() == 0) {
            String Feedback = "暂时没有来自云之家的推送消息。";
            tv_team_push_info.setText(Feedback);
        } else {
            String Feedback = "以下是从云之家团队获取的最近的10条消息:\n";
            list.addAll(set);
            // One millisecond timestamp per entry, at the same index as in list; an entry whose
            // prefix fails to parse keeps 0 after the stack trace.
            double[] date = new double[list.size()];
            for (int i = 0; i < list.size(); i++) {
                try {
                    // The pattern is exactly 20 characters (four-digit year, 年, month, 月, day, 日,
                    // a space, HH:mm:ss), so substring(0, 20) takes just the timestamp.
                    date[i] = sdf.parse(list.get(i).substring(0, 20)).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Sorting ascending means the loop below appends entries oldest first.
            Arrays.sort(date);
            // For each sorted time, every entry is reparsed and those with that time are appended;
            // the contains check stops an entry from being appended twice when several entries
            // share one timestamp.
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.size(); j++) {

                    try {
                        if (sdf.parse(list.get(j).substring(0, 20)).getTime() == date[i]) {
                            if (!Feedback.contains(list.get(j))) {
                                Feedback = Feedback + list.get(j);
                            }

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Working copy where each marker found is overwritten, so the next indexOf reaches the
            // following marker.
            String msp_info = new String(Feedback);

            SpannableString msp = new SpannableString(Feedback);

            int[] msp_date = new int[list.size()];
            int i = 0;
            while (i < msp_date.length && msp_info.indexOf("bpm.content") != -1) {
                // Each highlight starts 28 characters before its marker; a marker at index 60
                // gives a start of 32.
                msp_date[i] = msp_info.indexOf("bpm.content") - 28;
                // The replacement has the same 11 characters as the marker, so the copy keeps
                // Feedback's length and later indexes still line up with msp.
                msp_info = msp_info.replaceFirst("bpm.content", "xxxxxxxxxxx");
                i++;
            }
            for (int j = 0; j < msp_date.length; j++) {
                // Each span covers 27 characters from its start, end exclusive; with start 32 that
                // is indexes 32 to 58.
                if (msp_date[j] + 27 >= 0) {
                    msp.setSpan(new ForegroundColorSpan(0xFF00FF00),
                            msp_date[j], msp_date[j] + 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 将此文本片段设为绿色
                }
            }
            tv_team_push_info.setText(msp);

        }
    }

    @Override
    public boolean onLongClick(View v) {
        showClearTeamPushInfoDialog();
        // Returning false reports the long press as not consumed by this listener.
        return false;
    }

    /**
     * @功能描述: 长按弹出清除消息 对话框
     */
    private void showClearTeamPushInfoDialog() {
        DialogFactory
                .showAlert(
                        this,
                        "提示",
                        "您确定清除云之家团队推送消息吗？",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Hides the message text at once, then empties the stored set and
                                // stores null in its place.
                                tv_team_push_info.setVisibility(View.GONE);
                                AppSPConfigModule.getInstance().fetchSet("team_push_info").clear();
                                AppSPConfigModule.getInstance().putSet("team_push_info", null);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
    }

    /**
     * @功能描述: 初始化团队推送消息
     */
    private void initPushTeamItem() {
        // The switch and message visibility follow the saved choice, and stored messages are read
        // and formatted only when the choice is on.
        if (UserPrefs.getCloudHomePushMessageChoice()) {

            im_push_team.setChecked(true);

            tv_team_push_info.setVisibility(View.VISIBLE);
            //调用查看消息的方法
            initTeamPushInfo();
        } else {
            im_push_team.setChecked(false);

            tv_team_push_info.setVisibility(View.GONE);
        }

    }

    private void showPushTeamItem() {
        String user_phone = UserPrefs.getBindPhone();
        // Without a bound phone the row's visibility is left as the layout defines it; on a match
        // the row is shown and filled from the saved choice.
        if (user_phone != null) {
            for (int i = 0; i < team_phone.length; i++) {
                if (team_phone[i].equals(user_phone)) {
                    layout_push_team_remind.setVisibility(View.VISIBLE);
                    initPushTeamItem();
                }
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pushsetting:
                ActivityIntentTools.gotoActivityNotFinish(this,
                        PushSettingActivity.class);
                break;
            case R.id.layout_locatesetting:
                ActivityIntentTools.gotoActivityNotFinish(this,
                        LocateSettingActivity.class);
                break;
            case R.id.layout_longConnectAbout:
                ActivityIntentTools.gotoActivityNotFinish(this,
                        ActPushDemoActivity.class);
                break;
            case R.id.layout_push_team_remind:
                // Flips the stored choice, then initPushTeamItem reads it back so the switch, the
                // message text and its visibility all match the new value.
                boolean isPush_team = UserPrefs.getCloudHomePushMessageChoice();
                UserPrefs.setCloudHomePushMessageChoice(!isPush_team);
                initPushTeamItem();
                break;
            case R.id.layout_debug:
                // Toggles the flag, then reads it back so the label shows the stored value.
                UserPrefs.enableStetho(!UserPrefs.isEnableStetho());
                tv_debug.setText(UserPrefs.isEnableStetho() ? R.string.stetho_enable : R.string.stetho_unenable);
                // Only the two hybrid URLs are written back, taken from their views' current text;
                // host and port are shown in initViews but not saved here.
                UserPrefs.setCloudofficeHybridAppUrl(cloudofficeHybridAppUrl.getText().toString());
                UserPrefs.setMyappHybridAppUrl(myappHybridAppUrl.getText().toString());

                break;
            default:
                break;
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hides the right button and sets the title; the left button closes this screen.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("隐藏设置");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindBugsActivity.this.finish();
            }
        });
    }
}
