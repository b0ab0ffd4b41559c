package com.melvenix.android.event;

/**
 * The participants of a group must be fetched again.
 */
public class UpdateGroupPersonsEvent {

    public final String groupId;

    public UpdateGroupPersonsEvent(String groupId) {
        this.groupId = groupId;
    }
}
