package com.melvenix.android.dailog;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.GroupTest;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversations tab's plus menu: the title bar's plus button opens it over the screen with
 * the tab's items, a tapped item starts its screen (a new conversation: the person picker), and
 * the menu closes; the persons picked there make a group on the server that opens and shows on
 * the tab with its members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PlusMenuTest {

    @Test
    public void thePlusButtonsMenuStartsANewConversationThatShowsOnTheTab() throws Exception {
        StartEnv.logIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewMsgFragment tab = (NewMsgFragment) home.getSupportFragmentManager()
                .findFragmentByTag(NewMsgFragment.class.getName());
        ((TitleBar) tab.getView().findViewById(R.id.titlebar)).getPopUpBtn().performClick();

        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof AnimationPopUpWindow);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        // the menu's opening effect runs its course before the user taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = content.findViewById(R.id.rv_list);
        View newConversation = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (home.getString(R.string.titlebar_popupwinodw_item_moretalk).equals(
                    ((TextView) list.getChildAt(i)).getText().toString())) {
                newConversation = list.getChildAt(i);
            }
        }
        assertTrue(newConversation != null);

        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen started before
        }
        newConversation.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dornemex.eas.eclite.ui.PersonContactsSelectActivity", next.getComponent().getClassName());
        assertEquals("creates", next.getStringExtra("grouplist"));
        StartEnv.await(() -> !popup.isShowing(), 2000);
        assertFalse(popup.isShowing());

        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, next).setup().get();
        GroupTest.pick(picker, StartEnv.li, StartEnv.zhao);
        Intent chat = StartEnv.awaitNextStarted(picker, 10000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String groupId = chat.getStringExtra("groupId");
        assertTrue(StartEnv.groups.group(groupId).members.containsAll(
                Arrays.asList(StartEnv.zhang.personId, StartEnv.li.personId, StartEnv.zhao.personId)));
        ListView groups = tab.getView().findViewById(R.id.list_group);
        StartEnv.await(() -> GroupTest.shown(groups, groupId) != null, 5000);
        assertEquals(StartEnv.groups.group(groupId).groupName, GroupTest.shown(groups, groupId).groupName);
        List<String> members = new ArrayList<>();
        for (PersonDetail p : Cache.loadGroup(groupId).paticipant) {
            members.add(p.name);
        }
        assertTrue(members.toString(), members.containsAll(Arrays.asList(StartEnv.li.name, StartEnv.zhao.name)));
    }
}
