package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

/**
 * 通讯录联系人很少时的提示：在底部菜单之上说明只有几个联系人，并可去邀请同事。
 */
public class ColleaguesDialog extends KdBaseDialog {

    private final Context ctx;
    private TextView tvContent;
    private int footerHeight;

    public ColleaguesDialog(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(ctx.getResources().getColor(R.color.common_textcolor_fourthary));
        tvContent = new TextView(ctx);
        root.addView(tvContent);
        Button invite = new Button(ctx);
        invite.setText(R.string.colleagues_dialog_invite);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityIntentTools.checkIsAdmin((Activity) ctx, "colleagues_dialog");
            }
        });
        root.addView(invite);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        window.setBackgroundDrawable(new ColorDrawable(0));
        initLayout();
    }

    /** 显示提示：贴在高为 footerHeight 的底部菜单之上，说明只有 personSize 个联系人 */
    public void showColleagueDialog(int footerHeight, int personSize) {
        this.footerHeight = footerHeight;
        show();
        tvContent.setText(ctx.getString(R.string.colleagues_dialog_content, personSize));
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.y = this.footerHeight;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }
}
