package com.dornemex.emp.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.login.XTLoginActivity;

/**
 * 应用壳的跳转工具
 */
public class ShellUtils {

    public static void gotoXTLoginActivity(Activity ctx) {
        gotoXTLoginActivity(ctx, null);
    }

    /**
     * 进入登录页，extras原样带过去
     */
    public static void gotoXTLoginActivity(Activity ctx, Bundle extras) {
        Intent intent = new Intent(ctx, XTLoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ctx.startActivity(intent);
    }
}
