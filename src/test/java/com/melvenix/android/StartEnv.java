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
import com.melvenix.android.ui.fragment.GemailFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.robolectric.Robolectric;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.RegisterFlowUtil;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.android.okhttp.internal.tls.OkHostnameVerifier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import standin.chat.ChatServer;
import standin.chat.CheckinEndpoints;
import standin.chat.ContactEndpoints;
import standin.chat.ConvoEndpoints;
import standin.chat.DocEndpoints;
import standin.chat.GroupEndpoints;
import standin.chat.LightAppEndpoints;
import standin.chat.MarkEndpoints;
import standin.chat.MeEndpoints;
import standin.chat.MsgEndpoints;
import standin.chat.TodoEndpoints;
import standin.chat.UserInfoEndpoints;
import standin.customer.CustomerServer;
import standin.emm.AppsEndpoints;
import standin.emm.AuthEndpoints;
import standin.emm.DeviceEndpoints;
import standin.emm.EmmServer;
import standin.emm.GatewayServer;
import standin.mdm.MdmSocketServer;
import standin.oauth.AddressBookEndpoints;
import standin.oauth.MailEndpoints;
import standin.oauth.OAuthServer;
import standin.oauth.ProfileEndpoints;
import standin.oauth.StatusEndpoints;
import standin.oauth.UserShowEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command and the tests share: every stand-in server and endpoint the app calls, up
 * once before the application starts, with the program's settings pointed at them; a device with
 * free storage and its SD card in, and waiting for the next screen.
 */
public class StartEnv {

    public static final String PHONE = "13800000001";
    public static final String PC_PASSWORD = "Pc-pass-1";

    public static OAuthServer oauth;
    public static ChatServer chat;
    public static CustomerServer customer;
    public static TodoEndpoints todo;
    public static MsgEndpoints msg;
    public static DocEndpoints docs;
    public static ContactEndpoints contacts;
    public static UserInfoEndpoints userInfo;
    public static GroupEndpoints groups;
    public static ConvoEndpoints convo;
    public static ConvoEndpoints groupQr;
    public static LightAppEndpoints lightApps;
    public static MeEndpoints me;
    public static MarkEndpoints marks;
    public static CheckinEndpoints attendance;
    public static StatusEndpoints statuses;
    public static ProfileEndpoints profile;
    public static AddressBookEndpoints addressBook;
    public static UserShowEndpoints userShow;
    public static EmmServer emm;
    public static AuthEndpoints emmAuth;
    public static AppsEndpoints emmApps;
    public static DeviceEndpoints emmDevice;
    public static GatewayServer gateway;
    public static MdmSocketServer mdm;

    /** The company on the chat server: the user (张三) and colleagues, in departments. */
    public static ChatServer.User zhang, li, zhao, wang, qian;
    public static ContactEndpoints.Department rd, web, backend, market;

    /** The manifest's application, with the stand-ins started first. */
    public static class App extends MelvenixApplication {
        @Override
        public void onCreate() {
            up();
            // The EMM SDK's servers (assets/server.xml names the device's own defaults).
            com.lanretia.config.util.URLBuilder.useHTTPS = false;
            com.lanretia.config.EMMConfig.saveConfig(this, "serverip", "127.0.0.1");
            com.lanretia.config.EMMConfig.saveConfig(this, "serverport", String.valueOf(emm.port()));
            com.lanretia.config.EMMConfig.saveConfig(this, "gateway_server_port", String.valueOf(gateway.port()));
            com.lanretia.config.EMMConfig.saveConfig(this, "mdmserverport", String.valueOf(mdm.port()));
            com.lanretia.config.EMMConfig.saveConfig(this, "tunnel_server_port", String.valueOf(emm.port()));
            // Each test starts the program as a new process would: no API connection, EMM login, auth
            // code or pending work yet.
            RegisterFlowUtil.getInstance().setIsLoginMelveNixSuccess(false);
            com.lanretia.base.EMMInternalData.pin = null;
            com.melvenix.android.ui.fragment.WorkBenchFragment.AUTHCODE = "";
            com.melvenix.android.ui.fragment.WorkBenchFragment.mUserWorkList.clear();
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
            String zhangApiId = oauth.addUser(PHONE, "张三", "研发部", "工程师", "net1").id;
            customer = CustomerServer.start();
            final CustomerServer.Employee e = customer.addEmployee("张三", "100001", "", "zhangsan", PC_PASSWORD,
                    "C1", "D1", "G1");
            e.phone = PHONE;
            e.activated = true;
            customer.persons.put(PHONE, new org.json.JSONObject().put("phone", PHONE).put("name", "张三"));
            userShow = UserShowEndpoints.install(oauth, "net1");
            profile = ProfileEndpoints.install(oauth, "", "net1");
            statuses = StatusEndpoints.install(oauth, "net1");
            addressBook = AddressBookEndpoints.install(oauth, "net1");
            System.setProperty(GemailFragment.MAIL_URL_PROPERTY, MailEndpoints.install(oauth,
                    code -> customer.authCodes.containsKey(code) ? customer.authCodes.get(code).name : null).url());
            groupQr = ConvoEndpoints.install(oauth, "http://127.0.0.1/join", "net1");

            chat = new ChatServer();
            zhang = chat.addUser(PHONE, "", "张三", "10109");
            chat.ssoCheck = (phone, credential) -> customer.employees.stream().anyMatch(x -> phone.equals(x.phone) && credential.equals(x.secret))
                    || customer.tokens.containsKey(credential) && phone.equals(customer.tokens.get(credential).phone);
            customer.personAdded = p -> chat.addUser(p.optString("phone"), null, p.optString("name"), "10109");
            contacts = ContactEndpoints.install(chat);
            rd = contacts.addDepartment("10109", "研发部", null);
            web = contacts.addDepartment("10109", "前端组", rd);
            backend = contacts.addDepartment("10109", "后端组", rd);
            market = contacts.addDepartment("10109", "市场部", null);
            li = chat.addUser("13800000072", "pw-72", "李四", "10109");
            zhao = chat.addUser("13800000073", "pw-73", "赵六", "10109");
            wang = chat.addUser("13800000074", "pw-74", "王五", "10109");
            qian = chat.addUser("13800000075", "pw-75", "钱七", "10109");
            contacts.addPerson(web, li, "前端组长", true);
            contacts.addPerson(web, zhang, "工程师", false);
            contacts.addPerson(web, zhao, "工程师", false);
            contacts.addPerson(backend, wang, "工程师", false);
            contacts.addPerson(market, qian, "经理", true);
            zhang.wbUserId = zhangApiId;
            for (ChatServer.User u : new ChatServer.User[]{li, zhao, wang, qian}) {
                u.wbUserId = oauth.addUser(u.phone, u.name, "", "", "net1").id;
            }
            userInfo = UserInfoEndpoints.install(chat, contacts);
            groups = GroupEndpoints.install(chat);
            convo = ConvoEndpoints.installChat(chat);
            lightApps = LightAppEndpoints.install(chat);
            me = MeEndpoints.install(chat).serveVersions(oauth);
            marks = MarkEndpoints.install(chat);
            attendance = CheckinEndpoints.install(oauth);
            todo = TodoEndpoints.install(chat);
            msg = MsgEndpoints.install(chat, groups);
            docs = DocEndpoints.install(chat);
            System.setProperty(com.dornemex.eas.eclite.message.openserver.MyFileRequest.DOC_SERVER_PROPERTY, chat.baseUrl());
            System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, chat.baseUrl());

            emm = new EmmServer();
            emm.addUser(e.employeeId, "YOUR_EMM_PASSWORD");
            emmAuth = AuthEndpoints.install(emm);
            emmApps = AppsEndpoints.install(emm);
            emmDevice = DeviceEndpoints.install(emm);
            gateway = new GatewayServer(emm);
            // the device trusts the gateway's certificate and checks host names as Android does
            System.setProperty("javax.net.ssl.trustStore", gateway.trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", GatewayServer.TRUST_STORE_PASSWORD);
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            mdm = new MdmSocketServer(emm);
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
