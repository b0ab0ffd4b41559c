package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

/**
 * 会话列表顶部的待办提示：告诉用户待办消息可在此会话中处理
 */
public class TipsMsgTodoDialog extends Dialog {

    public TipsMsgTodoDialog(Context context) {
        super(context);
    }
}
