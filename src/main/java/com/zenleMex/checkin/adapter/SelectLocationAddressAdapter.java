package com.zenleMex.checkin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.client.R;
import com.zenleMex.checkin.domain.KDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby addresses to pick from: name and address per row, the picked one marked.
 */
public class SelectLocationAddressAdapter extends BaseAdapter {

    private final Context context;
    private List<KDLocation> data = new ArrayList<KDLocation>();
    private int current = -1;
    private boolean showLoc;

    public SelectLocationAddressAdapter(Context context) {
        this.context = context;
    }

    public void setDataSet(List<KDLocation> list) {
        data = list == null ? new ArrayList<KDLocation>() : list;
        notifyDataSetChanged();
    }

    /** Marks the row at the position as picked. */
    public void setCurrent(int position) {
        current = position;
        notifyDataSetChanged();
    }

    /** Whether the rows show the coordinates under the address. */
    public void setShowLoc(boolean showLoc) {
        this.showLoc = showLoc;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public KDLocation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_location_address_item, parent, false);
        }
        KDLocation item = data.get(position);
        TextView name = convertView.findViewById(R.id.location_item_name);
        TextView address = convertView.findViewById(R.id.location_item_address);
        String title = item.getFeatureName();
        name.setText(title == null || title.length() == 0 ? item.getAddress() : title);
        String detail = item.getAddress();
        if (showLoc) {
            detail = (detail == null ? "" : detail + " ") + item.getLatitude() + "," + item.getLongitude();
        }
        address.setText(detail);
        convertView.findViewById(R.id.location_item_check).setVisibility(position == current ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
