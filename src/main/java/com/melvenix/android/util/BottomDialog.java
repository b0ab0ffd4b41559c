package com.melvenix.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A sheet from the bottom with two choices and a cancel row; a tap closes it and tells the listener. */
public class BottomDialog extends Dialog {

    /** The rows from the top: 1 and 2 the choices, 3 the cancel row. */
    public interface DialogOnItemClickListener {
        void onItemClick1(View v);

        void onItemClick2(View v);

        void onItemClick3(View v);
    }

    private final LinearLayout list;

    public BottomDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        setContentView(list);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Puts the three rows in the sheet. */
    public void setItems(String item1, String item2, String cancel, final DialogOnItemClickListener listener) {
        list.removeAllViews();
        String[] texts = {item1, item2, cancel};
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            final int row = i + 1;
            TextView tv = new TextView(getContext());
            tv.setText(texts[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener == null) {
                        return;
                    }
                    if (row == 1) {
                        listener.onItemClick1(v);
                    } else if (row == 2) {
                        listener.onItemClick2(v);
                    } else {
                        listener.onItemClick3(v);
                    }
                }
            });
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
