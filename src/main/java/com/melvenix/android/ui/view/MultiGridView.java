package com.melvenix.android.ui.view;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays an adapter's views out as a grid inside a given LinearLayout: rows of at most
 * {@link #setColumn} items, spaced as set. A tap on an item reaches the click listener with the
 * item's position as the view's tag. The grid follows the adapter's changes.
 */
public class MultiGridView {

    private LinearLayout container;
    private BaseAdapter adapter;
    private int column = 3;
    private int horSpace;
    private int verSpace;
    private int itemWidth;
    private int gravity = -1;
    private View.OnClickListener onClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layout();
        }
    };

    public MultiGridView(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    public void setColumn(int column) {
        this.column = Math.max(1, column);
        layout();
    }

    public void setmHorSpace(int horSpace) {
        this.horSpace = horSpace;
        layout();
    }

    public void setmVerSpace(int verSpace) {
        this.verSpace = verSpace;
        layout();
    }

    public void setmItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        layout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        layout();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        layout();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layout();
    }

    /** Lets go of the adapter and the views. */
    public void recycle() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    private void layout() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % column == 0) {
                row = new LinearLayout(container.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // without an item width, the cells are squares that fit column of them in the row
                        if (itemWidth <= 0) {
                            int size = (MeasureSpec.getSize(widthMeasureSpec) - (column - 1) * horSpace) / column;
                            for (int c = 0; c < getChildCount(); c++) {
                                getChildAt(c).getLayoutParams().width = size;
                                getChildAt(c).getLayoutParams().height = size;
                            }
                        }
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                };
                row.setOrientation(LinearLayout.HORIZONTAL);
                if (gravity != -1) {
                    row.setGravity(gravity);
                }
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : verSpace;
                container.addView(row, rowParams);
            }
            View item = adapter.getView(i, null, row);
            item.setTag(i);
            if (onClickListener != null) {
                item.setOnClickListener(onClickListener);
            }
            int w = itemWidth > 0 ? itemWidth : LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, itemWidth > 0 ? itemWidth
                    : LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = i % column == 0 ? 0 : horSpace;
            row.addView(item, params);
        }
    }
}
