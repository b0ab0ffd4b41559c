package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.InboxFragmentActivity;
import com.melvenix.client.R;
import com.talveren.utils.GreeSharedPrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.customer.CustomerServer;
import standin.oauth.OAuthServer;
import standin.oauth.StatusEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline: post a status with a photo and see it; mentions and comments in the inbox; a task from a status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class TimelineTest {

    private StatusEndpoints statuses;
    private OAuthServer.User me;
    private OAuthServer.User lisi;

    @Before
    public void setUp() throws Exception {
        statuses = StartEnv.statuses;
        StartEnv.logIn();
        for (OAuthServer.User u : StartEnv.oauth.users()) {
            if (u.account.equals(StartEnv.PHONE)) {
                me = u;
            } else if (u.account.equals(StartEnv.li.phone)) {
                lisi = u;
            }
        }
    }

    /** The company has the colleague circle: the workbench learns it (HasWeibo) from the customer service. */
    private static void withTheColleagueCircle() throws Exception {
        for (CustomerServer.Employee e : StartEnv.customer.employees) {
            e.hasWeibo |= StartEnv.PHONE.equals(e.phone);
        }
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_workbench);
        StartEnv.await(() -> GreeSharedPrefsUtil.getValue(home, "HIDEDISCOVER", false), 10000);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row of the list that shows the text (the statuses of other tests are there too). */
    private static int rowOf(ListView l, String text) {
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private ActivityController<TimelineActivity> openTimeline() throws Exception {
        WorkCircleActivity circle = Robolectric.buildActivity(WorkCircleActivity.class).setup().get();
        circle.findViewById(R.id.work_circle_timeline).performClick();
        return Robolectric.buildActivity(TimelineActivity.class, shadowOf(circle).getNextStartedActivity()).setup();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    @Test
    public void aStatusWithAPhotoShowsInTheTimeline() throws Exception {
        withTheColleagueCircle();
        ActivityController<TimelineActivity> timeline = openTimeline();
        TimelineActivity tl = timeline.get();
        tl.getTitleBar().getTopRightBtn().performClick();
        Intent write = shadowOf(tl).getNextStartedActivityForResult().intent;
        StatusNewActivity sn = Robolectric.buildActivity(StatusNewActivity.class, write).setup().get();
        ((EditText) sn.findViewById(R.id.status_new_content)).setText("新产品发布会现场");

        // the camera writes the photo where it is asked to
        sn.findViewById(R.id.status_new_take_photo).performClick();
        Intent capture = shadowOf(sn).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(sn).receiveResult(capture, Activity.RESULT_OK, null);

        sn.getTitleBar().getTopRightBtn().performClick();
        StartEnv.await(sn::isFinishing, 10000);
        assertTrue("the status was posted", sn.isFinishing());

        timeline.pause().resume();
        ListView l = list(tl, R.id.timeline_list);
        StartEnv.await(() -> rowOf(l, "新产品发布会现场") >= 0, 10000);
        Status posted = (Status) l.getAdapter().getItem(rowOf(l, "新产品发布会现场"));
        assertEquals(1, posted.pictures.size());
        View row = l.getAdapter().getView(rowOf(l, "新产品发布会现场"), null, l);
        LinearLayout pictures = (LinearLayout) row.findViewById(R.id.timeline_details_pictures);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(posted.pictures.get(0).thumbnail_pic, ((ImageView) pictures.getChildAt(0)).getTag());
        // the photo reached the server as it was taken
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(posted.pictures.get(0).thumbnail_pic).openConnection();
        assertEquals(7, c.getInputStream().readAllBytes().length);
    }

    @Test
    public void theInboxShowsMentionsAndComments() throws Exception {
        withTheColleagueCircle();
        JSONObject mine = statuses.post(me, "本周周报已提交", Collections.<String>emptyList());
        statuses.post(lisi, "@张三 明天上午评审需求", Collections.<String>emptyList());
        statuses.post(lisi, "今天加班", Collections.<String>emptyList());
        statuses.comment(lisi, mine.getString("id"), "收到，辛苦了");

        WorkCircleActivity circle = Robolectric.buildActivity(WorkCircleActivity.class).setup().get();
        circle.findViewById(R.id.work_circle_inbox).performClick();
        InboxFragmentActivity inbox = Robolectric.buildActivity(InboxFragmentActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        StartEnv.await(() -> list(inbox, R.id.inbox_list) != null && list(inbox, R.id.inbox_list).getAdapter().getCount() == 2, 10000);
        ListView all = list(inbox, R.id.inbox_list);
        assertEquals(2, all.getAdapter().getCount());

        inbox.findViewById(R.id.tv_inbox_tiji).performClick();
        StartEnv.await(() -> list(inbox, R.id.inbox_list) != all && list(inbox, R.id.inbox_list).getAdapter().getCount() == 1, 10000);
        ListView mentions = list(inbox, R.id.inbox_list);
        assertEquals(1, mentions.getAdapter().getCount());
        assertTrue(texts(mentions.getAdapter().getView(0, null, mentions)).contains("@张三 明天上午评审需求"));

        inbox.findViewById(R.id.tv_inbox_huifu).performClick();
        StartEnv.await(() -> list(inbox, R.id.inbox_list) != mentions && list(inbox, R.id.inbox_list).getAdapter().getCount() == 1, 10000);
        ListView comments = list(inbox, R.id.inbox_list);
        List<String> row = texts(comments.getAdapter().getView(0, null, comments));
        assertTrue(row.toString(), row.contains("李四") && row.contains("收到，辛苦了") && row.contains("@张三:本周周报已提交"));
    }

    @Test
    public void aTaskIsMadeFromAStatus() throws Exception {
        withTheColleagueCircle();
        JSONObject status = statuses.post(lisi, "下周三前完成接口联调", Collections.<String>emptyList());
        TimelineActivity tl = openTimeline().get();
        ListView l = list(tl, R.id.timeline_list);
        StartEnv.await(() -> rowOf(l, "下周三前完成接口联调") >= 0, 10000);
        View row = l.getAdapter().getView(rowOf(l, "下周三前完成接口联调"), null, l);
        row.findViewById(R.id.timeline_item_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        for (View v : menu.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("转为任务")) {
                v.performClick();
            }
        }
        Intent toTask = shadowOf(tl).getNextStartedActivity();
        assertEquals(CreateTaskFragment.class.getName(), toTask.getComponent().getClassName());
        CreateTaskFragment task = Robolectric.buildActivity(CreateTaskFragment.class, toTask).setup().get();
        assertEquals("下周三前完成接口联调", ((EditText) task.findViewById(R.id.content)).getText().toString());

        // without an executor the task is not sent
        task.findViewById(R.id.btn_task_create).performClick();
        assertEquals(0, statuses.tasks.size());

        // the person picker (the grid's add cell) hands back the executor found there
        android.widget.GridView grid = (android.widget.GridView) task.findViewById(R.id.gridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent pick = shadowOf(task).getNextStartedActivityForResult().intent;
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.person_select_search)).setText("李四");
        ListView found = (ListView) picker.findViewById(R.id.person_select_list);
        StartEnv.await(() -> found.getAdapter().getCount() > 0, 10000);
        found.getAdapter().getView(0, null, found).performClick();
        picker.findViewById(R.id.person_select_confirm).performClick();
        shadowOf(task).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        task.findViewById(R.id.btn_task_create).performClick();
        StartEnv.await(task::isFinishing, 10000);
        assertTrue(task.isFinishing());
        assertEquals(1, statuses.tasks.size());
        JSONObject made = statuses.tasks.get(0);
        assertEquals("下周三前完成接口联调", made.getString("content"));
        assertEquals(status.getString("id"), made.getString("statusId"));
        assertEquals("李四", made.getJSONArray("executors").getJSONObject(0).getJSONObject("user").getString("screen_name"));
        assertEquals(lisi.id, made.getJSONArray("executors").getJSONObject(0).getJSONObject("user").getString("id"));
    }

    @Test
    public void withoutTheColleagueCircleTheTimelineSaysSoAndCloses() throws Exception {
        TimelineActivity tl = openTimeline().get();
        android.app.AlertDialog notice = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("近期同事圈正在系统维护中，暂不开放！", shadowOf(notice).getMessage().toString());
        notice.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tl.isFinishing());
    }
}
