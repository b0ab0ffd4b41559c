/*
 * Lets the user create or edit a sign-in group made of a name, departments, individual members and
 * check points, then submits it through SignGroupOperatePresenter. The static startForResult
 * methods pass a "fromWhere" mode and, for edits, a serialized SignGroupInfo. onCreate copies that
 * group into working lists and views. The department, person and check point pickers return
 * through onActivityResult, which updates signGroupInfo together with the lists mirrored on
 * screen. Saving runs in a fixed order: tryAddSignGroup validates the input, onDeptCheck reports
 * departments or users that would be moved (asking for confirmation if there are any),
 * addSignGroup submits, and onEditSignGroup reports the outcome. Check point rows in
 * checkPointSourceList stay index-aligned with signGroupInfo's point list, and department tags
 * stay index-aligned with its department list.
 */
package com.zenleMex.checkin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.zenleMex.checkin.SignGroupOperatePresenter;
import com.zenleMex.checkin.adapter.RecyclerViewAdapter;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.CheckinGroupUser;
import com.zenleMex.checkin.domain.PersonContactUIInfo;
import com.zenleMex.checkin.domain.SignDepartmentInfo;
import com.zenleMex.checkin.domain.SignGroupInfo;
import com.zenleMex.checkin.domain.SignPointInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.SignPointItemSource;
import com.zenleMex.checkin.itemview.BaseRecyclerItemHolder;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 添加编辑签到组
 */

public class CheckinGroupAddAndModifyActivity extends SwipeBackActivity2 implements View.OnClickListener, TagView.OnTagClickListener, SignGroupOperatePresenter.EditCallback,SignGroupOperatePresenter.DeptCheckCallback, SignGroupOperatePresenter.CheckPointCallback {

    /**
     * Index of the check point row last opened for editing, or -1 when none is. The add button
     * resets it to -1. A result with code 37 removes the point at this index before appending the
     * returned one, and a result with code 36 deletes it.
     */
    private int delPointPostion =-1;//删除的点位位置

    /**
     * Request code for the person picker, checked in onActivityResult.
     */
    private static final int REQ_CODE_SELECT_PERSONS = 100;
    /**
     * Prefix put before every department name in the tag view; tags are added in list order, so a
     * tag position is also its index in signGroupInfo's department list.
     */
    private static final String TAG_SPACE_PADDING = "    ";

    /**
     * Presenter that runs the department check, the group save and the check point lookup; each
     * result comes back through a callback implemented by this activity.
     */
    private SignGroupOperatePresenter mPresenter;
    private EditText groupNameEditView;
    private SignGroupInfo signGroupInfo;
    /**
     * Working copy of the group's members in the person picker's type; it is written back into
     * signGroupInfo as CheckinGroupUser objects only once tryAddSignGroup passes validation.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    private TextView personsTextView;
    private TagContainerLayout departmentContainerLy;
    /**
     * Adapter rows, one SignPointItemSource per SignPointInfo, in the same order as
     * signGroupInfo.getSignPointList(), so one row position indexes both lists.
     */
    private List<BaseRecyclerSource> checkPointSourceList;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * True only when "fromWhere" equals "fromAdd" ignoring case; it selects the title and the
     * failure toasts, and it skips loading the existing name and points.
     */
    private boolean fromAdd;

    /**
     * Opens the screen without a group, so onCreate builds an empty SignGroupInfo; the result
     * comes back to the caller under requestCode.
     */
    public static void startForResult(Activity activity, String from, int requestCode) {
        Intent itemIntent = new Intent();
        itemIntent.setClass(activity, CheckinGroupAddAndModifyActivity.class);
        itemIntent.putExtra("fromWhere", from);
        activity.startActivityForResult(itemIntent, requestCode);
        TrackUtil.traceEvent(activity, "signin_add_checkpoint");
    }

    /**
     * Opens the screen with an existing group stored under "SIGN_GROUP_INFOKEY", which onCreate
     * reads back as the object to edit.
     */
    public static void startForResult(Activity activity, String from, SignGroupInfo signGroupInfo, int requestCode) {
        Intent itemIntent = new Intent();
        itemIntent.setClass(activity, CheckinGroupAddAndModifyActivity.class);
        itemIntent.putExtra("fromWhere", from);
        itemIntent.putExtra("SIGN_GROUP_INFOKEY", signGroupInfo);
        activity.startActivityForResult(itemIntent, requestCode);
        TrackUtil.traceEvent(activity, "signin_add_checkpoint");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_add_and_modify);
        initActionBar(this);
        // All three callbacks are registered before any presenter request can be made from this
        // screen.
        mPresenter = new SignGroupOperatePresenter(this);
        mPresenter.setDeptCheckCallback(this);
        mPresenter.setEditCallback(this);
        mPresenter.setCheckPointCallback(this);
        String fromWhere = getIntent().getStringExtra("fromWhere");
        // Any other value, including a missing extra, is treated as edit mode.
        fromAdd = "fromAdd".equalsIgnoreCase(fromWhere);
        signGroupInfo = (SignGroupInfo) getIntent().getSerializableExtra("SIGN_GROUP_INFOKEY");
        if (signGroupInfo == null) {
            signGroupInfo = new SignGroupInfo();
        }
        List<CheckinGroupUser> users = signGroupInfo.getUsers();
        // The converter returns an empty list when the group has no users, so selectedPersons is
        // never null here.
        selectedPersons = convertCheckinUserToPersonDetail(users);

        checkPointSourceList = new ArrayList<>();
        // Existing points become adapter rows only in edit mode.
        if (!fromAdd) {
            List<SignPointInfo> checkPointList = signGroupInfo.getSignPointList();
            if (checkPointList != null && !checkPointList.isEmpty()) {
                for (SignPointInfo checkPointInfo : checkPointList) {
                    checkPointSourceList.add(new SignPointItemSource(checkPointInfo));
                }
            }
        }

        groupNameEditView = (EditText) findViewById(R.id.et_sign_group_name);
        if (!fromAdd) {
            groupNameEditView.setText(signGroupInfo.getSignGroupName());
        }
        findViewById(R.id.tv_sign_group_add_department).setOnClickListener(this);
        departmentContainerLy = (TagContainerLayout) findViewById(R.id.department_container_layout);
        departmentContainerLy.setOnTagClickListener(this);
        findViewById(R.id.checkin_persons_layout).setOnClickListener(this);
        personsTextView = (TextView) findViewById(R.id.tv_persons);
        findViewById(R.id.tv_sign_group_add_check_point).setOnClickListener(this);

        // Row clicks and long clicks are routed to mItemHolderInterface. Rows are later changed by
        // editing checkPointSourceList and calling notifyDataSetChanged.
        recyclerViewAdapter = new RecyclerViewAdapter(this, mItemHolderInterface);
        recyclerViewAdapter.setListResource(checkPointSourceList);
        RecyclerView checkPointRv = (RecyclerView) findViewById(R.id.pointListRv);
        // A span count of 1 lays the check points out as a single column.
        checkPointRv.setLayoutManager(new GridLayoutManager(this, 1));
        checkPointRv.setAdapter(recyclerViewAdapter);
        getTitleBar().setTopTitle(fromAdd ? R.string.sign_add_group : R.string.sign_edit_group);
        // Both title bar buttons report to onClick: the left one asks whether to save, the right
        // one saves.
        getTitleBar().setTopRightClickListener(this);
        getTitleBar().setTopLeftClickListener(this);
        // Fills the department tags and the member summary from the group as loaded.
        resetDepartmentContainer(signGroupInfo.getSignDeptList());
        displayCheckinUsers(selectedPersons);
    }



    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        // Labels the right title bar button as save; its click runs tryAddSignGroup through
        // onClick.
        mTitleBar.setRightBtnText(R.string.btn_save);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared loading dialog so it does not stay up if the screen is destroyed while
        // a presenter request is pending.
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Back does not call super. It always asks whether to save: the cancel-labelled button
     * finishes without saving, and the save button runs the same validation and save path as the
     * title bar.
     */
    @Override
    public void onBackPressed() {
        DialogFactory.showMyDialogNormal(this, null, AndroidUtils.s(R.string.sign_save_group), AndroidUtils.s(com.lanretia.sdk.R.string.cancel), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                finish();
            }
        }, AndroidUtils.s(R.string.btn_save), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                tryAddSignGroup();
            }
        }, true, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The person picker's list is passed through the IntentExtraData singleton instead of the
        // result Intent. selectedPersons is emptied first, so the returned list replaces the old
        // one.
        if (requestCode == REQ_CODE_SELECT_PERSONS && resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            selectedPersons.clear();
            if (persons != null) {
                selectedPersons.addAll(persons);
                displayCheckinUsers(selectedPersons);
                // Clears the singleton so a later result cannot pick up this list again.
                IntentExtraData.getInstance().putExtra(null);
            }
        }else if(38 == requestCode){
            if(data != null){
                CheckPointInfo checkPointInfo = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
                if (checkPointInfo != null) {
                    if (37 == resultCode) { // 添加
                        // When a row was opened for editing, addCheckPoint removes the old entry
                        // first, so an edit ends up as the same point appended at the end.
                        addCheckPoint(checkPointInfo.toSignPointInfo());
                    }else if(36 == resultCode){// 删除
                        deleteCheckPoint(delPointPostion);
                    }
                }
            }
        }else if(84 == requestCode){//部门列表
            if(data != null){
                List<OrgInfo> OrgInfoList = (List<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");

                //处理回传内容
                signGroupInfo.getSignDeptList().clear();
                if(OrgInfoList != null){
                    for(OrgInfo orgInfo : OrgInfoList){
                        signGroupInfo.getSignDeptList().add(new SignDepartmentInfo(orgInfo.id, orgInfo.name));
                    }
                }
                resetDepartmentContainer(signGroupInfo.getSignDeptList());
            }
        }

    }

    /**
     * Shows at most two names joined by a full-width comma and appends the multi-member text,
     * formatted with the total, when there are more. For example [A, B, C, D] gives "A，B" plus
     * that text with 4, and [A] gives "A".
     */
    private void displayCheckinUsers(List<PersonDetail> selectedPersons) {
        if (selectedPersons == null || selectedPersons.isEmpty()) {
            personsTextView.setText(R.string.checkin_group_add_and_modify_user_empty);
        } else {
            Iterator<PersonDetail> iterator = selectedPersons.iterator();
            StringBuilder display = new StringBuilder(iterator.next().name);
            if (iterator.hasNext()) {
                display.append("，").append(iterator.next().name);
            }
            if (iterator.hasNext()) {
                display.append(AndroidUtils.s(R.string.checkin_group_add_and_modify_user_multi, selectedPersons.size()));
            }
            personsTextView.setText(display.toString());
        }
    }

    /**
     * Rebuilds every tag from the list so tag positions again match list indices.
     */
    private void resetDepartmentContainer(List<SignDepartmentInfo> signDeptList) {
        departmentContainerLy.removeAllTags();
        for (SignDepartmentInfo deptInfo : signDeptList) {
            departmentContainerLy.addTag(TAG_SPACE_PADDING + deptInfo.departmentName);
        }
    }

    /**
     * -1 means no row is selected. Removing the same index from both lists keeps rows and points
     * aligned.
     */
    private void deleteCheckPoint(int position) {
        if(position > -1){
            checkPointSourceList.remove(position);
            signGroupInfo.getSignPointList().remove(position);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the edited entry first (nothing happens when delPointPostion is -1), then appends to
     * both lists so they stay aligned.
     */
    private void addCheckPoint(SignPointInfo signPointInfo) {
        deleteCheckPoint(delPointPostion);
        signGroupInfo.getSignPointList().add(signPointInfo);
        checkPointSourceList.add(new SignPointItemSource(signPointInfo));
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Checks run in order: a non-blank name, then at least one department or one member, then at
     * least one check point. Each failed check shows a toast and stops. Only when all pass are
     * users copied back, the loading dialog shown and the department check started; the flow
     * continues in onDeptCheck.
     */
    private void tryAddSignGroup() {
        if (signGroupInfo != null) {
            // The typed name is stored on the group even when a later check fails.
            signGroupInfo.setSignGroupName(groupNameEditView.getText().toString());
            if (StringUtils.isBlank(signGroupInfo.getSignGroupName())) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.sign_input_group_name_tip);
                return;
            }
            // Departments and individual members are alternatives; either one satisfies this
            // check.
            if (signGroupInfo.getSignDeptList() == null || signGroupInfo.getSignDeptList().isEmpty()) {
                if (selectedPersons == null || selectedPersons.isEmpty()) {
                    ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.sign_input_group_dept_tip);
                    return;
                }
            }
            if (signGroupInfo.getSignPointList() == null || signGroupInfo.getSignPointList().isEmpty()) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.sign_input_group_point_tip);
                return;
            }
            // getUserNameById relies on this being set before the department check reports moved
            // users.
            signGroupInfo.setUsers(convertPersonDetailToCheckinUser(selectedPersons));
            LoadingDialog.getInstance().showLoading(this, R.string.please_waiting);
            mPresenter.signDeptCheck(signGroupInfo);
        }
    }

    @NonNull
    private List<PersonDetail> convertCheckinUserToPersonDetail(List<CheckinGroupUser> users) {
        List<PersonDetail> persons = new ArrayList<>();
        if (users != null) {
            for (CheckinGroupUser user : users) {
                PersonDetail personDetail = new PersonDetail();
                personDetail.wbUserId = user.getId();
                personDetail.name = user.getName();
                personDetail.id = user.getPersonId();
                persons.add(personDetail);
            }
        }
        return persons;
    }

    @NonNull
    private List<CheckinGroupUser> convertPersonDetailToCheckinUser(List<PersonDetail> selectedPersons) {
        List<CheckinGroupUser> users = new ArrayList<>();
        for (PersonDetail person : selectedPersons) {
            CheckinGroupUser groupUser = new CheckinGroupUser();
            groupUser.setId(person.wbUserId);
            groupUser.setName(person.name);
            groupUser.setPersonId(person.id);
            users.add(groupUser);
        }
        return users;
    }

    /**
     * Confirm dialog for a long-pressed row. It shows the point's name, or its address when the
     * name is blank. The cancel button does nothing, and confirm deletes the row at this position
     * from both lists.
     */
    private void showDeletePointDialog(final int position) {
        final SignPointItemSource itemSource = (SignPointItemSource) checkPointSourceList.get(position);
        final SignPointInfo signPointInfo = itemSource.getSignPointInfo();
        String title = AndroidUtils.s(R.string.sign_delete_checkpoint);
        String checkName = !StringUtils.isBlank(signPointInfo.pointName) ? signPointInfo.pointName : signPointInfo.pointAddress;
        String message = AndroidUtils.s(R.string.sign_delete_format, checkName);
        DialogFactory.showMyDialogNormal(this, title, message, AndroidUtils.s(com.lanretia.sdk.R.string.cancel), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {

            }
        }, AndroidUtils.s(com.lanretia.sdk.R.string.confirm), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {

                deleteCheckPoint(position);
            }
        }, true, true);


    }

    /**
     * A click records the row in delPointPostion and asks the presenter for the full point by its
     * pointId. The answer reaches onCheckPointGet, which opens the edit screen. A long click
     * offers deletion.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View view, final int position) {
            delPointPostion =position;
            // Row position can index signGroupInfo's point list because the two lists are kept
            // aligned.
            mPresenter.getCheckPointInfo(signGroupInfo.getSignPointList().get(position).pointId);
        }

        @Override
        public void onItemViewLongClicked(View view, final int position) {
            showDeletePointDialog(position);
        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_sign_group_add_department) {
            goSelectDepts();
        } else if (i == R.id.checkin_persons_layout) {
            goSelectPersons(selectedPersons);
        } else if (i == R.id.tv_sign_group_add_check_point) {
            // With -1, a point returned from the add screen is only appended and no existing row
            // is removed.
            delPointPostion =-1;
            // The current point list goes to the map screen, and its result comes back under
            // request 38.
            MobileSetCheckPointMapActivity.startForResult(CheckinGroupAddAndModifyActivity.this,"fromAdd",signGroupInfo.getSignPointList(),38);
        } else if (i == R.id.btn_left) {
            showSaveDialog();
        } else if (i == R.id.btn_right) {
            tryAddSignGroup();
        }

    }

    @Override
    public void onCheckPointGet(boolean success, List<CheckPointInfo> signPointInfos) {
        if(success && signPointInfos!=null && !signPointInfos.isEmpty()){
            MoBileSignSetCheckPointActivity.startForResult(CheckinGroupAddAndModifyActivity.this, "fromEdit", signPointInfos.get(0), signGroupInfo.getSignPointList(),38);
        }
    }

    /**
     * Plain tag clicks are ignored; only the cross on a tag starts a deletion.
     */
    @Override
    public void onTagClick(int position, String text) {

    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {
        showDeleteDepartmentDialog(position);
    }

    @Override
    public void onEditSignGroup(boolean success, SignGroupInfo data) {
        LoadingDialog.getInstance().dismissLoading();
        if (success && data != null) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.save_success);
            CheckinGroupManageActivity.start(this,false);
        } else {
            ToastUtils.showMessage(MelvenixApplication.getContext(), fromAdd ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
        }
    }

    @Override
    public void onDeptCheck(boolean success, @Nullable List<String> moveToDepotList, @Nullable List<String> moveToUserList) {
        if(!success){
            //检测失败提示
            ToastUtils.showMessage(MelvenixApplication.getContext(), fromAdd ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
            LoadingDialog.getInstance().dismissLoading();
            return;
        }
        if(CollectionUtils.isEmpty(moveToDepotList) && CollectionUtils.isEmpty(moveToUserList)){
            //如果没有组移动
            addSignGroup();
            return;
        }
        //弹出框显示
        LoadingDialog.getInstance().dismissLoading();
        showMoveToGroupWarnDialog(moveToDepotList, moveToUserList);
    }

    /**
     * Builds the person picker's configuration. The current members' ids are handed over through
     * setWhitePersonIds, and the picker is asked to return a person list, which arrives under
     * REQ_CODE_SELECT_PERSONS.
     */
    private void goSelectPersons(List<PersonDetail> selectedPersons) {
        List<String> selectedPersonIds = new ArrayList<>();
        for(PersonDetail personDetail : selectedPersons){
            selectedPersonIds.add(personDetail.id);
            // Logs each selected id at error level.
            Log.e("person.id","== "+ personDetail.id);
        }
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setTitle(getResources().getString(R.string.checkin_group_add_and_modify_select_person_title));
        uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowHeaderCompanyRoleTags(false);
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setWhitePersonIds(selectedPersonIds);
        uiInfo.setShowMe(false);
        uiInfo.setShowBottomBtnEmptySelected(true);
        uiInfo.setFromCheckIn(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);

        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", backType);
        startActivityForResult(intent, REQ_CODE_SELECT_PERSONS);
    }

    /**
     * Opens the department picker in multiple-choice mode. Current departments are passed both as
     * OrgInfo objects and as an id list, each only when non-empty, and the result returns under
     * request 84.
     */
    private void goSelectDepts() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", true);
        ArrayList<OrgInfo> whiteNamelist = parseSignDepartmentInfoToOrgInfo(signGroupInfo.getSignDeptList());
        if(whiteNamelist != null && !whiteNamelist.isEmpty()){
            bundle.putSerializable("INTENT_SELECT_ORGINFOS", whiteNamelist);
        }
        ArrayList<String> whitelist = getDeptIds(signGroupInfo.getSignDeptList());
        if(whitelist != null && !whitelist.isEmpty()){
            bundle.putSerializable("extra_whitelist_lightapp", whitelist);
        }
        ActivityIntentTools.gotoActivityForResultWithBundle(this,
                DepartmentSelectActivity.class,bundle,84);
    }

    @NonNull
    private ArrayList<OrgInfo> parseSignDepartmentInfoToOrgInfo(List<SignDepartmentInfo> signDeptList) {
        ArrayList<OrgInfo> infos = new ArrayList<>();
        if(CollectionUtils.isEmpty(signDeptList)){
            return infos;
        }
        for(SignDepartmentInfo deptInfo : signDeptList){
            OrgInfo orgInfo = new OrgInfo();
            orgInfo.setId(deptInfo.departmentId);
            orgInfo.setName(deptInfo.departmentName);
            infos.add(orgInfo);
        }
        return infos;
    }

    /**
     * Collects department ids in list order; a null or empty input gives an empty list.
     */
    private ArrayList<String> getDeptIds(List<SignDepartmentInfo> signDeptList){
        ArrayList<String> ids = new ArrayList<>();
        if(CollectionUtils.isEmpty(signDeptList)){
            return ids;
        }
        for(SignDepartmentInfo departmentInfo : signDeptList){
            ids.add(departmentInfo.departmentId);
        }
        return ids;
    }

    /**
     * Same prompt as onBackPressed, used for the title bar's left button.
     */
    public void showSaveDialog(){
        DialogFactory.showMyDialogNormal(this, null, AndroidUtils.s(R.string.sign_save_group), AndroidUtils.s(com.lanretia.sdk.R.string.cancel), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                finish();
            }
        }, AndroidUtils.s(R.string.btn_save), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                tryAddSignGroup();
            }
        }, true, true);

    }

    /**
     * Shows the loading dialog only if it is not already up. onDeptCheck calls this while
     * tryAddSignGroup's dialog is still showing, and the warning's confirm calls it after that
     * dialog was dismissed. The outcome arrives in onEditSignGroup.
     */
    private void addSignGroup(){
        if(!LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().showLoading(this, R.string.please_waiting);
        mPresenter.addSignGroup(signGroupInfo);
    }

    /**
     * Cancel has no listener, so it only closes the dialog; confirm proceeds with the save.
     */
    private void showMoveToGroupWarnDialog(List<String> moveToDepotList, List<String> moveToUserList) {
        String message = getMoveToGroupWarnText(moveToDepotList, moveToUserList);
        DialogFactory.showMyDialogNormal(this, null,
                message,
                AndroidUtils.s(com.lanretia.sdk.R.string.cancel),
                null,
                AndroidUtils.s(com.lanretia.sdk.R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        addSignGroup();
                    }
                }, true, true);
    }

    /**
     * 拼接将被移动的部门、人员名称（最多显示3个）的提示语
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @NonNull
    private String getMoveToGroupWarnText(List<String> moveToDepotList, List<String> moveToUserList) {
        // Department names fill up to three slots and user names take whatever slots remain. Ids
        // with no matching name are skipped and do not use a slot. For example, 2 departments and
        // 2 users, all found, give "【D1、D2、U1】" with the "more" text, because the combined count
        // is 4.
        StringBuilder sb = new StringBuilder();

        List<String> displayNameList = new ArrayList<>();

        // Total count used for the "more" text. User ids are added to it only when the user branch
        // runs, that is, when fewer than three names have been collected.
        int orignSize = 0;
        if(CollectionUtils.isNotEmpty(moveToDepotList)){
            orignSize +=moveToDepotList.size();
            // The loop stops after at most three department names.
            int size = moveToDepotList.size() >= 3 ? 3 : moveToDepotList.size();
            int index = 0;
            for(int i = 0; i < moveToDepotList.size() && index < size; i++){
                String departmentName = getDeptNameById(moveToDepotList.get(i));
                if(departmentName.isEmpty()){
                    continue;
                }
                displayNameList.add(departmentName);
                index++;
            }
        }
        if(displayNameList.size() < 3 && CollectionUtils.isNotEmpty(moveToUserList)){
            orignSize+=moveToUserList.size();
            // Slots left for user names, for example 3 - 1 = 2 after a single department.
            int remain = 3 - displayNameList.size();
            int size = moveToUserList.size() >= remain ? remain : moveToUserList.size();
            int index = 0;
            for(int i = 0; i < moveToUserList.size() && index < size; i++){
                String userName = getUserNameById(moveToUserList.get(i));
                if(userName.isEmpty()){
                    continue;
                }
                displayNameList.add(userName);
                index++;
            }
        }
        // The brackets are written even when no name was found, which gives "【】".
        sb.append("【");
        if(CollectionUtils.isNotEmpty(displayNameList)){
            Iterator<String> iterator = displayNameList.iterator();
            sb.append(iterator.next());
            while (iterator.hasNext()){
                sb.append("、").append(iterator.next());
            }
        }
        sb.append("】");
        // More ids than the three shown slots adds the "more" text before the closing check text.
        if(orignSize > 3){
            sb.append(AndroidUtils.s(R.string.checkin_group_add_and_modify_move_warn_dialog_more));
        }
        sb.append(AndroidUtils.s(R.string.checkin_group_add_and_modify_move_warn_dialog_check));
        return sb.toString();
    }

    @NonNull
    private String getDeptNameById(String deptId) {
        for(SignDepartmentInfo deptInfo : signGroupInfo.getSignDeptList()){
            if(deptInfo.departmentId.equalsIgnoreCase(deptId)){
                return deptInfo.departmentName;
            }
        }
        return "";
    }

    @NonNull
    private String getUserNameById(String userId) {
        for(CheckinGroupUser user :  signGroupInfo.getUsers()){
            if(user.getId().equalsIgnoreCase(userId)){
                return user.getName();
            }
        }
        return "";
    }

    /**
     * Confirm dialog for the tag whose cross was tapped. The position indexes signDeptList because
     * tags are built in list order. Cancel does nothing.
     */
    private void showDeleteDepartmentDialog(final int position) {
        final SignDepartmentInfo signDepartmentInfo = signGroupInfo.getSignDeptList().get(position);
        String title = AndroidUtils.s(R.string.sign_delete_department);
        String message = AndroidUtils.s(R.string.sign_delete_format, signDepartmentInfo.departmentName);
        DialogFactory.showMyDialogNormal(this, title, message, AndroidUtils.s(com.lanretia.sdk.R.string.cancel), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {

            }
        }, AndroidUtils.s(com.lanretia.sdk.R.string.confirm), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {

                deleteDepartment(position);
            }
        }, true, true);

    }

    /**
     * Removes the same index from the list and from the tag view so the two stay aligned.
     */
    private void deleteDepartment(int position) {
        signGroupInfo.getSignDeptList().remove(position);
        departmentContainerLy.removeTag(position);
    }
}
