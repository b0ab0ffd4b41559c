package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.chat.ConvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 6: follow and unfollow a public account on its info screen; page its history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupJobsTest.App.class)
public class PublicAccountJobsTest {

    @Test
    public void followUnfollowAndPageHistory() throws Exception {
        GroupJobsTest.login(GroupJobsTest.me);
        ConvoEndpoints convo = ConvoEndpoints.installChat(GroupJobsTest.chat);
        ConvoEndpoints.PublicAccount news = convo.addPublicAccount("XT-pub-news", "公司新闻");
        for (int i = 1; i <= 12; i++) {
            convo.addPublicMessage(news.id, "m" + i, "新闻" + i, String.format("2026-12-%02d 09:00:00", i));
        }

        PersonDetail p = new PersonDetail();
        p.id = news.id;
        p.name = news.name;
        p.subscribe = PublicInfoActivity.subscription;
        p.canUnsubscribe = 1;
        PublicInfoActivity info = Robolectric.buildActivity(PublicInfoActivity.class, new Intent()
                .putExtra("userId", news.id).putExtra("personDetail", p)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Button follow = info.findViewById(R.id.public_attention_unfollow_btn);
        assertEquals(info.getString(R.string.favorite_text), follow.getText().toString());

        follow.performClick();
        StartEnv.await(() -> info.getString(R.string.undo_favorite_text).equals(follow.getText().toString()), 5000);
        assertTrue(news.followers.contains(GroupJobsTest.me.personId));
        assertEquals(info.getString(R.string.undo_favorite_text), follow.getText().toString());

        follow.performClick();
        StartEnv.await(() -> info.getString(R.string.favorite_text).equals(follow.getText().toString()), 5000);
        assertFalse(news.followers.contains(GroupJobsTest.me.personId));

        // The history: the newest ten first, the next page when the list is scrolled to its end.
        PublicAccountHistoryActivity history = Robolectric.buildActivity(PublicAccountHistoryActivity.class, new Intent()
                .putExtra("pubaccId", news.id).putExtra("pubaccName", news.name)).setup().get();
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
