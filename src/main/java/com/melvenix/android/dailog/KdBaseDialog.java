package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * 应用自画内容的提示框的基类：无系统标题，window 为其窗口，子类在 onCreate 中设内容后调 initLayout 找控件。
 */
public class KdBaseDialog extends Dialog {

    protected Window window;

    public KdBaseDialog(Context context) {
        super(context);
        init();
    }

    public KdBaseDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public KdBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = getWindow();
    }

    /** 内容已设好，子类在此找控件 */
    protected void initLayout() {
    }
}
