package com.velnevik.emm.sdk.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretia.auth.EmmAuthTestEnv;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PinRulesTest {

    private Application app;
    private EmmAuthTestEnv env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
    }


    /** The minimum length follows the lock type, and a stored PIN below it is flagged. */
    @Test
    public void minimumLengthFollowsTheLockType() {
        PINManager pins = PINManager.getInstance(app);
        pins.saveMinLength(4);
        pins.setNumberMinLength(8);
        pins.setComlexMinLength(10);
        pins.savePIN("123456");

        pins.saveLockType(EMMLockType.PATTERN.getValue());
        assertEquals(4, pins.getMinLength());
        assertFalse(pins.isLessThanMinLenth());
        pins.saveLockType(EMMLockType.NUMBER.getValue());
        assertEquals(8, pins.getMinLength());
        assertTrue(pins.isLessThanMinLenth());
        pins.saveLockType(EMMLockType.COMPLEX.getValue());
        assertEquals(10, pins.getMinLength());
    }

    /** A complex PIN must hold each character class the policy asks for. */
    @Test
    public void complexPinMustHoldTheRequiredCharacters() {
        PINManager pins = PINManager.getInstance(app);
        pins.saveLockType(EMMLockType.COMPLEX.getValue());
        pins.setComplexIncludeNum(true);
        pins.setComplexIncludeAlpha(true);
        pins.setComplexIncludeSpecial(true);
        pins.savePIN("abc123");
        assertFalse(pins.isLegalPassword(app));
        pins.savePIN("abc#123");
        assertTrue(pins.isLegalPassword(app));
        pins.savePIN("###123");
        assertFalse(pins.isLegalPassword(app));
    }

    /** The complex set screen refuses an entry without the required special character. */
    @Test
    public void complexSetScreenRefusesAMissingSpecialCharacter() {
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
        PINManager.getInstance(app).clearPIN();
        PINManager.getInstance(app).setComplexIncludeSpecial(true);
        EMMLockSetBaseActivity set = Robolectric.buildActivity(EMMLockSetBaseActivity.class).setup().get();
        set.findViewById(R.id.emm_pin_change_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_complex_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = set.findViewById(R.id.emm_lock_complex_pwd_et);
        String serverPin = env.user.extra.get("handpwd");
        field.setText("abcd1234");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = set.findViewById(R.id.setting_check_pin_tv_prompt);
        assertEquals(app.getString(R.string.password_complex_too_include_special), prompt.getText().toString());
        assertEquals("", field.getText().toString());
        assertEquals(serverPin, env.user.extra.get("handpwd"));
    }
}
