/*
 * Hosts a search screen that reads its options from the launching Intent, copies them into one
 * search fragment and shows that fragment in the group_timeline container. onCreate must call
 * initIntentData before it builds the fragment, because each setter passes a field that method
 * fills. The fragment is a SearchFromWebFragment when BUNDLE_SEARCH_IF_FROM_WEB is true and a
 * SearchCommonFragment otherwise. The public getters forward to that fragment and return null
 * while it is unset. The screen closes on the title bar's close button, on a
 * "please_finish_yourself" broadcast, or when request 1001 comes back with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SearchBaseFragment;
import com.melvenix.android.ui.fragment.SearchCommonFragment;
import com.melvenix.android.ui.fragment.SearchFromWebFragment;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用搜索
 */
public class SearchCommonActivity extends SwipeBackActivity {

    private SearchBaseFragment searchFragment = null;
    /**
     * Defaults to true both here and as the Intent default; when it is true, initIntentData turns
     * on group, public account and file search but leaves ifSearchContact false.
     */
    private boolean ifSearchAll = true;
    private boolean ifSearchContact = false;
    private boolean ifSearchGroup = false;
    private boolean ifSearchPublicAccount = false;
    private boolean ifSearchMyFile = false;
    private int limitCount = 0;
    private String keyWord = null;
    /**
     * searchType stays -1 unless the Intent carries BUNDLE_SEARCH_WEB_TYPE; shareGroupType is read
     * only when search-all is off and is 0 otherwise.
     */
    private int searchType = -1, shareGroupType;
    private boolean isFirstNotNeedChangeListener = false;
    private List<SearchInfo> results = null;
    private boolean ifSearchFromWeb = false;
    private boolean ifShowTitleBar = false;
    private String title = "";
    private boolean ifHideSearchBox = false;
    private boolean isMultiForward = false, isMergeForward = false;
    /**
     * Starts empty; with search-all off it becomes the Intent's ShareMsgS list, or a new list when
     * that extra is absent, and the single ShareMsg item is added whenever the list is still
     * empty.
     */
    ArrayList<SendMessageItem> shareForwardSendMsgs= new ArrayList<SendMessageItem>();
    SendMessageItem sendMessageItem;
    private String shareGroupId, shareGroupName, extra_text, appId;
    /**
     * Replaced by the ShareMergeMsgs extra when search-all is off, so it is null if that extra is
     * absent; it is passed to the fragment as it stands.
     */
    private ArrayList<SendMessageItem> mergeList = new ArrayList<>();
    private LinearLayout timelineView;
    private ArrayList<String> galleryPicDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);

        // Has to run before the fragment setters below, which read every field it fills.
        initIntentData(getIntent());

        // A missing or empty BUNDLE_SEARCH_TITLE leaves the title bar's current title in place.
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTopTitle(title);
        }

        initBroadcastReceiver();

        timelineView = (LinearLayout) findViewById(R.id.timeline_layout);
        // Only the fragment placed in group_timeline is shown; the layout's timeline section stays
        // hidden.
        timelineView.setVisibility(View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (ifSearchFromWeb) {
            searchFragment = new SearchFromWebFragment();
        } else {
            searchFragment = new SearchCommonFragment();
        }

        searchFragment.setIfHideSearchBox(ifHideSearchBox);
        searchFragment.setIfSearchAll(ifSearchAll);
        searchFragment.setIfSearchContact(ifSearchContact);
        searchFragment.setIfSearchGroup(ifSearchGroup);
        searchFragment.setIfSearchPublicAccount(ifSearchPublicAccount);
        searchFragment.setIfSearchMyFile(ifSearchMyFile);
        searchFragment.setmCurKey(keyWord);
        searchFragment.setLimitCount(limitCount);

        searchFragment.setIsMultiForward(isMultiForward);
        searchFragment.setIsMergeForward(isMergeForward);
        searchFragment.setForwardList(shareForwardSendMsgs);
        searchFragment.setShareGroupId(shareGroupId);
        searchFragment.setShareGroupName(shareGroupName);
        searchFragment.setShareGroupType(shareGroupType);
        searchFragment.setMergeList(mergeList);

        searchFragment.setMSearchType(searchType);
        searchFragment.setIsFirstNotNeedChangeListener(isFirstNotNeedChangeListener);
        searchFragment.setPreResults(results);
        searchFragment.setAppId(appId);
        searchFragment.setGalleryPicDir(galleryPicDir);
        searchFragment.setExtra_text(extra_text);
        ft.replace(R.id.group_timeline, searchFragment);
        // Commits even if the activity state was already saved, rather than throwing
        // IllegalStateException, at the cost of the transaction possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 获取从Intent传递过来的数据
     *
     * @param intent
     */
    private void initIntentData(Intent intent) {
        // With a null Intent every field keeps its initializer value, so the screen searches
        // everything with no keyword.
        if (intent != null) {
            ifSearchAll = intent.getBooleanExtra("BUNDLE_SEARCH_ALL", true);

            // On this path none of the forwarding or share extras are read, so multi and merge
            // forward stay false, the forward and merge lists stay empty and the gallery directory
            // and extra text stay null.
            if (ifSearchAll) {
                ifSearchGroup = true;
                ifSearchPublicAccount = true;
                ifSearchMyFile = true;
            } else {
                ifSearchContact = intent.getBooleanExtra("BUNDLE_SEARCH_CONTACT", false);
                ifSearchGroup = intent.getBooleanExtra("BUNDLE_SEARCH_GROUP", false);
                ifSearchPublicAccount = intent.getBooleanExtra("BUNDLE_SEARCH_PUBLICACCOUNT", false);
                ifSearchMyFile = intent.getBooleanExtra("BUNDLE_SEARCH_MYFILE", false);
                isMultiForward = intent.getBooleanExtra("forward_multi_mode", false);
                isMergeForward = intent.getBooleanExtra("share_merge", false);
                shareForwardSendMsgs = (ArrayList<SendMessageItem>) intent.getSerializableExtra("ShareMsgS");
                sendMessageItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
                if(shareForwardSendMsgs==null)
                    shareForwardSendMsgs = new ArrayList<SendMessageItem>();

                // Example: ShareMsgS absent and ShareMsg present gives a one-item list holding
                // that message; a non-empty ShareMsgS list makes ShareMsg ignored.
                if(shareForwardSendMsgs.size()==0&&sendMessageItem!=null)
                    shareForwardSendMsgs.add(sendMessageItem);

                shareGroupId = intent.getStringExtra("shareMergeMsgGroupId");
                shareGroupName = intent.getStringExtra("ShareMergeMsgGroupName");
                shareGroupType = intent.getIntExtra("shareMergeMsgGroupType", 0);
                mergeList = (ArrayList<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
                galleryPicDir = intent.getStringArrayListExtra("from_outside_file");
                extra_text = intent.getStringExtra("from_outside_text");

            }
            // Read on both paths, so keyword, limit, type and title settings apply whether or not
            // search-all is on.
            keyWord = intent.getStringExtra("BUNDLE_SEARCH_KEYWORD");
            limitCount = intent.getIntExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
            searchType = intent.getIntExtra("BUNDLE_SEARCH_WEB_TYPE", -1);
            isFirstNotNeedChangeListener = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", false);
            results = (List<SearchInfo>) intent.getSerializableExtra("BUNDLE_SEARCH_WEB_RESULTS");
            ifSearchFromWeb = intent.getBooleanExtra("BUNDLE_SEARCH_IF_FROM_WEB", false);
            ifShowTitleBar = intent.getBooleanExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", false);
            title = intent.getStringExtra("BUNDLE_SEARCH_TITLE");
            ifHideSearchBox = intent.getBooleanExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", false);
            appId = intent.getStringExtra("appId");
        }
    }

    /**
     * Sets the default search title and shows a right-hand close button.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.search_common_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getResources().getString(com.lanretia.sdk.R.string.close));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the title button reports success to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });

        mTitleBar.changeStatusBarStyle(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 1001 that returns RESULT_OK also closes this screen;
        // other codes or results are ignored.
        if (RESULT_OK == resultCode && 1001 == requestCode) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Each of these getters returns null until onCreate has created the fragment.
     */
    public List<SearchInfo> getListSearchWebMsgs() {
        if (null != searchFragment)
            return searchFragment.getListSearchWebMsgs();
        else
            return null;
    }

    public List<SearchInfo> getListSearchWebFiles() {
        if (null != searchFragment)
            return searchFragment.getListSearchWebFiles();
        else
            return null;
    }

    /**
     * 获取公众号消息搜索结果列表
     */
    public List<SearchInfo> getListSearchWebPubAcctMsgs() {
        if (null != searchFragment)
            return searchFragment.getListSearchWebPubAcctMsgs();
        else
            return null;
    }


    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("please_finish_yourself");
        registerReceiver(myBroadcastReceiver, intentFilter);

    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check avoids calling finish a second time when the screen is already
            // closing.
            if ("please_finish_yourself".equals(intent.getAction())) {
                if (!SearchCommonActivity.this.isFinishing()) {
                    finish();
                }

            }
        }
    };
}
