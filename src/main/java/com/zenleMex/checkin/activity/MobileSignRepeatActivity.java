/*
 * Lets the user pick which weekdays a check-in reminder repeats on, then hands the edited
 * SignRemindNewInfo back to the caller. onCreate reads the info from the launching intent and
 * turns its weekday bitmask into the seven isChecked flags and check images. It then wires each
 * day row to onClick, which toggles that one day. The right title button folds the flags back into
 * a bitmask with getSelectWorkDay, stores it on the same info object and returns it with result
 * code 1122. The left button closes without setting a result.
 */
package com.zenleMex.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenleMex.checkin.domain.SignRemindNewInfo;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;

/**
 * 签到规则 Activity
 */

public class MobileSignRepeatActivity extends SwipeBackActivity2 implements View.OnClickListener {

    /**
     * Intent extra key under which the caller must supply the SignRemindNewInfo; initViewStates
     * reads the extra directly, so it has to be present.
     */
    public static final String SIGNREPEATINFOKEY = "signRemindNewInfo";
    /**
     * Extra key for the edited info in the result intent that is sent with result code 1122.
     */
    public static final String SIGNREPEATINFORESULTKEY = "signReminderresultInfo";//签到规则数据

    private SignRemindNewInfo signRemindNewInfo;

    private RelativeLayout monday_layout, tuesday_layout, wednesday_layout, thursday_layout, friday_layout, saturday_layout, sunday_layout;
    /**
     * Check images ordered Monday (0) to Sunday (6); index i always pairs with isChecked[i] and
     * with the matching day layout.
     */
    private ImageView[] checkFrames = new ImageView[7];

    /**
     * Selection flags in the same Monday-first order. They start all false, which the 0 and
     * partial-mask paths in initViewStates rely on, since those paths never clear a flag.
     */
    private boolean[] isChecked = new boolean[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_repeat);
        initActionBar(this);
        // initViews must run before initViewStates because that step writes into checkFrames, and
        // listeners are attached last so clicks only toggle state that is already initialised.
        initViews();
        initViewStates();
        initViewEvents();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.checkin_sign_repeat_title);
        mTitleBar.setRightBtnText(getString(R.string.checkin_sign_repeat_title_right));
        mTitleBar.setLeftBtnText(getString(R.string.checkin_sign_repeat_title_left));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling setResult, so the caller gets no result data and
                // the edits are dropped.
                finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the mask on the same object that came in, so the other fields of the
                // info travel back unchanged.
                signRemindNewInfo.setRemindWeekDate(getSelectWorkDay());

                Intent intent = new Intent();
                intent.putExtra(MobileSignRepeatActivity.SIGNREPEATINFORESULTKEY, signRemindNewInfo);
                // Uses result code 1122 rather than RESULT_OK, so the caller's result handling has
                // to check for this code.
                setResult(1122, intent);

                finish(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
            }
        });
    }


    //初始化组件
    private void initViews() {
        monday_layout = (RelativeLayout) findViewById(R.id.monday_layout);
        tuesday_layout = (RelativeLayout) findViewById(R.id.tuesday_layout);
        wednesday_layout = (RelativeLayout) findViewById(R.id.wednesday_layout);
        thursday_layout = (RelativeLayout) findViewById(R.id.thursday_layout);
        friday_layout = (RelativeLayout) findViewById(R.id.friday_layout);
        saturday_layout = (RelativeLayout) findViewById(R.id.saturday_layout);
        sunday_layout = (RelativeLayout) findViewById(R.id.sunday_layout);

        checkFrames[0] = (ImageView) findViewById(R.id.checkFrame1);
        checkFrames[1] = (ImageView) findViewById(R.id.checkFrame2);
        checkFrames[2] = (ImageView) findViewById(R.id.checkFrame3);
        checkFrames[3] = (ImageView) findViewById(R.id.checkFrame4);
        checkFrames[4] = (ImageView) findViewById(R.id.checkFrame5);
        checkFrames[5] = (ImageView) findViewById(R.id.checkFrame6);
        checkFrames[6] = (ImageView) findViewById(R.id.checkFrame7);
    }

    //初始化组件状态值
    private void initViewStates() {
        signRemindNewInfo = (SignRemindNewInfo) getIntent().getSerializableExtra(SIGNREPEATINFOKEY);

        // A mask of 0 means no day is chosen; the flags are already false and the images are left
        // as they are.
        if (signRemindNewInfo.getRemindWeekDate() == 0) {
            for (int j = 0; j < 7; j++) {
                isChecked[j] = false;
            }
        } else if (127 == signRemindNewInfo.getRemindWeekDate()) {  //每天
            // 127 is handled as every day, so all seven rows are marked checked.
            for (int i = 0; i < 7; i++) {
                checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
                isChecked[i] = true;
            }
        } else if (62 == signRemindNewInfo.getRemindWeekDate()) {  //工作日
            // 62 is handled as working days, so only indices 0 to 4 (Monday to Friday) are marked;
            // Saturday and Sunday stay unchecked.
            for (int i = 0; i < 5; i++) {
                checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
                isChecked[i] = true;
            }
        } else {
            // Any other mask is decoded day by day against DAY_INTS.
            setCheckBoxStatus(signRemindNewInfo.getRemindWeekDate());
        }
    }

    private void initViewEvents() {
        monday_layout.setOnClickListener(this);
        tuesday_layout.setOnClickListener(this);
        wednesday_layout.setOnClickListener(this);
        thursday_layout.setOnClickListener(this);
        friday_layout.setOnClickListener(this);
        saturday_layout.setOnClickListener(this);
        sunday_layout.setOnClickListener(this);
    }

    /**
     * 设置 CheckBox 的状态
     *
     * @param choosedDays 选中日
     */
    private void setCheckBoxStatus(int choosedDays) {
        // 遍历周一到周日
        for (int i = 0; i < 7; i++) {
            // 如果该天是选中的状态
            if ((SignRemindNewInfo.DAY_INTS[(i + 1) % 7] & choosedDays) > 0) {
                // 选中
                checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
                // Only sets flags and never clears them, so days missing from the mask keep their
                // initial false. The lookup DAY_INTS[(i + 1) % 7] shifts the order: i = 0 (Monday)
                // reads DAY_INTS[1], and i = 6 (Sunday) wraps to DAY_INTS[0].
                isChecked[i] = true;
            }
        }
    }


    // 获取当前选中了哪几天
    private int getSelectWorkDay() {
        // Starts from 0, so with no day checked the saved mask is 0, which initViewStates reads
        // back as no selection.
        int selectDay = 0;// 选中日

        // 遍历周一到周日
        for (int i = 0; i < 7; i++) {
            if (isChecked[i]) {
                // Uses the same (i + 1) % 7 mapping as setCheckBoxStatus, so a mask decoded there
                // is encoded the same way here; OR keeps each day's bit independent of the others.
                selectDay |= SignRemindNewInfo.DAY_INTS[(i + 1) % 7];
            }
        }

        return selectDay;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the seven day layouts by equality. Each branch flips
        // isChecked for that day and swaps its image to match the new flag, and any other view
        // does nothing.
        if (v.equals(monday_layout)) {
            if (isChecked[0]) {
                checkFrames[0].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[0] = false;
            } else {
                checkFrames[0].setBackgroundResource(R.drawable.common_select_check);
                isChecked[0] = true;
            }
        } else if (v.equals(tuesday_layout)) {
            if (isChecked[1]) {
                checkFrames[1].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[1] = false;
            } else {
                checkFrames[1].setBackgroundResource(R.drawable.common_select_check);
                isChecked[1] = true;
            }
        } else if (v.equals(wednesday_layout)) {
            if (isChecked[2]) {
                checkFrames[2].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[2] = false;
            } else {
                checkFrames[2].setBackgroundResource(R.drawable.common_select_check);
                isChecked[2] = true;
            }
        } else if (v.equals(thursday_layout)) {
            if (isChecked[3]) {
                checkFrames[3].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[3] = false;
            } else {
                checkFrames[3].setBackgroundResource(R.drawable.common_select_check);
                isChecked[3] = true;
            }
        } else if (v.equals(friday_layout)) {
            if (isChecked[4]) {
                checkFrames[4].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[4] = false;
            } else {
                checkFrames[4].setBackgroundResource(R.drawable.common_select_check);
                isChecked[4] = true;
            }
        } else if (v.equals(saturday_layout)) {
            if (isChecked[5]) {
                checkFrames[5].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[5] = false;
            } else {
                checkFrames[5].setBackgroundResource(R.drawable.common_select_check);
                isChecked[5] = true;
            }
        } else if (v.equals(sunday_layout)) {
            if (isChecked[6]) {
                checkFrames[6].setBackgroundResource(R.drawable.common_select_uncheck);
                isChecked[6] = false;
            } else {
                checkFrames[6].setBackgroundResource(R.drawable.common_select_check);
                isChecked[6] = true;
            }
        }
    }
}
