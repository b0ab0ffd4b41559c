package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ContactsEnv;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.function.BooleanSupplier;

import standin.chat.ChatServer;
import standin.chat.LightAppEndpoints;
import standin.customer.CustomerServer;

/**
 * What the light-app tests share: the chat server with its light-app endpoints and the customer
 * services (up before the application starts, so the application is pointed at them), a
 * logged-in user, and waiting.
 */
public class LightAppEnv {

    public static final String PHONE = "13800000002";
    public static final String PASSWORD = "pw-light-1";
    public static final String EID = "10109";

    public static ChatServer chat;
    public static LightAppEndpoints apps;
    public static ChatServer.User user;
    /** The customer services the workbench asks for the auth code and the pending work. */
    public static CustomerServer customer;

    /** The application, with the stand-in started first. */
    public static class App extends EContactApplication {
        @Override
        public void onCreate() {
            up();
            super.onCreate();
        }
    }

    public static synchronized void up() {
        if (chat != null) {
            return;
        }
        try {
            chat = new ChatServer();
            apps = LightAppEndpoints.install(chat);
            user = chat.addUser(PHONE, PASSWORD, "李四", EID);
            System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, chat.baseUrl());
            customer = CustomerServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the user in on the chat server: the open token the requests carry, and the current person. */
    public static void login(android.content.Context context) {
        Me.parse(context, ContactsEnv.token(user).getExtraData().plainObject);
    }

    /** Runs the main looper (and the worker threads beside it) until the activity starts another. */
    public static Intent awaitNextStarted(Activity activity, long maxMillis) throws InterruptedException {
        return com.melvenix.android.StartEnv.awaitNextStarted(activity, maxMillis);
    }

    public static void await(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        com.melvenix.android.StartEnv.await(condition, maxMillis);
    }
}
