package com.melvenix.android.push;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.Set;

/**
 * Hidden settings: the long connection's pushes kept on the device (the team's recent ones).
 */
public class ActPushDemoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_info);
        TextView info = findViewById(R.id.debug_info_text);
        Set<String> pushes = AppSPConfigModule.getInstance().fetchSet("team_push_info");
        StringBuilder sb = new StringBuilder();
        if (pushes != null) {
            for (String p : pushes) {
                sb.append(p).append('\n');
            }
        }
        info.setText(sb.length() == 0 ? "—" : sb.toString());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("长连接");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
