package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.client.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pop-up menu under the title bar's menu button (one row per item, in the order given), or
 * a tip pop-up built from a layout with a close view.
 */
public class StatusPopUpWindow extends PopupWindow {

    public interface StatusPopUpWindowItemClickListener<T> {
        void onitemclick(T item);
    }

    private final View contentView;
    private LinearLayout itemsLayout;

    public StatusPopUpWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.status_popupwindow, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView = getContentView();
        itemsLayout = contentView.findViewById(R.id.status_popup_items);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public StatusPopUpWindow(Activity activity, int width, int height, int animStyle, int layoutId, int closeViewId) {
        super(LayoutInflater.from(activity).inflate(layoutId, null), width, height, true);
        contentView = getContentView();
        setAnimationStyle(animStyle);
        View close = contentView.findViewById(closeViewId);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /** Fills the menu: item text resource -> icon resource (null for none). */
    public void setItem(Activity activity, LinkedHashMap<Integer, Integer> itemmap,
                        final StatusPopUpWindowItemClickListener<StatusPopWindowItem> listener) {
        itemsLayout.removeAllViews();
        for (Map.Entry<Integer, Integer> e : itemmap.entrySet()) {
            final StatusPopWindowItem item = new StatusPopWindowItem(e.getKey(), e.getValue() == null ? 0 : e.getValue());
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.status_popupwindow_item, itemsLayout, false);
            row.setText(item.titleid);
            row.setCompoundDrawablesWithIntrinsicBounds(item.iconid, 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onitemclick(item);
                    }
                }
            });
            itemsLayout.addView(row);
        }
    }

    /** Shows the menu under the anchor, or closes it when it is showing. */
    public void showwindow(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    public void setViewClickListener(int viewId, View.OnClickListener listener) {
        View v = contentView.findViewById(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }
}
