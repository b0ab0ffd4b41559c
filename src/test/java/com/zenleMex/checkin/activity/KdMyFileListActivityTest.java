package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.domain.KdFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.chat.ChatServer;
import standin.chat.DocEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking a file for an attachment: the file chooser, the user's uploads list, the picked file handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class KdMyFileListActivityTest {

    private CheckinTestEnv env;
    private DocEndpoints docs;
    private ChatServer.User me;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        docs = StartEnv.docs;
        me = StartEnv.zhang;
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFileFromMyUploadsIsPickedAndHandedBack() throws Exception {
        long t = System.currentTimeMillis();
        docs.upload(me, "plan.docx", "docx", 3, t - 3000);
        String report = docs.upload(me, "report.pdf", "pdf", 2, t - 2000).fileId;
        docs.upload(me, "photo.jpg", "jpg", 1, t - 1000);

        ActivityController<KdFileMainActivity> main = Robolectric.buildActivity(KdFileMainActivity.class,
                new Intent(env.app, KdFileMainActivity.class).putExtra("selectFileMode", true)).setup();
        main.get().findViewById(R.id.myfile_upload).performClick();
        Intent toUploads = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(KdMyFileListActivity.class.getName(), toUploads.getComponent().getClassName());

        KdMyFileListActivity list = Robolectric.buildActivity(KdMyFileListActivity.class, toUploads).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.fileListRv);
        // the documents tab: the two documents, newest first, under the header row
        CheckinTestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 4);
        CheckinTestEnv.waitFor(() -> rv.findViewHolderForAdapterPosition(2) != null);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        assertEquals("report.pdf", ((TextView) row.itemView.findViewById(R.id.first_line_text)).getText().toString());
        row.itemView.findViewById(R.id.common_list_item).performClick();
        assertEquals(list.getString(R.string.file_send_size, 1), list.getTitleBar().getTopRightBtn().getText().toString());

        list.getTitleBar().getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        List<KdFileInfo> files = (List<KdFileInfo>) picked.getSerializableExtra("fileList");
        assertEquals(1, files.size());
        assertEquals(report, files.get(0).getFileId());

        // the chooser hands the pick on to its caller
        shadowOf(main.get()).receiveResult(toUploads, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(main.get()).getResultCode());
        List<KdFileInfo> out = (List<KdFileInfo>) shadowOf(main.get()).getResultIntent().getSerializableExtra("fileList");
        assertEquals("report.pdf", out.get(0).getFileName());
    }
}
