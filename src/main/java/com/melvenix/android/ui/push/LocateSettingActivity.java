package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.location.KDLocation;
import com.melvenix.android.location.LocationCallback;
import com.melvenix.android.location.LocationManagerFactory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Hidden settings: the position the location service gives now; a tap asks again.
 */
public class LocateSettingActivity extends SwipeBackActivity {

    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug_info);
        info = findViewById(R.id.debug_info_text);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });
        locate();
    }

    private void locate() {
        info.setText("…");
        LocationManagerFactory.getLoactionManager(this).setLocationCallback(new LocationCallback() {
            @Override
            public void locationSuccess(KDLocation location) {
                info.setText(location.getLatitude() + ", " + location.getLongitude());
            }

            @Override
            public void locationFail(int errorCode, String errorMessage) {
                info.setText("error " + errorCode + ": " + errorMessage);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("定位设置");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
