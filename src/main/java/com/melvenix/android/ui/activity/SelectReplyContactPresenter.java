/*
 * Backs a contact-picker screen that works over one chat group's members, in one of several modes
 * chosen by intent flags: plain selection, single pick, member list, member removal, or manager
 * choice. start() either loads the group from the cache in a background task or builds a
 * one-person group from a user id, then filters and letter-sorts the members into
 * sourcePersonDetails and sets up the view for the mode. Taps toggle entries in
 * selectedPersonDetails and relabel the confirm button, and confirming either returns the
 * selection or asks before deleting. Network callbacks delete members, add members or create a
 * group, then update the local cache and finish or open a chat.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanretia.sdk.R;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.util.AccountUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectReplyContactPresenter implements SelectReplyContactContract.Presenter {
    private Group group;
    private String groupId;
    private String userId;
    private boolean isFromChatSetting = false;
    private boolean isFromChatSetting_DeleteMember = false;
    private boolean isNotShowManagers = false;
    private int managersNum = 0;
    /**
     * Starts true. afterLoadGroup sets it false in chat-setting mode, which makes selectPerson
     * replace the selection instead of adding to it.
     */
    private boolean isMulti = true;
    /**
     * Holds -1 until loadGroupAsync stores the id of the task it starts; cancleLoadGroupTask
     * cancels by this id.
     */
    private int mLoadDataTask = -1;
    private boolean isFromChatSetting_showGroupParticipants = false;
    private final SelectReplyContactContract.View mView;
    //已选中的人员集合
    private List<PersonDetail> selectedPersonDetails = new ArrayList<>();
    //搜索集合
    private List<PersonDetail> searchPersonDetails = new ArrayList<>();
    /**
     * The list the screen shows. Its getter hands out the same object, so the sort methods clear
     * and refill it in place rather than replacing it.
     */
    private List<PersonDetail> sourcePersonDetails = new ArrayList<>();//全部人员集合
    /**
     * Scratch list used only by sortSourcePersonDetailsFromServer; its contents are copied into
     * sourcePersonDetails at the end of that method.
     */
    private List<PersonDetail> sortSourcePersonDetails = new ArrayList<>();//排序后的人员集合
    //群组管理员集合
    private List<String> participant_manager = new ArrayList<>();
    /**
     * Button count computed by setBtnFinishTextAndStatue, either the full list size under
     * select-all or the size of the selection.
     */
    private int count = 0;
    //判断退出群组
    private boolean isQuitGroup = false;
    /**
     * Set only after a successful member deletion and exposed through getIsDeleteMember.
     */
    private boolean isDeleteMember = false;

    /**
     * Request codes that reqAddPersonAndCreateGroup compares against to choose between adding to
     * this group and creating a new one.
     */
    private int REQ_ADDPERSON = 11;
    private int REQ_CREATEGROUP = 12;

    /**
     * The view must already answer getContext and isSelectAll here, because initViewsValue labels
     * the confirm button before setPresenter binds this presenter.
     */
    public SelectReplyContactPresenter(SelectReplyContactContract.View view, Intent intent) {
        mView = view;
        // 初始化界面数据
        initViewsValue(intent);
        // 绑定presenter
        mView.setPresenter(this);
    }


    private void initViewsValue(Intent intent) {
        groupId = intent.getStringExtra("groupId");
        // This runs before any mode flag is read, so every flag is still false and the "start"
        // label is used. Both lists are empty at this point, so the label reads "(0)" and the
        // button is disabled.
        setBtnFinishTextAndStatue();
        isFromChatSetting = intent.getBooleanExtra("intent_from_chatsetting", false);
        isFromChatSetting_showGroupParticipants = intent
                .getBooleanExtra("intent_from_chatsetting_showgroupparticitpan", false);
        isFromChatSetting_DeleteMember = intent
                .getBooleanExtra("intent_from_chatsetting_delete_member", false);
        userId = intent.getStringExtra("intent_from_chatsetting_userid");
        isNotShowManagers = intent.getBooleanExtra("intent_not_show_managers", false);
        // Count of existing managers. managersSelectPerson uses it to cap the total number of
        // managers at 5.
        managersNum = intent.getIntExtra("intent_managers_numbers", 0);
    }


    /**
     * There are two paths. A non-blank groupId loads the group in the background. Otherwise a
     * one-member group is built from userId, and the screen closes when userId is blank too.
     */
    @Override
    public void start() {
        if (!StringUtils.isBlank(groupId)) {
            loadGroupAsync();
        } else {
            try {
                List<PersonDetail> personDetails = new ArrayList<PersonDetail>();

                // With neither id present there is nothing to show, so the group's stored messages
                // are deleted and the screen closes before any group is built.
                if (StringUtils.isStickBlank(userId)) {
                    delGroupInDb(groupId);
                    mView.finishActivity();//groupId userId皆不存在，关闭界面
                    return;
                }
                PersonDetail personDetail = Cache.getPersonDetail(userId);
                // The group is synthesized locally rather than loaded. Its name and sole
                // participant come from the cached person, and both are set only when that lookup
                // returns a non-null person.
                group = new Group();
                group.groupType = 1;
                if (personDetail != null) {
                    personDetails.add(personDetail);
                    group.groupName = personDetail.name;
                }
                if (personDetails != null && personDetails.size() > 0) {
                    group.paticipant = personDetails;
                }
            } catch (Exception e) {
                LogUtil.e("chatsetting", "" + e.getMessage());
            }

            // group is still null here only if an exception was thrown before the Group was
            // created. The caught exception is logged, and this branch then closes the screen.
            if (group == null) {
                delGroupInDb(groupId);
                mView.finishActivity();
            } else {
                // Sorting reads group.paticipant, so this must come after the group is built.
                // afterLoadGroup then configures the view for the mode.
                sortSourcePersonDetails();
                afterLoadGroup();
            }
        }
    }

    /**
     * 取消加载数据的线程
     */
    @Override
    public void cancleLoadGroupTask() {
        // Cancels the task started by loadGroupAsync. If that method has not run yet, the id
        // passed is still -1.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadDataTask, true);
    }

    /**
     * 选择联系人
     *
     * @param person
     */
    @Override
    public void selectPerson(PersonDetail person) {
        // Tapping a selected person deselects them. The select-all toggle is cleared before
        // removal, while the selection still equals the full list.
        if (selectedPersonDetails.contains(person)) {
            if (selectedPersonDetails.size() == sourcePersonDetails.size()) {
                mView.toggleSelectAll(false);
            }
            selectedPersonDetails.remove(person);
        } else if (person != null) {
            //非多选清除选中的联系人
            if (!isMulti) {
                selectedPersonDetails.clear();
            }
            // New picks go to index 0, so the list holds the newest first. For example, choosing A
            // and then B gives [B, A], and confirmBtnClick reverses this to [A, B].
            selectedPersonDetails.add(0, person);

            if (selectedPersonDetails.size() == sourcePersonDetails.size()) {
                mView.toggleSelectAll(true);
            }
        }
        // The label depends on the mode. Chat-setting mode shows a plain confirm with no count,
        // delete mode shows delete plus the count, and the rest show start plus the count. The
        // button is enabled only while something is selected.
        if (selectedPersonDetails.size() > 0) {
            if (isFromChatSetting) {
                mView.setConfirmBtnText(mView.getContext().getString(R.string.sure));
            } else if (isFromChatSetting_DeleteMember) {
                mView.setConfirmBtnText(mView.getContext().getString(
                        com.melvenix.client.R.string.file_share_dialog_item_delete) + "(" + selectedPersonDetails.size() + ")");
            } else {
                mView.setConfirmBtnText(mView.getContext().getString(R.string.start) + "(" + selectedPersonDetails.size() + ")");
            }
            mView.setConfirmBtnEnabled(true);
        } else {
            if (isFromChatSetting) {
                mView.setConfirmBtnText(mView.getContext().getString(R.string.sure));
            } else if (isFromChatSetting_DeleteMember) {
                mView.setConfirmBtnText(mView.getContext().getString(
                        com.melvenix.client.R.string.file_share_dialog_item_delete) + "(0)");
            } else {
                mView.setConfirmBtnText(mView.getContext().getString(R.string.start) + "(0)");
            }
            mView.setConfirmBtnEnabled(false);
        }
        // Both the main list and the strip of selected people are refreshed, since either one may
        // show the change.
        mView.adapterNotify();
        mView.SelectedAdapterNotify();
    }

    @Override
    public PersonDetail getSearchPersonDetailsItem(int position, int headerCount) {
        PersonDetail personDetail = null;
        if (searchPersonDetails.size() > 0) {
            personDetail = searchPersonDetails.get(position - headerCount);
        } else {
            personDetail = sourcePersonDetails.get(position - headerCount);
        }
        return personDetail;
    }

    @Override
    public void searchPersonDetailsFilter(CharSequence s) {
        for (PersonDetail p : sourcePersonDetails) {
            if (p.name.indexOf(s.toString()) >= 0 || (null != p.pinyin && p.pinyin.indexOf(s.toString()) >= 0)) {
                searchPersonDetails.add(p);
            }
        }
    }

    @Override
    public PersonDetail getSelectedPersonDetailsItem(int position) {
        if (position < selectedPersonDetails.size()) {
            return selectedPersonDetails.get(position);
        }

        return null;
    }

    @Override
    public void clearSearchPersonDetails() {
        searchPersonDetails.clear();
    }

    /**
     * 选择管理员
     *
     * @param personDetail
     */
    @Override
    public void managersSelectPerson(PersonDetail personDetail) {
        if (selectedPersonDetails != null && !selectedPersonDetails.contains(personDetail)
                && (selectedPersonDetails.size() + managersNum) >= 5) {
            mView.showToast(mView.getContext().getString(com.melvenix.client.R.string.reached_maximum_number)
                    + (5 - managersNum) + mView.getContext().getString(com.melvenix.client.R.string.people));
        } else {
            selectPerson(personDetail);
        }
    }

    @Override
    public void clearSelectedPersonDetails() {
        selectedPersonDetails.clear();
    }

    /**
     * 添加全部联系人
     */
    @Override
    public void addPersonDetailsFromSourcePersonDetails() {
        selectedPersonDetails.clear();
        if (sourcePersonDetails != null) {
            selectedPersonDetails.addAll(sourcePersonDetails);
        }
    }

    /**
     * 返回搜索结果集合
     *
     * @return
     */
    @Override
    public List<PersonDetail> getSearchPersonDetails() {
        return searchPersonDetails;
    }

    /**
     * 获得所有列表
     *
     * @return
     */
    @Override
    public List<PersonDetail> getSourcePersonDetails() {
        return sourcePersonDetails;
    }

    @Override
    public List<PersonDetail> getSelectedPersonDetails() {
        return selectedPersonDetails;
    }

    @Override
    public void remoteDelGroupUser() {
        // Deletes the currently selected people as members only. The false argument keeps the
        // group itself and this user's membership.
        remoteDelGroupUser(selectedPersonDetails, false);
    }

    @Override
    public void confirmBtnClick() {
        // An empty selection makes this a no-op, which matches the disabled button.
        if (selectedPersonDetails.size() > 0) {
            if (isFromChatSetting_DeleteMember) {
                // In delete mode this only shows a two-button confirmation. The text names the
                // first selected person, followed by the total count when there is more than one.
                if (selectedPersonDetails.size() == 1) {
                    mView.showMyDialog2Btn(mView.getContext().getString(com.melvenix.client.R.string.info_tip),
                            mView.getContext().getString(com.melvenix.client.R.string.delete_group_members) + selectedPersonDetails.get(0).name);
                } else {
                    mView.showMyDialog2Btn(mView.getContext().getString(com.melvenix.client.R.string.info_tip),
                            mView.getContext().getString(com.melvenix.client.R.string.delete_group_members)
                                    + selectedPersonDetails.get(0).name + mView.getContext().getString(com.melvenix.client.R.string.and_so_on)
                                    + selectedPersonDetails.size() + mView.getContext().getString(com.melvenix.client.R.string.members));
                }
            } else {
                if (isNotShowManagers) {
                    Intent intent = new Intent();
                    // Manager-choice mode returns the selection inside the result intent. The cast
                    // works because the field is an ArrayList.
                    intent.putExtra("intent_add_manager_result", (Serializable) selectedPersonDetails);
                    mView.setResultAndFinish(intent);
                } else {
                    // The selection is reversed in place, turning newest-first into pick order. It
                    // is handed over through the IntentExtraData singleton rather than the intent,
                    // together with whether select-all was on.
                    Collections.reverse(selectedPersonDetails);//反转
                    Intent intent = new Intent();
                    IntentExtraData.getInstance().putExtra(selectedPersonDetails);
                    intent.putExtra("at_all", mView.isSelectAll());
                    mView.setResultAndFinish(intent);
                }
            }
        }
    }

    /**
     * 删除群成员
     */
    public void remoteDelGroupUser(final List<PersonDetail> persons, final boolean isDelGroup) {
        // Does nothing without a loaded group or with a null list.
        if (group == null || (persons == null || persons.size() < 0))
            return;

        final List<String> delUserIds = new ArrayList<String>();
        for (PersonDetail person : persons) {
            delUserIds.add(person.id);
        }
        DelGroupUserRequest request = new DelGroupUserRequest();
        request.setGroupId(group.groupId);
        request.userIds.addAll(delUserIds);
        // The view's context is cast to Activity, so this presenter needs an Activity-backed view.
        // The member-removal request is parsed with the add-user response type.
        NetInterface.doHttpRemote((Activity) mView.getContext(), request, new AddGroupUserResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response result) {
                        if (result.isSuccess()) {
                            isDeleteMember = true;
                            mView.showToast(mView.getContext().getString(R.string.delete_success), Toast.LENGTH_SHORT);
                            TrackUtil.traceEvent(mView.getContext(), "session_settings_cutdownuser");
                            // Removing oneself from the group also calls logout for the group id,
                            // deletes its local messages, and returns isQuitGroup in the result.
                            if (isDelGroup) {
                                Agora.logout(group.groupId);
                                delGroupInDb(group.groupId);
                                isQuitGroup = true;
                                Intent intent = new Intent();
                                intent.putExtra("isQuitGroup", isQuitGroup);
                                mView.setResultAndFinish(intent);
                                TrackUtil.traceEvent(mView.getContext(), "session_settings_quit");
                            } else {
                                // Removing others drops each id from the cached participant list,
                                // then finishes with RESULT_OK and an isDeleteMember extra for the
                                // caller.
                                for (String userId : delUserIds) {
                                    delGroupUserInDb(userId);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("isDeleteMember", true);
                                ((Activity) mView.getContext()).setResult(Activity.RESULT_OK, intent);
                                mView.finishActivity();
                                TrackUtil.traceEvent(mView.getContext(), "session_settings_cutdownuser");
                            }
                        } else {
                            mView.showToast(mView.getContext()
                                    .getResources().getString(com.melvenix.client.R.string.delete_fail), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Removes the first participant with this id. The break stops iteration right after removal,
     * since continuing the for-each over the changed list would throw
     * ConcurrentModificationException. The whole list is then written back to the participant
     * cache, even when no entry matched.
     */
    private void delGroupUserInDb(String userId) {
        if (group == null)
            return;
        for (PersonDetail person : group.paticipant) {
            if (userId.equals(person.id)) {
                group.paticipant.remove(person);
                break;
            }
        }
        ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
    }

    @Override
    public boolean getIsDeleteMember() {
        return isDeleteMember;
    }

    /**
     * 修改底部按钮的言辞和是否可以点击
     */
    @Override
    public void setBtnFinishTextAndStatue() {
        // Under select-all the count is the full list size; otherwise it is the selection size,
        // with 0 for null. For example, with 4 members and select-all on, delete mode reads delete
        // plus "(4)".
        if (mView.isSelectAll()) {
            count = sourcePersonDetails.size();
        } else {
            count = (selectedPersonDetails == null || selectedPersonDetails.size() == 0) ? 0 : selectedPersonDetails.size();
        }
        if (isFromChatSetting) {
            mView.setConfirmBtnText(mView.getContext().getResources().getString(R.string.sure));
        } else if (isFromChatSetting_DeleteMember) {
            mView.setConfirmBtnText(mView.getContext().getResources().getString(R.string.delete)
                    + "(" + count + ")");
        } else {
            mView.setConfirmBtnText(mView.getContext().getResources().getString(R.string.start)
                    + "(" + count + ")");
        }
        if (0 < count) {
            mView.setConfirmBtnEnabled(true);
        } else {
            mView.setConfirmBtnEnabled(false);
        }
    }

    /**
     * 异步加载群组
     */
    @Override
    public void loadGroupAsync() {
        // The loading dialog shown here is closed in both success and fail.
        mView.showLoadingDialog(mView.getContext().getString(com.melvenix.client.R.string.getting_member_list));

        // Runs Cache.loadGroup through the concurrent task manager with groupId as input. The task
        // id is kept so cancleLoadGroupTask can stop it.
        mLoadDataTask = TaskManager.runInConcurrentTaskManager(groupId, new TaskManager.TaskRunnable<String>() {

            @Override
            public void success(String groupId) {
                // In member-list mode the right button is hidden (GONE) when this user is not the
                // manager and only managers may add members, and shown otherwise. Other modes use
                // INVISIBLE, which keeps its layout space.
                if (isFromChatSetting_showGroupParticipants) {
                    if (group != null) {
                        if (!group.isGroupManagerIsMe() && group.isOnlyManagerCanAddMember()) {
                            mView.setRightBtnStatus(View.GONE);
                        } else {
                            mView.setRightBtnStatus(View.VISIBLE);
                        }
                    }
                } else {
                    mView.setRightBtnStatus(View.INVISIBLE);
                }
                mView.adapterNotify();

                // afterLoadGroup also wires view events through initViewsEvent, so a null group
                // leaves the events unbound.
                if (group != null) {
                    afterLoadGroup();
                }
                mView.closeLoadingDialog();
            }


            @Override
            public void run(String groupId) throws AbsException {
                // Loads the group and sorts its members inside the task. A missing group deletes
                // its stored messages and closes the screen.
                group = Cache.loadGroup(groupId);
                if (group == null) {
                    delGroupInDb(groupId);
                    mView.finishActivity();
                } else {
                    sortSourcePersonDetails();
                }
            }


            @Override
            public void fail(String groupId, AbsException exception) {
                // A failed load only closes the dialog. No error is shown and the screen stays as
                // it is.
                mView.closeLoadingDialog();
            }
        });
    }

    /**
     * 加载完成群组后的设置
     */
    private void afterLoadGroup() {
        // The flags are checked in order and the first one that is set wins. Chat-setting mode
        // switches to single selection and hides select-all.
        if (isFromChatSetting) {
            isMulti = false;
            mView.setLlSelectAllStatus(View.GONE);
            mView.setTopTitle(mView.getContext().getString(com.melvenix.client.R.string.selelct_person_title));
            mView.setConfirmBtnText(mView.getContext().getString(R.string.sure));
        } else if (isFromChatSetting_showGroupParticipants) {
            // Member-list mode is view-only: select-all and the bottom selection bar are hidden,
            // and the title shows the group's userCount.
            mView.setLlSelectAllStatus(View.GONE);
            if (isContainMe(group.paticipant)) {
                mView.setTopTitle(mView.getContext().getString(com.melvenix.client.R.string.group_member) + "(" + group.userCount + ")");
            } else {
                mView.setTopTitle(mView.getContext().getString(com.melvenix.client.R.string.group_member) + "("
                        + group.userCount + ")");
            }
            mView.setPersonSelectBottomLayoutStatus(View.GONE);
        } else if (isFromChatSetting_DeleteMember) {
            mView.setTopTitle(mView.getContext().getString(com.melvenix.client.R.string.remove_member));
            mView.setConfirmBtnText(mView.getContext().getString(
                    com.melvenix.client.R.string.file_share_dialog_item_delete));
        } else if (isNotShowManagers) {
            mView.setLlSelectAllStatus(View.GONE);
            mView.setTopTitle(mView.getContext().getString(com.melvenix.client.R.string.selelct_person_title));
        } else if (group.isGroupManagerIsMe()) {
            mView.setLlSelectAllStatus(View.VISIBLE);
        } else {
            mView.setLlSelectAllStatus(View.VISIBLE);
        }
        // Called last, so view events are attached only once the title and controls match the
        // mode.
        mView.initViewsEvent();
    }

    /**
     * 建立A~Z的排列樹
     */
    private void sortSourcePersonDetails() {
        // Rebuilds the shown list from group.paticipant. It skips the current user when deleting
        // members, and skips managers in manager-choice mode.
        if (sourcePersonDetails != null && sourcePersonDetails.size() > 0) {
            sourcePersonDetails.clear();
        }
        for (PersonDetail p : group.paticipant) {
            if ((isFromChatSetting_DeleteMember && p.id.equals(Me.get().id))
                    || (isNotShowManagers && group.isManager(p.id))) {
                continue;
            }
            // The index letter is the first pinyin character upper-cased if it falls in A–Z, or
            // "#" otherwise. When there is no pinyin, the first-letter pinyin of the name is used,
            // and a blank name gives "#". For example, "zhang" gives "Z" and "3x" gives "#".
            if (p.pinyin != null && p.pinyin.length() > 0) {
                String sortString = p.pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                if (!StringUtils.isStickBlank(p.name)) {
                    String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
                    String sortString = namePinYin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                } else {
                    p.sortLetter = "#";
                }
            }
            // In member-list mode a manager's index letter is replaced by the manager label, and
            // the id is recorded so the member can be moved to the top later.
            if (isFromChatSetting_showGroupParticipants) {
                if (group.isManager(p.id)) {
                    p.sortLetter = AndroidUtils.s(com.melvenix.client.R.string.manager);
                    participant_manager.add(p.id);
                }
            }

            sourcePersonDetails.add(p);
            Log.e("bbbbbbbbbb", "bbbb" + sourcePersonDetails.size());
        }
        // In member-list mode the current user is appended when absent from the participants, so
        // they always appear.
        if (isFromChatSetting_showGroupParticipants && !isContainMe(group.paticipant)) {
            addMe();
        }
        // Entries marked "#" sort after all others; the rest are ordered by lower-cased pinyin.
        // Missing pinyin is filled from the name inside the comparator, which writes it back onto
        // the person.
        Collections.sort(sourcePersonDetails, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail lhs, PersonDetail rhs) {
                int result = -1;
                if (lhs.sortLetter.equals("#") && !rhs.sortLetter.equals("#")) {
                    return 1;
                } else if (rhs.sortLetter.equals("#") && !lhs.sortLetter.equals("#")) {
                    return result;
                } else if (rhs != null && lhs != null) {
                    if (StringUtils.isStickBlank(lhs.pinyin)) {
                        lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                    }
                    if (StringUtils.isStickBlank(rhs.pinyin)) {
                        rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                    }
                    result = lhs.pinyin.toLowerCase()
                            .compareTo(rhs.pinyin.toLowerCase());
                }
                return result;
            }
        });
        // Each manager found is removed and reinserted at index 0. The entries before it shift
        // right, so i+1 is still the next unchecked item. For example, [A, M1, B, M2] becomes [M1,
        // A, B, M2] and then [M2, M1, A, B], leaving the managers first in reverse order.
        if (isFromChatSetting_showGroupParticipants && participant_manager.size() > 0) {
            for (int i = 0; i < sourcePersonDetails.size(); i++) {
                if (participant_manager.contains(sourcePersonDetails.get(i).id)) {
                    PersonDetail person = sourcePersonDetails.get(i);
                    sourcePersonDetails.remove(i);
                    sourcePersonDetails.add(0, person);
                }
            }
        }
    }

    /**
     * Matches by id against the current user, skipping null entries and entries with null ids.
     * Returns false for a null list.
     */
    private boolean isContainMe(List<PersonDetail> persons) {
        boolean flag = false;
        if (persons != null) {
            for (PersonDetail p : persons) {
                if (p != null && p.id != null) {
                    if (p.id.equals(Me.get().id)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Uses the same letter rules as the member sort. If this user manages the group, they get the
     * manager label and their id is recorded, so the later reorder moves them up.
     */
    private void addMe() {
        if (getMe() != null) {
            PersonDetail p = getMe();
            if (p.pinyin != null && p.pinyin.length() > 0) {
                String sortString = p.pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                if (!StringUtils.isStickBlank(p.name)) {
                    String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
                    String sortString = namePinYin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                } else {
                    p.sortLetter = "#";
                }
            }
            if (group.isGroupManagerIsMe()) {
                p.sortLetter = AndroidUtils.s(com.melvenix.client.R.string.manager);
                participant_manager.add(p.id);
            }
            sourcePersonDetails.add(p);
        }
    }

    /**
     * Prefers the cached person record. Without one, a record is built from the current user's
     * fields with fixed hasOpened and status values.
     */
    private PersonDetail getMe() {
        Me me = Me.get();
        PersonDetail person = PersonCacheItem.getPersonDetail(me.id);

        if (person == null) {
            person = new PersonDetail();
            person.id = me.id;
            person.name = me.name;
            person.photoId = me.photoId;
            person.photoUrl = me.photoUrl;
            person.hasOpened = 1;
            person.status = 3;
            person.logoBitmap = me.logoBitmap;
        }
        return person;
    }

    /**
     * Deletes the group's rows through two helpers built with different type arguments. A null id
     * is skipped.
     */
    private void delGroupInDb(final String groupId) {
        if (groupId != null) {
            XTMessageDataHelper helper1 = new XTMessageDataHelper(mView.getContext(),
                    0, null);
            helper1.deleteByGroupId(groupId);
            XTMessageDataHelper helper2 = new XTMessageDataHelper(mView.getContext(),
                    4, null);
            helper2.deleteByGroupId(groupId);
        }
    }

    @Override
    public void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data) {
        // Collects ids picked in the chooser, leaving out the current user and anyone already in
        // the group. The HashSet removes repeats.
        String[] personId = new String[0];

        Set<String> ids = new HashSet<String>();
        // 取得选择好的联系人
        if (data.hasExtra("personId")) {
            personId = data
                    .getStringArrayExtra("personId");

            for (int i = 0; i < personId.length; i++) {
                if (Me.get().isCurrentMe(personId[i])) {
                    continue;
                }

                boolean flag = true;
                if (group != null && group.paticipant != null) {
                    for (PersonDetail person : group.paticipant) {
                        if (personId[i].equals(person.id)) {
                            flag = false;
                            break;
                        }
                    }
                }
                if (flag) {
                    ids.add(personId[i]);
                }

            }
        }
        @SuppressWarnings("unchecked") ArrayList<String> selectPersonOutContactIds = (ArrayList<String>) data
                .getSerializableExtra("personIdOutContact");
        // The chosen person objects come through the IntentExtraData singleton, which is cleared
        // right after reading so stale data is not reused.
        List<PersonDetail> selectPersons = ( List<PersonDetail>) IntentExtraData.getInstance().getExtra();
        IntentExtraData.getInstance().clear();
        // If people were picked but all were already members, only a "repeat" toast is shown. With
        // nothing picked at all, nothing happens.
        if (ids.size() == 0 && personId.length > 0) {
            mView.showToast(mView.getContext().getString(
                    com.melvenix.client.R.string.repeat_addperson_tip), Toast.LENGTH_SHORT);
        } else if (ids.size() > 0) {
            if (requestCode == REQ_ADDPERSON) {
                remoteAddGroupUser(ids.toArray(new String[ids.size()]),
                        selectPersonOutContactIds, selectPersons);
            } else if (requestCode == REQ_CREATEGROUP) {
                // Creating a group adds the existing participants' ids back to the set. For
                // example, picking [u2] in a group of [u1] creates a group from {u1, u2}.
                if (group != null) {
                    for (PersonDetail person : group.paticipant) {
                        ids.add(person.id);
                    }
                }
                remoteCreateGroup(ids.toArray(new String[ids.size()]),
                        selectPersonOutContactIds);
            }
        }
    }

    @Override
    public Group getGroup() {
        return group;
    }

    /**
     * Does nothing without a loaded group. The selectPersonOutContactIds argument is accepted but
     * not read here.
     */
    private void remoteAddGroupUser(final String[] personId,
                                    final List<String> selectPersonOutContactIds,
                                    final List<PersonDetail> persons) {
        if (group == null)
            return;
        AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(group.groupId);
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
        }
        NetInterface.doHttpRemote((Activity) mView.getContext(), request,
                new AddGroupUserResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response result) {
                        // Results that arrive after the screen started finishing are dropped, so
                        // nothing touches a closing screen.
                        if (mView.isActivityFinishing()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            mView.showToast(mView.getContext()
                                    .getString(com.melvenix.client.R.string.addperson_success), Toast.LENGTH_SHORT);
                            // On success the new people are merged into the shown list with no
                            // reload.
                            refreshUIWhenAddGroupUsers(persons);
                            copyExtraFriendInDb(persons);
                            TrackUtil.traceEvent(mView.getContext(), "session_settings_addinguser");
                            TrackUtil.sendKpiContact(mView.getContext(), "会话加人");
                        } else if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                            //创建群组
                            AccountUtil.remoteCreateGroup(group, personId,
                                    new AccountUtil.CreateGroupListener() {

                                        @Override
                                        public void onCreateOk(Group createGroup) {
                                            Intent intent = new Intent();
                                            intent.setClass(mView.getContext(), ChatActivity.class);

                                            intent.putExtra("isCreate", true);
                                            intent.putExtra("groupId",
                                                    createGroup.groupId);
                                            intent.putExtra("header", createGroup);
                                            intent.putExtra("title",
                                                    createGroup.groupName);

                                            // A single-member group also passes that member's id
                                            // to the chat as userId.
                                            if (createGroup.paticipant.size() == 1) {
                                                // 群组只有一个人时传入userId
                                                intent.putExtra("userId",
                                                        createGroup.paticipant.get(0).id);
                                            }
                                            mView.startActivityAndFinish(intent);
                                        }

                                        @Override
                                        public void onCreateFailed(String error) {
                                            mView.showToast(error);
                                        }
                                    });

                        } else {
                            mView.showToast(mView.getContext()
                                    .getString(com.melvenix.client.R.string.add_fail), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void remoteCreateGroup(final String[] personId,
                                   final List<String> selectPersonOutContactIds) {
        // Both the request and the response object get every id before the call.
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }
        NetInterface.doHttpRemote((Activity) mView.getContext(), request, response,
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response result) {
                        if (mView.isActivityFinishing()) {
                            return;
                        }
                        // The previous group id is remembered before the group is replaced by the
                        // server's group. The chat opens only when the returned id differs from
                        // it, and a null previous id always counts as different.
                        if (result.isSuccess()) {
                            String tmpGroupId = null;
                            if (group != null) {
                                tmpGroupId = group.groupId;
                            }
                            group = ((CreateGroupResponse) result).getGroup();
                            if (group != null) {
                                if (!group.groupId.equals(tmpGroupId)) {
                                    Intent intent = new Intent();
                                    intent.setClass(mView.getContext(),
                                            ChatActivity.class);
                                    intent.putExtra("isCreate", true);
                                    intent.putExtra("groupId",
                                            group.groupId);
                                    intent.putExtra("header", group);
                                    intent.putExtra("title",
                                            group.groupName);
                                    if (group.paticipant.size() == 1) {
                                        // 群组只有一个人时传入userId
                                        intent.putExtra("userId",
                                                group.paticipant.get(0).id);
                                    }
                                    mView.startActivityAndFinish(intent);
                                }
                            }
                        } else {
                            mView.showToast(mView.getContext()
                                    .getString(com.melvenix.client.R.string.create_failed, result.getError()), Toast.LENGTH_LONG);

                        }
                    }
                });
    }

    /**
     * Gives each added person an index letter the same way as the member sort, but writes any
     * pinyin derived from the name back onto the person. Each person is then appended to the shown
     * list.
     */
    private void refreshUIWhenAddGroupUsers(List<PersonDetail> persons) {
        if (persons != null && persons.size() > 0) {
            for (PersonDetail p : persons) {
                if (p.pinyin != null && p.pinyin.length() > 0) {
                    String sortString = p.pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                } else {
                    if (!StringUtils.isStickBlank(p.name)) {
                        p.pinyin = PinyinUtils.pinyinFirstLetter(p.name);
                        String sortString = p.pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            p.sortLetter = sortString;
                        } else {
                            p.sortLetter = "#";
                        }
                    } else {
                        p.sortLetter = "#";
                    }
                }
                if (isFromChatSetting_showGroupParticipants) {
                    if (group.isManager(p.id)) {
                        p.sortLetter = AndroidUtils.s(com.melvenix.client.R.string.manager);
                        participant_manager.add(p.id);
                    }
                }
                sourcePersonDetails.add(p);
                // The title is rewritten on every pass, so it ends up showing the final list size.
                mView.setTopTitle(mView.getContext().getString(com.melvenix.client.R.string.group_member) + "("
                        + sourcePersonDetails.size() + ")");
            }
            // Re-sorts the whole list after the append, with "#" entries last and lower-cased
            // pinyin order for the rest. Managers are then moved to the front as in
            // sortSourcePersonDetails.
            Collections.sort(sourcePersonDetails, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    int result = -1;
                    if (rhs.sortLetter.equals("#") && !lhs.sortLetter.equals("#")) {
                        return result;
                    }
                    if (lhs.sortLetter.equals("#") && !rhs.sortLetter.equals("#")) {
                        return 1;
                    }
                    if (rhs != null && lhs != null) {
                        if (StringUtils.isStickBlank(lhs.pinyin))
                            lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                        if (StringUtils.isStickBlank(rhs.pinyin))
                            rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                        result = lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                    }
                    return result;
                }
            });
            if (isFromChatSetting_showGroupParticipants && participant_manager.size() > 0) {
                for (int i = 0; i < sourcePersonDetails.size(); i++) {
                    if (participant_manager.contains(sourcePersonDetails.get(i).id)) {
                        PersonDetail person = sourcePersonDetails.get(i);
                        sourcePersonDetails.remove(i);
                        sourcePersonDetails.add(0, person);
                    }
                }
            }
            mView.adapterNotify();
        }
    }

    @Override
    public boolean isPersonIdInSelectPersonDetails(String personId) {
        boolean flag = false;
        if (selectedPersonDetails != null && selectedPersonDetails.size() > 0 && !StringUtils.isStickBlank(personId)) {
            for (PersonDetail p : selectedPersonDetails) {
                if (p.id.equals(personId)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    private void copyExtraFriendInDb(final List<PersonDetail> selectPersons) {
        if (selectPersons == null || selectPersons.size() <= 0)
            return;

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void run(Object data) throws AbsException {
            }

            Group groupLocal;

            @Override
            public void success(Object data) {
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });

    }

    /**
     * 修改sourcePersonDetails的数据
     *
     * @param personDetails
     */
    @Override
    public void setSourcePersonDetailsData(final List<PersonDetail> personDetails) {
        // The list is replaced in place. With isNotShowManagers set, managers are filtered out,
        // when deleting members the current user is, and a null input leaves the list empty.
        sourcePersonDetails.clear();
        if (personDetails != null) {
            if (isNotShowManagers || isFromChatSetting_DeleteMember) {
                for (PersonDetail personDetail : personDetails) {
                    // group.isManager is consulted only when isNotShowManagers is set, so the
                    // group must be loaded in that mode.
                    if (!(isNotShowManagers && group.isManager(personDetail.id))
                            && !(isFromChatSetting_DeleteMember && personDetail.id.equals(Me.get().id))) {
                        sourcePersonDetails.add(personDetail);
                    }
                }
            } else {
                sourcePersonDetails.addAll(personDetails);
            }
        }
    }

    /**
     * 设置所有人员列表
     *
     * @param sourcePersonDetails
     */
    @Override
    public void setSourcePersonDetails(List<PersonDetail> sourcePersonDetails) {
        // Takes the server's list, sorts it, and copies the result into the shown list.
        sortSourcePersonDetailsFromServer(sourcePersonDetails);
    }

    private void sortSourcePersonDetailsFromServer(List<PersonDetail> datas) {
        // An empty or null input clears only the scratch list and returns early, so the shown list
        // keeps its previous contents.
        this.sortSourcePersonDetails.clear();

        if (datas == null || datas.size() == 0) {
            return;
        }
        // Uses the same skip rules, letter rules and manager labelling as sortSourcePersonDetails,
        // but collects into the scratch list.
        for (PersonDetail p : datas) {
            if ((isFromChatSetting_DeleteMember && p.id.equals(Me.get().id))
                    || (isNotShowManagers && group.isManager(p.id))) {
                continue;
            }
            if (p.pinyin != null && p.pinyin.length() > 0) {
                String sortString = p.pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    p.sortLetter = sortString;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                if (!StringUtils.isStickBlank(p.name)) {
                    String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
                    String sortString = namePinYin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        p.sortLetter = sortString;
                    } else {
                        p.sortLetter = "#";
                    }
                } else {
                    p.sortLetter = "#";
                }
            }
            if (isFromChatSetting_showGroupParticipants) {
                if (group.isManager(p.id)) {
                    p.sortLetter = AndroidUtils.s(com.melvenix.client.R.string.manager);
                    participant_manager.add(p.id);
                }
            }
            sortSourcePersonDetails.add(p);

        }
        // The shown list is cleared, addMe appends the current user to it, and that one entry is
        // copied into the scratch list.
        if (isFromChatSetting_showGroupParticipants && !isContainMe(group.paticipant)) {
            sourcePersonDetails.clear();
            addMe();
            sortSourcePersonDetails.addAll(sourcePersonDetails);
        }

        // Uses the same ordering as the other sorts: "#" last, then lower-cased pinyin, with
        // managers moved to the front afterwards.
        Collections.sort(sortSourcePersonDetails, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail lhs, PersonDetail rhs) {
                int result = -1;
                if (lhs.sortLetter.equals("#") && !rhs.sortLetter.equals("#")) {
                    return 1;
                } else if (rhs.sortLetter.equals("#") && !lhs.sortLetter.equals("#")) {
                    return result;
                } else if (rhs != null && lhs != null) {
                    if (StringUtils.isStickBlank(lhs.pinyin)) {
                        lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                    }
                    if (StringUtils.isStickBlank(rhs.pinyin)) {
                        rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                    }
                    result = lhs.pinyin.toLowerCase()
                            .compareTo(rhs.pinyin.toLowerCase());
                }
                return result;
            }
        });
        if (isFromChatSetting_showGroupParticipants && participant_manager.size() > 0) {
            for (int i = 0; i < sortSourcePersonDetails.size(); i++) {
                if (participant_manager.contains(sortSourcePersonDetails.get(i).id)) {
                    PersonDetail person = sortSourcePersonDetails.get(i);
                    sortSourcePersonDetails.remove(i);
                    sortSourcePersonDetails.add(0, person);
                }
            }
        }
        // The shown list's contents are replaced in place, so any reference the view holds sees
        // the new order.
        sourcePersonDetails.clear();
        sourcePersonDetails.addAll(sortSourcePersonDetails);
    }


}
