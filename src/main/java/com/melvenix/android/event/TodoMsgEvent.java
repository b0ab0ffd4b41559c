package com.melvenix.android.event;

/**
 * 来了新的待办消息（otto事件）
 */
public class TodoMsgEvent {
}
