package com.melvenix.android.ui;

/**
 * A screen that closes when a group is dissolved: the screens of that group entirely, the others
 * only take note.
 */
public interface DissolveGroupInterface {

    void closeRelatedActivity();

    void closeUnrelateActivity(String groupId);
}
