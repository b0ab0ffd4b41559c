/*
 * Feeds a people-picking ListView with PersonDetail rows, each showing an avatar, name, job title,
 * a check mark taken from the shared selectedPersons list and status badges. getView first binds
 * the row through displayViewLayout. It then chooses section headers and dividers by comparing
 * sortLetter with the neighbouring rows. Last, it runs a chain of flag checks, set by the setters
 * before display, that decide whether the left check icon is visible. getSections and
 * getPositionForSection turn the mSections string into a fast-scroll index over the same rows, and
 * a row's delete button posts a DeleteManagerEvent with that person's id on the bus.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonChooseAdapter extends BaseAdapter implements SectionIndexer {


    private Context mContext;

    /**
     * Rows shown by the adapter; the constructors and setters copy the caller's entries into this
     * list, so later changes to the caller's list are not seen until a setter runs again.
     */
    private List<PersonDetail> originalDatas = new ArrayList<PersonDetail>();

    /**
     * Kept by reference, not copied: setDatas clears and refills this same list object, so its
     * owner sees the change, and displayViewLayout tests membership with contains, which relies on
     * PersonDetail.equals.
     */
    private List<PersonDetail> selectedPersons;

    /**
     * One character per fast-scroll section, for example "#ABC" gives four sections; the empty
     * default gives none.
     */
    private String mSections = "";

    private boolean isDividerListView = false;

    private boolean isHideLeftBtn = false;

    private String isFromType;

    private boolean deleteNumbers = false;

    /**
     * When the map is null the outside-member flag is not shown at all; when it is set, an id
     * absent from the map counts as outside (see isExtFlat).
     */
    HashMap<String, String> innerFlagMaps = null;// 成员列表中哪些成员是外部人员的标识

    /**
     * Id that TaskManager returns for the background check started in checkExtFlag; stays -1 when
     * no check was started.
     */
    private int mCheckExtTaskId = -1;

    private String groupId;

    private boolean showDeleteBtn = false;

    private boolean hideDivideLine = false;


    /**
     * Compared with "2" and "3" in getView to block partner or staff rows; setpType ignores null,
     * so this never becomes null.
     */
    private String pType = "";


    private boolean isFromCheckIn = false;

    private boolean isDataFromOrg = false;//用于判断是否是从组织结构数据，用于签到组件


    public boolean isFromCheckIn() {
        return isFromCheckIn;
    }


    public void setFromCheckIn(boolean fromCheckIn) {
        isFromCheckIn = fromCheckIn;
    }

    public boolean isDataFromOrg() {
        return isDataFromOrg;
    }

    public void setDataFromOrg(boolean dataFromOrg) {
        isDataFromOrg = dataFromOrg;
    }


    public void setHideDivideLine(boolean hideDivideLine) {
        this.hideDivideLine = hideDivideLine;
    }

    public void setInnerFlagMaps(HashMap<String, String> maps) {
        this.innerFlagMaps = maps;
    }

    private boolean isShowExtFlat() {
        return innerFlagMaps != null;
    }

    /**
     * Reads innerFlagMaps without a null check, so it is only usable while isShowExtFlat is true;
     * a null id gives false.
     */
    private boolean isExtFlat(String id) {
        return id != null && innerFlagMaps.get(id) == null;
    }

    public void setpType(String type) {
        if (type != null) {
            this.pType = type;
        }
    }


    public void setDeleteNumbers(boolean deleteNumbers) {
        this.deleteNumbers = deleteNumbers;
    }

    public void setIsFromType(String isFromType) {
        this.isFromType = isFromType;
    }


    /**
     * Copies datas, which may be null, into the adapter's own list but keeps selectedPersons by
     * reference; no outside-member check is started here.
     */
    public PersonChooseAdapter(Context context, List<PersonDetail> datas, List<PersonDetail> selectedPersons) {
        this.mContext = context;
        if (datas != null) {
            this.originalDatas.addAll(datas);
        }
        this.selectedPersons = selectedPersons;
    }

    /**
     * Same as the three-argument form, but also records groupId and runs checkExtFlag, which may
     * refresh the list later from a background task.
     */
    public PersonChooseAdapter(Context context, List<PersonDetail> datas, List<PersonDetail> selectedPersons, String groupId) {
        this.mContext = context;
        if (datas != null) {
            this.originalDatas.addAll(datas);
        }
        this.selectedPersons = selectedPersons;
        this.groupId = groupId;
        checkExtFlag(groupId);
    }

    public void setIsHideLeftBtn(boolean isHideLeftBtn) {
        this.isHideLeftBtn = isHideLeftBtn;
    }

    public void setIsDividerListView(boolean isDividerListView) {
        this.isDividerListView = isDividerListView;
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        this.showDeleteBtn = showDeleteBtn;
    }

    /**
     * The copy is taken first because the caller may pass the adapter's own selection list, and
     * clearing it before copying would then empty both. Both the argument and the stored selection
     * list must be non-null. The method does not call notifyDataSetChanged.
     */
    public void setDatas(final List<PersonDetail> datas, final List<PersonDetail> selectedPersons) {
        originalDatas.clear();
        if (datas != null) {
            originalDatas.addAll(datas);
        }
        List<PersonDetail> selectedCopy = new ArrayList<PersonDetail>(selectedPersons);
        this.selectedPersons.clear();
        this.selectedPersons.addAll(selectedCopy);
    }

    /**
     * Replaces only the rows; the selection list is left as it is.
     */
    public void setOriginalDatas(final List<PersonDetail> datas) {
        originalDatas.clear();
        if (datas != null) {
            originalDatas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return originalDatas != null ? originalDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return originalDatas != null ? originalDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The delete listener captures position, so every bind installs a fresh listener, including on
     * a recycled view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonChooseHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_member_item, null);
            holder = new PersonChooseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonChooseHolder) convertView.getTag();
        }
        displayViewLayout(holder, originalDatas.get(position));

        // Plain mode: no headers, and every divider is visible and indented. Otherwise a header
        // appears where sortLetter differs from the previous row, and the divider is hidden where
        // it differs from the next row, so each letter group ends without a line.
        if (!isDividerListView && !deleteNumbers) {
            holder.memberHolder.titleLayout.setVisibility(View.GONE);
            holder.memberHolder.iv_listview_divider.setVisibility(View.VISIBLE);
            holder.memberHolder.iv_listview_divider.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp), 0, 0, 0);
        } else if (originalDatas.size() > 0) {
            if (originalDatas.size() == 1) {
                holder.memberHolder.titleLayout.setVisibility(View.VISIBLE);
                holder.memberHolder.tv_title.setText(originalDatas.get(position).sortLetter);
                holder.memberHolder.iv_listview_divider.setVisibility(View.GONE);
            } else {
                // The first row always shows its header. Example with letters A, A, B: row 0 shows
                // header A and keeps its divider, because row 1 is also A.
                if (position == 0) {

                    holder.memberHolder.titleLayout.setVisibility(View.VISIBLE);
                    holder.memberHolder.tv_title.setText(originalDatas.get(position).sortLetter);
                    if (!TextUtils.isEmpty(originalDatas.get(position).sortLetter) && !originalDatas.get(position).sortLetter.equals(originalDatas.get(position + 1).sortLetter)) {
                        holder.memberHolder.iv_listview_divider.setVisibility(View.GONE);
                    } else {
                        holder.memberHolder.iv_listview_divider.setVisibility(View.VISIBLE);
                    }
                } else if (position >= 1 && position < originalDatas.size() - 1) {
                    if (!TextUtils.isEmpty(originalDatas.get(position).sortLetter) && !originalDatas.get(position).sortLetter.equals(originalDatas.get(position - 1).sortLetter)) {
                        holder.memberHolder.titleLayout.setVisibility(View.VISIBLE);
                        holder.memberHolder.tv_title.setText(originalDatas.get(position).sortLetter);
                    } else {
                        holder.memberHolder.titleLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(originalDatas.get(position).sortLetter) && !originalDatas.get(position).sortLetter.equals(originalDatas.get(position + 1).sortLetter)) {
                        holder.memberHolder.iv_listview_divider.setVisibility(View.GONE);
                    } else {
                        holder.memberHolder.iv_listview_divider.setVisibility(View.VISIBLE);
                    }
                } else if (position == originalDatas.size() - 1) {
                    if (!TextUtils.isEmpty(originalDatas.get(position).sortLetter) && !originalDatas.get(position).sortLetter.equals(originalDatas.get(position - 1).sortLetter)) {
                        holder.memberHolder.titleLayout.setVisibility(View.VISIBLE);
                        holder.memberHolder.tv_title.setText(originalDatas.get(position).sortLetter);
                    } else {
                        holder.memberHolder.titleLayout.setVisibility(View.GONE);
                    }
                    holder.memberHolder.iv_listview_divider.setVisibility(View.GONE);
                }
            }
        } else {
            holder.memberHolder.titleLayout.setVisibility(View.GONE);
            holder.memberHolder.iv_listview_divider.setVisibility(View.GONE);
        }


        // displayViewLayout has already set the icon's visibility from hasOpened. Each block below
        // may override the one before it, so the later rule wins and the order of the blocks
        // matters.
        if (isHideLeftBtn) {
            holder.memberHolder.leftIcon.setVisibility(View.GONE);
        } else {
            if (!deleteNumbers && (originalDatas.get(position) != null)) {
                // A cancelled person (-1) hides the icon. A person who has not opened (0) also
                // hides it, unless the shell's not-mobile support setting equals "1".
                if (originalDatas.get(position).hasOpened == -1 || (originalDatas.get(position).hasOpened == 0 && !ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1"))) {
                    holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.memberHolder.leftIcon.setVisibility(View.VISIBLE);
                }

            } else {
                holder.memberHolder.leftIcon.setVisibility(View.VISIBLE);
            }

            // Task creation accepts only people who have opened: a hasOpened below 1, that is 0 or
            // -1, hides the icon.
            if (isFromType != null && isFromType.equals("is_from_create_task")) {
                if (originalDatas.get(position).hasOpened < 1) {
                    holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Partner rows (partnerType 1) are blocked when pType is "2", and partnerType 0 rows
            // are blocked when pType is "3".
            if (originalDatas.get(position).partnerType == 1) {
                if (pType != null && pType.equals("2")) {
                    holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                }
            } else if (originalDatas.get(position).partnerType == 0) {
                if (pType != null && pType.equals("3")) {
                    holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                }
            }


            // In check-in mode these rules replace every earlier result. The icon shows only for
            // non-partners with a wbUserId, and for data not from the organisation tree a
            // defaultPhone is also required.
            if (isFromCheckIn) {
                if (isDataFromOrg) {    //只需判断是不是业务伙伴，和wbUserId
                    if (originalDatas.get(position).partnerType != 1 && !StringUtils.isBlank(originalDatas.get(position).wbUserId)) {
                        holder.memberHolder.leftIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (originalDatas.get(position).partnerType != 1 && !com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(originalDatas.get(position).defaultPhone)
                            && !StringUtils.isBlank(originalDatas.get(position).wbUserId)) {
                        holder.memberHolder.leftIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }


        }
        // Runs after the header logic so it overrides any divider chosen above.
        if (hideDivideLine) {
            holder.memberHolder.iv_listview_divider.setVisibility(View.GONE);
        }

        if (showDeleteBtn) {
            holder.memberHolder.btn_person_delete.setVisibility(View.VISIBLE);
            holder.memberHolder.btn_person_delete.setBackgroundResource(R.drawable.bg_red_btn);
        } else {
            holder.memberHolder.btn_person_delete.setVisibility(View.GONE);
        }

        // Only the person id goes into the event; removing the person is left to whoever
        // subscribes on the bus.
        holder.memberHolder.btn_person_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PersonDetail personDetail = PersonChooseAdapter.this.originalDatas.get(position);
                String managerId = personDetail.id;
                DeleteManagerEvent event = new DeleteManagerEvent(managerId);
                BusProvider.postOnMain(event);
            }
        });

        return convertView;
    }

    /**
     * Binds the row content and sets each visibility in both branches, so a recycled view does not
     * keep the previous person's state. A null person hides only the right icon and leaves the old
     * text and image in place.
     */
    private void displayViewLayout(PersonChooseHolder holder, PersonDetail person) {

        holder.memberHolder.rightIcon.setVisibility(View.GONE);
        if (person != null) {
            String name = person.name;
            String department = person.jobTitle;
            String photoUrl = person.photoUrl;
            photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
            ImageLoaderUtils.displayImage(mContext, photoUrl, holder.memberHolder.avatar, R.drawable.common_img_people, false, 90);

            // The literal text "null" is treated like a missing value, and the view is cleared so
            // a recycled row does not show an old name.
            if (StringUtils.hasText(name) && !"null".equals(name)) {
                holder.memberHolder.tvName.setText(name);
            } else {
                holder.memberHolder.tvName.setText("");
            }
            if (StringUtils.hasText(department) && !"null".equals(department)) {
                holder.memberHolder.tvDepartment.setVisibility(View.VISIBLE);
                holder.memberHolder.tvDepartment.setText(department);
            } else {
                holder.memberHolder.tvDepartment.setText("");
                holder.memberHolder.tvDepartment.setVisibility(View.GONE);
            }

            // Selection is decided by equals, so another PersonDetail instance for the same person
            // counts as selected only if equals says so.
            if (selectedPersons != null && selectedPersons.contains(person)) {
                holder.memberHolder.leftIcon.setImageResource(R.drawable.common_select_check);
            } else {
                holder.memberHolder.leftIcon.setImageResource(R.drawable.common_select_uncheck);
            }

            if (person.partnerType == 1) {
                holder.memberHolder.tip_person_businesspartner.setVisibility(View.VISIBLE);
            } else {
                holder.memberHolder.tip_person_businesspartner.setVisibility(View.GONE);
            }

            // The badge is sized 36dp by 36dp, converted to pixels. The icon visibility set here
            // is only a starting point that getView overrides afterwards.
            if (person != null) {
                if (person.hasOpened == -1) {
                    // -1已取消   1已激活，0未激活
                    holder.memberHolder.badgeStatusView.setText(mContext.getResources().getString(R.string.canceled));
                    holder.memberHolder.badgeStatusView.showAvatarTips1(Utils.dip2px(mContext, 36.0F), Utils.dip2px(mContext, 36.0F));
                    holder.memberHolder.leftIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (!person.hasOpened()) {
                        //未激活状态
                        holder.memberHolder.badgeStatusView.setText(mContext.getResources().getString(R.string.unactivated));
                        holder.memberHolder.badgeStatusView.showAvatarTips1(Utils.dip2px(mContext, 36.0F), Utils.dip2px(mContext, 36.0F));
                    } else if (holder.memberHolder.badgeStatusView != null) {
                        holder.memberHolder.badgeStatusView.hide();

                    }
                    holder.memberHolder.leftIcon.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public class PersonChooseHolder {
        private CommonMemberHolder memberHolder;

        public PersonChooseHolder(View convertView) {
            memberHolder = new CommonMemberHolder(convertView);
        }

    }

    /**
     * getSections builds a fresh array from this string on every call, so a new value takes effect
     * on the next fast-scroll query.
     */
    public void setmSections(String mSections) {
        this.mSections = mSections;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    /**
     * Finds the first row for a section and falls back to earlier sections when nothing matches.
     * Rows whose sortLetter equals the manager label are skipped. A '#' section needs an exact
     * first-letter match. Any other section matches the first row whose first letter is at or
     * after it, so with sections "#ABC" and rows starting B, C, section 1 ('A') returns row 0.
     * Returns -1 when nothing matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PersonDetail p = originalDatas.get(j);
                if (!AndroidUtils.s(R.string.manager).equals(p.sortLetter)) {
                    if (!TextUtils.isEmpty(mSections) && mSections.charAt(i) == '#') {
                        if (p.sortLetter.charAt(0) == mSections.charAt(i)) {
                            return j;
                        }
                    } else if (!TextUtils.isEmpty(mSections) && match(p.sortLetter.charAt(0), mSections.charAt(i))) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Reports section 0 for every position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Plain char comparison in Unicode order: 'C' matches keyword 'A', and a lowercase 'c' also
     * matches 'Z'.
     */
    public static boolean match(char value, char keyword) {
        return value >= keyword;
    }

    // 检测过程在线程中将不阻塞UI更新
    private void checkExtFlag(String groupId) {
        // Blank ids skip the check. A task starts only when the cached group exists and is
        // external, and its success callback calls notifyDataSetChanged.
        if (StringUtils.isStickBlank(groupId)) {
            return;
        }
        Group group = Cache.loadGroup(groupId);
        if (group != null && group.isExtGroup()) {
            mCheckExtTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                @Override
                public void success(String taskId) {
                    PersonChooseAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void run(String taskId) throws AbsException {

                }

                @Override
                public void fail(String taskId, AbsException e) {

                }
            });
        }
    }


}
