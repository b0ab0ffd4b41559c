package com.melvenix.android.ui.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.service.defendservice.DefendService;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.xiaomi.push.service.XMPushService;

/**
 * Hidden settings: whether the keep-alive and push services run; a tap starts them.
 */
public class PushSettingActivity extends SwipeBackActivity {

    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_info);
        info = findViewById(R.id.debug_info_text);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefendService.startService();
                show();
            }
        });
        show();
    }

    private void show() {
        info.setText("DefendService: " + running(DefendService.class) + "\nXMPushService: " + running(XMPushService.class));
    }

    private boolean running(Class<?> service) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo s : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(s.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("推送设置");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
