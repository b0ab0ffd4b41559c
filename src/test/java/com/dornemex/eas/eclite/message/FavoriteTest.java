package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.StartEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The address book's favourites, as far as the requests go: a colleague favourited and unfavourited;
 * the favourite mark (bit 1 of hasOpened, as the contacts tab reads it) follows in the org tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class FavoriteTest {

    private static void favorite(String personId, int flag) {
        FavoriteRequest req = new FavoriteRequest();
        req.setUserId(personId);
        req.setFlag(flag);
        FavoriteResponse resp = new FavoriteResponse();
        HttpRemoter.doRemote(req, resp);
        assertTrue(resp.getError(), resp.isSuccess());
    }

    private static boolean isFavourite(String name) {
        NetworkOrgTreeInfoRequest req = new NetworkOrgTreeInfoRequest();
        req.setOrgId(StartEnv.web.id);
        NetworkOrgTreeInfoResponse resp = new NetworkOrgTreeInfoResponse();
        HttpRemoter.doRemote(req, resp);
        assertTrue(resp.getError(), resp.isSuccess());
        java.util.List<PersonDetail> all = new java.util.ArrayList<>(resp.getheadPerson());
        all.addAll(resp.getPerson());
        for (PersonDetail p : all) {
            if (p.name.equals(name)) {
                assertTrue(p.hasOpened());
                return 1 == ((p.hasOpened >> 1) & 0x01);
            }
        }
        throw new AssertionError(name + " not in the department");
    }

    @Test
    public void favouriteThenUnfavouriteAndTheMarkFollows() throws Exception {
        StartEnv.logIn();
        assertEquals(false, isFavourite("赵六"));
        favorite(StartEnv.zhao.personId, 1);
        assertEquals(true, isFavourite("赵六"));
        assertEquals(false, isFavourite("李四"));
        favorite(StartEnv.zhao.personId, 0);
        assertEquals(false, isFavourite("赵六"));
    }
}
