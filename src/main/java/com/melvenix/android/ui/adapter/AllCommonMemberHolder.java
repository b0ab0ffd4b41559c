package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;

/**
 * The row of a session in the session lists.
 */
public class AllCommonMemberHolder {

    /**
     * The preview of the session's last message: its text, in a group chat (not a public account)
     * after the sender's name; without the message, the preview stored before.
     */
    public static String getLastMsgContent(Context context, Group group, boolean isPublicAccount) {
        if (group.lastMsg == null) {
            return group.lastMsgContent;
        }
        String content = group.lastMsg.content == null ? "" : group.lastMsg.content;
        if (!isPublicAccount && group.groupType == 2 && !TextUtils.isEmpty(group.lastMsgUserName)) {
            return group.lastMsgUserName + ": " + content;
        }
        return content;
    }
}
