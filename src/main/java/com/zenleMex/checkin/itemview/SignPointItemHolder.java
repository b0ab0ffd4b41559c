package com.zenleMex.checkin.itemview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleMex.checkin.domain.SignPointInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.SignPointItemSource;

import java.util.List;

/**
 * A check point row: its name (or address when unnamed); click edits, long click deletes.
 */
public class SignPointItemHolder extends BaseRecyclerItemHolder {

    private TextView nameView;

    public SignPointItemHolder(ViewGroup parent, final ItemHolderInterface listener) {
        super(new TextView(parent.getContext()));
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        nameView.setPadding(pad, pad, pad, pad);
        nameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemViewClicked(v, getAdapterPosition());
            }
        });
        nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemViewLongClicked(v, getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public void findView(View v) {
        nameView = (TextView) v;
    }

    @Override
    public void setViewResource(List<BaseRecyclerSource> mData, List<BaseRecyclerSource> mSelectedDateList, int position) {
        SignPointInfo info = ((SignPointItemSource) mData.get(position)).getSignPointInfo();
        nameView.setText(!TextUtils.isEmpty(info.pointName) ? info.pointName : info.pointAddress);
    }
}
