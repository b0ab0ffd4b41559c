package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.client.R;

/**
 * 通讯录中一人的名片（来电未接通知打开）：名字、职位、部门与最近动态，来自 "user_status"。
 */
public class UserInfoFragmentActivity extends KDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callin_tip);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AddressBook ab = (AddressBook) getIntent().getSerializableExtra("user_status");
        if (ab == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(ab.name);
        ((TextView) findViewById(R.id.tv_dept)).setText(ab.department);
        ((TextView) findViewById(R.id.tv_title)).setText(ab.jobTitle);
        if (ab.status != null) {
            ((TextView) findViewById(R.id.tv_status)).setText(ab.status.text);
        } else {
            findViewById(R.id.layout_status).setVisibility(View.GONE);
        }
    }
}
