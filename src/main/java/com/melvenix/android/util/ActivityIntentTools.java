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
        activity.startActivityForResult(personInfoIntent(activity, person), requestCode);
    }

    /** As above, from a fragment: the answer comes back to the fragment. */
    public static void gotoPersonInfoActivityForResult(android.support.v4.app.Fragment fragment,
                                                       com.dornemex.eas.eclite.model.PersonDetail person, int requestCode) {
        fragment.startActivityForResult(personInfoIntent(fragment.getActivity(), person), requestCode);
    }

    /** A person's detail (XTUserInfoFragmentActivity). */
    public static void gotoPersonInfoActivity(Activity activity, com.dornemex.eas.eclite.model.PersonDetail person) {
        activity.startActivity(personInfoIntent(activity, person));
    }

    private static Intent personInfoIntent(Context context, com.dornemex.eas.eclite.model.PersonDetail person) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity");
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        return intent;
    }

    /** The session list of one kind (NewMsgActivity): 1 public accounts, 2 group sessions, 3 a shared group. */
    public static void gotoNewMsgFragmentAct(Activity activity, int showType) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.melvenix.android.ui.activity.NewMsgActivity");
        intent.putExtra("ShowType", showType);
        activity.startActivity(intent);
    }

    /**
     * Inviting colleagues: open to all when the company's invitation setting is "1", else to its
     * administrators only; the others are told to ask one. The label names where it was asked from.
     */
    public static void checkIsAdmin(Activity activity, String trackLabel) {
        TrackUtil.traceEvent(activity, "invite_colleague", trackLabel);
        if ("1".equals(com.dornemex.emp.shell.module.ShellSPConfigModule.getInstance().getInvitation())
                || com.dornemex.eas.eclite.model.Me.get().isAdmin()) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity");
            activity.startActivity(intent);
        } else {
            com.dornemex.eas.eclite.ui.utils.T.showShort(activity, com.melvenix.client.R.string.invite_only_admin);
        }
    }

    /** Forwards the messages to a person: their chat opens with the messages to send ("ShareMsgS"). */
    public static void shareMsgToPerson(Activity activity,
                                        java.util.ArrayList<com.dornemex.eas.eclite.model.SendMessageItem> items, String personId) {
        activity.startActivity(chatIntent(activity, null, personId, null).putExtra("ShareMsgS", items));
    }

    /** Forwards the messages to a group: its chat opens with the messages to send ("ShareMsgS"). */
    public static void shareMsgToGroup(Activity activity,
                                       java.util.ArrayList<com.dornemex.eas.eclite.model.SendMessageItem> items,
                                       com.dornemex.eas.eclite.model.Group group) {
        activity.startActivity(chatIntent(activity, null, null, group).putExtra("ShareMsgS", items));
    }

    /**
     * Forwards the messages as one merged record of the conversation they came from (its id, name,
     * type and whether it is a public account's) to a group or, when group is null, a person.
     */
    public static void createMergeMsg(Activity activity,
                                      java.util.ArrayList<com.dornemex.eas.eclite.model.SendMessageItem> items,
                                      com.dornemex.eas.eclite.model.Group group, String fromGroupId, String personId,
                                      String fromGroupName, int fromGroupType, boolean isPublicAcc) {
        Intent intent = chatIntent(activity, null, personId, group);
        intent.putExtra("ShareMergeMsgs", items);
        intent.putExtra("shareMergeMsgGroupId", fromGroupId);
        intent.putExtra("ShareMergeMsgGroupName", fromGroupName);
        intent.putExtra("shareMergeMsgGroupType", fromGroupType);
        intent.putExtra("isPublicAcc", isPublicAcc);
        activity.startActivity(intent);
    }

    /** Shares what the intent's extras carry into the group's chat (a public account's when isPublic). */
    public static void forwardToShare(Activity activity, Intent source, com.dornemex.eas.eclite.model.Group group,
                                      boolean isPublic) {
        Intent intent = chatIntent(activity, source, null, group);
        if (isPublic) {
            intent.putExtra("publicId", group.publicId);
        }
        activity.startActivity(intent);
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
            // the screens showing who read a message ask again
            BusProvider.postOnMain(new com.melvenix.android.event.GetUnreadMsgChangedEvent());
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

    // ---- the conversations tab (NewMsgFragment) ----

    /** Opens a conversation of the list; its unread count goes back to 0 in the store. */
    public static void gotoChatActivity(Activity activity, com.dornemex.eas.eclite.model.Group group,
                                        com.melvenix.android.dao.XTMessageDataHelper helper, String publicId) {
        Intent intent = new Intent();
        // the todo conversation (groupType 8) opens as the todo list
        intent.setClassName(activity, group.groupType == 8 ? "com.dornemex.eas.eclite.ui.ChatMsgTodoActivity"
                : "com.dornemex.eas.eclite.ui.ChatActivity");
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("publicId", publicId != null ? publicId : group.publicId);
        intent.putExtra("title", group.groupName);
        intent.putExtra("header", group);
        intent.putExtra("extra_group_type", group.groupType);
        activity.startActivity(intent);
        if (group.unreadCount > 0 && helper != null) {
            group.unreadCount = 0;
            clearUnreadCount(activity, helper, group.groupId);
        }
    }

    /** A public account's conversation: opened as the account's chat (its publicId). */
    public static void checkForGotoPublicAccountChatAct(Activity activity, com.dornemex.eas.eclite.model.Group group,
                                                        com.melvenix.android.dao.XTMessageDataHelper helper, String publicId) {
        gotoChatActivity(activity, group, helper, publicId != null ? publicId : group.publicId);
    }

    /** A conversation of a public account the user manages (parent: the account's group). */
    public static void checkForGotoPublicAccountAdminChatAct(Activity activity, com.dornemex.eas.eclite.model.Group group,
                                                             com.melvenix.android.dao.XTMessageDataHelper helper, String publicId,
                                                             com.dornemex.eas.eclite.model.Group parent) {
        gotoChatActivity(activity, group, helper, publicId != null ? publicId : parent.publicId);
    }

    /** Starting a conversation: pick the persons (PersonContactsSelectActivity creates the group). */
    public static void gotoPersonSearchActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.PersonContactsSelectActivity");
        intent.putExtra("grouplist", "creates");
        activity.startActivity(intent);
    }

    /** Writing a new status. */
    public static void gotoStatusNewActThenToStatus(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.melvenix.android.ui.activity.StatusNewActivity");
        activity.startActivity(intent);
    }

    /** Asks the document service for a list of files (blocking: called off the main thread). */
    public static com.dornemex.eas.eclite.message.openserver.MyFileResponse operationFile(Activity activity,
            com.dornemex.eas.eclite.message.openserver.MyFileRequest request) {
        com.dornemex.eas.eclite.message.openserver.MyFileResponse resp = new com.dornemex.eas.eclite.message.openserver.MyFileResponse();
        com.dornemex.eas.eclite.support.net.HttpRemoter.doRemote(request, resp);
        return resp;
    }

    /** The person's card, from a user of the statuses. */
    public static void gotoUserInfoActivity(Context context, com.melvenix.android.domain.User user) {
        try {
            org.json.JSONObject json = new org.json.JSONObject().put("id", user.id).put("name", user.screenName)
                    .put("department", user.department).put("job_title", user.job_title)
                    .put("profile_image_url", user.profileImageUrl);
            Intent intent = new Intent(context, com.melvenix.android.ui.fragment.UserInfoFragmentActivity.class);
            intent.putExtra("user_status", new com.melvenix.android.domain.AddressBook(json));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A new task made from the status: its text, its author and its id go to the task screen. */
    public static void gotoTaskActivity(Context context, com.melvenix.android.domain.Status status) {
        Intent intent = new Intent(context, com.melvenix.android.ui.fragment.CreateTaskFragment.class);
        intent.putExtra(com.melvenix.android.ui.fragment.CreateTaskFragment.TASK_CONTENT, status.getText());
        intent.putExtra(com.melvenix.android.ui.fragment.CreateTaskFragment.TASK_OWNER, status.getUser().getScreenName());
        intent.putExtra("sourceId", status.getId());
        intent.putExtra("sourceType", 1);
        context.startActivity(intent);
    }

    /** Opens the status's attachment at position with the phone's viewer of its type. */
    public static void gotoActivityFromWeiboAttachment(Activity activity, com.melvenix.android.domain.Status status,
                                                       int position, cn.wps.moffice.service.OfficeService service) {
        if (position >= status.attachment.size()) {
            return;
        }
        com.melvenix.android.domain.Attachment a = status.attachment.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse(com.melvenix.android.config.MelvenixConfiguration.getMelveNixIp()
                + "/snsapi/attachment/" + a.getFileId()), a.getContentType());
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The person picker, to share the status (its text) to the chats of the persons chosen. */
    public static void gotoPersonContactsSelectAndShare(Activity activity, com.melvenix.android.domain.Status status) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.PersonContactsSelectActivity");
        intent.putExtra("share_text", status.getText());
        intent.putExtra("is_multiple_choice", true);
        activity.startActivity(intent);
    }

    // ---- sharing from outside (pictures, text, a light app) to a picked person or group ----

    /** The chat with the person or group, carrying what the sharing screen's intent shares. */
    private static void gotoChatWithShare(Activity activity, String personId, com.dornemex.eas.eclite.model.Group group) {
        activity.startActivity(chatIntent(activity, activity.getIntent(), personId, group));
    }

    /** The chat with the group or, when group is null, the person; carrying the extras of source, if any. */
    private static Intent chatIntent(Context context, Intent source, String personId,
                                     com.dornemex.eas.eclite.model.Group group) {
        Intent intent = new Intent();
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        intent.setClassName(context, "com.dornemex.eas.eclite.ui.ChatActivity");
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("title", group.groupName);
        } else {
            intent.putExtra("userId", personId);
        }
        return intent;
    }

    /** What a light app shares goes to the person. */
    public static void shareFromLightApp(android.support.v4.app.FragmentActivity activity, String personId) {
        gotoChatWithShare(activity, personId, null);
    }

    /** What a light app shares goes to the group. */
    public static void shareFromLightApp(android.support.v4.app.FragmentActivity activity, com.dornemex.eas.eclite.model.Group group) {
        gotoChatWithShare(activity, null, group);
    }

    /** Pictures from outside (their paths) go to the person. */
    public static void shareGelleryPicToPerson(android.support.v4.app.FragmentActivity activity,
                                               java.util.ArrayList<String> picPaths, String personId) {
        gotoChatWithShare(activity, personId, null);
    }

    /** Text from outside goes to the person. */
    public static void shareGelleryPicToPerson(android.support.v4.app.FragmentActivity activity, String text, String personId) {
        gotoChatWithShare(activity, personId, null);
    }

    /** Pictures from outside (their paths) go to the group. */
    public static void shareGelleryPicToGroup(android.support.v4.app.FragmentActivity activity,
                                              java.util.ArrayList<String> picPaths, com.dornemex.eas.eclite.model.Group group) {
        gotoChatWithShare(activity, null, group);
    }

    /** Text from outside goes to the group. */
    public static void shareGelleryPicToGroup(android.support.v4.app.FragmentActivity activity, String text,
                                              com.dornemex.eas.eclite.model.Group group) {
        gotoChatWithShare(activity, null, group);
    }

    /** The group's chat at a message found by a search (its id and time). */
    public static void gotoChatActivity(Activity activity, String groupId, String msgId, String sendTime) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.ChatActivity");
        intent.putExtra("groupId", groupId);
        intent.putExtra("extra_messageid", msgId);
        intent.putExtra("extra_sendtime", sendTime);
        activity.startActivity(intent);
    }

    /** A manager of the public account writes in its shared group (as the account). */
    public static void gotoChatActivityByPublicManager(Activity activity, String groupId, String publicId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dornemex.eas.eclite.ui.ChatActivity");
        intent.putExtra("groupId", groupId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("manager", 1);
        activity.startActivity(intent);
    }
}
