/*
 * Shows the contacts tab: a header of entry points (search, organisation and partner directories,
 * groups, public accounts) above one list of cached contacts grouped into letter sections. Loading
 * runs through getPersonToAddressbook, which fills the TreeMap person_detail_fav with buckets
 * keyed by pinyin initial (scheme "A") or by favourite/recent (scheme "B"). initStartValues then
 * flattens those buckets into sortedPersonDetails, the list the adapter shows. The side alphabet
 * strip maps a touch to a key and jumps the list there. Reloads happen on first view, on a
 * recent-contacts broadcast and when certain child screens return, with isUpdating keeping one
 * load at a time.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.ColleaguesDialog;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.FavoriteRequest;
import com.dornemex.eas.eclite.message.FavoriteResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.GroupListActivity;
import com.dornemex.eas.eclite.ui.NavOrgNewActivity;
import com.dornemex.eas.eclite.ui.PersonAllSearchActivity;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.OnDoubleClick;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 联系人（同事录）
 */
public class XTColleagueFragment extends KDBaseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Set only by onShowInParentActivity, so it stays null until the tab has been shown once.
     */
    HomeMainFragmentActivity parent;

    /**
     * Request code for child screens opened from this tab; onActivityResult reloads contacts when
     * one of them returns RESULT_OK.
     */
    public static final int REQ_PERSON_ALL = 1;

    private TitleBar mTitleBar;

    /**
     * Index strip labels, top to bottom: 26 characters that map one-to-one onto the 26 equal bands
     * of alphabetButton. "!" means jump to the top, "*" the favourites and "b" the names without a
     * letter initial; I, U and V are not in this string.
     */
    private String alphabet = "!*ABCDEFGHJKLMNOPQRSTWXYZb";

    /**
     * TreeMap keys sort by character code, so in scheme "A" the order is "!", "*", "A" to "Z",
     * then "b"; in scheme "B" it is "*" then "a".
     */
    private TreeMap<String, List<PersonDetail>> person_detail_fav;// 联系人按字母分组，有序的map

    /**
     * The adapter holds this exact list instance, so reloads clear and refill it rather than
     * replacing it.
     */
    private List<PersonDetail> sortedPersonDetails;// 排序后的联系人列表
    private XTColleagueCommonAdapter searchAdapter;
    private ImageView alphabetButton;
    private LinearLayout mHeaderLayout;
    private TextView searchET, personSizeText;
    private View myGroupMenu, navOrgMenu, partnerOrgMenu, publicAccountMenu;

    private ListView searchListView;
    /**
     * Key of the last section seen by initStartValues; it is a field and is not reset, so it
     * carries over from one reload to the next.
     */
    String charNumCompare;
    /**
     * Contact layout: "A" groups by initial and shows the alphabet strip, "B" shows favourites and
     * recent contacts only. The default is replaced from config in initViewsValue.
     */
    private String mScheme = "A";
    private ColleaguesDialog colleaguesDialog = null;
    /**
     * True from the start of a background load until its success or fail callback, so
     * getPersonToAddressbook skips a request that arrives while one is running.
     */
    private AtomicBoolean isUpdating = new AtomicBoolean(false);

    private List<PersonDetail> allPersonList;// 同事录联系人
    private List<PersonDetail> commonList;// 曾通信联系人
    private List<PersonDetail> favList;// 收藏人员

    /**
     * 个人详情页的请求码，返回同样的结果码时刷新联系人
     */
    public static final int PERSON_FAV_INTENT = 4386;

    /**
     * Registers the receiver before the view exists. onDestroy unregisters it, so the two calls
     * stay paired over the fragment's life.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 注册网络监听广播
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // 联系人更新
        intentFilter.addAction("com.dornemex.xt.recent_contacts");
        // The filter also takes connectivity changes, but the receiver only reloads for the
        // recent-contacts action.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);

        View contentView = inflater.inflate(R.layout.act_fag_colleague,
                container, false);
        initTitleBar(contentView);
        return contentView;
    }

    /**
     * Sets up the title bar: a plain title, the invite button hidden, and the status bar
     * background.
     */
    private void initTitleBar(View contentView) {
        mTitleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        mTitleBar.setTopCenterStatus(View.GONE);
        mTitleBar.setIconDownListStatus(View.GONE);
        mTitleBar.setTopTitle(R.string.footer_menu_college);

        OnDoubleClick dc = new OnDoubleClick();
        dc.setDoubleClickAction(new OnDoubleClick.DoubleClickAction() {

            @Override
            public void doubleClickCallBack() {
                searchListView.smoothScrollToPosition(0);
            }
        });

        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_invite);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.getAppStoreBtn().setVisibility(View.GONE);
        // The right button is invisible, so this listener only fires if other code shows the
        // button again.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityIntentTools.checkIsAdmin(mActivity,
                        getString(R.string.tongxunlu));
            }
        });

        mTitleBar.setSystemStatusBgMain(getActivity(), false);
    }

    /**
     * Views are looked up before initViewsValue starts the load, because the load's success
     * callback touches alphabetButton and personSizeText.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view);
        initViewsValue();
    }

    /**
     * Listeners are attached only after onViewCreated, so initLayout has already set every view
     * they use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewsEvent();
    }

    /**
     * Called when the host shows this tab. It logs the visit and keeps the host for later use.
     */
    @Override
    public void onShowInParentActivity(Activity activity) {
        TrackUtil.traceEvent(activity, "bottombar_contact");
        TrackUtil.traceCountlyEvent("contacts_tab_count");
        parent = (HomeMainFragmentActivity) activity;
    }

    /**
     * Inflates the list header with the menu entries and hides entries according to config.
     */
    protected void initLayout(View view) {
        searchListView = (ListView) view.findViewById(R.id.colleague_list);
        // 个人信息
        mHeaderLayout = (LinearLayout) ((LayoutInflater) (mActivity)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.act_colleague_list_header, null);
        // The header takes list position 0, so item positions in the list are one more than
        // indexes into sortedPersonDetails; onItemClick and the index touch handler subtract
        // getHeaderViewsCount.
        searchListView.addHeaderView(mHeaderLayout);

        // Text for the contact count that the load result fills in when scheme "A" shows fewer
        // than 7 contacts.
        personSizeText = new TextView(mActivity);
        personSizeText.setTextColor(getResources().getColor(
                R.color.common_textcolor_fourthary));
        personSizeText.setGravity(Gravity.CENTER_HORIZONTAL);
        personSizeText.setPadding(0, 80, 0, 80);
        personSizeText.setTextSize(18);

        searchET = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);

        // 同事录
        navOrgMenu = mHeaderLayout.findViewById(R.id.navOrgMenu);
        // 伙伴类型为1时隐藏同事录
        if (ShellSPConfigModule.getInstance().getPartnerType() == 1) {
            // With partner type 1 only the partner directory shows, with 0 only the colleague
            // directory shows, and any other value shows both.
            navOrgMenu.setVisibility(View.GONE);
        }

        // 业务伙伴录
        partnerOrgMenu = mHeaderLayout.findViewById(R.id.partnerOrgMenu);
        if (ShellSPConfigModule.getInstance().getPartnerType() == 0) {
            partnerOrgMenu.setVisibility(View.GONE);
        }

        // 我的群组
        myGroupMenu = mHeaderLayout.findViewById(R.id.my_group_layout);

        // 公共号
        publicAccountMenu = mHeaderLayout.findViewById(R.id.public_account_layout);
        // The public account entry is hidden when the Me company check holds and shown otherwise.
        if (Me.isKingdeeCompany()) {
            // isKingdeeCompany 时不显示公共号入口
            publicAccountMenu.setVisibility(View.GONE);
        } else {
            publicAccountMenu.setVisibility(View.VISIBLE);
        }

        alphabetButton = (ImageView) view.findViewById(R.id.alphabetButton);
    }

    /**
     * Reads the contact scheme, creates empty lists, binds the adapter to sortedPersonDetails and
     * starts the first load.
     */
    public void initViewsValue() {
        mScheme = ShellContextParamsModule.getInstance().getContactStyle();
        favList = new ArrayList<PersonDetail>();
        commonList = new ArrayList<PersonDetail>();
        allPersonList = new ArrayList<PersonDetail>();
        sortedPersonDetails = new ArrayList<PersonDetail>();

        // 初始化UI
        searchAdapter = new XTColleagueCommonAdapter(mActivity,
                sortedPersonDetails, null, true, false, null, false);
        // Binding the list here, before any data arrives, lets the load show its results with
        // notifyDataSetChanged alone.
        searchListView.setAdapter(searchAdapter);
        getPersonToAddressbook();
    }

    /**
     * Attaches click handlers for the list, the search box and each header menu, plus the touch
     * handler for the index strip.
     */
    private void initViewsEvent() {
        searchListView.setOnItemClickListener(this);

        mHeaderLayout.findViewById(R.id.txtSearchedit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TrackUtil.traceCountlyEvent("contacts_search");
                        gotoPersonAllSreachActivity();
                        TrackUtil.traceEvent(mActivity, "contact_search");
                        TrackUtil.traceEvent(mActivity, "contact_total");
                    }
                });

        // 进入同事录
        navOrgMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrackUtil.traceCountlyEvent("contacts_org_structure");
                // Both directory entries check the network first, show a timeout message and stay
                // on this screen when it is down.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    T.showShort(mActivity, R.string.error_socket_timeout_error);
                    return;
                }
                gotoOrgActivity(0);
                TrackUtil.traceEvent(mActivity, "contact_org_open");
                TrackUtil.traceEvent(mActivity, "contact_org");
                TrackUtil.traceEvent(mActivity, "contact_total");
            }
        });

        // 进入业务伙伴录
        partnerOrgMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrackUtil.traceCountlyEvent("contacts_busi_partner");
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    T.showShort(mActivity, R.string.error_socket_timeout_error);
                    return;
                }

                gotoOrgActivity(1);
                TrackUtil.traceEvent(mActivity, "contact_org_open");
                TrackUtil.traceEvent(mActivity, "contact_org");
                TrackUtil.traceEvent(mActivity, "contact_total");
            }
        });

        // 我的群组
        myGroupMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.traceCountlyEvent("contacts_important_grp");
                gotoMyGroupActivity();
                TrackUtil.traceEvent(mActivity, "contact_muiltsession_open");
                TrackUtil.traceEvent(mActivity, "contact_muiltsession");
                TrackUtil.traceEvent(mActivity, "contact_total");
            }
        });

        // 公共号
        publicAccountMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.traceCountlyEvent("contact_pubacc_count");
                gotoPublicSubscriptionActivity();
                TrackUtil.traceEvent(mActivity, "contact_pubacc_open");
                TrackUtil.traceEvent(mActivity, "contact_public");
                TrackUtil.traceEvent(mActivity, "contact_total");
            }
        });

        // Turns a touch on the strip into a section jump. It consumes every event, so touches on
        // the strip never reach the views behind it.
        alphabetButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float word_height = alphabetButton.getHeight();
                float sign_top = event.getY();
                // Splits the strip height into 26 bands. Example: height 520 and y 130 give
                // 130/520 = 0.25, times 26 = 6.5, cut to 6, which selects "E".
                int word_index = (int) ((sign_top / word_height) / (1 / 26f));

                // The clamp keeps a drag above or below the strip on its first or last band, so
                // charAt never goes out of range.
                if (word_index < 0) {
                    word_index = 0;
                } else if (word_index > 25) {
                    word_index = 25;
                }

                String word = String.valueOf(alphabet.charAt(word_index));
                int itemPosition = getCharAt(word);
                // ACTION_DOWN has no break, so a first touch both switches to the pressed image
                // and jumps like a move.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton
                                .setImageResource(R.drawable.college_img_a_z_press);
                    case MotionEvent.ACTION_MOVE:
                        // -2 from getCharAt ("!") scrolls to the first row, the header. -1 means
                        // no contact has that initial, so the list stays where it is.
                        if (itemPosition == -2) {
                            searchListView.setSelection(0);
                        } else if (itemPosition != -1) {
                            searchListView
                                    .setSelection(itemPosition
                                            + searchListView
                                            .getHeaderViewsCount());
                        }
                        break;

                    // Up, cancel and any other action restore the normal strip image without
                    // scrolling.
                    default:
                        alphabetButton
                                .setImageResource(R.drawable.college_img_a_z_normal);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 返回对应的拼音第一个字母所在position
     *
     * @param s
     * @return
     */
    public int getCharAt(String s) {
        // The search is linear and returns the first match, which is the first row of that section
        // because buckets were flattened in key order.
        if (!"!".equals(s)) {
            for (int i = 0; i < sortedPersonDetails.size(); i++) {
                String first = sortedPersonDetails.get(i).stort;
                if (first.toString().equals(s)) {
                    return i;
                }
            }
        } else {
            // "!" is handled without searching, so the top jump works even when the list is empty.
            return -2;
        }
        return -1;
    }

    /**
     * 初始化
     */
    private void initSlideAlphabetContent() {
        // Builds a new empty map on each load, so earlier groupings never leak into the next one.
        // Only keys created here can take contacts, because run adds only to keys that exist.
        person_detail_fav = new TreeMap<String, List<PersonDetail>>();
        if ("A".equals(mScheme)) {
            person_detail_fav.put("!", new ArrayList<PersonDetail>());
            person_detail_fav.put("*", new ArrayList<PersonDetail>());
            person_detail_fav.put("A", new ArrayList<PersonDetail>());
            person_detail_fav.put("B", new ArrayList<PersonDetail>());
            person_detail_fav.put("C", new ArrayList<PersonDetail>());
            person_detail_fav.put("D", new ArrayList<PersonDetail>());
            person_detail_fav.put("E", new ArrayList<PersonDetail>());
            person_detail_fav.put("F", new ArrayList<PersonDetail>());
            person_detail_fav.put("G", new ArrayList<PersonDetail>());
            person_detail_fav.put("H", new ArrayList<PersonDetail>());
            person_detail_fav.put("I", new ArrayList<PersonDetail>());
            person_detail_fav.put("J", new ArrayList<PersonDetail>());
            person_detail_fav.put("K", new ArrayList<PersonDetail>());
            person_detail_fav.put("L", new ArrayList<PersonDetail>());
            person_detail_fav.put("M", new ArrayList<PersonDetail>());
            person_detail_fav.put("N", new ArrayList<PersonDetail>());
            person_detail_fav.put("O", new ArrayList<PersonDetail>());
            person_detail_fav.put("P", new ArrayList<PersonDetail>());
            person_detail_fav.put("Q", new ArrayList<PersonDetail>());
            person_detail_fav.put("R", new ArrayList<PersonDetail>());
            person_detail_fav.put("S", new ArrayList<PersonDetail>());
            person_detail_fav.put("T", new ArrayList<PersonDetail>());
            person_detail_fav.put("U", new ArrayList<PersonDetail>());
            person_detail_fav.put("V", new ArrayList<PersonDetail>());
            person_detail_fav.put("W", new ArrayList<PersonDetail>());
            person_detail_fav.put("X", new ArrayList<PersonDetail>());
            person_detail_fav.put("Y", new ArrayList<PersonDetail>());
            person_detail_fav.put("Z", new ArrayList<PersonDetail>());
            person_detail_fav.put("b", new ArrayList<PersonDetail>());
        } else if ("B".equals(mScheme)) {
            // Scheme "B" has just the favourites bucket and the recent bucket. A scheme other than
            // "A" or "B" gets an empty map.
            person_detail_fav.put("*", new ArrayList<PersonDetail>());
            person_detail_fav.put("a", new ArrayList<PersonDetail>());
        }
    }

    /**
     * When the tab is hidden an open dialog is dismissed and isHasShow is cleared, so the
     * low-contact prompt can appear again after the next load.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && colleaguesDialog != null && colleaguesDialog.isShowing()) {
            colleaguesDialog.dismiss();
            isHasShow = false;
        }
        mTitleBar.setSystemStatusBgMain(getActivity(), false);
    }

    /**
     * 整理联系人
     */
    private void getPersonToAddressbook() {
        // Loads and groups contacts from the cache through TaskManager. run fills
        // person_detail_fav, then success flattens it into the list and may prompt to invite
        // colleagues; fail only clears the busy flag.
        if (!isUpdating.get()) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                @Override
                public void success(Object data) {
                    // Flattening is done before isUpdating is cleared, so a new load cannot
                    // rebuild person_detail_fav while it is still being read here.
                    initStartValues();
                    isUpdating.set(false);

                    if ("A".equals(mScheme)) {
                        alphabetButton.setVisibility(View.VISIBLE);
                    } else {
                        alphabetButton.setVisibility(View.GONE);
                    }

                    searchAdapter.notifyDataSetChanged();
                    // In scheme "A" the count leaves out the signed-in user. Example: 6 cached
                    // contacts including yourself count as 5, which is under 7 and sets the text
                    // to "5" plus the contacts string.
                    int personSize = getShowContactSize();
                    if ("A".equals(mScheme)
                            && personSize < 7) {
                        personSizeText.setText(personSize
                                + getString(R.string.gelianxiren));

                        // The dialog is offered once per load cycle and never while the tab is
                        // hidden. The count text is still updated either way.
                        if (isOnHidden || isHasShow) {
                            return;
                        }
                        isHasShow = true;
                        // The dialog is built once and reused. It is shown only when the config
                        // invitation value is "1", or "0" and the user is an admin; otherwise only
                        // the count text is hidden.
                        if (AppSPConfigModule.getInstance().isMaskingPrompt()) {
                            if (colleaguesDialog == null) {
                                colleaguesDialog = new ColleaguesDialog(
                                        mActivity);
                            }
                            int height = ((HomeMainFragmentActivity) mActivity)
                                    .getFooterViewHeight();
                            if ("1".equals(ShellSPConfigModule.getInstance().getInvitation())
                                    || ("0".equals(ShellSPConfigModule.getInstance().getInvitation())
                                    && Me.get().isAdmin())) {
                                colleaguesDialog.showColleagueDialog(height,
                                        personSize);
                            }
                            // The count text stays hidden until the dialog's dismiss listener
                            // shows it again.
                            personSizeText.setVisibility(View.INVISIBLE);
                            colleaguesDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(
                                                DialogInterface dialog) {
                                            personSizeText
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    });
                        }

                    }

                }

                @SuppressLint("DefaultLocale")
                @Override
                public void run(Object data) throws AbsException {
                    // Builds buckets from the cached recent and favourite lists. Favourites go
                    // into "*" in both schemes; the rest depends on mScheme.
                    isUpdating.set(true);
                    initSlideAlphabetContent();
                    commonList = Cache.getCommonNewPerson();
                    favList = Cache.getFavoriteNewPerson();
                    // Scheme "A" groups the same cached list that Cache.getCommonNewPerson
                    // returned, so allPersonList and commonList are one list here.
                    allPersonList = commonList;

                    // 收藏人员
                    if (favList != null && favList.size() > 0
                            && person_detail_fav.containsKey("*")) {
                        // The "*" key check lets the bucket fill only for schemes "A" and "B",
                        // whose maps have that key.
                        person_detail_fav.get("*").addAll(favList);
                    }

                    if ("A".equals(mScheme)) {
                        for (PersonDetail pa : allPersonList) {
                            // Contacts whose name equals the team name string are left out of the
                            // letter groups.
                            if (getString(R.string.yunzhijiatuandui).equals(
                                    pa.name)) {
                                continue;
                            }
                            // 按姓名首字的拼音首字母分组
                            String first = PinyinUtils.pinyinFirstLetter(
                                    pa.name.substring(0, 1)).toUpperCase();
                            // The initial is the pinyin first letter of the name's first
                            // character, uppercased. Example: a name starting with a Chinese
                            // character read "zhang" goes to "Z"; a name starting with "#" goes to
                            // "b".
                            Scanner scanner = new Scanner(first);
                            // Only one uppercase letter counts as a section key; anything else
                            // goes to the "b" bucket, which sorts last.
                            if (scanner.nextLine().trim().matches("[A-Z]")) {
                                pa.stort = first;
                            } else {// 特殊字符如#,?,$等
                                pa.stort = "b";
                            }
                            // Letters that have a key get added to it. The key is also written to
                            // pa.stort, which getCharAt and initStartValues read later.
                            if (person_detail_fav.containsKey(pa.stort)) {
                                List<PersonDetail> mChidlArr = person_detail_fav
                                        .get(pa.stort);
                                mChidlArr.add(pa);
                            }
                            scanner.close();
                        }
                    } else if ("B".equals(mScheme)) {
                        // 最近曾联系的人
                        if (commonList != null && commonList.size() > 0) {
                            // Scheme "B" puts recent contacts in bucket "a" as they are, with no
                            // letter grouping.
                            person_detail_fav.get("a").addAll(commonList);
                        } else {// 无最近联系人
                            // With no recent contacts a placeholder row holds a message instead,
                            // so the section is never empty.
                            PersonDetail item = new PersonDetail();
                            item.name = getString(R.string.ninghaimeiyoulianxirenheren);
                            item.identity_postion = "5";
                            item.stort = "a";
                            person_detail_fav.get("a").add(item);
                        }
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    // A failed load leaves the current list as it was and clears the busy flag so
                    // the next trigger can retry.
                    isUpdating.set(false);
                }
            });
        }

    }

    /**
     * 处理二级字头
     */
    private void initStartValues() {
        // Walks the buckets in key order and copies each contact into sortedPersonDetails.
        // isFirstAlphabet is set where stort changes from the previous contact, marking where a
        // new section header starts.
        sortedPersonDetails.clear();
        List<PersonDetail> sortSecondList = new ArrayList<PersonDetail>(); // 联系人，二级字母排序
        Iterator<List<PersonDetail>> iterator = person_detail_fav.values()
                .iterator();
        while (iterator.hasNext()) {
            List<PersonDetail> userList = iterator.next();
            Iterator<PersonDetail> iteratorTwo = userList.iterator();
            while (iteratorTwo.hasNext()) {
                PersonDetail userEntity = iteratorTwo.next();
                // While charNumCompare has no text, the first contact only records its key and
                // gets no flag. After that a contact is flagged only when its key differs from the
                // one before it.
                if (!StringUtils.hasText(charNumCompare)) {
                    charNumCompare = userEntity.stort;
                } else {
                    // Example: keys "*", "*", "A" flag only the "A" row. Because charNumCompare
                    // keeps its value across loads, the first row of a reload is flagged only when
                    // its key differs from the last key of the previous load.
                    if (!charNumCompare.equals(userEntity.stort)) {
                        charNumCompare = userEntity.stort;
                        userEntity.isFirstAlphabet = true;
                    }
                }
                sortSecondList.add(userEntity);
            }

        }

        // The list was already cleared above, so an empty result leaves the adapter with no rows.
        if (sortSecondList.size() > 0) {
            sortedPersonDetails.addAll(sortSecondList);
        }
    }

    /**
     * 显示的联系人人数
     *
     * @return
     */
    private int getShowContactSize() {
        // Works out the number of contacts for the low-contact prompt.
        int size = 0;
        if ("A".equals(mScheme)) {
            // Scheme "A" counts everyone in the recent list except the signed-in user.
            for (PersonDetail pa : allPersonList) {
                if (Me.get().id.equals(pa.id)) {
                    continue;
                }
                size++;
            }
        } else {
            if ("B".equals(mScheme)) {
                // Scheme "B" counts favourites not already in the recent list, using equals, and
                // then adds the whole recent list. Example: 3 favourites, 1 of them among 5 recent
                // contacts, gives 2 + 5 = 7.
                for (PersonDetail pa : favList) {
                    if (commonList.contains(pa))
                        continue;
                    size++;
                }
            }
            // Any scheme other than "A" also adds the recent list size; one that is not "B" counts
            // that alone.
            size += commonList.size();
        }
        return size;
    }

    private void refUI(String tag) {

    }

    private void initData() {

    }

    // 跳转至 搜索联系人
    private void gotoPersonAllSreachActivity() {
        // Opened with REQ_PERSON_ALL, so a RESULT_OK from the search screen reloads the list.
        Intent intent = new Intent();
        intent.setClass(mActivity, PersonAllSearchActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
        TrackUtil.traceEvent(mActivity, "contact_search");
    }

    // 跳转至 组织架构
    public void gotoOrgActivity(int partnerType) {
        // partnerType picks the directory: 0 for colleagues and 1 for business partners, as the
        // two header menus pass.
        Intent intent = new Intent();
        intent.setClass(mActivity, NavOrgNewActivity.class);
        intent.putExtra("partnerType", partnerType);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    // 跳转至 我的群组
    public void gotoMyGroupActivity() {
        // Group list is reached through a shared helper with mode 2 and not for a result, so
        // returning from it does not reload.
        ActivityIntentTools.gotoNewMsgFragmentAct(mActivity, 2);
    }

    // 跳转至 我的收藏
    public void gotoMyFavsActivity() {
        // Uses REQ_PERSON_ALL so returning with RESULT_OK reloads the contacts.
        Intent intent = new Intent();
        intent.setClass(mActivity, XTColleagueFavFragmentActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    // 跳转至 公共号
    private void gotoPublicSubscriptionActivity() {
        // Started without a result code, so returning from public accounts does not reload.
        Intent intent = new Intent();
        intent.setClass(mActivity, PublicSubscriptionActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到邀请同事
     */
    public void gotoInvitesColleaguesActivity() {
        Intent intent = new Intent();
        intent.setClass(mActivity, InvitesColleaguesActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the conversation for a contact. It does nothing for a blank id and looks up a cached
     * group for that participant first.
     */
    public void gotoPublicActivity(PersonDetail p) {
        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(p.id)) {
            Group g = Cache.loadParticipantGroup(p.id);
            if (g != null) {
                // Group type 5 opens the group list screen; any other group type opens its chat.
                if (g.groupType == 5) {
                    gotoGroupListActivity(g);
                } else {
                    gotoChatActivity(g);
                }
            } else {
                // With no cached group the chat is opened from the person, which passes the
                // person's details instead.
                gotoChatActivity(p);
            }
        }
    }

    /**
     * Opens the chat screen for an existing group, passing the group as header and its menu as a
     * Serializable extra.
     */
    public void gotoChatActivity(Group g) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ChatActivity.class);
        intent.putExtra("groupId", g.groupId);
        intent.putExtra("header", g);
        intent.putExtra("title", g.groupName);
        intent.putExtra("menu", (Serializable) g.menu);

        // A userId extra is added only for a group with exactly one participant, so the chat is
        // also tied to that person.
        if (g.paticipant.size() == 1) {
            intent.putExtra("userId", g.paticipant.get(0).id);
        }
        startActivity(intent);
    }

    /**
     * Opens a chat from a person with no group yet. It uses REQ_PERSON_ALL, so a RESULT_OK return
     * reloads the list.
     */
    public void gotoChatActivity(PersonDetail p) {

        Intent intent = new Intent();

        intent.putExtra("userId", p.id);
        intent.putExtra("header", p);
        intent.putExtra("title", p.name);
        intent.putExtra("hasOpened", p.hasOpened());
        intent.putExtra("defaultPhone", p.defaultPhone);
        intent.putExtra("menu", (Serializable) p.menu);

        intent.setClass(mActivity, ChatActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
    }

    /**
     * Same extras as the group chat, but without the menu and with the group's subTag as "tag".
     */
    public void gotoGroupListActivity(Group g) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupListActivity.class);
        intent.putExtra("groupId", g.groupId);
        intent.putExtra("header", g);
        intent.putExtra("title", g.groupName);
        intent.putExtra("tag", g.subTag);

        // As in gotoChatActivity(Group), a single participant also passes its userId.
        if (g.paticipant.size() == 1) {
            intent.putExtra("userId", g.paticipant.get(0).id);
        }
        startActivity(intent);
    }

    // 收藏
    public void remoteFavorite(final PersonDetail item) {

        // Toggles a contact's favourite state on the server, then updates the cached copy and
        // shows a toast.
        FavoriteRequest req = new FavoriteRequest();
        req.setUserId(item.id);
        // Bit 1 of hasOpened marks a favourite. Example: hasOpened 6 (binary 110) gives (6 >> 1) &
        // 1 = 1, so it is a favourite and the request sends flag 0 to remove it; 4 (100) gives 0
        // and sends flag 1 to add it.
        boolean flag = (1 == ((item.hasOpened >> 1) & 0x01));
        if (flag) {
            req.setFlag(0);
        } else {
            req.setFlag(1);
        }
        // Final copy of the state before the request, for the callback to pick the toast.
        final boolean z = flag;
        NetInterface.doSimpleHttpRemoter(req, new FavoriteResponse(),
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            // Only a successful response flips bit 1 locally. Example: 6 XOR 2 =
                            // 4. A failure leaves the item and the cache as they were.
                            item.hasOpened ^= (0x01 << 1);
                            PersonCacheItem.changeFavorite(item);
                            if (!z) {
                                AndroidUtils
                                        .toastShort(getString(R.string.collection_success2));
                            } else {
                                AndroidUtils
                                        .toastShort(getString(R.string.uncollection_success2));
                            }
                        } else {
                            AndroidUtils
                                    .toastShort(getString(R.string.collect_file_failed));
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * initData has an empty body, so resuming the tab does not reload contacts.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the receiver does not outlive the
        // fragment.
        mActivity.unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two results reload the contacts: a person detail page returning PERSON_FAV_INTENT as
        // both request and result code, and any REQ_PERSON_ALL screen returning RESULT_OK.
        if ((requestCode == PERSON_FAV_INTENT && resultCode == PERSON_FAV_INTENT)
                || (requestCode == REQ_PERSON_ALL && resultCode == Activity.RESULT_OK)) {
            getPersonToAddressbook();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks on the header are ignored here, since the header has its own menu listeners.
        if (view != mHeaderLayout) {
            TrackUtil.traceCountlyEvent("personal_info_count");
            int headerCount = searchListView.getHeaderViewsCount();
            // Position counts header rows, so the header count is subtracted to get the index in
            // sortedPersonDetails.
            PersonDetail item = sortedPersonDetails.get(position - headerCount);
            if (item != null) {
                // Routing order: yourself opens settings, "XT-10000" opens its conversation, other
                // "XT-", "EXT_" and "XT_" ids open public account info, and everyone else opens
                // the person detail page.
                if (Me.get().id.equals(item.id)) {
                    ActivityIntentTools.gotoSettingFragmentActivity(mActivity,
                            "personal_label_colleague");
                } else if (item.id.equals("XT-10000")) {
                    gotoPublicActivity(item);
                } else if (item.id.startsWith("XT-")
                        || item.id.startsWith("EXT_")
                        || item.id.startsWith("XT_")) {
                    // remote public info
                    AppOperationsUtil.gotoPublicInfoActivity(mActivity,item.id);
                } else {
                    // The detail page is opened with PERSON_FAV_INTENT so a favourite change there
                    // reloads this list through onActivityResult.
                    ActivityIntentTools.gotoPersonInfoActivityForResult(this,
                            sortedPersonDetails.get(position - headerCount),
                            PERSON_FAV_INTENT);
                }

                // Picks the analytics event by position: positions up to the favourites count are
                // logged as favourite opens, and later ones as recent-contact opens.
                if (favList != null && !favList.isEmpty()
                        && position <= favList.size()) {
                    TrackUtil.traceEvent(mActivity, "contact_favorites_open");
                } else if (commonList != null && !commonList.isEmpty()) {
                    TrackUtil.traceEvent(mActivity,
                            "contact_existing_session_open");
                }
            }
        }
    }

    /**
     * Reloads contacts when the recent-contacts broadcast arrives. Connectivity broadcasts are
     * received but change nothing here.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.recent_contacts")) {
                getPersonToAddressbook();
            }
        }
    };
}
