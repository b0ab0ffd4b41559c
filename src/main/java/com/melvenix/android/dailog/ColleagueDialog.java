/*
 * Shows a prompt for users with no organization set. It has two variants: an admin one with a
 * manage section whose button opens group management, and a member one with two-line text passed
 * on to AppOperationsUtil. onCreate sizes the window to the full display, sets the layout and
 * binds the views. showColleague calls show() first so that onCreate has run before any view is
 * touched. Only the single-argument constructor stores ctx, and showColleague and the manage
 * button both use it.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.NavOrgNewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

/**
 * 组织为空时的设置提示框
 */

public class ColleagueDialog extends KdBaseDialog {

    private TextView tv_person_content;
    private TextView tv_manage_title;
    private TextView tv_manage_ts;
    private TextView tv_manage_content;
    private Button btn_manage_set;
    private Button btn_person_set;
    private LinearLayout ly_manage;

    /**
     * Assigned only by ColleagueDialog(Context); it is cast to Activity for the jump and for
     * AppOperationsUtil.
     */
    private Context ctx;

    public ColleagueDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ColleagueDialog(Context context, int theme) {
        super(context, theme);
    }

    public ColleagueDialog(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is set to the display's pixel width and height, so the dialog covers the
        // screen.
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = wm.getDefaultDisplay().getHeight();
        p.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(p);
        // The layout must be set before initLayout, which looks up the child views in it.
        setContentView(R.layout.colleague_org_null_include_layout);
        initLayout();
    }

    protected void initLayout() {
        super.initLayout();
        tv_person_content = (TextView) findViewById(R.id.tv_person_content);
        tv_manage_title = (TextView) findViewById(R.id.tv_manage_title);
        tv_manage_ts = (TextView) findViewById(R.id.tv_manage_ts);
        tv_manage_content = (TextView) findViewById(R.id.tv_manage_content);
        btn_manage_set = (Button) findViewById(R.id.btn_manage_set);
        btn_person_set = (Button) findViewById(R.id.btn_person_set);
        ly_manage = (LinearLayout) findViewById(R.id.ly_manage);

        tv_manage_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_manage_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens group management, closes the dialog, and finishes the caller when it is a
                // NavOrgNewActivity that is not already finishing, so the admin does not land back
                // on that screen.
                LightAppJump.gotoGroupManage((Activity) ctx);
                dismiss();
                if (ctx instanceof NavOrgNewActivity &&
                        !((NavOrgNewActivity) ctx).isFinishing()) {
                    ((NavOrgNewActivity) ctx).finish();
                }
            }
        });

        btn_person_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * show() runs first because the dialog's onCreate, which binds the view fields, runs on its
     * first show.
     */
    public void showColleague(boolean isAdmin) {
        StringBuilder builder = new StringBuilder();
        int color_txt = ctx.getResources().getColor(com.lanretia.sdk.R.color.white);
        show();
        if (isAdmin) {
            tv_person_content.setVisibility(View.GONE);
            ly_manage.setVisibility(View.VISIBLE);
            tv_manage_ts.setVisibility(View.VISIBLE);

            // The HTML uses <br> for line breaks, which Html.fromHtml turns into new lines.
            builder.append(ctx.getResources().getString(R.string.follow_up_set) + "<br>"
                    + ctx.getResources().getString(R.string.computer_login) + "" + "<br>" + "http://manage.example" + "<br>"
                    + ctx.getResources().getString(R.string.bulk_import_organization));
            tv_manage_content.setText(Html.fromHtml(builder.toString()));
            // The <u> tag underlines the acknowledgement text; tapping it dismisses the dialog.
            tv_manage_ts.setText(Html.fromHtml("<u>" + ctx.getResources().getString(R.string.knowed) + "</u>"));
            tv_manage_content.setTextColor(color_txt);
            tv_manage_title.setTextColor(color_txt);
            // The content is filled and coloured but then hidden, so the title and the
            // acknowledgement link stay on screen.
            tv_manage_content.setVisibility(View.GONE);
        } else {
            tv_person_content.setVisibility(View.VISIBLE);
            ly_manage.setVisibility(View.GONE);
            btn_person_set.setVisibility(View.VISIBLE);

            tv_person_content.setTextColor(color_txt);
            builder.append(ctx.getResources().getString(R.string.set_organization) + "<br>"
                    + ctx.getResources().getString(R.string.manager_set_organization));
            // The member text is not set on the view here; it goes to AppOperationsUtil.init with
            // the Activity, the view and the notify_manager string.
            AppOperationsUtil.init((Activity) ctx, tv_person_content, SpannableString.valueOf(Html.fromHtml(builder.toString())),
                    ctx.getResources().getString(R.string.notify_manager));
        }
    }
}
