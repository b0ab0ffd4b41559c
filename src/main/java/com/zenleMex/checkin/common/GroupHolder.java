package com.zenleMex.checkin.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The second line of a conversation row.
 */
public class GroupHolder {

    /**
     * The last message, led by the group's notice (notifyDesc, e.g. "[有人@我]") in the highlight
     * colour while there are unread mentions or the notify bit 2 (a mention) is set.
     */
    public static void hightlightMention(int notifyType, String notifyDesc, TextView tv, String rawMsgContent,
                                         int mentionUnreadCount) {
        String content = rawMsgContent == null ? "" : rawMsgContent;
        boolean mentioned = mentionUnreadCount > 0 || (notifyType >> 1 & 1) == 1;
        if (!mentioned || TextUtils.isEmpty(notifyDesc)) {
            tv.setText(content);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(notifyDesc + content);
        builder.setSpan(new ForegroundColorSpan(tv.getContext().getResources().getColor(R.color.invites_colleagues_point)),
                0, notifyDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
}
