package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.chat.MsgEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What is shared goes to the conversation picked from the user's ones (as the list fetch stored them) and a
 * forwarded message is sent there; the tab's search finds conversations and their messages.
 * The picker lists no unnamed row (the public accounts' entry).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class ForwardSelectTest {

    /** The user's conversations on the server, on the device as the tab's list fetch brings them. */
    private static void conversations() throws InterruptedException {
        StartEnv.groups.put("g1", "设计组", 2, StartEnv.zhang.personId, StartEnv.wang.personId);
        StartEnv.groups.put("g2", "销售组", 2, StartEnv.zhang.personId, StartEnv.qian.personId);
        ListView tab = GroupTest.tab("g1");
        StartEnv.await(() -> GroupTest.rowOf(tab, "g2") >= 0, 5000);
    }

    @Test
    public void pickedConversationOpensWithTheSharedContent() throws Exception {
        StartEnv.logIn();
        conversations();
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "季度报告");
        ForwardingSelectActivity a = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(com.melvenix.client.R.id.group_timeline).getView();
        assertTrue(GroupTest.rowOf(list, "g1") >= 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotNull("a picked row has a name", ((Group) list.getAdapter().getItem(i)).groupName);
        }
        int sales = GroupTest.rowOf(list, "g2");
        list.performItemClick(list.getChildAt(sales), sales, sales);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("groupId"));
        assertTrue(a.isFinishing());
        // the conversation opens with the shared text in its input, to be sent
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals("季度报告", ((android.widget.EditText) chat.findViewById(com.melvenix.client.R.id.chat_input)).getText().toString());
    }

    @Test
    public void forwardedMessageIsSentToThePickedConversation() throws Exception {
        StartEnv.logIn();
        MsgEndpoints server = StartEnv.msg;
        server.putMessage("g1", "src-1", StartEnv.wang.personId, 2, "季度报告已上传");
        conversations();
        // the message picked for forwarding in its conversation
        SendMessageItem picked = new SendMessageItem();
        picked.msgId = "src-1";
        picked.msgType = 2;
        picked.content = "季度报告已上传";
        Intent share = new Intent().putExtra("ShareMsg", picked);
        ForwardingSelectActivity a = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentById(com.melvenix.client.R.id.group_timeline).getView();
        int sales = GroupTest.rowOf(list, "g2");
        list.performItemClick(list.getChildAt(sales), sales, sales);

        // The picked conversation opens and sends it: the server holds a copy in g2 from this user.
        Robolectric.buildActivity(ChatActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        StartEnv.await(() -> com.dornemex.eas.eclite.cache.Cache.queryAllMsg("g2").size() == 1, 5000);
        assertEquals(1, server.messages("g2").size());
        assertEquals("季度报告已上传", server.messages("g2").get(0).getString("content"));
        assertEquals(StartEnv.zhang.personId, server.messages("g2").get(0).getString("fromUserId"));
        assertEquals(server.messages("g2").get(0).getString("msgId"),
                com.dornemex.eas.eclite.cache.Cache.queryAllMsg("g2").get(0).msgId);
    }

    @Test
    public void searchFromTheTabFindsConversationsAndTheirMessages() throws Exception {
        StartEnv.logIn();
        MsgEndpoints server = StartEnv.msg;
        server.conversation("g1", "设计组", StartEnv.zhang.personId, StartEnv.wang.personId);
        server.putMessage("g1", "m1", StartEnv.wang.personId, 2, "设计稿已上传");
        server.putMessage("g9", "m9", StartEnv.zhao.personId, 2, "别人的设计稿");
        conversations();

        // The tab's search (as its menu opens it), the word entered and searched.
        com.melvenix.android.ui.activity.SearchCommonActivity a = Robolectric.buildActivity(
                com.melvenix.android.ui.activity.SearchCommonActivity.class,
                new Intent().putExtra("BUNDLE_SEARCH_LIMITCOUNT", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.widget.EditText input = a.findViewById(com.melvenix.client.R.id.txtSearchedit);
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input); // the runner keeps the activity's focused view apart
        input.setText("设计");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView list = a.findViewById(com.melvenix.client.R.id.search_listview);
        StartEnv.await(() -> list.getAdapter().getCount() == 2, 8000);

        // The conversation from the store, then its message from the server (not the others').
        com.melvenix.android.domain.SearchInfo found = (com.melvenix.android.domain.SearchInfo) list.getAdapter().getItem(0);
        assertEquals("g1", found.group.groupId);
        com.melvenix.android.domain.SearchInfo message = (com.melvenix.android.domain.SearchInfo) list.getAdapter().getItem(1);
        assertEquals("设计稿已上传", message.message.content);
        assertEquals(2, list.getAdapter().getCount());

        // Tapping the message opens its conversation at it.
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("g1", chat.getStringExtra("groupId"));
        assertEquals("m1", chat.getStringExtra("extra_messageid"));
    }
}
