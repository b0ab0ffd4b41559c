package com.melvenix.android.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirming dialogs: relaying a picked image message, and the invitation to a file share play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MediaDialogsTest {

    private static SendMessageItem imageMessage() {
        SendMessageItem item = new SendMessageItem();
        item.msgId = "m-img-1";
        item.msgType = 4;
        item.param = "{\"fileId\":\"f-1\"}";
        return item;
    }

    /** The dialog as the search screen opens it to relay one image message. */
    private static Intent relay(Group g, List<String> personIds) {
        SendMessageItem item = imageMessage();
        ArrayList<SendMessageItem> msgs = new ArrayList<SendMessageItem>(Collections.singletonList(item));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDialogActivity.class);
        intent.putExtra("ShareMsgS", msgs);
        intent.putExtra(MyDialogActivity.TITLE, "分享给：设计组");
        intent.putExtra(MyDialogActivity.LEFT_STR, "取消");
        intent.putExtra(MyDialogActivity.RIGHT_STR, "确定");
        intent.putExtra(MyDialogActivity.GROUP_TRANS, g);
        intent.putExtra(MyDialogActivity.SELECTED_PERSON_IDS, (Serializable) personIds);
        intent.putExtra(MyDialogActivity.SHARED_MESSAGE_ITEM, item);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static String firstShared(Intent chat) {
        return ((ArrayList<SendMessageItem>) chat.getSerializableExtra("ShareMsgS")).get(0).msgId;
    }

    @Test
    public void relaysTheMessageToTheGroupsChat() {
        Group g = new Group();
        g.groupId = "g-design";
        g.groupName = "设计组";
        MyDialogActivity d = Robolectric.buildActivity(MyDialogActivity.class, relay(g, null)).setup().get();
        assertEquals("分享给：设计组", ((TextView) d.findViewById(R.id.title)).getText().toString());

        d.findViewById(R.id.mydialog_btn_right).performClick();
        // the group's chat opens, and the message goes to it to be sent (the last one started)
        Intent forward = shadowOf(d).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("g-design", forward.getStringExtra("groupId"));
        assertEquals("m-img-1", firstShared(forward));
        Intent opened = shadowOf(d).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g-design", opened.getStringExtra("groupId"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void relaysTheMessageToTheOnePersonPicked() {
        MyDialogActivity d = Robolectric.buildActivity(MyDialogActivity.class,
                relay(null, Collections.singletonList("p-7"))).setup().get();
        d.findViewById(R.id.mydialog_btn_right).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals("p-7", chat.getStringExtra("userId"));
        assertEquals("m-img-1", firstShared(chat));
    }

    private static Application wpsInstalledInMeeting(String groupId) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        shadowOf(app.getPackageManager()).installPackage(wps);
        Group g = new Group();
        g.groupId = groupId;
        g.groupName = "项目组";
        Agora.getInstance().setJoin(g);
        return app;
    }

    @Test
    public void aSharePlayInTheMeetingIsOfferedAndJoinedInWps() {
        Application app = wpsInstalledInMeeting("g-play");
        // a member of the meeting starts playing a file
        WPSShareFileUtil.get().onShareMessage(app, "g-play", "p-sharer", "code-42");
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), offer.getComponent().getClassName());
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, offer).setup().get();
        assertEquals("项目组" + d.getString(R.string.share_file_playing),
                ((TextView) d.findViewById(R.id.mydialog_content)).getText().toString());

        d.findViewById(R.id.mydialog_btn_right).performClick();
        Intent wps = shadowOf(app).getNextStartedActivity();
        assertEquals(WPSShareFileUtil.ACTION_JOIN_SHARE_PLAY, wps.getAction());
        assertEquals("cn.wps.moffice_eng", wps.getPackage());
        assertEquals("code-42", wps.getStringExtra(WPSShareFileUtil.EXTRA_ACCESS_CODE));
        assertTrue(d.isFinishing());
    }

    @Test
    public void theInvitationClosesWhenItsSharerEndsThePlay() {
        Application app = wpsInstalledInMeeting("g-end");
        WPSShareFileUtil.get().onShareMessage(app, "g-end", "p-sharer", "code-7");
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WPSShareFileUtil.get().onShareMessage(app, "g-end", "p-other", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!d.isFinishing());
        WPSShareFileUtil.get().onShareMessage(app, "g-end", "p-sharer", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(d.isFinishing());
    }

    @Test
    public void theInvitationStillClosesAfterTheScreenWentOffAndOnTwice() {
        Application app = wpsInstalledInMeeting("g-off");
        WPSShareFileUtil.get().onShareMessage(app, "g-off", "p-sharer", "code-8");
        ActivityController<DialogActivity> c = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        c.pause().resume().pause().resume();
        WPSShareFileUtil.get().onShareMessage(app, "g-off", "p-sharer", null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }
}
