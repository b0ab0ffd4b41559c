package com.melvenix.android.data;

/**
 * The kinds of the work items kept on the phone (the to-dos a task or status turned into).
 */
public enum Category {
    task,
    status
}
