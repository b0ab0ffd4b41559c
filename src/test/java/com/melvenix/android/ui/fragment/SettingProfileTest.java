package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;
import com.zenleMex.checkin.activity.MobileCheckInManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import standin.oauth.OAuthServer;
import standin.oauth.ProfileEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One's own profile from the me tab; an empty name is refused, a new one is saved; a
 * picture from the gallery, cropped, is uploaded as the avatar; a department picked becomes one's own;
 * an admin of the company (the chat server's answer) sees the admin mark and the check-in setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SettingProfileTest {

    private static String textOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private SettingFragment openProfile() throws Exception {
        StartEnv.logIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_me);
        StartEnv.await(() -> home.findViewById(R.id.user_info_ll) != null, 3000);
        home.findViewById(R.id.user_info_ll).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(), next.getComponent().getClassName());
        SettingFragment s = Robolectric.buildActivity(SettingFragment.class, next).setup().get();
        StartEnv.await(() -> !((TextView) s.findViewById(R.id.tv_company)).getText().toString().isEmpty(), 5000);
        return s;
    }

    private static void enterName(SettingFragment s, String name) {
        s.findViewById(R.id.edit_group_name).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private final ProfileEndpoints profile = StartEnv.profile;

    /** The login user on the API server. */
    private static OAuthServer.User me() {
        for (OAuthServer.User u : StartEnv.oauth.users()) {
            if (u.account.equals(StartEnv.PHONE)) {
                return u;
            }
        }
        throw new AssertionError("no user " + StartEnv.PHONE);
    }

    @Test
    public void anEmptyNameIsRefusedAndANewNameIsSaved() throws Exception {
        SettingFragment s = openProfile();
        TextView name = s.findViewById(R.id.tv_setting_person_name);
        assertEquals("张三", name.getText().toString());
        OAuthServer.User user = me();

        enterName(s, "   ");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(textOf(refusal.getWindow().getDecorView()).contains(s.getString(R.string.input_right_name)));
        assertEquals("张三", profile.nameOf(user));
        assertEquals("张三", name.getText().toString());

        enterName(s, "张小三");
        StartEnv.await(() -> name.getText().toString().equals("张小三"), 5000);
        assertEquals("张小三", name.getText().toString());
        assertEquals("张小三", profile.nameOf(user));
        assertEquals("张小三", Me.get().name);
    }

    @Test
    public void aPictureFromTheGalleryCroppedBecomesTheAvatar() throws Exception {
        SettingFragment s = openProfile();
        s.findViewById(R.id.layout_update_profile).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), s.getString(R.string.pictures));
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(s.getCacheDir(), "gallery.jpg");
        byte[] cropped = "cropped-picture".getBytes("UTF-8");
        java.nio.file.Files.write(picture.toPath(), "picture".getBytes("UTF-8"));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(s).getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), crop.getData());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        java.nio.file.Files.write(out.toPath(), cropped);
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent());

        OAuthServer.User user = me();
        StartEnv.await(() -> profile.avatarOf(user) != null, 5000);
        assertTrue(Arrays.equals(cropped, profile.avatarOf(user)));
        StartEnv.await(() -> String.valueOf(UserPrefs.getUser().profileImageUrl).contains("/avatar/"), 5000);
        assertTrue(UserPrefs.getUser().profileImageUrl.contains("/avatar/" + user.id));
    }

    @Test
    public void aDepartmentPickedBecomesOnesOwnOnTheServer() throws Exception {
        SettingFragment s = openProfile();
        s.findViewById(R.id.layout_set_department).performClick();
        Intent pick;
        do {
            pick = shadowOf(s).getNextStartedActivityForResult().intent;
        } while (!DepartmentSelectActivity.class.getName().equals(pick.getComponent().getClassName()));
        DepartmentSelectActivity picker = Robolectric.buildActivity(DepartmentSelectActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.department_list_view);
        StartEnv.await(() -> list.getAdapter().getCount() > 0 && textOf(list.getAdapter().getView(0, null, list)).contains("研发部"), 5000);
        list.getAdapter().getView(0, null, list).performClick();            // into 研发部
        StartEnv.await(() -> list.getAdapter().getCount() > 0 && textOf(list.getAdapter().getView(0, null, list)).contains("前端组"), 5000);
        list.getAdapter().getView(1, null, list).performClick();            // 后端组
        picker.findViewById(R.id.tv_department_bottom_btn_new).performClick();
        shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StartEnv.await(() -> StartEnv.contacts.placeOf(StartEnv.zhang)[0] == StartEnv.backend, 5000);
        assertEquals(StartEnv.backend, StartEnv.contacts.placeOf(StartEnv.zhang)[0]);
    }

    @Test
    public void anAdminSeesTheAdminMarkAndTheCheckinSetup() throws Exception {
        StartEnv.zhang.admin = true;
        try {
            StartEnv.logIn();
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            StartEnv.tapTab(home, R.string.footer_menu_me);
            StartEnv.await(() -> home.findViewById(R.id.iv_manager_tip) != null, 3000);
            assertEquals(View.VISIBLE, home.findViewById(R.id.iv_manager_tip).getVisibility());
            MobileCheckInManageActivity setup = Robolectric.buildActivity(MobileCheckInManageActivity.class).setup().get();
            assertEquals(View.VISIBLE, setup.findViewById(R.id.sign_admin_layout).getVisibility());
        } finally {
            StartEnv.zhang.admin = false;
        }
    }

    private static void clickText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
