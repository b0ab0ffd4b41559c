/*
 * Binds a list of people to selectable search result rows and hands row taps back to the hosting
 * activity. The constructor and the two setters copy the caller's lists into the adapter's own
 * lists, so later changes to the caller's lists are not seen until a setter is called again.
 * getView inflates each row layout once, keeps its child views in a CommonPersonHolder stored as
 * the view tag, and resets every view on each call because rows are recycled. A row's tick, badge,
 * avatar opacity and selectability all come from the person's activation state and from the
 * shell's support-not-mobile setting.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.List;

public class PersonsearchAdapter extends BaseAdapter {
	/**
	 * Declared as Object but every entry must be a PersonDetail, because getView casts each one
	 * without checking.
	 */
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Matched with contains(), so whether a row shows as ticked depends on how PersonDetail
	 * defines equals.
	 */
	private List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
	private Context context;

	/**
	 * Null lists are allowed and leave the matching internal list empty.
	 */
	public PersonsearchAdapter(Context context, List<Object> data,
			List<PersonDetail> selectedPersons) {
		this.context = context;
		if (null != data) {
			this.data.clear();
			this.data.addAll(data);
		}
		if (selectedPersons != null) {
			this.selectedPersons.clear();
			this.selectedPersons.addAll(selectedPersons);
		}
	}

	/**
	 * Only the rows are cleared; the selection list is kept.
	 */
	public void reset() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * 更新已选人员，刷新适配器
	 */
	public void setSelectedPersons(List<PersonDetail> data) {
		// The list is cleared first, so passing null deselects everyone instead of keeping the old
		// selection.
		selectedPersons.clear();

		if (null != data) {
			selectedPersons.addAll(data);
		}

		notifyDataSetChanged();
	}

	/**
	 * 更新数据源，刷新适配器
	 */
	public void setData(List<Object> data) {
		this.data.clear();
		if (null != data) {
			this.data.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled convertView may still show another person's state, so every view below is set
		// explicitly on both branches.
		PersonDetail item = (PersonDetail) data.get(position);
		CommonPersonHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context,
					com.melvenix.client.R.layout.layout_org_common_colleage_item, null);
			holder = new CommonPersonHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommonPersonHolder) convertView.getTag();
		}

		holder.Tiele_line.setVisibility(View.GONE);

		// The header shows on the first row and on any row whose previous item has ItemType 0. For
		// example, items with types 0 and 1 put a header on rows 0 and 1.
		if (position == 0
				|| (0 < position && ((PersonDetail) data.get(position - 1)).ItemType == 0)) {
			holder.Title.setVisibility(View.VISIBLE);
			holder.Title.setText(com.melvenix.client.R.string.tongxunlu);
		} else {
			holder.Title.setVisibility(View.GONE);
		}

		holder.selected.setVisibility(View.VISIBLE);
		if (selectedPersons.contains(item)) {

			holder.selected.setImageResource(R.drawable.file_img_tick_down);
		} else {
			holder.selected.setImageResource(R.drawable.file_img_tick_normal);
		}

		holder.badgeView.setVisibility(View.VISIBLE);
		// hasOpened is checked first as a number, where -1 means canceled; otherwise the
		// hasOpened() method decides between the unactivated badge and a normal row.
		if (item.hasOpened == -1) {
			holder.badgeView.setText(context.getResources().getString(
					com.melvenix.client.R.string.canceled));
			holder.Pic_head.setAlpha(0.3f);
		} else {
			if (!item.hasOpened()) {
				holder.Pic_head.setAlpha(0.3f);
				holder.badgeView.setText(context.getResources().getString(
						R.string.unactivated));
			} else {
				holder.badgeView.setVisibility(View.GONE);
				holder.Pic_head.setAlpha(1f);
			}
		}

		// When the setting is "1", not-yet-activated people (hasOpened 0) can still be picked.
		// Otherwise only hasOpened > 0 can be picked. For example, hasOpened 0 with a setting of
		// "0" leaves the tick INVISIBLE, and a canceled person (-1) is never pickable.
		if (ShellContextParamsModule.getInstance().getSupportNotMobile()
				.equals("1") && item.hasOpened >= 0) {
			holder.selected.setVisibility(View.VISIBLE);
		} else if (!ShellContextParamsModule.getInstance()
				.getSupportNotMobile().equals("1") && item.hasOpened > 0) {
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			holder.selected.setVisibility(View.INVISIBLE);
		}

		holder.Name.setText(item.name);
		// organization must not be null. When it is non-empty the text is "organization
		// department", otherwise just the department.
		if (!item.organization.equals(""))
			holder.department.setText(item.organization + " "
					+ item.department);
		else
			holder.department.setText(item.department);

		// Checked after joining, so an empty department with an empty organization hides the line,
		// and a text of only spaces is hidden as well.
		if (holder.department.getText().toString().trim().equals("")) {
			holder.department.setVisibility(View.GONE);
		} else {
			holder.department.setVisibility(View.VISIBLE);
		}
		String url = ImageLoaderUtils.getResizeUrl(item.photoUrl, 180);
		ImageLoaderUtils.displayImage(this.context, url, holder.Pic_head,
				com.melvenix.client.R.drawable.common_img_userpic_normal, false, 90);
		if (!item.jobTitle.equals("")) {
			holder.job.setText(item.jobTitle);
			holder.job.setVisibility(View.VISIBLE);
		} else {
			holder.job.setVisibility(View.GONE);

		}
		if (item.manager == 1) {
			holder.Manager.setVisibility(View.VISIBLE);

		} else {
			holder.Manager.setVisibility(View.GONE);

		}
		holder.load_more.setVisibility(View.GONE);
		holder.Cover.setVisibility(View.GONE);
		if (item.partnerType == 1) {
			holder.partner_person.setVisibility(View.VISIBLE);
		} else
			holder.partner_person.setVisibility(View.GONE);
		holder.arraw_right.setVisibility(View.GONE);
		// A new listener is attached on every bind so that it captures the current position. The
		// context must be a PersonContactsSelectActivity or the tap throws ClassCastException.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((PersonContactsSelectActivity) context)
						.updateSelectedStatus((PersonDetail) data.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Looks up the row's child views once per inflated row, so recycled rows skip findViewById.
	 */
	public class CommonPersonHolder {
		public TextView Name;
		public TextView department;
		public ImageView Pic_head;
		public TextView Title;
		public View Tiele_line;
		public View load_more;
		public ImageView selected;
		public View Manager;
		public View arraw_right;
		public View partner_person;
		public TextView job;
		public TextView badgeView;
		public View Cover;

		public CommonPersonHolder(View view) {

			Tiele_line = view.findViewById(com.melvenix.client.R.id.line);
			Title = (TextView) view.findViewById(R.id.title);
			Pic_head = (ImageView) view.findViewById(com.melvenix.client.R.id.pic);
			Name = (TextView) view.findViewById(R.id.name);
			department = (TextView) view.findViewById(com.melvenix.client.R.id.searchdeparment);
			selected = (ImageView) view
					.findViewById(com.melvenix.client.R.id.common_member_item_iv_lefticon);

			Cover = view.findViewById(com.melvenix.client.R.id.cover);
			job = (TextView) view.findViewById(com.melvenix.client.R.id.job);
			badgeView = (TextView) view.findViewById(R.id.badge);
			load_more = view.findViewById(com.melvenix.client.R.id.load_more);
			Manager = view.findViewById(com.melvenix.client.R.id.manager);
			partner_person = view.findViewById(com.melvenix.client.R.id.partner_person);
			arraw_right = view.findViewById(com.melvenix.client.R.id.more_right);
		}
	}

}
