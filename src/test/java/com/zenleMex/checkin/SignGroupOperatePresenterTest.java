package com.zenleMex.checkin;

import com.melvenix.android.StartEnv;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.CheckinGroupUser;
import com.zenleMex.checkin.domain.SignDepartmentInfo;
import com.zenleMex.checkin.domain.SignGroupInfo;
import com.zenleMex.checkin.domain.SignPointInfo;
import com.zenleMex.checkin.model.CheckPointModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Attendance groups and check points: set a point, add a group with it, modify the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SignGroupOperatePresenterTest {

    private CheckinTestEnv env;
    private final List<Object[]> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private final CheckPointModel.Callback pointCallback = new CheckPointModel.Callback() {
        @Override
        public void onSaveCheckPoint(boolean success, String id, String errMsg) {
            heard.add(new Object[]{success, id, errMsg});
        }

        @Override
        public void onDelCheckPoint(boolean success) {
        }

        @Override
        public void onCheckPointGet(boolean success, List<CheckPointInfo> checkPointList) {
        }
    };

    @Test
    public void addAndModifyAGroupWithACheckPoint() throws Exception {
        // set a check point on the map
        CheckPointInfo point = new CheckPointInfo();
        point.lat = 31.2304;
        point.lng = 121.4737;
        point.positionName = "Head office";
        point.address = "1 Main Road";
        point.offset = 300;
        new CheckPointModel(pointCallback).saveCheckPoint(point, null, env.app);
        CheckinTestEnv.waitFor(() -> heard.size() == 1);
        assertTrue((Boolean) heard.get(0)[0]);
        point.id = (String) heard.get(0)[1];
        assertNotNull(point.id);

        // a point of the same name can't be added twice to a group
        CheckPointInfo again = new CheckPointInfo();
        again.positionName = "Head office";
        new CheckPointModel(pointCallback).saveCheckPoint(again, Collections.singletonList(point.toSignPointInfo()), env.app);
        assertFalse((Boolean) heard.get(1)[0]);

        // add a group with a department and the point
        final List<SignGroupInfo> edited = new ArrayList<>();
        SignGroupOperatePresenter presenter = new SignGroupOperatePresenter(env.app);
        presenter.setEditCallback((success, data) -> edited.add(success ? data : null));
        SignGroupInfo group = new SignGroupInfo();
        group.setSignGroupName("Sales");
        group.getSignDeptList().add(new SignDepartmentInfo("d1", "Sales dept"));
        group.getSignPointList().add(point.toSignPointInfo());
        presenter.addSignGroup(group);
        CheckinTestEnv.waitFor(() -> edited.size() == 1);
        SignGroupInfo added = edited.get(0);
        assertNotNull(added.getId());
        assertEquals("Head office", added.getSignPointList().get(0).pointName);

        // modify it: new name, a person added
        added.setSignGroupName("Sales East");
        CheckinGroupUser user = new CheckinGroupUser();
        user.setId("u7");
        user.setName("李四");
        added.getUsers().add(user);
        presenter.addSignGroup(added);
        CheckinTestEnv.waitFor(() -> edited.size() == 2);
        assertEquals(1, env.attendance.groups.size());
        JSONObject stored = env.attendance.groups.get(added.getId());
        assertEquals("Sales East", stored.getString("signGroupName"));
        assertEquals("u7", stored.getJSONArray("users").getJSONObject(0).getString("id"));

        // a second group taking the same department is told it moves
        final List<List<String>> moved = new ArrayList<>();
        presenter.setDeptCheckCallback((success, depts, users) -> moved.add(depts));
        SignGroupInfo second = new SignGroupInfo();
        second.setSignGroupName("Support");
        second.getSignDeptList().add(new SignDepartmentInfo("d1", "Sales dept"));
        presenter.signDeptCheck(second);
        CheckinTestEnv.waitFor(() -> moved.size() == 1);
        assertEquals(Collections.singletonList("d1"), moved.get(0));

        // the group lists back with its point
        final List<List<SignGroupInfo>> listed = new ArrayList<>();
        presenter.setGetCallback((success, list) -> listed.add(list));
        presenter.getSignGroup(1, 10, env.app);
        CheckinTestEnv.waitFor(() -> listed.size() == 1);
        SignPointInfo listedPoint = listed.get(0).get(0).getSignPointList().get(0);
        assertEquals(point.id, listedPoint.pointId);
    }
}
