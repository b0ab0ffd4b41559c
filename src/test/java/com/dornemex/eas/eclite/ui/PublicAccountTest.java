package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.chat.ConvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A public account's info from the server; follow it and find it in
 * the contacts tab's public accounts; unfollow; page its history.
 * The history opens from the followed account's info; an unfollowed account leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PublicAccountTest {

    @Test
    public void followFindInTheContactsTabUnfollowAndPageHistory() throws Exception {
        StartEnv.logIn();
        ConvoEndpoints.PublicAccount news = StartEnv.convo.addPublicAccount("XT-pub-news", "公司新闻");
        for (int i = 1; i <= 12; i++) {
            StartEnv.convo.addPublicMessage(news.id, "m" + i, "新闻" + i, String.format("2026-12-%02d 09:00:00", i));
        }

        // the account's info screen opens with what the server tells of it
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen started before
        }
        AppOperationsUtil.gotoPublicInfoActivity(home, news.id);
        PublicInfoActivity info = Robolectric.buildActivity(PublicInfoActivity.class,
                StartEnv.awaitNextStarted(home, 10000)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Button follow = info.findViewById(R.id.public_attention_unfollow_btn);
        assertEquals(info.getString(R.string.favorite_text), follow.getText().toString());

        follow.performClick();
        StartEnv.await(() -> info.getString(R.string.undo_favorite_text).equals(follow.getText().toString()), 5000);
        assertTrue(news.followers.contains(StartEnv.zhang.personId));
        assertEquals(info.getString(R.string.undo_favorite_text), follow.getText().toString());

        // the contacts tab's public accounts list it; its info from there opens its history
        StartEnv.tapTab(home, R.string.footer_menu_college);
        StartEnv.await(() -> home.findViewById(R.id.public_account_layout) != null, 10000);
        home.findViewById(R.id.public_account_layout).performClick();
        ActivityController<PublicSubscriptionActivity> shown = Robolectric.buildActivity(PublicSubscriptionActivity.class,
                StartEnv.awaitNextStarted(home, 5000)).setup();
        ListView followed = shown.get().findViewById(R.id.contacts_simple_list);
        assertEquals("公司新闻", followed.getAdapter().getItem(0));
        followed.performItemClick(null, 0, 0);
        PublicInfoActivity again = Robolectric.buildActivity(PublicInfoActivity.class,
                StartEnv.awaitNextStarted(shown.get(), 5000)).setup().get();
        View historyRow = again.findViewById(R.id.view_news_lay);
        StartEnv.await(historyRow::isShown, 5000);
        assertTrue(historyRow.isShown());
        historyRow.performClick();
        Intent toHistory = shadowOf(again).getNextStartedActivity();

        // unfollowed, it leaves the list
        follow.performClick();
        StartEnv.await(() -> info.getString(R.string.favorite_text).equals(follow.getText().toString()), 5000);
        assertFalse(news.followers.contains(StartEnv.zhang.personId));
        shown.pause().resume();
        assertEquals(0, followed.getAdapter().getCount());

        // The history: the newest ten first, the next page when the list is scrolled to its end.
        PublicAccountHistoryActivity history = Robolectric.buildActivity(PublicAccountHistoryActivity.class, toHistory).setup().get();
        ListView list = history.findViewById(R.id.listview);
        StartEnv.await(() -> list.getAdapter().getCount() == 10, 5000);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("新闻12", ((XTMessageAdapter) list.getAdapter()).getItem(0).content);

        list.setSelection(9);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StartEnv.await(() -> list.getAdapter().getCount() == 12, 5000);
        assertEquals("新闻1", ((XTMessageAdapter) list.getAdapter()).getItem(11).content);
    }
}
