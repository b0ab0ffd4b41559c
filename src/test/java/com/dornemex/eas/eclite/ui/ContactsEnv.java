package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;

import standin.chat.ChatServer;

import static org.junit.Assert.assertTrue;

/**
 * What is left of the address book tests' bench (they run on StartEnv now): the open token of a
 * user of the chat server, as the login screen gets it.
 */
public class ContactsEnv {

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
}
