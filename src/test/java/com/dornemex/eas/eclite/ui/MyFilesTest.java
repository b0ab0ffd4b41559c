package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.chat.DocEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * "My files" in the settings lists the user's files from the document service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MyFilesTest {

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        StartEnv.await(condition, 10000);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void myFilesListsTheUsersFilesFromTheServer() throws Exception {
        StartEnv.logIn();
        DocEndpoints docs = StartEnv.docs;
        docs.upload(StartEnv.zhang, "方案.docx", "docx", 2048, 1765700000000L);
        DocEndpoints.Doc report = docs.upload(StartEnv.wang, "报表.xlsx", "xlsx", 4096, 1765703600000L);
        docs.upload(StartEnv.wang, "别人的.pdf", "pdf", 10, 1765707200000L);
        docs.mark(StartEnv.zhang, report, "download");

        MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class,
                new Intent().putExtra("titleName", "我的文件")).setup().get();
        final ListView list = files.findViewById(R.id.myfile_recent_list);
        await(() -> list.getAdapter().getCount() == 4); // header, two files, footer
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            names.add(((KdDirOrFile) list.getAdapter().getItem(i)).fileInfo.fileName);
        }
        assertEquals(Arrays.asList("报表.xlsx", "方案.docx"), names);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(StartEnv.wang.name, ((TextView) row.findViewById(R.id.tv_fileowner)).getText().toString());
    }
}
