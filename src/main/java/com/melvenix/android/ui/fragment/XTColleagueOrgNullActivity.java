package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;

/**
 * 企业还没有组织架构时的提示页（IsAdmin：当前用户是否管理员）。
 */
public class XTColleagueOrgNullActivity extends SwipeBackActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setPadding(40, 80, 40, 40);
        tip.setText(R.string.org_empty_remind);
        setContentView(tip);
    }
}
