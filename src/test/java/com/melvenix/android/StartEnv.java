package com.melvenix.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.robolectric.Robolectric;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.RegisterFlowUtil;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.chat.ChatServer;
import standin.chat.TodoEndpoints;
import standin.customer.CustomerServer;
import standin.oauth.OAuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the start tests and the start command share: the stand-in servers (up before the
 * application starts, so it is pointed at them), a device with free storage, and waiting for the
 * next screen.
 */
public class StartEnv {

    public static final String PHONE = "13800000001";
    public static final String PC_PASSWORD = "Pc-pass-1";

    public static OAuthServer oauth;
    public static ChatServer chat;
    public static CustomerServer customer;
    public static TodoEndpoints todo;

    /** The manifest's application, with the stand-ins started first. */
    public static class App extends MelvenixApplication {
        @Override
        public void onCreate() {
            up();
            // Each test starts the program as a new process would: no API connection yet.
            RegisterFlowUtil.getInstance().setIsLoginMelveNixSuccess(false);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
            super.onCreate();
            // The program is the task in front (the base screens ask the activity manager).
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(getPackageName(), StartActivity.class.getName());
            shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
    }

    public static synchronized void up() {
        if (oauth != null) {
            return;
        }
        try {
            oauth = OAuthServer.start(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
            oauth.addUser(PHONE, "张三", "研发部", "工程师", "net1");
            customer = CustomerServer.start();
            final CustomerServer.Employee e = customer.addEmployee("张三", "100001", "", "zhangsan", PC_PASSWORD,
                    "C1", "D1", "G1");
            e.phone = PHONE;
            e.activated = true;
            chat = new ChatServer();
            chat.addUser(PHONE, "", "张三", "10109");
            chat.ssoCheck = (phone, credential) -> PHONE.equals(phone) && credential.equals(e.secret);
            todo = TodoEndpoints.install(chat);
            standin.chat.MsgEndpoints.install(chat);
            standin.chat.DocEndpoints.install(chat);
            System.setProperty(com.dornemex.eas.eclite.message.openserver.MyFileRequest.DOC_SERVER_PROPERTY, chat.baseUrl());
            System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, chat.baseUrl());
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Logs in with phone and PC password on the login screen, as a returning user does. */
    public static void logIn() throws Exception {
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.xtlogin_account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.xtlogin_password)).setText(PC_PASSWORD);
        login.findViewById(R.id.xtlogin_btn).performClick();
        assertEquals(HomeMainFragmentActivity.class.getName(), awaitNextStarted(login, 10000).getComponent().getClassName());
        await(() -> UserPrefs.getUser() != null, 10000);
        assertNotNull("the API connection stored the user", UserPrefs.getUser());
    }

    /** Taps the home screen's footer tab with the given label, as a user does. */
    public static void tapTab(HomeMainFragmentActivity home, int label) {
        GridView bar = home.findViewById(R.id.home_footer_menu);
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            if (home.getString(label).equals(((GridMenuItem) bar.getAdapter().getItem(i)).itemStr)) {
                bar.getAdapter().getView(i, null, bar).performClick();
            }
        }
    }

    /** Runs the main looper (and the worker threads beside it) until the activity starts another. */
    public static Intent awaitNextStarted(Activity activity, long maxMillis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + maxMillis; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for at most maxMillis of real time. */
    public static void await(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + maxMillis; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The texts of the shown text views of the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
