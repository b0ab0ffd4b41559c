package com.melvenix.android.dailog;

/** The buttons of a share confirmation. */
public interface ShareDialogListener {
    void onOkClick();

    void onCancelClick();

    void onDismissListener();
}
