/*
 * Renders one shift-type sign group as a card with the same title, name, point and department/user
 * summary as the fixed card. It adds an underlined link whose click passes the last displayed
 * group to an OnShiftItemClickListener. display stores the group that the click handler reads, so
 * it must run before the link is clicked.
 */
package com.zenleMex.checkin.activity;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleMex.checkin.domain.CheckinGroupUser;
import com.zenleMex.checkin.domain.SignDepartmentInfo;
import com.zenleMex.checkin.domain.SignGroupInfo;
import com.zenleMex.checkin.domain.SignPointInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

public class CheckinGroupManageShiftItemView extends FrameLayout {

    private TextView titleView;
    private TextView groupNameView;
    private TextView deptsOrUsersView;
    private LinearLayout deptsAndUsersLayout;
    private TextView deptNumsView;
    private TextView userNumsView;
    private TextView checkinPointNameView;
    private TextView openInWebLinkView;
    private OnShiftItemClickListener itemClickListener;
    /**
     * Set by display and read when the link is clicked, so a reused view reports its current
     * group.
     */
    private SignGroupInfo groupInfo;

    public CheckinGroupManageShiftItemView(@NonNull Context context) {
        this(context, null);
    }

    public CheckinGroupManageShiftItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinGroupManageShiftItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.checkin_group_manage_item_shift, this);
        titleView = (TextView) findViewById(com.lanretia.browser.ui.R.id.tv_title);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        deptsOrUsersView = (TextView) findViewById(R.id.tv_single_depts_or_users);
        deptsAndUsersLayout = (LinearLayout) findViewById(R.id.layout_depts_and_users);
        deptNumsView = (TextView) findViewById(R.id.tv_dept_num);
        userNumsView = (TextView) findViewById(R.id.tv_user_num);
        checkinPointNameView = (TextView) findViewById(R.id.tv_checkin_point_name);
        openInWebLinkView = (TextView) findViewById(R.id.tv_open_in_web_link);
        // Underlines the link text through its paint; setFlags sets the whole flag set, so this
        // paint carries only the underline flag.
        openInWebLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * index is 1-based and is formatted into the title string.
     */
    public void display(SignGroupInfo groupInfo, @IntRange(from = 1) int index) {
        this.groupInfo = groupInfo;
        titleView.setText(getResources().getString(R.string.checkin_group_manage_item_title, index));
        groupNameView.setText(groupInfo.getSignGroupName());
        checkinPointNameView.setText(formatPointNames(groupInfo.getSignPointList()));
        displayDeptsAndUsers(groupInfo);
    }

    /**
     * The link listener is installed only when a non-null listener is given.
     */
    public void setOnItemClickListener(OnShiftItemClickListener listener) {
        this.itemClickListener = listener;
        if (this.itemClickListener != null) {
            OnClickListener innerListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onLinkClicked(groupInfo);
                }
            };
            openInWebLinkView.setOnClickListener(innerListener);
        }
    }

    /**
     * Hides both summary views, then shows the name list when either list is null or empty, or the
     * two counts when both lists have entries.
     */
    private void displayDeptsAndUsers(SignGroupInfo info) {
        List<SignDepartmentInfo> depts = info.getSignDeptList();
        List<CheckinGroupUser> users = info.getUsers();
        deptsOrUsersView.setVisibility(View.GONE);
        deptsAndUsersLayout.setVisibility(View.GONE);
        if (depts == null || depts.isEmpty() || users == null || users.isEmpty()) {
            deptsOrUsersView.setVisibility(View.VISIBLE);
            // Departments are present here only when users are missing, so depts [A, B] gives the
            // department prefix followed by "A，B".
            if (depts != null && !depts.isEmpty()) {
                StringBuilder sb = new StringBuilder(AndroidUtils.s(R.string.checkin_group_manage_item_depts_prefx));
                Iterator<SignDepartmentInfo> iterator = depts.iterator();
                // The first name is appended outside the loop so the full-width separator goes
                // only between names.
                sb.append(iterator.next().departmentName);
                while (iterator.hasNext()) {
                    sb.append("，").append(iterator.next().departmentName);
                }
                deptsOrUsersView.setText(sb.toString());
            } else if (users != null && !users.isEmpty()) {
                StringBuilder sb = new StringBuilder(AndroidUtils.s(R.string.checkin_group_manage_item_users_prefx));
                Iterator<CheckinGroupUser> iterator = users.iterator();
                sb.append(iterator.next().getName());
                while (iterator.hasNext()) {
                    sb.append("，").append(iterator.next().getName());
                }
                deptsOrUsersView.setText(sb.toString());
            } else {
                // Neither list has entries.
                deptsOrUsersView.setText(R.string.checkin_group_manage_item_dept_and_user_empty);
            }
        } else {
            deptsAndUsersLayout.setVisibility(View.VISIBLE);
            // Both lists are non-empty, and the counts come straight from the list sizes, e.g. 2
            // and 7.
            deptNumsView.setText(AndroidUtils.s(R.string.checkin_group_manage_item_dept_num, depts.size()));
            userNumsView.setText(AndroidUtils.s(R.string.checkin_group_manage_item_user_num, users.size()));
        }
    }

    /**
     * Joins department names with ASCII commas, e.g. [Sales, Ops] gives "Sales,Ops", or returns
     * the empty-department string for a null or empty list.
     */
    private String formatDeptNames(List<SignDepartmentInfo> deptList) {
        String deptNames;
        if (deptList == null || deptList.isEmpty()) {
            deptNames = AndroidUtils.s(R.string.checkin_group_manage_item_dept_name_empty);
        } else {
            StringBuffer sb = new StringBuffer();
            for (SignDepartmentInfo deptInfo : deptList) {
                sb.append(deptInfo.departmentName);
                sb.append(",");
            }
            // The list is non-empty here, so there is always a trailing comma to remove.
            sb.deleteCharAt(sb.length() - 1);
            deptNames = sb.toString();
        }
        return deptNames;
    }

    /**
     * A non-blank alias is preferred over pointName, and names are joined with ASCII commas,
     * unlike the full-width separator used for department and user names; pointList must not be
     * null.
     */
    private String formatPointNames(List<SignPointInfo> pointList) {
        StringBuilder sb = new StringBuilder();
        for (SignPointInfo signPointInfo : pointList) {
            if (!StringUtils.isBlank(signPointInfo.alias)) {
                sb.append(signPointInfo.alias);
            } else {
                sb.append(signPointInfo.pointName);
            }
            sb.append(",");
        }
        // Drops the final comma; an empty list yields an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public interface OnShiftItemClickListener {
        /**
         * Receives the group last passed to display.
         */
        void onLinkClicked(SignGroupInfo groupInfo);
    }
}
