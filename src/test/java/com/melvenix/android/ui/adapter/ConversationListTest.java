package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's conversations tab shows the user's groups from the server; from
 * a row's menu, pinning moves a group first with the pin mark, marking read hides its count,
 * deleting takes it off the list, each told to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class ConversationListTest {

    /**
     * Each group row of the tab's list (once it shows n rows; the entry of the public accounts the
     * program adds on top left out): name, unread mark ("" when hidden), "top" when pinned.
     */
    private static List<String> rows(ListView list, int n) throws InterruptedException {
        StartEnv.await(() -> list.getAdapter().getCount() == n, 5000);
        List<String> out = new ArrayList<>();
        FrameLayout parent = new FrameLayout(list.getContext());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Group.INVENTED_GROUP_ID.equals(((Group) list.getAdapter().getItem(i)).groupId)) {
                continue;
            }
            View row = list.getAdapter().getView(i, null, parent);
            TextView unread = row.findViewById(R.id.common_item_unread);
            out.add(((TextView) row.findViewById(R.id.common_item_name)).getText()
                    + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "")
                    + (row.findViewById(R.id.common_item_top).getVisibility() == View.VISIBLE ? "|top" : ""));
        }
        return out;
    }

    /** Long-presses the row of the tab's list showing the group and picks the menu entry. */
    private static void menu(ListView list, String groupId, String entry) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (groupId.equals(((Group) list.getAdapter().getItem(i)).groupId)) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i + list.getHeaderViewsCount(), i);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                ListView items = dialog.getListView();
                for (int k = 0; k < items.getAdapter().getCount(); k++) {
                    if (entry.equals(String.valueOf(items.getAdapter().getItem(k)))) {
                        shadowOf(dialog).clickOnItem(k);
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
                throw new AssertionError("no " + entry + " for " + groupId);
            }
        }
        throw new AssertionError("no row for " + groupId);
    }

    @Test
    public void storedGroupsShowAndPinDeleteMarkReadChangeTheList() throws Exception {
        StartEnv.logIn();
        String me = StartEnv.zhang.personId;
        // the user's groups on the server, with the user's unread counts
        StartEnv.groups.put("g1", "设计组", 2, me, StartEnv.li.personId).unread.put(me, 3);
        StartEnv.groups.put("g2", "销售组", 2, me, StartEnv.qian.personId);
        StartEnv.groups.put("g3", "运维组", 2, me, StartEnv.wang.personId).unread.put(me, 120);

        // The home screen's first tab is the conversation list the list fetch brought.
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewMsgFragment tab = (NewMsgFragment) home.getSupportFragmentManager()
                .findFragmentByTag("com.melvenix.android.ui.fragment.NewMsgFragment");
        ListView list = tab.getView().findViewById(R.id.list_group);
        List<String> shown = rows(list, 4);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("设计组|3", "销售组|", "运维组|99+")));

        menu(list, "g3", home.getString(R.string.zhidinghuihua));
        StartEnv.await(() -> "g3".equals(((Group) list.getAdapter().getItem(1)).groupId), 5000);
        assertEquals("运维组|99+|top", rows(list, 4).get(0));
        StartEnv.await(() -> StartEnv.groups.group("g3").topBy.contains(me), 5000);
        assertTrue(StartEnv.groups.group("g3").topBy.contains(me));

        menu(list, "g1", home.getString(R.string.biaojiyidu));
        menu(list, "g2", home.getString(R.string.shanchuhuihua));
        StartEnv.await(() -> StartEnv.groups.group("g2").hiddenFor.contains(me) && StartEnv.groups.group("g1").unread.isEmpty(), 5000);
        assertTrue(StartEnv.groups.group("g2").hiddenFor.contains(me));
        assertTrue(StartEnv.groups.group("g1").unread.isEmpty());
        shown = rows(list, 3);
        assertEquals("运维组|99+|top", shown.get(0));
        assertTrue(shown.toString(), shown.contains("设计组|") && !shown.contains("销售组|"));
    }
}
