package com.talveren.pendingwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppEnv;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.talveren.Screens;
import com.talveren.Waits;
import com.talveren.pendingwork.activity.UserWorkTypeActivity;
import com.talveren.pendingwork.activity.UserworkRvActivity;
import com.talveren.utils.GreeSharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.customer.CustomerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = LightAppEnv.App.class)
public class PendingWorkTest {

    private CustomerServer server;

    @Before
    public void setUp() throws Exception {
        server = CustomerServer.start();
        AndroidUtils.regAppContext(RuntimeEnvironment.getApplication());
        CustomerServer.Employee boss = server.addEmployee("王经理", "170001", "440100198001015678", "wangjl", "pw", "C1", "D1", "G1");
        boss.activated = true;
        boss.phone = "13900000009";
        server.devices.put(AndroidUtils.System.genDeviceID(), boss);
        server.addWork(boss, "人事管理系统", "请假申请：张三 2天", null);
        server.addWork(boss, "人事管理系统", "请假申请：李四 1天", null);
        server.addWork(boss, "人事管理系统", "加班申请：王五 4小时", null);
        server.addWork(boss, "财务管理系统", "报销：差旅费 1200元", null);
        // the workbench fetches the work list from the SSO (the last poll was half an hour ago)
        GreeSharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "MINUTES", (new java.util.Date().getMinutes() + 30) % 60);
        WorkBenchFragment.mUserWorkList.clear();
        LightAppEnv.login(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkBenchFragment()).commitNow();
        Waits.until("the work list", () -> WorkBenchFragment.mUserWorkList.size() == 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void approvesOneThenTheRestAtOnce() throws Exception {
        UserWorkTypeActivity types = Robolectric.buildActivity(UserWorkTypeActivity.class).setup().get();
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
        assertEquals("同意", server.work.get(0).result);
        assertNull(server.work.get(1).result);
        Screens.confirm();

        // the rest at once
        ((TitleBar) list.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        list.findViewById(R.id.btnYes).performClick();
        Screens.confirm();
        Waits.until("the batch", () -> rv.getAdapter().getItemCount() == 0);
        assertEquals("同意", server.work.get(1).result);
        assertEquals("同意", server.work.get(2).result);
        assertNull(server.work.get(3).result);
        assertEquals(1, WorkBenchFragment.mUserWorkList.size());
    }
}
