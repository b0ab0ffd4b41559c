package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.InboxFragmentActivity;
import com.melvenix.client.R;

/**
 * The work circle of the company.
 */
public class WorkCircleActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_work_circle);
        findViewById(R.id.work_circle_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkCircleActivity.this, TimelineActivity.class);
                intent.putExtra(TimelineActivity.SHOW_TIMELINE, StatusCategory.publicTimeline.name());
                startActivity(intent);
            }
        });
        findViewById(R.id.work_circle_inbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WorkCircleActivity.this, InboxFragmentActivity.class));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.metab2_title_work_circle);
    }
}
