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

    /** Whether the company runs the app in integration mode (set by the shell config). */
    public static boolean isIntergrationMode() {
        return "1".equals(com.dornemex.emp.shell.module.ShellSPConfigModule.getInstance().getIsIntergrationMode());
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

    /** The chat with an API user (their xuntong id), closing the wait dialog shown while they were looked up. */
    public static void gotoMessageActivity(android.app.ProgressDialog progressDialog, Context context,
                                           com.melvenix.android.domain.User user) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.dornemex.eas.eclite.ui.ChatActivity");
        intent.putExtra("userId", user.getXtOpenId() != null && !user.getXtOpenId().isEmpty() ? user.getXtOpenId() : user.getId());
        intent.putExtra("title", user.name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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

    /** A person's detail (XTUserInfoFragmentActivity), answering the caller's request code. */
    public static void gotoPersonInfoActivityForResult(Activity activity, com.dornemex.eas.eclite.model.PersonDetail person, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity");
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        activity.startActivityForResult(intent, requestCode);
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

    /** The person picker, to forward several messages (the first one's group, when given). */
    public static void gotoPersonContactsSelectAndShare(Activity activity,
                                                        java.util.ArrayList<com.dornemex.eas.eclite.model.RecMessageItem> recMsgs,
                                                        com.dornemex.eas.eclite.model.Group group) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.PersonContactsSelectActivity");
        intent.putExtra("RecMessageItems", recMsgs);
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

    // ---- what the push commands (GetCommonMsgService) set off ----

    private static final String ACTION_GROUP_LIST_REF = "com.dornemex.xt.tab_group_list_ref";

    /**
     * Whether the pushed change time of that kind is newer than the last one taken; a newer one is
     * kept. Times are compared as the server writes them (same-width text).
     */
    private static synchronized boolean takeNewer(String kind, String lastUpdateTime) {
        if (lastUpdateTime == null || lastUpdateTime.length() == 0) {
            return false;
        }
        android.content.SharedPreferences sp = com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx()
                .getSharedPreferences("push_update_times", Context.MODE_PRIVATE);
        if (lastUpdateTime.compareTo(sp.getString(kind, "")) <= 0) {
            return false;
        }
        sp.edit().putString(kind, lastUpdateTime).commit();
        return true;
    }

    private static void broadcast(String action) {
        com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx().sendBroadcast(new Intent(action));
    }

    /** Messages were read elsewhere: the conversation list reloads its unread counts. */
    public static void checkUpdateMsgUnread(Context context, String lastUpdateTime) {
        if (takeNewer("msgUnread", lastUpdateTime)) {
            broadcast(ACTION_GROUP_LIST_REF);
        }
    }

    /** Todo messages were deleted elsewhere: the conversation list (with the todo entry) reloads. */
    public static void checkUpdateDeleteTodo(Context context, String lastUpdateTime) {
        if (takeNewer("todoDel", lastUpdateTime)) {
            broadcast(ACTION_GROUP_LIST_REF);
        }
    }

    /** Whether the address book changed since it was last taken; the person index is then fetched again. */
    public static boolean checkUpdatePersonInfoTask(Context context, String lastUpdateTime) {
        if (!takeNewer("addressbook", lastUpdateTime)) {
            return false;
        }
        com.dornemex.eas.eclite.ui.utils.ECUtils.clearPersonIndex();
        return true;
    }

    /** The colleague tab's recent contacts reload. */
    public static void sendBroastcastToRefreshColleague(Context context) {
        context.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
    }

    /** The company's light apps changed. */
    public static void checkUpdateMCloudParam(Context context, String lastUpdateTime) {
        if (takeNewer("mCloudParam", lastUpdateTime)) {
            BusProvider.postOnMain(new com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent());
        }
    }

    /** Public accounts (pubAcctIds, comma separated) changed: the conversation list reloads them. */
    public static void checkUpdatePubAcctTask(Context context, String lastUpdateTime, String pubAcctIds) {
        if (takeNewer("pubAcct", lastUpdateTime)) {
            broadcast(ACTION_GROUP_LIST_REF);
        }
    }

    /** The user's card changed elsewhere: the screens showing it reload. */
    public static void checkCardUpdate(Context context, String lastUpdateTime) {
        if (takeNewer("card", lastUpdateTime)) {
            broadcast("com.dornemex.xt.card_update");
        }
    }

    /**
     * The user left (or the server dissolved) conversations: asks which ones since the pushed time,
     * takes them out of the store, closes the open one among them and has the lists reload. Runs
     * on the caller's (worker) thread.
     */
    public static void checkGetExitGroupsTask(String lastUpdateTime, boolean isDissolve) {
        com.dornemex.eas.eclite.message.ExitGroupsRequest req = new com.dornemex.eas.eclite.message.ExitGroupsRequest();
        req.setLastUpdateTime(lastUpdateTime);
        com.dornemex.eas.eclite.message.ExitGroupsResponse resp = new com.dornemex.eas.eclite.message.ExitGroupsResponse();
        com.dornemex.eas.eclite.support.net.HttpRemoter.doRemote(req, resp);
        if (!resp.isOk() || resp.getDeleteGroupId().isEmpty()) {
            return;
        }
        final List<String> ids = resp.getDeleteGroupId();
        new com.melvenix.android.dao.XTMessageDataHelper(com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx())
                .bulkUpdateExitGroups(ids);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.dornemex.eas.eclite.ui.ChatActivity chat = com.dornemex.eas.eclite.ui.ChatActivity.getChatActivity();
                if (chat != null && ids.contains(com.dornemex.eas.eclite.service.EcLite.getCurrentGroupId())) {
                    chat.finishForNoPerson();
                }
            }
        });
        broadcast(ACTION_GROUP_LIST_REF);
        broadcast("com.dornemex.xt.recent_contacts");
    }

    /** The server ended the session: the user is logged out and sees the login screen with the reason. */
    public static void goLoginActivityBySessionTimeOut(final Activity activity, final String msg) {
        if (activity == null) {
            com.melvenix.android.config.UserManager.logoutUser(com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null && msg.length() > 0) {
                    android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_LONG).show();
                }
                RegisterFlowUtil.getInstance().userLogout(activity);
            }
        });
    }

    /** The server asked to erase this device's data: the user is logged out and the program starts anew. */
    public static void cleanCacheThenRestart(Context context, String msg) {
        com.dornemex.eas.eclite.ui.utils.ECUtils.clreanData(null);
        com.melvenix.android.config.UserManager.logoutUser(context);
        Intent start = new Intent(context, com.melvenix.android.ui.activity.StartActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(start);
    }
}
