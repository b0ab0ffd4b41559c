/*
 * Shows a letter-indexed list of people, lets the user pick one or several, and then returns the
 * picks, shares messages, opens a one-to-one chat or creates a group chat. onCreate reads the
 * starting rows and any preselected people from the intent and the IntentExtraData singleton,
 * builds the list adapter and a horizontal strip of chosen avatars, and, when a groupId is given,
 * pages group members from the server into datalist. Taps go through selectPerson or
 * updateSelectedPersons, which change mSelectedPersonDetails; refreshBottomView then redraws the
 * strip, the confirm button and the list. setSectionScoll sorts rows by first letter on a
 * background task and copies them back into mOriginalDetails on the UI thread. The confirm
 * listener chooses the exit path.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.ConfirmToShareDialog;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MyDialogActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectPersonsAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.GroupListPersonsRequest;
import com.dornemex.eas.eclite.message.GroupListPersonsResponse;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多人选择界面
 */
public class CollectionContactActivity extends SwipeBackActivity {

    public final static String SELECTED_PERSON_ID = "selected_person_id";
    /**
     * Key of the extra read into fromwhere; its values "department", "organization" and
     * "existing_multisession" pick the analytics label in trackUmeng and the list styling in
     * initViewsValue.
     */
    public final static String FROMWHERE = "fromwhere";
    /**
     * Key of the page title extra; a title equal to one of two resource strings also turns on the
     * select-all header.
     */
    public final static String INTENT_IS_FROM_WHAT = "intent_is_from_what";
    /**
     * Key of the organization name shown in opened_deparment when rows exist.
     */
    public final static String INTENT_ORG_NAME = "intent_org_name";
    private Button confirmBtn;
    /**
     * Set from the FROMWHERE extra in initViewsValue; unknown values give no styling change and no
     * tracking event.
     */
    private String fromwhere = "";
    /**
     * Current selection, passed to both adapters and re-sent to the avatar strip on each refresh.
     * Membership checks use contains, indexOf and remove, so they follow PersonDetail's equals.
     */
    private List<PersonDetail> mSelectedPersonDetails = new ArrayList<PersonDetail>();
    private PersonChooseAdapter mAdapter;
    /**
     * Whether the select-all tick is on; updateSelectedPersons flips it and
     * setChooseTickImageStatus recomputes it from the selection.
     */
    private boolean isContainAll = false;
    private ImageView choose_tick;
    private TextView opened_deparment;
    private LinearLayout department_header_layout;
    private String groupId;
    /**
     * When true and not in multi-forward mode, confirming first shows a dialog listing the chosen
     * names.
     */
    private boolean isConfirmToShare = false;
    private String orgName = "";
    private String isFromTitle;
    /**
     * false means single choice: adding a person clears the selection first, and the select-all
     * header is disabled.
     */
    private boolean isMult = true;
    private boolean isMultiForward = false; // 是否是多人转发,false - 单人， true -多人
    private IndexableListView mListView;
    private RelativeLayout person_select_bottom_layout;
    private List<PersonDetail> mOriginalDetails; // 组织架构信息展示需要信息
    private boolean isDataFromOrg = false; // 是否是组织架构传入数据
    /**
     * Buffer of ids rebuilt from the selection each time Jump2EditDailogActivity runs.
     */
    private List<String> selectedPersonId = new ArrayList<String>();
    private String isFromType; // 判断从那个界面点进来的
    private String appid;
    private List<String> mSelectedPersonDetailIds;
    private String sharedObject;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView personsRecyclerView;
    private SelectPersonsAdapter selectPersonsAdapter;
    private boolean isMergeForward = false;
    /**
     * Static, so it is shared by all instances and keeps the last value set; it is only assigned
     * when share_merge is true.
     */
    public static String shareGroupName = "";
    public String shareGroupId = "";
    public int shareGroupType = 1;
    /**
     * Static like shareGroupName and assigned under the same share_merge condition.
     */
    private static boolean isPublicAcc = false;
    /**
     * Row filter: "2" ignores rows whose partnerType is 1, "3" ignores rows whose partnerType is
     * 0; any other value filters nothing.
     */
    private String pType;
    /**
     * In check-in mode some rows cannot be picked, with rules that depend on isDataFromOrg.
     */
    private boolean isFromCheckIn;
    /**
     * Only the value "create" sends confirm through createGroup instead of returning the ids.
     */
    private String createGroup;
    /**
     * Set true before createGroup starts and reset false on failure and at the end of each branch
     * of createPersonId and remoteCreateGroup, so a second confirm tap does not start another run
     * while one is pending.
     */
    AtomicBoolean onlyOne = new AtomicBoolean(false);

    private View.OnClickListener onClickDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold a PersonDetail; the person is toggled with the same
            // rules as a list tap.
            selectPerson((PersonDetail) view.getTag());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found before initViewsValue configures them, and click listeners are attached
        // after the adapter and mOriginalDetails exist.
        setContentView(com.melvenix.client.R.layout.collection_contact_layout);
        initFindViews();
        initViewsValue();
        initViewsEvent();
        // datalist accumulates pages across calls, so it starts empty before the first request;
        // null asks for the first page.
        datalist.clear();
        asyncLoadGroupPerson(null);
    }

    /**
     * Wires list taps to single toggles and the header to select-all; both read mOriginalDetails,
     * whose order matches the displayed rows.
     */
    private void initViewsEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows excluded by pType are ignored. Example: pType "2" and partnerType 1 makes
                // the first clause false, so the tap does nothing; pType null makes both clauses
                // true.
                if ((mOriginalDetails.get(position).partnerType != 1 || pType == null || !pType.equals("2"))
                        && (mOriginalDetails.get(position).partnerType != 0 || pType == null || !pType.equals("3"))) {
                    // In check-in mode a row needs partnerType other than 1 and a non-blank
                    // wbUserId; rows not from the org tree also need a non-blank defaultPhone.
                    // Failing rows are ignored.
                    if (isFromCheckIn) {
                        if (isDataFromOrg) {
                            if (mOriginalDetails.get(position).partnerType == 1
                                    || StringUtils.isBlank(mOriginalDetails.get(position).wbUserId)) {
                                return;
                            }
                        } else {
                            if (mOriginalDetails.get(position).partnerType == 1
                                    || StringUtils.isBlank(mOriginalDetails.get(position).wbUserId)
                                    || StringUtils.isBlank(mOriginalDetails.get(position).defaultPhone)) {
                                return;
                            }
                        }
                    }
                    // selectPerson still applies the activation rules, so a tap that passes here
                    // can be ignored there.
                    selectPerson(mOriginalDetails.get(position));
                }

            }
        });

        // Select-all toggle: updateSelectedPersons adds or removes every eligible row, then the
        // strip, button and list are redrawn.
        department_header_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateSelectedPersons(mOriginalDetails);
                refreshBottomView(mSelectedPersonDetails);
            }
        });

    }

    /**
     * For a single picture message: opens a confirm dialog activity with a thumbnail URL built
     * from the fileId in the message param JSON, forwards the share extras and selected ids,
     * broadcasts and closes. If param is not JSON or has no fileId, the JSONException is caught,
     * nothing is launched and this screen stays open.
     */
    public void Jump2EditDailogActivity(SendMessageItem sendMsgItem, Group g) {
        try {
            JSONObject jsonObject = new JSONObject(sendMsgItem.param);
            String imgUrl = ImageLoaderUtils.getDocumentPicUrl(jsonObject.getString("fileId"), "thumbnail");
            Intent intent = new Intent(CollectionContactActivity.this, MyDialogActivity.class);
            intent.putExtra("ShareMsgS",
                    getIntent().getSerializableExtra("ShareMsgS"));
            intent.putExtra("ShareMergeMsgs",
                    getIntent().getSerializableExtra("ShareMergeMsgs"));
            intent.putExtra("ShareMergeMsgGroupName",
                    getIntent().getStringExtra("ShareMergeMsgGroupName"));
            intent.putExtra("shareMergeMsgGroupId",
                    getIntent().getStringExtra("shareMergeMsgGroupId"));
            intent.putExtra("shareMergeMsgGroupType",
                    getIntent().getIntExtra("shareMergeMsgGroupType", 1));
            intent.putExtra("IMAGE_PATH", imgUrl);

            intent.putExtra("TITLE",
                    getResources().getString(com.melvenix.lib.R.string.send)
                            + getResources().getString(com.melvenix.client.R.string.picture));
            intent.putExtra("LEFT_STR",
                    getResources().getString(com.melvenix.client.R.string.btn_cancel));
            intent.putExtra("RIGHT_STR",
                    getResources().getString(com.melvenix.client.R.string.btn_confirm));

            // Cleared first so ids from an earlier call are not sent again.
            selectedPersonId.clear();
            for (PersonDetail personDetail : mSelectedPersonDetails) {
                selectedPersonId.add(personDetail.id);
            }
            // The list is an ArrayList, which is Serializable, so the cast holds.
            intent.putExtra("SELECTED_PERSON_IDS", (Serializable) selectedPersonId);

            intent.putExtra("SHARED_MESSAGE_ITEM", sendMsgItem);
            // Full-size image URL from the message's server and id with ImageController.BigSize
            // dimensions, passed beside the thumbnail path.
            String url = ImageUtils.makeImageUrl(sendMsgItem.from_server, 0, "", sendMsgItem.msgId,
                    ImageController.BigSize.x, ImageController.BigSize.y);
            intent.putExtra("ORIGN_PATH", url);
            startActivity(intent);
            // Closes through the overridden finish, so the selection is also stored in
            // IntentExtraData.
            sendBraodcast();
            CollectionContactActivity.this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新显示已选择的人的头像 原始数据与之前已选的数据相同则取消选择 原始数据与之前已选的数据不同则添加全部
     */
    private void updateSelectedPersons(List<PersonDetail> datas) {
        // With the tick on, every row in datas is removed from the selection; people chosen
        // outside datas stay. With the tick off, each eligible row not yet selected is added. The
        // tick image and isContainAll change in both cases, even if nothing was added.
        if (isContainAll) {
            for (PersonDetail data : datas) {
                if (data != null && mSelectedPersonDetails.contains(data))
                    mSelectedPersonDetails.remove(data);
            }
            choose_tick.setImageResource(R.drawable.file_img_tick_normal);
            isContainAll = false;
        } else {
            for (PersonDetail data : datas) {

                // 签到置灰 与 添加新同事被禁用者置灰 判断是否可以选中
                if (isFromCheckIn) {
                    // Same check-in rules as a list tap: org rows need partnerType other than 1
                    // and a wbUserId, other rows also need a defaultPhone.
                    if (isDataFromOrg) {
                        if (data.partnerType == 1
                                || StringUtils.isBlank(data.wbUserId)) {
                            continue;
                        }
                    } else {
                        if (data.partnerType == 1
                                || StringUtils.isBlank(data.wbUserId)
                                || StringUtils.isBlank(data.defaultPhone)) {
                            continue;
                        }
                    }
                }

                // 不能选择未被激活的
                boolean isDisabled = data.hasOpened == -1
                        || (data.hasOpened == 0 && !ShellContextParamsModule.getInstance()
                                .getSupportNotMobile().equals("1"));

                // hasOpened -1 is skipped; hasOpened 0 is skipped unless the support-not-mobile
                // flag is "1". Example: hasOpened 0 with flag "0" is skipped, with flag "1" it can
                // be added.
                if (isDisabled) {
                    continue;
                }
                // 创建任务页面不能选择未被激活的人
                if (isFromType != null && isFromType.equals("is_from_create_task") && data.hasOpened < 1) {
                    // When opened from task creation, only rows with hasOpened of 1 or more can be
                    // added.
                    continue;
                }

                if (data != null && !mSelectedPersonDetails.contains(data)) {
                    // pType filter as for taps: "2" keeps rows whose partnerType is not 1, "3"
                    // keeps rows whose partnerType is not 0, otherwise every row is added.
                    if (!StringUtils.isBlank(pType) && pType.equals("2")) {
                        if (data.partnerType != 1)
                            mSelectedPersonDetails.add(data);
                    } else if (!StringUtils.isBlank(pType) && pType.equals("3")) {
                        if (data.partnerType != 0)
                            mSelectedPersonDetails.add(data);
                    } else {
                        mSelectedPersonDetails.add(data);
                    }
                }

            }
            choose_tick.setImageResource(R.drawable.file_img_tick_down);
            isContainAll = true;

            // 每个已选的人统计一次
            for (int i = 0; i < mSelectedPersonDetails.size(); i++) {
                // One event per entry in the whole selection, including people selected earlier.
                // Example: 2 preselected plus 3 added gives 5 events.
                trackUmeng();
            }

        }
    }

    /**
     * 检查当前选中状态
     * 
     */

    private boolean checkTickStatus(List<PersonDetail> checkedPersons, List<PersonDetail> originalDatas) {
        // True only when every non-null row is in checkedPersons; null or empty rows give false.
        // Example: rows A, B with selection A, B, C gives true; selection A alone gives false.
        if (originalDatas == null || originalDatas.size() == 0) {
            return false;
        }
        for (PersonDetail data : originalDatas) {
            if (data != null && !checkedPersons.contains(data))
                return false;
        }
        return true;
    }

    private void initFindViews() {
        // The confirm button starts grey and unclickable; refreshBottomView enables it once
        // something is selected.
        confirmBtn = (Button) findViewById(com.melvenix.client.R.id.confirm_btn);
        confirmBtn.setBackgroundResource(com.melvenix.client.R.drawable.bg_btn_roundcorner_unclickable);
        confirmBtn.setTextColor(getResources().getColor(com.melvenix.client.R.color.btn_unclickable));
        opened_deparment = (TextView) findViewById(com.melvenix.client.R.id.opened_deparment);
        department_header_layout = (LinearLayout) findViewById(com.melvenix.client.R.id.department_header_layout);
        person_select_bottom_layout = (RelativeLayout) findViewById(com.melvenix.client.R.id.person_select_bottom_layout);
        choose_tick = (ImageView) findViewById(com.melvenix.client.R.id.choose_tick);
        mListView = (IndexableListView) findViewById(com.melvenix.client.R.id.collection_person_list_view);

    }

    private void initViewsValue() {
        groupId = getIntent().getStringExtra("groupId");
        // Multiple choice is the default when the extra is absent.
        isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
        isMultiForward = getIntent().getBooleanExtra("forward_multi_mode", false);
        isFromType = getIntent().getStringExtra("isFromType");
        isMergeForward = getIntent().getBooleanExtra("share_merge", false);
        // The share-merge values are read only in merge mode; shareGroupName and isPublicAcc are
        // static, so otherwise they keep values from an earlier instance.
        if (isMergeForward) {
            shareGroupName = getIntent().getStringExtra("ShareMergeMsgGroupName");
            shareGroupId = getIntent().getStringExtra("shareMergeMsgGroupId");
            shareGroupType = getIntent().getIntExtra("shareMergeMsgGroupType", 1);
            isPublicAcc = getIntent().getBooleanExtra("isPublicAcc", false);
        }
        appid = getIntent().getStringExtra("appId");
        sharedObject = getIntent().getStringExtra("sharedObject");
        // 接收传入的已选中人
        if (IntentExtraData.getInstance().getExtra() != null) {
            // Preselected people come through the IntentExtraData singleton rather than the
            // intent; it is cleared right after, so a later reader does not get this list again.
            mSelectedPersonDetails.addAll((List<PersonDetail>) IntentExtraData.getInstance().getExtra());
        }
        IntentExtraData.getInstance().clear();

        createGroup = getIntent().getStringExtra("createGroup");

        isFromCheckIn = getIntent().getBooleanExtra("isFromCheckIn", false);
        pType = getIntent().getStringExtra("pType");
        // The extra picks the row source: the org-tree response class name means org JSON,
        // "noassigned_personnel" means unassigned staff from the same JSON, and anything else
        // means a serialized list.
        String jsonType = getIntent().getStringExtra("PersonDetail_Json");
        isDataFromOrg = false;
        // Parse errors are caught and printed; mOriginalDetails then stays null and is replaced
        // later, so the page opens empty.
        if (NetworkOrgTreeInfoResponse.class.getName().equals(jsonType)) {
            // 是否是组织架构传入数据
            isDataFromOrg = true;
            String org_Json = getIntent().getStringExtra("intent_original_datas");
            if (!TextUtils.isEmpty(org_Json)) {
                try {
                    JSONObject jsonObject = new JSONObject(org_Json);
                    NetworkOrgTreeInfoResponse orgTreeResp = new NetworkOrgTreeInfoResponse();
                    orgTreeResp.setFromCheckIn(isFromCheckIn);
                    orgTreeResp.decodeJson(jsonObject);
                    List<PersonDetail> orgPerson = orgTreeResp.getPerson(); // 个人
                    List<PersonDetail> orgPersonHeader = orgTreeResp.getheadPerson();

                    List<PersonDetail> originalDatas = new ArrayList<PersonDetail>();

                    // With pType blank the current user is left out; with pType set every person
                    // is kept.
                    for (PersonDetail person : orgPerson) {
                        // pType has already been read from the intent above.
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(pType)) {
                            originalDatas.add(person);
                        } else {
                            if (!Me.get().id.equals(person.id)) {
                                originalDatas.add(person);
                            }
                        }
                    }
                    // Header persons are added only when pType is blank and the person is not the
                    // current user. Example: with pType "2" no header person appears.
                    for (PersonDetail person : orgPersonHeader) {
                        if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(pType)) {
                            if (!Me.get().id.equals(person.id)) {
                                if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(pType)) {
                                    originalDatas.add(person);
                                }
                            }
                        }
                    }
                    // Replaced as a whole here; from now on setSectionScoll only refills this same
                    // list object.
                    mOriginalDetails = originalDatas;

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if ("noassigned_personnel".equals(jsonType)) { // 待分配员工
            // 是否是组织架构传入数据
            isDataFromOrg = true;
            String org_Json = getIntent().getStringExtra("intent_original_datas");
            if (!TextUtils.isEmpty(org_Json)) {
                try {
                    JSONObject jsonObject = new JSONObject(org_Json);
                    NetworkOrgTreeInfoResponse orgTreeResp = new NetworkOrgTreeInfoResponse();
                    orgTreeResp.setFromCheckIn(isFromCheckIn);
                    orgTreeResp.decodeJson(jsonObject);
                    // Unassigned mode shows only these rows; check-in flags were set on the
                    // response before decoding.
                    mOriginalDetails = orgTreeResp.getUnallotPersons();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Otherwise the rows come as a list in the intent (the local org tree's persons, see
            // NavOrgNewActivity.gotoPersonSelectFrom). null is replaced by an empty list further
            // down.
            mOriginalDetails = (List<PersonDetail>) getIntent().getSerializableExtra("intent_original_datas");
            IntentExtraData.getInstance().clearAnother();
        }
        // From here on plain settings: confirm-dialog flag, title, org name and source screen.
        isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
        isFromTitle = getIntent().getStringExtra(INTENT_IS_FROM_WHAT);
        orgName = getIntent().getStringExtra(INTENT_ORG_NAME);
        pType = getIntent().getStringExtra("pType");
        // getExtras is called on the intent directly, so this screen expects to be opened with
        // extras.
        fromwhere = getIntent().getExtras().getString(FROMWHERE);

        if (isFromTitle == null) {
            isFromTitle = "";
        }
        // 设置整页的标题
        getTitleBar().setTopTitle(isFromTitle);

        // 单选模式不显示全选的功能
        if (!isMult) {
            // Single choice disables the header so select-all cannot add many people.
            department_header_layout.setEnabled(false);
        }
        if (mOriginalDetails == null) {
            mOriginalDetails = new ArrayList<PersonDetail>();
        }
        // The adapter gets the same row and selection lists and the same filter inputs the click
        // handlers use.
        mAdapter = new PersonChooseAdapter(this, mOriginalDetails, mSelectedPersonDetails);
        mAdapter.setpType(pType);
        mAdapter.setFromCheckIn(isFromCheckIn);
        mAdapter.setDataFromOrg(isDataFromOrg);
        mAdapter.setIsFromType(isFromType);
        mListView.setAdapter(mAdapter);
        // Sorting runs on a background task; until it ends the list shows rows in incoming order.
        setSectionScoll(mOriginalDetails);
        // Members of existing sessions get a fast-scroll index and no dividers from the list
        // itself.
        if ("existing_multisession".equals(fromwhere)) {
            mListView.setFastScrollEnabled(true);
            mAdapter.setIsDividerListView(true);
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        } else if ("organization".equals(fromwhere)) {
            mListView.setDivider(null);
        }
        // Horizontal strip of chosen avatars; tapping one calls selectPerson, which deselects it.
        personsRecyclerView = (RecyclerView) findViewById(com.melvenix.client.R.id.select_persons_recyclerview);
        personsRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        personsRecyclerView.setLayoutManager(mLayoutManager);

        selectPersonsAdapter = new SelectPersonsAdapter(this, mSelectedPersonDetails);
        personsRecyclerView.setAdapter(selectPersonsAdapter);
        selectPersonsAdapter.setOnItemClickListener(new SelectPersonsAdapter.OnRecyclerItemClickListener() {
            @Override
            public void itemClick(PersonDetail item, int position, RecyclerView.Adapter adapter) {
                selectPerson(item);
            }
        });
        // With rows present, the org name is shown and the bottom layout becomes visible.
        if (mOriginalDetails != null && mOriginalDetails.size() > 0) {
            opened_deparment.setText(StringUtils.hasText(orgName) ? orgName : "");
            person_select_bottom_layout.setVisibility(View.VISIBLE);
        }
        // 如果是选择某一个组织,则配置页面的顶部标题
        if (isFromTitle != null
                && (isFromTitle.equals(getResources().getString(com.melvenix.client.R.string.person_select_choose_item)) || isFromTitle
                        .equals(getResources().getString(com.melvenix.client.R.string.not_assigned_personnel)))
                && mOriginalDetails.size() > 0) {
            // The header shows only when the title equals one of the two resource strings and rows
            // exist; its text then becomes "select all", replacing the org name set just above.
            department_header_layout.setVisibility(View.VISIBLE);
            opened_deparment.setText(com.melvenix.client.R.string.select_all);
        } else {
            department_header_layout.setVisibility(View.GONE);
        }

        // 需要确定按钮在什么地方
        if ("bottom_right".equals("top_right")) {
            confirmBtn.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getResources().getString(com.melvenix.client.R.string.btn_start));
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setTopRightClickListener(confirm_btn);
        }
        // 底部
        else if ("bottom_right".equals("bottom_right")) {
            // Both sides of these tests are literals: the first is false and this one true, so the
            // bottom button is shown, disabled and wired, and the title bar's right button stays
            // invisible.
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setBackgroundResource(com.melvenix.client.R.drawable.bg_btn_roundcorner_unclickable);
            confirmBtn.setTextColor(getResources().getColor(com.melvenix.client.R.color.btn_unclickable));
            confirmBtn.setEnabled(false);
            confirmBtn.setOnClickListener(confirm_btn);
        }

        // Run after both adapters exist, since refreshBottomView uses both; preselected people
        // thus show at once.
        setChooseTickImageStatus();
        refreshBottomView(mSelectedPersonDetails);
    }

    /**
     * Only when the header is visible, isContainAll is recomputed from scratch, so a single tap
     * that completes or breaks the full set also updates the tick.
     */
    private void setChooseTickImageStatus() {
        if (department_header_layout.getVisibility() == View.VISIBLE) {
            isContainAll = checkTickStatus(mSelectedPersonDetails, mOriginalDetails);
            if (isContainAll) {
                choose_tick.setImageResource(R.drawable.file_img_tick_down);
            } else {
                choose_tick.setImageResource(R.drawable.file_img_tick_normal);
            }
        }
    }

    /**
     * Picks one of four exits: confirm dialog, picture dialog, create chat, or return ids to the
     * caller.
     */
    View.OnClickListener confirm_btn = new View.OnClickListener() {

        public void onClick(View v) {
            // The names are joined with "、" and no trailing separator. Example: A, B, C gives
            // "A、B、C".
            if (isConfirmToShare && !isMultiForward) { // 需要确认分享且不是多人转发
                String title = getResources().getString(com.melvenix.client.R.string.share_dialog_title);
                String content = "";

                int size = mSelectedPersonDetails.size();
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        content += mSelectedPersonDetails.get(i).name + "、";
                    } else {
                        content += mSelectedPersonDetails.get(i).name;
                    }
                }

                ConfirmToShareDialog confirmDialog = new ConfirmToShareDialog(CollectionContactActivity.this,
                        mSelectedPersonDetails);
                confirmDialog.initConfirmClickListener2(confirmClickListener);
                confirmDialog.showConfirmShareDialog(title, content);

            } else {

                ArrayList<SendMessageItem> mSendMessageItems = (ArrayList<SendMessageItem>) getIntent()
                        .getSerializableExtra("ShareMsgS");
                // Exactly one non-null message with msgType 4 goes to the picture dialog; other
                // message lists take the next branches.
                if (mSendMessageItems != null && mSendMessageItems.size() == 1 && mSendMessageItems.get(0) != null
                        && mSendMessageItems.get(0).msgType == 4) {
                    Jump2EditDailogActivity(mSendMessageItems.get(0), null);

                } else if (!StringUtils.isBlank(createGroup) && createGroup.equals("create")) {
                    // The button is disabled and re-enabled within this same click, so onlyOne is
                    // what stops a second createGroup while the first is still pending.
                    confirmBtn.setEnabled(false);
                    if (!confirmBtn.isEnabled() && !onlyOne.get()) {
                        onlyOne.set(true);
                        createGroup();
                    }
                    confirmBtn.setEnabled(true);
                } else {
                    // Default path: caches the chosen people and returns their ids as the result.
                    confirmAndFinish();
                }
            }
        }
    };

    ConfirmToShareDialog.ConfirmClickListener confirmClickListener = new ConfirmToShareDialog.ConfirmClickListener() {

        @Override
        public void doConfirm() {
            // Called only after the user confirms in the share dialog.
            confirmAndFinish();
        }

    };

    private void refreshBottomView(List<PersonDetail> datas) {
        if (datas == null) {
            // null only redraws the list; every call in this class passes the selection, so the
            // else branch is the one that runs.
            mAdapter.notifyDataSetChanged();
        } else {
            // 刷新头像
            selectPersonsAdapter.setData(mSelectedPersonDetails);

            // 刷新按钮状态
            if (datas.size() > 0) {

                // The first setText is overwritten by the second, so the label is the confirm
                // string plus the count. Example: three picks give the confirm text followed by
                // "(3)".
                if ("bottom_right".equals("bottom_right")) {
                    confirmBtn.setText(getResources().getString(com.melvenix.client.R.string.btn_confirm,
                            datas.size()));
                    confirmBtn.setText(getResources().getString(com.melvenix.client.R.string.btn_confirm)
                            + "(" + datas.size() + ")");
                    confirmBtn.setBackgroundResource(com.melvenix.client.R.drawable.bg_btn_roundcorner_unclickable);
                    confirmBtn.setTextColor(getResources().getColor(R.color.white));
                    confirmBtn.setEnabled(true);
                } else if ("bottom_right".equals("top_right")) {
                    confirmBtn.setText(getResources().getString(com.melvenix.client.R.string.btn_confirm)
                            + "(" + datas.size() + ")");
                    mTitleBar.setRightBtnEnable(true);
                }
                person_select_bottom_layout.postInvalidate();
            } else {
                // Nothing selected: the button is disabled with grey text and shows the plain
                // confirm label.
                if ("bottom_right".equals("bottom_right")) {
                    confirmBtn.setText(com.melvenix.client.R.string.btn_confirm);
                    confirmBtn.setEnabled(false);
                    confirmBtn.setBackgroundResource(R.drawable.login_bg_select);
                    confirmBtn.setTextColor(getResources().getColor(com.melvenix.client.R.color.btn_unclickable));
                } else if ("bottom_right".equals("top_right")) {
                    mTitleBar.setRightBtnText(com.melvenix.client.R.string.btn_confirm);
                    mTitleBar.setRightBtnEnable(false);
                }
            }
            int data_size = mSelectedPersonDetails.size();
            // The list is redrawn so row checkmarks match the selection.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards every incoming extra plus one userId to the share chooser, then closes through the
     * overridden finish.
     */
    private void gotoDialogShareActivity(String perosnId) {
        Intent intent = new Intent();
        intent.putExtra("userId", perosnId);
        intent.putExtras(getIntent().getExtras());
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same as the single-id version, but the ids go under "personIdArray".
     */
    private void gotoDialogShareActivity(String[] personId) {
        Intent intent = new Intent();
        intent.putExtra("personIdArray", personId);
        intent.putExtras(getIntent().getExtras());
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 根据传入对象判断是否已经选中该人， 添加则在已选中容器内添加，不添加则移除
     * 
     * @param personDetail
     */

    private void selectPerson(PersonDetail personDetail) {
        // Eligible if hasOpened is at least 1, or the support-not-mobile flag is "1"; task
        // creation needs hasOpened of 1 or more. Example: hasOpened 0 with flag "1" is accepted
        // except from task creation.
        boolean flag = personDetail.hasOpened >= 1 || ShellContextParamsModule.getInstance()
                .getSupportNotMobile().equals("1");

        // 创建任务页面不能选择未被激活的人
        if (isFromType != null && isFromType.equals("is_from_create_task") && personDetail.hasOpened < 1) {
            flag = false;
        }
        if (!flag) {
            return;
        }

        // 是否包含该类型选项，有则取消，没有则添加
        if (mSelectedPersonDetails.contains(personDetail)) {
            // indexOf and remove(int) drop the first element equal to the person.
            int position = mSelectedPersonDetails.indexOf(personDetail);
            mSelectedPersonDetails.remove(position);
        } else { // 添加则需要判断是否是单选
        	// Applies only to adding, so a disabled person who was preselected can still be
        	// removed.
        	if (personDetail.hasOpened == -1) { // 账号禁用
				return;
			}
            // Single choice: the new person replaces any earlier pick.
            if (!isMult) {
                mSelectedPersonDetails.clear();
            }
            mSelectedPersonDetails.add(personDetail);
        }
        // Tick and bottom view are refreshed after each toggle so the select-all state follows
        // single taps.
        setChooseTickImageStatus();
        refreshBottomView(mSelectedPersonDetails);

    }

    @Override
    protected void initTitleBar() {
        // Title starts empty until initViewsValue sets it; the back arrow closes through the
        // overridden finish.
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectionContactActivity.this.finish();
            }
        });
        mTitleBar.changeStatusBarStyle(this, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the overridden finish, so the current selection is stored before
            // closing.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendSelectResult() {
        Intent data = new Intent();
        // The selection travels through the IntentExtraData singleton; the result intent itself
        // carries no extras.
        IntentExtraData.getInstance().putExtra(mSelectedPersonDetails);
        setResult(RESULT_OK, data);
    }

    @Override
    public void finish() {
        // Any call to this finish stores the selection; paths that call super.finish directly skip
        // this, so the result they set stays in place.
        sendSelectResult();
        super.finish();
    }

    /**
     * The background step caches the chosen people and collects their ids into personDetailsId;
     * success then runs on the UI thread with the filled list. On failure onlyOne is reset so
     * confirm can be tried again.
     */
    private void createGroup() {
        final ArrayList<String> personDetailsId = new ArrayList<String>();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object data) {
                createPersonId(personDetailsId);
            }

            @Override
            public void run(Object data) throws AbsException {
                // Cache writes happen off the UI thread, before any chat or share screen opens.
                if (mSelectedPersonDetails != null && mSelectedPersonDetails.size() > 0)
                    PersonCacheItem.insertOrUpdate(mSelectedPersonDetails);
                for (PersonDetail personDetail : mSelectedPersonDetails)
                    personDetailsId.add(personDetail.id);

            }

            @Override
            public void fail(Object data, AbsException exception) {
                onlyOne.set(false);
            }
        }, this);
    }

    /**
     * Caches the chosen people in the background, then sets a result with their ids under
     * "intent_selected_from", the source class under "ComeFrom" and "intent_is_confirm_to_end"
     * true. If the task fails, nothing happens and the screen stays open.
     */
    private void confirmAndFinish() {
        final ArrayList<String> personDetailsId = new ArrayList<String>();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object data) {
                Intent data2 = new Intent();
                data2.putExtra("ComeFrom", CollectionContactActivity.class.getName());
                data2.putStringArrayListExtra("intent_selected_from", personDetailsId);
                data2.putExtra("intent_is_confirm_to_end", true);
                setResult(RESULT_OK, data2);
                // super.finish is called, so sendSelectResult does not replace this result.
                CollectionContactActivity.super.finish();
            }

            @Override
            public void run(Object data) throws AbsException {
                if (mSelectedPersonDetails != null && mSelectedPersonDetails.size() > 0)
                    PersonCacheItem.insertOrUpdate(mSelectedPersonDetails);
                for (PersonDetail personDetail : mSelectedPersonDetails)
                    personDetailsId.add(personDetail.id);

            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        }, this);
    }

    /**
     * 友盟统计
     */
    private void trackUmeng() {
        // Only the three known fromwhere values send a "session_adduser" event; any other value
        // sends nothing.
        if ("department".equals(fromwhere)) {
            TrackUtil.traceEvent(CollectionContactActivity.this, "session_adduser",
                    "我的部门");
        } else if ("organization".equals(fromwhere)) {
            TrackUtil.traceEvent(CollectionContactActivity.this, "session_adduser",
                    "组织架构");
        } else if ("existing_multisession".equals(fromwhere)) {
            TrackUtil.traceEvent(CollectionContactActivity.this, "session_adduser",
                    "已有会话");

        }
    }

    /**
     * 根据选中人数进入单聊、分享或创建群组
     */
    private void createPersonId(List<String> personDetailsId) {
        // One id: with an appid it opens the share chooser, unless the shared object is a group,
        // which shows a toast; without an appid it opens a chat. More ids: with an appid the share
        // chooser, otherwise a new group. Example: three ids and no appid go to remoteCreateGroup.
        List<String> personDetailsId_ = personDetailsId;
        int personId_size = personDetailsId.size();
        if (personId_size == 1) {
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(appid)) {
                if (ShareConstants.SharedObject.GROUP.value().equals(sharedObject)) {
                    com.dornemex.eas.eclite.ui.utils.T.showShort(this, getResources().getString(
                            com.melvenix.client.R.string.create_chat_to_share));
                    onlyOne.set(false);
                } else {
                    // toArray followed by [0] gives the single id in the list.
                    gotoDialogShareActivity(personDetailsId_.toArray(new String[personDetailsId_.size()])[0]);
                    onlyOne.set(false);
                }

            } else {
                gotoChatActivity(personDetailsId_.toArray(new String[personDetailsId_.size()])[0]);
                onlyOne.set(false);
            }
        } else if (personId_size > 1) {
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(appid)) {
                gotoDialogShareActivity(personDetailsId_.toArray(new String[personDetailsId_.size()]));
                onlyOne.set(false);
            } else {
                remoteCreateGroup(personDetailsId_.toArray(new String[personDetailsId_.size()]));
            }
        }
    }

    private void gotoChatActivity(final String personId) {
        // Any open chat screen is reset and closed before another one is opened.
        if (ChatActivity.getChatActivity() != null) {
            ChatActivity.getChatActivity().resetSelectView();
            ChatActivity.getChatActivity().finish();
        }
        // A cached person opens at once; otherwise the person is fetched from the server behind a
        // progress dialog first.
        PersonDetail personDetail = Cache.getPersonDetail(personId);
        if (personDetail == null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(com.melvenix.client.R.string.progressing_tip));
            progressDialog.show();
            PersonInfoRequest req = new PersonInfoRequest();
            req.setPersonId(personId);
            NetInterface.doSimpleHttpRemoter(req, new PersonInfoResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    // Dismissed on both success and error.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // On network failure a toast is shown and this screen stays open.
                    if (!r.isOk()) {
                        ToastUtils.showMessage(CollectionContactActivity.this,
                                getString(com.melvenix.client.R.string.wangluochuxianyichang), 1);
                    } else {
                        PersonInfoResponse resp = (PersonInfoResponse) r;
                        PersonDetail personDetail = resp.getPersonDetail();

                        ArrayList<SendMessageItem> mSendMessageItems = (ArrayList<SendMessageItem>) getIntent()
                                .getSerializableExtra("ShareMsgS");
                        // With messages to share, they are sent to the person and a broadcast goes
                        // out; this branch does not close the screen.
                        if (mSendMessageItems != null && mSendMessageItems.size() > 0
                                && mSendMessageItems.get(0) != null) {
                            ActivityIntentTools.shareMsgToPerson(CollectionContactActivity.this, mSendMessageItems,
                                    personId);
                            sendBraodcast();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("userId", personId);
                            intent.putExtra("personDetail", personDetail);
                            intent.putExtra("title", personDetail.name);
                            intent.putExtra("hasOpened", personDetail.hasOpened);
                            intent.putExtra("extra_group_type", 1);
                            intent.putExtra("defaultPhone", personDetail.defaultPhone);
                            intent.putExtra("createVoice", getIntent().getBooleanExtra(
                                    "createVoice", false));
                            intent.setClass(CollectionContactActivity.this, ChatActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            // This path closes through the overridden finish and stores the
                            // selection, while the cached path below uses super.finish.
                            CollectionContactActivity.this.finish();
                        }

                    }
                }
            });
        } else {
            ArrayList<SendMessageItem> mSendMessageItems = (ArrayList<SendMessageItem>) getIntent()
                    .getSerializableExtra("ShareMsgS");
            if (mSendMessageItems != null && mSendMessageItems.size() > 0 && mSendMessageItems.get(0) != null) {
                // Merge forwarding passes the person id and no group; plain sharing sends the
                // messages to the person directly.
                if (isMergeForward) {
                    ActivityIntentTools.createMergeMsg(CollectionContactActivity.this, mSendMessageItems, null,
                            shareGroupId, personId, shareGroupName, shareGroupType, isPublicAcc);
                } else {
                    ActivityIntentTools.shareMsgToPerson(CollectionContactActivity.this, mSendMessageItems, personId);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("userId", personId);
                intent.putExtra("personDetail", personDetail);
                intent.putExtra("title", personDetail.name);
                intent.putExtra("hasOpened", personDetail.hasOpened);
                intent.putExtra("extra_group_type", 1);
                intent.putExtra("defaultPhone", personDetail.defaultPhone);
                intent.putExtra("createVoice", getIntent().getBooleanExtra(
                        "createVoice", false));
                intent.setClass(this, ChatActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CollectionContactActivity.super.finish();
            }

            // The broadcast is sent in both cached branches, after sharing or after opening the
            // chat.
            sendBraodcast();

        }
    }

    /**
     * 远程创建群
     */
    private void remoteCreateGroup(String[] personId) {
        // Each id goes into both request and response; on success the new group gets the messages
        // or a chat opens, and on failure a toast with the error is shown and the screen closes.
        // onlyOne is reset in both cases.
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Touches outside the dialog do not close it while the group is being created.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(AndroidUtils.s(R.string.gzit_loading_dialog_content));
        progressDialog.show();

        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }

        NetInterface.doHttpRemote(CollectionContactActivity.this, request, response,
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (r.isSuccess()) {
                            Group group = ((CreateGroupResponse) r).getGroup();
                            final ArrayList<SendMessageItem> mSendMessageItems = (ArrayList<SendMessageItem>) getIntent()
                                    .getSerializableExtra("ShareMsgS");
                            if (mSendMessageItems != null && mSendMessageItems.size() > 0
                                    && mSendMessageItems.get(0) != null) {
                                if (isMergeForward) {
                                    ActivityIntentTools.createMergeMsg(CollectionContactActivity.this,
                                            mSendMessageItems, group, shareGroupId, null, shareGroupName,
                                            shareGroupType, isPublicAcc);
                                } else {
                                    ActivityIntentTools.shareMsgToGroup(CollectionContactActivity.this,
                                            mSendMessageItems, group);
                                }
                                sendBraodcast();
                            } else {
                                // Without messages to share, the new group opens as a chat.
                                gotoChatActivity(group);
                            }
                            onlyOne.set(false);
                        } else {
                            onlyOne.set(false);
                            AndroidUtils.toastShort(getResources().getString(com.melvenix.client.R.string.create_failed,
                                    r.getError()));
                            CollectionContactActivity.this.finish();

                        }

                    }
                });
    }

    /**
     * Opens the new group's chat with isCreate set; when the group has one participant, that
     * person's id is also passed as userId.
     */
    private void gotoChatActivity(Group group) {

        if (ChatActivity.getChatActivity() != null) {
            ChatActivity.getChatActivity().resetSelectView();
            ChatActivity.getChatActivity().finish();
        }
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        intent.putExtra("createVoice", getIntent().getBooleanExtra(
                "createVoice", false));
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        sendBraodcast();
        // super.finish skips storing the selection in IntentExtraData.
        CollectionContactActivity.super.finish();
    }

    private void sendBraodcast() {
        Intent intent = new Intent();
        // The broadcast has the action "light_app_share" and no extras.
        intent.setAction("light_app_share");
        sendBroadcast(intent);
    }

    /**
     * Members gathered across pages; written in the background step and read once paging ends.
     */
    private List<PersonDetail> datalist = new ArrayList<PersonDetail>();

    /**
     * Pages group members: the response is parsed on a background task into datalist, and success
     * then either asks for the next page with lastUpdateScore as cursor or sorts and shows the
     * gathered rows. Example: two pages make two requests, and the rows appear after the second.
     */
    private void asyncLoadGroupPerson(final String scorl) {

        // Without a group id nothing is loaded, and the list keeps the rows from the intent.
        if (TextUtils.isEmpty(groupId))
            return;

        final GroupListPersonsRequest request = new GroupListPersonsRequest(groupId, scorl);
        final GroupListPersonsResponse response = new GroupListPersonsResponse();

        NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(final Response r) {

                // On error a toast is shown and paging stops; pages already gathered are not
                // shown, since setSectionScoll runs only after the last page.
                if (!r.isOk()) {
                    com.dornemex.eas.eclite.ui.utils.T.showShort(CollectionContactActivity.this, r.getError());
                } else {

                    // Parsing and caching run off the UI thread; success runs back on it.
                    TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                        @Override
                        public void success(Object data) {

                            if (((GroupListPersonsResponse) r).hasMore) {
                                asyncLoadGroupPerson(((GroupListPersonsResponse) r).usersUpdateScore);
                            } else {
                                setSectionScoll(datalist);
                            }
                        }

                        @Override
                        public void run(Object data) throws AbsException {

                            JSONObject bodyJSON = ((GroupListPersonsResponse) r).bodyJSON;
                            if (bodyJSON != null) {
                                try {

                                    // hasMore and the cursor from the body replace the response
                                    // fields only when present.
                                    if (bodyJSON.has("hasMore")) {
                                        ((GroupListPersonsResponse) r).hasMore = bodyJSON.getBoolean("hasMore");
                                    }

                                    if (bodyJSON.has("lastUpdateScore") && !bodyJSON.isNull("lastUpdateScore")) {
                                        ((GroupListPersonsResponse) r).usersUpdateScore = bodyJSON
                                                .getString("lastUpdateScore");
                                    }

                                    // Each list entry becomes a PersonDetail appended to datalist;
                                    // a parse error stops this page and keeps earlier entries.
                                    if (bodyJSON.has("list") && !bodyJSON.isNull("list")) {
                                        JSONArray poarr = bodyJSON.getJSONArray("list");
                                        for (int j = 0; j < poarr.length(); j++) {
                                            datalist.add(PersonDetail.parse(poarr.getJSONObject(j)));
                                        }

                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // The cache is written once, with all gathered members, after the last
                            // page.
                            if (!((GroupListPersonsResponse) r).hasMore) {
                                PersonCacheItem.insertOrUpdate(datalist);

                            }

                        }

                        @Override
                        public void fail(Object data, AbsException exception) {

                        }
                    }, CollectionContactActivity.this);

                }

            }
        });
    }

    /**
     * Null or empty input leaves the list as it is. Otherwise the rows get a section letter, are
     * sorted, and the section string is built in the background.
     */
    public void setSectionScoll(List<PersonDetail> detailsm) {

        final StringBuilder stringBuilder = new StringBuilder();
        final List<PersonDetail> details_ = new ArrayList<PersonDetail>();
        if (detailsm != null && detailsm.size() != 0) {
            // Copied first because the input may be mOriginalDetails itself, which success clears;
            // without the copy the rows would be lost.
            details_.addAll(detailsm);
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                @Override
                public void success(Object data) {
                    // Copies the sorted list back into mOriginalDetails in place, so the list
                    // adapter and the click handlers keep using the same list object and positions
                    // match the displayed order. This runs on the UI thread right before the
                    // adapter is told. When called from asyncLoadGroupPerson, details_ holds the
                    // group members, so this replaces the list passed in at start with the fetched
                    // members.
                    mOriginalDetails.clear();
                    mOriginalDetails.addAll(details_);
                    // The section string feeds the adapter's letter index.
                    mAdapter.setmSections(stringBuilder.toString());
                    mAdapter.setOriginalDatas(mOriginalDetails);
                    mListView.upadapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                }

                @Override
                public void run(Object data) throws AbsException {

                    // Section letter: the first character of pinyin in upper case if it is A–Z,
                    // else from the name's pinyin first letter, else "#". Example: pinyin "zhang"
                    // gives "Z", pinyin "1abc" gives "#", and a blank name gives "#".
                    for (PersonDetail data1 : details_) {

                        if (data1.pinyin != null && data1.pinyin.length() > 0) {
                            String sortString = data1.pinyin.substring(0, 1).toUpperCase();
                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]"))
                                data1.sortLetter = sortString;
                            else {
                                data1.sortLetter = "#";
                            }
                        } else if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(data1.name)) {
                            String namePinYin = PinyinUtils.pinyinFirstLetter(data1.name);
                            String sortString = namePinYin.substring(0, 1).toUpperCase();

                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                data1.sortLetter = sortString;
                            } else {
                                data1.sortLetter = "#";
                            }

                        } else {
                            data1.sortLetter = "#";
                        }

                    }

                    // 根据a-z进行排序源数据
                    Collections.sort(details_, new Comparator<PersonDetail>() {

                        @Override
                        public int compare(PersonDetail lhs, PersonDetail rhs) {

                            int result = -1;
                            // "#" rows sort after lettered rows; otherwise rows compare by
                            // lower-cased pinyin. Example: "Z" before "#".
                            if (lhs.sortLetter.equals("#") && !rhs.sortLetter.equals("#")) {
                                result = 1;
                            } else if (rhs.sortLetter.equals("#") && !lhs.sortLetter.equals("#")) {
                                result = -1;
                            } else {
                                if (rhs == null || lhs == null)
                                    return -1;
                                // Blank pinyin is filled from the name and written onto the row
                                // object, so the value stays after sorting.
                                if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(lhs.pinyin)) {
                                    lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
                                }
                                if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(rhs.pinyin)) {
                                    rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
                                }
                                result = lhs.pinyin.toLowerCase().compareTo(
                                        rhs.pinyin.toLowerCase());
                            }
                            return result;

                        }
                    });

                    // Collects the distinct section letters in sorted order, and "#" ends up last
                    // because those rows sort last. Example: rows with letters A, A, C, # give
                    // "AC#".
                    for (PersonDetail data1 : details_) {
                        if (data1.sortLetter.matches("^[A-Za-z]+$")) {
                            if (!stringBuilder.toString().contains(data1.sortLetter)) {
                                stringBuilder.append(data1.sortLetter);
                            }
                        } else {
                            if ("#".equals(data1.sortLetter) && !stringBuilder.toString().contains("#")) {
                                stringBuilder.append("#");
                            }
                        }

                    }

                }

                @Override
                public void fail(Object data, AbsException exception) {

                }
            });

        }

    }

}
