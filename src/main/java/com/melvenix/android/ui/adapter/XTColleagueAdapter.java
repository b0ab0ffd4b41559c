package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.client.R;

import java.util.List;

/**
 * 同事列表（按字母排好的人员），每行姓名，可带部门与职位；selectable 时显示勾选框。
 * 直接使用调用方的列表，调用方改动后 notifyDataSetChanged 即可。
 */
public class XTColleagueAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonDetail> persons;
    private final boolean showDepartment;
    private final boolean showJob;
    private final boolean selectable;

    public XTColleagueAdapter(Context context, List<PersonDetail> persons, boolean showDepartment, boolean showJob, boolean selectable) {
        this.context = context;
        this.persons = persons;
        this.showDepartment = showDepartment;
        this.showJob = showJob;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : View.inflate(context, R.layout.layout_org_common_colleage_item, null);
        PersonDetail p = persons.get(position);
        ((TextView) v.findViewById(R.id.name)).setText(p.name);
        TextView dept = (TextView) v.findViewById(R.id.searchdeparment);
        dept.setText(p.department);
        dept.setVisibility(showDepartment ? View.VISIBLE : View.GONE);
        TextView job = (TextView) v.findViewById(R.id.job);
        job.setText(p.jobTitle);
        job.setVisibility(showJob ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.common_member_item_iv_lefticon).setVisibility(selectable ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.title, R.id.line, R.id.load_more, R.id.manager, R.id.partner_person, R.id.badge, R.id.cover, R.id.more_right}) {
            v.findViewById(id).setVisibility(View.GONE);
        }
        return v;
    }
}
