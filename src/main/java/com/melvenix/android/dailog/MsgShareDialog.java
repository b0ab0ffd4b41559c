package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/** Asks whether to share a page (its title and link) to the status feed. */
public class MsgShareDialog extends MyDialogBase {

    private ShareDialogListener listener;
    private boolean built;

    public MsgShareDialog(Activity activity) {
        super(activity);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissListener();
                }
            }
        });
    }

    public void setShareDialogListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public void initShareNews(String title, String url) {
        if (built) {
            return;
        }
        built = true;
        setTitleText(title);
        setMessage(url);
        addButton(getContext().getString(android.R.string.cancel), new onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        addButton(getContext().getString(android.R.string.ok), new onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });
    }
}
