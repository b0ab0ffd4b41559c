package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.StartEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The address book's org tree, as far as the org tree screen's requests go: from the company root
 * down to a department, its person in charge and its people; the picker's view leaves oneself out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class NetworkOrgTreeInfoTest {

    private static NetworkOrgTreeInfoResponse level(String orgId, boolean filterMe) {
        NetworkOrgTreeInfoRequest req = new NetworkOrgTreeInfoRequest();
        req.setOrgId(orgId);
        req.setIsfilter("0");
        req.setPartenerType(0);
        NetworkOrgTreeInfoResponse resp = new NetworkOrgTreeInfoResponse();
        resp.setFilteMe(filterMe);
        HttpRemoter.doRemote(req, resp);
        assertTrue(resp.getError(), resp.isSuccess());
        return resp;
    }

    private static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            out.add(o instanceof OrgInfo ? ((OrgInfo) o).getName() : ((PersonDetail) o).name);
        }
        return out;
    }

    @Test
    public void browseFromTheRootDownToADepartmentAndItsPeople() throws Exception {
        StartEnv.logIn();

        NetworkOrgTreeInfoResponse root = level("", false);
        assertEquals(List.of("研发部", "市场部"), names(root.getChildren()));
        assertTrue(!names(root.getUnallotPersons()).contains("王五"));

        NetworkOrgTreeInfoResponse rd = level(root.getChildren().get(0).getId(), false);
        assertEquals(List.of("前端组", "后端组"), names(rd.getChildren()));
        // 张三 (the user) may have moved to another department in another test
        NetworkOrgTreeInfoResponse web = level(rd.getChildren().get(0).getId(), false);
        assertEquals(String.valueOf(web.getTotal()), rd.getChildren().get(0).getPersonCount());
        assertEquals("研发部", web.getParentName());
        assertEquals(List.of("李四"), names(web.getheadPerson()));
        assertTrue(names(web.getPerson()).contains("赵六"));

        NetworkOrgTreeInfoResponse picking = level(rd.getChildren().get(0).getId(), true);
        assertEquals(List.of("赵六"), names(picking.getPerson()));
        assertEquals(2, picking.getTotal());
    }
}
