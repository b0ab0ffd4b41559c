package com.dornemex.eas.eclite.ui;

/**
 * A conversation opened from a list of groups (a public account's group, a colleague's group):
 * the same extras as ChatActivity ("groupId", "header", "title", "tag", "userId") and the same
 * screen.
 */
public class GroupListActivity extends ChatActivity {
}
