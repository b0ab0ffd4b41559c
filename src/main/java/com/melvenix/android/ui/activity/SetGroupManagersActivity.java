/*
 * Lets the user view, add and remove the managers of one group chat, whose group comes from the
 * cache by id or is built from a single contact. The manager ids stored on the group as a JSON
 * array string are parsed into id and person lists that feed the list adapter and the header
 * count. Add and delete each send a server request, and on success they update the in-memory
 * lists, the header and the stored group together. Delete requests arrive as bus events, which are
 * handled only between onResume and onPause.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.AddManagerRequest;
import com.dornemex.eas.eclite.message.AddManagerResponse;
import com.dornemex.eas.eclite.message.DeleteManagerRequset;
import com.dornemex.eas.eclite.message.DeleteManagerResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设置群聊管理员
 */
public class SetGroupManagersActivity extends SwipeBackActivity {

	private final int MODEL_EDIT = 1;
	private final int MODEL_NORMAL = 2;
	private final int GOTO_ADD_MANAGER_REQUEST_CODE = 10;
	
	/**
	 * Holds the mode the title-bar button switches into next, not the mode shown now: it starts at
	 * MODEL_EDIT, so the first tap shows the delete buttons.
	 */
	private int MODEL =  MODEL_EDIT;
	private String groupId;
	private String userId;
	Group group;  
	/**
	 * Keeps the raw string last parsed by changeManagerIds2List.
	 */
	String managerIds; 
	
	TextView tv_managers;
	ListView listview_managers;

	LinearLayout ll_add_group_manager;
	TextView tv_add_group_manager;
	
	/**
	 * Manager ids parsed from group.managerIds; updateGroupInDB re-serialises this list, so it
	 * must stay in step with the stored string.
	 */
	List<String> list_managerIds = new ArrayList<String>(); 
	PersonChooseAdapter managerAdapter;
	/**
	 * Person details for the manager ids that resolve in the person cache; ids with no cached
	 * person are left out, so this can be shorter than list_managerIds.
	 */
	List<PersonDetail> managers = new ArrayList<PersonDetail>();
	List<PersonDetail> selectManagers = new ArrayList<PersonDetail>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_groupmanagers);
		
		initTitleBar();
		initFindView();
		initData();
	}
	
	protected void onResume() {
		super.onResume();
		// Registering only while resumed means delete events posted while paused are not handled
		// by this screen.
		BusProvider.register(this);
	}
	
	protected void onPause() {
		super.onPause();
		BusProvider.unregister(this);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,"");
		mTitleBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
		mTitleBar.setRightBtnText(getString(com.lanretia.sdk.R.string.edit));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same toggle is also bound to a long press on any list row.
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeShowModel(MODEL);
			}
		});
		mTitleBar.changeStatusBarStyle(this, true);
	}
	
	private void initFindView() { 
		
		tv_managers = (TextView)findViewById(R.id.tv_managers);
		listview_managers = (ListView)findViewById(R.id.listview_managers);
		
		ll_add_group_manager =(LinearLayout)findViewById(R.id.ll_add_group_manager);
		tv_add_group_manager = (TextView)findViewById(R.id.tv_add_group_manager);
		
		ll_add_group_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加管理员
				gotoSelectReplyContactActivity();
			}
		});
		
		listview_managers.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PersonDetail personDetail = managers.get(position);
				if(personDetail!=null){
					ActivityIntentTools.gotoPersonInfoActivity(SetGroupManagersActivity.this,personDetail);
				}
			};

		});
		listview_managers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				changeShowModel(MODEL);
				return true;
			}
		});
		
	}
	
	/**
	 * Reads groupId, or failing that a contact userId, from the launching intent; if neither
	 * yields a group the screen closes before any view is filled.
	 */
	private void initData() {
		
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		userId = intent.getStringExtra("intent_from_chatsetting_userid");

		if (!StringUtils.isBlank(groupId)) {
			group = Cache.loadGroup(groupId);
		} else {
			try {
				if(StringUtils.isStickBlank(userId)){
					finish();
					return;
				}
				PersonDetail person = Cache.getPersonDetail(userId);
				group = new Group();
				group.groupType = 1;
				if (person != null){
					group.groupName = person.name;
				}
			} catch (Exception e) {
			}
		}
		
		if(group==null){
			finish();
			return;
		}
		
		list_managerIds = changeManagerIds2List(group);
		managers = loadManagersPersonDetailFromGroup(list_managerIds);
		
		managerAdapter = new PersonChooseAdapter(SetGroupManagersActivity.this, managers, selectManagers);
		managerAdapter.setShowDeleteBtn(false);
		managerAdapter.setIsHideLeftBtn(true); 
		managerAdapter.setHideDivideLine(true);
		
		// Header shows label(count/max); for example 3 managers with a maximum of 10 give
		// "label(3/10)", and a null list shows 0.
		tv_managers.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.common_mask_tips_admin), managers==null?0:managers.size(),Group.MAX_MANAGER_COUNT));
		
		listview_managers.setAdapter(managerAdapter);
		
		// The add row is disabled once the group's managerList reaches the maximum, so the picker
		// cannot be opened to go over it.
		if(group!=null&&group.managerList!=null&&group.managerList.size()>=Group.MAX_MANAGER_COUNT){
			ll_add_group_manager.setEnabled(false);
			tv_add_group_manager.setTextColor(getResources().getColor(R.color.fc3));
		}else{
			ll_add_group_manager.setEnabled(true);
			tv_add_group_manager.setTextColor(getResources().getColor(R.color.main_color));
		}
	}
	
	/**
	 * Edit mode shows delete buttons and disables adding; leaving it reverses both, and each
	 * branch sets MODEL to the other mode for the next tap.
	 */
	private void changeShowModel(int model) {
		if(model==MODEL_EDIT){ 
			mTitleBar.setRightBtnText(getString(R.string.do_finish));
			managerAdapter.setShowDeleteBtn(true);
			managerAdapter.notifyDataSetChanged();
			ll_add_group_manager.setEnabled(false);
			tv_add_group_manager.setTextColor(getResources().getColor(R.color.fc3));
			
			MODEL = MODEL_NORMAL;
		}else{
			mTitleBar.setRightBtnText(getString(com.lanretia.sdk.R.string.edit));
			managerAdapter.setShowDeleteBtn(false);
			managerAdapter.notifyDataSetChanged();
			ll_add_group_manager.setEnabled(true);
			tv_add_group_manager.setTextColor(getResources().getColor(R.color.main_color));
			
			MODEL = MODEL_EDIT;
		}
	}
	
	 

	/**
	 * Returns null when the group has no manager ids, which callers must allow for.
	 */
	private List<String> changeManagerIds2List(Group group) {
		 
	    	List<String> list_managerIds=null;
	    	if (group!=null&&!StringUtils.isStickBlank(group.managerIds)) {
				list_managerIds = new ArrayList<String>();
				managerIds = group.managerIds;
				// A value without "[" is taken as one bare id, so "u1" gives ["u1"], while
				// "[\"u1\",\"u2\"]" is parsed as JSON into ["u1","u2"].
				if (managerIds.indexOf("[") < 0) {
					list_managerIds.add(managerIds.toString());
				} else {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(managerIds);
						for (int i = 0; i < jsonArray.length(); i++) {
							list_managerIds.add(jsonArray.get(i).toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				 
			}
	    	return list_managerIds;
	}
	
	/**
	 * Resolves each id through the person cache and keeps only the hits; it returns null rather
	 * than an empty list when no ids are given.
	 */
	private List<PersonDetail> loadManagersPersonDetailFromGroup(List<String> list_managerIds) {
		
		List<PersonDetail> personDetails = null;
		if (list_managerIds != null &&  list_managerIds.size()>0) {
			personDetails = new ArrayList<PersonDetail>();
			for (String managerId : list_managerIds) {
				PersonDetail personDetail = PersonCacheItem.getPersonDetail(managerId);
				if (personDetail != null)
					personDetails.add(personDetail);
			}
		}
		return personDetails;
	}
	
	/**
	 * Handles a delete request posted on the bus, confirming with the user before anything is sent
	 * to the server.
	 */
	@Subscribe
	public void remoteDeleteManager(final DeleteManagerEvent deleteEvent) {
		if (deleteEvent != null && !StringUtils.isStickBlank(deleteEvent.managerId) && managers!=null) {

			// A group must keep at least one manager, so with one left only an informational
			// dialog is shown and no request is made.
			if(managers != null && managers.size() == 1){
				DialogFactory.showMyDialog1Btn(SetGroupManagersActivity.this,"", getString(R.string.manager_min_tips), getString(com.lanretia.sdk.R.string.sure),null);
			}else{
				PersonDetail person = PersonCacheItem.getPersonDetail(deleteEvent.managerId);
				String message = "";
				if (person != null) {
					message = getString(R.string.deleted) + person.name + getString(R.string.delete_manager_tips);

				} else {
					message = getString(R.string.delete_manager_tips1);
				}
				DialogFactory.showMyDialog2Btn(SetGroupManagersActivity.this,"", message, getString(com.lanretia.sdk.R.string.cancel),null, getString(com.lanretia.sdk.R.string.sure),new MyDialogBase.onBtnClickListener(){

					public void onBtnClick(View v) {

						DeleteManagerRequset requset = new DeleteManagerRequset();
						requset.groupId = groupId;

						final String delManagerId;

						// When the user removes themself from an external group, the request
						// carries the user's external id instead of the id in the event.
						if (Me.get().isCurrentMe(deleteEvent.managerId)) {
							if(group != null && group.isExtGroup()){
								delManagerId = Me.get().getExtId();
							} else {
								delManagerId = deleteEvent.managerId;
							}
						} else {
							delManagerId = deleteEvent.managerId;
						}
						requset.managerId.add(delManagerId);

						DeleteManagerResponse response = new DeleteManagerResponse();
						NetInterface.doSimpleHttpRemoter(requset, response, new AsynCallback<Response>() {
							@Override
							public void callback(Response r) {
								if (r.isSuccess()) {
									// Removing oneself ends the user's manager rights here, so the
									// stored group is updated and the screen closes without
									// touching the list.
									if(delManagerId.equals(Me.get().id)||delManagerId.equals(Me.get().getExtId())){
										updateGroupInDB(delManagerId);
										finish();
									}else{
										// Drops the first person whose id matches, then refreshes
										// the adapter and the header count.
										for(int i =0 ;i<managers.size();i++){
											if(managers.get(i).id.equals(delManagerId)){
												managers.remove(i);
												managerAdapter.setOriginalDatas(managers);
												managerAdapter.notifyDataSetChanged();

												tv_managers.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.manager_im), managers.size(), Group.MAX_MANAGER_COUNT));
												break;
											}
										}
										// Persists the removal even when no listed person matched,
										// since the id may still be in list_managerIds.
										updateGroupInDB(delManagerId);
									}
									
								} else {
									ToastUtils.showMessage(SetGroupManagersActivity.this,r.getError().toString());
								}
							}
						});
					}
				});
			}
		}

	}
	
	/**
	 * Opens the contact picker with the current manager count so it can enforce the limit; the
	 * result comes back in onActivityResult.
	 */
	private void gotoSelectReplyContactActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SelectReplyContactActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("intent_from_chatsetting_userid", userId);
		intent.putExtra("intent_not_show_managers", true);
		intent.putExtra("intent_managers_numbers", managers!=null? managers.size(): 0);
		startActivityForResult(intent, GOTO_ADD_MANAGER_REQUEST_CODE);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with a non-empty list of people starts an add request.
		if(requestCode==GOTO_ADD_MANAGER_REQUEST_CODE){
			if(RESULT_OK==resultCode){
				@SuppressWarnings("unchecked")
				List<PersonDetail> manager = (List<PersonDetail>) data.getSerializableExtra("intent_add_manager_result");
				if(manager!=null&&manager.size()>0){
					remoteAddGroupManagers(manager);
				}
			}
		}
		
	}
	
	/**
	 * Sends one request adding all picked people, then on success updates the screen and appends
	 * their ids to the stored group.
	 */
	public void remoteAddGroupManagers(final List<PersonDetail> managers) {
		if (managers != null && managers.size() > 0) {
			AddManagerRequest request = new AddManagerRequest();
			List<String> managerList = new ArrayList<String>();
			boolean hasUninvitedPersion = false;
			for(PersonDetail managerPersonDetail : managers){
			    // If any picked person has a hasOpened value below 1, the whole batch is refused
			    // with a toast and no ids are sent.
			    if(managerPersonDetail.hasOpened<1){
			        hasUninvitedPersion = true;
			        break;
			    }
			    managerList.add(managerPersonDetail.id);
			}
			if(hasUninvitedPersion){
                ToastUtils.showMessage(SetGroupManagersActivity.this, getResources().getString(R.string.uninvited_person_manger));
                return;
            }
			request.groupId = groupId;
			request.managerId.addAll(managerList);
			AddManagerResponse response = new AddManagerResponse();
			NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
				public void callback(Response r) {
					if (r.isSuccess()) {
						// The UI is refreshed first, and the ids are appended to the stored JSON
						// array afterwards.
						refreshUIWhenAddManager(managers);

						if(group!=null){
							List<String> ids = new ArrayList<String>();
							try {
								// Appending to the existing array keeps old ids in order;
								// list_managerIds is then re-parsed from the new string so later
								// deletes see the added ids.
								JSONArray jsonArray = new JSONArray(group.managerIds);
								for(int i = 0;i<managers.size();i++){
									ids.add(managers.get(i).id);
									jsonArray.put(managers.get(i).id);
								}
								group.managerIds = jsonArray.toString();
								list_managerIds = changeManagerIds2List(group);
								XTMessageDataHelper dataHelper = new XTMessageDataHelper(SetGroupManagersActivity.this);
								dataHelper.update(group);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					} else {
					    ToastUtils.showMessage(SetGroupManagersActivity.this, r.getError());
					}
				}
			});
		}
	}
	
	/**
	 * Appends the new people on the UI thread, then redraws the list, the header count and the add
	 * row's enabled state.
	 */
	private void refreshUIWhenAddManager(final List<PersonDetail> persons){
	    if(managers==null){
            return;
        }
        if(managers!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    managers.addAll(persons);

                    managerAdapter.setOriginalDatas(managers);
                    managerAdapter.notifyDataSetChanged();
                    tv_managers.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.common_mask_tips_admin), managers!=null?managers.size():0, Group.MAX_MANAGER_COUNT));

                    // Reaching the maximum disables further adds, mirroring the check made in
                    // initData.
                    if(managers!=null&&managers.size()>=Group.MAX_MANAGER_COUNT){ 
                        tv_add_group_manager.setTextColor(getResources().getColor(R.color.fc3));
                        ll_add_group_manager.setEnabled(false);
                    }else{
                        tv_add_group_manager.setTextColor(getResources().getColor(R.color.fc5));
                        ll_add_group_manager.setEnabled(true);
                    }
                }
            });
        }
	}
	
	/**
	 * Turns ids back into a JSON array string, for example ["u1","u2"] becomes "[\"u1\",\"u2\"]";
	 * a null or empty list gives an empty string.
	 */
	private String changeListToJsonArrayString(List<String> list_managerIds) {
    	String s = "";
    	if (list_managerIds!=null&&list_managerIds.size()>0) {
    		 
    		JSONArray jsonArray = new JSONArray(); 
    		for(int i=0;i<list_managerIds.size();i++){
    			jsonArray.put(list_managerIds.get(i));
    		}
    		s = jsonArray.toString();
    	}
    	return s;
    }
	/**
	 * Removes the id from list_managerIds, writes the re-serialised list into group.managerIds and
	 * saves the group through XTMessageDataHelper.
	 */
	private void updateGroupInDB(String managerId){
		
		if(!StringUtils.isStickBlank(managerId)&&list_managerIds !=null){
			for(int i =0;i<list_managerIds.size();i++){
				if(list_managerIds.contains(managerId)){
					list_managerIds.remove(managerId);
				}
			}
			// When the last id is removed, an empty string is stored, not "[]".
			String newMangerIds = changeListToJsonArrayString(list_managerIds); 

			if(group!=null){        				
				group.managerIds = newMangerIds; 
				XTMessageDataHelper dataHelper = new XTMessageDataHelper(SetGroupManagersActivity.this);
				dataHelper.update(group);
			}
			
		}
		
	}
	 
}
