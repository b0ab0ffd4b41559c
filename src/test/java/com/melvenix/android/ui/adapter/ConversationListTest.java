package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.GroupJobsTest;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Issue 8, job 1: the conversation list shows the user's groups from the store; pinning moves a
 * group first with the pin mark, marking read hides its count, deleting takes it off the list
 * (each as the conversations tab changes the store before telling the server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupJobsTest.App.class)
public class ConversationListTest {

    private static Group group(String id, String name, int unread, String sendTime) {
        Group g = new Group();
        g.groupId = id;
        g.groupName = name;
        g.groupType = 2;
        g.unreadCount = unread;
        g.lastMsgSendTime = sendTime;
        return g;
    }

    /** Each row of the list: name, unread mark ("" when hidden), "top" when pinned. */
    private static List<String> rows(Activity a, XTMessageDataHelper helper) {
        XTGroupCursorAdapter adapter = new XTGroupCursorAdapter(a);
        Cursor c = helper.getCursorLoader().loadInBackground();
        adapter.swapCursor(c);
        List<String> out = new ArrayList<>();
        FrameLayout parent = new FrameLayout(a);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            TextView unread = row.findViewById(R.id.common_item_unread);
            out.add(((TextView) row.findViewById(R.id.common_item_name)).getText()
                    + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "")
                    + (row.findViewById(R.id.common_item_top).getVisibility() == View.VISIBLE ? "|top" : ""));
        }
        c.close();
        return out;
    }

    @Test
    public void storedGroupsShowAndPinDeleteMarkReadChangeTheList() {
        GroupJobsTest.login(GroupJobsTest.me);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XTMessageDataHelper helper = new XTMessageDataHelper(a);
        Group design = group("g1", "设计组", 3, "2026-12-14 09:00:00");
        Group sales = group("g2", "销售组", 0, "2026-12-14 10:00:00");
        Group ops = group("g3", "运维组", 120, "2026-12-14 08:00:00");
        helper.bulkUpdate(new ArrayList<>(Arrays.asList(design, sales, ops)), false);
        assertEquals(3, rows(a, helper).size());

        ops.setTop();
        helper.update(ops);
        assertEquals("运维组|99+|top", rows(a, helper).get(0));

        design.unreadCount = 0;
        helper.update(design);
        helper.delelteItem(sales);
        assertEquals(Arrays.asList("运维组|99+|top", "设计组|"), rows(a, helper));
    }
}
