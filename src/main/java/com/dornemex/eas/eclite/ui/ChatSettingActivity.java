/*
 * Lets the user view and change a chat's settings: members, name, push and collect switches, QR
 * code, announcements, history clearing, leaving or dissolving. onCreate loads the Group from
 * Cache by the groupId extra, or builds a one-peer Group from the userId extra, and then initUI
 * wires the views; ParticipantAdapter fills the member grid from a capped slice of
 * group.paticipant plus "+add"/"-del" control tiles. Each action sends a request through
 * NetInterface.doHttpRemote. On success it changes the shared group field, writes it back with
 * Cache.cacheGroup and redraws the affected view. Returns from the manager and member screens, bus
 * events and the EcLite group-list listener refresh through refreshUIWhenGroupChange, and finish
 * packs the flags set along the way into the result Intent.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupRecordRequest;
import com.dornemex.eas.eclite.message.DelGroupRecordResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.message.DelGroupUserResponse;
import com.dornemex.eas.eclite.message.DissolveGroupRequest;
import com.dornemex.eas.eclite.message.DissolveGroupResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.message.TogglePushRequest;
import com.dornemex.eas.eclite.message.TogglePushResponse;
import com.dornemex.eas.eclite.message.ToggleQrCodefRequest;
import com.dornemex.eas.eclite.message.ToggleQrCodefResponse;
import com.dornemex.eas.eclite.message.TransferManagerRequest;
import com.dornemex.eas.eclite.message.TransferManagerResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.announcement.AnnouncementListActivity;
import com.dornemex.eas.eclite.ui.announcement.AnnouncementParam;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatSettingActivity extends SwipeBackActivity {
    /**
     * Serves two roles: it is the request code for ChatManagerSettingActivity and also the result
     * code that screen must return, together with data, for a full refresh. Any other result code
     * except CHAT_QR is ignored for that request.
     */
    public static final int CHAT_SETTING = 120;

    private View groupEditName;
    private ImageView groupIcon;
    private TextView mGroupName;
    private ImageView mEidtGroupName;
    public static final int REQ_EDIT_GROUP_NAME = 3;
    /**
     * A result code, not a request code, from the manager screen: it means only the QR setting
     * changed, so the group is reloaded from Cache and initQrText is applied again.
     */
    public static final int CHAT_QR = 121;
    GridView participantView;
    ParticipantAdapter participantAdapter;
    private TextView tvLogoutGroup;
    Group group;
    /**
     * Request code for the member-removal list; that screen's result can also report that the user
     * left the group instead of removing someone.
     */
    public int GOTO_DELETE_GROUP_PARTICIPANT = 112;
    public int GOTO_SHOW_ALL_GROUP_PARTICIPANT = 113;
    private View dissolveGroupBtn;
    TextView tv_participant_num;
    private LinearLayout ll_groupQRcode;
    private LinearLayout only_addmMemberTips;
    private View qrCodeView;

    /**
     * Handles the per-tile delete button shown in delete mode. The button's tag is the member id
     * set by getView. A non-String tag, such as the null that getView sets on recycled rows, or a
     * person missing from Cache ends the click silently; otherwise a confirm dialog leads to
     * remoteDelGroupUser.
     */
    private View.OnClickListener deleteBtnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object tmp = v.getTag();
            if (!(tmp instanceof String)) {
                return;
            }
            final String userid = (String) tmp;
            PersonDetail person = Cache.getPersonDetail(userid);
            if (person == null)
                return;
            // The message embeds the member's name through the dialog_message format string; the
            // second listener only dismisses the dialog.
            DialogFactory.showAlert(
                    ChatSettingActivity.this,
                    getResources().getString(
                            R.string.dialog_message,
                            person.name),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface paramDialogInterface,
                                int paramInt) {
                            paramDialogInterface.dismiss();
                            // false marks this as removing someone else, so a success only drops
                            // the member from the local list and skips the quit path.
                            remoteDelGroupUser(userid, false);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(
                                DialogInterface paramDialogInterface,
                                int paramInt) {
                            paramDialogInterface.dismiss();
                        }
                    });

        }
    };
    /**
     * Taken from the "status" extra in onCreate and only copied into the Group built there when no
     * cached group exists.
     */
    private int status;// 群组状态

    public static final int REQ_CREATEGROUP = 1;
    public static final int REQ_ADDPERSON = 2;
    public static final int REQ_CHATFILES = 4;
    /**
     * Sentinel ids for the plus and minus tiles appended by addControlBtn and addBtn. getView and
     * the grid click listener compare person.id against them to draw icons and choose the action,
     * so a real member id must never equal either string.
     */
    private static final String ADD = "+add";
    private static final String DEL = "-del";

    LinearLayout ll_groupAllParticipants;
    /**
     * Peer user id from the "userId" extra. It builds the one-peer Group, is passed on to member
     * screens, and is added to the id set when a new group is created without a group.
     */
    String userId = "";
    private LinearLayout chat_setting;
    /**
     * Set by successful server calls and reported to the caller by finish as "MarkAllAsRead" and
     * "DeleteAll".
     */
    boolean isMarkAllAsRead = false;
    boolean isDeleteAll = false;
    /**
     * When true the screen exists only to rename the group: onCreate opens the rename screen at
     * once, and both a cancelled rename and a completed rename request close this screen.
     */
    private boolean isSetName = false;
    private LinearLayout group_announcement;
    private View announcement_view;

    private View.OnClickListener groupNameContainerOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TrackUtil.traceCountlyEvent("dialog_grp_name_modify");
            gotoGroupNameModifyActivity();
        }
    };
    /**
     * Server group id from the extras; used to reload from Cache, to match pushed group lists and
     * to match closeUnrelateActivity calls.
     */
    private String groupId;
    /**
     * Routes grid taps by tile type. For the plus tile, a groupType 2 group opens the picker with
     * REQ_ADDPERSON, which adds to this group; any other chat uses REQ_CREATEGROUP, which creates
     * a new group from the current members plus the picks.
     */
    private AdapterView.OnItemClickListener participantListViewOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            PersonDetail person = (PersonDetail) participantAdapter
                    .getItem(position);
            // The Member flag blocks a second tap while a picker or list is open; the matching
            // onActivityResult branch resets it for each request code started here.
            if (Member.get()) {
                return;
            }
            Member.set(true);

            if (person != null) {
                if (ADD.equals(person.id)) {
                    if (group.groupType == 2) {
                        gotoPersonSearchActivity(REQ_ADDPERSON);
                    } else {
                        gotoPersonSearchActivity(REQ_CREATEGROUP);
                    }
                } else if (DEL.equals(person.id)) {
                    Intent i = new Intent();
                    i.setClass(ChatSettingActivity.this,
                            SelectReplyContactActivity.class);
                    i.putExtra("intent_from_chatsetting_delete_member", true);
                    i.putExtra("groupId", group.groupId);
                    i.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(i, GOTO_DELETE_GROUP_PARTICIPANT);
                } else {
                    Intent i = new Intent();
                    i.setClass(ChatSettingActivity.this,
                            SelectReplyContactActivity.class);
                    i.putExtra("intent_from_chatsetting_showgroupparticitpan",
                            true);
                    i.putExtra("groupId", group.groupId);
                    i.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(i, GOTO_SHOW_ALL_GROUP_PARTICIPANT);
                }
            }

        }
    };

    /**
     * Shared by the chatSettingLR and chatSettingLS views. A tap there while the grid is in delete
     * mode leaves delete mode, rebuilds the capped member slice and puts the control tiles back;
     * outside delete mode it does nothing.
     */
    private View.OnClickListener chatSettingLR = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (participantAdapter.isDelete()) {
                participantAdapter.setDelete(false);
                participantAdapter.init(subParticipant(group, group.paticipant));
                addControlBtn();
            }
        }
    };

    /**
     * Backs the member grid. Both the constructor and init put the current user first when the
     * given list lacks them, followed by a member list; the control tiles are appended afterwards
     * with addItem. init clears the list, so addControlBtn must run after it or the tiles are
     * lost.
     */
    class ParticipantAdapter extends BaseAdapter {
        /**
         * LinkedList keeps insertion order, and getView relies on it: current user, members, then
         * control tiles.
         */
        List<PersonDetail> persons = new LinkedList<PersonDetail>();

        /**
         * Delete mode: getView shows a delete button on each tile whose id differs from the
         * current user's.
         */
        boolean isDelete = false;

        /**
         * Checks the full list for the current user but adds only the subParticipant slice. The
         * size check avoids calling subParticipant on an empty list, where it returns null.
         */
        ParticipantAdapter(List<PersonDetail> persons) {
            if (!isContainMe(persons)) {
                this.persons.add(getMe());
            }
            if (persons != null && persons.size() > 0) {
                this.persons.addAll(subParticipant(group, persons));
            }
            isDelete = false;

        }

        /**
         * Appends one tile and redraws; used for the control tiles after init.
         */
        public void addItem(PersonDetail person) {
            if (persons == null) {
                persons = new LinkedList<PersonDetail>();
            }
            persons.add(person);
            notifyDataSetChanged();
        }

        public int getCount() {
            return persons.size();
        }

        public Object getItem(int position) {
            return persons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a tile for the logged-in user from Me, since the member list need not contain
         * them. hasOpened is 1 so getView never puts a status badge on it, and partnerType comes
         * from the shell config.
         */
        private PersonDetail getMe() {
            Me me = Me.get();
            PersonDetail person = new PersonDetail();
            person.id = me.id;
            person.name = me.name;
            person.photoId = me.photoId;
            person.photoUrl = me.photoUrl;
            person.hasOpened = 1;// 自己肯定是激活的
            person.logoBitmap = me.logoBitmap;
            person.partnerType = ShellSPConfigModule.getInstance()
                    .getPartnerType();
            return person;
        }

        /**
         * Recycles rows through the ViewHolder kept in the view tag. The delete button, name
         * drawable, status badge and name color are set in both directions, because a recycled row
         * still carries the previous person's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.fag_xtchat_setting_participant, null);
                viewHolder.photo = (ImageView) convertView
                        .findViewById(R.id.photo);
                viewHolder.available = (ImageView) convertView
                        .findViewById(R.id.person_available);
                viewHolder.personName = (TextView) convertView
                        .findViewById(R.id.personName);
                viewHolder.tv_manager_tip = (TextView) convertView
                        .findViewById(R.id.tv_manager_tip);
                viewHolder.deleteBtn = (Button) convertView
                        .findViewById(R.id.deleteBtn);
                viewHolder.personDelete = convertView
                        .findViewById(R.id.person_deleted);
                viewHolder.statusView = new BadgeView(parent.getContext(),
                        viewHolder.photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PersonDetail person = persons.get(position);
            if (person != null) {
                viewHolder.personName.setText(person.name);
                viewHolder.photo.setTag(person.id);

                // partnerType 1 gets a small marker drawable left of the name; for every other
                // value it is cleared.
                if (person.partnerType == 1) {
                    ActivityUtils.setTextViewDrawableLeft(viewHolder.personName,
                            R.drawable.message_tip_shang_small);
                } else {
                    ActivityUtils
                            .cleanTextViewDrawable(viewHolder.personName);
                }
                // The delete button carries the member id as its tag for deleteBtnOnClickListener.
                // The current user never gets one, so removing yourself goes through the logout
                // dialog instead.
                if (isDelete() && !Me.get().id.equals(person.id)) {
                    viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                    viewHolder.deleteBtn.setTag(person.id);
                    viewHolder.deleteBtn
                            .setOnClickListener(deleteBtnOnClickListener);
                } else {

                    // Clearing the tag makes a stale click on a recycled button hit the non-String
                    // early return in deleteBtnOnClickListener.
                    viewHolder.deleteBtn.setTag(null);
                    viewHolder.deleteBtn.setVisibility(View.GONE);
                }
                // Control tiles get a local icon with an empty URL and no status badge.
                if (ADD.equals(person.id)) {
                    ImageLoaderUtils.displayImage(parent.getContext(), "",
                            viewHolder.photo, R.drawable.detail_icon_more);
                    viewHolder.available.setVisibility(View.GONE);
                    viewHolder.statusView.setVisibility(View.GONE);
                } else if (DEL.equals(person.id)) {
                    ImageLoaderUtils.displayImage(parent.getContext(), "",
                            viewHolder.photo, R.drawable.detail_icon_minus);
                    viewHolder.available.setVisibility(View.GONE);
                    viewHolder.statusView.setVisibility(View.GONE);
                } else {
                    // Requests the avatar resized to 180, with common_img_userpic_normal as the
                    // placeholder image.
                    String url = ImageLoaderUtils.getResizeUrl(person.photoUrl,
                            180);
                    ImageLoaderUtils.displayImage(parent.getContext(), url,
                            viewHolder.photo,
                            R.drawable.common_img_userpic_normal, false, 90);
                    // The -1 test comes first, so that value shows the canceled badge whatever
                    // hasOpened() would return. Both badges are sized to app_main_item_head_height
                    // in width and height.
                    if (person.hasOpened == -1) {// 注销
                        viewHolder.statusView.setText(getResources().getString(
                                R.string.canceled));
                        viewHolder.statusView
                                .showAvatarTips1((int) parent
                                        .getContext()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.app_main_item_head_height), (int) parent
                                        .getContext().getResources()
                                        .getDimension(R.dimen.app_main_item_head_height));
                    } else if (!person.hasOpened()) {// 未激活
                        viewHolder.statusView.setText(getResources().getString(
                                R.string.unactivated));
                        viewHolder.statusView
                                .showAvatarTips1((int) parent
                                        .getContext()
                                        .getResources()
                                        .getDimension(
                                                R.dimen.app_main_item_head_height), (int) parent
                                        .getContext().getResources()
                                        .getDimension(R.dimen.app_main_item_head_height));
                    } else {
                        if (viewHolder.statusView != null) {
                            viewHolder.statusView.hide();
                        }
                    }
                }
                // Manager highlighting applies only when the group has managerIds. The current
                // user is also highlighted when isGroupManagerIsMe reports them as manager, even
                // if isManager does not match their id.
                if (!StringUtils.isStickBlank(group.managerIds)) {
                    if (group.isManager(person.id)) {
                        viewHolder.personName.setTextColor(getResources()
                                .getColor(R.color.accent_fc5));
                        viewHolder.tv_manager_tip.setVisibility(View.VISIBLE);
                    } else {
                        if (person.id != null && person.id.equals(Me.get().id)
                                && group.isGroupManagerIsMe()) {
                            viewHolder.personName.setTextColor(getResources()
                                    .getColor(R.color.accent_fc5));
                            viewHolder.tv_manager_tip
                                    .setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.personName.setTextColor(getResources()
                                    .getColor(R.color.primary_fc1));
                            viewHolder.tv_manager_tip.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewHolder.personName.setTextColor(getResources().getColor(
                            R.color.primary_fc1));
                    viewHolder.tv_manager_tip.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Replaces all tiles: a null list becomes empty, the current user is prepended when
         * missing, and the control tiles are dropped, so callers add them again with
         * addControlBtn. Example: init of [B, C] for user A gives [A, B, C]; init of null gives
         * [A].
         */
        public void init(List<PersonDetail> persons_) {
            if (persons_ == null) {
                persons_ = new ArrayList<PersonDetail>();
            }
            persons.clear();
            if (!isContainMe(persons_)) {
                persons.add(getMe());
            }

            persons.addAll(persons_);
            notifyDataSetChanged();
        }

        /**
         * Compares ids with Me.get().id and skips null entries and null ids; a null list counts as
         * not containing the user.
         */
        private boolean isContainMe(List<PersonDetail> persons) {
            boolean containMe = false;
            if (persons != null) {
                for (PersonDetail personDetail : persons) {
                    if (personDetail != null && personDetail.id != null
                            && personDetail.id.equals(Me.get().id)) {
                        containMe = true;
                        break;
                    }
                }
            }
            return containMe;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        class ViewHolder {
            ImageView photo;
            ImageView available;
            TextView personName;
            Button deleteBtn;
            View personDelete;
            BadgeView statusView;
            TextView tv_manager_tip;
        }
    }

    /**
     * Appends the control tiles after init. A manager gets both plus and minus; a non-manager gets
     * the plus only when isOnlyManagerCanAddMember() is false, and no tile otherwise.
     */
    private void addControlBtn() {
        PersonDetail person = new PersonDetail();
        person.name = "";
        person.id = ADD;// 加号;
        if (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAddMember()) {// 群主或未限制仅群主加人时显示加号
            participantAdapter.addItem(person);
        }
        if (group.isGroupManagerIsMe()) {// 如果是群主显示减号
            PersonDetail person1 = new PersonDetail();
            person1.name = "";
            person1.id = DEL;// 减号
            participantAdapter.addItem(person1);
        }
    }

    /**
     * Unconditional plus tile for chats whose groupType is not 2, where tapping it starts group
     * creation.
     */
    private void addBtn() {
        PersonDetail person = new PersonDetail();
        person.name = "";
        person.id = ADD;// 加号;
        participantAdapter.addItem(person);
    }

    /**
     * Applies a successful add locally. Ids found in Cache are appended to group.paticipant, and
     * ids with no cached PersonDetail are skipped. The participant cache is then rewritten and the
     * grid rebuilt, with control tiles only outside delete mode.
     */
    private void addGroupUserInDb(String[] personId) {
        for (int i = 0; i < personId.length; i++) {
            PersonDetail person = Cache.getPersonDetail(personId[i]);
            if (person != null) {
                group.paticipant.add(person);
            }
        }

        ParticipantCacheItem.updateGroupParticipant(group.groupId,
                group.paticipant);
        if (participantAdapter != null) {

            participantAdapter.init(subParticipant(group, group.paticipant));
            if (!participantAdapter.isDelete()) {
                addControlBtn();
            }
        }
        int index = 0;
        for (int i = 0; i < group.paticipant.size(); i++) {
            if (group.paticipant.get(i).id.equals(Me.get().id)) {
                index = i;
                break;
            }
        }
        tv_participant_num.setText(group.userCount + "");
    }

    /**
     * Removes the group's local message records through XTMessageDataHelper; used when the chat no
     * longer resolves, is dissolved or is left.
     */
    private void delGroupInDb(final String groupId) {
        new XTMessageDataHelper(this, 0, null).deleteByGroupId(groupId);
    }

    /**
     * Drops the first participant whose id matches, then rewrites the participant cache and
     * redraws. The break right after remove keeps the for-each loop from going on over the
     * modified list.
     */
    private void delGroupUserInDb(String userId) {
        if (group != null) {
            for (PersonDetail person : group.paticipant) {
                if (userId.equals(person.id)) {
                    group.paticipant.remove(person);
                    break;
                }
            }
            ParticipantCacheItem.updateGroupParticipant(group.groupId,
                    group.paticipant);
            if (participantAdapter != null) {
                participantAdapter.init(group.paticipant);
                if (!participantAdapter.isDelete()) {
                    addControlBtn();
                }
            }
        }
    }

    /**
     * Set when the user left the group, and reported as "QuitGroup" by finish.
     */
    private boolean isQuitGroup = false;

    /**
     * Packs groupId, the mark-read, clear-history and quit flags and the search type into a
     * RESULT_OK Intent, unless isDissolveGroup is set. Paths that must keep a result they already
     * set call super.finish directly instead.
     */
    @Override
    public void finish() {
        if (!isDissolveGroup) {
            Intent data = new Intent();
            if (group != null)
                data.putExtra("groupId", group.groupId);
            data.putExtra("MarkAllAsRead", isMarkAllAsRead);
            data.putExtra("DeleteAll", isDeleteAll);
            data.putExtra("QuitGroup", isQuitGroup);
            data.putExtra("SearchType", this.mSearchType);
            setResult(RESULT_OK, data);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        super.finish();
    }

    // 点击群名字，跳转到群名字修改界面
    public void gotoGroupNameModifyActivity() {
        Intent i = new Intent();
        i.putExtra("groupname", group.groupName);
        i.setClass(this, ChatSettingGroupNameModifyActivity.class);
        // The current name goes out as "groupname"; the edited name comes back under the same key
        // and is handled in onActivityResult under REQ_EDIT_GROUP_NAME.
        startActivityForResult(i, REQ_EDIT_GROUP_NAME);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void gotoPersonInfoActivity(String id, HeaderController.Header header) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        if (header != null) {
            if (id.startsWith("XT-") || id.startsWith("EXT_")) {
                return;
            }
            if (header instanceof PersonDetail) {
                if (((PersonDetail) header).hasOpened < 0) {
                    return;
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, XTUserInfoFragmentActivity.class);
            intent.putExtra("userId", id);
            intent.putExtra("header", header);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            TrackUtil.traceEvent(this, "contact_personinfo");// 通讯录统计
            TrackUtil.traceEvent(this, "contact_total");
        }
    }

    /**
     * Opens the person picker, passing "add" as "grouplist" for REQ_ADDPERSON and "creates" for
     * any other code. The request code returns unchanged to onActivityResult and selects addition
     * to this group or creation of a new one.
     */
    public void gotoPersonSearchActivity(int requestCode) {
        Intent i = new Intent();
        i.setClass(this, PersonContactsSelectActivity.class);
        i.putExtra("grouplist", requestCode == REQ_ADDPERSON ? "add"
                : "creates");
        startActivityForResult(i, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The push switch is checked exactly when isEnablePush() is false; remoteTogglePush calls this
     * again after flipping the status bit.
     */
    private void initPushText() {
        if (group.isEnablePush()) {
            ((SwitchCompat) findViewById(R.id.enable_push_icon))
                    .setChecked(false);
        } else {
            ((SwitchCompat) findViewById(R.id.enable_push_icon))
                    .setChecked(true);
        }
    }

    /**
     * Shows the QR row and its divider when isEnableQr() is true. reInitTitleBarUI applies a
     * stricter rule to the same two views, and whichever runs last decides.
     */
    private void initQrText() {
        if (group.isEnableQr()) {
            ll_groupQRcode.setVisibility(View.VISIBLE);
            qrCodeView.setVisibility(View.VISIBLE);
        } else {
            ll_groupQRcode.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the collect switch from the given flag.
     */
    private void initCollectText(boolean isCollect) {
        if (isCollect) {
            ((SwitchCompat) findViewById(R.id.enable_collect_icon))
                    .setChecked(true);
        } else {
            ((SwitchCompat) findViewById(R.id.enable_collect_icon))
                    .setChecked(false);
        }
    }

    /**
     * Binds the views and listeners and needs a non-null group, which onCreate checks first. The
     * adapter must exist before addControlBtn or addBtn appends tiles. groupType 2 gets the group
     * controls: rename, logout, dissolve, announcements and role-based control tiles.
     */
    private void initUI() {
        chat_setting = (LinearLayout) findViewById(R.id.chat_setting);
        participantView = (GridView) findViewById(R.id.groupParticipantView);
        findViewById(R.id.groupParticipantView).setVisibility(View.VISIBLE);
        group_announcement = (LinearLayout) findViewById(R.id.group_announcement);
        announcement_view = findViewById(R.id.announcement_view);
        // The constructor calls subParticipant with the group field, so group must already be set
        // here.
        participantAdapter = new ParticipantAdapter(group.paticipant);
        participantView.setAdapter(participantAdapter);
        participantView.setOnItemClickListener(participantListViewOnItemClick);
        findViewById(R.id.chatSettingLR).setOnClickListener(chatSettingLR);
        findViewById(R.id.chatSettingLS).setOnClickListener(chatSettingLR);
        // 群组全部参与人
        ll_groupAllParticipants = (LinearLayout) findViewById(R.id.ll_groupAllParticipants);
        // The member-count row shares onItemSearchClick, which dispatches on the view id.
        ll_groupAllParticipants.setOnClickListener(onItemSearchClick);
        tv_participant_num = (TextView) this
                .findViewById(R.id.tv_participant_num);

        groupIcon = (ImageView) this.findViewById(R.id.group_icon);
        mGroupName = (TextView) this.findViewById(R.id.group_name);
        extIconImageView = this.findViewById(R.id.ext_icon);
        mEidtGroupName = (ImageView) findViewById(R.id.arrow);
        groupEditName = findViewById(R.id.edit_group_name);
        if (!StringUtils.isBlank(group.groupName)) {
            mGroupName.setText(group.groupName);
        }
        dissolveGroupBtn = findViewById(R.id.dissolveGroup);
        only_addmMemberTips = (LinearLayout) findViewById(R.id.ll_only_addmember_tips);
        ll_groupQRcode = (LinearLayout) findViewById(R.id.ll_groupQRcode);
        qrCodeView = findViewById(R.id.divder_liner_qrcode);
        // The QR row opens GroupQRCodeActivity with the group id under "intent_groupId"; its
        // visibility is decided by initQrText and reInitTitleBarUI.
        ll_groupQRcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.traceCountlyEvent("dialog_grp_qrcode");
                Intent intent = new Intent();
                intent.putExtra("intent_groupId",
                        group.groupId);
                intent.setClass(ChatSettingActivity.this,
                        GroupQRCodeActivity.class);
                startActivity(intent);
            }
        });

        tvLogoutGroup = (TextView) this.findViewById(R.id.logoutGroup);
        if (group != null && group.groupType == 2) {
            if (group.partnerType == 1) {
                extIconImageView.setVisibility(View.VISIBLE);
            } else {
                extIconImageView.setVisibility(View.GONE);
            }
            addControlBtn();
            tvLogoutGroup.setVisibility(View.VISIBLE);
            tvLogoutGroup.setOnClickListener(logoutGroup);
            groupEditName.setOnClickListener(groupNameContainerOnClickListener);
            dissolutionGroupView();
            group_announcement.setVisibility(View.VISIBLE);
            announcement_view.setVisibility(View.VISIBLE);
        } else {
            // Other chats show only the plus tile, which starts group creation, and hide renaming,
            // logout, the manager row and announcements.
            addBtn();
            mEidtGroupName.setVisibility(View.GONE);
            tvLogoutGroup.setVisibility(View.GONE);
            chat_setting.setVisibility(View.GONE);
            group_announcement.setVisibility(View.GONE);
            announcement_view.setVisibility(View.GONE);
        }
        // Chat-level rows are set up only when the group has an id; otherwise the mark-read and
        // collect rows are hidden.
        if (group != null && group.groupId != null) {
            View maskAsReadBtn = findViewById(R.id.groupMaskAsReaded);
            maskAsReadBtn.setVisibility(View.GONE);
            maskAsReadBtn.setOnClickListener(groupMaskAsReaded);
            View clearHistory = findViewById(R.id.ll_clear_record);
            clearHistory.setVisibility(View.VISIBLE);
            clearHistory.setOnClickListener(delAllRecord);
            initPushText();
            initQrText();
            findViewById(R.id.enable_push).setOnClickListener(togglePush);
            // Runs after dissolutionGroupView, so this rule, based on the manager role alone, is
            // the one that decides the manager row's visibility at startup.
            if (group.isGroupManagerIsMe()) {
                chat_setting.setVisibility(View.VISIBLE);
            } else {
                chat_setting.setVisibility(View.GONE);
            }
            // The collect switch exists only for groupType 2; its click records the tracking event
            // and sends the toggle.
            if (group.groupType == 2) {
                findViewById(R.id.enable_collect).setVisibility(View.VISIBLE);
                initCollectText(group.isCollected());
                findViewById(R.id.enable_collect).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackUtil
                                        .traceCountlyEvent("dialog_grp_set_important");
                                remoteToggleCollect();
                            }
                        });
            } else {
                findViewById(R.id.enable_collect).setVisibility(View.GONE);
            }
            // The picture, file and content search rows all route through onItemSearchClick.
            findViewById(R.id.chat_search_pic).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_search_file).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_search_file).setOnClickListener(
                    onItemSearchClick);
            findViewById(R.id.chat_search_pic).setOnClickListener(
                    onItemSearchClick);
            findViewById(R.id.chat_search_content).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_search_content).setOnClickListener(
                    onItemSearchClick);
            chat_setting.setOnClickListener(onItemSearchClick);
            group_announcement.setOnClickListener(onItemSearchClick);

        } else {
            findViewById(R.id.groupMaskAsReaded).setVisibility(View.GONE);
            findViewById(R.id.enable_collect).setVisibility(View.GONE);
        }
        // With any participants the count shows group.userCount; with none it shows "1", counting
        // only the current user.
        if (group != null) {
            if (group.paticipant != null && group.paticipant.size() > 0) {
                ll_groupAllParticipants.setVisibility(View.VISIBLE);
                if (group.paticipant.size() == 1) {
                    if (group.paticipant.get(0).id.equals(Me.get().id)) {
                        tv_participant_num.setText(group.userCount + "");
                    } else {
                        tv_participant_num.setText(group.userCount + "");
                    }
                } else {
                    tv_participant_num.setText(group.userCount + "");
                }
            } else {
                ll_groupAllParticipants.setVisibility(View.VISIBLE);
                tv_participant_num.setText("1");
            }
            // A groupType 1 chat without its own header image uses the first participant's photo.
            // The value is written into group but not cached here.
            if (StringUtils.isBlank(group.headerUrl)
                    && group.groupType == 1
                    && group.paticipant != null && group.paticipant.size() > 0) {

                group.headerUrl = group.paticipant.get(0).photoUrl;

            }
            String url = ImageLoaderUtils.getResizeUrl(group.headerUrl, 180);
            ImageLoaderUtils.displayImage(this, url, groupIcon,
                    R.drawable.common_img_people, false, 90);
        }
    }

    /**
     * Passes whether the current user is manager and the group id, which is empty when group is
     * null, in an AnnouncementParam keyed by its class name.
     */
    private void gotoAnnouncementList() {
        Intent i = new Intent(this, AnnouncementListActivity.class);
        AnnouncementParam param = new AnnouncementParam();
        param.setGroupManager(group != null && group.isGroupManagerIsMe());
        param.setGroupId(group == null ? "" : group.groupId);
        i.putExtra(AnnouncementParam.class.getName(), param);
        startActivity(i);
    }

    /**
     * Applies role-based visibility: only the manager of a groupType 2 group sees the dissolve
     * button and the manager row, and the logout text color differs by role. It runs again on
     * every refresh, so the dissolve listener is removed once the role is lost.
     */
    private void dissolutionGroupView() {
        if (group != null && group.groupType == 2
                && group.isGroupManagerIsMe()) {
            dissolveGroupBtn.setVisibility(View.VISIBLE);
            dissolveGroupBtn.setOnClickListener(dissolveGroupListener);
            chat_setting.setVisibility(View.VISIBLE);
            tvLogoutGroup.setTextColor(getResources().getColor(
                    R.color.primary_fc1));
        } else {
            dissolveGroupBtn.setVisibility(View.GONE);
            dissolveGroupBtn.setOnClickListener(null);
            chat_setting.setVisibility(View.GONE);
            tvLogoutGroup.setTextColor(getResources().getColor(R.color.fc4));
        }
        if (group != null && group.groupType == 2) {
            group_announcement.setVisibility(View.VISIBLE);
            announcement_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * History is cleared on the server only after the user confirms the dialog.
     */
    private View.OnClickListener delAllRecord = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogFactory.showAlert(ChatSettingActivity.this, getResources()
                    .getString(R.string.clear_chat_msg), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TrackUtil.traceCountlyEvent("dialog_grp_clear_history");
                    dialog.dismiss();
                    remoteDelRecord();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    };

    private View.OnClickListener groupMaskAsReaded = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            remoteMarkAllAsRead();
        }
    };
    private View.OnClickListener togglePush = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackUtil.traceCountlyEvent("dialog_grp_message_free");
            remoteTogglePush();
        }
    };

    /**
     * Leaving is a self-removal: after confirmation remoteDelGroupUser runs with the current
     * user's id and isDelGroup true, which takes the quit path on success.
     */
    private View.OnClickListener logoutGroup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackUtil.traceCountlyEvent("dialog_grp_quit");
            DialogFactory.showAlert(ChatSettingActivity.this, getResources()
                    .getString(R.string.quite_chat), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    remoteDelGroupUser(Me.get().id, true);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    };

    private View.OnClickListener createGroup = new View.OnClickListener() {
        public void onClick(View v) {
            gotoPersonSearchActivity(REQ_CREATEGROUP);
        }
    };

    private void gotoChatFilesActivity(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_groupid", group.groupId);
        bundle.putInt("tab_position", position);
        ActivityIntentTools.gotoActivityForResultWithBundle(this,
                ChatFilesActivity.class, bundle, REQ_CHATFILES);
    }

    /**
     * Search type reported by finish: -1 unless the content-search row set it to 3 just before
     * finishing.
     */
    private int mSearchType = -1;
    /**
     * Separate tap guards: groupMember covers the member-count row and Member covers the grid
     * tiles. Both are reset when the member list returns.
     */
    private AtomicBoolean groupMember = new AtomicBoolean(false);// 群成员，避免快速点击
    private AtomicBoolean Member = new AtomicBoolean(false);// 快速点击加号时
    private View extIconImageView;

    /**
     * Dispatches on the clicked view's id. Pictures and files open ChatFilesActivity at tab 2 or
     * 1. Content search sets mSearchType and finishes so finish reports it. The manager row opens
     * ChatManagerSettingActivity with the whole Group and the CHAT_SETTING request code.
     */
    private View.OnClickListener onItemSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chat_search_pic:
                    TrackUtil.traceCountlyEvent("dialog_grp_pic");
                    gotoChatFilesActivity(2);
                    break;
                case R.id.chat_search_file:
                    TrackUtil.traceCountlyEvent("dialog_grp_file");
                    gotoChatFilesActivity(1);
                    break;
                case R.id.chat_search_content:
                    TrackUtil.traceCountlyEvent("dialog_grp_search");
                    mSearchType = 3;
                    finish();
                    break;
                case R.id.chat_setting:
                    TrackUtil.traceCountlyEvent("grp_manage_count");
                    Intent i = new Intent(ChatSettingActivity.this,
                            ChatManagerSettingActivity.class);
                    i.putExtra("group", group);
                    i.putExtra("intent_from_chatsetting", true);
                    i.putExtra("groupId", group.groupId);
                    i.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(i, CHAT_SETTING);
                    break;
                case R.id.group_announcement:
                    gotoAnnouncementList();
                    break;
                // Guarded like the grid tiles: a second tap before the list returns is ignored,
                // and the GOTO_SHOW_ALL_GROUP_PARTICIPANT branch clears the flag.
                case R.id.ll_groupAllParticipants:
                    if (groupMember.get()) {
                        return;
                    }
                    groupMember.set(true);
                    Intent intent = new Intent();
                    intent.setClass(ChatSettingActivity.this,
                            SelectReplyContactActivity.class);
                    intent.putExtra(
                            "intent_from_chatsetting_showgroupparticitpan",
                            true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(intent,
                            GOTO_SHOW_ALL_GROUP_PARTICIPANT);
                    break;
                case R.id.ll_group_erweima:
                    ToggleQrCodefRequest request = new ToggleQrCodefRequest();
                    final int status = group.isEnableQr() ? 0 : 1;
                    request.initParams(ShellSPConfigModule.getInstance()
                                    .getCust3gNo(), Me.get().userId, group.groupId,
                            status);
                    NetInterface.doHttpRemote(ChatSettingActivity.this, request,
                            new ToggleQrCodefResponse(),
                            new AsynCallback<Response>() {
                                @Override
                                public void callback(final Response r) {
                                    if (r.isSuccess()) {
                                        if (status == 1) {
                                            Toast.makeText(
                                                    ChatSettingActivity.this,
                                                    R.string.qr_enable,
                                                    Toast.LENGTH_SHORT).show();
                                            TrackUtil
                                                    .traceEvent(
                                                            ChatSettingActivity.this,
                                                            "session_settings_alert",
                                                            "已开启");
                                        } else {
                                            Toast.makeText(
                                                    ChatSettingActivity.this,
                                                    R.string.qr_disenable,
                                                    Toast.LENGTH_SHORT).show();
                                            TrackUtil
                                                    .traceEvent(
                                                            ChatSettingActivity.this,
                                                            "session_settings_alert",
                                                            "已关闭");
                                        }
                                        group.status = (group.status ^ 0x80);
                                        Cache.cacheGroup(group);
                                        initQrText();
                                    } else {
                                        Toast.makeText(ChatSettingActivity.this,
                                                R.string.action_failed,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    break;
            }

        }

    };
    /**
     * Set only when the files screen returns RESULT_OK, and added to that result as
     * "hasChatFiles".
     */
    private boolean isHasChatFiles = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Manager screen: a CHAT_SETTING result with data reloads everything, and a CHAT_QR result
        // reloads only the QR row.
        if (requestCode == CHAT_SETTING) {
            if (resultCode == CHAT_SETTING && data != null) {
                refreshUIWhenGroupChange(null);
            } else if (resultCode == CHAT_QR) {
                group = Cache.loadGroup(groupId);
                initQrText();
            }
        } else if (requestCode == REQ_EDIT_GROUP_NAME) {
            // A cancelled rename also ends the screen when it was opened only to rename; otherwise
            // nothing changes.
            if (RESULT_OK != resultCode) {
                if (isSetName) {
                    finish();
                }
                return;
            }
            // The new name goes to the server first; the local name and cache change only in the
            // success callback of remoteUpdateName.
            if (data.hasExtra("groupname")) {
                String name = data.getStringExtra("groupname");// 得到修改的新群名
                remoteUpdateName(name);
            }
        } else if (requestCode == REQ_ADDPERSON
                || requestCode == REQ_CREATEGROUP) {
            // Clears the tap guard for every result, so the plus tile works again after a cancel.
            Member.set(false);
            if (RESULT_OK == resultCode) {
                // Filters the picks, dropping the current user, people already in group.paticipant
                // and duplicates, the last through the HashSet. Example: members [A, B], user A,
                // picks [A, B, C, C] give {C}; picks [A, B] give an empty set and the repeat
                // toast.
                String[] personId = new String[0];
                Set<String> ids = new HashSet<String>();
                if (data.hasExtra("personId")) {
                    personId = data.getStringArrayExtra("personId");
                    for (int i = 0; i < personId.length; i++) {
                        if (!Me.get().id.equals(personId[i])) {
                            boolean flag = true;
                            if (group != null && group.paticipant != null) {
                                for (PersonDetail p : group.paticipant) {
                                    if (personId[i].equals(p.id)) {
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
                    if (ids.size() == 0 && personId.length > 0) {
                        Toast.makeText(this, R.string.repeat_addperson_tip,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (ids.size() > 0) {
                    // REQ_ADDPERSON adds to this group. REQ_CREATEGROUP starts a new group from
                    // the new ids plus every current participant, or plus the peer userId when
                    // there is no group. Example: a chat with B and picks [C] sends {B, C} to
                    // remoteCreateGroup.
                    if (requestCode == REQ_ADDPERSON) {
                        remoteAddGroupUser(ids.toArray(new String[ids.size()]));
                    } else if (requestCode == REQ_CREATEGROUP) {
                        if (group != null) {
                            for (PersonDetail p : group.paticipant) {
                                ids.add(p.id);
                            }
                        } else {
                            if (!StringUtils.isBlank(userId)) {
                                ids.add(userId);
                            }
                        }
                        remoteCreateGroup(ids.toArray(new String[ids.size()]));
                    }
                }
            }
        } else if (requestCode == REQ_CHATFILES) {
            // The files screen asked to jump back to the chat, so this screen
            // closes straight through with that data.
            if (RESULT_OK == resultCode) {
                // super.finish skips this class's finish, which would otherwise replace this
                // result with its own Intent.
                isHasChatFiles = true;
                data.putExtra("hasChatFiles", isHasChatFiles);
                this.setResult(RESULT_OK, data);
                super.finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        } else if (requestCode == GOTO_DELETE_GROUP_PARTICIPANT) {
            // Clears the tap guard. If the user left the group from the list, this screen closes
            // and reports QuitGroup. If a member was removed, the group named by "groupChangeId"
            // is reloaded from Cache when present and the grid redrawn.
            Member.set(false);
            if (resultCode == RESULT_OK && data != null) {
                boolean QuitGroup = data.getBooleanExtra("isQuitGroup", false);
                boolean isDeleteMember = data.getBooleanExtra("isDeleteMember",
                        false);
                if (QuitGroup) {
                    isQuitGroup = true;
                    finish();
                } else if (isDeleteMember) {// 删除成员
                    if (participantAdapter != null) {
                        String groupid = data.getStringExtra("groupChangeId");
                        Group groupLocal = Cache.loadGroup(groupid);
                        if (groupLocal != null) { // 如果本地存在该group数据,则更新一下缓存
                            group = groupLocal;
                        }
                        refreshUIWhenGroupChange(null);
                    }
                }
            }
        } else if (requestCode == GOTO_SHOW_ALL_GROUP_PARTICIPANT) {
            // The grid is refreshed on return whatever the result code, and both tap guards are
            // cleared.
            groupMember.set(false);
            Member.set(false);
            refreshUIWhenGroupChange(null);
        }
    }

    /**
     * Dissolves the group after a two-button confirmation. On success it shows a toast, logs out
     * Agora for the group, deletes local messages, broadcasts "light_app_share" and closes. On
     * failure, while the screen is still open, it shows the server's error text.
     */
    private View.OnClickListener dissolveGroupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackUtil.traceCountlyEvent("dialog_grp_disband");
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                DialogFactory.showMyDialog2Btn(ChatSettingActivity.this, null,
                        getString(R.string.dissolution_group_tip),
                        getString(R.string.cancel), null,
                        getString(R.string.dissolution_group),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View view) {// 解散确定
                                DissolveGroupRequest dissolveGroupRequest = new DissolveGroupRequest();
                                dissolveGroupRequest.setGroupId(group.groupId);
                                dissolveGroupRequest.setShow(false);
                                DissolveGroupResponse dissolveGroupResponse = new DissolveGroupResponse();
                                NetInterface.doHttpRemote(
                                        ChatSettingActivity.this,
                                        dissolveGroupRequest,
                                        dissolveGroupResponse,
                                        new AsynCallback<Response>() {

                                            @Override
                                            public void callback(Response r) {
                                                if (r.isOk()) {
                                                    ToastUtils
                                                            .showMessage(
                                                                    ChatSettingActivity.this,
                                                                    getString(R.string.dissolution_group_success));
                                                    Agora.logout(group.groupId);
                                                    delGroupInDb(group.groupId);
                                                    // The response can arrive after the screen started
                                                    // closing; the check keeps it from broadcasting and
                                                    // finishing a second time.
                                                    if (!isFinishing()) {
                                                        // This screen's own receiver also gets
                                                        // "light_app_share", but it skips finish once
                                                        // isFinishing() is true.
                                                        ChatSettingActivity.this
                                                                .sendBroadcast(new Intent(
                                                                        "light_app_share"));
                                                        ChatSettingActivity.this
                                                                .finish();
                                                    }
                                                } else if (!isFinishing()) {
                                                    ToastUtils
                                                            .showMessage(
                                                                    ChatSettingActivity.this,
                                                                    r.getError());
                                                }
                                            }
                                        });
                            }
                        });


            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.changeStatusBarStyle(this, true);
        mTitleBar.setTopTitle(getResources().getString(R.string.group_setting));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);

        // Reads the launch extras. The group comes from Cache when groupId is given; otherwise it
        // is built from the peer.
        Bundle data = getIntent().getExtras();
        isSetName = data.getBoolean("IsSetName", false);// 如果是true，那么直接跳转到群名修改界面进行修改
        groupId = data.getString("groupId");
        userId = data.getString("userId");
        status = data.getInt("status");
        if (!StringUtils.isBlank(groupId)) {
            group = Cache.loadGroup(groupId);
        }
        // Builds a groupType 1 Group holding only the cached peer, with the peer's name as title
        // and the status extra. If the peer is not cached, group stays null and the screen closes
        // below; if an exception hits after the Group exists, it is kept with an empty name.
        if (group == null) {

            try {
                List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
                PersonDetail personDetail = Cache.getPersonDetail(userId);
                if (null != personDetail) {
                    personDetails.add(personDetail);
                    group = new Group();
                    group.groupType = 1;
                    group.status = status;
                    if (personDetails != null && personDetails.size() > 0) {
                        group.paticipant = personDetails;
                    }
                    group.groupName = personDetail.name;
                }
            } catch (Exception e) {
                LogUtil.e("chatsetting", e.getMessage() + "");
                if (group != null) {
                    group.groupName = "";
                }
            }
        }
        // No group (its id no longer resolves, or no peer to build one from) means the chat is
        // gone. Local records are removed and the screen closes right away without building the UI.
        if (group == null) {
            delGroupInDb(groupId);
            ToastUtils.showMessage(this, getResources().getString(R.string.chat_exist_tip));
            finish();
        } else {
            // initUI must precede reInitTitleBarUI, which changes views that initUI looked up; the
            // rename screen opens only after the UI exists.
            initUI();
            reInitTitleBarUI();
            if (isSetName) {
                gotoGroupNameModifyActivity();
            }

            // The group-list listener is registered only for a server group id, and onDestroy
            // removes it under the same condition.
            if (!TextUtils.isEmpty(groupId)) {
                EcLite.addListener(getGroupListListener);
            }

            // Registers for "light_app_share", which the dissolve flow broadcasts, so this screen
            // closes as well.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("light_app_share");
            registerReceiver(myBroadcastReceiver, intentFilter);
        }

    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing guard avoids a second finish when this screen sent the broadcast
            // itself.
            if (intent.getAction().equals("light_app_share") && !ChatSettingActivity.this.isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(groupId)) {
            EcLite.removeListener(getGroupListListener);
        }
        // The receiver is registered only once the screen was built (initUI sets the adapter).
        if (participantAdapter != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * In delete mode, Back leaves delete mode and restores the control tiles instead of closing;
     * every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        boolean backBool = false;
        if (KeyEvent.KEYCODE_BACK == keyCode && null != participantAdapter
                && participantAdapter.isDelete()) {
            participantAdapter.setDelete(false);
            participantAdapter.init(group.paticipant);
            addControlBtn();
            backBool = true;
        } else {
            backBool = super.onKeyDown(keyCode, paramKeyEvent);
        }
        return backBool;

    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        // Registers on the bus for events such as the GroupChangeEvent handled by
        // refreshUIWhenGroupChange.
        BusProvider.register(this);
    }

    /**
     * Sends all picked ids in one request. On success the client updates the local member list
     * from cached person records instead of refetching it.
     */
    private void remoteAddGroupUser(final String[] personId) {
        if (group == null) {
            return;
        }
        AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(group.groupId);
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
        }
        NetInterface.doHttpRemote(this, request,
                new AddGroupUserResponse(), new AsynCallback<Response>() {
                    public void callback(final Response r) {
                        if (r.isSuccess()) {
                            Toast.makeText(ChatSettingActivity.this,
                                    R.string.addperson_success,
                                    Toast.LENGTH_SHORT).show();
                            // 由客户端更新本地成员
                            addGroupUserInDb(personId);
                            TrackUtil.traceEvent(ChatSettingActivity.this,
                                    "session_settings_addinguser");
                        }
                    }
                });

    }

    /**
     * Both the request and the response get the ids. On success the response's Group replaces
     * group, and ChatActivity opens on it with isCreate, the createVoice flag from this screen's
     * own intent and, when the new group has exactly one participant, that participant as userId.
     * Then this screen closes.
     */
    private void remoteCreateGroup(final String[] personId) {
        CreateGroupRequest request = new CreateGroupRequest();
        final CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }
        NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {

                if (r.isSuccess()) {
                    // From here on group is the newly created group, not the one this screen was
                    // opened for.
                    group = ((CreateGroupResponse) r).getGroup();
                    Intent intent = new Intent();
                    intent.setClass(ChatSettingActivity.this, ChatActivity.class);
                    intent.putExtra("isCreate", true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("header", group);
                    intent.putExtra("title", group.groupName);
                    intent.putExtra("createVoice",
                            getIntent().getBooleanExtra("createVoice", false));
                    if (group.paticipant.size() == 1) {
                        intent.putExtra("userId", group.paticipant.get(0).id);
                    }
                    startActivity(intent);
                    ChatSettingActivity.this.finish();
                }

            }
        });
    }

    /**
     * Removes one user from the group. A success with another member's id and isDelGroup false
     * only updates the local list. The current user's id or isDelGroup true leaves the chat: Agora
     * logout, local message deletion, closing ChatActivity, and RESULT_OK with an empty Intent set
     * before super.finish so this class's finish does not overwrite it.
     */
    private void remoteDelGroupUser(final String userId, final boolean isDelGroup) {
        if (group != null) {
            DelGroupUserRequest request = new DelGroupUserRequest();
            request.setGroupId(group.groupId);
            request.userIds.add(userId);
            NetInterface.doHttpRemote(this, request,
                    new DelGroupUserResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                android.widget.Toast
                                        .makeText(ChatSettingActivity.this,
                                                R.string.delete_success,
                                                android.widget.Toast.LENGTH_SHORT)
                                        .show();
                                // The test uses the id as well as the flag, so removing the
                                // current user through the member path also leaves the chat.
                                if (!Me.get().id.equals(userId)
                                        && !isDelGroup) {// 删除群成员
                                    delGroupUserInDb(userId);
                                    TrackUtil
                                            .traceEvent(
                                                    ChatSettingActivity.this,
                                                    "session_settings_cutdownuser");
                                } else {
                                    Agora.logout(group.groupId);
                                    delGroupInDb(group.groupId);
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    // The chat screen is closed through its finishForNoPerson as
                                    // well as this one.
                                    ChatActivity.getChatActivity()
                                            .finishForNoPerson();
                                    ChatSettingActivity.super.finish();
                                    isQuitGroup = true;
                                    TrackUtil
                                            .traceEvent(
                                                    ChatSettingActivity.this,
                                                    "session_settings_quit");
                                }
                            } else {
                                android.widget.Toast.makeText(
                                        ChatSettingActivity.this,
                                        R.string.delete_fail,
                                        android.widget.Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    });
        }
    }

    /**
     * Clears the history on the server. Success sets isDeleteAll for the caller and removes the
     * group's message from MsgCacheItem.
     */
    private void remoteDelRecord() {
        if (group != null) {
            DelGroupRecordRequest request = new DelGroupRecordRequest();
            request.setGroupId(group.groupId);
            NetInterface.doHttpRemote(this, request,
                    new DelGroupRecordResponse(), new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                android.widget.Toast
                                        .makeText(ChatSettingActivity.this,
                                                R.string.clear_success,
                                                android.widget.Toast.LENGTH_SHORT)
                                        .show();
                                TrackUtil.traceEvent(ChatSettingActivity.this,
                                        "session_settings_clear");
                                isDeleteAll = true;
                                MsgCacheItem.delMessage(group.groupId); // 群组列表删除消息
                            } else {
                                android.widget.Toast.makeText(
                                        ChatSettingActivity.this,
                                        R.string.clear_failed,
                                        android.widget.Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Marks the group read on the server, then clears the local unread marker and sets
     * isMarkAllAsRead for finish.
     */
    private void remoteMarkAllAsRead() {
        if (group != null) {
            GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
            request.setGroupId(group.groupId);
            NetInterface.doHttpRemote(this, request,
                    new GroupMarkAllAsReadResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                android.widget.Toast
                                        .makeText(ChatSettingActivity.this,
                                                R.string.marked_as_read,
                                                android.widget.Toast.LENGTH_SHORT)
                                        .show();
                                isMarkAllAsRead = true;
                                // 调用清理掉未读标识
                                MsgCacheItem.markAllAsRead(group.groupId);
                                TrackUtil.traceEvent(ChatSettingActivity.this,
                                        "session_settings_markread");
                            } else {
                                android.widget.Toast.makeText(
                                        ChatSettingActivity.this,
                                        R.string.marked_failed,
                                        android.widget.Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Requests the opposite of the current push state: isEnablePush() true sends 0, and false
     * sends 1. On success the change is mirrored locally by flipping bit 2 of group.status and
     * caching it before initPushText redraws the switch; for example, status 3 becomes 1. The
     * loading dialog is dismissed on both outcomes.
     */
    private void remoteTogglePush() {
        LoadingDialog.getInstance().showLoading(this, "请稍候...");
        if (group != null) {
            TogglePushRequest request = new TogglePushRequest();
            request.setGroupId(group.groupId);
            final int status = group.isEnablePush() ? 0 : 1;
            request.setStatus(status);
            NetInterface.doHttpRemote(this, request,
                    new TogglePushResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(final Response r) {
                            if (r.isSuccess()) {
                                if (status == 1) {
                                    Toast.makeText(ChatSettingActivity.this,
                                            R.string.push_enable,
                                            Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent(
                                            ChatSettingActivity.this,
                                            "session_settings_alert", "已开启");
                                } else {
                                    Toast.makeText(ChatSettingActivity.this,
                                            R.string.push_disenable,
                                            Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent(
                                            ChatSettingActivity.this,
                                            "session_settings_alert", "已关闭");
                                }
                                group.status = (group.status ^ 2);// 取反
                                Cache.cacheGroup(group);// 更新本地数据
                                initPushText();
                                LoadingDialog.getInstance().dismissLoading();

                            } else {
                                LoadingDialog.getInstance().dismissLoading();
                                Toast.makeText(ChatSettingActivity.this,
                                        R.string.action_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Same pattern for collect, with bit 8: isCollected() true sends 0, and on success status 9
     * becomes 1, then initCollectText reads isCollected() again.
     */
    private void remoteToggleCollect() {
        LoadingDialog.getInstance().showLoading(this, "请稍候...");
        if (group != null) {
            ToggleCollectRequest request = new ToggleCollectRequest();
            request.setGroupId(group.groupId);
            final int status = group.isCollected() ? 0 : 1;
            request.setStatus(status);
            NetInterface.doHttpRemote(this, request,
                    new ToggleCollectResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            if (r.isSuccess()) {
                                if (status == 1) {
                                    ToastUtils
                                            .showMessage(
                                                    ChatSettingActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.save_contact));
                                    TrackUtil.traceEvent(
                                            ChatSettingActivity.this,
                                            "session_settings_favorite",
                                            "已开启");
                                } else {
                                    ToastUtils
                                            .showMessage(
                                                    ChatSettingActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.delete_contact));
                                    TrackUtil.traceEvent(
                                            ChatSettingActivity.this,
                                            "session_settings_favorite",
                                            "已关闭");
                                }
                                group.status = (group.status ^ 8);// 取反
                                Cache.cacheGroup(group);
                                initCollectText(group.isCollected());
                                LoadingDialog.getInstance().dismissLoading();
                            } else {
                                LoadingDialog.getInstance().dismissLoading();
                                ToastUtils
                                        .showMessage(
                                                ChatSettingActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.action_failed));
                            }
                        }
                    });
        }
    }

    /**
     * The name is applied locally, to group, Cache, the header text and the partner marker, only
     * after the server accepts it. With isSetName set, the screen closes after the response
     * whatever its outcome.
     */
    private void remoteUpdateName(final String groupName) {
        if (group == null) {
            return;
        }
        UpdateGroupNameRequest request = new UpdateGroupNameRequest();
        request.setGroupId(group.groupId);
        request.setGroupName(groupName);
        NetInterface.doHttpRemote(this, request,
                new UpdateGroupNameResponse(), new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            group.groupName = groupName;
                            Cache.cacheGroup(group);// 更新本地数据
                            mGroupName.setText(group.groupName);
                            if (group.partnerType == 1) {
                                ActivityUtils.setTextViewDrawableLeft(
                                        mGroupName, R.drawable.message_tip_shang);
                            } else {
                                ActivityUtils
                                        .cleanTextViewDrawable(mGroupName);
                            }
                            TrackUtil.traceEvent(ChatSettingActivity.this,
                                    "session_settings_namemodify_ok");
                        } else {
                            Toast.makeText(ChatSettingActivity.this,
                                    R.string.update_success, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (isSetName) {
                            finish();
                        }
                    }

                });
    }

    /**
     * Returns the members shown in the grid, or null when group is null or participants is null or
     * empty. A manager gets up to 4 entries, or 5 once the current user has been seen; others get
     * up to 5, or 6. Example: a manager with 10 members, none of them themselves, gets 4; init
     * prepends the user for 5, and plus and minus make 7. With the user among the first four, 5
     * are returned and the total is again 7.
     */
    private List<PersonDetail> subParticipant(final Group group,
                                              final List<PersonDetail> participants) {

        List<PersonDetail> participantsTmp = new ArrayList<PersonDetail>();

        if (group != null && participants != null && participants.size() > 0) {
            if (group.isGroupManagerIsMe()) {
                boolean containMe = false;
                int t = 0;
                for (t = 0; t < participants.size(); t++) {
                    participantsTmp.add(participants.get(t));
                    if (participants.get(t).id.equals(Me.get().id)) {
                        containMe = true;
                    }
                    // The size is checked after each add, so the slice stops at 5 once the user is
                    // in it and at 4 otherwise; the user may appear anywhere before that point.
                    if (containMe ? participantsTmp.size() == 5
                            : participantsTmp.size() == 4) {
                        return participantsTmp;
                    }
                }

            } else {
                boolean containMe = false;
                int t = 0;
                for (t = 0; t < participants.size(); t++) {
                    participantsTmp.add(participants.get(t));
                    if (participants.get(t).id.equals(Me.get().id)) {
                        containMe = true;
                    }
                    if (containMe ? participantsTmp.size() == 6
                            : participantsTmp.size() == 5) {
                        return participantsTmp;
                    }
                }
            }
        } else {
            // Callers accept null: init turns it into an empty list before prepending the current
            // user.
            return null;
        }
        return participantsTmp;
    }

    private void remoteChangeGroupManager(String groupId, String managerId) {
        TransferManagerRequest request = new TransferManagerRequest();
        TransferManagerResponse response = new TransferManagerResponse();
        request.groupId = groupId;
        request.managerIds = managerId;
        NetInterface.doSimpleHttpRemoter(request, response,
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            TransferManagerResponse resp = (TransferManagerResponse) r;
                            Toast.makeText(
                                    ChatSettingActivity.this,
                                    getResources().getString(
                                            R.string.assigned_administrator),
                                    Toast.LENGTH_SHORT).show();

                            if (resp.managerIds != null
                                    && resp.managerIds.size() > 0) {
                                group.managerIds = resp.managerIds.get(0);
                                XTMessageDataHelper dataHelper = new XTMessageDataHelper(
                                        ChatSettingActivity.this);
                                dataHelper.update(group);
                                participantAdapter.init(subParticipant(group,
                                        group.paticipant));
                                addControlBtn();
                                participantAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(ChatSettingActivity.this,
                                    r.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * EcLite listener for the message type returned by getType, which treats the response as a
     * GroupListResponse. When the pushed list holds this screen's group, that entry replaces group
     * and the UI is refreshed.
     */
    private EcLiteMessageCallback getGroupListListener = new EcLiteMessageCallback() {
        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void callback(Response r) {
            GroupListResponse resp = (GroupListResponse) r;
            if (resp.isOk()) {
                List<Group> groups = resp.getGroups();
                for (Group g : groups) {
                    // The first group whose id matches wins; each listed group needs a non-null
                    // groupId for this comparison.
                    if (g.groupId.equals(groupId)) {
                        group = g;
                        // runOnUiThread posts the refresh to the main thread, which view updates
                        // require.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUIWhenGroupChange(null);
                                reInitTitleBarUI();
                            }
                        });
                        break;
                    }
                }
            }
        }
    };

    /**
     * Otto subscriber, also called directly with null. It prefers the cached Group over the
     * current field when one exists, rebuilds the grid with control tiles only outside delete
     * mode, then updates the count and the role-based views. group must be non-null on entry.
     */
    @Subscribe
    public void refreshUIWhenGroupChange(GroupChangeEvent ge) {
        Group groupLocal = Cache.loadGroup(group.groupId);
        if (groupLocal != null) { // 如果本地存在该group数据,则更新一下缓存
            group = groupLocal;
        }
        if (participantAdapter != null) {
            participantAdapter.init(subParticipant(group, group.paticipant));
            if (!participantAdapter.isDelete()) {
                addControlBtn();
            }
        }
        tv_participant_num.setText(group.userCount + "");
        dissolutionGroupView();
    }

    /**
     * The QR row is visible only when QR is enabled, managerIds is non-empty and adding members is
     * not restricted to managers; the restriction also shows the only_addmMemberTips hint.
     */
    private void reInitTitleBarUI() {
        if (group != null && group.isEnableQr()&& !TextUtils.isEmpty(group.managerIds) && !group.isOnlyManagerCanAddMember()) {
            ll_groupQRcode.setVisibility(View.VISIBLE);
            qrCodeView.setVisibility(View.VISIBLE);
        } else {
            ll_groupQRcode.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
        }
        if (group.isOnlyManagerCanAddMember()) {
            only_addmMemberTips.setVisibility(View.VISIBLE);
        } else {
            only_addmMemberTips.setVisibility(View.GONE);
        }
    }

    /**
     * Closes this screen when the given group id matches its groupId; a blank id on either side
     * never matches.
     */
    @Override
    public void closeUnrelateActivity(String groupID) {
        super.closeUnrelateActivity(groupID);
        if (!StringUtils.isBlank(groupID) && !StringUtils.isBlank(groupId)) { // 与本群相关时结束本界面
            if (groupID.equals(groupId)) {
                finish();
            }
        }
    }

}
