package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AccountUtil;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: splash, wizard and register on the first open, the home screen when logged in, links, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class StartActivityTest {

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstOpenShowsSplashThenWizardThenRegister() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.gree_splash).getVisibility());

        Intent wizardIntent = StartEnv.awaitNextStarted(start, 8000);
        assertEquals(FunctionWizardActivity.class.getName(), cls(wizardIntent));

        FunctionWizardActivity wizard = Robolectric.buildActivity(FunctionWizardActivity.class, wizardIntent).setup().get();
        // the first page shows its picture
        ImageView picture = ((ViewPager) wizard.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.image);
        StartEnv.await(() -> picture.getDrawable() != null, 5000);
        assertNotNull(picture.getDrawable());
        wizard.findViewById(R.id.login).performClick();
        assertEquals(ECRegisterActivity.class.getName(), cls(shadowOf(wizard).getNextStartedActivity()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loggedInStartGoesStraightToTheHomeScreenWithItsFiveTabs() throws Exception {
        StartEnv.logIn();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        Intent next = StartEnv.awaitNextStarted(start, 8000);
        assertEquals(HomeMainFragmentActivity.class.getName(), cls(next));

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        GridView tabs = home.findViewById(R.id.home_footer_menu);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            labels.append(((GridMenuItem) tabs.getAdapter().getItem(i)).itemStr).append('|');
        }
        assertEquals("消息|同事|工作台|我|G邮件|", labels.toString());
        // the conversations tab's plus button shows its word
        NewMsgFragment conversations = (NewMsgFragment) home.getSupportFragmentManager().findFragmentByTag(NewMsgFragment.class.getName());
        assertTrue(showsAWord(((TitleBar) conversations.getView().findViewById(R.id.titlebar)).getPopUpBtn().getCompoundDrawables()[0]));
    }

    @Test
    public void aLauncherTapWhileTheAppRunsLeavesTheOpenHomeScreenAsItIs() throws Exception {
        StartEnv.logIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class, launcher());
        shadowOf(again.get()).setIsTaskRoot(false);
        StartActivity start = again.setup().get();
        assertTrue(start.isFinishing());
        assertFalse(home.isFinishing());
        assertNull(StartEnv.awaitNextStarted(start, 5000));
    }

    /** A picture with a word: white shape pixels and blue word pixels. */
    public static boolean showsAWord(Drawable icon) {
        Bitmap b = ((BitmapDrawable) icon).getBitmap();
        boolean shape = false, word = false;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                shape |= p == Color.WHITE;
                word |= Color.alpha(p) == 255 && Color.blue(p) > Color.red(p) + 100;
            }
        }
        return shape && word;
    }

    @Test
    public void aLinkHandsItsQueryParametersToTheHomeScreen() throws Exception {
        StartEnv.logIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://start?tab=workbench&appId=10208"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        Intent next = StartEnv.awaitNextStarted(start, 8000);
        assertEquals(HomeMainFragmentActivity.class.getName(), cls(next));
        assertEquals("workbench", next.getStringExtra("tab"));
        assertEquals("10208", next.getStringExtra("appId"));
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithTheStoredUserCleared() throws Exception {
        StartEnv.logIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        home.sendBroadcast(new Intent("com.dornemex.xt.user.logout"));
        StartEnv.await(() -> ShadowDialog.getLatestDialog() != null, 3000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(XTLoginActivity.class.getName(), cls(StartEnv.awaitNextStarted(home, 3000)));
        assertNull(UserPrefs.getUser());
        assertFalse(AccountUtil.hasLoginedAccount());
        assertFalse(AppPrefs.isIs_login());
    }
}
