/*
 * Drives a search screen that runs a local T9 search thread, remote contact searches and paged web
 * searches, and merges all their results into a single SearchCommonAdapter list. Callers set the
 * search flags, key and share data through the setters before onCreateView, because that method
 * copies them into the adapter, the T9 thread and the view setup. Each async result is posted back
 * to the list and dropped unless its keyword still equals mCurKey. Subclasses extend it through
 * the empty hooks initFooterView, resetWithoutTitleBar, execQueryAfterLocalTask and
 * execTextChangeTask. A tapped result either opens a person, chat or file screen by its searchType
 * or, in multi-forward mode, shares the pending content to the chosen person or group.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.SearchHistoryDaoHelper;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.domain.SearchHistory;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.MyDialogActivity;
import com.melvenix.android.ui.adapter.SearchCommonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.FlowLayout;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SearchFromWebUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.OrgSerchPersonRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.t9.T9SearchThread;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有关搜索的基类
 */
public class SearchBaseFragment extends KDBaseFragment {
	protected FlowLayout mFlowLayout;
	protected View mRootView;
	protected View mEmptyView;
	protected ListView mListView;
	protected EditText mEditInput;
	protected SearchCommonAdapter mAdapter;
	protected TextView tvSearchBtn;
	protected SearchHistoryDaoHelper mHistoryDaoHelper;
	protected List<SearchHistory> mHistorys;
	/**
	 * Built in onCreateView, started 250 ms later and destroyed in onDestroy; its result callback
	 * is the entry point for every local search.
	 */
	protected T9SearchThread mT9SearchThread;
	protected View searchBoxView;
	protected ImageView searchClearIcon;

	/**
	 * Task ids stay -1 until a task is registered; the three web ids below are passed as the task
	 * id to SearchFromWebUtils and cancelled in onDestroy.
	 */
	protected int mHistoryTaskId = -1;
	protected int mSearchTextTaskId = -1;
	protected int mSearchFileTaskId = -1;
	protected int mSearchPubAcctTaskId = -1;
	/**
	 * One-based page numbers that startQueryFromWeb sends for searchType 4, 5 and 6 respectively.
	 */
	protected int mCurrentTextPage = 1;
    protected int mCurrentFilePage = 1;
    protected int mCurrentPubAcctPage = 1;
	/**
	 * Set when a web query for that type starts and cleared when it succeeds or fails; the empty
	 * view is shown only once all three are false and the adapter holds nothing.
	 */
	protected boolean loadingWebMsg = false;
	protected boolean loadingWebFile = false;
	protected boolean loadingWebPubAcct = false;
	/**
	 * Local T9 entries with searchType 2, split off the local results so the web merges can keep
	 * them as the last section of the list.
	 */
	protected List<SearchInfo> listSearchLocalPubAcct = null;
	/**
	 * Each full web list is kept for callers of the getters, while the matching Part list is the
	 * copy cut to limitCount that is actually added to the adapter.
	 */
	protected List<SearchInfo> listSearchWebMsgs = null;
	protected List<SearchInfo> listSearchWebFiles = null;
	protected List<SearchInfo> listSearchWebPubAcctMsgs = null;
	protected List<SearchInfo> listSearchWebMsgsPart = null;
	protected List<SearchInfo> listSearchWebFilesPart = null;
	protected List<SearchInfo> listSearchWebPubAcctMsgsPart = null;
	/**
	 * When true, the next non-empty text change runs no search and clears the flag, so a preset
	 * key does not trigger a second search.
	 */
	protected boolean isFirstNotNeedChangeListener=false;
	/**
	 * Results from an earlier screen, reloaded into the adapter in onActivityCreated.
	 */
	protected List<SearchInfo> preResults = null;
	/**
	 * -1 makes startQueryFromWeb query both types 4 and 5; 4, 5 or 6 picks that type's page
	 * counter.
	 */
	protected int mSearchType = -1;
	protected boolean ifHideSearchBox=false;
	/**
	 * Most recent keyword; local and web results carrying any other keyword are discarded as
	 * stale.
	 */
	protected String mCurKey = null;
	/**
	 * Read in onCreateView and onward: false hides the tips header and footer, creates the contact
	 * empty/invite view and allows the text watcher.
	 */
	protected boolean ifSearchAll = true;
	protected boolean ifSearchContact = false;
	protected boolean ifSearchGroup = false;
	protected boolean ifSearchPublicAccount = false;
	protected boolean ifSearchMyFile = false;
	/**
	 * Zero disables trimming in getLimitPartResults and the cap in searchLimitCountContact.
	 */
	protected int limitCount = 0;
	protected ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;
	private boolean isMergeForward = false;
	protected boolean isMultiForward = false; // 转发到，选择群和人
	/**
	 * Items forwarded by shareMsgToPerson when no merge, gallery or text content is set.
	 */
	protected ArrayList<SendMessageItem> forwardList = new ArrayList<>();

	/**
	 * Returns the full, untrimmed web message list from the last accepted response, or null before
	 * one arrives.
	 */
	public List<SearchInfo> getListSearchWebMsgs() {
		return listSearchWebMsgs;
	}

	public List<SearchInfo> getListSearchWebFiles() {
		return listSearchWebFiles;
	}

    public List<SearchInfo> getListSearchWebPubAcctMsgs() {
        return listSearchWebPubAcctMsgs;
    }

	/**
	 * Arms the one-shot skip read by the text watcher in afterTextChanged.
	 */
	public void setIsFirstNotNeedChangeListener(boolean ifNeed){
	    isFirstNotNeedChangeListener=ifNeed;
    }

    public void setPreResults(List<SearchInfo> results){
	    preResults=results;
    }

	/**
	 * Cuts results to their first limitCount entries when the list is longer and the limit is
	 * nonzero; otherwise returns the list unchanged, null included. If
	 * VerifyTools.ifUpToLimitCounts passes, the last kept entry gets ifNextUpToLimit set. Example:
	 * 7 results with limit 5 returns indices 0 to 4, and only index 4 can be flagged. subList
	 * returns a view backed by the original list, so the flag is set on the very object held in
	 * the caller's full list.
	 */
	protected List<SearchInfo> getLimitPartResults(List<SearchInfo> results, int limitCount){
		if(results != null && results.size() > limitCount && 0 != limitCount){
			if(VerifyTools.ifUpToLimitCounts(results, limitCount)) {
				List<SearchInfo> myResult = results.subList(0, limitCount);
				SearchInfo searchInfo = results.get(limitCount - 1);
				searchInfo.ifNextUpToLimit = true;
				// Writes back the same object it just read, so the view's contents do not change.
				myResult.set(limitCount - 1, searchInfo);
				results = myResult;
			}else{
				results = results.subList(0, limitCount);
			}
		}
		return results;
	}

	/**
	 * Like the other configuration setters, this must run before onCreateView or onActivityCreated
	 * to take effect there; the T9 thread receives its own copies of the search flags and limit at
	 * view creation.
	 */
	public void setMSearchType(int mSearchType) {
		this.mSearchType = mSearchType;
	}

	public void setIfHideSearchBox(boolean ifHideSearchBox){
		this.ifHideSearchBox = ifHideSearchBox;
	}

	public void setIfSearchAll(boolean ifSearchAll) {
		this.ifSearchAll = ifSearchAll;
	}

	public void setIfSearchContact(boolean ifSearchContact) {
		this.ifSearchContact = ifSearchContact;
	}

	public void setIfSearchGroup(boolean ifSearchGroup) {
		this.ifSearchGroup = ifSearchGroup;
	}

	public void setIfSearchPublicAccount(boolean ifSearchPublicAccount) {
		this.ifSearchPublicAccount = ifSearchPublicAccount;
	}

	public void setIfSearchMyFile(boolean ifSearchMyFile) {
		this.ifSearchMyFile = ifSearchMyFile;
	}

	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	/**
	 * A key set before the view exists is typed into the search box by onActivityCreated and also
	 * decides whether initListener adds the text watcher.
	 */
	public void setmCurKey(String mCurKey) {
		this.mCurKey = mCurKey;
	}

	public void setIsMergeForward(boolean isMergeForward) {
		this.isMergeForward = isMergeForward;
	}

	public void setIsMultiForward(boolean isMultiForward) {
		this.isMultiForward = isMultiForward;
	}

	public void setForwardList(ArrayList<SendMessageItem> forwardList) {
		this.forwardList = forwardList;
	}

	public ArrayList<SendMessageItem> getMergeList() {
		return mergeList;
	}

	public void setMergeList(ArrayList<SendMessageItem> mergeList) {
		this.mergeList = mergeList;
	}

	public int getShareGroupType() {
		return shareGroupType;
	}

	public void setShareGroupType(int shareGroupType) {
		this.shareGroupType = shareGroupType;
	}

	public String getShareGroupName() {
		return shareGroupName;
	}

	public void setShareGroupName(String shareGroupName) {
		this.shareGroupName = shareGroupName;
	}

	public String getShareGroupId() {
		return shareGroupId;
	}

	public void setShareGroupId(String shareGroupId) {
		this.shareGroupId = shareGroupId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setGalleryPicDir(ArrayList<String> galleryPicDir) {
		this.galleryPicDir = galleryPicDir;
	}

	/**
	 * Share state read only by forwardingMsg: merge list and source group data for merge
	 * forwarding, appId for light-app sharing, and picture paths or extra_text for content shared
	 * from outside.
	 */
	private ArrayList<SendMessageItem> mergeList;
	private int shareGroupType;
	private String shareGroupName;
	private String shareGroupId;
	private String appId;
	private ArrayList<String> galleryPicDir;

	public void setExtra_text(String extra_text) {
		this.extra_text = extra_text;
	}

	private String extra_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Every listed view starts hidden and is revealed by results or by showWhichView.
		View contentView = inflater.inflate(R.layout.fag_search_common, container, false);

		mFlowLayout = (FlowLayout) contentView.findViewById(R.id.search_common_flowlayout);
		mFlowLayout.setVisibility(View.GONE);
		// Needed by initSearchHistory and insertSearchHistory, which both call it on background
		// tasks.
		mHistoryDaoHelper = new SearchHistoryDaoHelper();

		mRootView = contentView.findViewById(R.id.search_common_root);
		mEmptyView = contentView.findViewById(R.id.search_common_noresult);
		mEmptyView.setVisibility(View.GONE);

		mListView = (ListView) contentView.findViewById(R.id.search_listview);
		mListView.setVisibility(View.GONE);

		initFooterView();

		mEditInput = (EditText) contentView.findViewById(R.id.txtSearchedit);
		mEditInput.setHint("消息/通讯录/文件");
		mAdapter = new SearchCommonAdapter(mActivity);
		// The tips header and footer show only in search-all mode.
		mAdapter.setIfHideTipsHeader(ifSearchAll?false:true);
		mAdapter.setIfHideTipsFooter(ifSearchAll?false:true);
		mListView.setAdapter(mAdapter);

		searchBoxView=contentView.findViewById(R.id.search_common_searchbox);
		searchBoxView.setVisibility(ifHideSearchBox?View.GONE:View.VISIBLE);
		// With the search box hidden, the soft keyboard is kept hidden as well.
		if(ifHideSearchBox){
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		tvSearchBtn = (TextView) contentView.findViewById(R.id.searchBtn);
		// The button is labelled cancel and closes the whole host activity, not just the search.
		tvSearchBtn.setText(R.string.btn_cancel);
		tvSearchBtn.setVisibility(View.GONE);
		tvSearchBtn.setTextColor(getResources().getColor(R.color.search_color));

		searchClearIcon = (ImageView) contentView.findViewById(R.id.search_header_clear);
		searchClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditInput.setText("");
			}
		});

		tvSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// The listener posts to the list view, so all adapter and view changes below run on the UI
		// thread.
		mT9SearchThread = new T9SearchThread(new T9SearchThread.SearchListener() {

			@Override
			public void onResult(final List<SearchInfo> results, final String keyword){
				mListView.post(new Runnable() {
					@Override
					public void run() {

						// Stale results are dropped; mCurKey may be null, which equals no keyword.
						if (keyword.equals(mCurKey)) {
							mAdapter.setKeyWord(keyword);
							if(ifSearchAll){
								// Moves searchType 2 entries to the end in search-all mode.
								// Example: [A(0), P(2), B(1)] becomes [A, B] plus [P], giving [A,
								// B, P].
								listSearchLocalPubAcct=getListSearchLocalPubAcctThenReset(results);
								if(listSearchLocalPubAcct != null){
									results.addAll(listSearchLocalPubAcct);
								}
							}
							// Appends rather than replaces, so whatever the adapter already holds
							// stays ahead of these results.
							mAdapter.addAll(results);
							// In search-all mode an empty result leaves the views as they are;
							// otherwise contact searches with an invite view show its tips, and
							// all other cases show the plain empty view.
							if (results == null || (results.isEmpty() && mAdapter.getCount() < 1)) {
								if(!ifSearchAll){
									if(mContactSearchEmptyAndInviteView != null){
										if(ifSearchContact) {
											mContactSearchEmptyAndInviteView.showEmptyTips(keyword);
										}else{
											mEmptyView.setVisibility(View.VISIBLE);
											mListView.setVisibility(View.GONE);
										}
									}else{
										mEmptyView.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}
							} else {
								if(mContactSearchEmptyAndInviteView != null){
									mContactSearchEmptyAndInviteView.hideEmptyTips();
								}
								mEmptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mListView.setSelection(0);
							}

							// Subclass hook, run after every accepted local result, empty or not.
							execQueryAfterLocalTask(keyword);
						}
					}
				});
			}
		});
		mT9SearchThread.setIfSearchContact(ifSearchContact);
		mT9SearchThread.setIfSearchGroup(ifSearchGroup);
		mT9SearchThread.setIfSearchPublicAccount(ifSearchPublicAccount);
		mT9SearchThread.setIfSearchMyFile(ifSearchMyFile);
		mT9SearchThread.setLimitCount(limitCount);
		// The searcher starts 250 ms after view creation instead of immediately.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mT9SearchThread.startSearcher();
			}
		}, 250);

		// Created only outside search-all mode, which is why every other use first checks it for
		// null.
		if (!ifSearchAll) {
			mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(mActivity, contentView, null, "通讯录搜索");
		}

		initListener();
		// An empty listener still makes the content area clickable, so taps on it are consumed
		// there.
		contentView.findViewById(R.id.search_common_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		resetWithoutTitleBar();
		return contentView;
	}

    /**
     * Walks backwards so removing an item does not shift entries not yet visited, and add(0) puts
     * the split-off items back in their original order. Returns null for null or empty input and
     * an empty list when nothing matches; the argument list itself is changed.
     */
    private List<SearchInfo> getListSearchLocalPubAcctThenReset(List<SearchInfo> results) {
        List<SearchInfo> listPubAcct=null;
        if(results != null && !results.isEmpty()){
            listPubAcct= new ArrayList<>();
            for(int i = results.size() - 1; i >= 0; i--){
                SearchInfo item = results.get(i);
                if(item != null && item.searchType == 2){
                    listPubAcct.add(0, item);
                    results.remove(item);
                }
            }
        }
        return listPubAcct;
    }

    /**
     * Outside search-all mode the list is visible only while the adapter has rows; in search-all
     * mode the list is hidden when history is wanted and shown otherwise.
     */
    protected void showWhichView(boolean isHistory){
        if(!ifSearchAll){
            if(mContactSearchEmptyAndInviteView != null){
                mContactSearchEmptyAndInviteView.hideEmptyTips();
            }
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mListView.setVisibility(View.VISIBLE);
            }else{
                mListView.setVisibility(View.GONE);
            }
        }else{
            if(isHistory){
                //搜索记录
                mListView.setVisibility(View.GONE);
            }else{
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

	protected void resetWithoutTitleBar() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The 250 ms delay puts the preset key into the box after setup; setText fires the text
		// watcher if one was added, which starts the search.
		if (!VerifyTools.isEmpty(mCurKey)) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEditInput.setText(mCurKey);
				}
			}, 250);
		}
		// Reload replaces the adapter contents with the passed-in results.
		if(preResults != null){
		    mAdapter.reload(preResults);
        }
	}

	/**
	 * Hook run before the search box and adapter are set up in onCreateView.
	 */
	protected void initFooterView() {

	}

	/**
	 * Hook called from the T9 listener with the accepted keyword.
	 */
	protected void execQueryAfterLocalTask(String keyword){
	}

    /**
     * Hook called after a remote contact search and on text changes that are not contact searches.
     */
    protected void execTextChangeTask(String keyword) {

	}

	protected void initListener() {
		mEditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled, but true is returned for every action, so the
				// event is always marked as consumed.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String keyword = mEditInput.getText().toString().trim();
					if (keyword.length() > 0) {
						showWhichView(false);
						// The IME search action always goes to the remote contact search, whatever
						// the local flags say.
						searchLimitCountContact(keyword);
					} else {
						mEmptyView.setVisibility(View.GONE);
						showWhichView(true);
						mAdapter.reset();
					}
					// The keyboard is hidden in both branches once search is pressed.
					InputMethodManager m = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				}
				return true;
			}
		});

		// The watcher is added only outside search-all mode when a key was already set, since both
		// are read when initListener runs during onCreateView.
		if(!ifSearchAll && !VerifyTools.isEmpty(mCurKey)){
			mEditInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String keyword =mEditInput.getText().toString();
					if(keyword != null && keyword.length() > 0){
						searchClearIcon.setVisibility(View.VISIBLE);
					}else{
						searchClearIcon.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String keyword = s.toString();
					keyword = keyword.trim();
					// mCurKey is updated before any search starts, so results for earlier text are
					// then rejected as stale.
					mCurKey = keyword;
					mAdapter.setKeyWord(keyword);
					if(keyword.length() > 0){
						showWhichView(false);
						if(isFirstNotNeedChangeListener){
						    isFirstNotNeedChangeListener=false;
                        }else if (ifSearchContact) {
							searchAllContact(keyword);
						} else {
							execTextChangeTask(keyword);
						}
					}else{
						mEmptyView.setVisibility(View.GONE);
						showWhichView(true);
						// Empty text halts the running T9 search and clears the list.
						T9.get().stop();
						mAdapter.reset();
					}
					DeviceTool.setEditTextIndex(mEditInput);
				}
			});
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchInfo item = mAdapter.getItem(position);
				if (null != item) {
					// Multi-forward mode overrides the navigation below: any tapped item becomes a
					// share target.
					if (isMultiForward) {
						forwardingMsg(item);
					} else {
						// searchType 0 opens a person, 1 a chat, 2 goes through the public-account
						// check, 3 and 5 preview the first file attached to a message, and 4 opens
						// a chat at a message; other values do nothing.
						switch (item.searchType) {
						case 0:
							ActivityIntentTools.gotoPersonInfoActivity(mActivity, item.person);
							break;
						case 1:
							ActivityIntentTools.gotoChatActivity(mActivity, item.group, null, null);
							break;
						case 2:
							ActivityIntentTools.checkForGotoPublicAccountChatAct(mActivity, item.group, null, null);
							break;
						case 3:
							if (item.message != null && item.message.param != null && !item.message.param.isEmpty()) {
								Intent viewFileIntent = new Intent(mActivity, FilePreviewActivity.class);
								KdDocInfos fileInfos = new KdDocInfos();
								fileInfos.fileID = item.message.param.get(0).picUrl;
								fileInfos.fileExt = item.message.param.get(0).type;
								fileInfos.fileName = item.message.param.get(0).name;
								// The param value must be a numeric string, because Long.parseLong
								// throws NumberFormatException on anything else.
								fileInfos.length = Long.parseLong(item.message.param.get(0).value);
								fileInfos.uploadDate = item.message.param.get(0).dateTime;
								fileInfos.groupId = item.message.groupId;
								fileInfos.msgId = item.message.msgId;
								fileInfos.encrypted = item.message.param.get(0).isEncrypted;
								viewFileIntent.putExtra("previewfile", (Serializable) fileInfos);
								viewFileIntent.putExtra("filefromdetail", (Serializable) item.person);
								viewFileIntent.putExtra("fromwherekey", "fromwheremsgvalue");
								viewFileIntent.putExtra("fromwherekey", "fromwheremsgvalue");
								mActivity.startActivity(viewFileIntent);
							}
							break;
						case 4:
							String groupId = null;
							String msgId = null;
							String sendTime = null;
							if (item.group != null) {
								groupId = item.group.groupId;
							}
							if (item.message != null) {
								msgId = item.message.msgId;
							}
							if (item.message != null) {
								sendTime = item.message.sendTime;
							}
							// The group is read from the cache by id; a missing group or status 0
							// shows the dissolved-group toast instead of opening the chat.
							Group group = GroupCacheItem.loadGroup(groupId, null);
							if (group != null && group.status != 0) {//不为null,不是解散
								ActivityIntentTools.gotoChatActivity(mActivity, groupId, msgId, sendTime);
							} else {
								ToastUtils.showMessage(getActivity(), getResources().getString(R.string.group_dissolve));
							}
							break;
						case 5:
							if (item.message != null && item.message.param != null && !item.message.param.isEmpty()) {
								Intent viewFileIntent = new Intent(mActivity, FilePreviewActivity.class);
								KdDocInfos fileInfos = new KdDocInfos();
								fileInfos.fileID = item.message.param.get(0).picUrl;
								fileInfos.fileExt = item.message.param.get(0).type;
								fileInfos.fileName = item.message.param.get(0).name;
								fileInfos.length = Long.parseLong(item.message.param.get(0).value);
								fileInfos.uploadDate = item.message.param.get(0).dateTime;
								fileInfos.groupId = item.message.groupId;
								// Unlike type 3, type 5 falls back to the result's own group id
								// when the message carries none, and also passes the sender id.
								if (fileInfos.groupId == null && item.group != null) {
									fileInfos.groupId = item.group.groupId;
								}
								fileInfos.msgId = item.message.msgId;
								fileInfos.encrypted = item.message.param.get(0).isEncrypted;
								viewFileIntent.putExtra("previewfile", (Serializable) fileInfos);
								viewFileIntent.putExtra("filefromdetail", (Serializable) item.person);
								viewFileIntent.putExtra("fileSendPersonId", item.message.fromUserId);
								viewFileIntent.putExtra("fromwherekey", "fromwheremsgvalue");
								viewFileIntent.putExtra("fromwherekey", "fromwheremsgvalue");
								mActivity.startActivity(viewFileIntent);

							}
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Person targets try, in order, light-app sharing when appId is set, the edit dialog when the
	 * host intent holds exactly one message of msgType 4, and otherwise a confirm dialog. Group
	 * targets try gallery pictures, then extra_text, then appId, then the merge dialog, and only
	 * when showMergeMsgDialog returns false the msgType 4 edit dialog or the single-message
	 * dialog.
	 */
	private void forwardingMsg(final SearchInfo item) {
		if (item.group == null) {
			if (!StringUtils.isBlank(appId)) {
				ActivityIntentTools.shareFromLightApp(getActivity(), item.person.id);
			} else {
                ArrayList<SendMessageItem> shareForwardSendMsgs = (ArrayList<SendMessageItem>) mActivity.getIntent().getSerializableExtra("ShareMsgS");
                if(shareForwardSendMsgs!=null&&shareForwardSendMsgs.size()==1&&shareForwardSendMsgs.get(0)!=null&&shareForwardSendMsgs.get(0).msgType==4){
                    Jump2EditDailogActivity(shareForwardSendMsgs.get(0),item);
                }else {
                    String content = getActivity().getString(R.string.confirm_sharing_to) + item.person.name;
                    ArrayList<PersonDetail> personDetails = new ArrayList<>();
                    personDetails.add(item.person);
                    DialogFactory.showMyDialogRelay(
                            mActivity,
                            "", //title
                            personDetails,
                            -1,
                            null,
                            content,
                            "取消",
                            null,
                            "确定",
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View btnView) {
                                    // The fragment may have detached before the confirm button is
                                    // pressed, so mActivity is checked first.
                                    if (mActivity != null) {
                                        // Confirm-time priority: merge forward, then gallery
                                        // pictures, then extra_text, then the plain forwardList.
                                        if (isMergeForward) {
                                            ActivityIntentTools.createMergeMsg(mActivity, mergeList, null, shareGroupId, item.person.id, shareGroupName, shareGroupType, false);
                                        } else {
                                            if (galleryPicDir != null && galleryPicDir.size() > 0) {
                                                ActivityIntentTools.shareGelleryPicToPerson(getActivity(), galleryPicDir, item.person.id);
                                            } else if (!TextUtils.isEmpty(extra_text)) {
                                                ActivityIntentTools.shareGelleryPicToPerson(getActivity(), extra_text, item.person.id);
                                            } else {
                                                ActivityIntentTools.shareMsgToPerson(mActivity, forwardList, item.person.id);
                                            }
                                        }
                                    }
                                }
                            });
                }
			}
		} else {
			if(galleryPicDir!=null&&galleryPicDir.size()>0){
				ActivityIntentTools.shareGelleryPicToGroup(getActivity(),galleryPicDir,item.group);
			}else if (!TextUtils.isEmpty(extra_text)) {
				ActivityIntentTools.shareGelleryPicToGroup(getActivity(),extra_text,item.group);
			}else if (!StringUtils.isBlank(appId)) {
				ActivityIntentTools.shareFromLightApp(getActivity(), item.group);
			} else if (!ShareChatMsgUtil.showMergeMsgDialog(item.group, mActivity)) {
                ArrayList<SendMessageItem> shareForwardSendMsgs = (ArrayList<SendMessageItem>) mActivity.getIntent().getSerializableExtra("ShareMsgS");
                 if(shareForwardSendMsgs!=null&&shareForwardSendMsgs.size()==1&&shareForwardSendMsgs.get(0)!=null&&shareForwardSendMsgs.get(0).msgType==4){
                     Jump2EditDailogActivity(shareForwardSendMsgs.get(0),item.group);
                 }else {
                     ShareChatMsgUtil.showSingleMsgDialog(item.group, mActivity);
                 }
            }
		}
	}

    /**
     * Needs item.param to be JSON with a fileId key; a parse failure or a missing key is caught
     * and no screen opens. The share-message extras of the host intent are copied into the new
     * intent, and the chosen person's id goes in as a one-element SELECTED_PERSON_IDS list with
     * GROUP_TRANS set to null.
     */
    public void Jump2EditDailogActivity(SendMessageItem item, SearchInfo searchInfo){
        JSONObject obj =null;
        try {
            obj = new JSONObject(item.param);
            List<String> data = new ArrayList<>();
            data.add(searchInfo.person.id);
            String url= ImageLoaderUtils.getDocumentPicUrl(obj.getString("fileId"),"thumbnail");
            Intent intent = new Intent(getActivity(), MyDialogActivity.class);
            intent.putExtra("ShareMsgS",mActivity.getIntent().getSerializableExtra("ShareMsgS"));
            intent.putExtra("ShareMergeMsgs",mActivity.getIntent().getSerializableExtra("ShareMergeMsgs"));
            intent.putExtra("ShareMergeMsgGroupName",mActivity.getIntent().getStringExtra("ShareMergeMsgGroupName"));
            intent.putExtra("shareMergeMsgGroupId",mActivity.getIntent().getStringExtra("shareMergeMsgGroupId"));
            // A group type missing from the host intent defaults to 1.
            intent.putExtra("shareMergeMsgGroupType",mActivity.getIntent().getIntExtra("shareMergeMsgGroupType",1));
            intent.putExtra("IMAGE_PATH",url);
            intent.putExtra("TITLE", mActivity.getResources().getString(R.string.imageview_share_to) + searchInfo.person.name);
            intent.putExtra("LEFT_STR", mActivity.getResources().getString(R.string.btn_cancel));
            intent.putExtra("RIGHT_STR", mActivity.getResources().getString(R.string.btn_confirm));
            intent.putExtra("GROUP_TRANS", (Parcelable[])null);
            intent.putExtra("SELECTED_PERSON_IDS", (Serializable) data);
            intent.putExtra("SHARED_MESSAGE_ITEM", item);
            intent.putExtra("ORIGN_PATH", ImageUtils.makeImageUrl(item.from_server, 0, "", item.msgId, ImageController.BigSize.x,  ImageController.BigSize.y));
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Group variant of the person method: same JSON and fileId rule, but the group itself goes in
     * GROUP_TRANS, its name goes in the title, and no person id list is sent.
     */
    public void Jump2EditDailogActivity(SendMessageItem item,Group g){
        JSONObject obj =null;
        try {
            obj = new JSONObject(item.param);
            String url= ImageLoaderUtils.getDocumentPicUrl(obj.getString("fileId"),"thumbnail");
            Intent intent = new Intent(getActivity(), MyDialogActivity.class);
            intent.putExtra("ShareMsgS",mActivity.getIntent().getSerializableExtra("ShareMsgS"));
            intent.putExtra("ShareMergeMsgs", mActivity.getIntent().getSerializableExtra("ShareMergeMsgs"));
            intent.putExtra("ShareMergeMsgGroupName", mActivity.getIntent().getStringExtra("ShareMergeMsgGroupName"));
            intent.putExtra("shareMergeMsgGroupId",mActivity.getIntent().getStringExtra("shareMergeMsgGroupId"));
            intent.putExtra("shareMergeMsgGroupType", mActivity.getIntent().getIntExtra("shareMergeMsgGroupType", 1));
            intent.putExtra("IMAGE_PATH",url);
            intent.putExtra("SHARED_MESSAGE_ITEM", item);
            intent.putExtra("TITLE", mActivity.getResources().getString(R.string.imageview_share_to) + g.groupName);
            intent.putExtra("LEFT_STR", mActivity.getResources().getString(R.string.btn_cancel));
            intent.putExtra("RIGHT_STR", mActivity.getResources().getString(R.string.btn_confirm));
            intent.putExtra("GROUP_TRANS",g);
            intent.putExtra("ORIGN_PATH", ImageUtils.makeImageUrl(item.from_server, 0, "", item.msgId, ImageController.BigSize.x,  ImageController.BigSize.y));
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for people matching the keyword from offset 0, clears the adapter and
     * reloads it with one type-0 entry per non-null person, in server order. With limitCount 3
     * each add is checked against 4; when the check passes, the entry just added is removed, the
     * new last entry is flagged ifNextUpToLimit, and the loop ends. Afterwards mCurKey takes this
     * keyword and the subclass hook runs.
     */
    private void searchLimitCountContact(final String keyword) {
		OrgSerchPersonRequest orgSerchPersonRequest = new OrgSerchPersonRequest();
		orgSerchPersonRequest.setWord(keyword);
		orgSerchPersonRequest.setBegin(0);
		Log.e("searchLimitCountContact","searchLimitCountContact");
		NetInterface.doHttpRemote(getActivity(), orgSerchPersonRequest, new OrgSerchPersonResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				Log.e("OrgSerchPersonResponse","OrgSerchPersonResponse");
				OrgSerchPersonResponse orgSerchPersonResponse = (OrgSerchPersonResponse) r;
				List<Object> personDe = orgSerchPersonResponse.getPersonDetails();
				mAdapter.reset();
				ArrayList <SearchInfo> infos = new ArrayList<SearchInfo>();
				if (personDe != null && personDe.size() > 0) {
					SearchInfo searchInfo = null;
					for(int i = 0 ; i < personDe.size(); i ++){
						searchInfo = new SearchInfo();
						searchInfo.searchType = 0;
						searchInfo.person = (PersonDetail) personDe.get(i);
						// The loop index i is passed as the T9 result position, with an empty
						// match array.
						searchInfo.t9SearchResult = new T9SearchResult(keyword, i, new Integer[0]);
						if(searchInfo.person != null){
							infos.add(searchInfo);
							if(VerifyTools.ifUpToLimitCounts(infos, limitCount > 0 ? limitCount + 1 : limitCount)){
								infos.remove(infos.size() - 1);
								searchInfo = infos.get(infos.size() - 1);
								searchInfo.ifNextUpToLimit = true;
								infos.set(infos.size() - 1, searchInfo);
								break;
							}
						}
					}
				}
				mAdapter.setKeyWord(keyword);
				mAdapter.reload(infos);
				mCurKey = keyword;
            	execTextChangeTask(keyword);
			}
		});
	}

	/**
	 * Same remote query with no cap: on success, each non-null person is reloaded into the adapter
	 * through a post to the list. A failed response leaves the list unchanged.
	 */
	private void searchAllContact(final String keyword) {
		OrgSerchPersonRequest orgSerchPersonRequest = new OrgSerchPersonRequest();
		orgSerchPersonRequest.setWord(keyword);
		orgSerchPersonRequest.setBegin(0);
		NetInterface.doHttpRemote(getActivity(), orgSerchPersonRequest, new OrgSerchPersonResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if(r.isOk()) {
					OrgSerchPersonResponse orgSerchPersonResponse = (OrgSerchPersonResponse) r;
					List<Object> personDe = orgSerchPersonResponse.getPersonDetails();
					final ArrayList<SearchInfo> infos = new ArrayList<SearchInfo>();
					if (personDe != null && personDe.size() > 0) {
						SearchInfo searchInfo = null;
						for (int i = 0; i < personDe.size(); i++) {
							searchInfo = new SearchInfo();
							searchInfo.searchType = 0;
							searchInfo.person = (PersonDetail) personDe.get(i);
							searchInfo.t9SearchResult = new T9SearchResult(keyword, i, new Integer[0]);
							if (searchInfo.person != null) {
								infos.add(searchInfo);
							}
						}
						// The list is shown only when the response held at least one person.
						mListView.setVisibility(View.VISIBLE);
						mListView.post(new Runnable() {
							@Override
							public void run() {
								mAdapter.setKeyWord(keyword);
								mAdapter.reload(infos);
							}
						});
                    }
                }
				// Runs whether or not the request succeeded, but only when forwarding with group
				// search on.
				if(isMultiForward && ifSearchGroup){
					execTextChangeTask(keyword);
				}
            }
        });
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The box text at destruction is reported before the searcher is stopped and the three web
		// tasks are cancelled.
		TrackUtil.sendContactSearchType(mActivity,mEditInput.getText().toString());
		if (mT9SearchThread != null) {
			mT9SearchThread.destorySeacher();
		}
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchTextTaskId, true);
		TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchFileTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchPubAcctTaskId, true);
	}

	/**
	 * Reads up to 10 history entries on a background task into mHistorys, then rebuilds the flow
	 * layout with one tag per keyword. Tapping a tag types its keyword into the search box, which
	 * runs the usual text-change path. An empty history calls showWhichView(false) instead, and
	 * failures are ignored.
	 */
	protected void initSearchHistory() {
		mHistoryTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

			@Override
			public void run(String data) throws AbsException {
				mHistorys = mHistoryDaoHelper.queryListByLimit(10);
			}

			@Override
			public void success(String data) {
				if (mHistorys == null || mHistorys.isEmpty()) {
					showWhichView(false);
				} else {
					LayoutInflater mInflater = LayoutInflater.from(mActivity);
					mFlowLayout.removeAllViews();
					for (int i = 0; i < mHistorys.size(); i++) {
						TextView itemView = (TextView) mInflater.inflate(R.layout.fag_search_common_history_item, mFlowLayout, false);
						final String keyWord = mHistorys.get(i).keyWord;
						itemView.setText(keyWord);
						itemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mEditInput.setText(keyWord);
								DeviceTool.setEditTextIndex(mEditInput);
							}
						});
						mFlowLayout.addView(itemView);
					}
				}
			}

			@Override
			public void fail(String data, AbsException exception) {
			}
		});
	}

	/**
	 * Empty or null keywords are skipped; otherwise the DAO insert-or-update runs on a background
	 * task and its result is ignored.
	 */
	protected void insertSearchHistory(String keyWord) {
		if(!TextUtils.isEmpty(keyWord)){
			final String fKeyWord = keyWord;
			TaskManager.runInConcurrentTaskManager(fKeyWord, new TaskManager.TaskRunnable<String>() {
				@Override
				public void run(String data) throws AbsException {
					mHistoryDaoHelper.insertOrUpdate(fKeyWord);
				}

				@Override
				public void success(String data) {
				}

				@Override
				public void fail(String data, AbsException exception) {
				}
			});
		}
	}

	/**
	 * Picks the page, task id and loading flag for mSearchType, with types 4 and 5 setting their
	 * loading flags. For -1 it sends two queries, type 4 and type 5, each with page 1 and task id
	 * -1, and marks both loading. Any other value is sent as is with page 1.
	 */
	protected void startQueryFromWeb(String keyword){
		int page = 1;
		int taskId = -1;
			switch(mSearchType){
				case 4:
					page = mCurrentTextPage;
					taskId = mSearchTextTaskId;
					loadingWebMsg = true;
					break;
				case 5:
					page = mCurrentFilePage;
					taskId = mSearchFileTaskId;
					loadingWebFile = true;
					break;
				case 6:
					page = mCurrentPubAcctPage;
					taskId = mSearchPubAcctTaskId;
					break;
			}
		if(mSearchType != -1) {
			SearchFromWebUtils.startQueryFromWeb(taskId, keyword, page, mSearchType, limitCount, new SearchFromWebUtils.SearchFromWebListener() {
				@Override
				public void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean more) {
					execFromWebOK(keyword, mSearchType, searchInfos, more);
				}

				@Override
				public void onFailed(String errMsg) {
					execFromWebFailed(mSearchType, errMsg);
				}
			});
		}else{
			loadingWebMsg = true;
			loadingWebFile = true;
			SearchFromWebUtils.startQueryFromWeb(taskId, keyword, page, 4, limitCount, new SearchFromWebUtils.SearchFromWebListener() {
				@Override
				public void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean more) {
					execFromWebOK(keyword, 4, searchInfos, more);
				}

				@Override
				public void onFailed(String errMsg) {
					execFromWebFailed(4, errMsg);
				}
			});

			SearchFromWebUtils.startQueryFromWeb(taskId, keyword, page, 5, limitCount, new SearchFromWebUtils.SearchFromWebListener() {
				@Override
				public void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean more) {
					execFromWebOK(keyword, 5, searchInfos, more);
				}

				@Override
				public void onFailed(String errMsg) {
					execFromWebFailed(5, errMsg);
				}
			});
		}
	}

	/**
	 * Only types 4 and 5 clear a flag here; the empty view appears only when the adapter is empty
	 * and no type is still loading.
	 */
	protected void execFromWebFailed(int searchType, String errMsg){
		switch(searchType){
			case 4:
				loadingWebMsg = false;
				break;
			case 5:
				loadingWebFile = false;
				break;
		}
		if(mAdapter.getCount() <= 0 && !loadingWebMsg && !loadingWebFile && !loadingWebPubAcct) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Types 4 and 5 clear their loading flag even when the response is stale. An accepted response
	 * stores the full list and its limited part, then rebuilds the sections after it so the
	 * adapter ends in this order: messages, files, web public accounts, local public accounts.
	 * Later sections are removed and added back after the new part. Example: adapter [contacts,
	 * files, localPub] plus messages gives [contacts, messages, files, localPub].
	 */
	protected void execFromWebOK(String keyword, int searchType, List<SearchInfo> searchInfos, boolean more){
		switch(searchType){
			case 4:
				loadingWebMsg = false;
				break;
			case 5:
				loadingWebFile = false;
				break;
		}
		// A null searchInfos list adds nothing but still refreshes the empty or list visibility
		// below.
		if(mCurKey != null && mCurKey.equals(keyword) && mAdapter != null){
			if(searchInfos != null){
				switch(searchType){
					case 4:
						listSearchWebMsgs = searchInfos;
						listSearchWebMsgsPart = getLimitPartResults(searchInfos, limitCount);
						if(listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()){
							mAdapter.removeAll(listSearchLocalPubAcct);
							if(listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()){
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                    mAdapter.removeAll(listSearchWebFilesPart);
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                    mAdapter.addAll(listSearchWebFilesPart);
                                }else{
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                }
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							}else {
                                if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                    mAdapter.removeAll(listSearchWebFilesPart);
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                    mAdapter.addAll(listSearchWebFilesPart);
                                } else {
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                }
                            }
							mAdapter.addAll(listSearchLocalPubAcct);
						}else{
							if(listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()){
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                    mAdapter.removeAll(listSearchWebFilesPart);
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                    mAdapter.addAll(listSearchWebFilesPart);
                                }else{
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                }
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							}else {
                                if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                    mAdapter.removeAll(listSearchWebFilesPart);
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                    mAdapter.addAll(listSearchWebFilesPart);
                                } else {
                                    mAdapter.addAll(listSearchWebMsgsPart);
                                }
                            }
						}
						break;
					// Files are placed ahead of the web and local public-account sections by
					// removing those sections and appending them again.
					case 5:
						listSearchWebFiles = searchInfos;
						listSearchWebFilesPart = getLimitPartResults(searchInfos, limitCount);
						if(listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()){
							mAdapter.removeAll(listSearchLocalPubAcct);
							if(listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()){
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								mAdapter.addAll(listSearchWebFilesPart);
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							}else{
								mAdapter.addAll(listSearchWebFilesPart);
							}
							mAdapter.addAll(listSearchLocalPubAcct);
						}else{
							if(listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()){
								mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
								mAdapter.addAll(listSearchWebFilesPart);
								mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							}else{
								mAdapter.addAll(listSearchWebFilesPart);
							}
						}
						break;
					// Web public accounts go just before the local public-account section, which
					// is removed and appended again.
					case 6:
						listSearchWebPubAcctMsgs = searchInfos;
						listSearchWebPubAcctMsgsPart = getLimitPartResults(searchInfos, limitCount);
						if(listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()){
							mAdapter.removeAll(listSearchLocalPubAcct);
							mAdapter.addAll(listSearchWebPubAcctMsgsPart);
							mAdapter.addAll(listSearchLocalPubAcct);
						}else{
							mAdapter.addAll(listSearchWebPubAcctMsgsPart);
						}
						break;
				}
			}

			// The list stays visible while any type is still loading, even when the adapter is
			// empty.
			if(mAdapter.getCount() <= 0 && !loadingWebMsg && !loadingWebFile && !loadingWebPubAcct) {
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else{
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

}
