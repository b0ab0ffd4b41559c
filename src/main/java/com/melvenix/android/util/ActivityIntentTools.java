package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.util.List;

/**
 * Opening the screens of the program.
 */
public class ActivityIntentTools {

    /** Opens the screen and finishes the current one. */
    public static void gotoActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }

    /** Opens the screen over the current one. */
    public static void gotoActivityNotFinish(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoActivityNotFinishWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void gotoActivityForResultWithBundle(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Back to the home screen (the one instance on top), with the extras given. */
    public static void gotoHomeMainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /** Whether a screen of this program is in front. */
    public static boolean isClientTopActivy(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    /** The chat with a person (or a public account that has no manager). */
    public static void gotoChatActivity(Activity activity, com.dornemex.eas.eclite.model.PersonDetail person) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.ChatActivity");
        intent.putExtra("userId", person.id);
        intent.putExtra("title", person.name);
        activity.startActivity(intent);
    }

    /** The chat of a public account the user manages. */
    public static void gotoPublicAccountChatActivity(Activity activity, String name, String publicId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.ChatActivity");
        intent.putExtra("userId", publicId);
        intent.putExtra("title", name);
        intent.putExtra("isPublic", true);
        activity.startActivity(intent);
    }

    /** The information screen of a public account. */
    public static void gotoPublicInfoActivity(Activity activity, String publicId,
                                              com.dornemex.eas.eclite.model.PersonDetail person) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.PublicInfoActivity");
        intent.putExtra("userId", publicId);
        intent.putExtra("personDetail", person);
        activity.startActivity(intent);
    }
}
