package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of one level in the department picker. A row with sub-departments opens them;
 * its check (and a leaf row itself) picks it: in multi-choice the chosen list decides the check,
 * in single choice the one selected id.
 */
public class DepartmentRadioAdapter extends BaseAdapter {

    public interface OnItemClickedListener {
        void onItemClicked(OrgInfo orgInfo, boolean leaf);

        void onCheckClicked(OrgInfo orgInfo);
    }

    private final Activity activity;
    private final boolean isMult;
    private final List<OrgInfo> chosen;
    private List<OrgInfo> datas = new ArrayList<OrgInfo>();
    private String selectOrgId;
    private OnItemClickedListener listener;

    public DepartmentRadioAdapter(Activity activity, boolean isMult, List<OrgInfo> chosen) {
        this.activity = activity;
        this.isMult = isMult;
        this.chosen = chosen;
    }

    public void setDatas(List<OrgInfo> datas) {
        this.datas = datas == null ? new ArrayList<OrgInfo>() : datas;
    }

    public void setSelectOrgId(String selectOrgId) {
        this.selectOrgId = selectOrgId;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public OrgInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isChecked(OrgInfo org) {
        if (!isMult) {
            return selectOrgId != null && selectOrgId.equals(org.getId());
        }
        if (chosen != null) {
            for (OrgInfo o : chosen) {
                if (o.getId().equals(org.getId()) && o.getName().equals(org.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.department_radio_item, parent, false);
        }
        final OrgInfo org = getItem(position);
        ((TextView) convertView.findViewById(R.id.dept_item_name)).setText(org.getName());
        ImageView check = (ImageView) convertView.findViewById(R.id.dept_item_check);
        check.setImageResource(isChecked(org) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        convertView.findViewById(R.id.dept_item_next).setVisibility(org.isLeaf ? View.GONE : View.VISIBLE);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClicked(org);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(org, org.isLeaf);
                }
            }
        });
        return convertView;
    }
}
