/*
 * Shows phone contacts as rows with a name and a tick icon whose image follows each PhonePeople's
 * isChecked flag. getView reuses a row when its tag holds a UserViewHolder and otherwise inflates
 * a new one. The number view is filled but hidden, and the invite tip is hidden. The adapter holds
 * the caller's list itself, so setDataSet swaps the reference, and ticks changed on the items
 * appear at the next bind.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PhonePeople;

import java.util.List;

/**
 * 本地通讯录List数据
 */
public class PhonePeopleAdapter extends BaseAdapter  {

	private Context ctx;
	private LayoutInflater mInflater;
    public String type = "";

    private SectionIndexer mIndexer;
	/**
	 * The caller's list, held by reference and not copied. It may be null, which getCount treats
	 * as empty.
	 */
	private List<PhonePeople> mDatas;

	/**
	 *  布局加载
	 * @param context
	 * 				上下文
	 * @param mData
	 * 				数据源
	 */
	public PhonePeopleAdapter(Context context, List<PhonePeople> mData){
		ctx = context;
		mDatas = mData;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
	    return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        PhonePeople people = mDatas.get(position);
        UserViewHolder holder = null;

        if(convertView == null){
            convertView = mInflater.inflate(R.layout.eclite_phonepeople_list_item, parent,false);

            holder = new UserViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(com.lanretia.browser.ui.R.id.number);
            holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
            holder.tvInviteTips = (TextView) convertView.findViewById(R.id.tv_invited_tips);
            convertView.setTag(holder);
        }else
        {
            holder = (UserViewHolder) convertView.getTag();
            // A recycled view without a UserViewHolder tag is replaced by a fresh inflate, so the
            // holder fields used below are set in every case.
            if(holder == null)
            {
                convertView = mInflater.inflate(R.layout.eclite_phonepeople_list_item, parent,false);

                holder = new UserViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.number = (TextView) convertView.findViewById(com.lanretia.browser.ui.R.id.number);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
                holder.tvInviteTips = (TextView) convertView.findViewById(R.id.tv_invited_tips);
                convertView.setTag(holder);
            }
        }

        holder.name.setText(people.getName());
		holder.number.setText(people.getNumber());
        // The number is set but hidden, as is the invite tip, so each row shows just the name and
        // the tick.
        holder.number.setVisibility(View.GONE);
        holder.isChecked.setVisibility(View.VISIBLE);
        holder.tvInviteTips.setVisibility(View.GONE);
        // The tick is drawn with setBackgroundResource, and both branches set it, so a reused row
        // never keeps the previous item's tick.
        if(mDatas.get(position).isChecked()){
            holder.isChecked.setBackgroundResource(R.drawable.file_img_tick_down);
        }else{
            holder.isChecked.setBackgroundResource(R.drawable.file_img_tick_normal);
        }
		return convertView;

	}

    public class UserViewHolder{
        public String id;
        public TextView name;
        public TextView number;
        public ImageView isChecked;
        public TextView tvInviteTips;

    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must call it for the list
     * to redraw.
     */
    public void setDataSet(List<PhonePeople> dataSet){
        this.mDatas = dataSet;
    }
}
