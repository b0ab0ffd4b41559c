package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Who may see a task: only the people in it (private), or everyone of the company or of the
 * task's group (public). Hands back visibility, groupId and groupName.
 */
public class TaskScopeFragment extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(item(R.string.secret, "private"));
        String groupName = getIntent().getStringExtra("groupName");
        TextView open = item(R.string.dating, "public");
        if (groupName != null && groupName.length() > 0) {
            open.setText(groupName);
        }
        root.addView(open);
        setContentView(root);
    }

    private TextView item(int name, final String visibility) {
        TextView tv = new TextView(this);
        tv.setText(name);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("visibility", visibility);
                data.putExtra("groupId", getIntent().getStringExtra("groupId"));
                data.putExtra("groupName", "public".equals(visibility) ? getIntent().getStringExtra("groupName") : null);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return tv;
    }
}
