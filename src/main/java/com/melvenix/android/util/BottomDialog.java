package com.melvenix.android.util;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.dailog.DialogBottom;

import java.util.Arrays;

/** A sheet from the bottom with two choices and a cancel row; a tap closes it and tells the listener. */
public class BottomDialog extends DialogBottom {

    /** The rows from the top: 1 and 2 the choices, 3 the cancel row. */
    public interface DialogOnItemClickListener {
        void onItemClick1(View v);

        void onItemClick2(View v);

        void onItemClick3(View v);
    }

    public BottomDialog(Activity activity) {
        super(activity);
    }

    /** Puts the three rows in the sheet and shows it. */
    public void setItems(String item1, String item2, String cancel, final DialogOnItemClickListener listener) {
        initItems(Arrays.asList(item1, item2, cancel), new DialogBottomItemListener() {
            @Override
            public void onItemClick(int position) {
                if (listener == null) {
                    return;
                }
                View row = list.getChildAt(position);
                if (position == 0) {
                    listener.onItemClick1(row);
                } else if (position == 1) {
                    listener.onItemClick2(row);
                } else {
                    listener.onItemClick3(row);
                }
            }
        });
    }
}
