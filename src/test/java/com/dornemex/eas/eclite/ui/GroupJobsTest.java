package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.message.DelGroupUserResponse;
import com.dornemex.eas.eclite.message.DissolveGroupRequest;
import com.dornemex.eas.eclite.message.DissolveGroupResponse;
import com.dornemex.eas.eclite.message.TransferManagerRequest;
import com.dornemex.eas.eclite.message.TransferManagerResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.chat.ChatServer;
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
        AuthTokenRequest req = new AuthTokenRequest();
        req.setCust3gNo(u.eid);
        req.setUserName(u.phone);
        req.setPassword(u.password);
        AuthTokenResponse resp = new AuthTokenResponse();
        HttpRemoter.doRemote(req, resp);
        assertTrue(resp.getError(), resp.isOk());
        HttpRemoter.regOpenToken(resp.getOpenToken());
        EContactApplication.getInstance().onMessage(resp);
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

    @Test
    public void createRenameMembersManagersQuitAndDissolve() {
        login(me);
        CreateGroupRequest create = new CreateGroupRequest();
        CreateGroupResponse created = new CreateGroupResponse();
        for (String id : Arrays.asList(wang.personId, zhao.personId)) {
            create.addUserId(id);
            created.addUserId(id);
        }
        Group g = remote(create, created).getGroup();
        assertTrue(created.getError(), created.isOk());
        assertEquals(3, g.paticipant.size());
        assertTrue(g.isManager(me.personId));

        assertNull(renameOnScreen("   "));
        String name = renameOnScreen("项目组");
        UpdateGroupNameRequest rename = new UpdateGroupNameRequest();
        rename.setGroupId(g.groupId);
        rename.setGroupName(name);
        assertTrue(remote(rename, new UpdateGroupNameResponse()).isOk());
        assertEquals("项目组", groups.group(g.groupId).groupName);

        AddGroupUserRequest add = new AddGroupUserRequest();
        add.setGroupId(g.groupId);
        add.addUserId(qian.personId);
        assertTrue(remote(add, new AddGroupUserResponse()).isOk());
        DelGroupUserRequest del = new DelGroupUserRequest();
        del.setGroupId(g.groupId);
        del.userIds.add(zhao.personId);
        assertTrue(remote(del, new DelGroupUserResponse()).isOk());
        assertEquals(Arrays.asList(me.personId, wang.personId, qian.personId),
                Arrays.asList(groups.group(g.groupId).members.toArray()));

        TransferManagerRequest transfer = new TransferManagerRequest();
        transfer.groupId = g.groupId;
        transfer.managerIds = wang.personId;
        TransferManagerResponse transferred = remote(transfer, new TransferManagerResponse());
        assertEquals(Arrays.asList(wang.personId), transferred.managerIds);

        // no longer the manager: dissolving is refused; quitting is allowed
        DissolveGroupRequest dissolve = new DissolveGroupRequest();
        dissolve.setGroupId(g.groupId);
        assertFalse(remote(dissolve, new DissolveGroupResponse()).isOk());
        DelGroupUserRequest quit = new DelGroupUserRequest();
        quit.setGroupId(g.groupId);
        quit.userIds.add(me.personId);
        assertTrue(remote(quit, new DelGroupUserResponse()).isOk());
        assertFalse(groups.group(g.groupId).members.contains(me.personId));

        login(wang);
        assertTrue(remote(dissolve, new DissolveGroupResponse()).isOk());
        assertNull(groups.group(g.groupId));
    }
}
