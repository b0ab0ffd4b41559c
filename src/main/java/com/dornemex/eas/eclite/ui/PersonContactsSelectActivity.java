package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.OrgSerchPersonRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonResponse;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.zenleMex.checkin.domain.PersonContactUIInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 人员选择：按姓名或手机号搜索同事，勾选多人（is_multiple_choice / isMulti 为 false 时只选一人），
 * 确定后把所选人员以 get_excutor_result_key 交回调用方（轻应用、建群、转发）；调用方给了
 * personcontactselect_needresult_type 时，人员列表另放在 IntentExtraData，需要时（或给了 grouplist 时）人员id放在 personId。
 * grouplist 为 creates 而调用方不等结果时，与所选人员建群并打开它。
 * 调用方给的 intent_personcontact_select_personcontactuiinfo 定标题、已选人员、是否显示自己；
 * “组织架构”一行进入组织架构选人，在那里选定的人员一并交回。
 */
public class PersonContactsSelectActivity extends SwipeBackActivity2 {

	/** 所选人员在结果中的键，与调用方一致 */
	public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";

	private EditText searchInput;
	private ListView listView;
	private TextView emptyView;
	private TextView confirmBtn;
	private PersonsearchAdapter adapter;
	private final ArrayList<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
	private boolean isMulti;
	/** 最近一次搜索的词，旧词的回答不再显示 */
	private String currentWord = "";
	private PersonContactUIInfo uiInfo;
	private static final int REQ_ORG = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_person_contacts_select);
		Intent intent = getIntent();
		isMulti = intent.hasExtra("is_multiple_choice") ? intent.getBooleanExtra("is_multiple_choice", true)
				: intent.getBooleanExtra("isMulti", true);
		uiInfo = (PersonContactUIInfo) intent.getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
		if (uiInfo != null && uiInfo.getWhitePersonIds() != null) {
			for (String id : uiInfo.getWhitePersonIds()) {
				PersonDetail p = Cache.getPersonDetail(id);
				if (p == null) {
					p = new PersonDetail();
					p.id = id;
				}
				// 列表的行要求单位、职位不为 null
				p.organization = p.organization == null ? "" : p.organization;
				p.jobTitle = p.jobTitle == null ? "" : p.jobTitle;
				selectedPersons.add(p);
			}
		}
		initActionBar(this);
		searchInput = (EditText) findViewById(R.id.person_select_search);
		listView = (ListView) findViewById(R.id.person_select_list);
		emptyView = (TextView) findViewById(R.id.person_select_empty);
		confirmBtn = (TextView) findViewById(R.id.person_select_confirm);
		adapter = new PersonsearchAdapter(this, new ArrayList<Object>(selectedPersons), selectedPersons);
		listView.setAdapter(adapter);
		confirmBtn.setVisibility(isMulti ? View.VISIBLE : View.GONE);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelected();
			}
		});
		refreshConfirm();
		findViewById(R.id.person_select_org).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent org = new Intent(PersonContactsSelectActivity.this, NavOrgNewActivity.class);
				org.putExtra("intent_is_from_person_select", true);
				org.putExtra("is_multiple_choice", isMulti);
				startActivityForResult(org, REQ_ORG);
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(uiInfo != null && uiInfo.getTitle() != null ? uiInfo.getTitle()
				: getString(R.string.contacts2_select_persons));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	private void search(final String word) {
		currentWord = word;
		if (word.length() == 0) {
			adapter.reset();
			emptyView.setVisibility(View.GONE);
			return;
		}
		OrgSerchPersonRequest req = new OrgSerchPersonRequest();
		req.setWord(word);
		req.setBegin(0);
		NetInterface.doHttpRemote(this, req, new OrgSerchPersonResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response result) {
				if (!word.equals(currentWord)) {
					return;
				}
				List<Object> found = result.isOk() ? ((OrgSerchPersonResponse) result).getPersonDetails() : null;
				if (found != null && uiInfo != null && !uiInfo.isShowMe()) {
					PersonDetail me = new PersonDetail();
					me.id = Me.get().id;
					found.remove(me);
				}
				adapter.setData(found);
				emptyView.setVisibility(found == null || found.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 搜索列表点击一人：多选时勾选或取消，单选时直接交回 */
	public void updateSelectedStatus(PersonDetail person) {
		if (selectedPersons.contains(person)) {
			selectedPersons.remove(person);
		} else {
			selectedPersons.add(person);
		}
		if (!isMulti) {
			returnSelected();
			return;
		}
		adapter.setSelectedPersons(selectedPersons);
		refreshConfirm();
	}

	private void refreshConfirm() {
		confirmBtn.setText(getString(R.string.contacts2_select_confirm, selectedPersons.size()));
		confirmBtn.setEnabled(!selectedPersons.isEmpty() || uiInfo != null && uiInfo.isShowBottomBtnEmptySelected());
	}

	/**
	 * 组织架构里选定的人员并入所选，一并交回：未分配部门人员页交回人员id（已存入本地人员表），
	 * 在部门里勾选的人员由组织架构放在 IntentExtraData
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_ORG && resultCode == Activity.RESULT_OK && data != null) {
			List<PersonDetail> picked = new ArrayList<PersonDetail>();
			if (data.getStringArrayListExtra("intent_selected_from") != null) {
				for (String id : data.getStringArrayListExtra("intent_selected_from")) {
					picked.add(Cache.getPersonDetail(id));
				}
			} else if (IntentExtraData.getInstance().getExtra() != null) {
				picked.addAll((List<PersonDetail>) IntentExtraData.getInstance().getExtra());
			}
			if (picked.isEmpty()) {
				return;
			}
			for (PersonDetail p : picked) {
				if (p != null && !selectedPersons.contains(p)) {
					selectedPersons.add(p);
				}
			}
			returnSelected();
		}
	}

	private void returnSelected() {
		PersonCacheItem.insertOrUpdate(selectedPersons);
		Intent data = new Intent();
		data.putExtra(GET_EXCUTOR_RESULT_KEY, new ArrayList<PersonDetail>(selectedPersons));
		PersonContactResultBackType backType = (PersonContactResultBackType) getIntent()
				.getSerializableExtra("personcontactselect_needresult_type");
		String[] ids = new String[selectedPersons.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = selectedPersons.get(i).id;
		}
		if (backType != null) {
			IntentExtraData.getInstance().putExtra(new ArrayList<PersonDetail>(selectedPersons));
		}
		// 建群（grouplist=creates）而调用方不等结果时（加号菜单的发起会话），由这里建群
		if ("creates".equals(getIntent().getStringExtra("grouplist")) && getCallingActivity() == null) {
			createGroup(ids);
			return;
		}
		if ((backType != null && backType.isNeedSelectPersonId()) || getIntent().hasExtra("grouplist")) {
			data.putExtra("personId", ids);
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/** 与所选人员建群，存下并打开它的会话 */
	private void createGroup(String[] ids) {
		CreateGroupRequest request = new CreateGroupRequest();
		CreateGroupResponse response = new CreateGroupResponse();
		for (String id : ids) {
			request.addUserId(id);
			response.addUserId(id);
		}
		NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				if (!r.isSuccess()) {
					T.showShort(PersonContactsSelectActivity.this, getString(R.string.create_failed, r.getError()));
					return;
				}
				Group group = ((CreateGroupResponse) r).getGroup();
				group.current3gol = r.getCurrent3gol();
				List<Group> groups = new ArrayList<Group>(Collections.singletonList(group));
				XTMessageDataHelper helper = new XTMessageDataHelper(PersonContactsSelectActivity.this);
				helper.bulkDealWithGroups(groups, true);
				helper.bulkUpdate(groups, true);
				Intent intent = new Intent(PersonContactsSelectActivity.this, ChatActivity.class);
				intent.putExtra("isCreate", true);
				intent.putExtra("groupId", group.groupId);
				intent.putExtra("header", group);
				intent.putExtra("title", group.groupName);
				startActivity(intent);
				finish();
			}
		});
	}
}
