/*
 * Screen explaining the floating-window permission. It shows a title and a back button, and its
 * settings button asks FloatWindowManager to request the permission and then closes the screen.
 * Back also just closes it.
 */
package com.lanretia.base.ui.permissions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.base.ui.R;

public final class EMMFloatWindowTipActivity extends EMMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The layout must be set before setData, because setTitle and showBackButton find their
        // views by id.
        setContentView(R.layout.activity_float_window_tip);
        initView();
        setData();
        initListenter();
    }

    private void setData(){
        setTitle(getResources().getString(R.string.emm_login_open_suspensionbox_permissions));
        showBackButton();
    }

    private void initListenter(){
        View settingBtn = findViewById(R.id.float_window_setting_btn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatWindowManager.getInstance().applyPermission(EMMFloatWindowTipActivity.this);
                // The tip screen finishes right after the request is issued, so it does not stay
                // on the back stack.
                finish();
            }
        });
    }

    private void initView(){

    }

    @Override
    public void onBackPressed(){
        // Back always just finishes this screen.
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void setIntent(Intent newIntent){
        super.setIntent(newIntent);
    }

    @Override
    protected void onNewIntent(Intent intent){
        // The new intent is stored before super so that getIntent() returns it from here on.
        setIntent(intent);
        super.onNewIntent(intent);
    }
}
