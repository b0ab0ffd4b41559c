package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Shows the bound mobile number (MobileBindPhoneNumber) and replaces it through the bind screen;
 * the new number is handed back the same way.
 */
public class MobileBindReplacePhoneActivity extends SwipeBackActivity {

    private static final int REQUEST_BIND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_replace);
        ((TextView) findViewById(R.id.tv_bound_phone)).setText(getIntent().getStringExtra("MobileBindPhoneNumber"));
        findViewById(R.id.btn_replace_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileBindReplacePhoneActivity.this, MobileBindInputActivity.class);
                intent.putExtra("MobileBindFromWhere", 1);
                startActivityForResult(intent, REQUEST_BIND);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_bind_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
