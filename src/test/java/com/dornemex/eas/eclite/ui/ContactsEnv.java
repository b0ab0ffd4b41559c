package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.StartEnv;
import com.melvenix.android.config.MelvenixApplication;

import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;
import standin.chat.ContactEndpoints;

import static org.junit.Assert.assertTrue;

/**
 * What the address book tests share: the chat server with a company's departments and people,
 * up before the manifest's application starts, and the login of one of them.
 */
public class ContactsEnv {

    public static ChatServer chat;
    public static ContactEndpoints contacts;
    public static ChatServer.User me, li, zhao, wang;
    public static ContactEndpoints.Department rd, web, backend, market;

    /** The manifest's application, with the chat server up first so that it is pointed at it. */
    public static class App extends MelvenixApplication {
        @Override
        public void onCreate() {
            try {
                if (chat == null) {
                    chat = new ChatServer();
                    contacts = ContactEndpoints.install(chat);
                    me = chat.addUser("13800000071", "pw-71", "张三", "10109");
                    rd = contacts.addDepartment("10109", "研发部", null);
                    web = contacts.addDepartment("10109", "前端组", rd);
                    backend = contacts.addDepartment("10109", "后端组", rd);
                    market = contacts.addDepartment("10109", "市场部", null);
                    li = chat.addUser("13800000072", "pw-72", "李四", "10109");
                    zhao = chat.addUser("13800000073", "pw-73", "赵六", "10109");
                    wang = chat.addUser("13800000074", "pw-74", "王五", "10109");
                    contacts.addPerson(web, li, "前端组长", true);
                    contacts.addPerson(web, me, "工程师", false);
                    contacts.addPerson(web, zhao, "工程师", false);
                }
                System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, chat.baseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Signs in on the chat server as the login screen does: the open token the requests carry. */
    public static AuthTokenResponse token(ChatServer.User u) {
        AuthTokenRequest req = new AuthTokenRequest();
        req.setCust3gNo(u.eid);
        req.setUserName(u.phone);
        req.setPassword(u.password);
        AuthTokenResponse resp = new AuthTokenResponse();
        HttpRemoter.doRemote(req, resp);
        assertTrue(resp.getError(), resp.isOk());
        HttpRemoter.regOpenToken(resp.getOpenToken());
        return resp;
    }

    public static void login(ChatServer.User u) {
        AuthTokenResponse resp = token(u);
        HttpRemoter.setupEMPServerEndPoint(resp.getEmpServerURL());
        // The user's own store, as the login flow opens it.
        com.dornemex.eas.eclite.ui.utils.DfineAction.currentPersonId = u.personId;
        EContactApplication.initDB(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and the worker threads beside it) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        StartEnv.await(condition, 10000);
    }
}
