package com.talveren.greeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.client.R;
import com.talveren.Screens;
import com.talveren.Waits;
import com.talveren.greeregister.activtiy.RegisterActivity;
import com.talveren.utils.GreeSharedPrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.customer.CustomerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700000007";
    private CustomerServer server;
    private CustomerServer.Employee worker;

    @Before
    public void setUp() throws Exception {
        server = CustomerServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtils.regAppContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.addOrg("C1", "空调总公司", "1", "");
        server.addOrg("D3", "总装车间", "2", "C1");
        worker = server.addEmployee("赵六", "190006", "440100199506061238", "", "", "C1", "D3", "");
        // the login screen keeps the phone the employee typed
        GreeSharedPrefsUtil.putValue(app, "GREEPHONE", PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
        ECRegisterActivity.mDepartment = "";
    }

    /** Opens the screen and picks "正式员工（无邮箱号）" in its type dialog. */
    private RegisterActivity open() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.rBtnMainNoEmai).performClick();
        Screens.confirm();
        ((EditText) a.findViewById(R.id.edit_staffname)).setText("赵六");
        ((EditText) a.findViewById(R.id.edit_staffid)).setText("190006");
        return a;
    }

    @Test
    public void activatesWithTheSmsCodeThenCreatesDepartmentAndPerson() throws Exception {
        ECRegisterActivity.mDepartment = "";
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.edit_staffidcardnum)).setText("440100199506061238");
        a.findViewById(R.id.btn_getCode).performClick();
        // the screen says the code is sent before the user types it (the code comes from the server)
        Waits.until("the SMS", () -> Screens.texts(a).contains("验证码已发送"));
        Waits.until("the notice to go", () -> !Screens.texts(a).contains("验证码已发送")); // one bar at a time
        String code = server.smsCodes.get(PHONE);

        // a wrong code is refused
        Button activate = a.findViewById(R.id.btn_Register);
        ((EditText) a.findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        activate.performClick();
        Waits.until("the refusal", () -> Screens.texts(a).contains("验证码错误"));
        assertTrue(activate.isClickable());
        assertFalse(a.isFinishing());
        assertFalse(worker.activated);

        ((EditText) a.findViewById(R.id.edit_code)).setText(code);
        activate.performClick();
        Waits.until("the activation", a::isFinishing);
        assertTrue(worker.activated);
        assertEquals(PHONE, worker.phone);
        assertEquals("空调总公司/总装车间", GreeSharedPrefsUtil.getValue(a, "GREEDEPARTMENT", ""));

        // logged in again, the department and the person are created with encrypted data
        ECRegisterActivity.mDepartment = worker.deptFullName;
        RegisterActivity b = open();
        b.findViewById(R.id.btn_Register).performClick();
        Waits.until("the person", b::isFinishing);
        assertTrue(server.departments.contains("空调总公司/总装车间"));
        JSONObject person = server.persons.get(PHONE);
        assertEquals("赵六", person.getString("name"));
        assertEquals("空调总公司/总装车间", person.getString("department"));
        assertEquals("190006@hr.corp.example", person.getString("email"));
    }
}
