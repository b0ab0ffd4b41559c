package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.melvenix.android.ui.view.InboxTypesView;

/**
 * The message boxes to choose from, as a dialog under the title bar.
 */
public class DialogInBoxTop extends Dialog {

    private final InboxTypesView mTypesView;

    public DialogInBoxTop(Context context, int theme) {
        super(context, theme);
        mTypesView = new InboxTypesView(context);
        setContentView(mTypesView);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.TOP);
        }
    }

    public void initTypeItemListener(InboxTypesView.TypeItemListener listener) {
        mTypesView.initTypeItemListener(listener);
    }
}
