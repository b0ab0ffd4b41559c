package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.chat.ChatServer;
import standin.chat.TodoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The todo list: opened from its row on the tab, filters by kind, ignores notifications, deletes an item;
 * each item shows the day it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class ChatMsgTodoActivityTest {

    private static final String TODO_GROUP = "XT-todo";

    private static List<String> contents(ListView list) {
        XTMessageAdapter adapter = (XTMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<String>();
        for (RecMessageItem m : adapter.getMessageList()) {
            out.add(m.content);
        }
        return out;
    }

    /** Long-presses the item's row and picks the menu entry (0 delete, 1 ignore). */
    private static void longPress(ListView list, String content, int entry) {
        XTMessageAdapter adapter = (XTMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int i = contents(list).indexOf(content);
        adapter.getView(i, null, list).findViewById(R.id.todo_item_detail).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void theTodoListOpensFromItsRowFiltersIgnoresAndDeletes() throws Exception {
        StartEnv.logIn();
        ChatServer.User me = StartEnv.chat.userOfToken(HttpRemoter.openToken);
        StartEnv.todo.add(me, TODO_GROUP, "审批", "请假单待审批", "undo");
        StartEnv.todo.add(me, TODO_GROUP, "审批", "报销单已审批", "done");
        TodoEndpoints.Item power = StartEnv.todo.add(me, TODO_GROUP, "公告", "周五停电通知", "");
        TodoEndpoints.Item welcome = StartEnv.todo.add(me, TODO_GROUP, "公告", "新员工入职", "");
        StartEnv.groups.put(TODO_GROUP, "待办", 8, me.personId);

        // the tab's todo row opens the todo list, at all the notifications
        final ChatMsgTodoActivity todo = (ChatMsgTodoActivity) GroupTest.open(GroupTest.tab(TODO_GROUP), TODO_GROUP);
        final ListView list = todo.findViewById(R.id.listview);
        StartEnv.await(() -> contents(list).size() == 2, 10000);
        assertEquals("[新员工入职, 周五停电通知]", contents(list).toString());

        todo.findViewById(R.id.layout_task_daiban).performClick();
        StartEnv.await(() -> contents(list).size() == 1, 10000);
        assertEquals("[请假单待审批]", contents(list).toString());
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("审批|请假单待审批|待处理", ((TextView) row.findViewById(R.id.todo_item_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.todo_item_content)).getText() + "|"
                + ((TextView) row.findViewById(R.id.todo_item_status)).getText());
        // it shows the day it was sent (today) and the todo's more button
        assertEquals(todo.getString(com.lanretia.sdk.R.string.today), ((TextView) row.findViewById(R.id.todo_item_date)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.todo_item_more).getVisibility());

        // a long press ignores one notification, the button all of them
        todo.findViewById(R.id.layout_task_all).performClick();
        StartEnv.await(() -> contents(list).size() == 2, 10000);
        longPress(list, "周五停电通知", 1);
        StartEnv.await(() -> power.readStatus == 1, 10000);
        assertEquals(0, welcome.readStatus);
        todo.findViewById(R.id.layotu_ignoreNotication).performClick();
        StartEnv.await(() -> welcome.readStatus == 1, 10000);
        assertEquals(1, welcome.readStatus);

        // a long press deletes one
        longPress(list, "新员工入职", 0);
        assertEquals("[周五停电通知]", contents(list).toString());
        StartEnv.await(() -> StartEnv.todo.item(me, welcome.msgId) == null, 10000);
        assertNull(StartEnv.todo.item(me, welcome.msgId));

        // opened again without a push message, it stays as it is
        todo.onNewIntent(new Intent());
        assertEquals("[周五停电通知]", contents(list).toString());
    }
}
