package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.StartEnv;
import com.melvenix.android.dailog.ConfirmToShareDialog;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.chat.DocEndpoints;
import standin.chat.MsgEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8, job 7 (settings part): a chat message shared to a picked conversation after its
 * confirmation (ShareChatMsgUtil, ConfirmToShareDialog) reaches the chat server; "my files" lists
 * the user's files from the document service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupJobsTest.App.class)
public class ShareJobsTest {

    private static View button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        StartEnv.await(condition, 10000);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sharedMessageReachesThePickedConversation() throws Exception {
        GroupJobsTest.login(GroupJobsTest.me);
        MsgEndpoints msgs = MsgEndpoints.install(GroupJobsTest.chat);
        msgs.putMessage("g-src", "m-1", GroupJobsTest.wang.personId, 2, "周报已上传");
        // the message picked for sharing in its conversation
        SendMessageItem picked = new SendMessageItem();
        picked.msgId = "m-1";
        picked.msgType = 2;
        picked.content = "周报已上传";
        Group target = new Group();
        target.groupId = "g-dst";
        target.groupName = "设计组";
        target.groupType = 2;
        PersonDetail zhao = new PersonDetail();
        zhao.id = GroupJobsTest.zhao.personId;
        zhao.name = GroupJobsTest.zhao.name;
        target.paticipant.add(zhao);

        // the confirmation before sharing to several persons names them and confirms once
        Activity picker = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("ShareMsg", picked)).setup().get();
        final AtomicBoolean confirmed = new AtomicBoolean();
        ConfirmToShareDialog confirm = new ConfirmToShareDialog(picker, new ArrayList<>(Arrays.asList(zhao)));
        confirm.initConfirmClickListener2(() -> confirmed.set(true));
        confirm.showConfirmShareDialog("发送给", zhao.name);
        View sure = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.sure));
        sure.performClick();
        assertTrue(confirmed.get());

        // to a conversation: confirmed, its chat opens and sends the message there
        ShareChatMsgUtil.showSingleMsgDialog(target, picker);
        View ok = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.confirm));
        ok.performClick();
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        await(() -> msgs.messages("g-dst").size() == 1);
        JSONObject sent = msgs.messages("g-dst").get(0);
        assertEquals("周报已上传", sent.getString("content"));
        assertEquals(GroupJobsTest.me.personId, sent.getString("fromUserId"));
    }

    @Test
    public void myFilesListsTheUsersFilesFromTheServer() throws Exception {
        GroupJobsTest.login(GroupJobsTest.me);
        DocEndpoints docs = DocEndpoints.install(GroupJobsTest.chat);
        System.setProperty(MyFileRequest.DOC_SERVER_PROPERTY, GroupJobsTest.chat.baseUrl());
        docs.upload(GroupJobsTest.me, "方案.docx", "docx", 2048, 1765700000000L);
        DocEndpoints.Doc report = docs.upload(GroupJobsTest.wang, "报表.xlsx", "xlsx", 4096, 1765703600000L);
        docs.upload(GroupJobsTest.wang, "别人的.pdf", "pdf", 10, 1765707200000L);
        docs.mark(GroupJobsTest.me, report, "download");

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
        assertEquals(GroupJobsTest.wang.name, ((TextView) row.findViewById(R.id.tv_fileowner)).getText().toString());
    }
}
