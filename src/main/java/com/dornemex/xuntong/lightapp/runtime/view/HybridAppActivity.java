package com.dornemex.xuntong.lightapp.runtime.view;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.fragment.HybridAppFragment;

/**
 * 本地混合应用（应用类型 21）：把 HybridAppFragment 放进整个界面，
 * 参数取自 intent 的 titleName、light_app_id、webviewUrlParam。
 */
public class HybridAppActivity extends SwipeBackActivity2 {

    private HybridAppFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fragment = (HybridAppFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        if (fragment == null) {
            Object appId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("light_app_id");
            fragment = HybridAppFragment.newInstance(getIntent().getStringExtra("titleName"),
                    appId == null ? null : String.valueOf(appId), getIntent().getStringExtra("webviewUrlParam"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
