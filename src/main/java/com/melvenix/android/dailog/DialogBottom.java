package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A menu that slides up from the bottom: one row per item, a tap calls the listener and closes it. */
public class DialogBottom extends Dialog {

    public interface DialogBottomItemListener {
        void onItemClick(int position);
    }

    /** A listener told the string id of the chosen item. */
    public interface DialogBottomItemStrIDsListener {
        void onItemStrClick(int itemStrID);
    }

    protected final LinearLayout list;

    public DialogBottom(Context activity) {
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

    /** Puts the items in the menu and shows it. */
    public void initItems(List<String> items, final DialogBottomItemListener listener) {
        list.removeAllViews();
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            list.addView(tv);
        }
        show();
    }

    /** Puts the items (string ids) in the menu and shows it; the listener gets the chosen id. */
    public void setItemStrsAndListeners(final List<Integer> itemStrIDs, final DialogBottomItemStrIDsListener listener) {
        List<String> items = new ArrayList<String>();
        for (Integer id : itemStrIDs) {
            items.add(getContext().getString(id));
        }
        initItems(items, new DialogBottomItemListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onItemStrClick(itemStrIDs.get(position));
                }
            }
        });
    }
}
