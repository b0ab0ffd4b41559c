package com.talveren.greeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.login.ECVerificationCodeActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.talveren.Screens;
import com.talveren.Waits;
import com.talveren.greeregister.activtiy.RegisterActivity;
import com.talveren.utils.GreeSharedPrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.customer.CustomerServer;

/** A new employee on the login screen: activated with the SMS code, then created in the address book, then logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700000007";

    /** Presses 下一步 on the login screen; the notice it shows. */
    private static String next(ECRegisterActivity login) throws Exception {
        ShadowDialog.reset();
        login.findViewById(R.id.btn_login_next).performClick();
        Waits.until("the notice", () -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Takes the notice's 前往激活 to the activation screen and picks "正式员工（无邮箱号）" there. */
    private static RegisterActivity toActivation(ECRegisterActivity login) throws Exception {
        Screens.confirm();
        RegisterActivity activation = Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.rBtnMainNoEmai).performClick();
        Screens.confirm();
        ((EditText) activation.findViewById(R.id.edit_staffname)).setText("赵六");
        ((EditText) activation.findViewById(R.id.edit_staffid)).setText("190006");
        return activation;
    }

    /** The screen of that class the activity started (the permission requests are skipped). */
    private static Intent started(Activity from, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        Waits.until(screen.getSimpleName(), () -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aNewEmployeeActivatesIsCreatedAndLogsIn() throws Exception {
        CustomerServer server = StartEnv.customer;
        server.addOrg("C1", "空调总公司", "1", "");
        server.addOrg("D3", "总装车间", "2", "C1");
        CustomerServer.Employee worker = server.addEmployee("赵六", "190006", "440100199506061238", "", "", "C1", "D3", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ECRegisterActivity.loginType = 1;
        ECRegisterActivity login = Robolectric.buildActivity(ECRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.reg_phone_number)).setText(PHONE);
        ((EditText) login.findViewById(R.id.reg_name)).setText("赵六");
        assertTrue(next(login).contains("未激活"));

        RegisterActivity activation = toActivation(login);
        ((EditText) activation.findViewById(R.id.edit_staffidcardnum)).setText("440100199506061238");
        activation.findViewById(R.id.btn_getCode).performClick();
        // the screen says the code is sent before the user types it (the code comes from the server)
        Waits.until("the SMS", () -> Screens.texts(activation).contains("验证码已发送"));
        Waits.until("the notice to go", () -> !Screens.texts(activation).contains("验证码已发送")); // one bar at a time
        String code = server.smsCodes.get(PHONE);

        // a wrong code is refused
        Button activate = activation.findViewById(R.id.btn_Register);
        ((EditText) activation.findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        activate.performClick();
        Waits.until("the refusal", () -> Screens.texts(activation).contains("验证码错误"));
        assertTrue(activate.isClickable());
        assertFalse(activation.isFinishing());
        assertFalse(worker.activated);

        ((EditText) activation.findViewById(R.id.edit_code)).setText(code);
        activate.performClick();
        Waits.until("the activation", activation::isFinishing);
        assertTrue(worker.activated);
        assertEquals(PHONE, worker.phone);

        // logging in, the employee is not in the address book yet: activation creates the department and person
        String notice = next(login);
        assertTrue(notice, notice.contains("请激活G平台帐号"));
        RegisterActivity activationAgain = toActivation(login);
        activationAgain.findViewById(R.id.btn_Register).performClick();
        Waits.until("the person", activationAgain::isFinishing);
        assertEquals("空调总公司/总装车间", GreeSharedPrefsUtil.getValue(activationAgain, "GREEDEPARTMENT", ""));
        assertTrue(server.departments.contains("空调总公司/总装车间"));
        JSONObject person = server.persons.get(PHONE);
        assertEquals("赵六", person.getString("name"));
        assertEquals("190006@hr.corp.example", person.getString("email"));
        // the key the department was encrypted with stays in the app's own folder
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Gplatform801").exists());

        // and now logs in with the code sent to the phone
        login.findViewById(R.id.btn_login_next).performClick();
        Activity verification = Robolectric.buildActivity(ECVerificationCodeActivity.class, started(login, ECVerificationCodeActivity.class))
                .setup().get();
        ((EditText) verification.findViewById(R.id.code_input)).setText(server.loginSmsCodes.get(PHONE));
        verification.findViewById(R.id.code_submit).performClick();
        started(verification, HomeMainFragmentActivity.class);
        assertEquals(PHONE, Me.get().defaultPhone);
    }
}
