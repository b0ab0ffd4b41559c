package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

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
import static org.robolectric.Shadows.shadowOf;

/** Departments picked in the department picker come back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class DepartmentSelectActivityTest {

    @Test
    public void pickedDepartmentsComeBackToTheCaller() throws Exception {
        StartEnv.logIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class)
                .putExtra("is_multiple_choice", true);
        final DepartmentSelectActivity picker = Robolectric.buildActivity(DepartmentSelectActivity.class, start).setup().get();
        final ListView list = picker.findViewById(R.id.department_list_view);
        StartEnv.await(() -> names(list).size() == 2, 10000);
        assertEquals(List.of("研发部", "市场部"), names(list));

        row(list, 0).performClick();                       // into 研发部
        StartEnv.await(() -> names(list).contains("前端组"), 10000);
        assertEquals(List.of("前端组", "后端组"), names(list));
        row(list, 0).findViewById(R.id.dept_item_check).performClick();
        row(list, 1).findViewById(R.id.dept_item_check).performClick();
        StartEnv.await(() -> picker.findViewById(R.id.tv_department_bottom_btn_new).isEnabled(), 10000);
        picker.findViewById(R.id.tv_department_bottom_btn_new).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<String> back = new ArrayList<>();
        for (OrgInfo o : (ArrayList<OrgInfo>) shadow.getResultIntent()
                .getSerializableExtra(DepartmentSelectActivity.DEPARTMENT_NAMES_LIST)) {
            back.add(o.getName() + "/" + o.getId());
        }
        assertEquals(List.of("前端组/" + StartEnv.web.id, "后端组/" + StartEnv.backend.id), back);
    }

    private static android.view.View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.dept_item_name)).getText().toString());
        }
        return out;
    }
}
