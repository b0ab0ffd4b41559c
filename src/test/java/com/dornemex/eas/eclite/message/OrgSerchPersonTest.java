package com.dornemex.eas.eclite.message;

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
 * The address book's search, as far as the search screen's request goes: a person is found by
 * name and by digits of their phone number, with their department; no match gives no one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class OrgSerchPersonTest {

    private static List<String> search(String word) {
        OrgSerchPersonRequest req = new OrgSerchPersonRequest();
        req.setWord(word);
        req.setBegin(0);
        OrgSerchPersonResponse resp = new OrgSerchPersonResponse();
        HttpRemoter.doRemote(req, resp);
        assertTrue(resp.getError(), resp.isOk());
        List<String> out = new ArrayList<>();
        for (Object o : resp.getPersonDetails()) {
            out.add(((PersonDetail) o).name + "/" + ((PersonDetail) o).department);
        }
        return out;
    }

    @Test
    public void findByNameAndByPhoneDigitsNoMatchGivesNoOne() throws Exception {
        StartEnv.logIn();
        assertEquals(List.of("李四/前端组"), search("李"));
        assertEquals(List.of("赵六/前端组"), search("0000073"));
        assertEquals(List.of(), search("不存在的人"));
    }
}
