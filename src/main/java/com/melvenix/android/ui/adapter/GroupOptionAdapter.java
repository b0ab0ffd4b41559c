/*
 * Binds a list of groups to rows that show an avatar, name, description and a selection tick,
 * reusing each row's views through a tag-stored holder. The caller passes the group list and the
 * ids of selected groups. getView reads both on every bind, so changes to either list appear after
 * the list is redrawn. A list holding exactly one null entry switches every row to a placeholder
 * layout instead of group details.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Group;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

public class GroupOptionAdapter extends BaseAdapter {

	/**
	 * The caller passes both lists and the adapter does not copy them. selected holds group ids,
	 * which are compared with Group.getId() to decide which tick image to show.
	 */
	public List<Group> groups;
	public List<String> selected;
	private LayoutInflater mInflater;
	private Context ctx;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public GroupOptionAdapter(Context context, List<Group> groups,
			List<String> selected) {
		this.ctx = context;
		this.groups = groups;
		this.selected = selected;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView still index groups directly.
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemViewHolder holder = null;

		if (null == convertView) {
			// Inflated without a parent, so the layout's root layout params are not applied
			// against the list.
			convertView = this.mInflater.inflate(R.layout.task_scope_item, null);
			holder = new ListItemViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.layout_image);
			holder.title = (TextView) convertView.findViewById(com.lanretia.sdk.R.id.title);
			holder.status_content = (TextView) convertView
					.findViewById(R.id.status_content);
			holder.show_layout = (LinearLayout) convertView
					.findViewById(R.id.show_layout);
			holder.layoutPic = (RelativeLayout) convertView.findViewById(R.id.layoutPic);
			holder.layout_detail = (LinearLayout) convertView.findViewById(R.id.layout_detail);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ListItemViewHolder) convertView.getTag();
		}
		
		// A list of one null element is a marker for no real groups. For example, [null] gives one
		// row with show_layout visible and the picture and detail areas hidden. No group fields
		// are read in this case.
		if (groups.size() == 1 && groups.get(0) == null) {
			holder.show_layout.setVisibility(View.VISIBLE);
			holder.layoutPic.setVisibility(View.GONE);
			holder.layout_detail.setVisibility(View.GONE);
		} else {
			// Each visibility is set in both branches because recycled rows may come from the
			// other state.
			holder.show_layout.setVisibility(View.GONE);
			holder.layoutPic.setVisibility(View.VISIBLE);
			holder.layout_detail.setVisibility(View.VISIBLE);
			
			holder.group_id = groups.get(position).getId();
			String group_bulletin = groups.get(position).getDescription();
			// A null or empty description falls back to the R.string.bulletin text, so the status
			// line is never left blank.
			if (group_bulletin == null || group_bulletin.length() == 0) {
				group_bulletin = holder.layoutPic
						.getResources()
						.getString(R.string.bulletin)
						.toString();
			}
			holder.status_content.setText(group_bulletin);
			// A null selected list leaves every row with the normal tick image.
			if (selected != null && selected.contains(groups.get(position).getId())) {
				holder.iv_selected.setImageResource(R.drawable.file_img_tick_down);
			} else {
				holder.iv_selected.setImageResource(R.drawable.file_img_tick_normal);
			}
			
			// The name is stored as the title's tag as well as its text, so click handlers can
			// read it from the view.
			holder.title.setTag(groups.get(position).getName());
			holder.title.setText(groups.get(position).getName());
			String portraitUrl = groups.get(position).getProfile_image_url();
	        ImageLoaderUtils.displayCommonRadixAvatar(ctx, portraitUrl, holder.image, R.drawable.common_img_grouppic_normal);
		}

		return convertView;
	}

	public static class ListItemViewHolder {
		ImageView image;
		ViewGroup layoutPic;
		public TextView title;
		public TextView status_content;
		public String group_id;
		public ImageView iv_selected;
		LinearLayout layout_image;
		LinearLayout show_layout;
		public TextView createAt;
		LinearLayout layout_detail;
	}
}
