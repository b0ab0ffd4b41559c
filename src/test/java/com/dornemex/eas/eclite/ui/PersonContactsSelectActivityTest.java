package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.ContactsTabTest;
import com.melvenix.client.R;
import com.zenleMex.checkin.activity.CheckinGroupAddAndModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book's person picker: search by name and phone digits, pick several; a caller's title and choice; persons ticked in the org tree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PersonContactsSelectActivityTest {

    private PersonContactsSelectActivity open() throws Exception {
        StartEnv.logIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonContactsSelectActivity.class)
                .putExtra("is_multiple_choice", true);
        return Robolectric.buildActivity(PersonContactsSelectActivity.class, start).setup().get();
    }

    private static List<String> search(PersonContactsSelectActivity picker, String word) throws Exception {
        final ListView list = picker.findViewById(R.id.person_select_list);
        final View empty = picker.findViewById(R.id.person_select_empty);
        EditText input = picker.findViewById(R.id.person_select_search);
        input.setText("");
        input.setText(word);
        StartEnv.await(() -> list.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE, 10000);
        return rows(list);
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.name)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.searchdeparment)).getText());
        }
        return out;
    }

    @Test
    public void searchByNameAndPhoneDigitsNoMatchShowsEmpty() throws Exception {
        PersonContactsSelectActivity picker = open();
        View empty = picker.findViewById(R.id.person_select_empty);
        assertEquals(List.of("李四/前端组"), search(picker, "李"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(List.of("赵六/前端组"), search(picker, "0000073"));
        assertEquals(List.of(), search(picker, "不存在的人"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void pickedPersonsComeBackToTheCaller() throws Exception {
        PersonContactsSelectActivity picker = open();
        ListView list = picker.findViewById(R.id.person_select_list);
        search(picker, "李");
        list.getAdapter().getView(0, null, list).performClick();
        search(picker, "赵");
        list.getAdapter().getView(0, null, list).performClick();
        picker.findViewById(R.id.person_select_confirm).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<String> back = new ArrayList<>();
        for (PersonDetail p : (List<PersonDetail>) shadow.getResultIntent()
                .getSerializableExtra(PersonContactsSelectActivity.GET_EXCUTOR_RESULT_KEY)) {
            back.add(p.name + "/" + p.id);
        }
        assertEquals(List.of("李四/" + StartEnv.li.personId, "赵六/" + StartEnv.zhao.personId), back);
    }

    @Test
    public void theCheckinGroupFormsPickerShowsItsTitleAndThePersonsChosen() throws Exception {
        CheckinGroupAddAndModifyActivity form = newCheckinGroupForm();
        form.findViewById(R.id.checkin_persons_layout).performClick();
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, toPicker).setup().get();
        String title = form.getString(R.string.checkin_group_add_and_modify_select_person_title);
        assertTrue(StartEnv.visibleTexts(picker).toString(), StartEnv.visibleTexts(picker).contains(title));
        assertEquals(List.of(), search(picker, "张三"));          // the form leaves oneself out
        ListView list = picker.findViewById(R.id.person_select_list);
        search(picker, "李");
        list.getAdapter().getView(0, null, list).performClick();
        picker.findViewById(R.id.person_select_confirm).performClick();
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        form.findViewById(R.id.checkin_persons_layout).performClick();
        PersonContactsSelectActivity again = Robolectric.buildActivity(PersonContactsSelectActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(List.of("李四/前端组"), rows(again.findViewById(R.id.person_select_list)));
    }

    @Test
    public void personsTickedInADepartmentOfTheOrgTreeComeBackToTheCheckinGroupForm() throws Exception {
        CheckinGroupAddAndModifyActivity form = newCheckinGroupForm();
        form.findViewById(R.id.checkin_persons_layout).performClick();
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, toPicker).setup().get();
        picker.findViewById(R.id.person_select_org).performClick();
        Intent toOrg = shadowOf(picker).getNextStartedActivityForResult().intent;
        NavOrgNewActivity org = Robolectric.buildActivity(NavOrgNewActivity.class, toOrg).setup().get();
        ListView list = org.findViewById(R.id.org_list);
        ContactsTabTest.openDepartment(org, "研发部", "前端组");
        StartEnv.await(() -> ContactsTabTest.shows(list, "赵六"), 10000);
        List<String> rows = ContactsTabTest.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains("李四") || rows.get(i).contains("赵六")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        Button confirm = org.getTitleBar().getTopRightBtn();
        assertEquals(org.getString(R.string.dept_select_confirm), confirm.getText().toString());
        confirm.performClick();

        shadowOf(picker).receiveResult(toOrg, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李四，赵六", ((TextView) form.findViewById(R.id.tv_persons)).getText().toString());
    }

    /** Logged in, the check-in group form for adding a group. */
    private static CheckinGroupAddAndModifyActivity newCheckinGroupForm() throws Exception {
        StartEnv.logIn();
        return Robolectric.buildActivity(CheckinGroupAddAndModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckinGroupAddAndModifyActivity.class)
                        .putExtra("fromWhere", "fromAdd")).setup().get();
    }
}
