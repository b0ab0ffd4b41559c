package com.melvenix.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;

/**
 * 人员列表的一行（common_member_item）：字母分组标题、勾选框、头像与状态角标、姓名、部门、删除按钮。
 */
public class CommonMemberHolder {

    public final View titleLayout;
    public final TextView tv_title;
    public final View iv_listview_divider;
    public final ImageView leftIcon;
    public final ImageView avatar;
    public final BadgeView badgeStatusView;
    public final TextView tvName;
    public final TextView tvDepartment;
    public final View tip_person_businesspartner;
    public final ImageView rightIcon;
    public final View btn_person_delete;

    public CommonMemberHolder(View v) {
        titleLayout = v.findViewById(R.id.common_member_title_layout);
        tv_title = (TextView) v.findViewById(R.id.common_member_title);
        iv_listview_divider = v.findViewById(R.id.common_member_divider);
        leftIcon = (ImageView) v.findViewById(R.id.common_member_item_iv_lefticon);
        avatar = (ImageView) v.findViewById(R.id.common_member_avatar);
        badgeStatusView = new BadgeView(v.getContext(), avatar);
        tvName = (TextView) v.findViewById(R.id.common_member_name);
        tvDepartment = (TextView) v.findViewById(R.id.common_member_department);
        tip_person_businesspartner = v.findViewById(R.id.tip_person_businesspartner);
        rightIcon = (ImageView) v.findViewById(R.id.common_member_right_icon);
        btn_person_delete = v.findViewById(R.id.btn_person_delete);
    }
}
