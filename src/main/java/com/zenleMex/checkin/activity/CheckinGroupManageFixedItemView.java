/*
 * Renders one fixed-type sign group as a card. display stores the group and fills the title, name,
 * check-in point names and a department/user summary, and the remove and edit buttons report that
 * stored group to an OnFixedItemClickListener. display must run before a button is clicked,
 * because the listener passes whatever group was last displayed, which lets a reused view report
 * its current group.
 */
package com.zenleMex.checkin.activity;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class CheckinGroupManageFixedItemView extends FrameLayout {

    private TextView titleView;
    private TextView groupNameView;
    private TextView deptsOrUsersView;
    private LinearLayout deptsAndUsersLayout;
    private TextView deptNumsView;
    private TextView userNumsView;
    private TextView checkinPointNameView;
    private ImageView btnRemoveView;
    private ImageView btnEditView;
    private OnFixedItemClickListener itemClickListener;
    /**
     * Last group passed to display; it is read at click time rather than captured when the
     * listener is set.
     */
    private SignGroupInfo groupInfo;

    public CheckinGroupManageFixedItemView(@NonNull Context context) {
        this(context, null);
    }

    public CheckinGroupManageFixedItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinGroupManageFixedItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.checkin_group_manage_item_fixed, this);
        titleView = (TextView) findViewById(com.lanretia.browser.ui.R.id.tv_title);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        deptsOrUsersView = (TextView) findViewById(R.id.tv_single_depts_or_users);
        deptsAndUsersLayout = (LinearLayout) findViewById(R.id.layout_depts_and_users);
        deptNumsView = (TextView) findViewById(R.id.tv_dept_num);
        userNumsView = (TextView) findViewById(R.id.tv_user_num);
        checkinPointNameView = (TextView) findViewById(R.id.tv_checkin_point_name);
        btnRemoveView = (ImageView) findViewById(R.id.btn_remove);
        btnEditView = (ImageView) findViewById(R.id.btn_edit);
    }

    /**
     * index is 1-based and is formatted into the title string, e.g. 2 gives the title for the
     * second item.
     */
    public void display(SignGroupInfo info, @IntRange(from = 1) int index) {
        this.groupInfo = info;
        titleView.setText(getResources().getString(R.string.checkin_group_manage_item_title, index));
        groupNameView.setText(info.getSignGroupName());
        checkinPointNameView.setText(formatPointNames(info.getSignPointList()));
        displayDeptsAndUsers(info);
    }

    /**
     * Button listeners are attached only for a non-null listener; setting null later leaves them
     * attached, but the inner null check then makes clicks do nothing.
     */
    public void setOnItemClickListener(OnFixedItemClickListener listener) {
        this.itemClickListener = listener;
        if (this.itemClickListener != null) {
            View.OnClickListener innerListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        if (v == btnRemoveView) {
                            itemClickListener.onRemoveBtnClicked(groupInfo);
                        } else if (v == btnEditView) {
                            itemClickListener.onEditBtnClicked(groupInfo);
                        }
                    }
                }
            };
            btnRemoveView.setOnClickListener(innerListener);
            btnEditView.setOnClickListener(innerListener);
        }
    }

    /**
     * Both summary views are hidden first, then exactly one is shown. If either list is null or
     * empty, the single text view lists names; only when both lists have entries are the two
     * counts shown instead.
     */
    private void displayDeptsAndUsers(SignGroupInfo info) {
        List<SignDepartmentInfo> depts = info.getSignDeptList();
        List<CheckinGroupUser> users = info.getUsers();
        deptsOrUsersView.setVisibility(View.GONE);
        deptsAndUsersLayout.setVisibility(View.GONE);
        if (depts == null || depts.isEmpty() || users == null || users.isEmpty()) {
            deptsOrUsersView.setVisibility(View.VISIBLE);
            // Departments win over users and reach here only when users are missing, so depts [A,
            // B] gives the department prefix followed by "A，B".
            if (depts != null && !depts.isEmpty()) {
                StringBuilder sb = new StringBuilder(AndroidUtils.s(R.string.checkin_group_manage_item_depts_prefx));
                Iterator<SignDepartmentInfo> iterator = depts.iterator();
                // The first name is appended before the loop so the full-width separator falls
                // only between names; the list is known to be non-empty here.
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
            // Both lists are non-empty, e.g. 3 departments and 5 users fill the two count views
            // with 3 and 5.
            deptNumsView.setText(AndroidUtils.s(R.string.checkin_group_manage_item_dept_num, depts.size()));
            userNumsView.setText(AndroidUtils.s(R.string.checkin_group_manage_item_user_num, users.size()));
        }
    }

    /**
     * Joins each point's alias, or its pointName when the alias is blank, with ASCII commas;
     * pointList must not be null because the loop dereferences it.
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
        // Drops the comma added after the last name, e.g. alias "Gate" plus a blank alias with
        // name "Lab" gives "Gate,Lab"; the length check makes an empty list return an empty
        // string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Both callbacks receive the group last passed to display.
     */
    public interface OnFixedItemClickListener {
        void onRemoveBtnClicked(SignGroupInfo groupInfo);
        void onEditBtnClicked(SignGroupInfo groupInfo);
    }
}
