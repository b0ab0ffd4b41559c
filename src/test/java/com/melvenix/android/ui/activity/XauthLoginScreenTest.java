package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.melvenix.android.StartEnv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen: a wrong password is refused
 * with the "wrong password" dialog; the right one stores the user's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class XauthLoginScreenTest {

    @Before
    public void setUp() {
        StartEnv.oauth.addUser("zhangsan", "张三", "研发部", "工程师", "net1").password = "s3cret";
    }

    @Test
    public void wrongPasswordIsRefusedRightOneLogsIn() throws Exception {
        XauthLoginActivity login = Robolectric.buildActivity(XauthLoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        user.setText("zhangsan");
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        AlertDialog refused = null;
        for (int i = 0; i < 1500 && refused == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            refused = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(login.getString(R.string.oo_login_fail), shadowOf(refused).getTitle().toString());
        assertEquals("", UserPrefs.getToken());
        refused.dismiss();

        password.setText("s3cret");
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 1500 && UserPrefs.getToken().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, UserPrefs.getToken().isEmpty());
    }
}
