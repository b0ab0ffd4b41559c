package com.zenleMex.checkin.activity;

import com.melvenix.android.StartEnv;
import org.robolectric.annotation.Config;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.domain.KDLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Correcting the check-in position from the nearby places, and searching a place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SelectLocationActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        env.attendance.addPlace("Far Tower", "9 Far Road", 31.2400, 121.4800);
        env.attendance.addPlace("Corner Cafe", "1 Near Street", 31.2305, 121.4738);
        env.attendance.addPlace("Library", "3 Near Street", 31.2310, 121.4740);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void aPlaceChosenFromTheNearbyListCorrectsThePosition() throws Exception {
        Intent start = new Intent(env.app, SelectLocationActivity.class)
                .putExtra(SelectLocationActivity.SELECTLOCATION_SIGN_LOCATION, new KDLocation(31.2304, 121.4737))
                .putExtra(SelectLocationActivity.SELECTLOCATION_FROMWHERE, SelectLocationActivity.SELECTLOCATION_FROMSIGN);
        final SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class, start).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_address);
        CheckinTestEnv.waitFor(() -> list.getAdapter().getCount() >= 3);

        shadowOf(list).performItemClick(1);
        activity.getTitleBar().getTopRightBtn().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        KDLocation chosen = (KDLocation) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SelectLocationActivity.SELECTLOCATION_LOCATION_KEY);
        assertEquals("Library", chosen.getFeatureName());
        assertEquals(31.2310, chosen.getLatitude(), 1e-9);
    }

    @Test
    public void searchingAPlaceByNameReturnsIt() throws Exception {
        Intent start = new Intent(env.app, SearchLocationActivity.class)
                .putExtra(SearchLocationActivity.SEARCHLOCATION_LOCATION_KEY, new KDLocation(31.2304, 121.4737));
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class, start).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.txtSearchedit);
        edit.setText("Cafe");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) activity.findViewById(R.id.search_location_lv);
        CheckinTestEnv.waitFor(() -> list.getAdapter().getCount() >= 1 && list.getAdapter().getItem(0) != null);

        shadowOf(list).performItemClick(0);
        KDLocation found = (KDLocation) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SearchLocationActivity.SEARCHLOCATION_LOCATION_FORRESULT_KEY);
        assertEquals("Corner Cafe", found.getFeatureName());
    }
}
