package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.melvenix.client.R;

import java.util.List;

/**
 * The path of levels entered in the department picker ("A > B > C"); tapping one goes back to it.
 */
public class DepartmentSelectTreeAdapter extends BaseAdapter {

    public interface OnSendOrgPeronsResponse {
        void onSendOk(OrgInfo org, int position);
    }

    private final Activity activity;
    private final List<OrgInfo> path;
    private OnSendOrgPeronsResponse listener;

    public DepartmentSelectTreeAdapter(Activity activity, List<OrgInfo> path) {
        this.activity = activity;
        this.path = path;
    }

    public void setListener(OnSendOrgPeronsResponse listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return path.size();
    }

    @Override
    public OrgInfo getItem(int position) {
        return path.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.department_chip_item, parent, false);
        }
        final OrgInfo org = getItem(position);
        ((TextView) convertView.findViewById(R.id.dept_chip_name)).setText(position == 0 ? org.getName() : " > " + org.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendOk(org, position);
                }
            }
        });
        return convertView;
    }
}
