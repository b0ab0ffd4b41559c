package com.melvenix.android.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.melvenix.client.R;

/**
 * Asks the screen in front to tell the user that a voice meeting started in a group.
 */
public class DialogEvent {

    private final String groupId;

    public DialogEvent(String groupId) {
        this.groupId = groupId;
    }

    /** The group the dialog is about; null when there is nothing to show. */
    public String getDialog() {
        return groupId;
    }

    public Dialog show(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.appmx_voice_meeting_started)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
