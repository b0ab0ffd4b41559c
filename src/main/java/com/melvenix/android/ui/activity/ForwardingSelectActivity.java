/*
 * Hosts ForwardingSelectFragment as a closable selection screen that also closes itself on outside
 * signals. onCreate reuses the group timeline layout, hides its timeline part and places the
 * fragment in its container. It then registers a receiver for two broadcast actions, each of which
 * finishes the activity, and onDestroy unregisters that receiver. A result for request code 1 also
 * finishes the screen.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ForwardingSelectFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

public class ForwardingSelectActivity extends SwipeBackActivity {
    public static final String FORWARD_GROUP_QRCODE = "forward_group_qrcode";
    public static final String FORWARD_MSG = "forward_msg";
    public static final String IS_FROM_FORWARD = "is_from_forward";
    public static final String FORWARD_INTENT = "forward_intent";
    public static final String SHOW_MULTI_BTN = "show_multi_btn";
    public static final String IS_SHOW_FORWARD_WARNING = "is_show_forward_warning";
    public static final String SHARE_TO_OTHER = "share_to_other";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        // Only the fragment container of the shared layout is used; its timeline section is
        // hidden.
        findViewById(R.id.timeline_layout).setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.group_timeline, new ForwardingSelectFragment());
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of losing it on a restore.
        ft.commitAllowingStateLoss();
        initBroadcastReceiver();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.select));
        // The left button reads close and finishes the screen without setting a result.
        getTitleBar().setLeftBtnText(com.lanretia.sdk.R.string.close);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBar.changeStatusBarStyle(this, true);
    }

    @Override
    public TitleBar getTitleBar() {
        // Public so that code holding this activity can reach its title bar.
        return mTitleBar;
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions end the screen; the isFinishing check avoids calling finish again when
            // the activity is already closing.
            if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("please_finish_yourself");
        // Registered in onCreate and paired with unregisterReceiver in onDestroy; dropping the
        // register leaves unregisterReceiver with nothing to remove, and dropping the unregister
        // leaks the receiver.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1, whatever its resultCode, also closes this screen.
        if (requestCode == 1) {
            finish();
        }
    }
}
