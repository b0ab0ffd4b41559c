package com.lanretia.filereader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Shows a semi-transparent notice that closes on its confirm button or on a touch outside the
 * window. The layout and both views are looked up by name at runtime in the app's own package, not
 * through a compiled R class. This lets the screen use resources that the host app supplies.
 */
public class EMMHookTipsActivity extends Activity {
    private Button mConfirm;
    private RelativeLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现点击activity外，界面消失的效果。
        setFinishOnTouchOutside(true);
        //根据包名获取到控件的id，从而设置当前布局。
        int layout = getResources().getIdentifier(getPackageName() + ":layout/emm_activity_hooktip", null, null);
        setContentView(layout);
        initViews();
        initListenters();
    }

    private void initListenters() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接finish掉。
                finish();
            }
        });
    }

    private void initViews() {
        //根据包名获取到控件的id，从而获取到该控件。
        int confirmId = getResources().getIdentifier("confirm", "id", getPackageName());
        int hookTips = getResources().getIdentifier("hook_layout", "id", getPackageName());
        mConfirm = (Button) findViewById(confirmId);
        mLayout = (RelativeLayout) findViewById(hookTips);
        // An alpha of 100 out of 255 leaves the layout background about 40% opaque, so the screen
        // below shows through. A missing "hook_layout" id would make this line throw.
        mLayout.getBackground().setAlpha(100);

    }

}
