package com.melvenix.android.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.client.R;

/**
 * Helpers of the screens.
 */
public class ActivityUtils {

    /** The version codes of one major version lie within this step. */
    private static final int MAJOR_VERSION_STEP = 100;

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static void hideInputManager(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * True on the first start after an update to a new major version (the function wizard is
     * shown then). A fresh install counts as such an update only once a user is stored, which the
     * callers check. The current version is recorded.
     */
    public static boolean is_new_or_big_update() {
        Context ctx = AndroidUtils.appCtx();
        int current;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            current = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        int last = AppPrefs.getLastVersionCode();
        AppPrefs.setLastVersionCode(current);
        return last != 0 && current / MAJOR_VERSION_STEP > last / MAJOR_VERSION_STEP;
    }

    /** Opens the web page of an ad or news item, its result coming back under requestCode. */
    public static void gotoNewsWebActivityForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("titleName", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Puts the program's shortcut on the launcher. */
    public static void addShortCut(Activity activity) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(activity, StartActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.lauchscreen_img_1080));
        activity.sendBroadcast(shortcut);
    }

    public static void copyText(Context activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void gotoNewsWebActivity(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(activity, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("titleName", title);
        activity.startActivity(intent);
    }

    /** Makes each occurrence of the highlight text in the string tappable, and shows it in the view. */
    public static void makeHigthLightTaskText(TextView tv, SpannableString ss, String highlight,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        String s = ss.toString();
        for (int i = s.indexOf(highlight); i >= 0; i = s.indexOf(highlight, i + highlight.length())) {
            ss.setSpan(new HightLightTaskClickSpan(highlight, listener), i,
                    i + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ss);
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void showInputManager(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Puts the drawable at the left of the text view's text. */
    public static void setTextViewDrawableLeft(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /** Takes every drawable off the text view. */
    public static void cleanTextViewDrawable(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** The badge of the view (made and kept on the view the first time). */
    public static BadgeView getBadgeView(TextView target) {
        Object tag = target.getTag(R.id.badge_view);
        if (tag instanceof BadgeView) {
            return (BadgeView) tag;
        }
        BadgeView badge = new BadgeView(target.getContext(), target);
        target.setTag(R.id.badge_view, badge);
        return badge;
    }

    /** Sends the key press (down and up) to the window in front, as the keyboard would. */
    public static void simulateKey(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
