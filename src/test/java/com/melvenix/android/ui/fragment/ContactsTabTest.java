package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.dornemex.eas.eclite.ui.NavOrgNewActivity;
import com.dornemex.eas.eclite.ui.PersonAllSearchActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's contacts tab: browse the org tree, the favourites list, search, pick several persons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class ContactsTabTest {

    private HomeMainFragmentActivity home;

    private void openTab() throws Exception {
        StartEnv.logIn();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_college);
        StartEnv.await(() -> home.findViewById(R.id.navOrgMenu) != null, 10000);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown texts of the list's rows, and the row holding the text. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(String.join("/", texts(a.getView(i, null, list))));
        }
        return out;
    }

    static View row(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (texts(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    public static boolean shows(ListView list, String text) {
        for (String r : rows(list)) {
            if (r.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static NavOrgNewActivity openDepartment(NavOrgNewActivity org, String... path) throws Exception {
        ListView list = org.findViewById(R.id.org_list);
        for (String name : path) {
            StartEnv.await(() -> shows(list, name), 10000);
            row(list, name).performClick();
        }
        return org;
    }

    @Test
    public void browseTheOrgTreeDownToADepartmentAndItsPeople() throws Exception {
        openTab();
        home.findViewById(R.id.navOrgMenu).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NavOrgNewActivity.class.getName(), next.getComponent().getClassName());
        NavOrgNewActivity org = Robolectric.buildActivity(NavOrgNewActivity.class, next).setup().get();
        ListView list = org.findViewById(R.id.org_list);
        StartEnv.await(() -> shows(list, "研发部"), 10000);
        assertTrue(rows(list).toString(), shows(list, "市场部"));
        // a tap on the list's header row, which holds no person, leaves the tree as it is
        list.performItemClick(null, 0, 0);

        openDepartment(org, "研发部", "前端组");
        StartEnv.await(() -> shows(list, "赵六"), 10000);
        assertTrue(rows(list).toString(), shows(list, "李四") && !shows(list, "后端组"));
    }

    /** The person's detail: its favourite button pressed, then back (which tells the tab). */
    private static void toggleFavouriteOnTheDetail(Intent open, String phone) throws Exception {
        XTUserInfoFragmentActivity detail = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, open).setup().get();
        StartEnv.await(() -> StartEnv.visibleTexts(detail).contains(phone), 10000);
        TextView fav = detail.findViewById(R.id.detail_collection_img);
        String before = fav.getText().toString();
        fav.performClick();
        StartEnv.await(() -> !fav.getText().toString().equals(before), 10000);
        detail.findViewById(R.id.user_info_back_btn).performClick();
    }

    /** The tab's search (under a search title): the person found by name is tapped; the screen that opens. */
    private Intent findAndTap(String name) throws Exception {
        home.findViewById(R.id.txtSearchedit).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonAllSearchActivity.class.getName(), next.getComponent().getClassName());
        PersonAllSearchActivity search = Robolectric.buildActivity(PersonAllSearchActivity.class, next).setup().get();
        assertEquals(search.getString(R.string.search_common_title), ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) search.findViewById(R.id.person_select_search)).setText(name);
        ListView found = search.findViewById(R.id.person_select_list);
        StartEnv.await(() -> shows(found, name), 10000);
        row(found, name).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void aPersonFoundByTheTabsSearchOpensTheirDetail() throws Exception {
        openTab();
        Intent open = findAndTap("赵六");
        assertEquals(XTUserInfoFragmentActivity.class.getName(), open.getComponent().getClassName());
        XTUserInfoFragmentActivity detail = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, open).setup().get();
        StartEnv.await(() -> StartEnv.visibleTexts(detail).contains(StartEnv.zhao.phone), 10000);
        assertTrue(StartEnv.visibleTexts(detail).toString(), StartEnv.visibleTexts(detail).contains(StartEnv.zhao.phone));
    }

    @Test
    public void theFavouritesOfTheTabFollowAFavouriteChange() throws Exception {
        openTab();
        ListView list = home.findViewById(R.id.colleague_list);
        assertFalse(shows(list, "李四"));

        toggleFavouriteOnTheDetail(findAndTap("李四"), StartEnv.li.phone);
        StartEnv.await(() -> shows(list, "李四"), 10000);
        assertTrue(rows(list).toString(), shows(list, "李四"));

        // the tab's own row opens the detail, where the favourite is taken back
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (texts(row).contains("李四")) {
                list.performItemClick(row, i, a.getItemId(i));
                break;
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), open.getComponent().getClassName());
        toggleFavouriteOnTheDetail(open, StartEnv.li.phone);
        StartEnv.await(() -> !shows(list, "李四"), 10000);
        assertFalse(rows(list).toString(), shows(list, "李四"));
    }

    @Test
    public void severalPersonsPickedAmongTheUnassignedInThePickersOrgTreeComeBackToTheCaller() throws Exception {
        StartEnv.logIn();
        String sun = StartEnv.chat.addUser("13800000081", "pw-81", "孙七", "10109").personId;
        String zhou = StartEnv.chat.addUser("13800000082", "pw-82", "周八", "10109").personId;
        PersonContactsSelectActivity select = Robolectric.buildActivity(PersonContactsSelectActivity.class,
                new Intent(home(), PersonContactsSelectActivity.class).putExtra("is_multiple_choice", true)).setup().get();
        select.findViewById(R.id.person_select_org).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(NavOrgNewActivity.class.getName(), pick.getComponent().getClassName());
        NavOrgNewActivity org = Robolectric.buildActivity(NavOrgNewActivity.class, pick).setup().get();
        ListView list = org.findViewById(R.id.org_list);
        StartEnv.await(() -> shows(list, "研发部"), 10000);
        // The root's persons in no department: the footer row opens the picker with them.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Intent next = shadowOf(org).getNextStartedActivity();
        assertEquals(CollectionContactActivity.class.getName(), next.getComponent().getClassName());
        CollectionContactActivity picker = Robolectric.buildActivity(CollectionContactActivity.class, next).setup().get();
        ListView persons = picker.findViewById(R.id.collection_person_list_view);
        StartEnv.await(() -> shows(persons, "周八"), 10000);
        for (String name : new String[]{"孙七", "周八"}) {
            for (int i = 0; i < persons.getAdapter().getCount(); i++) {
                View row = persons.getAdapter().getView(i, null, persons);
                if (texts(row).contains(name)) {
                    persons.performItemClick(row, i, i);
                }
            }
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        StartEnv.await(picker::isFinishing, 10000);

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(List.of(sun, zhou), shadow.getResultIntent().getStringArrayListExtra("intent_selected_from"));
        // The picker ends the pick: the caller of the org tree gets its answer as it is.
        shadowOf(org).receiveResult(next, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(org.isFinishing());
        assertEquals(List.of(sun, zhou), shadowOf(org).getResultIntent().getStringArrayListExtra("intent_selected_from"));
        // and the person picker hands the persons back to its caller
        shadowOf(select).receiveResult(pick, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        List<String> back = new ArrayList<>();
        for (PersonDetail p : (List<PersonDetail>) shadowOf(select).getResultIntent()
                .getSerializableExtra(PersonContactsSelectActivity.GET_EXCUTOR_RESULT_KEY)) {
            back.add(p.name);
        }
        assertEquals(List.of("孙七", "周八"), back);
    }

    private static android.content.Context home() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
