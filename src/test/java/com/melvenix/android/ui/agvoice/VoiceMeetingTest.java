package com.melvenix.android.ui.agvoice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The voice meeting of a group: its bar shows the meeting's state; joining and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class VoiceMeetingTest {

    private static Group group(String id) {
        Group g = new Group();
        g.groupId = id;
        g.groupName = "项目组";
        g.groupType = 2;
        return g;
    }

    private static String text(AgoraVoiceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startsAMeetingFromTheGroupChatMutesAndLeaves() throws Exception {
        StartEnv.logIn();
        // the conversation list's meeting bar opens the group's chat asking to join its meeting
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        open.putExtra("groupId", "g-voice");
        open.putExtra("joinVoice", true);
        open.putExtra("header", group("g-voice"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Intent meeting = StartEnv.awaitNextStarted(chat, 5000);
        assertEquals(AgoraVoiceActivity.class.getName(), meeting.getComponent().getClassName());

        AgoraVoiceActivity a = Robolectric.buildActivity(AgoraVoiceActivity.class, meeting).setup().get();
        StartEnv.await(() -> Agora.getInstance().isJoin(), 5000);
        assertTrue(Agora.getInstance().isJoin());
        assertEquals("g-voice", Agora.getInstance().getGroupId());
        assertEquals(a.getString(R.string.media_voicemeeting_in, 1), text(a, R.id.media_agora_status));
        // the one who starts it organizes it: the host-mode row is there, the microphone is open
        assertEquals(View.VISIBLE, a.findViewById(R.id.agora_bottom_special).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.agora_local_tipTv).getVisibility());

        a.findViewById(R.id.agora_muteIm).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.agora_local_tipTv).getVisibility());
        assertEquals(a.getString(R.string.voicemeeting_click_to_open_mic), text(a, R.id.agora_local_tipTv));

        a.findViewById(R.id.agora_host_speakLl).performClick();
        assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.agora_host_speak_sw)).isChecked());

        a.findViewById(R.id.media_agora_leave).performClick();
        StartEnv.await(a::isFinishing, 5000);
        assertFalse(Agora.getInstance().isJoin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMemberInHostModeJoinsMutedAndRaisesAHand() throws Exception {
        StartEnv.logIn();
        Group g = group("g-host");
        g.mCallStatus = 1;
        g.mCallOrganizer = "someone-else";
        g.micDisable = 1;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AgoraVoiceActivity.class);
        open.putExtra("group", g);
        AgoraVoiceActivity a = Robolectric.buildActivity(AgoraVoiceActivity.class, open).setup().get();
        StartEnv.await(() -> Agora.getInstance().isJoin(), 5000);

        assertEquals(View.GONE, a.findViewById(R.id.agora_bottom_special).getVisibility());
        assertEquals(a.getString(R.string.voicemeeting_click_to_request_speak), text(a, R.id.agora_local_tipTv));
        a.findViewById(R.id.agora_muteIm).performClick();
        assertEquals(a.getString(R.string.voicemeeting_has_request_speak), text(a, R.id.agora_local_tipTv));
    }

    @Test
    public void theOrganizerIsToldWhenAMemberRaisesAHand() throws Exception {
        StartEnv.logIn();
        // the group is on the server with 李四 in it; the home screen's list fetch brings its members
        StartEnv.groups.put("g-handup", "项目组", 2, StartEnv.zhang.personId, StartEnv.li.personId);
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        StartEnv.await(() -> PersonCacheItem.getPersonDetail(StartEnv.li.personId) != null, 5000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        open.putExtra("groupId", "g-handup");
        open.putExtra("joinVoice", true);
        open.putExtra("header", group("g-handup"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        AgoraVoiceActivity a = Robolectric.buildActivity(AgoraVoiceActivity.class, StartEnv.awaitNextStarted(chat, 5000)).setup().get();
        StartEnv.await(() -> Agora.getInstance().isJoin(), 5000);
        a.findViewById(R.id.agora_host_speakLl).performClick();

        // 李四's phone on the meeting's channel raises a hand as his meeting sends it
        RtcEngine li = RtcEngine.create(a, "", new IRtcEngineEventHandler() { });
        li.joinChannel(null, "g-handup", StartEnv.li.personId, 0);
        li.sendStreamMessage(li.createDataStream(true, true),
                ("handup:" + StartEnv.li.personId + ":1").getBytes(StandardCharsets.UTF_8));
        String told = a.getString(R.string.voicemeeting_member_handup, "李四");
        StartEnv.await(() -> told.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(told, ShadowToast.getTextOfLatestToast());

        li.leaveChannel();
        a.findViewById(R.id.media_agora_leave).performClick();
        StartEnv.await(a::isFinishing, 5000);
    }
}
