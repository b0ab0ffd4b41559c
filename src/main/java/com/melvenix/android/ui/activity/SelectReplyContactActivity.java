/*
 * Shows a group's members in an alphabetically indexed, searchable list where the user can pick
 * people, view participants or remove members, with the picked people echoed in a horizontal
 * strip. The activity is the view half of a contract: a presenter, attached through setPresenter
 * and started from onCreate, owns the source, selected and search lists and calls back into the
 * view methods here. Closing the loading dialog starts a paged member download into
 * sourcePersonDetails. A background pass then letter-tags and sorts that list and hands it to the
 * presenter before the list adapter is rebound. Intent flags pick the mode and decide which
 * controls show.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectPersonsAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.GroupListPersonsRequest;
import com.dornemex.eas.eclite.message.GroupListPersonsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectReplyContactActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SelectReplyContactContract.View {
    /**
     * Intent extra keys; of these, only from_chat_at, INTENT_NOT_SHOW_MANAGERS,
     * INTENT_FROM_CHATSETTING, INTENT_FROM_CHATSETTING_DELETE_MEMBER and
     * INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT are read in this class.
     */
    public static final String from_chat_at = "from_chat_at";

    public static final String INTENT_ADD_MANAGER_RESULT = "intent_add_manager_result";
    public static final String INTETN_MANAGERS_NUMBERS = "intent_managers_numbers";
    public static final String INTENT_NOT_SHOW_MANAGERS = "intent_not_show_managers";
    public static final String INTENT_FROM_CHATSETTING = "intent_from_chatsetting";
    public static final String INTENT_FROM_CHATSETTING_USERID = "intent_from_chatsetting_userid";
    public static final String INTENT_FROM_CHATSETTING_DELETE_MEMBER = "intent_from_chatsetting_delete_member";
    public static final String INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT = "intent_from_chatsetting_showgroupparticitpan";
    public static final String AT_ALL = "at_all";


    /**
     * Loaded from the group cache in onCreate and used for the title and for tagging managers; the
     * presenter's own group, from getGroup, drives the adapter and the add button.
     */
    Group group;
    Button btnFinish;
    EditText txtSearch;
    private IndexableListView mListView;
    PersonChooseAdapter mAdapter;

    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    View headerView;

    private ImageView imSelectAll;
    private TextView tvSelectAll;
    private RelativeLayout person_select_bottom_layout;
    private LinearLayout ll_select_all;
    /**
     * Current state of the select-all checkbox; change it through toggleSelectAll so the icon
     * stays in step.
     */
    private boolean mSelectAll = false;

    /**
     * Members gather here across every page of asyncLoadGroupPerson; the list is mutated off the
     * UI thread, then sorted and passed to the presenter as its source list.
     */
    private LinkedList<PersonDetail> sourcePersonDetails = new LinkedList<PersonDetail>();

    private boolean isFromChatSetting = false;
    private boolean isFromChatSetting_DeleteMember = false;
    /**
     * Set from the from_chat_at extra.
     */
    private boolean isFraomChatactivity = false;
    private boolean isFromChatSetting_showGroupParticipants = false;

    private ProgressDialog loadingDialog = null;
    private boolean isNotShowManagers = false;
    /**
     * Request codes for the contact selector; onActivityResult forwards only these two, and only
     * with RESULT_OK.
     */
    private int REQ_ADDPERSON = 11;
    private int REQ_CREATEGROUP = 12;
    /**
     * Filled during setSectionSortScoll's background pass with the group managers, and only when
     * group participants are shown; cleared at the start of each pass.
     */
    ArrayList<PersonDetail> managers = new ArrayList<>();
    private String groupId;

    private SelectReplyContactContract.Presenter mPresenter;
    private SelectPersonsAdapter selectPersonsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_contact_timeline);

        // Views are looked up before mPresenter.start, so every view setter below has a target by
        // the time the presenter runs.
        initFindViews();
        groupId = getIntent().getStringExtra("groupId");
        group = GroupCacheItem.loadGroup(groupId, "");
        isFromChatSetting_showGroupParticipants = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT, false);
        isFraomChatactivity = getIntent().getBooleanExtra(from_chat_at, false);
        // Title priority: the participants label in participants mode, then the cached group name
        // when a groupId was passed, otherwise the generic reply-picker title.
        if (isFromChatSetting_showGroupParticipants) {
            mTitleBar.setTopTitle(getResources().getString(R.string.group_member));
        } else if (groupId != null) {
            mTitleBar.setTopTitle(group.groupName);
        } else {
            mTitleBar.setTopTitle(getResources().getString(R.string.choose_reply_peoples));
        }
        isNotShowManagers = getIntent().getBooleanExtra(INTENT_NOT_SHOW_MANAGERS, false);
        isFromChatSetting = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING, false);

        // The constructed object is not stored here; mPresenter is assigned only in setPresenter,
        // so the start call below works only if that assignment has already happened.
        new SelectReplyContactPresenter(this, getIntent());
        mPresenter.start();

    }

    public void initFindViews() {
        findViewById(com.lanretia.sdk.R.id.scrollView).setVisibility(View.GONE);
        this.btnFinish = (Button) findViewById(R.id.finish);
        this.mListView = (IndexableListView) findViewById(R.id.nearest_listview);
        mListView.setFastScrollEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the search box and the select-all row; as a list header it shifts
        // adapter positions by the header count, which onItemClick accounts for.
        headerView = inflater.inflate(R.layout.select_reply_header, null);
        mListView.addHeaderView(headerView);
        this.txtSearch = (EditText) headerView.findViewById(R.id.txtSearchedit);
        txtSearch.setHint(getResources().getString(R.string.search));
        ll_select_all = (LinearLayout) headerView.findViewById(R.id.ll_select_all);
        // Unlike the search box and the select-all row, these two are looked up in the activity
        // layout, not in the header.
        imSelectAll = (ImageView) findViewById(R.id.im_select_all);
        tvSelectAll = (TextView) findViewById(R.id.txt_local);
        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.bomm);
        // Horizontal strip of the currently selected people; its adapter is bound in
        // loadPrivateUserHeaderView.
        recyclerView = (RecyclerView) findViewById(R.id.select_persons_recyclerview);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The "add" button starts hidden; the presenter shows it through setRightBtnStatus.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnText(getResources().getString(R.string.add));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group type 2 opens the selector in add-person mode and any other type in
                // create-group mode; getGroup must be non-null here, since this path does not
                // check it.
                if (mPresenter.getGroup().groupType == 2) {
                    gotoPersonSearchActivity(REQ_ADDPERSON);
                } else {
                    gotoPersonSearchActivity(REQ_CREATEGROUP);
                }

            }
        });
        mTitleBar.changeStatusBarStyle(this, true);
    }

    @Override
    public void showLoadingDialog(String loadingText) {
        // The dialog is created once and reused until closeLoadingDialog drops it, so a later call
        // keeps the text from the first call.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.getProgressDlg(this, loadingText);
        }
        loadingDialog.show();
    }

    @Override
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Each close starts the member download again from the first page, with a null update
        // marker.
        asyncLoadGroupPerson(null);
    }

    @Override
    public void setRightBtnStatus(int status) {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnStatus(status);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public Context getContext() {
        return SelectReplyContactActivity.this;
    }

    @Override
    public void setLlSelectAllStatus(int status) {
        ll_select_all.setVisibility(status);
    }

    @Override
    public void setTopTitle(String title) {
        mTitleBar.setTopTitle(title);
    }

    @Override
    public void setConfirmBtnText(String text) {
        btnFinish.setText(text);
    }

    @Override
    public void setPersonSelectBottomLayoutStatus(int status) {
        person_select_bottom_layout.setVisibility(status);
    }

    @Override
    public void initViewsEvent() {
        btnFinish.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        imSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag and icon flip first, so the branch below sees the new state.
                toggleSelectAll(!mSelectAll);
                if (mSelectAll) {
                    // Both branches clear first, so select-all replaces earlier picks with the
                    // full source list instead of appending to them.
                    mPresenter.clearSelectedPersonDetails();
                    mPresenter.addPersonDetailsFromSourcePersonDetails();
                } else {
                    mPresenter.clearSelectedPersonDetails();
                }
                // The list checkmarks, the selected strip and the finish button text and state are
                // refreshed together, so the three views agree.
                mAdapter.notifyDataSetChanged();
                notifyChoosePersonDataSetChanged();
                mPresenter.setBtnFinishTextAndStatue();
            }
        });
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Earlier results are dropped on every change, so each filter starts from an empty
                // result list.
                mPresenter.clearSearchPersonDetails();
                if (s.length() > 0) {
                    mPresenter.searchPersonDetailsFilter(s);
                    // Select-all is hidden while a query is active, because it copies the full
                    // source list, not the filtered one.
                    imSelectAll.setVisibility(View.INVISIBLE);
                    tvSelectAll.setVisibility(View.INVISIBLE);
                    ll_select_all.setVisibility(View.GONE);
                    mAdapter.setOriginalDatas(mPresenter.getSearchPersonDetails());

                } else {
                    // In participants mode the select-all controls stay hidden even after the
                    // query is cleared.
                    if (!isFromChatSetting_showGroupParticipants) {
                        ll_select_all.setVisibility(View.VISIBLE);
                        imSelectAll.setVisibility(View.VISIBLE);
                        tvSelectAll.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setOriginalDatas(mPresenter.getSourcePersonDetails());

                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // loadDatas creates mAdapter, which the listeners above dereference whenever they run.
        loadDatas();
    }

    @Override
    public boolean isSelectAll() {
        return mSelectAll;
    }

    @Override
    public void setConfirmBtnEnabled(boolean isEnabled) {
        // Enabled gives the highlighted background with white text and disabled the grey one; the
        // enabled state is set last, after the styling.
        if (isEnabled) {
            btnFinish.setBackgroundResource(R.drawable.login_bg_select);
            btnFinish.setTextColor(Color.WHITE);
        } else {
            btnFinish.setBackgroundResource(R.drawable.bg_btn_roundcorner_unclickable);
            btnFinish.setTextColor(getResources().getColor(R.color.btn_unclickable));
        }

        btnFinish.setEnabled(isEnabled);
    }


    /**
     * 设置右侧的字母列表
     */
    public void setSectionScoll(final List<PersonDetail> details) {

        // Builds the fast-scroll index string on a background task and hands it to the adapter and
        // the indexable list in success.
        final StringBuilder stringBuilder = new StringBuilder();
        // 如果details没有内容则不设置右侧的列表
        if (details == null || details.size() == 0) {
            // With a null or empty list the current index is left untouched.
            return;
        }
        // 在新线程中加载
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object t) {
                mAdapter.setmSections(stringBuilder.toString());
                mListView.upadapter(mAdapter);
            }

            @Override
            public void run(Object t) throws AbsException {
                for (PersonDetail personDetail : details) {
                    // Each all-letter sortLetter is appended once, checked as a substring of the
                    // string so far; for sortLetters B, A, B, # the index becomes "BA#". Any value
                    // that is neither all letters nor "#" is skipped.
                    if (personDetail.sortLetter.matches("^[A-Za-z]+$")) {
                        if (!stringBuilder.toString().contains(personDetail.sortLetter)) {
                            stringBuilder.append(personDetail.sortLetter);
                        }
                    } else {
                        // 把字母以外的所有字母放在#中
                        if ("#".equals(personDetail.sortLetter) && !stringBuilder.toString().contains("#")) {
                            stringBuilder.append("#");
                        }
                    }
                }
            }

            @Override
            public void fail(Object t, AbsException exception) {
                // Do Nothing
            }
        });
    }

    /**
     * 设置数据在右侧的字母列表
     */
    public void setSectionSortScoll(final LinkedList<PersonDetail> details) {
        final StringBuilder stringBuilder = new StringBuilder();
        // The managers list is cleared before the empty check, so no stale managers survive a call
        // with an empty list.
        managers.clear();
        if (details == null || details.size() == 0) {
            return;
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object t) {
                mAdapter.setOriginalDatas(mPresenter.getSourcePersonDetails());
                mAdapter.setmSections(stringBuilder.toString());
                mAdapter.notifyDataSetChanged();
                mListView.upadapter(mAdapter);
            }

            @Override
            public void run(Object t) throws AbsException {
                for (PersonDetail personDetail : details) {
                    // The sort letter comes from the first pinyin character, then from the first
                    // letter of the name's pinyin, otherwise "#"; for example, pinyin "zhang"
                    // gives "Z", while a pinyin starting with a digit gives "#".
                    if (personDetail.pinyin != null && personDetail.pinyin.length() > 0) {
                        String sortString = personDetail.pinyin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            personDetail.sortLetter = sortString;
                        } else {
                            personDetail.sortLetter = "#";
                        }
                    } else if (!StringUtils.isStickBlank(personDetail.name)) {
                        String namePinYin = PinyinUtils.pinyinFirstLetter(personDetail.name);
                        String sortString = namePinYin.substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            personDetail.sortLetter = sortString;
                        } else {
                            personDetail.sortLetter = "#";
                        }
                    } else {
                        personDetail.sortLetter = "#";
                    }
                    // In participants mode a manager's letter is replaced by the manager label,
                    // and the person is collected for pinning to the top.
                    if (isFromChatSetting_showGroupParticipants && group != null && group.isManager(personDetail.id)) {
                        personDetail.sortLetter = AndroidUtils.s(R.string.manager);
                        managers.add(personDetail);
                    }
                }

                // "#" entries sort after everything else; any other pair is ordered by lower-cased
                // pinyin, so "li" comes before "wang". A blank pinyin is first filled from the
                // name, which changes the person object itself.
                Collections.sort(details, new Comparator<PersonDetail>() {

                    @Override
                    public int compare(PersonDetail item1, PersonDetail item2) {
                        int result = -1;
                        // 如果sortKey是#，则排在其他字母的后面
                        String sortKey1 = item1.sortLetter;
                        String sortKey2 = item2.sortLetter;
                        if (sortKey1.equals("#") && !sortKey2.equals("#")) {
                            result = 1;
                        } else if (sortKey2.equals("#") && !sortKey1.equals("#")) {
                            result = -1;
                        } else {
                            if (item2 != null && item1 != null) {
                                if (StringUtils.isStickBlank(item1.pinyin)) {
                                    item1.pinyin = PinyinUtils.pinyinFirstLetter(item1.name);
                                }
                                if (StringUtils.isStickBlank(item2.pinyin)) {
                                    item2.pinyin = PinyinUtils.pinyinFirstLetter(item2.name);
                                }
                                return item1.pinyin.toLowerCase().compareTo(item2.pinyin.toLowerCase());
                            }
                        }
                        return result;
                    }
                });
                // Managers are taken out so the index is built from ordinary members only; they
                // are put back at the head afterwards.
                details.removeAll(managers);
                for (PersonDetail personDetail : details) {
                    if (personDetail.sortLetter.matches("^[A-Za-z]+$")) {
                        if (!stringBuilder.toString().contains(personDetail.sortLetter)) {
                            stringBuilder.append(personDetail.sortLetter);
                        }
                    } else {
                        // 把字母以外的所有字母放在#中
                        if ("#".equals(personDetail.sortLetter) && !stringBuilder.toString().contains("#")) {
                            stringBuilder.append("#");
                        }
                    }
                }

                // addFirst in iteration order reverses the managers: sorted M1, M2 end up as M2,
                // M1 at the head of the list.
                for (PersonDetail personDetail : managers) {
                    details.addFirst(personDetail);
                }
                // The sorted list becomes the presenter's source; success then rebinds the adapter
                // to whatever getSourcePersonDetails returns.
                mPresenter.setSourcePersonDetailsData(details);
            }

            @Override
            public void fail(Object t, AbsException exception) {
                // Do Nothing
            }
        });
    }

    private void loadDatas() {
        // The adapter is built from the presenter's current source and selected lists and the
        // group id; the delete-member extra switches it into delete mode.
        mAdapter = new PersonChooseAdapter(this, mPresenter.getSourcePersonDetails(), mPresenter.getSelectedPersonDetails(), mPresenter.getGroup().groupId);
        mAdapter.setDeleteNumbers(getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_DELETE_MEMBER, false));
        mListView.setAdapter(mAdapter);
        // The index is built from the list the presenter holds now; setSectionSortScoll rebuilds
        // it once the download has finished.
        setSectionScoll(mPresenter.getSourcePersonDetails());
        // Any of these modes drops the list dividers and switches the adapter to its divided
        // layout.
        if (isFromChatSetting || isFromChatSetting_showGroupParticipants || isFromChatSetting_DeleteMember || isNotShowManagers || isFraomChatactivity) {
            mAdapter.setIsDividerListView(true);
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        }
        // The adapter's left button is hidden only when participants are shown.
        if (isFromChatSetting_showGroupParticipants) {
            mAdapter.setIsHideLeftBtn(true);
        } else {
            mAdapter.setIsHideLeftBtn(false);
        }
        loadPrivateUserHeaderView();
    }

    private void loadPrivateUserHeaderView() {
        selectPersonsAdapter = new SelectPersonsAdapter(this, mPresenter.getSelectedPersonDetails());
        recyclerView.setAdapter(selectPersonsAdapter);
        selectPersonsAdapter.setOnItemClickListener(new SelectPersonsAdapter.OnRecyclerItemClickListener() {
            @Override
            public void itemClick(PersonDetail data, int i, RecyclerView.Adapter adapter) {
                // A tap on a chip goes to selectPerson, the same call a list tap uses, so both
                // paths change the selection the same way.
                if (data != null) {
                    mPresenter.selectPerson(data);
                }
            }
        });
    }

    @Override
    public void toggleSelectAll(boolean status) {
        mSelectAll = status;
        if (mSelectAll) {
            imSelectAll.setImageResource(R.drawable.common_select_check);
        } else {
            imSelectAll.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showMessage(this, text);
    }

    @Override
    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    @Override
    public void setResultAndFinish(Intent data) {
        // 返回数据通知
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showMyDialog2Btn(String text1, String text2) {
        // Cancel has no listener and only closes the dialog; confirm asks the presenter to remove
        // the user from the group remotely.
        DialogFactory.showMyDialog2Btn(this, text1, text2, getResources().getString(com.lanretia.sdk.R.string.cancel), null, getResources()
                .getString(com.lanretia.sdk.R.string.sure), new MyDialogBase.onBtnClickListener() {

            @Override
            public void onBtnClick(View v) {
                mPresenter.remoteDelGroupUser();
            }
        });
    }

    @Override
    public boolean isActivityFinishing() {
        return ActivityUtils.isActivityFinishing(this);
    }

    @Override
    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public void adapterNotify() {
        // Null-safe, because the presenter may call this before loadDatas has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void SelectedAdapterNotify() {
        // The null-safe form of notifyChoosePersonDataSetChanged, which assumes the strip adapter
        // already exists.
        if (selectPersonsAdapter != null) {
            selectPersonsAdapter.setData(mPresenter.getSelectedPersonDetails());
        }
    }

    public void notifyChoosePersonDataSetChanged() {
        selectPersonsAdapter.setData(mPresenter.getSelectedPersonDetails());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                mPresenter.confirmBtnClick();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        switch (arg0.getId()) {
            case R.id.nearest_listview:
                // Taps on the header row are ignored; arg2 counts header rows, so the header count
                // goes along to map the position into the presenter's list.
                if (arg1 != headerView) {
                    int headerCount = mListView.getHeaderViewsCount();
                    PersonDetail personDetail = mPresenter.getSearchPersonDetailsItem(arg2, headerCount);
                    if (personDetail != null) {
                        // In participants mode a tap opens the person's profile instead of
                        // changing the selection.
                        if (isFromChatSetting_showGroupParticipants) {
                            ActivityIntentTools.gotoPersonInfoActivity(this, personDetail);
                        } else if (ShellContextParamsModule.getInstance().getSupportNotMobile().equals("1") || personDetail.hasOpened >= 1 || getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_DELETE_MEMBER, false)) {
                            // In this mode a person who is already selected goes through
                            // selectPerson, and an unselected one through managersSelectPerson.
                            if (isNotShowManagers) {
                                if (mPresenter.isPersonIdInSelectPersonDetails(personDetail.id)) {
                                    mPresenter.selectPerson(personDetail);
                                } else {
                                    mPresenter.managersSelectPerson(personDetail);
                                }
                            } else {
                                mPresenter.selectPerson(personDetail);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(SelectReplyContactContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    public void gotoPersonSearchActivity(int REQ_CODE) {
        // Nothing happens when the presenter has no group.
        if (mPresenter.getGroup() != null) {
            Intent intent = new Intent();
            intent.setClass(this, PersonContactsSelectActivity.class);

            // The ext flag comes from the group's own check when it has an id, otherwise from the
            // static id-based check.
            if (mPresenter.getGroup().groupId != null) {
                if (mPresenter.getGroup().isExtGroup()) {
                    // 如果是ext群，增加ext标识
                    intent.putExtra("intent_extra_extfriend", true);
                }
            } else {
                if (Group.isExtGroupByGroupId(mPresenter.getGroup().groupId)) {
                    // 如果是ext群，增加ext标识
                    intent.putExtra("intent_extra_extfriend", true);
                }
            }
            intent.putExtra("intent_extra_groupid", mPresenter.getGroup().groupId);
            intent.putExtra("intent_extra_from_chatting", true);
            // Tells the selector whether it adds people to this group or creates a new group.
            intent.putExtra("grouplist", REQ_CODE == REQ_ADDPERSON ? "add" : "creates");

            Bundle bundle = new Bundle();
            // Asks the selector to return the ids of the chosen people in its result.
            PersonContactResultBackType contactResultBackType = new PersonContactResultBackType();
            contactResultBackType.setNeedSelectPersonId(true);
            bundle.putSerializable("personcontactselect_needresult_type", contactResultBackType);
            intent.putExtras(bundle);

            startActivityForResult(intent, REQ_CODE);
            this.overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, is ignored after the superclass has
        // handled it.
        if ((requestCode == REQ_ADDPERSON || requestCode == REQ_CREATEGROUP) && Activity.RESULT_OK == resultCode) {
            mPresenter.reqAddPersonAndCreateGroup(requestCode, resultCode, data);
        }
    }

    /**
     * 根据分组id异步加载分组人员信息。
     */
    private void asyncLoadGroupPerson(final String lastUpdateTime) {
        // With a null or empty groupId no request is sent and the list stays as it is.
        if (!TextUtils.isEmpty(groupId)) {
            GroupListPersonsRequest request = new GroupListPersonsRequest(groupId, lastUpdateTime);
            final GroupListPersonsResponse result = new GroupListPersonsResponse();

            NetInterface.doHttpRemote(this, request, result, new AsynCallback<Response>() {
                @Override
                public void callback(final Response result) {
                    if (result.isOk()) {
                        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                            @Override
                            public void success(Object t) {
                                // Runs after run() has parsed the page: with more pages the next
                                // one is requested using lastUpdateScore as its marker, otherwise
                                // the gathered list is sorted. For example, page one with hasMore
                                // true and score s1 leads to a call with s1, and a final page with
                                // hasMore false leads to setSectionSortScoll.
                                if (((GroupListPersonsResponse) result).hasMore) {
                                    asyncLoadGroupPerson(((GroupListPersonsResponse) result).usersUpdateScore);
                                } else {
                                    setSectionSortScoll(sourcePersonDetails);
                                }
                            }

                            @Override
                            public void run(Object t) throws AbsException {
                                // Parse errors are printed and swallowed, so people parsed before
                                // the error stay in the list and paging follows whatever hasMore
                                // holds.
                                JSONObject jObject = ((GroupListPersonsResponse) result).bodyJSON;
                                if (jObject != null) {
                                    try {
                                        if (jObject.has("hasMore")) {
                                            ((GroupListPersonsResponse) result).hasMore = jObject.getBoolean("hasMore");
                                        }

                                        if (jObject.has("lastUpdateScore") && !jObject.isNull("lastUpdateScore")) {
                                            ((GroupListPersonsResponse) result).usersUpdateScore = jObject.getString("lastUpdateScore");
                                        }

                                        // Each page is appended, so sourcePersonDetails grows
                                        // across the whole paged download.
                                        if (jObject.has("list") && !jObject.isNull("list")) {
                                            JSONArray listArray = jObject.getJSONArray("list");
                                            for (int i = 0; i < listArray.length(); i++) {
                                                PersonDetail pDetail = PersonDetail.parse(listArray.getJSONObject(i));
                                                sourcePersonDetails.add(pDetail);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Only on the last page are the gathered members written to the
                                // person cache, and in participants mode the current user is added
                                // when contains does not find them.
                                if (!((GroupListPersonsResponse) result).hasMore) {
                                    PersonCacheItem.insertOrUpdate(sourcePersonDetails);
                                    PersonDetail me = Me.get().getMe();
                                    if (!sourcePersonDetails.contains(me) && isFromChatSetting_showGroupParticipants) {
                                        sourcePersonDetails.add(me);
                                    }
                                }
                            }

                            @Override
                            public void fail(Object t, AbsException exception) {
                            }
                        }, SelectReplyContactActivity.this);
                    } else {
                        // A failed response shows its error and ends paging; the list is then
                        // neither sorted nor rebound.
                        T.showShort(SelectReplyContactActivity.this, result.getError());
                    }
                }
            });
        }
    }
}
