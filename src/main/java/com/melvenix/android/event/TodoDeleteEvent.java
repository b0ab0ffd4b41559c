package com.melvenix.android.event;

import com.dornemex.eas.eclite.message.TodoDeleteResponse;

import java.util.List;

/**
 * 服务端删除了待办消息（otto事件）
 */
public class TodoDeleteEvent {

    private final List<TodoDeleteResponse.DeleteTodo> todoDeleteList;

    public TodoDeleteEvent(List<TodoDeleteResponse.DeleteTodo> todoDeleteList) {
        this.todoDeleteList = todoDeleteList;
    }

    public List<TodoDeleteResponse.DeleteTodo> getTodoDeleteList() {
        return todoDeleteList;
    }
}
