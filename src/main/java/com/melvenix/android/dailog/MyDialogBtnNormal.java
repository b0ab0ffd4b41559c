package com.melvenix.android.dailog;

import android.content.Context;

/**
 * 标题、限定行数的内容（如合并转发的聊天记录预览）和左右两个按钮的提示框
 */
public class MyDialogBtnNormal extends MyDialogBase {

    public MyDialogBtnNormal(Context context) {
        super(context);
    }

    /** 内容只显示前 maxLines 行 */
    public MyDialogBtnNormal setContent(String content, int maxLines) {
        String[] lines = content == null ? new String[0] : content.split("\n", -1);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.length && i < maxLines; i++) {
            shown.append(i == 0 ? "" : "\n").append(lines[i]);
        }
        setMessage(shown);
        return this;
    }
}
