package com.melvenix.android.util;

import android.app.Activity;

/** Shows the two-choice bottom sheet. */
public class BottomDialogUtil {

    public static BottomDialog showDialog(Activity activity, String item1, String item2, String cancel,
                                          BottomDialog.DialogOnItemClickListener listener) {
        BottomDialog dialog = new BottomDialog(activity);
        dialog.setItems(item1, item2, cancel, listener);
        return dialog;
    }
}
