package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.StartEnv;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/** What the light-app tests share, on the start's stand-ins: the user logs in and opens a light app by its id. */
public class LightAppEnv {

    /** Registers the app (a page of the chat stand-in) and opens it as the workbench does; returns the screen it starts. */
    public static Intent open(String appId, String name, String path) throws Exception {
        StartEnv.logIn();
        StartEnv.lightApps.addApp(appId, name, StartEnv.chat.baseUrl() + path, "#3366cc");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppJump.gotoLightApp(from, appId, name, null);
        Intent next = StartEnv.awaitNextStarted(from, 5000);
        assertNotNull("the light app did not open", next);
        return next;
    }
}
