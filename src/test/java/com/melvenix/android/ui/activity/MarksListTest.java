package com.melvenix.android.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.chat.TimelineEndpoints;
import standin.chat.TodoEndpoints;

import static org.junit.Assert.assertEquals;

/** Job 4 (the marks list): the user's marks show in the list, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MarksListTest {

    private static void mark(String title, String from) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StartEnv.chat.baseUrl() + TodoEndpoints.BASE + "mark/add.action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("openToken", HttpRemoter.openToken);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("title=" + URLEncoder.encode(title, "UTF-8") + "&headerName=" + URLEncoder.encode(from, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void theMarksListShowsTheUsersMarks() throws Exception {
        TimelineEndpoints.install(StartEnv.chat);
        StartEnv.logIn();
        mark("周五前提交季度报告", "李四");
        mark("下午三点开会", "王五");

        TagListActivity marks = Robolectric.buildActivity(TagListActivity.class).setup().get();
        ListView list = (ListView) marks.getSupportFragmentManager().findFragmentById(R.id.fag_ll_content).getView();
        StartEnv.await(() -> list.getAdapter().getCount() == 2, 5000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("下午三点开会", ((MarkInfo) list.getAdapter().getItem(0)).title);
        assertEquals("王五", ((MarkInfo) list.getAdapter().getItem(0)).headerName);
        assertEquals("周五前提交季度报告", ((MarkInfo) list.getAdapter().getItem(1)).title);
    }
}
