/*
 * Hosts a signing screen: on creation it reads pen, size, stamp, web page and record settings from
 * the launching intent, falling back to defaults for any that are absent. It then builds a
 * SignFragment from them and places it in the layout's fragment container.
 */
package com.zenleMex.checkin.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zenleMex.checkin.fragment.SignFragment;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

public class SignActivity extends SwipeBackActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_layout);
        initActionBar(this);
        setSwipeBackEnable(true);

        // The transaction is only committed once every extra has been read, because the fragment
        // takes all the settings at construction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        int maxW = 0;
        int maxH = 0;
        int penType = 0;
        // Black is the pen colour unless the intent supplies a colour string.
        int penColor = getResources().getColor(com.lanretia.sdk.R.color.black);
        int penWidth = 10;
        int webW = 0;
        int webH = 0;
        int orientation = 0;
        String webUrl = "";
        String userName = "";
        String recordId = "";
        String fieldName = "";
        boolean isAddStamp = false;
        String stampString = "";

        if (getIntent() != null) {
            Intent intent = getIntent();
            maxW = intent.getIntExtra("extra_max_width", 0);
            maxH = intent.getIntExtra("extra_max_height", 0);
            penType = intent.getIntExtra("extra_pen_type", 0);
            String colorString = intent.getStringExtra("extra_pen_color");
            if (colorString != null) {
                // Color.parseColor accepts strings such as "#FF0000" or named colours like "red",
                // and throws IllegalArgumentException for anything it cannot parse.
                penColor = Color.parseColor(colorString);
            }
            penWidth = intent.getIntExtra("extra_pen_width", 10);
            isAddStamp = intent.getBooleanExtra("extra_add_stamp", false);
            // getStringExtra returns null when the key is absent, so the empty-string defaults
            // above become null when no such extra is present.
            stampString = intent.getStringExtra("extra_stamp_string");
            // Without size extras the web area takes the width and height reported by DensityUtil
            // for the whole screen.
            webW = intent.getIntExtra("extra_web_width", DensityUtil.getScreenWidth(this));
            webH = intent.getIntExtra("extra_web_height", DensityUtil.getScreenHeight(this));
            orientation = intent.getIntExtra("extra_orientation", 0);
            webUrl = intent.getStringExtra("extra_url");
            userName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");
        }

        // The fourteen values are passed positionally, so their order must match newInstance's
        // parameter list.
        fragment = SignFragment.newInstance(maxW, maxH, webW, webH, penType, penColor, penWidth, isAddStamp, stampString, orientation, userName, webUrl, recordId, fieldName);
        ft.replace(R.id.fragment_container, fragment);
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, at the cost of the transaction possibly being lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
