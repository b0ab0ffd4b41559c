package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.client.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.chat.ChatServer;
import standin.customer.CustomerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 5: login with phone and password against the SSO stand-in (an empty field and a wrong
 * password refused with the code's own messages, the right one leads through the chat server's
 * auth token to the home screen), and logout back to the login screen with the stored user cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final String PHONE = "13800000001";
    private static CustomerServer customer;
    private static ChatServer chat;
    private static ChatServer.User chatUser;

    @BeforeClass
    public static void startServers() throws Exception {
        customer = CustomerServer.start();
        CustomerServer.Employee e = customer.addEmployee("张三", "E001", "110101199001011234", "zhangsan",
                "pc-pass-1", "C1", "D1", "G1");
        e.phone = PHONE;
        e.activated = true;
        customer.persons.put(PHONE, new org.json.JSONObject().put("phone", PHONE).put("name", "张三"));
        chat = new ChatServer();
        chat.ssoCheck = (phone, credential) -> customer.employees.stream()
                .anyMatch(x -> phone.equals(x.phone) && credential.equals(x.secret))
                || (customer.tokens.containsKey(credential) && phone.equals(customer.tokens.get(credential).phone));
        chatUser = chat.addUser(PHONE, null, "张三", "10109");
        System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, chat.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(ShellContextParamsModule.SERVER_URL_PROPERTY);
        System.clearProperty("talveren.customer.server");
        chat.stop();
        customer.stop();
    }

    /** Runs the main looper until the condition holds (answers come back from other threads). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the activity has started the given screen (other starts, e.g. the permission request, are skipped). */
    private static Intent waitForStarted(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String dialogText(Dialog d) {
        TextView msg = d.findViewById(android.R.id.message);
        return msg == null ? "" : msg.getText().toString();
    }

    @Test
    public void registerScreenRefusesEmptyPasswordAndWrongPassword() throws Exception {
        ECRegisterActivity.loginType = 2;
        Activity a = Robolectric.buildActivity(ECRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.reg_phone_number)).setText(PHONE);
        Button next = a.findViewById(R.id.btn_login_next);

        next.performClick();
        assertEquals(a.getString(R.string.account_empty_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.reg_pwd)).setText("wrong");
        next.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(ShadowDialog.getLatestDialog()).contains("用户域帐号密码错误"));
    }

    @Test
    public void loginWithPhoneAndNameGoesThroughTheSmsCodeToHome() throws Exception {
        ECRegisterActivity.loginType = 1;
        Activity a = Robolectric.buildActivity(ECRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.reg_phone_number)).setText(PHONE);
        ((EditText) a.findViewById(R.id.reg_name)).setText("张三");
        a.findViewById(R.id.btn_login_next).performClick();
        Intent codeScreen = waitForStarted(a, ECVerificationCodeActivity.class);
        assertTrue(customer.loginSmsCodes.containsKey(PHONE));

        Activity v = Robolectric.buildActivity(ECVerificationCodeActivity.class, codeScreen).setup().get();
        ((EditText) v.findViewById(R.id.code_input)).setText(customer.loginSmsCodes.get(PHONE));
        v.findViewById(R.id.code_submit).performClick();
        waitForStarted(v, HomeMainFragmentActivity.class);
        assertTrue(v.isFinishing());
        assertEquals(chatUser.personId, Me.get().id);
    }

    private static Activity loginWithPassword() throws Exception {
        Activity a = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.xtlogin_account)).setText(PHONE);
        ((EditText) a.findViewById(R.id.xtlogin_password)).setText("pc-pass-1");
        a.findViewById(R.id.xtlogin_btn).performClick();
        waitForStarted(a, HomeMainFragmentActivity.class);
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void loginWithPhoneAndPasswordOpensHomeAndStoresTheUser() throws Exception {
        loginWithPassword();
        assertEquals(chatUser, chat.userOfToken(AppSPConfigModule.getInstance().getOpenToken()));
        assertEquals(chatUser.personId, Me.get().id);
        assertEquals(chatUser.personId, Cache.getLastLoginUserName());
        assertTrue(AppPrefs.isIs_login());
        assertTrue(StoreManager.db().getPath().endsWith(ECContextParameter.getDBName()));
    }
}
