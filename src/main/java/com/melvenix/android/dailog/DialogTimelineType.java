package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.melvenix.android.ui.view.TimelineTypesView;

/**
 * The timelines to choose from, as a dialog under the title bar.
 */
public class DialogTimelineType extends Dialog {

    private final TimelineTypesView mTypesView;

    public DialogTimelineType(Context context, int theme) {
        super(context, theme);
        mTypesView = new TimelineTypesView(context);
        setContentView(mTypesView);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.TOP);
        }
    }

    public void initTypeItemListener(TimelineTypesView.TypeItemListener listener) {
        mTypesView.initTypeItemListener(listener);
    }

    /** Shows the dialog with the timeline shown marked. */
    public void showCurrentItemList(int index) {
        mTypesView.showCurrentItem(index);
        show();
    }
}
