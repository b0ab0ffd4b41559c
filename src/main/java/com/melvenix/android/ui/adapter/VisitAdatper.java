package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melvenix.android.domain.Visit;

import java.util.List;

/**
 * The visit kinds as a list of checkable rows.
 */
public class VisitAdatper extends BaseAdapter {

    private final Context context;
    private final List<Visit> visits;

    public VisitAdatper(Context context, List<Visit> visits) {
        this.context = context;
        this.visits = visits;
    }

    /** The chosen visit, or null. */
    public Visit getSelectedVisit() {
        for (Visit v : visits) {
            if (v.isCheck()) {
                return v;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return visits.size();
    }

    @Override
    public Visit getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        Visit visit = visits.get(position);
        row.setText(visit.getTitle());
        row.setChecked(visit.isCheck());
        row.setCheckMarkDrawable(visit.isCheck() ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        return row;
    }
}
