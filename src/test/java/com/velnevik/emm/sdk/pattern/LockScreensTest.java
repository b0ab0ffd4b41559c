package com.velnevik.emm.sdk.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretia.auth.EMMAuthUtils;
import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.base.util.EMMInitSettingUtil;

import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class LockScreensTest {

    private Application app;
    private EmmAuthTestEnv env;
    private final List<Status> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
        PatternManager.getInstance().addPINActionListener(new PINActionListener() {
            @Override
            public void onPINAction(Status status) {
                statuses.add(status);
            }

            @Override
            public void updateEMM(com.velnevik.emm.sdk.pattern.response.AppUpdateInfo updateInfo) {
            }
        });
    }

    @After
    public void tearDown() {
        EMMInitSettingUtil.getInstance().getInitSettings().setAllowOfflineUnlock(false);
    }

    private static void draw(PatternLockView pad, String nodes) {
        assertTrue("pad laid out", pad.getWidth() > 0);
        float cw = pad.getWidth() / 3f;
        float ch = pad.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < nodes.length(); i++) {
            int n = nodes.charAt(i) - '1';
            x = (n % 3 + 0.5f) * cw;
            y = (n / 3 + 0.5f) * ch;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String prompt(Activity a) {
        return ((TextView) a.findViewById(R.id.setting_check_pin_tv_prompt)).getText().toString();
    }

    private EMMLockSetBaseActivity openSetScreen() {
        EMMLockSetBaseActivity.launch(app, false, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        EMMLockSetBaseActivity a = Robolectric.buildActivity(EMMLockSetBaseActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    private void switchType(EMMLockSetBaseActivity a, int buttonId) {
        a.findViewById(R.id.emm_pin_change_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(buttonId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String serverPin() {
        return env.user.extra.get("handpwd");
    }

    /** Sets the PIN on the pattern screen (too short refused), resets it on the number screen, changes it on the complex screen. */
    @Test
    public void setResetAndChangeThePinOnTheLockScreens() {
        PINManager.getInstance(app).clearPIN();  // the user's first own PIN
        EMMLockSetBaseActivity set = openSetScreen();
        PatternLockView pad = set.findViewById(R.id.setting_check_pin_plv_pattern_lock);
        String before = serverPin();
        draw(pad, "123");
        assertEquals(String.format(app.getString(R.string.password_too_short), "6"), prompt(set));
        draw(pad, "147852");
        draw(pad, "147852");
        EmmAuthTestEnv.await(set::isFinishing);
        assertEquals("147852", serverPin());
        assertFalse(before.equals(serverPin()));
        assertEquals("147852", PINManager.getInstance(app).getPIN());
        assertTrue(statuses.contains(Status.VERIFY_SUCCESS_FIRST));

        // forgotten: the PIN is wiped and must be reset without the old one
        PINManager.getInstance(app).clearAll();
        PINManager.getInstance(app).setPinNeedReset(true);
        set = openSetScreen();
        switchType(set, R.id.dialog_number_btn);
        EditText digits = set.findViewById(R.id.emm_lock_number_pwd_et);
        type(digits, "246810");
        type(digits, "246810");
        EmmAuthTestEnv.await(set::isFinishing);
        assertEquals("246810", serverPin());
        assertEquals(EMMLockType.NUMBER.getValue(), PINManager.getInstance(app).getLockType());

        // changed: the old PIN is verified first, then the new complex one is sent with it
        EMMLockSetBaseActivity change = openSetScreen();
        switchType(change, R.id.dialog_complex_btn);
        EditText complex = change.findViewById(R.id.emm_lock_complex_pwd_et);
        type(complex, "000000");
        EmmAuthTestEnv.await(() -> prompt(change).startsWith("密码错误"));
        type(complex, "246810");
        EmmAuthTestEnv.await(() -> prompt(change).contains("复杂密码"));
        type(complex, "Abc#2024");
        type(complex, "Abc#2024");
        EmmAuthTestEnv.await(change::isFinishing);
        assertEquals("Abc#2024", serverPin());
        assertEquals("Abc#2024", PINManager.getInstance(app).getPIN());
        assertTrue(statuses.contains(Status.MODIFY_PIN_SUCCESS));
    }

    /** After a save fails offline, a differing confirmation starts the entry over and sends no empty PIN. */
    @Test
    public void aMismatchAfterAFailedSaveStartsOver() {
        PINManager.getInstance(app).clearPIN();
        EMMLockSetBaseActivity set = openSetScreen();
        switchType(set, R.id.dialog_number_btn);
        EditText digits = set.findViewById(R.id.emm_lock_number_pwd_et);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        type(digits, "246810");
        type(digits, "246810");
        type(digits, "135790");
        assertEquals(app.getString(R.string.set_pin_mismatch), prompt(set));
        shadowOf(cm).setActiveNetworkInfo(online);
        type(digits, "135790");
        type(digits, "135790");
        EmmAuthTestEnv.await(set::isFinishing);
        assertEquals("135790", serverPin());
    }

    private void setPin(String pin) {
        EmmAuthTestEnv.Result r = new EmmAuthTestEnv.Result();
        EMMAuthUtils.setPinPwd(app, pin, r);
        r.await();
        assertTrue(r.success);
    }

    private Activity openUnlockScreen() {
        Activity a = Robolectric.buildActivity(EMMLockVerifyBaseActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    /** Unlocks with the PIN on the pattern screen; a wrong one is refused with the server's message. */
    @Test
    public void unlockWithThePin() {
        setPin("1235789");
        Activity lock = openUnlockScreen();
        PatternLockView pad = lock.findViewById(R.id.setting_check_pin_plv_pattern_lock);
        draw(pad, "14789");
        EmmAuthTestEnv.await(() -> prompt(lock).startsWith("密码错误"));
        assertFalse(lock.isFinishing());
        draw(pad, "1235789");
        EmmAuthTestEnv.await(lock::isFinishing);
        assertTrue(statuses.contains(Status.VERIFY_SUCCESS));
        assertFalse(PINManager.getInstance(app).isVerifying());
    }

    /** With offline unlock allowed and no network, the PIN is checked against the stored one. */
    @Test
    public void unlockOfflineAgainstTheStoredPin() {
        EMMInitSettingUtil.getInstance().getInitSettings().setAllowOfflineUnlock(true);
        setPin("24680");
        PINManager.getInstance(app).saveLockType(EMMLockType.NUMBER.getValue());
        com.lanretia.base.EMMInternalData.pin = null;  // the app restarted: only the stored PIN is left
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity lock = openUnlockScreen();
        EditText digits = lock.findViewById(R.id.emm_lock_number_pwd_et);
        type(digits, "13579");
        assertEquals(app.getString(R.string.emm_pattern_login_fail), prompt(lock));
        assertFalse(lock.isFinishing());
        type(digits, "24680");
        assertTrue(lock.isFinishing());
        assertTrue(statuses.contains(Status.VERIFY_SUCCESS));
    }

    /** The number PIN's check answers after the phone was turned and the screen rebuilt: the unlock still goes through. */
    @Test
    public void aNumberUnlockAnsweredAfterTheScreenTurned() {
        setPin("24680");
        PINManager.getInstance(app).saveLockType(EMMLockType.NUMBER.getValue());
        ActivityController<EMMLockVerifyBaseActivity> lock = Robolectric.buildActivity(EMMLockVerifyBaseActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));  // the keyboard comes up
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);  // the check is still on its way while the phone turns
        type(lock.get().findViewById(R.id.emm_lock_number_pwd_et), "24680");
        Dialog waiting = ShadowDialog.getLatestDialog();
        lock.recreate();
        ShadowPausedAsyncTask.overrideExecutor(null);
        network.runAll();
        EmmAuthTestEnv.await(() -> !waiting.isShowing());
        assertTrue(statuses.contains(Status.VERIFY_SUCCESS));
        assertFalse(PINManager.getInstance(app).isVerifying());
    }

    /** The pattern refused for the last time answers after the phone was turned: the lockout is still told. */
    @Test
    public void aPatternLockoutAnsweredAfterTheScreenTurned() {
        setPin("1235789");
        ActivityController<EMMLockVerifyBaseActivity> lock = Robolectric.buildActivity(EMMLockVerifyBaseActivity.class).setup();
        PatternLockView pad = lock.get().findViewById(R.id.setting_check_pin_plv_pattern_lock);
        for (int left = 4; left > 0; left--) {
            draw(pad, "14789");
            String refused = "密码错误，还可以输入" + left + "次";
            EmmAuthTestEnv.await(() -> prompt(lock.get()).equals(refused));
        }
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        draw(pad, "14789");
        Dialog waiting = ShadowDialog.getLatestDialog();
        lock.recreate();
        ShadowPausedAsyncTask.overrideExecutor(null);
        network.runAll();
        EmmAuthTestEnv.await(() -> !waiting.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.lanretia.base.ui.view.CustomDialog);
    }
}
