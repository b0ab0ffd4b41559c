package com.melvenix.android.push;

import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.GroupTest;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.StartEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.chat.ConvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push commands received by the push receiver reach GetCommonMsgService and take effect (exit group, forced logout). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PushCommandTest {

    private static long logoutBroadcasts() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.stream().filter(i -> "com.dornemex.xt.user.logout".equals(i.getAction())).count();
    }

    @Test
    public void exitGroupAndForcedLogoutTakeEffect() throws Exception {
        StartEnv.logIn();
        ConvoEndpoints convo = StartEnv.convo;
        // the user's groups, on the device as the tab's list fetch brings them
        StartEnv.groups.put("g1", "设计组", 2, StartEnv.zhang.personId, StartEnv.wang.personId);
        StartEnv.groups.put("g2", "销售组", 2, StartEnv.zhang.personId, StartEnv.qian.personId);
        ListView tab = GroupTest.tab("g1");
        StartEnv.await(() -> GroupTest.rowOf(tab, "g2") >= 0, 5000);
        GetCommonMsgService service = Robolectric.buildService(GetCommonMsgService.class).create().get();

        // The server took the user out of g1: the command comes from the push channel to the push
        // receiver, which hands it to the service; the program asks which groups and drops them.
        convo.recordExit(StartEnv.zhang.personId, "g1", "2026-12-14 10:00:00");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message",
                "{\"cmd\":\"exitGroup\",\"lastUpdateTime\":\"2026-12-14 10:00:00\",\"isDissolve\":true}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !GetCommonMsgService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        service.onHandleIntent(started);
        assertNull(Cache.loadGroup("g1"));
        assertNotNull(Cache.loadGroup("g2"));

        // Logged in elsewhere: the screens are told to log out.
        service.onHandleIntent(new Intent().putExtra("message", "{\"cmd\":\"kickOut\",\"lastUpdateTime\":\"2026-12-14 10:05:00\"}"));
        assertEquals(1, logoutBroadcasts());

        // The session refused: marked kicked out, so the next kickOut only clears the mark.
        service.onHandleIntent(new Intent().putExtra("message", "{\"cmd\":\"auth\",\"success\":false,\"error\":\"会话已失效\"}"));
        assertTrue(ShellSPConfigModule.getInstance().getKickout());
        service.onHandleIntent(new Intent().putExtra("message", "{\"cmd\":\"kickOut\",\"lastUpdateTime\":\"2026-12-14 10:06:00\"}"));
        assertFalse(ShellSPConfigModule.getInstance().getKickout());
        assertEquals(1, logoutBroadcasts());
    }
}
