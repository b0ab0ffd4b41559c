package com.dornemex.eas.eclite.ui.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.ChatSettingActivity;
import com.dornemex.eas.eclite.ui.GroupTest;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.chat.GroupEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group manager posts an announcement from the group's settings (a too short title refused first) and sees it in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class AnnouncementTest {

    @Test
    public void managerPostsAnnouncement() throws Exception {
        StartEnv.logIn();
        GroupEndpoints.Group g = StartEnv.groups.create(StartEnv.zhang,
                new LinkedHashSet<>(Arrays.asList(StartEnv.wang.personId, StartEnv.zhao.personId)));

        // the group's settings (from its row on the tab): its announcements, new one
        ChatSettingActivity settings = GroupTest.openSettings(g.groupId);
        settings.findViewById(R.id.group_announcement).performClick();
        AnnouncementListActivity list = Robolectric.buildActivity(AnnouncementListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.manager_quick_create).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AnnouncementEditActivity a = Robolectric.buildActivity(AnnouncementEditActivity.class, edit).setup().get();
        EditText title = a.findViewById(R.id.announcement_title);
        EditText content = a.findViewById(R.id.announcement_content);
        TitleBar bar = a.findViewById(R.id.titlebar);

        title.setText("周会");
        content.setText("本周五下午三点在三楼会议室开周会，请准时参加。");
        bar.getTopRightBtn().performClick();
        assertEquals(a.getString(R.string.title_error_not_enough), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        title.setText("本周例会通知");
        bar.getTopRightBtn().performClick();
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        shadowOf(list).receiveResult(edit, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && rv.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        TextView first = rv.getChildAt(0).findViewById(R.id.announcement_item_title);
        assertEquals("本周例会通知", first.getText().toString());
    }
}
