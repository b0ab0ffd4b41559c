package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.StartEnv;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8, job 1: the home screen's conversations tab shows the user's groups from the store; from
 * a row's menu, pinning moves a group first with the pin mark, marking read hides its count,
 * deleting takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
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
        XTMessageDataHelper helper = new XTMessageDataHelper(RuntimeEnvironment.getApplication());
        Group design = group("g1", "设计组", 3, "2026-12-14 09:00:00");
        Group sales = group("g2", "销售组", 0, "2026-12-14 10:00:00");
        Group ops = group("g3", "运维组", 120, "2026-12-14 08:00:00");
        // the groups of the company the user is in now
        for (Group g : Arrays.asList(design, sales, ops)) {
            g.current3gol = AppSPConfigModule.getInstance().getLastCust3gNo();
        }
        helper.bulkUpdate(new ArrayList<>(Arrays.asList(design, sales, ops)), false);

        // The home screen's first tab is the conversation list of the store.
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

        menu(list, "g1", home.getString(R.string.biaojiyidu));
        menu(list, "g2", home.getString(R.string.shanchuhuihua));
        shown = rows(list, 3);
        assertEquals("运维组|99+|top", shown.get(0));
        assertTrue(shown.toString(), shown.contains("设计组|") && !shown.contains("销售组|"));
    }
}
