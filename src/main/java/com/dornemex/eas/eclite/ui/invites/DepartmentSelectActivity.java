/*
 * Drives a department picker over an organization tree that is fetched level by level from the
 * server, in single-choice or multiple-choice mode. onCreate loads the root level, and tapping a
 * non-leaf row drills in: its id is pushed onto parentIds, a breadcrumb entry is added and
 * queryDepartmentOrgInfo lists its children. Back, the title-bar left button and breadcrumb taps
 * pop that stack again. Picks are kept in bottomList, which is shown in a bottom strip, and in
 * multi mode also in mChosenMultiOrgs. Each selection change posts OPERATION_REF_BOTTOM_UI so the
 * confirm button and adapters refresh, and confirming returns the picks through setResult.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTDepartmentDaoHelper;
import com.melvenix.android.domain.AddDeptBean;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.adapter.DepartmentBottomAdapter;
import com.melvenix.android.ui.adapter.DepartmentRadioAdapter;
import com.melvenix.android.ui.adapter.DepartmentSelectTreeAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.DepartmentOrgRequest;
import com.dornemex.eas.eclite.message.openserver.DepartmentOrgResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 部门选择页面
 */
public class DepartmentSelectActivity extends SwipeBackActivity2{

	/**
	 * Result extra keys: DEPARTMENT_NAME and DEPARTMENT_NAMES are set in single mode, and
	 * DEPARTMENT_ID only when the first bottom entry has a non-blank id. DEPARTMENT_NAMES_LIST is
	 * set in multi mode, and INTENT_SELECT_DEPT_LIST in both.
	 */
	public static final String DEPARTMENT_NAME = "department_name";
	public static final String DEPARTMENT_NAMES = "department_names";
	public static final String DEPARTMENT_ID = "department_id";
	public static final String DEPARTMENT_NAMES_LIST = "department_names_list";
	public static final String INTENT_SELECT_DEPT_LIST = "intent_select_dept_list";
	/**
	 * Message code handled by handler to refresh the confirm button, the list highlight and the
	 * bottom strip after a selection change.
	 */
	public static final int OPERATION_REF_BOTTOM_UI = 16;

	private Activity that = this;
	private ListView department_list_view;
	private List<OrgInfo> infos;
	/**
	 * Navigation stack with the current level's org id at index 0; the "" placed last by initData
	 * marks the root, so a size of 1 means the root is shown.
	 */
	private List<String> parentIds = null;
	private boolean isFirstPrant = false;
	private TextView department_determine_btn;
    private DepartmentRadioAdapter departmentRadioAdapter;
    private String departmentName;
    private String departmentId;
	/**
	 * Id of the org picked in single mode; the handler highlights it in the list.
	 */
	private String current_id;
  	private HorizontalListView listview_department;
  	private DepartmentSelectTreeAdapter treeAdapter;
  	/**
  	 * Breadcrumb entries shown in listview_department: the first root org, then one entry for each
  	 * level drilled into.
  	 */
  	private List<OrgInfo> topDepartmentList;
  	AddDeptBean addDeptBean;
  	
  	
  	/** 是否多选 */
	private boolean isMult;
	/**
	 * Multi-mode picks, handed to the radio adapter at construction. Two orgs count as the same
	 * pick only when both id and name are equal.
	 */
	private ArrayList<OrgInfo> mChosenMultiOrgs = null;
	/** 有序，之前历史选择结果 */
	private List<OrgInfo> selectOrgs;
	
	/**
	 * Input extra holding earlier picks; refreshBottomWhenHaveSelectedOrgs copies them into
	 * bottomList on the first successful load.
	 */
	public static final String INTENT_SELECT_ORGINFOS = "INTENT_SELECT_ORGINFOS";
	public static final String INTENT_IS_FROM_SELECTORGS_BRIDGE = "intent_is_from_selectorgs_bridge";
	private ArrayList<String> mBlackList = null;
	/**
	 * Ids to preselect. Each id that matches a loaded org is removed here, so whatever is left is
	 * passed back in the result.
	 */
	private ArrayList<String> mWhiteList = null;
	private int mIntentFrom ;
	private DepartmentBottomAdapter bottomAdapter;
	private LinearLayout ll_show_when_nofrom_slectorgs;
	private LinearLayout ll_show_when_from_selectorgs;
	private LinearLayout ll_selectall_root;
	private LinearLayout ll_departselect_bottom_root;
	private ImageView iv_selectAll;
	private boolean mHasChanged = false;
	private HorizontalListView listview_department_bottom ;
	/**
	 * Orgs of the level listed now, filled only by queryDepartmentOrgInfo; select-all and
	 * selectOrgsNum work on this list.
	 */
	List<OrgInfo> orgInfoTmp;
	private boolean isOrgEmpty = false;
	String dept;
	/**
	 * Single-mode path text: each drilled level name followed by "!", then the picked name, e.g.
	 * "Sales!East!Team1".
	 */
	private String longDpName;
	private boolean isFromEditColleagueInfo = false;
	private boolean isFromSelectOrgsBridge = false;
	private boolean isSelectAll = false;
	/**
	 * How many orgs of the current level are in mChosenMultiOrgs; select-all is shown checked when
	 * this equals the level's size.
	 */
	private int selectOrgsNum = 0;
	private String personInfoOrgid;
	private String currentOrgId;

	/**
	 * Picks shown in the bottom strip; bottomAdapter renders this list and doConfirmDept returns
	 * it.
	 */
	private List<OrgInfo> bottomList;
	/**
	 * Names and ids of the levels drilled into, in order, without the root; they are trimmed in
	 * step with topDepartmentList.
	 */
	private List<AddDeptBean> mAddDepartments;
	/**
	 * Handler for messages on the main looper; it also runs the delayed scroll and the icon
	 * updates posted from query callbacks.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPERATION_REF_BOTTOM_UI:
                	// In multi mode confirm needs at least one bottom entry, and the single-choice
                	// highlight is cleared because checkboxes show the state.
                	if (isMult) {
                		if (bottomList != null && bottomList.size()>0) {
							department_determine_btn.setEnabled(true);
						}else {
							department_determine_btn.setEnabled(false);
						}
                		departmentRadioAdapter.setSelectOrgId("");
                		departmentRadioAdapter.notifyDataSetChanged();
                		bottomAdapter.notifyDataSetChanged();
                		scrollHorizontalListViewEnd();
					}else{
						// In single mode confirm is enabled only after a name was picked, and that
						// row is highlighted by current_id.
						if (!StringUtils.isStickBlank(departmentName)) {
	                    	department_determine_btn.setEnabled(true);
	                    	departmentRadioAdapter.setSelectOrgId(current_id);
	                    	departmentRadioAdapter.notifyDataSetChanged();
	                    	
	                    }else {
	                    	department_determine_btn.setEnabled(false);
	                    }
					}
                    break;

            }
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.department_select_layout);


		initActionBar(this);
		
		initData();

		initlayout();

		initListener();

		remoteDepartmentOrgInfo(null,true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A root load that came back empty sets isOrgEmpty, so returning to this screen retries
		// once, this time without the empty-org reminder.
		if (isOrgEmpty) {
			isOrgEmpty = false;
			remoteDepartmentOrgInfo(null, false);
		}
	}


	/**
	 * Reads the mode and the lists from the intent and creates every collection before initlayout
	 * and initListener use them.
	 */
	private void initData() {
		Intent intent = getIntent();
		isMult = intent.getBooleanExtra("is_multiple_choice", false);
		mWhiteList = intent.getStringArrayListExtra("extra_whitelist_lightapp");
		// Defaults to true when the caller does not pass the extra.
		isFromSelectOrgsBridge = intent.getBooleanExtra(INTENT_IS_FROM_SELECTORGS_BRIDGE, true);

		// Unchecked cast; null when the extra is absent, which refreshBottomWhenHaveSelectedOrgs
		// treats as nothing to restore.
		selectOrgs = (List<OrgInfo>) intent.getSerializableExtra(INTENT_SELECT_ORGINFOS);

		mChosenMultiOrgs = new ArrayList<OrgInfo>();
		parentIds = new LinkedList<String>();
		mAddDepartments = new ArrayList<AddDeptBean>();

		topDepartmentList = new ArrayList<OrgInfo>();
		bottomList = new ArrayList<OrgInfo>();
		orgInfoTmp = new ArrayList<OrgInfo>();

		// Blank root marker; gotoOrgWithParentId stops popping when it reaches it.
		parentIds.add("");
		departmentDaoHelper = new XTDepartmentDaoHelper("");
		
		if (!StringUtils.isStickBlank(personInfoOrgid) && !StringUtils.isStickBlank(dept)) {
			OrgInfo orgInfo = new OrgInfo();
			orgInfo.id = personInfoOrgid;
			orgInfo.name = dept;
			bottomList.add(orgInfo);
			mChosenMultiOrgs.add(orgInfo);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(getString(R.string.organizational_structure));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				gotoParentOrg();
			}
		});
	}
	
	public void initlayout() {
		department_list_view = (ListView) this.findViewById(R.id.department_list_view);
		department_determine_btn = (TextView) this.findViewById(R.id.tv_department_bottom_btn_new);
		listview_department = (HorizontalListView) this.findViewById(R.id.listview_department);
		
		ll_show_when_nofrom_slectorgs = (LinearLayout)findViewById(R.id.ll_show_when_nofrom_slectorgs);
		ll_show_when_from_selectorgs = (LinearLayout)findViewById(R.id.ll_show_when_from_selectorgs);
		ll_departselect_bottom_root = (LinearLayout)findViewById(R.id.ll_departselect_bottom_root);
		iv_selectAll = (ImageView) findViewById(R.id.iv_selectAll);
		listview_department_bottom = (HorizontalListView) findViewById(R.id.listview_department_bottom);
		ll_selectall_root = (LinearLayout)findViewById(R.id.ll_selectall_root);
		if (isMult) {
			ll_selectall_root.setVisibility(View.VISIBLE);
		}else{
			ll_selectall_root.setVisibility(View.GONE);
		}
		// parentIds holds only the root at this point, so this branch hides the select-all row;
		// showSelectAll reconsiders it after each drill-in.
		if(parentIds != null && parentIds.size() > 1){
			if(isMult)
				ll_selectall_root.setVisibility(View.VISIBLE);
			else
				ll_selectall_root.setVisibility(View.GONE);
		}else{
			ll_selectall_root.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the three adapters over the shared lists and wires row taps, the select-all icon and
	 * breadcrumb taps to the navigation and selection methods.
	 */
	public void initListener() {
    	this.infos = new ArrayList<OrgInfo>();
    	departmentRadioAdapter = new DepartmentRadioAdapter(that,isMult,mChosenMultiOrgs);
    	departmentRadioAdapter.setSelectOrgId(personInfoOrgid);
    	department_list_view.setAdapter(departmentRadioAdapter);
    	treeAdapter = new DepartmentSelectTreeAdapter(DepartmentSelectActivity.this, topDepartmentList);
    	listview_department.setAdapter(treeAdapter);
    	bottomAdapter = new DepartmentBottomAdapter(this, bottomList);
    	listview_department_bottom.setAdapter(bottomAdapter);
        department_determine_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// When isFromEditColleagueInfo is set, a two-button dialog asks for confirmation
				// first; only its confirm button calls doConfirmDept.
				if (isFromEditColleagueInfo) {
					DialogFactory.showMyDialog2Btn(DepartmentSelectActivity.this, getString(com.dornemex.eas.eclite.ui.R.string.warm_tip), 
							getString(R.string.contact_make_sure_to_move_colleague_dept), getString(com.lanretia.sdk.R.string.cancel), null, getString(com.lanretia.sdk.R.string.confirm), new MyDialogBase.onBtnClickListener() {
						
						@Override
						public void onBtnClick(View view) {
							doConfirmDept();
						}
					});
				}else {
					doConfirmDept();
				}
			}
		});
        // Disabled until a selection exists; the handler enables it.
        department_determine_btn.setEnabled(false);
        departmentRadioAdapter.setOnItemClickedListener(new DepartmentRadioAdapter.OnItemClickedListener() {

			@Override
			public void onItemClicked(OrgInfo orgInfo, boolean leaf) {
				// A non-leaf tap drills in: it pushes the id, resets the level's pick count,
				// starts the child query and appends a breadcrumb. A leaf tap selects, like a
				// checkbox tap.
				if (!leaf) {
					parentIds.add(0, orgInfo.id);
					selectOrgsNum = 0;
					queryDepartmentOrgInfo(orgInfo.id);
					addDeptBean = new AddDeptBean();
					addDeptBean.deptName = orgInfo.name;
					addDeptBean.orgId = orgInfo.id;
					mAddDepartments.add(addDeptBean);
					topDepartmentList.add(orgInfo);
					treeAdapter.notifyDataSetChanged();
					scrollHorizontalListViewEnd();
				}else {
					onCheck(orgInfo);
				}
			}

			@Override
			public void onCheckClicked(OrgInfo orgInfo) {
				onCheck(orgInfo);
			}

			// Shared by row and checkbox taps: multi mode toggles the org, and single mode
			// replaces the only pick and rebuilds longDpName.
			private void onCheck(OrgInfo orgInfo) {
				departmentRadioAdapter.setSelectOrgId("");
				if (isMult) {
					notifyChoose(orgInfo);
				}else {
					departmentId = orgInfo.parentId;
					current_id = orgInfo.id;
					departmentName = orgInfo.name;
					departmentRadioAdapter.notifyDataSetChanged();
					// Path example: after drilling into "Sales" and then "East", picking "Team1"
					// gives "Sales!East!Team1".
					StringBuilder sb = new StringBuilder();

					if (bottomList != null) {
						bottomList.clear();
						bottomList.add(orgInfo);
						bottomAdapter.notifyDataSetChanged();
					}

					if (mAddDepartments != null && !mAddDepartments.isEmpty()) {
						for (AddDeptBean dep : mAddDepartments) {
							sb.append(dep.deptName).append("!");
						}
					}

					sb.append(departmentName);

					String value = sb.toString();
					longDpName = value;
				}
				// Sent in both modes so the button state and highlight follow the new selection.
				handler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
				mHasChanged = true;
			}
		});
        
        iv_selectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Toggles the flag and icon, then applies the change to every org of the current
				 // level.
				 if (isSelectAll) {
					 isSelectAll = false;
					 iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
					 selectOrgsNum = 0;
					 selectAll(false);
				}else{
					 isSelectAll = true;
					 // Every listed org now counts as picked.
					 selectOrgsNum = orgInfoTmp.size();
					 iv_selectAll.setImageResource(R.drawable.common_select_check);
					 selectAll(true);
				}
			}
		});
        
        treeAdapter.setListener(new DepartmentSelectTreeAdapter.OnSendOrgPeronsResponse() {
			
			@Override
			public void onSendOk(OrgInfo org, int position) {
				if (org != null) {
					// A breadcrumb tap jumps back to that level, then the strips scroll to their
					// ends after layout.
					gotoOrgWithParentId(org.id);
					scrollHorizontalListViewEnd();
				}
			}
		});
    }
	
	/**
	 * Toggles one org in multi mode. If it was chosen it is removed from mChosenMultiOrgs and
	 * bottomList, otherwise it is added, and selectOrgsNum changes only when the org belongs to
	 * the current level.
	 */
	private void notifyChoose(OrgInfo info) {
        if (mChosenMultiOrgs != null) {
            boolean isContain = false;
            int i;
            for (i = 0; i < mChosenMultiOrgs.size(); ++i) {
                // Match on id and name; only the first match is removed.
                if (mChosenMultiOrgs.get(i).getId().equals(info.getId()) && mChosenMultiOrgs.get(i).getName().equals(info.getName())) {
                    isContain = true;
                    mChosenMultiOrgs.remove(i);
                    break;
                }
            }
            if (isContain) {
                for (i = 0; i < bottomList.size(); i++) {
                    if (bottomList.get(i).getId().equals(info.getId()) && bottomList.get(i).getName().equals(info.getName())) {
                        bottomList.remove(i);
                        break;
                    }
                }
                for (i = 0; i < orgInfoTmp.size(); i++) {
                    if (orgInfoTmp.get(i).getId().equals(info.getId()) && orgInfoTmp.get(i).getName().equals(info.getName())) {
                        selectOrgsNum--;
                        break;
                    }
                }
            } else {
                mChosenMultiOrgs.add(info);
                for (i = 0; i < orgInfoTmp.size(); i++) {
                	if (orgInfoTmp.get(i).getId().equals(info.getId()) && orgInfoTmp.get(i).getName().equals(info.getName())) {
                    	selectOrgsNum++;
                        break;
                    }
				}
            }
            // Compared with the adapter's row count: with three rows and selectOrgsNum at 3 the
            // icon shows checked, at 2 unchecked.
            if (selectOrgsNum == departmentRadioAdapter.getCount()) {
				isSelectAll = true;
				iv_selectAll.setImageResource(R.drawable.common_select_check);
			}else{
				isSelectAll = false;
				iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
			}
            departmentRadioAdapter.notifyDataSetChanged();
            // Adds to bottomList every chosen org whose id is not there yet, so a new pick shows
            // in the strip; removals were done above.
            refreshBottomView(mChosenMultiOrgs, true);
        }
	}
	/**
	 * Pops one level. With only the root left it closes the screen; otherwise it reloads the new
	 * head's children and drops the last drilled name, but never the first breadcrumb.
	 */
	private void gotoParentOrg(){
		if(parentIds.size() <=1){
			finish();
		}else {
			if (parentIds.size() > 1) {
				parentIds.remove(0);
			}
			if(parentIds.isEmpty()){
				finish();
			}else{
				String parentId = parentIds.get(0);
				queryDepartmentOrgInfo(parentId);
				if (mAddDepartments != null && !mAddDepartments.isEmpty()) {
					int size = mAddDepartments.size();
					mAddDepartments.remove(size-1);
				}
				if (topDepartmentList != null && topDepartmentList.size() > 1) {
					topDepartmentList.remove(topDepartmentList.size() - 1);
					treeAdapter.notifyDataSetChanged();
				}
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean be = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			gotoParentOrg();
			be = true;
		}else {
			be = super.onKeyDown(keyCode, event);	
		}
		return be;
	}

    /**
     * Loads one level through NetInterface for the current enterprise id. onCreate passes a null
     * orgId for the root. Errors show a toast, and an empty list sets isOrgEmpty and, when gotoSet
     * is true, opens the empty-org reminder.
     */
    public void remoteDepartmentOrgInfo(String requestId, final boolean gotoSet) {
    	DepartmentOrgRequest request = new DepartmentOrgRequest();
    	request.eId = Me.get().open_eid;
    	request.orgId = requestId;
		NetInterface.doHttpRemote(this, request, new DepartmentOrgResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response r) {
				DepartmentOrgResponse orgResponse = (DepartmentOrgResponse) r;
				if (!r.isOk()) {
					com.dornemex.eas.eclite.ui.utils.T.showShort(that, orgResponse.getError());
				} else {
					if (orgResponse.getOrgInfos() != null && !orgResponse.getOrgInfos().isEmpty()) {
						insertDepartmentOrgInfo(orgResponse.getOrgInfos());
					}else {
						isOrgEmpty = true;
						if (gotoSet) {
							ActivityIntentTools.orgEmptyRemindToSet(DepartmentSelectActivity.this, "", false);
						}
					}
				}
			}
		});
    }
    
	private XTDepartmentDaoHelper departmentDaoHelper;

	/**
	 * Filters the root orgs in run(), then in success() restores earlier picks, lists the orgs and
	 * adds the first one as the first breadcrumb. On failure only the earlier picks are restored.
	 */
	private void insertDepartmentOrgInfo(final List<OrgInfo> orgInfos) {
		TaskManager.runInConcurrentTaskManager(null,new TaskManager.TaskRunnable<Object>() {
			@Override
			public void success(Object data) {

				refreshBottomWhenHaveSelectedOrgs(selectOrgs);

				departmentRadioAdapter.setDatas(infos);
				departmentRadioAdapter.notifyDataSetChanged();
				
				//树形
				topDepartmentList.add(infos.get(0));
				treeAdapter.notifyDataSetChanged();
			}

			@Override
			public void run(Object data) throws AbsException {
				// Blacklisted ids are dropped first, then whitelisted ids among the rest are
				// preselected.
				infos = getFilterBlack(orgInfos);
				resetFilterWhite(infos);
			}

			@Override
			public void fail(Object data, AbsException exception) {
				refreshBottomWhenHaveSelectedOrgs(selectOrgs);

			}
		});
	}

	/**
	 * Returns a new list without blacklisted ids, or the same list when it or the blacklist is
	 * null or empty.
	 */
	private List<OrgInfo> getFilterBlack(List<OrgInfo> orgInfos) {
		if (orgInfos != null && !orgInfos.isEmpty() && mBlackList != null && !mBlackList.isEmpty()) {
			List<OrgInfo> datas = new ArrayList<OrgInfo>();
			for(OrgInfo info : orgInfos){
				if(!mBlackList.contains(info.getId())){
					datas.add(info);
				}
			}
			orgInfos = datas;
		}
		return orgInfos;
	}

	/**
	 * Adds each org whose id is whitelisted to mChosenMultiOrgs and removes that id, so each
	 * whitelisted id is used at most once.
	 */
	private void resetFilterWhite(List<OrgInfo> orgInfos) {
		if (orgInfos != null && !orgInfos.isEmpty() && mWhiteList != null && !mWhiteList.isEmpty()) {
			for(OrgInfo info : orgInfos){
				for (String id : mWhiteList) {
					if (id.equals(info.getId())) {
						mChosenMultiOrgs.add(info);
						// The break right after this removal leaves the inner loop before
						// mWhiteList's iterator is advanced again.
						mWhiteList.remove(id);
						break;
					}
				}
			}
		}
	}



    /**
     * Fetches one level's children with a blocking HttpRemoter call in run(); success() replaces
     * orgInfoTmp, applies the filters, restores earlier picks, recounts selected orgs and sets the
     * select-all state. fail() does nothing, so the previous list stays.
     */
    private void queryDepartmentOrgInfo(final String parentId){
    	TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
    		DepartmentOrgResponse response;
			@Override
			public void run(Object data) throws AbsException {
				DepartmentOrgRequest request = new DepartmentOrgRequest();
		    	request.eId = Me.get().open_eid;
		    	request.orgId = parentId;
		    	response = new DepartmentOrgResponse();
				HttpRemoter.doRemote(request, response);
			}

			@Override
			public void success(Object data) {
				if (response.isSuccess()) {
					if (orgInfoTmp != null) {
						orgInfoTmp.clear();
						orgInfoTmp.addAll(response.getOrgInfos());
						// May yield a new list object, which is why the adapter is given
						// orgInfoTmp only after filtering.
						orgInfoTmp = getFilterBlack(orgInfoTmp);
						resetFilterWhite(orgInfoTmp);
						refreshBottomWhenHaveSelectedOrgs(selectOrgs);
					}
					departmentRadioAdapter.setDatas(orgInfoTmp);
					if (orgInfoTmp.size() > 0) {
						selectOrgsNum = 0;
						// Counts each pair of a listed org and a chosen org with equal id and
						// name, e.g. two of three listed orgs chosen gives 2, and select-all stays
						// unchecked.
						for (int i = 0; i < orgInfoTmp.size(); i++) {
							for (int m = 0; m < mChosenMultiOrgs.size(); m++) {
								if (mChosenMultiOrgs.get(m).getId().equals(orgInfoTmp.get(i).getId()) && mChosenMultiOrgs.get(m).getName().equals(orgInfoTmp.get(i).getName())) {
									selectOrgsNum++;
								}
							}
						}
						
						if (selectOrgsNum == orgInfoTmp.size()) {
							isSelectAll = true;
							handler.post(new Runnable() { 
								@Override
								public void run() {
									iv_selectAll.setImageResource(R.drawable.common_select_check);
								}
							});
						}else{
							isSelectAll = false;
							handler.post(new Runnable() { 
								@Override
								public void run() {
									iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
								}
							});
						}
					}
					departmentRadioAdapter.notifyDataSetChanged();
					handler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
					// The icon is set again from the flag computed above for the current level.
					if (isSelectAll) {
						isSelectAll = true;
						iv_selectAll.setImageResource(R.drawable.common_select_check);
					}else{
						isSelectAll = false;
						iv_selectAll.setImageResource(R.drawable.common_select_uncheck);
					}
					// Shows select-all only in multi mode below the root.
					showSelectAll(parentIds);
				}
			}

			@Override
			public void fail(Object data, AbsException exception) {

			}
		});
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode != RESULT_OK) {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    /**
     * Builds the result intent from the current mode's picks, adds the unused whitelist ids and
     * bottomList, sets RESULT_OK and closes the screen.
     */
    private void doConfirmDept(){
		Intent intent = new Intent();
		if (isMult) {
			intent.putExtra(DEPARTMENT_NAMES_LIST, mChosenMultiOrgs);
		}else {
			intent.putExtra(DEPARTMENT_NAME, departmentName);
			intent.putExtra(DEPARTMENT_NAMES, longDpName);
            if (bottomList != null && bottomList.size() > 0) {
            	String deptId = bottomList.get(0).getId();
				if (!StringUtils.isStickBlank(deptId)) {
					intent.putExtra(DEPARTMENT_ID, deptId);
				}
			}
		}
		if (mWhiteList != null) {
			intent.putExtra("extra_whitelist_lightapp", mWhiteList);
		}
		if(bottomList != null)
			intent.putExtra(INTENT_SELECT_DEPT_LIST, (Serializable)bottomList);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Select-all works on orgInfoTmp, the level now listed, and adds only orgs not yet chosen (same id
	 * and name); clearing removes each matching org once.
	 */
	private void selectAll(boolean isSelectAll){
		// Checking adds each org not yet chosen; when nothing is chosen yet the whole level is
		// added without comparing. Unchecking removes the first match of each org.
		List<OrgInfo> infos = orgInfoTmp;
		if (isSelectAll) {
			if (infos != null) {
				if (mChosenMultiOrgs.size() == 0) {
					mChosenMultiOrgs.addAll(infos);
				}else{
					for (int i = 0; i < infos.size(); i++) {
						boolean flag = false;
						for (int k = 0; k < mChosenMultiOrgs.size(); k++) {
							if (mChosenMultiOrgs.get(k).getId().equals(infos.get(i).getId()) && mChosenMultiOrgs.get(k).getName().equals(infos.get(i).getName())) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							mChosenMultiOrgs.add(infos.get(i));
						}
					}
				}
			}
		}else{
			for (int i = 0; i < infos.size(); i++) {
				for (int k = 0; k < mChosenMultiOrgs.size(); k++) {
					if (infos.get(i).getId().equals(mChosenMultiOrgs.get(k).getId()) && infos.get(i).getName().equals(mChosenMultiOrgs.get(k).getName())) {
						mChosenMultiOrgs.remove(k);
						break;
					}
				}
			}
		}
		// The bottom strip follows the same add or remove by id.
		refreshBottomView(infos, isSelectAll);
		handler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
		mHasChanged = true;
	}

	/**
	 * Adding appends each org whose id is not yet in bottomList, e.g. bottom [A,B] plus [B,C]
	 * gives [A,B,C]. Removing drops one entry per org, the last one with that id. Null or empty
	 * input changes nothing.
	 */
	private void refreshBottomView(List<OrgInfo> infos, boolean isSelectAll) {
		if (infos == null || infos.size()<=0 || bottomList == null) {
			return;
		}
		boolean hasDeptInBottm = false;
		if (isSelectAll) {
			for (int i = 0; i < infos.size(); i++) {
				for (int j = 0; j < bottomList.size(); j++) {
					if (bottomList.get(j).getId().equals(infos.get(i).getId())) {
						hasDeptInBottm = true;
					}
				}
				if (!hasDeptInBottm) {
					bottomList.add(infos.get(i));
				}
				hasDeptInBottm = false;
			}
		}else{
			int index = 0;
			for (int i = 0; i < infos.size(); i++) {
				for (int j = 0; j < bottomList.size(); j++) {
					if (bottomList.get(j).getId().equals(infos.get(i).getId())) {
						index = j;
						hasDeptInBottm = true;
					}
				}
				if (hasDeptInBottm) {
					bottomList.remove(index);
				}
				hasDeptInBottm = false;
			}
		}

	}

	/**
	 * Jumps to an earlier level from a breadcrumb. It pops parentIds until its head equals orgId
	 * or is the blank root, queries that head and trims both breadcrumb lists from the end back to
	 * orgId.
	 */
	private void gotoOrgWithParentId(String orgId){
		if (StringUtils.isStickBlank(orgId) || parentIds == null || parentIds.size() <= 0) {
			return;
		}
		if (parentIds.size()>1) {
			// i-- and i++ cancel, so index 0 is removed each time, e.g. [c,b,a,""] with orgId b
			// becomes [b,a,""].
			for (int i = 0; parentIds.size() > 0 &&
							!StringUtils.isStickBlank(parentIds.get(i)) && !parentIds.get(i).equals(orgId) ; i--, i++) {
				parentIds.remove(i);
			}
		}
		queryDepartmentOrgInfo(parentIds.get(0));

		//树形
		if (mAddDepartments != null && !mAddDepartments.isEmpty()) {
			// Stops at the entry for orgId; when no entry matches, all entries are removed.
			for (int i = mAddDepartments.size() - 1; i >= 0 && !mAddDepartments.get(i).orgId.equals(orgId); i--) {
				mAddDepartments.remove(i);
			}
		}
		if (topDepartmentList != null && topDepartmentList.size() > 1) {
			// Removes entries after the one with orgId, leaving it last.
			for (int i = topDepartmentList.size() - 1; i >= 0; i--) {
				if (topDepartmentList.get(i).getId().equals(orgId)) {
					break;
				}
				topDepartmentList.remove(i);
			}
			treeAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * Waits 100 ms so both horizontal lists can lay out new items, then scrolls each to its end.
	 */
	private void scrollHorizontalListViewEnd() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview_department.setSelection(listview_department.getChildCount());
				listview_department.scrollTo(listview_department.getMeasuredWidth());
				listview_department_bottom.setSelection(listview_department_bottom.getChildCount());
				listview_department_bottom.scrollTo(listview_department_bottom.getMeasuredWidth());
			}
		}, 100);
	}
	
	/**
	 * Select-all needs multi mode and a level below the root, because it works on orgInfoTmp,
	 * which only drill-in queries fill.
	 */
	private void showSelectAll(List<String> parentIds){
		if (isMult) {
			if (parentIds != null && parentIds.size() > 1) {
				ll_selectall_root.setVisibility(View.VISIBLE);
			}else{
				ll_selectall_root.setVisibility(View.GONE);
			}
		}else{
			ll_selectall_root.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True when bottomList holds every org in infos by containsAll; a longer infos is ruled out
	 * first by size.
	 */
	private boolean isSelectAllChecked(List<OrgInfo> infos, List<OrgInfo> bottomList){
		if (infos == null || bottomList == null || infos.size() > bottomList.size()) {
			return false;
		}
		
		return bottomList.containsAll(infos);
	}

	/**
	 * Earlier picks passed in the intent replace the bottom list once, on the first load; later
	 * loads keep local picks in bottomList.
	 */
	private void refreshBottomWhenHaveSelectedOrgs(List<OrgInfo> selectOrgs) {
		// The parameter is the field's value at call time; nulling the field keeps later loads
		// from overwriting picks made on this screen.
		if (selectOrgs != null && !selectOrgs.isEmpty() && bottomList != null) {
			bottomList.clear();
			bottomList.addAll(selectOrgs);
			this.selectOrgs = null;
		}

	}
}
