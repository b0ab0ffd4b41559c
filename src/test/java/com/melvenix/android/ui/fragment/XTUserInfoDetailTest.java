package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.ui.NavOrgNewActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.talveren.DeviceSpinnerShadow;
import com.talveren.Waits;
import com.talveren.phonesearch.activity.MyContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.customer.CustomerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A person's detail, opened from a department's person list: favourite and unfavourite (the mark
 * follows on the server and in the local store), and their phone numbers from the customer service
 * (kept for the next open when the service is down; a user with no numbers of their own adds them first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class, shadows = DeviceSpinnerShadow.class)
public class XTUserInfoDetailTest {

    @Before
    public void logIn() throws Exception {
        StartEnv.logIn();
    }

    /** The contacts tab's org tree down to the front-end group; tapping name opens the detail. */
    private XTUserInfoFragmentActivity openFromDepartment(String name) throws Exception {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_college);
        StartEnv.await(() -> home.findViewById(R.id.navOrgMenu) != null, 10000);
        home.findViewById(R.id.navOrgMenu).performClick();
        NavOrgNewActivity org = Robolectric.buildActivity(NavOrgNewActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ContactsTabTest.openDepartment(org, "研发部", "前端组");
        ListView list = org.findViewById(R.id.org_list);
        StartEnv.await(() -> ContactsTabTest.shows(list, name), 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (ContactsTabTest.rows(list).get(i).contains(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        Intent next = shadowOf(org).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), next.getComponent().getClassName());
        XTUserInfoFragmentActivity detail = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, next).setup().get();
        Waits.until("the detail", () -> StartEnv.visibleTexts(detail).contains(
                StartEnv.zhao.phone) && ((TextView) detail.findViewById(R.id.user_name)).getText().length() > 0);
        return detail;
    }

    @Test
    public void favouriteAndUnfavouriteFromTheDetail() throws Exception {
        XTUserInfoFragmentActivity detail = openFromDepartment("赵六");
        assertEquals("赵六", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
        assertTrue(StartEnv.visibleTexts(detail).contains("前端组"));
        final TextView fav = detail.findViewById(R.id.detail_collection_img);
        assertEquals(detail.getString(R.string.collection_can), fav.getText().toString());

        fav.performClick();
        Waits.until("the favourite", () -> fav.getText().toString().equals(detail.getString(R.string.collection_success)));
        assertTrue(StartEnv.contacts.isFavourite(StartEnv.zhang, StartEnv.zhao));
        assertEquals(2, PersonCacheItem.getPersonDetail(StartEnv.zhao.personId).hasOpened & 2);

        fav.performClick();
        Waits.until("the unfavourite", () -> fav.getText().toString().equals(detail.getString(R.string.collection_can)));
        assertFalse(StartEnv.contacts.isFavourite(StartEnv.zhang, StartEnv.zhao));
        assertEquals(0, PersonCacheItem.getPersonDetail(StartEnv.zhao.personId).hasOpened & 2);
    }

    @Test
    public void phonesFromTheCustomerServiceAreKeptForTheNextOpen() throws Exception {
        CustomerServer.Employee zhao = StartEnv.customer.addEmployee("赵六", "100073", "", "zhaoliu", "pw", "C1", "D2", "G1");
        zhao.activated = true;
        zhao.openId = StartEnv.zhao.openId;
        zhao.phones.add(new String[]{"13800000073", "手机号码"});
        zhao.phones.add(new String[]{"0756-8614000", "座机长号"});
        zhao.phoneShow.put("ShowPhone", true);

        XTUserInfoFragmentActivity detail = openFromDepartment("赵六");
        detail.findViewById(R.id.xt_info_contact).performClick();
        // the user has no numbers of their own yet: asked to add them, on their own contact form
        Waits.until("the ask", () -> ShadowDialog.getLatestDialog() instanceof AppCompatDialog);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        MyContact mine = Robolectric.buildActivity(MyContact.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recycler_view);
        Waits.until("the form", () -> rows.getAdapter() != null && rows.getChildCount() == 1);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_phone)).setText(StartEnv.PHONE);
        ((TitleBar) mine.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        Waits.until("the save", mine::isFinishing);

        detail.findViewById(R.id.xt_info_contact).performClick();
        Waits.until("the numbers", XTUserInfoDetailTest::numbersShown);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("手机号码:13800000073", "座机长号:对方未公开座机长号"), items(shown));

        zhao.phones.clear();    // the service has them no more: the kept ones show
        ShadowAlertDialog.reset();
        XTUserInfoFragmentActivity again = openFromDepartment("赵六");
        again.findViewById(R.id.xt_info_contact).performClick();
        Waits.until("the kept numbers", XTUserInfoDetailTest::numbersShown);
        assertEquals(items(shown), items(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** The list of numbers is up (not the wait dialog shown while they are asked for). */
    private static boolean numbersShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && !(d instanceof android.app.ProgressDialog);
    }

    private static java.util.List<String> items(AlertDialog d) {
        java.util.List<String> out = new ArrayList<>();
        for (CharSequence c : shadowOf(d).getItems()) {
            out.add(c.toString());
        }
        return out;
    }
}
