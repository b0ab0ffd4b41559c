package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import standin.chat.ChatServer;
import standin.chat.GroupEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Groups of the user come through the list fetch to the conversations
 * tab; one is renamed, its members (through the picker) and managers changed, quit and dissolved.
 * Its settings show the members by name (fetched after the list) and their count, its
 * managers screen the managers the server holds; the chat's rows show sender and text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class GroupTest {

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

    /** The home screen's conversations tab once the list fetch brought the group there. */
    public static ListView tab(String groupId) throws InterruptedException {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        NewMsgFragment tab = (NewMsgFragment) home.getSupportFragmentManager().findFragmentByTag(NewMsgFragment.class.getName());
        ListView list = tab.getView().findViewById(com.melvenix.client.R.id.list_group);
        await(() -> rowOf(list, groupId) >= 0);
        return list;
    }

    /** The list position of the group's row, -1 while it isn't listed. */
    public static int rowOf(ListView list, String groupId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Group g = (Group) list.getAdapter().getItem(i);
            if (g != null && groupId.equals(g.groupId)) {
                return i;
            }
        }
        return -1;
    }

    /** The group as its row on the tab shows it, null while it isn't listed. */
    public static Group shown(ListView list, String groupId) {
        int row = rowOf(list, groupId);
        return row < 0 ? null : (Group) list.getAdapter().getItem(row);
    }

    /** Taps the group's row on the tab: the screen it opens, started. */
    public static Activity open(ListView tab, String groupId) {
        int row = rowOf(tab, groupId) + tab.getHeaderViewsCount();
        tab.performItemClick(null, row, row);
        Intent chat = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        Class<? extends Activity> screen = chat.getComponent().getClassName().endsWith("ChatActivity")
                ? ChatActivity.class : ChatMsgTodoActivity.class;
        return Robolectric.buildActivity(screen, chat).setup().get();
    }

    /** The group's settings screen, opened from its row on the tab and the title bar of its chat. */
    public static ChatSettingActivity openSettings(String groupId) throws InterruptedException {
        ChatActivity chatScreen = (ChatActivity) open(tab(groupId), groupId);
        ((TitleBar) chatScreen.findViewById(com.melvenix.client.R.id.titlebar)).getTopRightBtn().performClick();
        return Robolectric.buildActivity(ChatSettingActivity.class, next(chatScreen, ChatSettingActivity.class)).setup().get();
    }

    /** Picks the persons by name in the person picker and confirms. */
    public static void pick(PersonContactsSelectActivity picker, ChatServer.User... persons) throws InterruptedException {
        final ListView list = picker.findViewById(com.melvenix.client.R.id.person_select_list);
        for (final ChatServer.User u : persons) {
            ((EditText) picker.findViewById(com.melvenix.client.R.id.person_select_search)).setText(u.name);
            await(() -> row(list, u.personId) >= 0);
            list.getAdapter().getView(row(list, u.personId), null, list).performClick();
        }
        picker.findViewById(com.melvenix.client.R.id.person_select_confirm).performClick();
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
    public void anotherMembersGroupArrivesThroughTheListFetchWithItsMembers() throws Exception {
        StartEnv.logIn();
        GroupEndpoints.Group g = StartEnv.groups.create(StartEnv.li, new LinkedHashSet<>(Arrays.asList(StartEnv.zhang.personId, StartEnv.wang.personId)));
        ListView list = tab(g.groupId);
        assertEquals(g.groupName, shown(list, g.groupId).groupName);
        List<String> members = new ArrayList<>();
        for (PersonDetail p : Cache.loadGroup(g.groupId).paticipant) {
            members.add(p.id);
        }
        assertTrue(members.toString(), members.containsAll(Arrays.asList(StartEnv.li.personId, StartEnv.wang.personId)));
    }

    @Test
    public void settingsShowTheMembersByNameTheirCountAndTheServersManagers() throws Exception {
        StartEnv.logIn();
        GroupEndpoints.Group g = StartEnv.groups.create(StartEnv.li, new LinkedHashSet<>(Arrays.asList(StartEnv.zhang.personId, StartEnv.wang.personId)));
        g.managers.add(StartEnv.zhang.personId);
        tab(g.groupId);
        await(() -> Cache.getPersonDetail(StartEnv.wang.personId) != null); // the members' fetch after the list's
        ChatSettingActivity settings = openSettings(g.groupId);
        GridView grid = settings.findViewById(com.melvenix.client.R.id.groupParticipantView);
        for (ChatServer.User u : new ChatServer.User[]{StartEnv.li, StartEnv.wang}) {
            View cell = grid.getAdapter().getView(cell(grid, u.personId), null, grid);
            assertEquals(u.name, ((TextView) cell.findViewById(com.melvenix.client.R.id.personName)).getText().toString());
        }
        assertEquals("3", ((TextView) settings.findViewById(com.melvenix.client.R.id.tv_participant_num)).getText().toString());

        settings.findViewById(com.melvenix.client.R.id.chat_setting).performClick();
        ChatManagerSettingActivity manage = Robolectric.buildActivity(ChatManagerSettingActivity.class,
                next(settings, ChatManagerSettingActivity.class)).setup().get();
        manage.findViewById(com.melvenix.client.R.id.ll_change_manager).performClick();
        SetGroupManagersActivity managers = Robolectric.buildActivity(SetGroupManagersActivity.class,
                next(manage, SetGroupManagersActivity.class)).setup().get();
        assertEquals(managers.getString(com.melvenix.client.R.string.common_mask_tips_admin) + "(2/5)",
                ((TextView) managers.findViewById(com.melvenix.client.R.id.tv_managers)).getText().toString());
        ListView list = managers.findViewById(com.melvenix.client.R.id.listview_managers);
        assertTrue(row(list, StartEnv.li.personId) >= 0 && row(list, StartEnv.zhang.personId) >= 0);
    }

    @Test
    public void groupFromAOneToOneChatThroughThePicker() throws Exception {
        StartEnv.logIn();
        GroupEndpoints.Group chat = StartEnv.groups.create(StartEnv.zhang, new LinkedHashSet<>(Arrays.asList(StartEnv.li.personId)));
        ChatSettingActivity settings = openSettings(chat.groupId);
        GridView grid = settings.findViewById(com.melvenix.client.R.id.groupParticipantView);
        int plus = cell(grid, "+add");
        grid.performItemClick(null, plus, plus);
        Intent pick = next(settings, PersonContactsSelectActivity.class);
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
        shadowOf(picker).setCallingActivity(settings.getComponentName()); // started for a result, as the device knows
        pick(picker, StartEnv.zhao);
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent created = StartEnv.awaitNextStarted(settings, 10000);
        assertEquals(ChatActivity.class.getName(), created.getComponent().getClassName());
        GroupEndpoints.Group g = StartEnv.groups.group(created.getStringExtra("groupId"));
        assertEquals(2, g.groupType);
        assertEquals(new LinkedHashSet<>(Arrays.asList(StartEnv.zhang.personId, StartEnv.li.personId, StartEnv.zhao.personId)), g.members);
    }

    @Test
    public void conversationShowsTheServersMessagesSendsATextAndSearchesWithin() throws Exception {
        StartEnv.logIn();
        final GroupEndpoints.Group g = StartEnv.groups.create(StartEnv.zhang,
                new LinkedHashSet<>(Arrays.asList(StartEnv.wang.personId, StartEnv.qian.personId)));
        StartEnv.msg.putMessage(g.groupId, "m-report", StartEnv.wang.personId, 2, "周报已上传");
        ChatActivity chat = (ChatActivity) open(tab(g.groupId), g.groupId);
        final ListView messages = chat.findViewById(com.melvenix.client.R.id.chat_msg_list);
        await(() -> messages.getAdapter().getCount() == 1);
        assertEquals("周报已上传", ((RecMessageItem) messages.getAdapter().getItem(0)).content);
        // its row shows the sender and the text, no todo parts
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("王五|周报已上传", ((TextView) row.findViewById(com.melvenix.client.R.id.todo_item_title)).getText() + "|"
                + ((TextView) row.findViewById(com.melvenix.client.R.id.todo_item_content)).getText());
        assertEquals(View.GONE, row.findViewById(com.melvenix.client.R.id.todo_item_unread).getVisibility());
        assertEquals(View.GONE, row.findViewById(com.melvenix.client.R.id.todo_item_more).getVisibility());

        ((EditText) chat.findViewById(com.melvenix.client.R.id.chat_input)).setText("收到，周五前看完");
        chat.findViewById(com.melvenix.client.R.id.chat_send).performClick();
        await(() -> StartEnv.msg.messages(g.groupId).size() == 2 && messages.getAdapter().getCount() == 2);
        assertEquals("收到，周五前看完", StartEnv.msg.messages(g.groupId).get(1).getString("content"));
        assertEquals(StartEnv.zhang.personId, StartEnv.msg.messages(g.groupId).get(1).getString("fromUserId"));

        // 查找聊天内容 in its settings: the search within finds the message; a tap goes back to it
        ((TitleBar) chat.findViewById(com.melvenix.client.R.id.titlebar)).getTopRightBtn().performClick();
        Intent open = next(chat, ChatSettingActivity.class);
        ActivityController<ChatSettingActivity> settingsScreen = Robolectric.buildActivity(ChatSettingActivity.class, open).setup();
        ChatSettingActivity settings = settingsScreen.get();
        settings.findViewById(com.melvenix.client.R.id.chat_search_content).performClick();
        shadowOf(chat).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // the settings screen, closed, leaves none of its receivers registered
        settingsScreen.pause().stop().destroy();
        for (BroadcastReceiver r : shadowOf(settings.getApplication()).getReceiversForIntent(new Intent("light_app_share"))) {
            assertFalse(r.getClass().getName().startsWith(ChatSettingActivity.class.getName() + "$"));
        }
        SearchConversationInputActivity search = Robolectric.buildActivity(SearchConversationInputActivity.class,
                next(chat, SearchConversationInputActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ((EditText) search.findViewById(com.melvenix.client.R.id.txtSearchedit)).setText("周报");
        search.findViewById(com.melvenix.client.R.id.searchBtn).performClick();
        final ListView found = search.findViewById(com.melvenix.client.R.id.listview);
        await(() -> found.getAdapter().getCount() > 1);
        assertEquals("周报已上传", ((RecMessageItem) found.getAdapter().getItem(0)).content);
        found.getAdapter().getView(0, null, found).performClick();
        assertEquals("m-report", shadowOf(search).getResultIntent().getStringExtra("extra_messageid"));
    }

    @Test
    public void searchesLeftWhileTheConversationStillLoadsEndWithTheScreen() throws Exception {
        StartEnv.logIn();
        GroupEndpoints.Group g = StartEnv.groups.create(StartEnv.zhang, new LinkedHashSet<>(Arrays.asList(StartEnv.wang.personId)));
        StartEnv.msg.putMessage(g.groupId, "m-plan", StartEnv.wang.personId, 2, "计划已更新");
        ChatActivity chat = (ChatActivity) open(tab(g.groupId), g.groupId);
        ((TitleBar) chat.findViewById(com.melvenix.client.R.id.titlebar)).getTopRightBtn().performClick();
        Intent open = next(chat, ChatSettingActivity.class);
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, open).setup().get();
        settings.findViewById(com.melvenix.client.R.id.chat_search_content).performClick();
        shadowOf(chat).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        ActivityController<SearchConversationInputActivity> screen = Robolectric.buildActivity(SearchConversationInputActivity.class,
                next(chat, SearchConversationInputActivity.class)).setup();
        SearchConversationInputActivity search = screen.get();
        // two searches, then cancel, before the conversation's load has come back
        EditText key = search.findViewById(com.melvenix.client.R.id.txtSearchedit);
        for (String word : new String[]{"计划", "更新", ""}) {
            key.setText(word);
            search.findViewById(com.melvenix.client.R.id.searchBtn).performClick();
        }
        assertTrue(search.isFinishing());
        screen.pause().stop().destroy();
        await(() -> !searching());
    }

    /** Whether a thread still runs a search of the search screen. */
    private static boolean searching() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(SearchConversationInputActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void settingsScreensRenameAddRemoveSwitchesManagersQuitAndDissolve() throws Exception {
        StartEnv.logIn();
        final ChatServer.User me = StartEnv.zhang, wang = StartEnv.wang, zhao = StartEnv.zhao, qian = StartEnv.qian;
        final GroupEndpoints groups = StartEnv.groups;
        final GroupEndpoints.Group g = groups.create(me, new LinkedHashSet<>(Arrays.asList(wang.personId, zhao.personId)));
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
        PersonContactsSelectActivity adding = Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
        pick(adding, qian);
        shadowOf(settings).receiveResult(pick, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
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
        await(() -> StartEnv.convo.pushOff.contains(me.personId + "/" + g.groupId));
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
        SelectReplyContactActivity managerPicker = Robolectric.buildActivity(SelectReplyContactActivity.class, pickManager).setup().get();
        final ListView candidates = managerPicker.findViewById(com.melvenix.client.R.id.nearest_listview);
        await(() -> row(candidates, wang.personId) >= 0);
        candidates.performItemClick(null, row(candidates, wang.personId), row(candidates, wang.personId));
        managerPicker.findViewById(com.melvenix.client.R.id.finish).performClick();
        shadowOf(managers).receiveResult(pickManager, shadowOf(managerPicker).getResultCode(), shadowOf(managerPicker).getResultIntent());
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
        final GroupEndpoints.Group other = groups.create(me, new LinkedHashSet<>(Arrays.asList(wang.personId, qian.personId)));
        ChatSettingActivity otherSettings = openSettings(other.groupId);
        otherSettings.findViewById(com.melvenix.client.R.id.dissolveGroup).performClick();
        clickInDialog(otherSettings.getString(com.melvenix.client.R.string.dissolution_group));
        await(() -> groups.group(other.groupId) == null);
        await(otherSettings::isFinishing);
    }
}
