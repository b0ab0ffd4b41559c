package com.melvenix.android.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.QuitWorkPlaceActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab shows the user; the settings toggles persist, the language, cache, logout and quit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MeTabTest {

    private HomeMainFragmentActivity home;

    private FeatureSettingFragment openSettings() throws Exception {
        if (home == null) {
            StartEnv.logIn();
            home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            StartEnv.tapTab(home, R.string.footer_menu_me);
            StartEnv.await(() -> home.findViewById(R.id.username_tv) != null, 3000);
        }
        home.findViewById(R.id.rl_set).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeatureSettingFragment.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeatureSettingFragment.class, next).setup().get();
    }

    @Test
    public void meTabShowsTheUserAndTheSettingsWork() throws Exception {
        FeatureSettingFragment settings = openSettings();
        // the me tab shows the logged-in user
        assertEquals("张三", Me.get().name);
        assertEquals(Me.get().name, ((TextView) home.findViewById(R.id.username_tv)).getText().toString());

        // the caller reminder switch persists across screens
        boolean before = Cache.isEnablePhotoReceiver();
        settings.findViewById(R.id.layout_call_remind).performClick();
        assertEquals(!before, Cache.isEnablePhotoReceiver());
        FeatureSettingFragment again = openSettings();
        assertEquals(!before, ((SwitchCompat) again.findViewById(R.id.iv_call_remind)).isChecked());

        // the language switch changes the texts
        again.findViewById(R.id.layout_language_switch).performClick();
        Intent lang = shadowOf(again).getNextStartedActivity();
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, lang).setup().get();
        ListView list = select.findViewById(R.id.language_list);
        list.performItemClick(null, 2, 2);
        assertTrue(select.isFinishing());
        assertEquals("Settings", RuntimeEnvironment.getApplication().getString(R.string.action_settings));
        list.performItemClick(null, 1, 1);
        assertEquals("设置", RuntimeEnvironment.getApplication().getString(R.string.action_settings));

        // clear cache empties the cache folder
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        again.findViewById(R.id.layout_clear_cache).performClick();
        FeatureCashClearFragment clear = Robolectric.buildActivity(FeatureCashClearFragment.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        clear.findViewById(R.id.btn_clear_cache).performClick();
        assertFalse(cached.exists());

        // the about screen shows the version with its build number
        again.findViewById(R.id.layout_about).performClick();
        AboutFragment about = Robolectric.buildActivity(AboutFragment.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("1.0.0(1)", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // logout from the bottom menu clears the user and goes back to login
        again.findViewById(R.id.logout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View logout = findText(menu.getWindow().getDecorView(), again.getString(R.string.logout_gp));
        logout.performClick();
        StartEnv.await(() -> again.isFinishing(), 3000);
        assertTrue(again.isFinishing());
        assertNull(UserPrefs.getUser());
    }

    @Test
    public void aTeamNetworkUserLeavesTheWorkplace() throws Exception {
        FeatureSettingFragment settings = openSettings();
        String userId = UserPrefs.getUser().getId();
        // quitting a team workplace opens the quit screen (a company network cannot be left)
        StartEnv.userShow.setNetworkType(userId, "TEAM");
        settings.findViewById(R.id.quit_workplace_layout).performClick();
        Intent next = StartEnv.awaitNextStarted(settings, 5000);
        assertNotNull(next);
        assertEquals(QuitWorkPlaceActivity.class.getName(), next.getComponent().getClassName());

        // after the confirm the API takes the user out of the network, and the user is logged out
        QuitWorkPlaceActivity quit = Robolectric.buildActivity(QuitWorkPlaceActivity.class, next).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartEnv.await(quit::isFinishing, 5000);
        assertTrue(StartEnv.userShow.hasLeft(userId, "net1"));
        assertNull(UserPrefs.getUser());
        assertEquals(XTLoginActivity.class.getName(), shadowOf(quit).getNextStartedActivity().getComponent().getClassName());
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
