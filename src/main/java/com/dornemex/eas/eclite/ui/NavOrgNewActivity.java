/*
 * Browses an organization tree one level at a time and, in picker mode, collects a selection of
 * people to hand back to the caller. Each level comes from one of two server APIs: the network-org
 * API when AppPrefs says so or partnerType is 1, otherwise the local-org API. A successful load
 * pushes the response onto a queue whose index 0 is the current level, and prepends a breadcrumb
 * entry to departmentListSwitch. The back key, the title bar's left button and breadcrumb taps pop
 * both structures together, and the screen closes when the queue empties. Taps and the select-all
 * row edit the shared SelectedIds list, which finish() publishes through the IntentExtraData
 * singleton. loadNextpageOrg appends further pages of people at the current level, using the count
 * already loaded as the offset.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.HeaderPersonsAdapter;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.ui.fragment.XTColleagueOrgNullActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.ui.view.WaterMarkListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.adapter.CommonObj;
import com.dornemex.eas.eclite.commons.adapter.OrgCommonListAdapter;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoResponse;
import com.dornemex.eas.eclite.message.OrgTreeInfoRequest;
import com.dornemex.eas.eclite.message.OrgTreeInfoResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 组织树
 */
public class NavOrgNewActivity extends SwipeBackActivity {
    /**
     * Request code 1 is also passed as a literal for the person-info screen and
     * XTNavOrgLastFragmentActivity; onActivityResult closes this screen when a request with code 1
     * returns RESULT_OK.
     */
    public static final int REQ_NAVORG_LAST = 1;
    private static final int REQ_PERSON_INFO = 1;
    /**
     * Set to true in onCreate and back to false in onDestroy. Being public and static, it can be
     * read without an instance to tell whether one of these screens is alive.
     */
    public static boolean openStatusActivity = false;
    /**
     * The running selection, shared by reference with orgCommonListAdapter. Taps, select-all and
     * picker results all edit it, and finish() publishes it through IntentExtraData. It starts as
     * the list the caller left in IntentExtraData, or as a new empty list.
     */
    private List<PersonDetail> SelectedIds;
    String charNumCompare;
    private DepartmentListSwitchAdapter departmentListSwitchAdapter;
    private RecyclerView department_list_switch;
    private View footerView;
    TextView group_title_select;
    HeaderPersonsAdapter headerPersonsAdapter;
    public boolean isClickByTitle;
    private boolean isFromCheckIn;
    private String isFromType;
    private View list_top_container1;
    private LinearLayout ly_org_footer;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLayoutManager_;
    protected boolean myFlag;
    NetworkOrgTreeInfoResponse netTreeResp;
    OrgCommonListAdapter orgCommonListAdapter;
    private List<PersonDetail> orgPersons;
    OrgTreeInfoResponse orgTreeResp;
    private String pType;
    private int partnerType;
    private XTColleagueAdapter personAdapter;
    /**
     * Buckets for the alphabet address book, keyed "#" and "A" to "Z". A TreeMap iterates keys in
     * ascending order, so "#" (code 35) comes before "A" (code 65).
     */
    private TreeMap<String, List<PersonDetail>> person_detail_fav;
    private RecyclerView recyclerView;
    ImageView select_all;
    RelativeLayout select_all_lay;
    private TextView select_count;
    private View select_ornot_header_lay;
    private View select_ornot_headerview;
    /**
     * Backing list of personAdapter. initStartValues refills it in bucket order, then the adapter
     * is notified.
     */
    private List<PersonDetail> sortedPersonDetails;
    private TextView unselect_count;
    RelativeLayout unselect_header;
    TextView unselect_userCount;
    private List<PersonDetail> voiceMeetingPariticiants;
    /**
     * Main-thread handler used here only for postDelayed work: the breadcrumb scroll, the first
     * level load and the delayed finish.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    private String title_default = "";
    private Activity that = this;
    private WaterMarkListView orgListView = null;//组织树ListView
    /**
     * Stack of local-tree responses with the current level at index 0. onCreate creates only one
     * of this list and networkOrgInfoQueue, using the same AppPrefs/partnerType test that every
     * call site repeats, so the other one stays null.
     */
    private List<OrgTreeInfoResponse> orgInfoQueue = null;//OrgInfo网络组织结构队列
    private List<NetworkOrgTreeInfoResponse> networkOrgInfoQueue = null;//NetworkOrgInfo网络协作队列
    /**
     * Breadcrumb entries. Entering a level does add(0, ...), so index 0 is always the current
     * level. A parent found from the response is appended at the tail. LinkedList.remove() without
     * arguments drops the head.
     */
    private LinkedList<OrgInfo> departmentListSwitch = null;//ListView本地部门切换名称列队
    private String orgId = "";//进入组织树传入企业ID参数
    /**
     * Becomes false when a level with no children and a blank parent id is loaded. It is handed to
     * XTNavOrgLastFragmentActivity as the "isOrgItemClick" extra.
     */
    private boolean isOrgItemClick = true;//判断是否有子组织
    private NetworkOrgTreeInfoResponse networkCurResp = null;
    private boolean isFromPersonSelect = false;
    private String fromwhere = "";
    private boolean isConfirmToShare = false;
    /**
     * Stays true until a level with child orgs is loaded. Together with isNoHeaderPeople, it
     * decides whether opening a person list, or getting a picker result back, also closes this
     * screen.
     */
    private boolean isOrgTreeBlank = true;
    private boolean isNoHeaderPeople = true;
    private boolean isMult = true;
    private boolean isMultiForward = false;
    private boolean fromVoiceMeestiong = false;
    /**
     * When false, network responses are flagged with setFilteMe(true) for the root level or the
     * user's own org; see the test in remoteLoadOrg.
     */
    private boolean loadMyself = true;
    private boolean isFromCreateTask = false;
    /**
     * Opens the person-info screen for the PersonDetail stored in the clicked view's tag, using
     * request code 1. Views with no tag are ignored.
     */
    private View.OnClickListener quickPersonOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TrackUtil.traceCountlyEvent("personal_info_count");
            PersonDetail personDetail = (PersonDetail) view.getTag();
            if (personDetail != null) {
                ActivityIntentTools.gotoPersonInfoActivityForResult(NavOrgNewActivity.this, personDetail, 1);
            }
        }
    };
    /**
     * Registered for both the connectivity change and "light_app_share". The action check makes
     * connectivity broadcasts do nothing; only a share broadcast closes the screen, and only if it
     * is not already finishing.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("light_app_share")) {
                return;
            }
            if (!NavOrgNewActivity.this.isFinishing()) {
                NavOrgNewActivity.this.finish();
            }
        }
    };
    /**
     * Rows shown by orgCommonListAdapter: people first (heads, then common), then child orgs. In
     * picker mode the ListView has no header view, so click positions index straight into this
     * list.
     */
    List<CommonObj> datalist = new ArrayList();
    List<OrgInfo> CurrentOrgInfos = new ArrayList();
    /**
     * People at the current level who can be selected, taken from getCanSelectPersons. This is the
     * set that select-all adds to or removes from SelectedIds.
     */
    List<PersonDetail> CurrentPersons = new ArrayList();
    /**
     * Heads plus common people loaded so far at this level. Its size is both the paging offset and
     * the count used for the "has more" check.
     */
    List<PersonDetail> CurrentAllPersons = new ArrayList();
    List<PersonDetail> CurrentHeaders = new ArrayList();
    List<PersonDetail> CurrentCommonPersons = new ArrayList();
    /**
     * Members of SelectedIds that belong to the current level. Its size is the numerator of the
     * "(n/total)" counter.
     */
    List<PersonDetail> CurrentOrgSelectedPersons = new ArrayList();
    private boolean selectAll = false;
    private String parent_id = null;
    private String group_id = null;
    /**
     * Set to true while a next-page request started by loadNextpageOrg is outstanding. It returns
     * to false when that request completes, and remoteLoadOrg also resets it.
     */
    AtomicBoolean onlyOne = new AtomicBoolean(false);

    /**
     * Every call to this finish() first publishes SelectedIds. Paths that call super.finish()
     * directly skip that step and keep whatever result was already set, such as the picker's data
     * passed through in onActivityResult.
     */
    public void finish() {
        sendSelectResult();
        super.finish();
    }

    /**
     * The result Intent carries no extras. The selection travels through the IntentExtraData
     * singleton, so the caller has to read it from there after RESULT_OK.
     */
    private void sendSelectResult() {
        Intent data = new Intent();
        IntentExtraData.getInstance().putExtra(this.SelectedIds);
        setResult(RESULT_OK, data);
    }

    /**
     * Goes up one level in the local tree by dropping the breadcrumb head and the queue head.
     * Example: with queue [B, A] and B showing, B is removed and A is redrawn without its footer.
     * With only [A], the queue empties and the screen finishes.
     */
    private void gotoParentOrgForLocalOrg() {
        if (!this.departmentListSwitch.isEmpty()) {
            this.departmentListSwitch.remove();
            setdepartmentListSwitchVisible();
            this.departmentListSwitchAdapter.notifyDataSetChanged();
            scrollHorizontalListViewEnd();
        }
        if (!this.orgInfoQueue.isEmpty()) {
            this.orgInfoQueue.remove(0);
        }
        if (this.orgInfoQueue.isEmpty()) {
            finish();
        } else {
            refreshUI((OrgTreeInfoResponse) this.orgInfoQueue.get(0), false);
        }
    }

    /**
     * The 100 ms delay lets the adapter change reach layout before the breadcrumb scrolls to its
     * last index. The size check avoids scrolling to -1 when the breadcrumb is empty.
     */
    private void scrollHorizontalListViewEnd() {
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                if (NavOrgNewActivity.this.departmentListSwitch.size() > 0) {
                    NavOrgNewActivity.this.department_list_switch.smoothScrollToPosition(NavOrgNewActivity.this.departmentListSwitch.size() - 1);
                }
            }
        }, 100);
    }

    /**
     * Goes up one level in the network tree. Unlike the local path, it pops the queue first and
     * finishes before touching the breadcrumb. Before redrawing, it restores parent_id,
     * CurrentPersons and the adapter's current org from the new head, so the select-all row and
     * the title logic reflect the parent level.
     */
    private void gotoParentOrgForNetworkOrg() {
        if (!this.networkOrgInfoQueue.isEmpty()) {
            this.networkOrgInfoQueue.remove(0);
        }
        if (this.networkOrgInfoQueue.isEmpty()) {
            finish();
            return;
        }
        if (!this.departmentListSwitch.isEmpty()) {
            this.departmentListSwitch.remove();
            setdepartmentListSwitchVisible();
            this.departmentListSwitchAdapter.notifyDataSetChanged();
            scrollHorizontalListViewEnd();
        }
        NetworkOrgTreeInfoResponse networkOrgResp = (NetworkOrgTreeInfoResponse) this.networkOrgInfoQueue.get(0);
        this.parent_id = networkOrgResp.getParentId();
        this.CurrentPersons.clear();
        if (networkOrgResp.getCanSelectPersons() != null) {
            this.CurrentPersons.addAll(networkOrgResp.getCanSelectPersons());
        }
        OrgInfo curOrg = new OrgInfo();
        curOrg.name = networkOrgResp.getName();
        curOrg.id = networkOrgResp.getId();
        this.orgCommonListAdapter.curent_org = curOrg;
        refreshUI(networkOrgResp);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) com.melvenix.client.R.layout.activity_nav_org_new);//设置主界面Layout布局
        this.departmentListSwitch = new LinkedList();
        this.partnerType = getIntent().getIntExtra("partnerType", 0);
        this.fromVoiceMeestiong = getIntent().getBooleanExtra("fromVoiceMeestiong", false);
        this.isFromCheckIn = getIntent().getBooleanExtra("isFromCheckIn", false);
        this.title_default = getIntent().getStringExtra("title_default");
        // SelectedIds and the voice-meeting list must be read before IntentExtraData is cleared
        // further down in this method; the clear wipes those shared extras.
        this.SelectedIds = (List) IntentExtraData.getInstance().getAnotherExtra();
        if (this.fromVoiceMeestiong) {
            this.voiceMeetingPariticiants = (List) IntentExtraData.getInstance().getExtra();
            if (this.voiceMeetingPariticiants == null) {
                this.voiceMeetingPariticiants = (List) IntentExtraData.getInstance().getExtra();
            }
        }
        // The API is chosen once here, and the same condition is used everywhere else to pick the
        // matching queue.
        if (AppPrefs.getIsNetworkOrgTreeInfo() || this.partnerType == 1) {
            this.networkOrgInfoQueue = new LinkedList();
        } else {
            this.orgInfoQueue = new LinkedList();
        }
        // This registration is undone in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("light_app_share");
        registerReceiver(this.myBroadcastReceiver, intentFilter);
        openStatusActivity = true;
        this.isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
        this.pType = getIntent().getStringExtra("pType");
        this.isMultiForward = getIntent().getBooleanExtra("forward_multi_mode", false);
        this.isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
        this.isFromPersonSelect = getIntent().getBooleanExtra("intent_is_from_person_select", false);
        this.fromwhere = getIntent().getStringExtra("fromwhere");
        this.isFromType = getIntent().getStringExtra("isFromType");
        // In picker mode the user is left out of the results, except when the caller is
        // create-task or a light app. Plain browsing always includes the user.
        if (this.isFromPersonSelect) {
            this.loadMyself = false;
            if (!TextUtils.isEmpty(this.isFromType) && (this.isFromType.equals("is_from_create_task") || this.isFromType.equals("is_from_lightapp"))) {
                this.loadMyself = true;
            }
        } else {
            this.loadMyself = true;
        }
        if (!(TextUtils.isEmpty(this.isFromType) || !this.isFromType.equals("is_from_create_task"))) {
            this.isFromCreateTask = true;
        }
        // Clears the singleton's extras so they do not leak into the next screen that reads them.
        IntentExtraData.getInstance().clear();
        if (this.SelectedIds == null) {
            this.SelectedIds = new ArrayList();
        }
        // A blank id leaves orgId as "", and the first load then sends that value unchanged as the
        // org id.
        String orgid = getIntent().getStringExtra("orgId");
        if (!StringUtils.isBlank(orgid)) {
            this.orgId = orgid;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header holds a horizontal list of head persons. It is added to the ListView only
        // outside picker mode, which shifts every list position by one there.
        this.select_ornot_headerview = inflater.inflate(com.melvenix.client.R.layout.layout_orgnization_selectornot_header, null);
        this.recyclerView = (RecyclerView) this.select_ornot_headerview.findViewById(com.melvenix.client.R.id.header_recycleview);
        this.select_ornot_header_lay = this.select_ornot_headerview.findViewById(com.melvenix.client.R.id.headerview_lay);
        this.select_count = (TextView) findViewById(com.melvenix.client.R.id.select_count);
        this.unselect_count = (TextView) findViewById(com.melvenix.client.R.id.unselect_count);
        this.select_all = (ImageView) findViewById(com.melvenix.client.R.id.common_member_item_iv_lefticon);
        this.select_all_lay = (RelativeLayout) findViewById(com.melvenix.client.R.id.select_all);
        this.group_title_select = (TextView) findViewById(com.melvenix.client.R.id.group_title);
        // Hidden until reFreshListView or refreshQuickPersonUI decides that the current level
        // supports select-all.
        this.select_all_lay.setVisibility(View.GONE);
        // Toggles select-all for the current level. Turning it on uses removeAll followed by
        // addAll, so no duplicates appear. Example: SelectedIds [x, p1] with CurrentPersons [p1,
        // p2] becomes [x, p1, p2]. Turning it off removes p1 and p2 and leaves [x]. The level
        // selection is cleared, then mirrored from CurrentPersons when turning on.
        this.select_all_lay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavOrgNewActivity.this.CurrentOrgSelectedPersons.clear();
                if (NavOrgNewActivity.this.selectAll) {
                    NavOrgNewActivity.this.selectAll = false;
                    NavOrgNewActivity.this.select_all.setImageResource(R.drawable.file_img_tick_normal);
                    if (NavOrgNewActivity.this.CurrentPersons != null) {
                        NavOrgNewActivity.this.SelectedIds.removeAll(NavOrgNewActivity.this.CurrentPersons);
                    }
                } else {
                    NavOrgNewActivity.this.selectAll = true;
                    NavOrgNewActivity.this.select_all.setImageResource(R.drawable.file_img_tick_down);
                    if (NavOrgNewActivity.this.CurrentPersons != null) {
                        NavOrgNewActivity.this.SelectedIds.removeAll(NavOrgNewActivity.this.CurrentPersons);
                        NavOrgNewActivity.this.SelectedIds.addAll(NavOrgNewActivity.this.CurrentPersons);
                    }
                    NavOrgNewActivity.this.CurrentOrgSelectedPersons.clear();
                    NavOrgNewActivity.this.CurrentOrgSelectedPersons.addAll(NavOrgNewActivity.this.CurrentPersons);
                }
                NavOrgNewActivity.this.orgCommonListAdapter.setSelectedPersons(NavOrgNewActivity.this.SelectedIds);
                // The counter here uses the total from the latest network-tree response.
                NavOrgNewActivity.this.chengTitlePersonCount(NavOrgNewActivity.this.netTreeResp.getTotal());
            }
        });
        this.unselect_header = (RelativeLayout) findViewById(com.melvenix.client.R.id.unselect_header);
        this.unselect_userCount = (TextView) findViewById(com.melvenix.client.R.id.unselect_count);
        this.unselect_header.setVisibility(View.GONE);
        this.list_top_container1 = ((LinearLayout) inflater.inflate(com.melvenix.client.R.layout.xt_nav_org_quick_person, null)).findViewById(com.melvenix.client.R.id.list_top_container1);
        this.list_top_container1.setVisibility(View.GONE);
        // The adapter receives the same datalist and SelectedIds references, so later in-place
        // edits to those lists are what it reads.
        this.orgCommonListAdapter = new OrgCommonListAdapter(this, this.datalist, this.SelectedIds, this.partnerType, this.isFromPersonSelect, this.fromVoiceMeestiong, this.voiceMeetingPariticiants);
        this.orgCommonListAdapter.setisFromCreateTask(this.isFromCreateTask);
        this.orgListView = (WaterMarkListView) findViewById(R.id.org_list);
        // The list draws a watermark made of the app name and the stored phone number, shown only
        // when the AppPrefs switch allows it.
        this.orgListView.setWaterMarkCompanyName(getResources().getString(R.string.app_name));
        this.orgListView.setWaterMarkUserName(UserPrefs.getPhoneNumber());
        this.orgListView.setIsShowWaterMark(AppPrefs.getNavOrgWaterMarkVis());
        this.department_list_switch = (RecyclerView) findViewById(com.melvenix.client.R.id.department_list_switch);
        this.department_list_switch.setHasFixedSize(true);
        this.mLayoutManager = new LinearLayoutManager(this);
        // The breadcrumb scrolls sideways.
        this.mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.department_list_switch.setLayoutManager(this.mLayoutManager);
        this.departmentListSwitchAdapter = new DepartmentListSwitchAdapter(this, this.departmentListSwitch);
        this.department_list_switch.setAdapter(this.departmentListSwitchAdapter);
        if (!this.isFromPersonSelect) {
            this.orgListView.addHeaderView(this.select_ornot_headerview);
        }
        this.recyclerView.setHasFixedSize(true);
        // A second horizontal layout manager for the head-person strip inside the header view; a
        // LinearLayoutManager can be attached to only one RecyclerView.
        this.mLayoutManager_ = new LinearLayoutManager(this);
        this.mLayoutManager_.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(this.mLayoutManager_);
        this.headerPersonsAdapter = new HeaderPersonsAdapter(this, this.CurrentHeaders);
        this.recyclerView.setAdapter(this.headerPersonsAdapter);
        // Tapping a head person opens their info screen with request code 1, except in picker
        // mode, where the tap does nothing.
        this.headerPersonsAdapter.setOnItemClickListener(new HeaderPersonsAdapter.OnRecyclerItemClickListener() {
            public void itemClick(PersonDetail item, int position, RecyclerView.Adapter adapter) {
                if (item != null && !NavOrgNewActivity.this.isFromPersonSelect) {
                    TrackUtil.traceCountlyEvent("personal_info_count");
                    ActivityIntentTools.gotoPersonInfoActivityForResult(NavOrgNewActivity.this, item, 1);
                }
            }
        });
        // Jumps to a breadcrumb entry by dropping size - position - 1 entries from the head of
        // both the breadcrumb and the active queue. Example: size 4, position 1 removes 2 entries
        // from each. Setting isClickByTitle makes the reload skip pushing a new queue entry and
        // breadcrumb; the load callback resets the flag.
        this.departmentListSwitchAdapter.setOnItemClickListener(new DepartmentListSwitchAdapter.OnRecyclerItemClickListener() {
            public void itemClick(OrgInfo item, int position, RecyclerView.Adapter adapter) {
                NavOrgNewActivity.this.isClickByTitle = true;
                int size = NavOrgNewActivity.this.departmentListSwitch.size();
                for (int i = 0; i < size - position - 1; i++) {
                    NavOrgNewActivity.this.departmentListSwitch.remove(0);
                    if (AppPrefs.getIsNetworkOrgTreeInfo() || NavOrgNewActivity.this.partnerType == 1) {
                        if (NavOrgNewActivity.this.networkOrgInfoQueue.size() > 0) {
                            NavOrgNewActivity.this.networkOrgInfoQueue.remove(0);
                        }
                    } else if (NavOrgNewActivity.this.orgInfoQueue.size() > 0) {
                        NavOrgNewActivity.this.orgInfoQueue.remove(0);
                    }
                }
                NavOrgNewActivity.this.remoteLoadOrg(item, NavOrgNewActivity.this.partnerType);
                NavOrgNewActivity.this.orgCommonListAdapter.curent_org = item;
            }
        });
        // The footer is added before setAdapter and stays hidden until refreshUI finds unassigned
        // people to show in it.
        this.footerView = inflater.inflate(com.melvenix.client.R.layout.xt_nav_org_list_footer, null);
        this.ly_org_footer = (LinearLayout) this.footerView.findViewById(com.melvenix.client.R.id.ly_org_footer);
        this.footerView.setVisibility(View.GONE);
        this.orgListView.addFooterView(this.footerView);
        this.orgListView.setAdapter(this.orgCommonListAdapter);
        // The first load runs 100 ms later with a null org, so remoteLoadOrg requests orgId from
        // the intent, or "".
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                NavOrgNewActivity.this.remoteLoadOrg(null, NavOrgNewActivity.this.partnerType);
            }
        }, 100);
        // State for the alphabet address book, which getPersonToAddressbook fills and
        // personAdapter displays.
        this.orgPersons = new ArrayList();
        this.sortedPersonDetails = new ArrayList();
        this.personAdapter = new XTColleagueAdapter(this.that, this.sortedPersonDetails, true, true, false);

        // Maps a click to a person. Outside picker mode the header view takes position 0, so
        // position 1 maps to CurrentCommonPersons index 0. In picker mode the position indexes
        // datalist directly. Clicks on a child org, the header or the footer throw a cast or index
        // exception, which is caught and leaves personDetail null.
        this.orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonDetail personDetail = null;
                Log.e("ClickPosition", position + "tt");
                if (!NavOrgNewActivity.this.isFromPersonSelect) {
                    try {
                        personDetail = (PersonDetail) NavOrgNewActivity.this.CurrentCommonPersons.get(position - 1);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        personDetail = (PersonDetail) NavOrgNewActivity.this.datalist.get(position);
                    } catch (Exception e2) {
                    }
                }
                // Outside picker mode, a hit skips this whole block and opens the person's info
                // screen. In picker mode, a miss returns, and people already in the voice meeting
                // cannot be toggled.
                if (personDetail == null || NavOrgNewActivity.this.isFromPersonSelect) {
                    if (personDetail == null) {
                        return;
                    }
                    if (!(NavOrgNewActivity.this.voiceMeetingPariticiants != null && NavOrgNewActivity.this.voiceMeetingPariticiants.contains(personDetail) && NavOrgNewActivity.this.fromVoiceMeestiong)) {
                        // From create-task, only people with hasOpened of 1 or more can be
                        // toggled.
                        if (!(NavOrgNewActivity.this.isFromType == null || !NavOrgNewActivity.this.isFromType.equals("is_from_create_task") || personDetail.hasOpened >= 1)) {
                            return;
                        }
                        // When the shell's support-not-mobile value is "1", only a negative
                        // hasOpened is refused. Otherwise the next test requires hasOpened > 0.
                        // Example: with "0" and hasOpened 0, the person falls through to the final
                        // return and stays untoggled.
                        if (!(!ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") || personDetail.hasOpened >= 0 || !NavOrgNewActivity.this.isFromPersonSelect)) {
                            return;
                        }
                        if (ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") || personDetail.hasOpened > 0 || !NavOrgNewActivity.this.isFromPersonSelect) {
                            // Toggles the person in SelectedIds and CurrentOrgSelectedPersons,
                            // then pushes the updated list to the adapter.
                            if (NavOrgNewActivity.this.SelectedIds != null && NavOrgNewActivity.this.SelectedIds.contains(personDetail)) {
                                NavOrgNewActivity.this.SelectedIds.remove(personDetail);
                                NavOrgNewActivity.this.orgCommonListAdapter.setSelectedPersons(NavOrgNewActivity.this.SelectedIds);
                                if (!(NavOrgNewActivity.this.SelectedIds == null || !NavOrgNewActivity.this.SelectedIds.contains(personDetail) || NavOrgNewActivity.this.SelectedIds == null)) {
                                    NavOrgNewActivity.this.SelectedIds.remove(personDetail);
                                }
                                NavOrgNewActivity.this.CurrentOrgSelectedPersons.remove(personDetail);
                            } else if (!(NavOrgNewActivity.this.SelectedIds == null || NavOrgNewActivity.this.SelectedIds.contains(personDetail) || NavOrgNewActivity.this.SelectedIds == null)) {
                                NavOrgNewActivity.this.SelectedIds.add(personDetail);
                                NavOrgNewActivity.this.orgCommonListAdapter.setSelectedPersons(NavOrgNewActivity.this.SelectedIds);
                                if (!(NavOrgNewActivity.this.SelectedIds == null || NavOrgNewActivity.this.SelectedIds.contains(personDetail) || NavOrgNewActivity.this.SelectedIds == null)) {
                                    NavOrgNewActivity.this.SelectedIds.add(personDetail);
                                }
                                if (!NavOrgNewActivity.this.CurrentOrgSelectedPersons.contains(personDetail)) {
                                    NavOrgNewActivity.this.CurrentOrgSelectedPersons.add(personDetail);
                                }
                            }
                            // The counter uses the network response's total when there is one,
                            // otherwise the local response's total.
                            NavOrgNewActivity.this.chengTitlePersonCount(NavOrgNewActivity.this.netTreeResp != null ? NavOrgNewActivity.this.netTreeResp.getTotal() : NavOrgNewActivity.this.orgTreeResp.getTotal());
                            NavOrgNewActivity.this.orgCommonListAdapter.setSelectedPersons(NavOrgNewActivity.this.SelectedIds);
                            // Syncs the select-all tick with the selection. containsAll of an
                            // empty list is true, so a level with no selectable people shows the
                            // ticked icon.
                            if (NavOrgNewActivity.this.CurrentPersons == null || !NavOrgNewActivity.this.SelectedIds.containsAll(NavOrgNewActivity.this.CurrentPersons)) {
                                NavOrgNewActivity.this.select_all.setImageResource(R.drawable.file_img_tick_normal);
                                NavOrgNewActivity.this.selectAll = false;
                                return;
                            }
                            NavOrgNewActivity.this.select_all.setImageResource(R.drawable.file_img_tick_down);
                            NavOrgNewActivity.this.selectAll = true;
                            return;
                        }
                        return;
                    }
                    return;
                }
                TrackUtil.traceCountlyEvent("personal_info_count");
                ActivityIntentTools.gotoPersonInfoActivityForResult(NavOrgNewActivity.this, personDetail, 1);
            }
        });
    }

    /**
     * The left title button goes up a level, just like the back key. The right button and the
     * close button call finish(), which returns the selection. The right button's confirm text is
     * set only in picker mode.
     */
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleBgARGBColorAndStyle(getResources().getColor(com.melvenix.client.R.color.contact_line_bg), true, true);
        getTitleBar().setTopTitle(com.melvenix.client.R.string.organizational_structure);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppPrefs.getIsNetworkOrgTreeInfo() || NavOrgNewActivity.this.partnerType == 1) {
                    NavOrgNewActivity.this.gotoParentOrgForNetworkOrg();
                } else {
                    NavOrgNewActivity.this.gotoParentOrgForLocalOrg();
                }
            }
        });
        if (getIntent().getBooleanExtra("intent_is_from_person_select", false)) {
            getTitleBar().setRightBtnText(R.string.dept_select_confirm);
        }
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavOrgNewActivity.this.finish();
            }
        });
        Drawable closeDrawable = getResources().getDrawable(com.melvenix.client.R.drawable.selector_org_btn_close);
        closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());
        this.mTitleBar.setBtnClose(0);
        this.mTitleBar.getBtn_close().setCompoundDrawables(closeDrawable, null, null, null);
        this.mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavOrgNewActivity.this.finish();
            }
        });
        this.mTitleBar.changeStatusBarStyle(this, true);
    }

    private void updateTopTiele(String topTiele) {
        getTitleBar().setTopTitle(topTiele);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The static flag is cleared so readers see that
        // no instance is open.
        unregisterReceiver(this.myBroadcastReceiver);
        openStatusActivity = false;
    }

    /**
     * The back key is always consumed here and mapped to going up one level.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (AppPrefs.getIsNetworkOrgTreeInfo() || this.partnerType == 1) {
                gotoParentOrgForNetworkOrg();
            } else {
                gotoParentOrgForLocalOrg();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Used for paging. It appends the new page to CurrentHeaders and CurrentCommonPersons instead
     * of replacing them, then rebuilds CurrentAllPersons and datalist as people followed by the
     * saved child orgs.
     */
    private void reFreshListView(List<PersonDetail> commonPersons, List<PersonDetail> headerPersons, boolean hasmore, int total) {
        this.CurrentAllPersons.clear();
        if (headerPersons != null) {
            this.CurrentHeaders.addAll(headerPersons);
        }
        if (commonPersons != null) {
            this.CurrentCommonPersons.addAll(commonPersons);
        }
        this.CurrentAllPersons.addAll(this.CurrentHeaders);
        this.CurrentAllPersons.addAll(this.CurrentCommonPersons);
        this.datalist.clear();
        this.datalist.addAll(this.CurrentAllPersons);
        this.datalist.addAll(this.CurrentOrgInfos);
        // While select-all is on in picker mode, people added by this page (the callback already
        // extended CurrentPersons) are selected too. removeAll before addAll keeps each person in
        // the list once.
        if (this.selectAll && this.isFromPersonSelect) {
            this.SelectedIds.removeAll(this.CurrentPersons);
            this.SelectedIds.addAll(this.CurrentPersons);
            this.orgCommonListAdapter.setSelectedPersons(this.SelectedIds);
            this.CurrentOrgSelectedPersons.clear();
            this.CurrentOrgSelectedPersons.addAll(this.CurrentPersons);
        }
        this.headerPersonsAdapter.setData(this.CurrentHeaders);
        if (this.CurrentHeaders.size() == 0) {
            this.select_ornot_header_lay.setVisibility(View.GONE);
        } else {
            this.select_ornot_header_lay.setVisibility(View.VISIBLE);
        }
        this.orgCommonListAdapter.setHasmore(hasmore);
        if (this.isFromPersonSelect) {
            this.orgCommonListAdapter.setData(this.datalist);
        } else {
            this.orgCommonListAdapter.setData(this.datalist, this.CurrentHeaders);
        }
        // The select-all row appears only in picker mode, below the root (non-empty parent_id),
        // and when the level has selectable people.
        if (this.isFromPersonSelect && !TextUtils.isEmpty(this.parent_id)) {
            if (this.CurrentPersons.size() > 0) {
                this.select_all_lay.setVisibility(View.VISIBLE);
                if (this.selectAll) {
                    this.select_all.setImageResource(R.drawable.file_img_tick_down);
                } else {
                    this.select_all.setImageResource(R.drawable.file_img_tick_normal);
                }
            } else {
                this.select_all_lay.setVisibility(View.GONE);
            }
        } else {
            this.select_all_lay.setVisibility(View.GONE);
        }
        // With select-all on, or outside picker mode, the counter is written directly. Otherwise
        // the level's selected count is recomputed in the background first.
        if (this.selectAll || !this.isFromPersonSelect) {
            chengTitlePersonCount(total);
        } else {
            checkSelectedPerson(total);
        }
    }

    /**
     * Resets datalist and CurrentAllPersons to heads followed by people for a freshly loaded
     * level. Child orgs are appended later by showChildOrgs. The title shows the partner string
     * when partnerType is 1, and the organization string at the root.
     */
    private void refreshQuickPersonUI(List<PersonDetail> person, List<PersonDetail> headerPersons) {
        this.datalist.clear();
        this.CurrentAllPersons.clear();
        if (headerPersons != null) {
            this.datalist.addAll(headerPersons);
            this.CurrentAllPersons.addAll(headerPersons);
        }
        if (person != null) {
            this.datalist.addAll(person);
            this.CurrentAllPersons.addAll(person);
        }
        if (this.partnerType == 1) {
            getTitleBar().setTopTitle((int) com.melvenix.client.R.string.partner_structure);
        } else if (TextUtils.isEmpty(this.parent_id)) {
            getTitleBar().setTopTitle((int) com.melvenix.client.R.string.organizational_structure);
        }
        if (this.isFromPersonSelect && !TextUtils.isEmpty(this.parent_id)) {
            // In picker mode below the root, shows an unticked select-all row captioned with the
            // current level's name (breadcrumb index 0), or the unknown-group string when that
            // name is empty.
            if (person.size() > 0 || headerPersons.size() > 0) {
                this.select_all_lay.setVisibility(View.VISIBLE);
                this.select_all.setImageResource(R.drawable.file_img_tick_normal);
                if (this.departmentListSwitch.size() > 0) {
                    if (TextUtils.isEmpty(((OrgInfo) this.departmentListSwitch.get(0)).getName())) {
                        this.group_title_select.setText(com.melvenix.client.R.string.unknow_group);
                    } else {
                        this.group_title_select.setText(((OrgInfo) this.departmentListSwitch.get(0)).getName());
                    }
                }
                return;
            }
            this.select_all_lay.setVisibility(View.GONE);
            return;
        }
        this.select_all_lay.setVisibility(View.GONE);
    }

    /**
     * Example: 3 selected at this level out of a total of 20 shows "(3/20)". Outside picker mode
     * the counter is left alone.
     */
    private void chengTitlePersonCount(int total) {
        if (this.isFromPersonSelect) {
            this.select_count.setText("(" + this.CurrentOrgSelectedPersons.size() + "/" + total + ")");
        }
    }

    /**
     * Redraws a network-tree level. If the response has unassigned people, a footer shows their
     * count (only when the shell config value is "1") and opens them in the picker or in the list
     * screen.
     */
    private void refreshUI(NetworkOrgTreeInfoResponse orgTreeResp) {
        View ly_footer_view;
        this.footerView.setVisibility(View.GONE);
        this.ly_org_footer.removeAllViews();
        if (orgTreeResp.getUnallotPersons().size() > 0) {
            this.footerView.setVisibility(View.VISIBLE);
            ly_footer_view = LayoutInflater.from(this).inflate(com.melvenix.client.R.layout.xt_nav_org_list_footer, null);
            TextView org_person_count = (TextView) ly_footer_view.findViewById(com.melvenix.client.R.id.org_person_count);
            org_person_count.setText(orgTreeResp.getUnallotPersons().size() + "");
            if (ShellSPConfigModule.getInstance().getIsShowPersonCount().equals("1")) {
                org_person_count.setVisibility(View.VISIBLE);
            } else {
                org_person_count.setVisibility(View.GONE);
            }
            this.ly_org_footer.addView(ly_footer_view);
            // A final copy so the click listener captures this exact response rather than a later
            // one.
            final NetworkOrgTreeInfoResponse networkOrgTreeInfoResponse = orgTreeResp;
            this.footerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (NavOrgNewActivity.this.isFromPersonSelect) {
                        NavOrgNewActivity.this.gotoUnallotPersonSelectFrom(networkOrgTreeInfoResponse);
                    } else {
                        NavOrgNewActivity.this.gotoUnallotPersonsActivity(networkOrgTreeInfoResponse);
                    }
                }
            });
        }
        refreshQuickPersonUI(orgTreeResp.getPerson(), orgTreeResp.getheadPerson());
        // For a new level, heads and common people are replaced rather than appended;
        // reFreshListView appends to them for later pages.
        this.CurrentHeaders.clear();
        if (orgTreeResp.getheadPerson() != null) {
            this.CurrentHeaders.addAll(orgTreeResp.getheadPerson());
        }
        this.CurrentCommonPersons.clear();
        if (orgTreeResp.getPerson() != null) {
            this.CurrentCommonPersons.addAll(orgTreeResp.getPerson());
        }
        // Example: total 50 with 30 people loaded leaves 20, so the adapter is told more pages
        // exist.
        this.orgCommonListAdapter.setHasmore(orgTreeResp.getTotal() - this.CurrentAllPersons.size() > 0);
        showChildOrgs(orgTreeResp.getChildren());
        setdepartmentListSwitchVisible();
        this.headerPersonsAdapter.setData(this.CurrentHeaders);
        if (this.CurrentHeaders.size() == 0) {
            this.select_ornot_header_lay.setVisibility(View.GONE);
        } else {
            this.select_ornot_header_lay.setVisibility(View.VISIBLE);
        }
        this.departmentListSwitchAdapter.notifyDataSetChanged();
        this.orgListView.clearFocus();
        // Posted so that the jump to the top runs after the list has processed the new data.
        this.orgListView.post(new Runnable() {
            public void run() {
                NavOrgNewActivity.this.orgListView.setSelection(0);
            }
        });
        chengTitlePersonCount(orgTreeResp.getTotal());
    }

    /**
     * Hides the breadcrumb when it is empty, or when its single entry is named like the current
     * network or like the partner-structure string. Example: a network named N with one entry
     * named N gives a hidden bar, and two entries give a visible one.
     */
    private void setdepartmentListSwitchVisible() {
        if ((this.departmentListSwitch.size() != 1 || TextUtils.isEmpty(RuntimeConfig.getCurrentNetworkName()) || !RuntimeConfig.getCurrentNetworkName().equals(this.departmentListSwitch.get(0).name)) && this.departmentListSwitch.size() != 0 && (this.departmentListSwitch.size() != 1 || !getString(com.melvenix.client.R.string.partner_structure).equals(this.departmentListSwitch.get(0).name))) {
            this.department_list_switch.setVisibility(View.VISIBLE);
        } else {
            this.department_list_switch.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws a local-tree level. With isfooter true and a blank parent id, it only builds the
     * unassigned-people footer and returns without repopulating the list. Both callers in this
     * class pass false.
     */
    private void refreshUI(final OrgTreeInfoResponse orgTreeResp, boolean isfooter) {
        View ly_footer_view;
        this.footerView.setVisibility(View.GONE);
        this.ly_org_footer.removeAllViews();
        if (StringUtils.isBlank(orgTreeResp.getParentId()) && isfooter) {
            if (orgTreeResp.getPerson().size() > 0) {
                this.footerView.setVisibility(View.VISIBLE);
                ly_footer_view = LayoutInflater.from(this).inflate(com.melvenix.client.R.layout.xt_nav_org_list_footer, null);
                TextView org_name = (TextView) ly_footer_view.findViewById(com.melvenix.client.R.id.org_name);
                // The footer text is the formatted noassigned_personnel string filled with the
                // count of people.
                org_name.setText(getResources().getString(com.melvenix.client.R.string.noassigned_personnel, new Object[]{Integer.valueOf(orgTreeResp.getPerson().size())}));
                if (ShellSPConfigModule.getInstance().getIsShowPersonCount().equals("1")) {
                    org_name.setVisibility(View.VISIBLE);
                } else {
                    org_name.setVisibility(View.GONE);
                }
                this.ly_org_footer.addView(ly_footer_view);
                this.footerView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (NavOrgNewActivity.this.isFromPersonSelect) {
                            NavOrgNewActivity.this.gotoPersonSelectFrom(orgTreeResp);
                        } else {
                            NavOrgNewActivity.this.gotoNavOrgLastActivity(orgTreeResp);
                        }
                    }
                });
                return;
            }
            return;
        }
        refreshQuickPersonUI(orgTreeResp.getPerson(), orgTreeResp.getheadPerson());
        showChildOrgs(orgTreeResp.getChildren());
    }

    /** Adds a level's sub-orgs to the list after its persons and hands the list to the adapter. */
    private void showChildOrgs(List<OrgInfo> children) {
        this.datalist.addAll(children);
        // Child orgs are kept here so reFreshListView can put them back after a new page of
        // people.
        this.CurrentOrgInfos.clear();
        this.CurrentOrgInfos.addAll(children);
        if (this.isFromPersonSelect) {
            this.orgCommonListAdapter.setData(this.datalist);
        } else {
            this.orgCommonListAdapter.setData(this.datalist, this.CurrentHeaders);
        }
    }

    /**
     * Public accessors for the flag that marks a next-page request as outstanding.
     */
    public void setOnlyOne(boolean show) {
        this.onlyOne.set(show);
    }

    public boolean getOnlyOne() {
        return this.onlyOne.get();
    }

    /**
     * Fetches the next page of people for the current level, starting at the count already loaded.
     * Example: 40 loaded gives begin 40.
     */
    public void loadNextpageOrg(final OrgInfo org, final int partnerType) {
        setOnlyOne(true);
        int begin = this.CurrentAllPersons.size();
        if (AppPrefs.getIsNetworkOrgTreeInfo() || partnerType == 1) {
            NetworkOrgTreeInfoRequest netOrgRequest = new NetworkOrgTreeInfoRequest();
            netOrgRequest.setBegin(begin);
            if (org == null) {
                if ("".equals(this.orgId)) {
                    netOrgRequest.setOrgId("");
                } else {
                    netOrgRequest.setOrgId(this.orgId);
                }
            } else {
                netOrgRequest.setOrgId(org.getId());
            }
            // isfilter is "1" when opened from check-in and "0" otherwise.
            if (this.isFromCheckIn) {
                netOrgRequest.setIsfilter("1");
            } else {
                netOrgRequest.setIsfilter("0");
            }
            netOrgRequest.setPartenerType(partnerType);
            NetworkOrgTreeInfoResponse networkOrgTreeInfoResponse = new NetworkOrgTreeInfoResponse();
            networkOrgTreeInfoResponse.setFromCheckIn(this.isFromCheckIn);
            networkOrgTreeInfoResponse.setisFromCreateTask(this.isFromCreateTask);
            // Taken together, the clauses flag the response to leave the user out when loadMyself
            // is false and either the org is null (the root), both the user's org id and the org's
            // id are empty, or the org's id equals the user's org id.
            if (!this.loadMyself && ((TextUtils.isEmpty(Me.get().orgId) && (org == null || TextUtils.isEmpty(org.getId()))) || (!TextUtils.isEmpty(Me.get().orgId) && org != null && !TextUtils.isEmpty(org.getId()) && org.getId().equals(Me.get().orgId)) || (!TextUtils.isEmpty(this.orgId) && !TextUtils.isEmpty(Me.get().orgId) && this.orgId.equals(Me.get().orgId) && org == null) || org == null)) {
                networkOrgTreeInfoResponse.setFilteMe(true);
            }
            NetInterface.doHttpRemote(this, netOrgRequest, networkOrgTreeInfoResponse, new AsynCallback<Response>() {
                public void callback(Response resp) {
                    if (resp.isSuccess()) {
                        NavOrgNewActivity.this.netTreeResp = (NetworkOrgTreeInfoResponse) resp;
                        if (NavOrgNewActivity.this.netTreeResp.getCanSelectPersons() != null) {
                            NavOrgNewActivity.this.CurrentPersons.addAll(NavOrgNewActivity.this.netTreeResp.getCanSelectPersons());
                        }
                        List person = NavOrgNewActivity.this.netTreeResp.getPerson();
                        List headperson = NavOrgNewActivity.this.netTreeResp.getheadPerson();
                        // More pages exist while total minus (this page's heads and people plus
                        // those already loaded) stays above zero. Example: total 45, 20 loaded and
                        // a page of 20 leaves 5, so true.
                        boolean hasMore = NavOrgNewActivity.this.netTreeResp.getTotal() - (((NavOrgNewActivity.this.netTreeResp.getheadPerson().size() + NavOrgNewActivity.this.netTreeResp.getPerson().size()) + NavOrgNewActivity.this.CurrentAllPersons.size()) + 0) > 0;
                        NavOrgNewActivity.this.reFreshListView(person, headperson, hasMore, NavOrgNewActivity.this.netTreeResp.getTotal());
                        NavOrgNewActivity.this.setOnlyOne(false);
                        return;
                    }
                    // On failure the flag is cleared and a toast names the org, or uses the
                    // generic message for the root.
                    NavOrgNewActivity.this.setOnlyOne(false);
                    if (org == null) {
                        Toast.makeText(NavOrgNewActivity.this, com.melvenix.client.R.string.load_organization_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NavOrgNewActivity.this, NavOrgNewActivity.this.getResources().getString(com.melvenix.client.R.string.load_which_organization_failed, new Object[]{org.getName()}), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        OrgTreeInfoRequest request = new OrgTreeInfoRequest();
        // The local request takes its offset as a string.
        request.setBegin("" + begin);
        if (org == null) {
            if ("".equals(this.orgId)) {
                request.setOrgId("");
            } else {
                request.setOrgId(this.orgId);
            }
        } else {
            request.setOrgId(org.getId());
        }
        NetInterface.doHttpRemote(this, request, new OrgTreeInfoResponse(), new AsynCallback<Response>() {
            public void callback(Response resp) {
                if (resp.isSuccess()) {
                    NavOrgNewActivity.this.orgTreeResp = (OrgTreeInfoResponse) resp;
                    List person = NavOrgNewActivity.this.orgTreeResp.getPerson();
                    List headperson = NavOrgNewActivity.this.orgTreeResp.getheadPerson();
                    boolean hasMore = NavOrgNewActivity.this.orgTreeResp.getTotal() - (((NavOrgNewActivity.this.orgTreeResp.getheadPerson().size() + NavOrgNewActivity.this.orgTreeResp.getPerson().size()) + NavOrgNewActivity.this.CurrentAllPersons.size()) + 0) > 0;
                    NavOrgNewActivity.this.reFreshListView(person, headperson, hasMore, NavOrgNewActivity.this.orgTreeResp.getTotal());
                    NavOrgNewActivity.this.setOnlyOne(false);
                    return;
                }
                NavOrgNewActivity.this.setOnlyOne(false);
                if (org == null) {
                    Toast.makeText(NavOrgNewActivity.this, com.melvenix.client.R.string.load_organization_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NavOrgNewActivity.this, NavOrgNewActivity.this.getResources().getString(com.melvenix.client.R.string.load_which_organization_failed, new Object[]{org.getName()}), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Recounts how many of the level's selectable people are in SelectedIds on TaskManager's
     * concurrent runner, then writes "(n/total)" in the success callback. Failures leave the
     * counter as it was.
     */
    public void checkSelectedPerson(final int total) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            public void run(Object param) throws AbsException {
                NavOrgNewActivity.this.CurrentOrgSelectedPersons.clear();
                for (PersonDetail personDetail : NavOrgNewActivity.this.CurrentPersons) {
                    if (NavOrgNewActivity.this.SelectedIds.contains(personDetail)) {
                        NavOrgNewActivity.this.CurrentOrgSelectedPersons.add(personDetail);
                    }
                }
            }

            public void success(Object param) {
                NavOrgNewActivity.this.select_count.setText("(" + NavOrgNewActivity.this.CurrentOrgSelectedPersons.size() + "/" + total + ")");
            }

            public void fail(Object param, AbsException e) {
            }
        });
    }

    /**
     * Loads a whole level without an offset. On success the level is pushed onto the queue and
     * breadcrumb, unless the load came from a breadcrumb tap. A null org means the starting org,
     * which is the intent's orgId or "".
     */
    public void remoteLoadOrg(final OrgInfo org, final int partnerType) {
        setOnlyOne(false);
        if (AppPrefs.getIsNetworkOrgTreeInfo() || partnerType == 1) {
            NetworkOrgTreeInfoRequest netOrgRequest = new NetworkOrgTreeInfoRequest();
            if (org == null) {
                if ("".equals(this.orgId)) {
                    netOrgRequest.setOrgId("");
                } else {
                    netOrgRequest.setOrgId(this.orgId);
                }
            } else {
                netOrgRequest.setOrgId(org.getId());
            }
            if (this.isFromCheckIn) {
                netOrgRequest.setIsfilter("1");
            } else {
                netOrgRequest.setIsfilter("0");
            }
            netOrgRequest.setPartenerType(partnerType);
            NetworkOrgTreeInfoResponse networkOrgTreeInfoResponse = new NetworkOrgTreeInfoResponse();
            networkOrgTreeInfoResponse.setFromCheckIn(this.isFromCheckIn);
            networkOrgTreeInfoResponse.setisFromCreateTask(this.isFromCreateTask);
            if (!this.loadMyself && ((TextUtils.isEmpty(Me.get().orgId) && (org == null || TextUtils.isEmpty(org.getId()))) || (!TextUtils.isEmpty(Me.get().orgId) && org != null && !TextUtils.isEmpty(org.getId()) && org.getId().equals(Me.get().orgId)) || (!TextUtils.isEmpty(this.orgId) && !TextUtils.isEmpty(Me.get().orgId) && this.orgId.equals(Me.get().orgId) && org == null) || org == null)) {
                networkOrgTreeInfoResponse.setFilteMe(true);
            }
            NetInterface.doHttpRemote(this, netOrgRequest, networkOrgTreeInfoResponse, new AsynCallback<Response>() {
                public void callback(Response resp) {
                    if (resp.isSuccess()) {
                        // A new level replaces the selectable people and clears the level
                        // selection. selectAll is reset, and the counter is recomputed in the
                        // background.
                        NavOrgNewActivity.this.netTreeResp = (NetworkOrgTreeInfoResponse) resp;
                        NavOrgNewActivity.this.CurrentPersons.clear();
                        NavOrgNewActivity.this.CurrentOrgSelectedPersons.clear();
                        if (NavOrgNewActivity.this.netTreeResp.getCanSelectPersons() != null) {
                            NavOrgNewActivity.this.CurrentPersons.addAll(NavOrgNewActivity.this.netTreeResp.getCanSelectPersons());
                        }
                        NavOrgNewActivity.this.checkSelectedPerson(NavOrgNewActivity.this.netTreeResp.getTotal());
                        NavOrgNewActivity.this.selectAll = false;
                        // In picker mode opened as "my department", the first loaded level's id is
                        // remembered in group_id. That level later gets no parent breadcrumb, so
                        // navigation starts from it.
                        if (NavOrgNewActivity.this.isFromPersonSelect && !TextUtils.isEmpty(NavOrgNewActivity.this.title_default) && NavOrgNewActivity.this.title_default.equals(NavOrgNewActivity.this.getResources().getString(com.melvenix.client.R.string.my_department)) && TextUtils.isEmpty(NavOrgNewActivity.this.group_id)) {
                            NavOrgNewActivity.this.group_id = NavOrgNewActivity.this.netTreeResp.getId();
                        }
                        NavOrgNewActivity.this.parent_id = NavOrgNewActivity.this.netTreeResp.getParentId();
                        // Leaf level (no child orgs): the list is drawn first, then the level is
                        // pushed and prepended to the breadcrumb. The breadcrumb is hidden while
                        // it holds one entry.
                        if (NavOrgNewActivity.this.netTreeResp.getChildren().size() == 0) {
                            NavOrgNewActivity.this.refreshUI(NavOrgNewActivity.this.netTreeResp);
                            if (StringUtils.isBlank(NavOrgNewActivity.this.netTreeResp.getParentId())) {
                                NavOrgNewActivity.this.isOrgItemClick = false;
                            }
                            if (!NavOrgNewActivity.this.isClickByTitle) {
                                NavOrgNewActivity.this.networkOrgInfoQueue.add(0, NavOrgNewActivity.this.netTreeResp);
                            }
                            if (!NavOrgNewActivity.this.isClickByTitle) {
                                NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                                OrgInfo level = new OrgInfo();
                                level.name = NavOrgNewActivity.this.netTreeResp.getName();
                                level.id = NavOrgNewActivity.this.netTreeResp.getId();
                                NavOrgNewActivity.this.departmentListSwitch.add(0, level);
                                if (NavOrgNewActivity.this.departmentListSwitch.size() == 1) {
                                    NavOrgNewActivity.this.department_list_switch.setVisibility(View.GONE);
                                } else {
                                    NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                                }
                                NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                                NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                            }
                            // If the response names a parent (not blank and not the literal
                            // "null") that no breadcrumb entry matches by name, the parent is
                            // appended at the tail so the user can jump up after entering
                            // mid-tree. Matching is by name only, so a different org with the same
                            // name counts as present.
                            if (!(TextUtils.isEmpty(NavOrgNewActivity.this.netTreeResp.getParentId()) || "null".equals(NavOrgNewActivity.this.netTreeResp.getParentId()))) {
                                boolean containsParent = false;
                                Iterator it = NavOrgNewActivity.this.departmentListSwitch.iterator();
                                while (it.hasNext()) {
                                    if (NavOrgNewActivity.this.netTreeResp.getParentName().equals(((OrgInfo) it.next()).getName())) {
                                        containsParent = true;
                                        break;
                                    }
                                }
                                if (!(containsParent || (!TextUtils.isEmpty(NavOrgNewActivity.this.group_id) && NavOrgNewActivity.this.group_id.equals(NavOrgNewActivity.this.netTreeResp.getId())))) {
                                    OrgInfo parent = new OrgInfo();
                                    parent.setId(NavOrgNewActivity.this.netTreeResp.getParentId());
                                    parent.setName(NavOrgNewActivity.this.netTreeResp.getParentName());
                                    NavOrgNewActivity.this.departmentListSwitch.add(parent);
                                    NavOrgNewActivity.this.setdepartmentListSwitchVisible();
                                    NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                                    NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                                }
                            }
                            // The picker caption shows the current level's name, or the
                            // unknown-group string when that name is empty.
                            if (NavOrgNewActivity.this.departmentListSwitch.size() > 0) {
                                if (TextUtils.isEmpty(((OrgInfo) NavOrgNewActivity.this.departmentListSwitch.get(0)).getName())) {
                                    NavOrgNewActivity.this.group_title_select.setText(com.melvenix.client.R.string.unknow_group);
                                } else {
                                    NavOrgNewActivity.this.group_title_select.setText(((OrgInfo) NavOrgNewActivity.this.departmentListSwitch.get(0)).getName());
                                }
                            }
                            NavOrgNewActivity.this.isClickByTitle = false;
                        } else {
                            // Branch level (has child orgs): isOrgTreeBlank becomes false, and the
                            // response is kept as networkCurResp for the parent lookup below.
                            NavOrgNewActivity.this.isOrgTreeBlank = false;
                            NavOrgNewActivity.this.networkCurResp = NavOrgNewActivity.this.netTreeResp;
                            if (!NavOrgNewActivity.this.isClickByTitle) {
                                NavOrgNewActivity.this.networkOrgInfoQueue.add(0, NavOrgNewActivity.this.netTreeResp);
                            }
                            if (!NavOrgNewActivity.this.isClickByTitle) {
                                NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                                OrgInfo level = new OrgInfo();
                                level.name = NavOrgNewActivity.this.netTreeResp.getName();
                                level.id = NavOrgNewActivity.this.netTreeResp.getId();
                                NavOrgNewActivity.this.departmentListSwitch.add(0, level);
                                NavOrgNewActivity.this.setdepartmentListSwitchVisible();
                                NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                                NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                            }
                            NavOrgNewActivity.this.isClickByTitle = false;
                            NavOrgNewActivity.this.isOrgItemClick = true;
                            NavOrgNewActivity.this.netTreeResp.getChildren();
                            // When myFlag is set, the list is hidden before the redraw and the
                            // flag is cleared. The 3000 ms post below runs on every branch load
                            // and sets the list visible in any case.
                            if (NavOrgNewActivity.this.myFlag) {
                                NavOrgNewActivity.this.orgListView.setVisibility(View.GONE);
                                NavOrgNewActivity.this.myFlag = false;
                            }
                            NavOrgNewActivity.this.refreshUI(NavOrgNewActivity.this.netTreeResp);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    NavOrgNewActivity.this.orgListView.setVisibility(View.VISIBLE);
                                }
                            }, 3000);
                            if (!TextUtils.isEmpty(NavOrgNewActivity.this.networkCurResp.getParentId())) {
                                boolean containsParent = false;
                                Iterator it = NavOrgNewActivity.this.departmentListSwitch.iterator();
                                while (it.hasNext()) {
                                    if (NavOrgNewActivity.this.networkCurResp.getParentName().equals(((OrgInfo) it.next()).getName())) {
                                        containsParent = true;
                                        break;
                                    }
                                }
                                if (!(containsParent || (!TextUtils.isEmpty(NavOrgNewActivity.this.group_id) && NavOrgNewActivity.this.group_id.equals(NavOrgNewActivity.this.netTreeResp.getId())))) {
                                    OrgInfo parent = new OrgInfo();
                                    parent.setId(NavOrgNewActivity.this.networkCurResp.getParentId());
                                    parent.setName(NavOrgNewActivity.this.networkCurResp.getParentName());
                                    NavOrgNewActivity.this.departmentListSwitch.add(parent);
                                    NavOrgNewActivity.this.setdepartmentListSwitchVisible();
                                    NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                                    NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                                }
                            }
                            if (NavOrgNewActivity.this.departmentListSwitch.size() > 0) {
                                if (TextUtils.isEmpty(((OrgInfo) NavOrgNewActivity.this.departmentListSwitch.get(0)).getName())) {
                                    NavOrgNewActivity.this.group_title_select.setText(com.melvenix.client.R.string.unknow_group);
                                } else {
                                    NavOrgNewActivity.this.group_title_select.setText(((OrgInfo) NavOrgNewActivity.this.departmentListSwitch.get(0)).getName());
                                }
                            }
                            // The final visibility rule for this branch: exactly one breadcrumb
                            // entry hides the bar, overriding what setdepartmentListSwitchVisible
                            // chose above.
                            if (NavOrgNewActivity.this.departmentListSwitch.size() == 1) {
                                NavOrgNewActivity.this.department_list_switch.setVisibility(View.GONE);
                            } else {
                                NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (org == null) {
                        Toast.makeText(NavOrgNewActivity.this, com.melvenix.client.R.string.load_organization_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NavOrgNewActivity.this, NavOrgNewActivity.this.getResources().getString(com.melvenix.client.R.string.load_which_organization_failed, new Object[]{org.getName()}), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        // The local request has no filter, partner type or exclude-the-user flag.
        OrgTreeInfoRequest request = new OrgTreeInfoRequest();
        if (org == null) {
            if ("".equals(this.orgId)) {
                request.setOrgId("");
            } else {
                request.setOrgId(this.orgId);
            }
        } else {
            request.setOrgId(org.getId());
        }
        NetInterface.doHttpRemote(this, request, new OrgTreeInfoResponse(), new AsynCallback<Response>() {
            public void callback(Response resp) {
                if (resp.isSuccess()) {
                    NavOrgNewActivity.this.orgTreeResp = (OrgTreeInfoResponse) resp;
                    NavOrgNewActivity.this.CurrentPersons.clear();
                    if (NavOrgNewActivity.this.orgTreeResp.getCanSelectPersons() != null) {
                        NavOrgNewActivity.this.CurrentPersons.addAll(NavOrgNewActivity.this.orgTreeResp.getCanSelectPersons());
                    }
                    // Local leaf level. In picker mode it goes straight to the picker with this
                    // org's people and returns, so nothing is pushed onto the queue or breadcrumb.
                    if (NavOrgNewActivity.this.orgTreeResp.getChildren().size() == 0) {
                        if (StringUtils.isBlank(NavOrgNewActivity.this.orgTreeResp.getParentId())) {
                            NavOrgNewActivity.this.isOrgItemClick = false;
                        }
                        if (NavOrgNewActivity.this.isFromPersonSelect) {
                            NavOrgNewActivity.this.gotoPersonSelectFrom(NavOrgNewActivity.this.orgTreeResp);
                            return;
                        }
                        ArrayList<PersonDetail> person = NavOrgNewActivity.this.orgTreeResp.getPerson();
                        List headperson = NavOrgNewActivity.this.orgTreeResp.getheadPerson();
                        NavOrgNewActivity.this.refreshQuickPersonUI(person, headperson);
                        if (!NavOrgNewActivity.this.isClickByTitle) {
                            NavOrgNewActivity.this.orgInfoQueue.add(0, NavOrgNewActivity.this.orgTreeResp);
                        }
                        if (!NavOrgNewActivity.this.isClickByTitle) {
                            NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                            OrgInfo level = new OrgInfo();
                            level.name = NavOrgNewActivity.this.orgTreeResp.getName();
                            level.id = NavOrgNewActivity.this.orgTreeResp.getId();
                            NavOrgNewActivity.this.departmentListSwitch.add(0, level);
                            // A single breadcrumb entry is hidden only when its name equals the
                            // current network name.
                            if (NavOrgNewActivity.this.departmentListSwitch.size() == 1 && RuntimeConfig.getCurrentNetworkName().equals(((OrgInfo) NavOrgNewActivity.this.departmentListSwitch.get(0)).name)) {
                                NavOrgNewActivity.this.department_list_switch.setVisibility(View.GONE);
                            } else {
                                NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                            }
                            NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                            NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                        }
                        // Unlike the network path, this parent check has no "null"-string test and
                        // no group_id test.
                        if (!TextUtils.isEmpty(NavOrgNewActivity.this.orgTreeResp.getParentId())) {
                            boolean containsParent = false;
                            Iterator it = NavOrgNewActivity.this.departmentListSwitch.iterator();
                            while (it.hasNext()) {
                                if (NavOrgNewActivity.this.orgTreeResp.getParentName().equals(((OrgInfo) it.next()).getName())) {
                                    containsParent = true;
                                    break;
                                }
                            }
                            if (!containsParent) {
                                OrgInfo parent = new OrgInfo();
                                parent.setId(NavOrgNewActivity.this.orgTreeResp.getParentId());
                                parent.setName(NavOrgNewActivity.this.orgTreeResp.getParentName());
                                NavOrgNewActivity.this.departmentListSwitch.add(parent);
                                NavOrgNewActivity.this.setdepartmentListSwitchVisible();
                                NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                                NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                            }
                        }
                        NavOrgNewActivity.this.isClickByTitle = false;
                        return;
                    }
                    // Local branch level: same push, redraw and parent-breadcrumb steps as the
                    // network branch, with refreshUI called without a footer.
                    NavOrgNewActivity.this.isOrgTreeBlank = false;
                    if (!NavOrgNewActivity.this.isClickByTitle) {
                        NavOrgNewActivity.this.orgInfoQueue.add(0, NavOrgNewActivity.this.orgTreeResp);
                    }
                    if (!NavOrgNewActivity.this.isClickByTitle) {
                        NavOrgNewActivity.this.department_list_switch.setVisibility(View.VISIBLE);
                        OrgInfo level = new OrgInfo();
                        level.name = NavOrgNewActivity.this.orgTreeResp.getName();
                        level.id = NavOrgNewActivity.this.orgTreeResp.getId();
                        NavOrgNewActivity.this.departmentListSwitch.add(0, level);
                        NavOrgNewActivity.this.setdepartmentListSwitchVisible();
                        NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                        NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                    }
                    NavOrgNewActivity.this.isClickByTitle = false;
                    NavOrgNewActivity.this.isOrgItemClick = true;
                    NavOrgNewActivity.this.orgTreeResp.getChildren();
                    if (NavOrgNewActivity.this.myFlag) {
                        NavOrgNewActivity.this.orgListView.setVisibility(View.GONE);
                        NavOrgNewActivity.this.myFlag = false;
                    }
                    NavOrgNewActivity.this.refreshUI(NavOrgNewActivity.this.orgTreeResp, false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            NavOrgNewActivity.this.orgListView.setVisibility(View.VISIBLE);
                        }
                    }, 3000);
                    if (!TextUtils.isEmpty(NavOrgNewActivity.this.orgTreeResp.getParentId())) {
                        boolean containsParent = false;
                        Iterator it = NavOrgNewActivity.this.departmentListSwitch.iterator();
                        while (it.hasNext()) {
                            if (NavOrgNewActivity.this.orgTreeResp.getParentName().equals(((OrgInfo) it.next()).getName())) {
                                containsParent = true;
                                break;
                            }
                        }
                        if (!containsParent) {
                            OrgInfo parent = new OrgInfo();
                            parent.setId(NavOrgNewActivity.this.orgTreeResp.getParentId());
                            parent.setName(NavOrgNewActivity.this.orgTreeResp.getParentName());
                            NavOrgNewActivity.this.departmentListSwitch.add(parent);
                            NavOrgNewActivity.this.setdepartmentListSwitchVisible();
                            NavOrgNewActivity.this.departmentListSwitchAdapter.notifyDataSetChanged();
                            NavOrgNewActivity.this.scrollHorizontalListViewEnd();
                        }
                    }
                } else if (org == null) {
                    Toast.makeText(NavOrgNewActivity.this, com.melvenix.client.R.string.load_organization_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NavOrgNewActivity.this, NavOrgNewActivity.this.getResources().getString(com.melvenix.client.R.string.load_which_organization_failed, new Object[]{org.getName()}), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resolves the org's person ids through Cache, skipping ids with no cached entry and the
     * current user. The result goes to the picker as a Serializable extra, while SelectedIds goes
     * through IntentExtraData. The picker's answer arrives in onActivityResult under request code
     * 291.
     */
    private void gotoPersonSelectFrom(OrgTreeInfoResponse orgTreeResp) {
        List<String> orgPersonIds = orgTreeResp.getPersonIds();
        List<PersonDetail> originalDatas = new ArrayList();
        for (String personId : orgPersonIds) {
            PersonDetail pd = Cache.getPersonDetail(personId);
            if (pd != null && !Me.get().id.equals(personId)) {
                originalDatas.add(pd);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", this.isMult);
        IntentExtraData.getInstance().putExtra(this.SelectedIds);
        intent.putExtra("intent_original_datas", (Serializable) originalDatas);
        intent.putExtra("intent_is_confirm_to_share", this.isConfirmToShare);
        intent.putExtra("intent_is_from_what", getResources().getString(com.melvenix.client.R.string.person_select_choose_item));
        intent.putExtra("intent_org_name", orgTreeResp.getName());
        intent.putExtra("fromwhere", this.fromwhere);
        startActivityForResult(intent, 291);
    }

    private void gotoPersonSelectFrom(NetworkOrgTreeInfoResponse orgTreeResp) {
        List<PersonDetail> persons = orgTreeResp.getPerson();
        List<PersonDetail> headPersons = orgTreeResp.getheadPerson();
        List<PersonDetail> originalDatas = new ArrayList();
        for (PersonDetail pd : persons) {
            if (!StringUtils.isBlank(this.pType)) {
                originalDatas.add(pd);
            } else if (!Me.get().id.equals(pd.id)) {
                originalDatas.add(pd);
            }
        }
        for (PersonDetail head : headPersons) {
            if (StringUtils.isBlank(this.pType) && !Me.get().id.equals(head.id) && StringUtils.isBlank(this.pType)) {
                originalDatas.add(head);
            }
        }
        // This picker is given the response's raw JSON plus the response class name under
        // "PersonDetail_Json", instead of a list of person objects. pType and the forward-multi
        // flag are passed through.
        Intent intent = new Intent();
        intent.setClass(this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", this.isMult);
        intent.putExtra("pType", this.pType);
        IntentExtraData.getInstance().putExtra(this.SelectedIds);
        intent.putExtra("PersonDetail_Json", NetworkOrgTreeInfoResponse.class.getName());
        intent.putExtra("intent_original_datas", orgTreeResp.getJson().toString());
        intent.putExtra("intent_is_confirm_to_share", this.isConfirmToShare);
        intent.putExtra("forward_multi_mode", this.isMultiForward);
        intent.putExtra("intent_is_from_what", getResources().getString(com.melvenix.client.R.string.person_select_choose_item));
        intent.putExtra("intent_org_name", orgTreeResp.getName());
        intent.putExtra("fromwhere", this.fromwhere);
        startActivityForResult(intent, 291);
    }

    /**
     * Opens the person list for a level with request code 1 and a slide-in animation. If no branch
     * level has loaded and isNoHeaderPeople holds, it closes this screen through super.finish(),
     * so sendSelectResult does not run.
     */
    private void gotoNavOrgLastActivity(NetworkOrgTreeInfoResponse orgTreeResp) {
        Intent intent = new Intent();
        intent.setClass(this, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", orgTreeResp.getName());
        intent.putExtra("person", orgTreeResp.getPerson());
        intent.putExtra("isOrgItemClick", this.isOrgItemClick);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (this.isOrgTreeBlank && this.isNoHeaderPeople) {
            super.finish();
        }
    }

    /**
     * Same as opening a level's list, but the people passed are the level's unassigned people.
     */
    private void gotoUnallotPersonsActivity(NetworkOrgTreeInfoResponse orgTreeResp) {
        Intent intent = new Intent();
        intent.setClass(this, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", orgTreeResp.getName());
        intent.putExtra("person", orgTreeResp.getUnallotPersons());
        intent.putExtra("isOrgItemClick", this.isOrgItemClick);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (this.isOrgTreeBlank && this.isNoHeaderPeople) {
            super.finish();
        }
    }

    /**
     * The local-tree version. The "person" extra carries the response's people list.
     */
    private void gotoNavOrgLastActivity(OrgTreeInfoResponse orgTreeResp) {
        Intent intent = new Intent();
        intent.setClass(this, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", orgTreeResp.getName());
        intent.putExtra("person", orgTreeResp.getPerson());
        intent.putExtra("isOrgItemClick", this.isOrgItemClick);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (this.isOrgTreeBlank && this.isNoHeaderPeople) {
            super.finish();
        }
    }

    /**
     * Shows the empty-organization screen with a fade, then closes this one 1000 ms later through
     * the overridden finish(), which still publishes the selection.
     */
    private void gotoNavOrgNullActivity(boolean IsAdmin) {
        Intent intent = new Intent();
        intent.setClass(this, XTColleagueOrgNullActivity.class);
        intent.putExtra("IsAdmin", IsAdmin);
        startActivity(intent);
        overridePendingTransition(com.melvenix.lib.R.anim.fade_in, com.melvenix.lib.R.anim.fade_out);
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                NavOrgNewActivity.this.finish();
            }
        }, 1000);
    }

    private void updateNewSelectedPersons(List<PersonDetail> itemsDetails) {//更新已选人员
        // A null or empty list leaves SelectedIds unchanged; otherwise the items are appended as
        // given.
        if (itemsDetails != null && itemsDetails.size() > 0) {
            this.SelectedIds.addAll(itemsDetails);
        }
    }

    /**
     * Code 1 with RESULT_OK closes this screen, passing the selection up. For picker results
     * (291), if the picker asks to end, its data becomes this screen's result and super.finish()
     * keeps sendSelectResult from replacing it. Otherwise the picked people are merged into
     * SelectedIds, and the screen closes when the tree had no branch levels.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {
                finish();
            }
        } else if (requestCode == 291) {
            List<PersonDetail> itemsDetails = new ArrayList();
            // The picker hands back its chosen people through the IntentExtraData extra; a null
            // value means nothing is merged.
            List<PersonDetail> items = (List) IntentExtraData.getInstance().getExtra();
            if (items != null) {
                itemsDetails.addAll(items);
            }
            if (data != null) {
                boolean is_confrim_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
                if (is_confrim_to_end) {
                    setResult(RESULT_OK, data);
                    super.finish();
                } else {
                    updateNewSelectedPersons(itemsDetails);
                    if (this.isOrgTreeBlank && this.isNoHeaderPeople) {
                        finish();
                        return;
                    }
                }
                IntentExtraData.getInstance().clear();
            }
        }
    }

    /**
     * Creates 27 empty buckets, "#" and "A" to "Z". Only people whose sort key matches one of
     * these keys are kept.
     */
    private void initSlideAlphabetContent() {
        this.person_detail_fav = new TreeMap();
        this.person_detail_fav.put("#", new ArrayList());
        this.person_detail_fav.put("A", new ArrayList());
        this.person_detail_fav.put("B", new ArrayList());
        this.person_detail_fav.put("C", new ArrayList());
        this.person_detail_fav.put("D", new ArrayList());
        this.person_detail_fav.put("E", new ArrayList());
        this.person_detail_fav.put("F", new ArrayList());
        this.person_detail_fav.put("G", new ArrayList());
        this.person_detail_fav.put("H", new ArrayList());
        this.person_detail_fav.put("I", new ArrayList());
        this.person_detail_fav.put("J", new ArrayList());
        this.person_detail_fav.put("K", new ArrayList());
        this.person_detail_fav.put("L", new ArrayList());
        this.person_detail_fav.put("M", new ArrayList());
        this.person_detail_fav.put("N", new ArrayList());
        this.person_detail_fav.put("O", new ArrayList());
        this.person_detail_fav.put("P", new ArrayList());
        this.person_detail_fav.put("Q", new ArrayList());
        this.person_detail_fav.put("R", new ArrayList());
        this.person_detail_fav.put("S", new ArrayList());
        this.person_detail_fav.put("T", new ArrayList());
        this.person_detail_fav.put("U", new ArrayList());
        this.person_detail_fav.put("V", new ArrayList());
        this.person_detail_fav.put("W", new ArrayList());
        this.person_detail_fav.put("X", new ArrayList());
        this.person_detail_fav.put("Y", new ArrayList());
        this.person_detail_fav.put("Z", new ArrayList());
    }

    /**
     * On a background task, loads all cached persons under "contact_select" and files each one by
     * the upper-cased pinyin first letter of the first character of its name. A result that is not
     * exactly one letter A to Z after trimming goes to "#". The success callback flattens the
     * buckets and refreshes personAdapter.
     */
    private void getPersonToAddressbook() {
        initSlideAlphabetContent();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @SuppressLint("DefaultLocale")
            public void run(Object param) throws AbsException {
                NavOrgNewActivity.this.orgPersons = Cache.getAllPersonList("contact_select");
                for (PersonDetail personDetail : NavOrgNewActivity.this.orgPersons) {
                    String charNum = PinyinUtils.pinyinFirstLetter(personDetail.name.substring(0, 1)).toUpperCase();
                    Scanner sc = new Scanner(charNum);
                    if (sc.nextLine().trim().matches("[A-Z]")) {
                        personDetail.stort = charNum;
                    } else {
                        personDetail.stort = "#";
                    }
                    if (NavOrgNewActivity.this.person_detail_fav.containsKey(personDetail.stort)) {
                        ((List) NavOrgNewActivity.this.person_detail_fav.get(personDetail.stort)).add(personDetail);
                    }
                    sc.close();
                }
            }

            public void success(Object param) {
                NavOrgNewActivity.this.initStartValues();
                NavOrgNewActivity.this.personAdapter.notifyDataSetChanged();
            }

            public void fail(Object param, AbsException e) {
            }
        });
    }

    /**
     * Flattens the buckets in key order into sortedPersonDetails. An entry is flagged
     * isFirstAlphabet when its letter differs from the previous one. While charNumCompare has no
     * text, the entry seen only records its letter. Example: #, A, A, B flags the first A and the
     * B. charNumCompare is a field, so its value carries over to the next call.
     */
    private void initStartValues() {
        this.sortedPersonDetails.clear();
        List<PersonDetail> sortedAddressBooks = new ArrayList();
        if (this.orgPersons != null && this.orgPersons.size() > 0) {
            Iterator userIterator = this.person_detail_fav.values().iterator();
            while (userIterator.hasNext()) {
                Iterator userListSub = ((List) userIterator.next()).iterator();
                while (userListSub.hasNext()) {
                    PersonDetail userEntity = (PersonDetail) userListSub.next();
                    if (!com.melvenix.android.util.StringUtils.hasText(this.charNumCompare)) {
                        this.charNumCompare = userEntity.stort;
                    } else if (!this.charNumCompare.equals(userEntity.stort)) {
                        this.charNumCompare = userEntity.stort;
                        userEntity.isFirstAlphabet = true;
                    }
                    sortedAddressBooks.add(userEntity);
                }
            }
        }
        if (sortedAddressBooks.size() > 0) {
            this.sortedPersonDetails.addAll(sortedAddressBooks);
        }
    }

    /**
     * Opens the picker on a level's unassigned people, and only when there are some. It passes the
     * response JSON with the "noassigned_personnel" marker, an empty org name, the check-in flag
     * and the ShareMsgS extra forwarded from this screen's own intent.
     */
    private void gotoUnallotPersonSelectFrom(NetworkOrgTreeInfoResponse orgTreeResp) {
        Intent intent;
        if (orgTreeResp != null && orgTreeResp.getUnallotPersons().size() > 0) {
            intent = new Intent();
            intent.setClass(this, CollectionContactActivity.class);
            intent.putExtra("is_multiple_choice", this.isMult);
            intent.putExtra("intent_original_datas", orgTreeResp.getJson().toString());
            IntentExtraData.getInstance().putExtra(this.SelectedIds);
            intent.putExtra("isFromCheckIn", this.isFromCheckIn);
            intent.putExtra("intent_is_confirm_to_share", this.isConfirmToShare);
            intent.putExtra("intent_is_from_what", getResources().getString(com.melvenix.client.R.string.not_assigned_personnel));
            intent.putExtra("intent_org_name", "");
            intent.putExtra("fromwhere", this.fromwhere);
            intent.putExtra("PersonDetail_Json", "noassigned_personnel");
            intent.putExtra("ShareMsgS", getIntent().getSerializableExtra("ShareMsgS"));
            startActivityForResult(intent, 291);
        }
    }
}
