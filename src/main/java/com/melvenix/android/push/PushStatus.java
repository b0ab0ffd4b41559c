package com.melvenix.android.push;

import android.content.Intent;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/** The push connection's state: whether this device was pushed out, and what to query once connected. */
public class PushStatus {

    /** The session was ended by the server: marked so that a later kickOut command only clears it. */
    public static void setKickout() {
        ShellSPConfigModule.getInstance().setKickout(true);
    }

    /** Queries the conversations again (their fetch time was reset): the group list reloads. */
    public static void execQueryCmdAfterConneted() {
        AndroidUtils.appCtx().sendBroadcast(new Intent("com.dornemex.xt.tab_group_list_ref"));
    }
}
