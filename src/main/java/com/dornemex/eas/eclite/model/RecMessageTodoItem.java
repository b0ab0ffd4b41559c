package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 待办消息的状态：对应的消息、来源（公共号"pubacc"或其他"other"）、已读与待办状态
 */
public class RecMessageTodoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String msgFrom;
    public int readStatus = 1;
    public String todoStatus;
}
