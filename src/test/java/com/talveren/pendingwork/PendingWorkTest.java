package com.talveren.pendingwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.talveren.Screens;
import com.talveren.Waits;
import com.talveren.pendingwork.activity.UserWorkTypeActivity;
import com.talveren.pendingwork.activity.UserworkRvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.customer.CustomerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PendingWorkTest {

    private CustomerServer server;
    private final List<CustomerServer.WorkItem> work = new ArrayList<>();
    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = StartEnv.customer;
        StartEnv.logIn();
        // the SSO knows the user by the phone the login bound; their work is this test's alone
        CustomerServer.Employee boss = server.devices.get(AndroidUtils.System.genDeviceID());
        server.work.removeIf(w -> w.userId.equals(boss.employeeId));
        work.add(server.addWork(boss, "人事管理系统", "请假申请：张三 2天", null));
        work.add(server.addWork(boss, "人事管理系统", "请假申请：李四 1天", null));
        work.add(server.addWork(boss, "人事管理系统", "加班申请：王五 4小时", null));
        work.add(server.addWork(boss, "财务管理系统", "报销：差旅费 1200元", null));
        WorkBenchFragment.mUserWorkList.clear();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_workbench);
        Waits.until("the work list", () -> WorkBenchFragment.mUserWorkList.size() == 4);
    }

    @Test
    public void approvesOneThenTheRestAtOnce() throws Exception {
        home.findViewById(R.id.work_layout).performClick();
        UserWorkTypeActivity types = Screens.follow(home, UserWorkTypeActivity.class);
        assertTrue(Screens.texts(types).contains("所有待审批工作"));
        assertTrue(Screens.texts(types).contains("人事管理系统"));
        assertTrue(Screens.texts(types).contains("3"));
        ListView lv = types.findViewById(R.id.lv_worktype);
        lv.performItemClick(lv.getChildAt(1), 1, 1);

        UserworkRvActivity list = Screens.follow(types, UserworkRvActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, rv.getAdapter().getItemCount());

        // one item
        rv.getChildAt(0).findViewById(R.id.item_cb).performClick();
        list.findViewById(R.id.btnYes).performClick();
        Screens.confirm();
        Waits.until("the approval", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("同意", work.get(0).result);
        assertNull(work.get(1).result);
        Screens.confirm();

        // the rest at once
        ((TitleBar) list.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        list.findViewById(R.id.btnYes).performClick();
        Screens.confirm();
        Waits.until("the batch", () -> rv.getAdapter().getItemCount() == 0);
        assertEquals("同意", work.get(1).result);
        assertEquals("同意", work.get(2).result);
        assertNull(work.get(3).result);
        assertEquals(1, WorkBenchFragment.mUserWorkList.size());
    }
}
