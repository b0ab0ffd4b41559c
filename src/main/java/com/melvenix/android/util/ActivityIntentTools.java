package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.wps.moffice.service.OfficeService;
import com.dornemex.eas.eclite.message.ExitGroupsRequest;
import com.dornemex.eas.eclite.message.ExitGroupsResponse;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatMsgTodoActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.SettingFragment;
import com.melvenix.android.ui.fragment.UserInfoFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import org.json.JSONObject;

import java.util.ArrayList;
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
        return "1".equals(ShellSPConfigModule.getInstance().getIsIntergrationMode());
    }

    /** The user's own profile (SettingFragment); the label names where it was opened from. */
    public static void gotoSettingFragmentActivity(Activity activity, String trackLabel) {
        TrackUtil.traceEvent(activity, trackLabel);
        Intent intent = new Intent();
        intent.setClass(activity, SettingFragment.class);
        activity.startActivity(intent);
    }

    /** The chat with a person (or a public account that has no manager). */
    public static void gotoChatActivity(Activity activity, PersonDetail person) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("title", person.name);
        activity.startActivity(intent);
    }

    /** The chat with an API user (their xuntong id), closing the wait dialog shown while they were looked up. */
    public static void gotoMessageActivity(ProgressDialog progressDialog, Context context,
                                           User user) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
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
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("userId", publicId);
        intent.putExtra("title", name);
        intent.putExtra("isPublic", true);
        activity.startActivity(intent);
    }

    /** The information screen of a public account. */
    public static void gotoPublicInfoActivity(Activity activity, String publicId,
                                              PersonDetail person) {
        Intent intent = new Intent();
        intent.setClass(activity, PublicInfoActivity.class);
        intent.putExtra("userId", publicId);
        intent.putExtra("personDetail", person);
        activity.startActivity(intent);
    }

    /** Leaving a session: its unread count in the session list goes back to 0 (in the background). */
    public static void clearUnreadCount(Activity activity, final XTMessageDataHelper helper,
                                        final String groupId) {
        TaskManager.runInConcurrentTaskManager(groupId,
                new TaskManager.TaskRunnable<String>() {
                    @Override
                    public void run(String id) {
                        helper.clearUnreadCount(id);
                    }

                    @Override
                    public void success(String id) {
                    }

                    @Override
                    public void fail(String id, AbsException exception) {
                        KLog.d("melvenix", "clear unread of " + id + ": " + exception.getMessage());
                    }
                }, activity);
    }

    /** A person's detail (XTUserInfoFragmentActivity), answering the caller's request code. */
    public static void gotoPersonInfoActivityForResult(Activity activity, PersonDetail person, int requestCode) {
        activity.startActivityForResult(personInfoIntent(activity, person), requestCode);
    }

    /** As above, from a fragment: the answer comes back to the fragment. */
    public static void gotoPersonInfoActivityForResult(Fragment fragment,
                                                       PersonDetail person, int requestCode) {
        fragment.startActivityForResult(personInfoIntent(fragment.getActivity(), person), requestCode);
    }

    /** A person's detail (XTUserInfoFragmentActivity). */
    public static void gotoPersonInfoActivity(Activity activity, PersonDetail person) {
        activity.startActivity(personInfoIntent(activity, person));
    }

    private static Intent personInfoIntent(Context context, PersonDetail person) {
        Intent intent = new Intent();
        intent.setClass(context, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        return intent;
    }

    /** The session list of one kind (NewMsgActivity): 1 public accounts, 2 group sessions, 3 a shared group. */
    public static void gotoNewMsgFragmentAct(Activity activity, int showType) {
        Intent intent = new Intent();
        intent.setClass(activity, NewMsgActivity.class);
        intent.putExtra("ShowType", showType);
        activity.startActivity(intent);
    }

    /**
     * Inviting colleagues: open to all when the company's invitation setting is "1", else to its
     * administrators only; the others are told to ask one. The label names where it was asked from.
     */
    public static void checkIsAdmin(Activity activity, String trackLabel) {
        TrackUtil.traceEvent(activity, "invite_colleague", trackLabel);
        if ("1".equals(ShellSPConfigModule.getInstance().getInvitation())
                || Me.get().isAdmin()) {
            Intent intent = new Intent();
            intent.setClass(activity, InvitesColleaguesActivity.class);
            activity.startActivity(intent);
        } else {
            T.showShort(activity, R.string.invite_only_admin);
        }
    }

    /** Forwards the messages to a person: their chat opens with the messages to send ("ShareMsgS"). */
    public static void shareMsgToPerson(Activity activity,
                                        ArrayList<SendMessageItem> items, String personId) {
        activity.startActivity(chatIntent(activity, null, personId, null).putExtra("ShareMsgS", items));
    }

    /** Forwards the messages to a group: its chat opens with the messages to send ("ShareMsgS"). */
    public static void shareMsgToGroup(Activity activity,
                                       ArrayList<SendMessageItem> items,
                                       Group group) {
        activity.startActivity(chatIntent(activity, null, null, group).putExtra("ShareMsgS", items));
    }

    /**
     * Forwards the messages as one merged record of the conversation they came from (its id, name,
     * type and whether it is a public account's) to a group or, when group is null, a person.
     */
    public static void createMergeMsg(Activity activity,
                                      ArrayList<SendMessageItem> items,
                                      Group group, String fromGroupId, String personId,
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
    public static void forwardToShare(Activity activity, Intent source, Group group,
                                      boolean isPublic) {
        Intent intent = chatIntent(activity, source, null, group);
        if (isPublic) {
            intent.putExtra("publicId", group.publicId);
        }
        activity.startActivity(intent);
    }

    /** The person picker, to forward a message (and the group it came from) to the persons chosen. */
    public static void gotoPersonContactsSelectAndShare(Activity activity,
                                                        RecMessageItem recMsg,
                                                        Group group) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("RecMessageItem", recMsg);
        intent.putExtra("Group", group);
        intent.putExtra("is_multiple_choice", true);
        activity.startActivity(intent);
    }

    /** The person picker, to forward several messages (the first one's group, when given). */
    public static void gotoPersonContactsSelectAndShare(Activity activity,
                                                        ArrayList<RecMessageItem> recMsgs,
                                                        Group group) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("RecMessageItems", recMsgs);
        intent.putExtra("Group", group);
        intent.putExtra("is_multiple_choice", true);
        activity.startActivity(intent);
    }

    /** Shares a received message to the status feed (its text and link). */
    public static void gotoStatusNewActThenStatus(Activity activity, Bundle bundle) {
        RecMessageItem recMsg =
                (RecMessageItem) bundle.getSerializable("recMsg");
        MediaMessage m =
                MediaMessage.getMediaMsgFromRecMsg(recMsg, null);
        if (m != null) {
            StatusUtil.sendStatus(activity,
                    (m.shareContent == null ? "" : m.shareContent) + (m.shareUrl == null ? "" : " " + m.shareUrl));
        }
    }

    /**
     * Tells that the company has no departments yet (msg, or the default text when blank); with
     * finish the screen closes when the tip is dismissed.
     */
    public static void orgEmptyRemindToSet(final Activity activity, String msg, final boolean finish) {
        DialogFactory.showMyDialog1Btn(activity,
                activity.getString(R.string.warm_tip),
                StringUtils.hasText(msg) ? msg
                        : activity.getString(R.string.org_empty_remind),
                activity.getString(com.lanretia.sdk.R.string.confirm),
                !finish ? null : new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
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
        SharedPreferences sp = com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx()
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
            BusProvider.postOnMain(new GetUnreadMsgChangedEvent());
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
        ECUtils.clearPersonIndex();
        return true;
    }

    /** The colleague tab's recent contacts reload. */
    public static void sendBroastcastToRefreshColleague(Context context) {
        context.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
    }

    /** The company's light apps changed. */
    public static void checkUpdateMCloudParam(Context context, String lastUpdateTime) {
        if (takeNewer("mCloudParam", lastUpdateTime)) {
            BusProvider.postOnMain(new MCloudParamLastUpdateTimeChangeEvent());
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
        ExitGroupsRequest req = new ExitGroupsRequest();
        req.setLastUpdateTime(lastUpdateTime);
        ExitGroupsResponse resp = new ExitGroupsResponse();
        HttpRemoter.doRemote(req, resp);
        if (!resp.isOk() || resp.getDeleteGroupId().isEmpty()) {
            return;
        }
        final List<String> ids = resp.getDeleteGroupId();
        new XTMessageDataHelper(com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx())
                .bulkUpdateExitGroups(ids);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatActivity chat = ChatActivity.getChatActivity();
                if (chat != null && ids.contains(EcLite.getCurrentGroupId())) {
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
            UserManager.logoutUser(com.dornemex.eas.eclite.ui.utils.AndroidUtils.appCtx());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null && msg.length() > 0) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
                RegisterFlowUtil.getInstance().userLogout(activity);
            }
        });
    }

    /** The server asked to erase this device's data: the user is logged out and the program starts anew. */
    public static void cleanCacheThenRestart(Context context, String msg) {
        ECUtils.clreanData(null);
        UserManager.logoutUser(context);
        Intent start = new Intent(context, StartActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(start);
    }

    // ---- the conversations tab (NewMsgFragment) ----

    /** Opens a conversation of the list; its unread count goes back to 0 in the store. */
    public static void gotoChatActivity(Activity activity, Group group,
                                        XTMessageDataHelper helper, String publicId) {
        Intent intent = new Intent();
        // the todo conversation (groupType 8) opens as the todo list
        intent.setClass(activity, group.groupType == Group.TODO_MSG_GROUP_TYPE ? ChatMsgTodoActivity.class
                : ChatActivity.class);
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
    public static void checkForGotoPublicAccountChatAct(Activity activity, Group group,
                                                        XTMessageDataHelper helper, String publicId) {
        gotoChatActivity(activity, group, helper, publicId != null ? publicId : group.publicId);
    }

    /** A conversation of a public account the user manages (parent: the account's group). */
    public static void checkForGotoPublicAccountAdminChatAct(Activity activity, Group group,
                                                             XTMessageDataHelper helper, String publicId,
                                                             Group parent) {
        gotoChatActivity(activity, group, helper, publicId != null ? publicId : parent.publicId);
    }

    /** Starting a conversation: pick the persons (PersonContactsSelectActivity creates the group). */
    public static void gotoPersonSearchActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("grouplist", "creates");
        activity.startActivity(intent);
    }

    /** Writing a new status. */
    public static void gotoStatusNewActThenToStatus(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, StatusNewActivity.class);
        activity.startActivity(intent);
    }

    /** Asks the document service for a list of files (blocking: called off the main thread). */
    public static MyFileResponse operationFile(Activity activity,
            MyFileRequest request) {
        MyFileResponse resp = new MyFileResponse();
        HttpRemoter.doRemote(request, resp);
        return resp;
    }

    /** The person's card, from a user of the statuses. */
    public static void gotoUserInfoActivity(Context context, User user) {
        try {
            JSONObject json = new JSONObject().put("id", user.id).put("name", user.screenName)
                    .put("department", user.department).put("job_title", user.job_title)
                    .put("profile_image_url", user.profileImageUrl);
            Intent intent = new Intent(context, UserInfoFragmentActivity.class);
            intent.putExtra("user_status", new AddressBook(json));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A new task made from the status: its text, its author and its id go to the task screen. */
    public static void gotoTaskActivity(Context context, Status status) {
        Intent intent = new Intent(context, CreateTaskFragment.class);
        intent.putExtra(CreateTaskFragment.TASK_CONTENT, status.getText());
        intent.putExtra(CreateTaskFragment.TASK_OWNER, status.getUser().getScreenName());
        intent.putExtra("sourceId", status.getId());
        intent.putExtra("sourceType", 1);
        context.startActivity(intent);
    }

    /** Opens the status's attachment at position with the phone's viewer of its type. */
    public static void gotoActivityFromWeiboAttachment(Activity activity, Status status,
                                                       int position, OfficeService service) {
        if (position >= status.attachment.size()) {
            return;
        }
        Attachment a = status.attachment.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(MelvenixConfiguration.getMelveNixIp()
                + "/snsapi/attachment/" + a.getFileId()), a.getContentType());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The person picker, to share the status (its text) to the chats of the persons chosen. */
    public static void gotoPersonContactsSelectAndShare(Activity activity, Status status) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        intent.putExtra("share_text", status.getText());
        intent.putExtra("is_multiple_choice", true);
        activity.startActivity(intent);
    }

    // ---- sharing from outside (pictures, text, a light app) to a picked person or group ----

    /** The chat with the person or group, carrying what the sharing screen's intent shares. */
    private static void gotoChatWithShare(Activity activity, String personId, Group group) {
        activity.startActivity(chatIntent(activity, activity.getIntent(), personId, group));
    }

    /** The chat with the group or, when group is null, the person; carrying the extras of source, if any. */
    private static Intent chatIntent(Context context, Intent source, String personId,
                                     Group group) {
        Intent intent = new Intent();
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        intent.setClass(context, ChatActivity.class);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("title", group.groupName);
        } else {
            intent.putExtra("userId", personId);
        }
        return intent;
    }

    /** What a light app shares goes to the person. */
    public static void shareFromLightApp(FragmentActivity activity, String personId) {
        gotoChatWithShare(activity, personId, null);
    }

    /** What a light app shares goes to the group. */
    public static void shareFromLightApp(FragmentActivity activity, Group group) {
        gotoChatWithShare(activity, null, group);
    }

    /** Pictures from outside (their paths) go to the person. */
    public static void shareGelleryPicToPerson(FragmentActivity activity,
                                               ArrayList<String> picPaths, String personId) {
        gotoChatWithShare(activity, personId, null);
    }

    /** Text from outside goes to the person. */
    public static void shareGelleryPicToPerson(FragmentActivity activity, String text, String personId) {
        gotoChatWithShare(activity, personId, null);
    }

    /** Pictures from outside (their paths) go to the group. */
    public static void shareGelleryPicToGroup(FragmentActivity activity,
                                              ArrayList<String> picPaths, Group group) {
        gotoChatWithShare(activity, null, group);
    }

    /** Text from outside goes to the group. */
    public static void shareGelleryPicToGroup(FragmentActivity activity, String text,
                                              Group group) {
        gotoChatWithShare(activity, null, group);
    }

    /** The group's chat at a message found by a search (its id and time). */
    public static void gotoChatActivity(Activity activity, String groupId, String msgId, String sendTime) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("extra_messageid", msgId);
        intent.putExtra("extra_sendtime", sendTime);
        activity.startActivity(intent);
    }

    /** A manager of the public account writes in its shared group (as the account). */
    public static void gotoChatActivityByPublicManager(Activity activity, String groupId, String publicId) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("manager", 1);
        activity.startActivity(intent);
    }
}
