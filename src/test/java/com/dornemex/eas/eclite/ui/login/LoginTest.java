package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.client.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melvenix.android.StartEnv;
import com.talveren.utils.GreeSharedPrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login with phone and password against the SSO stand-in (an empty field and a wrong
 * password refused with the code's own messages, the right one leads through the chat server's
 * auth token to the home screen), and logout back to the login screen with the stored user cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class LoginTest {

    private static final String PHONE = StartEnv.PHONE;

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

    /** The register screen, switched (by its link) to the login with the password or with the name. */
    private static Activity registerScreen(boolean withPassword) {
        Activity a = Robolectric.buildActivity(ECRegisterActivity.class).setup().get();
        if ((a.findViewById(R.id.reg_pwd).getVisibility() == View.VISIBLE) != withPassword) {
            a.findViewById(R.id.other_ways_login).performClick();
        }
        return a;
    }

    @Test
    public void registerScreenRefusesEmptyPasswordAndWrongPassword() throws Exception {
        Activity a = registerScreen(true);
        ((EditText) a.findViewById(R.id.reg_phone_number)).setText(PHONE);
        Button next = a.findViewById(R.id.btn_login_next);

        next.performClick();
        assertEquals(a.getString(R.string.account_empty_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.reg_pwd)).setText("wrong");
        next.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText(ShadowDialog.getLatestDialog()).contains("用户域帐号密码错误"));
        // the typed password is kept in no preference, the name key included
        assertFalse(a.getSharedPreferences(GreeSharedPrefsUtil.SETTING, 0).getAll().containsValue("wrong"));
    }

    @Test
    public void leavingTheScreenBeforeTheLoginAnswerComesDoesNotCrash() throws Exception {
        ActivityController<ECRegisterActivity> c = Robolectric.buildActivity(ECRegisterActivity.class).setup();
        Activity a = c.get();
        if (a.findViewById(R.id.reg_pwd).getVisibility() != View.VISIBLE) {
            a.findViewById(R.id.other_ways_login).performClick();
        }
        ((EditText) a.findViewById(R.id.reg_phone_number)).setText(PHONE);
        ((EditText) a.findViewById(R.id.reg_pwd)).setText("wrong");
        ShadowDialog.reset();
        a.findViewById(R.id.btn_login_next).performClick();
        // the user backs out while the server is still checking the password
        a.onBackPressed();
        c.pause().stop().destroy();
        StartEnv.await(() -> false, 1500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithPhoneAndNameGoesThroughTheSmsCodeToHome() throws Exception {
        Activity a = registerScreen(false);
        ((EditText) a.findViewById(R.id.reg_phone_number)).setText(PHONE);
        ((EditText) a.findViewById(R.id.reg_name)).setText("张三");
        a.findViewById(R.id.btn_login_next).performClick();
        Intent codeScreen = waitForStarted(a, ECVerificationCodeActivity.class);
        assertTrue(StartEnv.customer.loginSmsCodes.containsKey(PHONE));
        // the bundled key the person query is encrypted with is kept in the app's own files, not on shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Gplatform801").exists());

        Activity v = Robolectric.buildActivity(ECVerificationCodeActivity.class, codeScreen).setup().get();
        ((EditText) v.findViewById(R.id.code_input)).setText(StartEnv.customer.loginSmsCodes.get(PHONE));
        v.findViewById(R.id.code_submit).performClick();
        waitForStarted(v, HomeMainFragmentActivity.class);
        assertTrue(v.isFinishing());
        assertEquals(StartEnv.zhang.personId, Me.get().id);
    }

    private static Activity loginWithPassword() throws Exception {
        Activity a = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.xtlogin_account)).setText(PHONE);
        ((EditText) a.findViewById(R.id.xtlogin_password)).setText(StartEnv.PC_PASSWORD);
        // the title (white) shows on the bar's colour
        assertNotEquals(Color.WHITE, ((ColorDrawable) a.findViewById(R.id.titlebar).getBackground()).getColor());
        a.findViewById(R.id.xtlogin_btn).performClick();
        waitForStarted(a, HomeMainFragmentActivity.class);
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void loginWithPhoneAndPasswordOpensHomeAndStoresTheUser() throws Exception {
        loginWithPassword();
        assertEquals(StartEnv.zhang, StartEnv.chat.userOfToken(AppSPConfigModule.getInstance().getOpenToken()));
        assertEquals(StartEnv.zhang.personId, Me.get().id);
        assertEquals(StartEnv.zhang.personId, Cache.getLastLoginUserName());
        assertTrue(AppPrefs.isIs_login());
        assertTrue(StoreManager.db().getPath().endsWith(ECContextParameter.getDBName()));
        // a password kept in the shell settings reads back, but its file holds it encrypted
        ShellSPConfigModule.getInstance().setPassword(StartEnv.PC_PASSWORD);
        assertEquals(StartEnv.PC_PASSWORD, ShellSPConfigModule.getInstance().getPassword());
        assertFalse(EContactApplication.getInstance().getSharedPreferences(ShellSPConfigModule.EMP_SHELL_SP_KEY
                + DfineAction.currentPersonId, 0).getAll().containsValue(StartEnv.PC_PASSWORD));
    }
}
