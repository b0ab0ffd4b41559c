/*
 * Feeds an Android list with a mixed org screen of CommonObj rows: people in charge (ItemType 0),
 * department members (ItemType 1) and sub-orgs (ItemType 2). getView asks getItemViewType for the
 * row's type, reuses or inflates a view with the matching holder, then binds names, photos,
 * badges, section titles and the load-more control. In person-select mode rows show tick icons
 * driven by selectedPersons and the voice meeting list; otherwise they show section titles and
 * manager marks. Clicks on org rows and on load-more call back into the NavOrgNewActivity that
 * must be the context, and both share curent_org.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.NavOrgNewActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;

public class OrgCommonListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Rows the adapter shows. This is a private copy filled from the lists passed to the
	 * constructor and setData, so later changes to the caller's list are not seen until setData
	 * runs again.
	 */
	private List<CommonObj> data = new ArrayList<CommonObj>();
	/**
	 * People already picked. In person-select mode, a row whose person is in this list gets the
	 * ticked icon. setSelectedPersons replaces it as a whole.
	 */
	private List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
	/**
	 * When true, a member row that ends the list or is directly followed by an org row shows the
	 * load-more control.
	 */
	private boolean hasmore = true;
	/**
	 * Set when an org row is clicked, and passed to loadNextpageOrg by the load-more click.
	 */
	public OrgInfo curent_org = null;
	private boolean fromVoiceMeeting = false;
	/**
	 * People from a voice meeting. A ticked row whose person is also in this list shows the cover
	 * view.
	 */
	private List<PersonDetail> VoiceMetting_selectedPersons = new ArrayList<PersonDetail>();
	/**
	 * Switches rows into picking mode: section titles, manager mark and arrow are hidden, the tick
	 * icon is shown, and setData(data, person) stops removing people.
	 */
	private boolean isFromPersonSelect;
	/**
	 * Passed through to remoteLoadOrg and loadNextpageOrg. When it is 1, the org person count
	 * stays hidden.
	 */
	private int partnerType;

	/**
	 * Copies the given lists into the adapter's own lists, and a null data or selectedPersons
	 * leaves them empty. VoiceMetting_selectedPersons is read without a null check, so it must be
	 * non-null whenever fromVoiceMeeting is true.
	 */
	public OrgCommonListAdapter(Context ctx, List<CommonObj> data, List<PersonDetail> selectedPersons, int partnerType, boolean isFromPersonSelect,
			boolean fromVoiceMeeting, List<PersonDetail> VoiceMetting_selectedPersons) {
		this.context = ctx;
		this.data.clear();
		this.fromVoiceMeeting = fromVoiceMeeting;
		if (data != null) {
			this.data.addAll(data);
		}
		if (selectedPersons != null) {
			this.selectedPersons.addAll(selectedPersons);
		}
		if (fromVoiceMeeting) {
			this.VoiceMetting_selectedPersons.addAll(VoiceMetting_selectedPersons);
		}
		this.partnerType = partnerType;
		this.isFromPersonSelect = isFromPersonSelect;
	}
	
	private boolean show_department_header_title = true;
	
	/**
	 * Together with person-select mode, hides the tick for people whose hasOpened is -1 or whose
	 * hasOpened() is false.
	 */
	private boolean isFromCreateTask = false;
	
	/** @function: 来自新建任务
	 */
	public void setisFromCreateTask(boolean isFromCreateTask) {
		this.isFromCreateTask = isFromCreateTask;
	}

	/**
	 * Replaces the rows with a copy of the list, leaving them empty on null, then redraws.
	 */
	public void setData(List<CommonObj> data) {
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	public void setShow_department_header_title(boolean show_department_header_title) {
		this.show_department_header_title = show_department_header_title;
	}
	/** @function: 添加数据
	 *  @param: [data, person]
	 */
	public void setData(List<CommonObj> data, List<PersonDetail> person) {
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		if(!isFromPersonSelect){
			if(person != null){
				this.data.removeAll(person);
				this.notifyDataSetChanged();

			}
		}
		this.notifyDataSetChanged();
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	public void setSelectedPersons(List<PersonDetail> persons) {
		this.selectedPersons.clear();
		if (persons != null) {
			this.selectedPersons.addAll(persons);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The row id is just the position, so ids shift when rows are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks a holder for the item's type, then sets every part of the row on each call, since a
	 * reused view keeps the state left by its last item.
	 */
	@Override
	public View getView(final int position, View _view, ViewGroup parent) {
		View view = _view;
		HeaderPersonHolder headerPersonViewHolder = null;
		CommonPersonHolder commonViewHolder = null;
		OrgInfoHlder orgHolder = null;
		int infoType = getItemViewType(position);// 0 = 负责人, 1 = 部门成员, 2 = 部门
		//初始化
		if (_view == null) {
			switch (infoType) {
			case 0:
				view = View.inflate(context, R.layout.layout_org_common_colleage_item, null);
				headerPersonViewHolder = new HeaderPersonHolder(view);
				view.setTag(headerPersonViewHolder);
				break;
			case 1:
				view = View.inflate(context, R.layout.layout_org_common_colleage_item, null);
				commonViewHolder = new CommonPersonHolder(view);
				view.setTag(commonViewHolder);
				break;
			case 2:
				view = View.inflate(context, R.layout.xt_nav_org_list_item, null);
				orgHolder = new OrgInfoHlder(view);
				view.setTag(orgHolder);
				break;
			}
		} else {
			// The adapter does not override getViewTypeCount, so BaseAdapter reports one type and
			// the list may hand back a view built for another type. The instanceof test on the tag
			// catches that and inflates a fresh view.
			switch (infoType) {
			case 0:
				if (_view.getTag() instanceof HeaderPersonHolder) {
					view = _view;
					headerPersonViewHolder = (HeaderPersonHolder) view.getTag();
				}else{
					view = View.inflate(context, R.layout.layout_org_common_colleage_item, null);
					headerPersonViewHolder = new HeaderPersonHolder(view);
					view.setTag(headerPersonViewHolder);
				}
				
				break;
			case 1:
				if (_view.getTag() instanceof CommonPersonHolder) {
					view = _view;
					commonViewHolder = (CommonPersonHolder) view.getTag();
				}else{
					view = View.inflate(context, R.layout.layout_org_common_colleage_item, null);
					commonViewHolder = new CommonPersonHolder(view);
					view.setTag(commonViewHolder);
				}
				
				break;
			case 2:
				if (_view.getTag() instanceof OrgInfoHlder) {
					view = _view;
					orgHolder = (OrgInfoHlder) view.getTag();
				}else{
					view = View.inflate(context, R.layout.xt_nav_org_list_item, null);
					orgHolder = new OrgInfoHlder(view);
					view.setTag(orgHolder);
				}
				
				break;
			}
		}
			
		final CommonObj obj = data.get(position);
		switch (infoType) {
		case 0:
			if (isFromPersonSelect) {
				headerPersonViewHolder.Tiele_line.setVisibility(View.GONE);
				headerPersonViewHolder.Title.setVisibility(View.GONE);
			} else {
				// Only the head row at position 0 carries the person-in-charge title, so a run of
				// head rows at the top shares one header.
				if (position == 0) {
					headerPersonViewHolder.Tiele_line.setVisibility(View.VISIBLE);
					headerPersonViewHolder.Title.setVisibility(View.VISIBLE);
					headerPersonViewHolder.Title.setText(R.string.person_in_charge);
				}else {
					headerPersonViewHolder.Tiele_line.setVisibility(View.GONE);
					headerPersonViewHolder.Title.setVisibility(View.GONE);
				}
			}

			// The tick icon shows whether the person is picked. The cover appears only in voice
			// meeting mode, for someone who is both picked and in the meeting list.
			if (isFromPersonSelect) {
				headerPersonViewHolder.selected.setVisibility(View.VISIBLE);
				if (selectedPersons != null && selectedPersons.size() > 0
						&& selectedPersons.contains((PersonDetail) obj)) {
					headerPersonViewHolder.selected.setImageResource(R.drawable.file_img_tick_down);
					if (fromVoiceMeeting) {
						if (VoiceMetting_selectedPersons.contains((PersonDetail) obj)) {
							headerPersonViewHolder.Cover.setVisibility(View.VISIBLE);
						} else {
							headerPersonViewHolder.Cover.setVisibility(View.GONE);
						}
					} else {
						headerPersonViewHolder.Cover.setVisibility(View.GONE);
					}
				} else {
					headerPersonViewHolder.selected.setImageResource(R.drawable.file_img_tick_normal);
					headerPersonViewHolder.Cover.setVisibility(View.GONE);
				}
			} else {
				headerPersonViewHolder.Cover.setVisibility(View.GONE);
			}

			// The badge is made visible here and hidden again below for opened people. Resetting
			// it on each bind keeps a reused view from showing a stale badge.
			headerPersonViewHolder.badgeView.setVisibility(View.VISIBLE);
			// Which people get a tick depends on a shell setting: with getSupportNotMobile equal
			// to "1", a hasOpened of 0 or more qualifies; otherwise it must be above 0. So
			// hasOpened 0 shows the tick only under "1".
			if (isFromPersonSelect) {
				if (ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1")) {
					if (((PersonDetail) obj).hasOpened >= 0) {
						headerPersonViewHolder.selected.setVisibility(View.VISIBLE);
					} else {
						headerPersonViewHolder.selected.setVisibility(View.INVISIBLE);
					}
				} else {
					if (((PersonDetail) obj).hasOpened > 0) {
						headerPersonViewHolder.selected.setVisibility(View.VISIBLE);
					} else {
						headerPersonViewHolder.selected.setVisibility(View.INVISIBLE);
					}
				}

			} else {
				headerPersonViewHolder.selected.setVisibility(View.GONE);
			}

			// These checks run after the tick visibility is set, so in create-task mode they can
			// hide a tick shown above. A hasOpened of -1 is tested before hasOpened(), so the
			// canceled badge takes precedence.
			if (((PersonDetail) obj).hasOpened == -1) {
				headerPersonViewHolder.Pic_head.setAlpha(0.3f);
				headerPersonViewHolder.badgeView.setText(context.getResources().getString(R.string.canceled));

				if(isFromPersonSelect && isFromCreateTask){
					headerPersonViewHolder.selected.setVisibility(View.INVISIBLE);
				}
				
			} else if (!((PersonDetail) obj).hasOpened()) {
				headerPersonViewHolder.Pic_head.setAlpha(0.3f);
				headerPersonViewHolder.badgeView.setText(context.getResources().getString(R.string.unactivated));
				if(isFromPersonSelect  && isFromCreateTask){
					headerPersonViewHolder.selected.setVisibility(View.INVISIBLE);
				}
			} else {
				headerPersonViewHolder.Pic_head.setAlpha(1f);
				headerPersonViewHolder.badgeView.setVisibility(View.GONE);
			}

			// Names longer than three characters are cut to three plus an ellipsis, so "Alexander"
			// shows as "Ale…". Member rows show the full name.
			if (((PersonDetail) obj).name.length() > 3) {
				headerPersonViewHolder.Name.setText(((PersonDetail) obj).name.substring(0, 3) + "…");
			} else {
				headerPersonViewHolder.Name.setText(((PersonDetail) obj).name);
			}
			// Requests a resized photo URL at size 180, with the default user picture as the
			// fallback image.
			String url = ImageLoaderUtils.getResizeUrl(((PersonDetail) obj).photoUrl, 180);
			ImageLoaderUtils.displayImage(context, url, headerPersonViewHolder.Pic_head, R.drawable.common_img_userpic_normal, false, 90);
			headerPersonViewHolder.job.setText(((PersonDetail) obj).jobTitle);
			// An empty job title hides the job line. Any other value shows it.
			if (((PersonDetail) obj).jobTitle.equals("")) {
				headerPersonViewHolder.job.setVisibility(View.GONE);
			} else {
				headerPersonViewHolder.job.setVisibility(View.VISIBLE);
			}

			// Head rows never show load-more; only member rows can.
			headerPersonViewHolder.load_more.setVisibility(View.GONE);

			// The manager mark appears only when manager is 1 and the list is not in person-select
			// mode.
			if (((PersonDetail) obj).manager == 1) {
				if (!isFromPersonSelect) {
					headerPersonViewHolder.Manager.setVisibility(View.VISIBLE);
				} else {
					headerPersonViewHolder.Manager.setVisibility(View.GONE);
				}
			} else {
				headerPersonViewHolder.Manager.setVisibility(View.GONE);
			}
			
			if(((PersonDetail) obj).partnerType == 1){
				headerPersonViewHolder.partner_person.setVisibility(View.VISIBLE);
			}else{
				headerPersonViewHolder.partner_person.setVisibility(View.GONE);
			}

			// The arrow is only hidden in person-select mode; otherwise it keeps the layout's
			// visibility.
			if (isFromPersonSelect) {
				headerPersonViewHolder.arraw_right.setVisibility(View.GONE);
			}

			break;
		case 1:
			if (isFromPersonSelect) {
				commonViewHolder.Tiele_line.setVisibility(View.GONE);
				commonViewHolder.Title.setVisibility(View.GONE);
			} else {
				// The department-member title opens the member section. It shows at position 0, or
				// when the previous row's ItemType is 0. That previous row is cast to
				// PersonDetail, so a member row must never follow an org row. For rows [head,
				// head, member, member], only position 2 gets the title.
				if (position != 0) {
					if (position > 0 && ((PersonDetail) data.get(position - 1)).ItemType == 0) {
						commonViewHolder.Tiele_line.setVisibility(View.VISIBLE);
						commonViewHolder.Title.setVisibility(View.VISIBLE);
						commonViewHolder.Title.setText(R.string.department_member);
					} else {
						commonViewHolder.Tiele_line.setVisibility(View.GONE);
						commonViewHolder.Title.setVisibility(View.GONE);
					}
				} else {
					commonViewHolder.Tiele_line.setVisibility(View.VISIBLE);
					commonViewHolder.Title.setVisibility(View.VISIBLE);
					commonViewHolder.Title.setText(R.string.department_member);
				}
			}

			if (isFromPersonSelect) {
				//如果已经选择
				if (selectedPersons != null && selectedPersons.size() > 0
						&& selectedPersons.contains((PersonDetail) obj)) {
					commonViewHolder.selected.setImageResource(R.drawable.file_img_tick_down);

					if (fromVoiceMeeting) {
						if (VoiceMetting_selectedPersons.contains((PersonDetail) obj)) {
							commonViewHolder.Cover.setVisibility(View.VISIBLE);
						} else {
							commonViewHolder.Cover.setVisibility(View.GONE);
						}
					} else {
						commonViewHolder.Cover.setVisibility(View.GONE);
					}

				} else {
						commonViewHolder.selected.setImageResource(R.drawable.file_img_tick_normal);
						commonViewHolder.Cover.setVisibility(View.GONE);
				}
			} else {
				commonViewHolder.Cover.setVisibility(View.GONE);
			}

			commonViewHolder.badgeView.setVisibility(View.VISIBLE);

			if (isFromPersonSelect) {
				if (ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1")) {
					if (((PersonDetail) obj).hasOpened >= 0) {
						commonViewHolder.selected.setVisibility(View.VISIBLE);
					} else {
						commonViewHolder.selected.setVisibility(View.INVISIBLE);
					}
				} else {
					if (((PersonDetail) obj).hasOpened > 0) {
						commonViewHolder.selected.setVisibility(View.VISIBLE);
					} else {
						commonViewHolder.selected.setVisibility(View.INVISIBLE);
					}
				}

			} else {
				commonViewHolder.selected.setVisibility(View.GONE);
			}

			if (((PersonDetail) obj).hasOpened == -1) {
				commonViewHolder.badgeView.setText(context.getResources().getString(R.string.canceled));
				commonViewHolder.Pic_head.setAlpha(0.3f);
				if(isFromPersonSelect && isFromCreateTask){
					commonViewHolder.selected.setVisibility(View.INVISIBLE);
				}
			} else if (!((PersonDetail) obj).hasOpened()) {
				commonViewHolder.Pic_head.setAlpha(0.3f);
				commonViewHolder.badgeView.setText(context.getResources().getString(R.string.unactivated));
				if(isFromPersonSelect && isFromCreateTask){
					commonViewHolder.selected.setVisibility(View.INVISIBLE);
				}
			} else {
				commonViewHolder.badgeView.setVisibility(View.GONE);
				commonViewHolder.Pic_head.setAlpha(1f);
			}

			commonViewHolder.Name.setText(((PersonDetail) obj).name);
			String url1 = ImageLoaderUtils.getResizeUrl(((PersonDetail) obj).photoUrl, 180);
			
			ImageLoaderUtils.displayImage(context, url1, commonViewHolder.Pic_head, R.drawable.common_img_userpic_normal, false, 90);
			
			commonViewHolder.job.setText(((PersonDetail) obj).jobTitle);
			if (((PersonDetail) obj).jobTitle.equals("")) {
				commonViewHolder.job.setVisibility(View.GONE);
			} else {
				commonViewHolder.job.setVisibility(View.VISIBLE);
			}

			if (((PersonDetail) obj).manager == 1) {
				if (!isFromPersonSelect) {
					commonViewHolder.Manager.setVisibility(View.VISIBLE);
				} else {
					commonViewHolder.Manager.setVisibility(View.GONE);
				}

			} else {
				commonViewHolder.Manager.setVisibility(View.GONE);
			}

			// Load-more goes on the last row, or on a member row whose next row is an org. The
			// else branch only runs when position is below size - 1, so reading position + 1 stays
			// in range. With 5 rows, position 4 shows it.
			if (hasmore) {

				if (position >= 0) {
					if (position == (data.size() - 1)) {
						commonViewHolder.load_more.setVisibility(View.VISIBLE);
					} else {
						if (data.get(position) instanceof PersonDetail
								&& data.get(position + 1) instanceof OrgInfo) {
							commonViewHolder.load_more.setVisibility(View.VISIBLE);
						}else{
							commonViewHolder.load_more.setVisibility(View.GONE);
						}
						
					}
				}

			} else {
				commonViewHolder.load_more.setVisibility(View.GONE);
			}

			// Tapping load-more asks the host activity for the next page of curent_org, unless
			// getOnlyOne() is true. The context must be a NavOrgNewActivity or the cast fails.
			commonViewHolder.load_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!((NavOrgNewActivity) context).getOnlyOne()) {
						((NavOrgNewActivity) context).loadNextpageOrg(curent_org, partnerType);
					}
				}
			});
			if(((PersonDetail) obj).partnerType == 1){
				commonViewHolder.partner_person.setVisibility(View.VISIBLE);
			}else{
				commonViewHolder.partner_person.setVisibility(View.GONE);
			}
			
			if (isFromPersonSelect) {
				commonViewHolder.arraw_right.setVisibility(View.GONE);
			}

			break;
		case 2:
			// The org-section title shows at position 0 or when the row above is not an org, so
			// consecutive org rows share one title.
			if (position != 0) {
				if (position > 0 && data.get(position - 1) instanceof OrgInfo) {
					orgHolder.Tiele_line.setVisibility(View.GONE);
					orgHolder.Title.setVisibility(View.GONE);
				} else {
					orgHolder.Tiele_line.setVisibility(View.VISIBLE);
					orgHolder.Title.setVisibility(View.VISIBLE);
				}
			} else {
				orgHolder.Tiele_line.setVisibility(View.VISIBLE);
				orgHolder.Title.setVisibility(View.VISIBLE);
			}

			orgHolder.orgName.setText(((OrgInfo) obj).getName());
			orgHolder.orgPersonCount.setText(((OrgInfo) obj).getPersonCount());

			// The person count shows only when the shell config value is "1" and this adapter's
			// partnerType is not 1.
			if (ShellSPConfigModule.getInstance().getIsShowPersonCount().equals("1")) {
				orgHolder.orgPersonCount.setVisibility(View.GONE);
				if (partnerType != 1) {
					orgHolder.orgPersonCount.setVisibility(View.VISIBLE);
				}
			} else {
				orgHolder.orgPersonCount.setVisibility(View.GONE);
			}

			if (position == getCount() - 1) {
				orgHolder.dividingLine.setVisibility(View.VISIBLE);
			} else {
				orgHolder.dividingLine.setVisibility(View.VISIBLE);
			}

			// Clicking an org row records it as curent_org, so a later load-more pages through it,
			// then asks the activity to load that org.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					curent_org = (OrgInfo) obj;
					((NavOrgNewActivity) context).remoteLoadOrg((OrgInfo) obj, partnerType);
				}
			});
			// The partner marker follows the org item's own partnerType, not the adapter's field.
			if (((OrgInfo) obj).partnerType == 1) {
				orgHolder.tip_org_businesspartner.setVisibility(View.VISIBLE);
			} else {
				orgHolder.tip_org_businesspartner.setVisibility(View.GONE);
			}

			break;
		}

		return view;
	}

	/**
	 * Returns the ItemType stored on the item, expected to be 0, 1 or 2 as getView uses them. Any
	 * other object gives -1, for which getView's switches have no case, so such an item gets no
	 * view set up or bound.
	 */
	@Override
	public int getItemViewType(int position) {
		CommonObj o = data.get(position);
		if (o instanceof PersonDetail) {
			return ((PersonDetail) o).ItemType;
		} else if (o instanceof OrgInfo) {
			return ((OrgInfo) o).ItemType;
		} else {
			return -1;
		}
	}

	/**
	 * Caches the head-row views, looked up once at inflate time. The search department label is
	 * hidden here, and getView never shows it.
	 */
	public class HeaderPersonHolder {
		public TextView badgeView;
		public View Tiele_line;
		public TextView Title;
		public ImageView Pic_head;
		public TextView Name;
		public ImageView selected;
		public View Cover;
		public TextView job;
		public TextView searchdeparment;
		public View load_more;
		public View Manager;
		public View partner_person;
		public View arraw_right;

		public HeaderPersonHolder(View v) {
			Tiele_line = v.findViewById(R.id.line);
			Title = (TextView) v.findViewById(com.lanretia.sdk.R.id.title);
			Pic_head = (ImageView) v.findViewById(R.id.pic);
			Name = (TextView) v.findViewById(R.id.name);
			selected = (ImageView) v.findViewById(R.id.common_member_item_iv_lefticon);
			Cover = v.findViewById(R.id.cover);
			job = (TextView) v.findViewById(R.id.job);
			searchdeparment = (TextView) v.findViewById(R.id.searchdeparment);
			badgeView = (TextView) v.findViewById(R.id.badge);
			load_more = v.findViewById(R.id.load_more);
			Manager = v.findViewById(R.id.manager);
			partner_person = v.findViewById(R.id.partner_person);
			arraw_right = v.findViewById(R.id.more_right);

			//hide
			searchdeparment.setVisibility(View.GONE);
		}
	}

	/**
	 * Does the same lookups as HeaderPersonHolder over the same layout. Being its own class lets
	 * the tag's type tell getView which row kind a recycled view was built for.
	 */
	public class CommonPersonHolder {
		public TextView badgeView;
		public View Tiele_line;
		public TextView Title;
		public ImageView Pic_head;
		public TextView Name;
		public ImageView selected;
		public View Cover;
		public TextView job;
		public TextView searchdeparment;
		public View load_more;
		public View Manager;
		public View partner_person;
		public View arraw_right;

		public CommonPersonHolder(View v) {
			Tiele_line = v.findViewById(R.id.line);
			Title = (TextView) v.findViewById(com.lanretia.sdk.R.id.title);
			Pic_head = (ImageView) v.findViewById(R.id.pic);
			Name = (TextView) v.findViewById(R.id.name);
			selected = (ImageView) v.findViewById(R.id.common_member_item_iv_lefticon);
			Cover = v.findViewById(R.id.cover);
			job = (TextView) v.findViewById(R.id.job);
			badgeView = (TextView) v.findViewById(R.id.badge);
			load_more = v.findViewById(R.id.load_more);
			Manager = v.findViewById(R.id.manager);
			partner_person = v.findViewById(R.id.partner_person);
			arraw_right = v.findViewById(R.id.more_right);
			searchdeparment = (TextView) v.findViewById(R.id.searchdeparment);

			//hide
			searchdeparment.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the org row views from xt_nav_org_list_item, with the title id taken from the
	 * com.lanretia.sdk R class.
	 */
	public class OrgInfoHlder {
		public View Tiele_line;
		public TextView Title;
		TextView orgName;
		TextView orgPersonCount;
		ImageView tip_org_businesspartner;
		View dividingLine;

		public OrgInfoHlder(View v) {
			orgName = (TextView) v.findViewById(R.id.org_name);
			orgPersonCount = (TextView) v.findViewById(R.id.org_person_count);
			tip_org_businesspartner = (ImageView) v.findViewById(R.id.tip_org_businesspartner);
			dividingLine = v.findViewById(R.id.list_dividing_line);
			Tiele_line = v.findViewById(R.id.line);
			Title = (TextView) v.findViewById(com.lanretia.sdk.R.id.title);
		}
	}

}
