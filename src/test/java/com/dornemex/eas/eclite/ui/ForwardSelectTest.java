package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 7 (the picking half): what is shared goes to the conversation picked from the user's stored ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupJobsTest.App.class)
public class ForwardSelectTest {

    private static Group group(String id, String name, String sendTime) {
        Group g = new Group();
        g.groupId = id;
        g.groupName = name;
        g.groupType = 2;
        g.lastMsgSendTime = sendTime;
        return g;
    }

    @Test
    public void pickedConversationOpensWithTheSharedContent() throws Exception {
        GroupJobsTest.login(GroupJobsTest.me);
        new XTMessageDataHelper(org.robolectric.RuntimeEnvironment.getApplication()).bulkUpdate(new ArrayList<>(Arrays.asList(
                group("g1", "设计组", "2026-12-14 09:00:00"), group("g2", "销售组", "2026-12-14 10:00:00"))), false);
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "季度报告");
        ForwardingSelectActivity a = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(com.melvenix.client.R.id.group_timeline).getView();
        assertEquals(2, list.getAdapter().getCount());
        int sales = ((Group) list.getAdapter().getItem(0)).groupId.equals("g2") ? 0 : 1;
        list.performItemClick(list.getChildAt(sales), sales, sales);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("groupId"));
        Intent forwarded = next.getParcelableExtra(ForwardingSelectActivity.FORWARD_INTENT);
        assertEquals("季度报告", forwarded.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }
}
