/*
 * Shows a file list and lets the user send the selected files. The list is either one of the
 * current user's own lists, chosen by title, or a list tied to another person. onCreate resolves
 * the title, person and file from the intent, picks a request type with getRequest and passes all
 * of them to KdMyFileListViewHolder. The title bar, back key and share results then drive that
 * holder's shareAllSelectFile and finish this screen.
 */
package com.zenleMex.checkin.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.viewholder.KdMyFileListViewHolder;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * 文件列表Activity
 * <p/>
 * 通过KdMyFileListViewHolder
 */
public class KdMyFileListActivity extends SwipeBackActivity2 {
    /**
     * True when opened for another person; getRequest then returns TYPE_ALL and the send button is
     * hidden.
     */
    private boolean mFromPerson;
    private KdMyFileListViewHolder mView;
    /**
     * Taken from the titleName extra, or from the person's name when that extra is empty.
     */
    private String mTitleName;
    // Intent extra 的 key 值
    public static final String FILE_PREVIEW_PERSON_INFOKEY = "filePreviewPersonInfokey";
    public static final String FILE_PREVIEW_FILE_INFOKEY = "filePreviewFileInfokey";
    public static final String FILE_PREVIEW_FROM_PERSON = "filePreviewFromPerson";
    public static final String EXTRA_KEY_WBUSEID = "extra_wbuserid_key";
    public static final int REQ_SHARE_FILE_INFO = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        mTitleName = getIntent().getStringExtra("titleName");
        mFromPerson = getIntent().getBooleanExtra(FILE_PREVIEW_FROM_PERSON, false);
        PersonDetail personDetail = null;
        KdFileInfo fileInfo = null;
        // Person and file arrive as serialized extras only on the person path; otherwise both stay
        // null for the view holder.
        if (mFromPerson) {
            personDetail = (PersonDetail) getIntent().getSerializableExtra(FILE_PREVIEW_PERSON_INFOKEY);
            fileInfo = (KdFileInfo) getIntent().getSerializableExtra(FILE_PREVIEW_FILE_INFOKEY);
            String wbUserId = getIntent().getStringExtra(EXTRA_KEY_WBUSEID);
            if (!TextUtils.isEmpty(wbUserId)) {
                // A wbUserId fills a missing person from the cache, and that person's name fills
                // an empty title.
                if (personDetail == null) {
                    personDetail = Cache.getPersonByWbUserId(wbUserId);
                }
                if (TextUtils.isEmpty(mTitleName) && personDetail != null) {
                    mTitleName = personDetail.name;
                }
            }
        }
        initActionBar(this);
        mView = new KdMyFileListViewHolder(this, getRequest(mFromPerson, mTitleName), fileInfo, personDetail);
        mView.onCreateView();
    }

    /**
     * Maps the title to a request type by comparing it with three localized strings, e.g. a title
     * equal to the downloaded-by-me string gives TYPE_DOWNLOAD. A null or unmatched title falls
     * back to TYPE_UPLOAD, and a true first argument skips the comparison and gives TYPE_ALL.
     */
    public KdMyFileListViewHolder.RequestType getRequest(boolean isFromShareIcon, String titleName) {
        KdMyFileListViewHolder.RequestType requestType = KdMyFileListViewHolder.RequestType.TYPE_ALL;
        if (isFromShareIcon) {
            requestType = KdMyFileListViewHolder.RequestType.TYPE_ALL;
        } else {
            Resources resources = getResources();
            String uploadTitle = resources.getString(R.string.myfile_upload_byme);
            if (uploadTitle.equals(titleName)) {
                requestType = KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
            } else {
                String downloadTitle = resources.getString(R.string.myfile_download_byme);
                if (downloadTitle.equals(titleName)) {
                    requestType = KdMyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
                } else {
                    String collectionTitle = resources.getString(R.string.myfile_collection_byme);
                    if (collectionTitle.equals(titleName)) {
                        requestType = KdMyFileListViewHolder.RequestType.TYPE_COLLECT;
                    } else {
                        requestType = KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
                    }
                }
            }
        }
        return requestType;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTextColor(R.color.primary_fc1);
        mTitleBar.setRightBtnTextColor(R.color.accent_fc5);
        mTitleBar.setLeftBtnIcon(com.melvenix.lib.R.drawable.selector_nav_btn_close);
        // On the person path the send button is made invisible, although its text and click
        // listener are still set below.
        if (mFromPerson) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(mTitleName);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button calls shareAllSelectFile with 0 and then finishes; the back key
                // passes 1 instead and does not finish here.
                mView.shareAllSelectFile(false, 0);
                finish();
            }
        });
        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button uses the one-argument overload.
                mView.shareAllSelectFile(false);
            }
        });
        mTitleBar.changeStatusBarStyle(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are each reported to EContactApplication.
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    @Override
    public void onBackPressed() {
        mView.shareAllSelectFile(false, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mView.onDestoryView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to super. An OK result for REQ_SHARE_FILE_INFO is passed back to this
        // screen's caller before finishing, and OK results with other codes are dropped.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQ_SHARE_FILE_INFO) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
