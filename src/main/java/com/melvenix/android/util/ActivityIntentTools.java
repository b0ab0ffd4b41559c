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

    /** The user's own profile (SettingFragment); the label names where it was opened from. */
    public static void gotoSettingFragmentActivity(Activity activity, String trackLabel) {
        TrackUtil.traceEvent(activity, trackLabel);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.melvenix.android.ui.fragment.SettingFragment");
        activity.startActivity(intent);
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

    /** Leaving a session: its unread count in the session list goes back to 0 (in the background). */
    public static void clearUnreadCount(Activity activity, final com.melvenix.android.dao.XTMessageDataHelper helper,
                                        final String groupId) {
        com.melvenix.android.network.TaskManager.runInConcurrentTaskManager(groupId,
                new com.melvenix.android.network.TaskManager.TaskRunnable<String>() {
                    @Override
                    public void run(String id) {
                        helper.clearUnreadCount(id);
                    }

                    @Override
                    public void success(String id) {
                    }

                    @Override
                    public void fail(String id, com.melvenix.android.network.exception.AbsException exception) {
                        KLog.d("melvenix", "clear unread of " + id + ": " + exception.getMessage());
                    }
                }, activity);
    }

    /** The person picker, to forward a message (and the group it came from) to the persons chosen. */
    public static void gotoPersonContactsSelectAndShare(Activity activity,
                                                        com.dornemex.eas.eclite.model.RecMessageItem recMsg,
                                                        com.dornemex.eas.eclite.model.Group group) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.PersonContactsSelectActivity");
        intent.putExtra("RecMessageItem", recMsg);
        intent.putExtra("Group", group);
        intent.putExtra("is_multiple_choice", true);
        activity.startActivity(intent);
    }

    /** Shares a received message to the status feed (its text and link). */
    public static void gotoStatusNewActThenStatus(Activity activity, Bundle bundle) {
        com.dornemex.eas.eclite.model.RecMessageItem recMsg =
                (com.dornemex.eas.eclite.model.RecMessageItem) bundle.getSerializable("recMsg");
        com.melvenix.android.domain.MediaMessage m =
                com.melvenix.android.domain.MediaMessage.getMediaMsgFromRecMsg(recMsg, null);
        if (m != null) {
            com.melvenix.android.util.StatusUtil.sendStatus(activity,
                    (m.shareContent == null ? "" : m.shareContent) + (m.shareUrl == null ? "" : " " + m.shareUrl));
        }
    }

    /**
     * Tells that the company has no departments yet (msg, or the default text when blank); with
     * finish the screen closes when the tip is dismissed.
     */
    public static void orgEmptyRemindToSet(final Activity activity, String msg, final boolean finish) {
        com.dornemex.eas.eclite.support.lib.DialogFactory.showMyDialog1Btn(activity,
                activity.getString(com.melvenix.client.R.string.warm_tip),
                com.melvenix.android.util.StringUtils.hasText(msg) ? msg
                        : activity.getString(com.melvenix.client.R.string.org_empty_remind),
                activity.getString(com.lanretia.sdk.R.string.confirm),
                !finish ? null : new com.melvenix.android.dailog.MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(android.view.View view) {
                        activity.finish();
                    }
                });
    }
}
