package com.velnevik.emm.sdk.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.lanretia.base.ui.EMMBaseFragmentActivity;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockComplexVerifyFargment;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockNumberVerifyFargment;
import com.velnevik.emm.sdk.pattern.fragment.EMMLockVerifyBaseFargment;

/**
 * Unlock screen: hosts the verify fragment of the user's stored lock type (pattern, number,
 * complex).
 */
public class EMMLockVerifyBaseActivity extends EMMBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_base_lock_verify);
        if (savedInstanceState == null) {
            Fragment fragment;
            switch (EMMLockType.getLockType(PINManager.getInstance(this).getLockType())) {
                case NUMBER:
                    fragment = new EMMLockNumberVerifyFargment();
                    break;
                case COMPLEX:
                    fragment = new EMMLockComplexVerifyFargment();
                    break;
                default:
                    fragment = new EMMLockVerifyBaseFargment();
                    break;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.emm_lock_base_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // 未解锁不能返回使用应用
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("emm_out_of_date"));
    }
}
