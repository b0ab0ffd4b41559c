package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.StartEnv;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.android.ui.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.chat.ChatServer;
import standin.chat.ConvoEndpoints;
import standin.chat.GroupEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 2: a group made from picked persons, renamed, its members and managers changed, quit and dissolved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupJobsTest.App.class)
public class GroupJobsTest {

    public static ChatServer chat;
    public static GroupEndpoints groups;
    public static ChatServer.User me, wang, zhao, qian;

    /** The application, with the chat server up first so that it is pointed at it. */
    public static class App extends MelvenixApplication {
        @Override
        public void onCreate() {
            try {
                if (chat == null) {
                    chat = new ChatServer();
                    groups = GroupEndpoints.install(chat);
                    me = chat.addUser("13800000081", "pw-81", "张三", "10109");
                    wang = chat.addUser("13800000082", "pw-82", "王五", "10109");
                    zhao = chat.addUser("13800000083", "pw-83", "赵六", "10109");
                    qian = chat.addUser("13800000084", "pw-84", "钱七", "10109");
                }
                System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, chat.baseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Signs in on the chat server as the login screen does: open token, current person, the person's store. */
    public static void login(ChatServer.User u) {
        EContactApplication.getInstance().onMessage(ContactsEnv.token(u));
    }

    private static <R extends Response> R remote(Request req, R resp) {
        HttpRemoter.doRemote(req, resp);
        return resp;
    }

    /** The rename screen: what its save button gives back for the typed name, null when it refuses. */
    private static String renameOnScreen(String typed) {
        Intent start = new Intent().putExtra("groupname", "old");
        ActivityController<ChatSettingGroupNameModifyActivity> c =
                Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, start).setup();
        ChatSettingGroupNameModifyActivity a = c.get();
        ((EditText) a.findViewById(com.melvenix.client.R.id.group_name_editor)).setText(typed);
        ((TitleBar) a.findViewById(com.melvenix.client.R.id.titlebar)).getTopRightBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (!a.isFinishing()) {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(a.getString(com.melvenix.client.R.string.groupname_empty_tip), message.getText().toString());
            return null;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("groupname");
    }

    /** A group made on the server from me and the persons, stored on the device as the group list brings it. */
    private static Group storedGroup(ChatServer.User... others) {
        CreateGroupRequest create = new CreateGroupRequest();
        CreateGroupResponse created = new CreateGroupResponse();
        for (ChatServer.User u : others) {
            create.addUserId(u.personId);
            created.addUserId(u.personId);
        }
        Group g = remote(create, created).getGroup();
        assertTrue(created.getError(), created.isOk());
        ArrayList<Group> list = new ArrayList<>(Collections.singletonList(g));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpdate(list, true);
        new XTPersonDataHelper(RuntimeEnvironment.getApplication()).bulkUpdate(list);
        return g;
    }

    /** The group's settings screen, opened from the title bar of its chat. */
    private static ChatSettingActivity openSettings(String groupId) {
        Intent open = new Intent().putExtra("groupId", groupId).putExtra("title", "chat");
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((TitleBar) chatScreen.findViewById(com.melvenix.client.R.id.titlebar)).getTopRightBtn().performClick();
        return Robolectric.buildActivity(ChatSettingActivity.class, next(chatScreen, ChatSettingActivity.class)).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        StartEnv.await(condition, 10000);
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the button with that text in the dialog shown last. */
    private static void clickInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid position of the cell for that person id (or the "+add" / "-del" cells). */
    private static int cell(GridView grid, String id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((PersonDetail) grid.getAdapter().getItem(i)).id)) {
                return i;
            }
        }
        throw new AssertionError("no cell " + id);
    }

    /** The list position of the person's row, -1 while it isn't listed. */
    private static int row(ListView list, String id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PersonDetail && id.equals(((PersonDetail) item).id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void settingsScreensRenameAddRemoveSwitchesManagersQuitAndDissolve() throws Exception {
        login(me);
        final ConvoEndpoints convo = ConvoEndpoints.installChat(chat);
        final Group g = storedGroup(wang, zhao);
        ChatSettingActivity settings = openSettings(g.groupId);

        // rename: the name screen refuses an empty name; the name it gives back goes to the server
        settings.findViewById(com.melvenix.client.R.id.edit_group_name).performClick();
        Intent rename = next(settings, ChatSettingGroupNameModifyActivity.class);
        assertNull(renameOnScreen(""));
        shadowOf(settings).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("groupname", renameOnScreen("项目组")));
        final TextView name = settings.findViewById(com.melvenix.client.R.id.group_name);
        await(() -> "项目组".equals(name.getText().toString()));
        assertEquals("项目组", groups.group(g.groupId).groupName);

        // add a member from the picker the plus cell opens
        GridView grid = settings.findViewById(com.melvenix.client.R.id.groupParticipantView);
        int plus = cell(grid, "+add");
        grid.performItemClick(null, plus, plus);
        Intent pick = next(settings, PersonContactsSelectActivity.class);
        assertEquals("add", pick.getStringExtra("grouplist"));
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("personId", new String[]{qian.personId}));
        await(() -> groups.group(g.groupId).members.contains(qian.personId));
        // the minus cell opens the picker in removing mode: pick 赵六, confirm; the server drops him, the store and grid follow
        int minus = cell(grid, "-del");
        grid.performItemClick(null, minus, minus);
        Intent remove = next(settings, SelectReplyContactActivity.class);
        assertTrue(remove.getBooleanExtra(SelectReplyContactActivity.INTENT_FROM_CHATSETTING_DELETE_MEMBER, false));
        SelectReplyContactActivity picker = Robolectric.buildActivity(SelectReplyContactActivity.class, remove).setup().get();
        final ListView members = picker.findViewById(com.melvenix.client.R.id.nearest_listview);
        await(() -> row(members, zhao.personId) >= 0);
        int row = row(members, zhao.personId);
        members.performItemClick(null, row, row);
        picker.findViewById(com.melvenix.client.R.id.finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oneself is not offered", -1, row(members, me.personId));
        clickInDialog(picker.getString(com.melvenix.client.R.string.sure));
        await(picker::isFinishing);
        assertFalse(groups.group(g.groupId).members.contains(zhao.personId));
        shadowOf(settings).receiveResult(remove, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (PersonDetail p : Cache.loadGroup(g.groupId).paticipant) {
            assertFalse(zhao.personId.equals(p.id));
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertFalse(zhao.personId.equals(((PersonDetail) grid.getAdapter().getItem(i)).id));
        }

        // the switches of the settings screen: no push, saved to the contacts
        settings.findViewById(com.melvenix.client.R.id.enable_push).performClick();
        await(() -> convo.pushOff.contains(me.personId + "/" + g.groupId));
        settings.findViewById(com.melvenix.client.R.id.enable_collect).performClick();
        await(() -> groups.group(g.groupId).collectedBy.contains(me.personId));

        // the manager's screen: QR code, only managers add members, all muted
        settings.findViewById(com.melvenix.client.R.id.chat_setting).performClick();
        ChatManagerSettingActivity manage = Robolectric.buildActivity(ChatManagerSettingActivity.class,
                next(settings, ChatManagerSettingActivity.class)).setup().get();
        manage.findViewById(com.melvenix.client.R.id.ll_group_erweima).performClick();
        await(() -> groups.group(g.groupId).qrEnabled);
        manage.findViewById(com.melvenix.client.R.id.ll_addmember_only_by_manager).performClick();
        final SwitchCompat onlyManagers = manage.findViewById(com.melvenix.client.R.id.switch_open_addmember_by_manager);
        await(onlyManagers::isChecked);
        assertTrue(groups.group(g.groupId).onlyManagersAdd);
        manage.findViewById(com.melvenix.client.R.id.ll_group_banned).performClick();
        await(() -> groups.group(g.groupId).banned);

        // managers: add 王五 from the picker, then take myself off: the group is his
        manage.findViewById(com.melvenix.client.R.id.ll_change_manager).performClick();
        SetGroupManagersActivity managers = Robolectric.buildActivity(SetGroupManagersActivity.class,
                next(manage, SetGroupManagersActivity.class)).setup().get();
        managers.findViewById(com.melvenix.client.R.id.ll_add_group_manager).performClick();
        Intent pickManager = shadowOf(managers).getNextStartedActivity();
        PersonDetail picked = new PersonDetail();
        picked.id = wang.personId;
        picked.name = wang.name;
        picked.hasOpened = 1;
        shadowOf(managers).receiveResult(pickManager, Activity.RESULT_OK,
                new Intent().putExtra("intent_add_manager_result", new ArrayList<>(Collections.singletonList(picked))));
        await(() -> groups.group(g.groupId).managers.contains(wang.personId));
        final ListView list = managers.findViewById(com.melvenix.client.R.id.listview_managers);
        await(() -> list.getAdapter().getCount() == 2);
        ((TitleBar) managers.findViewById(com.melvenix.client.R.id.titlebar)).getTopRightBtn().performClick();
        int mine = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            mine = me.personId.equals(((PersonDetail) list.getAdapter().getItem(i)).id) ? i : mine;
        }
        list.getAdapter().getView(mine, null, list).findViewById(com.melvenix.client.R.id.btn_person_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickInDialog(managers.getString(com.melvenix.client.R.string.sure));
        await(() -> groups.group(g.groupId).managers.equals(Collections.singletonList(wang.personId)));

        // quit
        settings.findViewById(com.melvenix.client.R.id.logoutGroup).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !groups.group(g.groupId).members.contains(me.personId));

        // dissolve a group I manage
        final Group other = storedGroup(wang, qian);
        ChatSettingActivity otherSettings = openSettings(other.groupId);
        otherSettings.findViewById(com.melvenix.client.R.id.dissolveGroup).performClick();
        clickInDialog(otherSettings.getString(com.melvenix.client.R.string.dissolution_group));
        await(() -> groups.group(other.groupId) == null);
        await(otherSettings::isFinishing);
    }
}
