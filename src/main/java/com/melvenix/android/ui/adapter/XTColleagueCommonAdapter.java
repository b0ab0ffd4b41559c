/*
 * Builds the rows of a people list from PersonDetail objects, for a ListView-style widget. getView
 * inflates a row or reuses one and keeps its child views in a PersonDetailHolder stored as the
 * view tag. setPersonDetailItem then resets and fills every part of the row from a single
 * PersonDetail. Flags given to the constructor or to the setters decide which parts show: alphabet
 * headers, selection mode with a left icon, voice-meeting marking and create-task hiding. The data
 * list is kept by reference, so setDataSet changes the caller's list in place.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public class XTColleagueCommonAdapter extends BaseAdapter {

    /**
     * Passed as the last argument of every portrait load in setPersonDetailItem.
     */
    private final int ROUNDRADIX = 90;
    private Context mContext;
    private List<PersonDetail> mPersonDetails;
    private boolean isNeedAlphabet = false;
    private boolean isShowRightIcon = false;
    private List<String> selectedPersonId;
    /**
     * The adapter's own list, filled with copies of the caller's references, so later changes to
     * the caller's list do not reach it. Matching against it uses contains, so it depends on
     * PersonDetail's equals.
     */
    private List<PersonDetail> VoiceMeetingIds = new ArrayList<>();
    private boolean fromVoiceMeestiong = false;
    boolean isFromCreateTask = false;

    /**
     * The data list is stored as is, not copied. A null list makes getCount return 0 and getItem
     * return null.
     */
    public XTColleagueCommonAdapter(Context context, List<PersonDetail> data, List<String> selectedPers,
            boolean isNeedAlphabet, boolean isShowRightIcon, List<PersonDetail> VoiceMeetingIds,
            boolean fromVoiceMeestiong) {
        this.mContext = context;
        this.mPersonDetails = data;
        this.selectedPersonId = selectedPers;
        this.isNeedAlphabet = isNeedAlphabet;
        this.isShowRightIcon = isShowRightIcon;
        // A null meeting list leaves the field as an empty list.
        if (null != VoiceMeetingIds) {
            this.VoiceMeetingIds.addAll(VoiceMeetingIds);
        }
        this.fromVoiceMeestiong = fromVoiceMeestiong;
    }

    /**
     * Only read in selection mode (isShowRightIcon). When true, people whose hasOpened is below 1
     * get an invisible left icon that still keeps its space.
     */
    public void setFromCreateTask(boolean isFromCreateTask) {
        this.isFromCreateTask = isFromCreateTask;
    }

    /**
     * Clears and refills the list held since construction, so the caller's list object changes
     * too. A null argument leaves it empty. No observers are notified here, so the list redraws
     * only after notifyDataSetChanged.
     */
    public void setDataSet(List<PersonDetail> data) {
        mPersonDetails.clear();
        if (data != null) {
            mPersonDetails.addAll(data);
        }
    }

    /**
     * Affects only rows bound after the change.
     */
    public void setNeedAlphabet(boolean isNeedAlphabet) {
        this.isNeedAlphabet = isNeedAlphabet;
    }

    @Override
    public int getCount() {
        return mPersonDetails != null ? mPersonDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPersonDetails != null ? mPersonDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PersonDetailHolder holder;
        PersonDetail personDetail = mPersonDetails.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.colleague_list_item_new, null);
            holder = new PersonDetailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonDetailHolder) convertView.getTag();
        }
        setPersonDetailItem(holder, personDetail, position);
        return convertView;
    }

    /**
     * Rows are reused, so each optional view is set to shown or hidden on every call. A value left
     * over from an earlier person would otherwise stay on the row.
     */
    private void setPersonDetailItem(PersonDetailHolder personDetailHolder, PersonDetail personDetail, int position) {
        //显示合作伙伴

        if (personDetail.partnerType == 1) {
            // A partner that came from a group shows the group-class icon; other partners show the
            // partner icon. Only one of the two is visible.
            if (personDetail.changeFromGroup){
                personDetailHolder.partner_person_fromGroup.setVisibility(View.VISIBLE);
                personDetailHolder.partner_person.setVisibility(View.GONE);
            }else {
                personDetailHolder.partner_person.setVisibility(View.VISIBLE);
                personDetailHolder.partner_person_fromGroup.setVisibility(View.GONE);
            }

        } else {
            personDetailHolder.partner_person.setVisibility(View.GONE);
            personDetailHolder.partner_person_fromGroup.setVisibility(View.GONE);

        }

        // 设置默认值
        personDetailHolder.common_colleague_rl.setVisibility(View.VISIBLE);
        // Resetting is needed because the identity_postion "5" branch below hides the main row and
        // shows the hint layout on a view that may be reused.
        personDetailHolder.no_recent_contact_data_layout.setVisibility(View.GONE);
        personDetailHolder.colleague_manage.setVisibility(View.GONE);
        personDetailHolder.fav_icon.setVisibility(View.GONE);

        String colleague_name = personDetail.name;

        // Requests a 180-sized portrait URL. The default user picture is used while it loads or
        // when it fails.
        String url = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);
        ImageLoaderUtils.displayImage(mContext, url, personDetailHolder.colleague_portrait_icon,
                R.drawable.common_img_userpic_normal, false, ROUNDRADIX);
        // The header text comes from the stort key. "*" becomes the favourites title and shows the
        // star icon. "a" becomes the top-contacts title. "b" shows "#". Any other key, such as
        // "M", is shown as it is. The header appears on position 0 and on items marked
        // isFirstAlphabet, so only the first person of each group carries it.
        if (isNeedAlphabet) {
            personDetailHolder.title.setVisibility(View.VISIBLE);
            personDetailHolder.title.setText(personDetail.stort);
            if ("*".equals(personDetail.stort)) {
                personDetailHolder.title.setText(R.string.collect_contacts);
                personDetailHolder.fav_icon.setVisibility(View.VISIBLE);
            } else if ("a".equals(personDetail.stort)) {
                personDetailHolder.title.setText(R.string.top_contacts);
            } else if ("b".equals(personDetail.stort)) {
                personDetailHolder.title.setText("#");
            }
            personDetailHolder.titleLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                personDetailHolder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                personDetailHolder.titleLayout.setVisibility(personDetail.isFirstAlphabet ? View.VISIBLE
                        : View.GONE);
            }

        } else {
            personDetailHolder.titleLayout.setVisibility(View.GONE);
        }
        if (isShowRightIcon) {

            // hasOpened values of 0 and -1 are both below 1. For example, a cancelled user (-1)
            // cannot be ticked visibly when creating a task.
            if (isFromCreateTask && (personDetail.hasOpened < 1)) {
                personDetailHolder.left_icon.setVisibility(View.INVISIBLE);
            } else {
                personDetailHolder.left_icon.setVisibility(View.VISIBLE);
            }
            // 设置语音会议不可点击
            if (VoiceMeetingIds == null || !fromVoiceMeestiong) {
            } else {
                // In voice-meeting mode, people already in the meeting get the cover view over
                // their row.
                if (VoiceMeetingIds.contains(personDetail)) {
                    personDetailHolder.cover.setVisibility(View.VISIBLE);
                } else {
                    personDetailHolder.cover.setVisibility(View.GONE);
                }
            }
            // 设置选中状态
            if ((selectedPersonId != null && selectedPersonId.contains(personDetail.id))
                    || (VoiceMeetingIds != null && VoiceMeetingIds.contains(personDetail) && fromVoiceMeestiong)) {
                // The row shows as checked when its id is in selectedPersonId, or when the person
                // is already in the meeting in voice-meeting mode. Otherwise the unchecked image
                // replaces whatever the reused row showed.
                personDetailHolder.left_icon.setImageResource(R.drawable.common_select_check);
            } else {
                personDetailHolder.left_icon.setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            // Outside selection mode, the manager label shows only for manager == 1, and the left
            // icon is removed from the layout.
            if (personDetail.manager == 1) {
                personDetailHolder.colleague_manage.setVisibility(View.VISIBLE);
            } else {
                // 隐藏标签
                personDetailHolder.colleague_manage.setVisibility(View.GONE);
            }
            personDetailHolder.left_icon.setVisibility(View.GONE);
        }

        // Both an empty name and the literal text "null" show as a blank name. Other names are
        // trimmed.
        if (StringUtils.hasText(colleague_name) && !"null".equals(colleague_name)) {
            personDetailHolder.colleague_name.setText(colleague_name.trim());
        } else {
            personDetailHolder.colleague_name.setText("");
        }

        // -1 is tested first, so a cancelled user gets the cancelled label rather than the
        // unactivated one. Both badges are drawn on the portrait at 36dp by 36dp.
        if (personDetail.hasOpened == -1) {// 已注销用户
            personDetailHolder.badgeStatusView.setText(mContext.getResources().getString(R.string.canceled));
            personDetailHolder.badgeStatusView.showAvatarTips1(Utils.dip2px(mContext, 36.0F),
                    Utils.dip2px(mContext, 36.0F));
        } else if (!personDetail.hasOpened()) {
            personDetailHolder.badgeStatusView.setText(mContext.getResources().getString(R.string.unactivated));
            personDetailHolder.badgeStatusView.showAvatarTips1(Utils.dip2px(mContext, 36.0F),
                    Utils.dip2px(mContext, 36.0F));
        } else {
            if (personDetailHolder.badgeStatusView != null)
                personDetailHolder.badgeStatusView.hide();
        }
        // identity_postion 为 "5" 时只显示名称提示
        if ("5".equals(personDetail.identity_postion)) {
            // This case replaces the whole row with a plain hint line that shows the name and can
            // be clicked.
            personDetailHolder.common_colleague_rl.setVisibility(View.GONE);
            personDetailHolder.no_recent_contact_data_layout.setVisibility(View.VISIBLE);
            personDetailHolder.common_no_data_hint.setText(personDetail.name);
            personDetailHolder.common_no_data_hint.setClickable(true);
        }
        // 显示职位
        if (("" + personDetail.jobTitle).equals("null")) {
            // "" + null gives "null", so a null job title and the literal text "null" both hide
            // the job-title view.
            personDetailHolder.jobTtile.setVisibility(View.GONE);
        } else {
            personDetailHolder.jobTtile.setVisibility(View.VISIBLE);
            personDetailHolder.jobTtile.setText(personDetail.jobTitle);
        }

    }

    /**
     * Holds one row's child views, looked up once when the row is inflated. badgeStatusView is not
     * found by id; it is a new BadgeView built around the portrait view.
     */
    private class PersonDetailHolder {

        private LinearLayout titleLayout;
        private TextView title;
        private ImageView fav_icon;
        private ImageView left_icon;
        private ImageView colleague_portrait_icon;
        private View common_colleague_rl;
        private View cover;
        private TextView common_no_data_hint;
        private View no_recent_contact_data_layout;
        private TextView colleague_manage;
        private TextView colleague_name;
        private ImageView has_opened_icon;
        private ImageView partner_person;
        private View partner_person_fromGroup;
        private BadgeView badgeStatusView;
        private TextView jobTtile;

        public PersonDetailHolder(View view) {

            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            // The title id comes from a library's R class rather than the app's own.
            title = (TextView) view.findViewById(com.lanretia.sdk.R.id.title);
            fav_icon = (ImageView) view.findViewById(R.id.fav_icon);
            left_icon = (ImageView) view.findViewById(R.id.left_icon);
            colleague_portrait_icon = (ImageView) view.findViewById(R.id.colleague_portrait_icon);
            common_colleague_rl = view.findViewById(R.id.common_colleague_rl);
            cover = view.findViewById(R.id.cover);
            common_no_data_hint = (TextView) view.findViewById(R.id.common_no_data_hint);
            no_recent_contact_data_layout = view.findViewById(R.id.no_recent_contact_data_layout);
            colleague_manage = (TextView) view.findViewById(R.id.colleague_manage);
            colleague_name = (TextView) view.findViewById(R.id.colleague_name);
            has_opened_icon = (ImageView) view.findViewById(R.id.has_opened_icon);
            partner_person = (ImageView) view.findViewById(R.id.partner_person);
            // Each holder, and so each row, gets its own badge attached to its portrait.
            badgeStatusView = new BadgeView(view.getContext(), colleague_portrait_icon);
            jobTtile = (TextView) view.findViewById(R.id.job_title);
            partner_person_fromGroup = view.findViewById(R.id.group_class_icon);

        }

    }

}
