/*
 * Shows paged file lists fetched from a server, with document, image and other tabs, and an
 * optional multi-select mode that returns the chosen files to the caller. The constructor reads
 * launch extras and sets up one cache per tab. onCreateView binds the views, wraps the list
 * adapter with a header and a loading footer, and opens the first tab, which sends the first
 * request. Server pages come back through onRequestFileListGet, which fills both the tab's cache
 * in mFileInfoMap and the on-screen holder and advances that tab's page number; scrolling to the
 * end asks for the next page. When a request fails and the list is empty, a locally stored list is
 * loaded through the presenter and delivered to onLoadFileListGet.
 */
package com.zenleMex.checkin.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleMex.checkin.activity.KdMyFileListActivity;
import com.zenleMex.checkin.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.zenleMex.checkin.adapter.RecyclerViewAdapter;
import com.zenleMex.checkin.adapter.RecyclerViewUtils;
import com.zenleMex.checkin.domain.FileTypeData;
import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ShareFileItemSource;
import com.zenleMex.checkin.itemsource.ShareFileSourceHolder;
import com.zenleMex.checkin.itemview.BaseRecyclerItemHolder;
import com.zenleMex.checkin.viewmodle.FileLoadPresenter;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Acts as both the screen controller and the callback target for FileLoadPresenter, so server
 * replies and local loads arrive through the interface methods further down.
 */
public class KdMyFileListViewHolder extends ITopView implements View.OnClickListener,
        FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, FileLoadPresenter.ILoadFileListCallback {

    /**
     * TYPE_DOC, TYPE_IMG and TYPE_OTHER are the three tabs, and TYPE_ALL is used alone when the
     * request type is TYPE_ALL. TYPE_NONE is only the starting value, so the first
     * setFileTypeIndex call always sees a change.
     */
    public enum FileType {
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE
    }
    /**
     * The tab on screen now. Replies for any other type update only that type's cache, never the
     * visible list.
     */
    private FileType mFileType = FileType.TYPE_NONE;

    /**
     * Picks the server path in getFileRequest, the empty-list text and the local storage key
     * prefix.
     */
    public enum RequestType {
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
    }

    private KdMyFileListActivity mActivity;
    private RequestType mRequestType;
    /**
     * Set from the "selectFileMode" extra. When true, a click on the plain row toggles selection
     * instead of opening a preview.
     */
    private boolean mBshowCheck;
    private boolean mBwpsShare;
    /**
     * Files chosen so far. It is seeded from the "fileList" extra, checked against each row as
     * rows are added, and returned in the result intent.
     */
    private List<KdFileInfo> mSelectFileList;
    private KdFileInfo mDevotFileInfo;
    private PersonDetail mDevotePerson;
    private FileLoadPresenter mFileLoadPresenter;

    private RecyclerView mFileListRv;
    private ShareFileSourceHolder mFileListDataHolder;
    private LoadingFooter mFileLoadingFooter;
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    private View mFileHeadLine;
    private int mLastVisibleItemPosition;
    private View mDocChosen, mImgChosen, mOhterChosen;
    private TextView mDocTv, mImgTv, mOtherTv, mSendNormalBtn, mSendSecretBtn;
    private LinearLayout mContentLl, mSendFileLl;
    private TextView mNoFileHintTv;
    private ImageView mNoFileIm;
    /**
     * Count shown on the send button. It starts from the "selectSize" extra and is changed only by
     * setCheckList.
     */
    private int mSelectSize;
    private List<KdFileInfo> mLocalDbInfoList = new ArrayList<>();

    /**
     * One FileTypeData per tab, holding the loaded items, the next page number and whether the end
     * was reached. This lets a tab switch restore a list without fetching it again.
     */
    private Map<FileType, FileTypeData> mFileInfoMap;

    private RecyclerView.ItemDecoration mFileDecoration;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Items asked for per request. A reply shorter than this marks the type as fully loaded.
     */
    private final int PAGE_SIZE = 21;
    /**
     * The "no more" footer text is shown only when more items than this are listed.
     */
    private final int MAX_VISIBLE_SIZE = 8;

    /**
     * First page number. A request at or below it clears the visible list first.
     */
    private final int INIT_INDEX = 1;

    public KdMyFileListViewHolder(KdMyFileListActivity activity, RequestType requestIndex, KdFileInfo infos, PersonDetail person) {
        mActivity = activity;
        mRequestType = requestIndex;
        mBshowCheck = activity.getIntent().getBooleanExtra("selectFileMode", false);
        mBwpsShare = activity.getIntent().getBooleanExtra("wpsShare",false); // wps  分享选文件
        mSelectSize = mActivity.getIntent().getIntExtra("selectSize",0);
        // The cast assumes the caller passed a serializable list of KdFileInfo. A missing extra
        // leaves an empty list.
        mSelectFileList = (List<KdFileInfo>)mActivity.getIntent().getSerializableExtra("fileList");
        if(mSelectFileList == null){
            mSelectFileList = new ArrayList<>();
        }

        mDevotFileInfo = infos;
        mDevotePerson = person;
        mFileLoadPresenter = new FileLoadPresenter();
        // Both callbacks are registered before any request can be sent from onCreateView.
        mFileLoadPresenter.setRequestFileListCallback(this);
        mFileLoadPresenter.setLoadFileListCallback(this);
        mFileListDataHolder = new ShareFileSourceHolder(mBshowCheck);
        // TYPE_NONE gets no entry, so mFileInfoMap.get must only be called with one of these four
        // types.
        mFileInfoMap = new HashMap<FileType, FileTypeData>();
        mFileInfoMap.put(FileType.TYPE_DOC, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_IMG, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_OTHER, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_ALL, new FileTypeData());
        mFileDecoration = new DividerGridItemDecoration(mActivity);
        mGridLayoutManager = new GridLayoutManager(mActivity, 3);
        // Header and footer rows span the whole row, so in the 3-column image grid they stay full
        // width while each file takes one cell. mRecyclerViewAdapter is assigned only in
        // onCreateView, so this lookup depends on layout happening after that.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean bHeadOrFoot = mRecyclerViewAdapter.isHeader(position)||mRecyclerViewAdapter.isFooter(position);
                return bHeadOrFoot?mGridLayoutManager.getSpanCount():1;
            }
        });
    }

    @Override
    public void onCreateView() {
        // Must run before any request, because setFileTypeIndex and every callback use the views
        // found here.
        mFileListRv = (RecyclerView) mActivity.findViewById(R.id.fileListRv);
        mFileListRv.setOnScrollListener(mOnScrollListener);
        mFileListRv.addItemDecoration(mFileDecoration);

        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        // The inner adapter shares the holder's list, so changes made through mFileListDataHolder
        // appear after a notify call on the wrapping adapter.
        innerAdapter.setListResource(mFileListDataHolder.getFileListData());

        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.act_chatfile_listview_head, null);
        mFileHeadLine = headView.findViewById(R.id.header_content);
        mFileListRv.setAdapter(mRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(mFileListRv, headView);
        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());

        mDocTv = (TextView)mActivity.findViewById(R.id.search_doc);
        mImgTv = (TextView)mActivity.findViewById(R.id.search_img);
        mOtherTv = (TextView)mActivity.findViewById(R.id.search_other);
        mDocTv.setOnClickListener(this);
        mImgTv.setOnClickListener(this);
        mOtherTv.setOnClickListener(this);

        mDocChosen = mActivity.findViewById(R.id.choose_doc);
        mDocChosen.setBackgroundColor(mActivity.getResources().getColor(R.color.accent_fc5));
        mImgChosen = mActivity.findViewById(R.id.choose_img);
        mImgChosen.setBackgroundColor(mActivity.getResources().getColor(R.color.accent_fc5));
        mOhterChosen = mActivity.findViewById(R.id.choose_other);
        mOhterChosen.setBackgroundColor(mActivity.getResources().getColor(R.color.accent_fc5));

        mContentLl = (LinearLayout)mActivity.findViewById(R.id.content_layout);
        mNoFileHintTv = (TextView)mActivity.findViewById(R.id.no_file_hint_text);
        mSendFileLl = (LinearLayout)mActivity.findViewById(R.id.linear_sendfile);
        mNoFileIm = (ImageView)mActivity.findViewById(R.id.no_file_image);
        mSendNormalBtn = (TextView)mActivity.findViewById(R.id.myfile_sendFileBtn);
        mSendSecretBtn = (TextView)mActivity.findViewById(R.id.myfile_sendFileBtn_secret);

        mSendNormalBtn.setOnClickListener(this);
        mSendSecretBtn.setOnClickListener(this);

        mSendFileLl.setVisibility(View.GONE);
        // TYPE_ALL and share-pick mode hide the tab bar and the header line, which leaves a single
        // untabbed list.
        if (mRequestType == RequestType.TYPE_ALL||mBwpsShare) {
            mActivity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            mFileHeadLine.setVisibility(View.GONE);
        }else{
            mFileHeadLine.setVisibility(View.VISIBLE);
        }

        // mFileType is still TYPE_NONE here, so this call always differs from it and starts the
        // first load.
        if (mRequestType == RequestType.TYPE_ALL)
            setFileTypeIndex(FileType.TYPE_ALL);
        else
            setFileTypeIndex(FileType.TYPE_DOC);
        // Sets the title-bar send button for any count passed in by the caller.
        updateSendBtnState(mSelectSize);
    }

    @Override
    public void onPauseView() {
    }

    @Override
    public void onResumeView() {
    }

    @Override
    public void onRestartView() {
    }

    /**
     * Besides setting the footer state, TheEnd also chooses its text. For example, 12 listed items
     * exceed 8, so a "no more pictures" or "no more files" line appears; with 5 items the text is
     * empty.
     */
    private void setLoadingState(FileType fileType, LoadingFooter.State state) {
        mFileLoadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
                if (FileType.TYPE_IMG == fileType) {
                    mFileLoadingFooter.setTheText(R.string.file_chat_nomorepic);
                } else {
                    mFileLoadingFooter.setTheText(R.string.file_chat_nomorefile);
                }
            } else {
                mFileLoadingFooter.setTheText("");
            }
        }
    }

    private LoadingFooter.State getLoadingState() {
        return mFileLoadingFooter.getState();
    }

    /**
     * The bounds check ignores positions at or past the number of loaded files.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int position) {
            if (!mFileListDataHolder.isEmpty() && position < mFileListDataHolder.getSize()) {
                KdFileInfo item = mFileListDataHolder.getDocInfos(position);
                // The image view always previews and the check views always toggle. Any other part
                // of the row depends on mBshowCheck.
                switch (v.getId()) {
                    case R.id.item_image:
                        gotoFilePreview(item);
                        break;
                    case R.id.item_check:
                    case R.id.left_check_icon:
                        setCheckList(position);
                        break;
                    default:
                        if (mBshowCheck)
                            setCheckList(position);
                        else
                            gotoFilePreview(item);
                        break;
                }
            }
        }
    };

    /**
     * Matches the item by id through contain, not by object identity, so a file preselected
     * through the extra is recognised. Adding is refused with a toast once mSelectSize reaches 10,
     * while removing always works. For example, with 10 chosen, tapping an unchecked row shows the
     * toast, and tapping a checked one drops the count to 9.
     */
    private void setCheckList(int position) {
        KdFileInfo checkItem = mFileListDataHolder.getDocInfos(position);
        int checkIndex = contain(mSelectFileList, checkItem);
        if (checkIndex >= 0) {
            mSelectFileList.remove(checkIndex);
            mFileListDataHolder.get(position).setChecked(false);
            mSelectSize--;
        } else {
            if (10 == mSelectSize) {
                ToastUtils.showMessage(mActivity, R.string.choose_at_most_10);
                return;
            }
            mSelectFileList.add(checkItem);
            mFileListDataHolder.get(position).setChecked(true);
            mSelectSize++;
        }
        updateSendBtnState(mSelectSize);
    }

    /**
     * Compares getTpOrFileId ignoring case and returns the index of the first match, or -1 when
     * none matches.
     */
    private int contain(List<KdFileInfo> checkList, KdFileInfo info) {
        for (KdFileInfo check : checkList) {
            if (check.getTpOrFileId().equalsIgnoreCase(info.getTpOrFileId())) {
                return checkList.indexOf(check);
            }
        }
        return -1;
    }

    /**
     * A count of zero disables the send button and shows the plain label. Any other count enables
     * it and puts the number into the label.
     */
    private void updateSendBtnState(int selectSize) {
        if (selectSize == 0) {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(false);
            mActivity.getTitleBar().setRightBtnText(R.string.file_send);
        } else {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(true);
            mActivity.getTitleBar().setRightBtnText(
                    mActivity.getString(R.string.file_send_size, selectSize));
        }
    }

    /**
     * In share-pick mode, a file already on the device ends the screen with its path as the
     * result. Otherwise the preview opens with request code 20 and startDownload set. Outside that
     * mode, files whose icon resolves to the jpg image icon open in the image gallery and all
     * others open in the file preview.
     */
    private void gotoFilePreview(KdFileInfo item){
        if (item != null) {
            if(mBwpsShare){
                String path = DocFileUtil.checkFileExisted(item);
                if(path!=null){
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file",path);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }else{
                    gotoFilePreviewActivity(item,20);
                }
            }else {
                if (ImageUitls.getFileIconRes(item.getFileExt(), false) != R.drawable.file_img_jpg_big_normal)
                    gotoFilePreviewActivity(item);
                else
                    gotoMultiImagesActivity(item);
            }
        }
    }

    private void gotoFilePreviewActivity(KdFileInfo item) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        // The encryption flag is passed only when a person was supplied to the constructor.
        if (mDevotePerson != null)
            previewActivity.putExtra("Extra_File_Is_Encrypted", item.isEncrypted());
        mActivity.startActivity(previewActivity);
    }

    private void gotoFilePreviewActivity(KdFileInfo item,int requestCode) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        previewActivity.putExtra("wpsShare", mBwpsShare);
        previewActivity.putExtra("startDownload", true);
        mActivity.startActivityForResult(previewActivity,requestCode);
    }

    /**
     * Builds the gallery from every image item in the current list, in list order, and opens it at
     * the clicked file, matched by file id. For example, for doc, image A, doc, image B, tapping B
     * gives gallery [A, B] at index 1. When no id matches, current stays -1 and nothing opens.
     */
    private void gotoMultiImagesActivity(KdFileInfo item) {
        if (!mFileListDataHolder.isEmpty()) {
            ArrayList<ImageInfo> imageList = new ArrayList<>();
            int current = -1;
            for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
                KdFileInfo fileInfo = ((ShareFileItemSource)fileSource).getItemInfos();
                if (fileInfo != null && ImageUitls.getFileIconRes(fileInfo.getFileExt(), false) == R.drawable.file_img_jpg_big_normal) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = fileInfo.getFileId();
                    // Detects GIF by the extension's suffix, ignoring case.
                    if (fileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.mSize = fileInfo.getFileLength();
                    imageInfo.fromServer = 1;
                    imageList.add(imageInfo);
                    if (item.getFileId().equals(fileInfo.getFileId())) {
                        current = imageList.size() - 1;
                    }
                }
            }
            if (current >= 0) {
                MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", imageList, current);
            }
        }
    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The last visible position is refreshed only while the network is available, so
            // scrolling offline leaves the old value in place.
            if (RuntimeConfig.isNetworkAvailable()) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager is a subclass of LinearLayoutManager, so the first branch is
                // the one that handles the grid used here.
                if (layoutManager instanceof LinearLayoutManager) {
                    mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if(layoutManager instanceof GridLayoutManager){
                    mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No paging while a request is in flight or after the end has been reached.
            if (getLoadingState() == LoadingFooter.State.Loading || getLoadingState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Loads only when scrolling stops with the last adapter item visible, and that count
            // includes the header and footer. For example, a header, 21 files and a footer make 23
            // items, so position 22, the footer, must be the last visible one.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition == totalItemCount - 1) {
                loadNextPage(mFileType);
            }
        }
    };

    /**
     * Replaces the list with the empty image and a message chosen by request type.
     */
    private void setNoFileText() {
        mContentLl.setVisibility(View.GONE);
        mNoFileIm.setVisibility(View.VISIBLE);
        mNoFileHintTv.setVisibility(View.VISIBLE);
        mNoFileHintTv.setText(getNoFileText(mRequestType));
    }

    private int getNoFileText(RequestType requestType) {
        int textRes = 0;
        switch (requestType) {
            case TYPE_UPLOAD:
                textRes = R.string.file_no_upload;
                break;
            case TYPE_DOWNLOAD:
                textRes = R.string.file_no_download;
                break;
            case TYPE_COLLECT:
                textRes = R.string.file_no_collection;
                break;
            case TYPE_ALL:
                textRes = R.string.file_no_persons;
                break;
        }
        return textRes;
    }

    @Override
    public void onDestoryView() {
        // Cancels the presenter's pending request when the view is destroyed.
        mFileLoadPresenter.cancelRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Tab clicks also record a tracking event under a fixed name per tab.
        switch (vId) {
            case R.id.myfile_sendFileBtn:
                shareAllSelectFile(false);
                break;
            case R.id.search_doc:
                setFileTypeIndex(FileType.TYPE_DOC);
                TrackUtil.traceEvent(mActivity, "myfile_doc");
                break;
            case R.id.search_img:
                setFileTypeIndex(FileType.TYPE_IMG);
                TrackUtil.traceEvent(mActivity, "myfile_img");
                break;
            case R.id.search_other:
                setFileTypeIndex(FileType.TYPE_OTHER);
                TrackUtil.traceEvent(mActivity, "myfile_other");
                break;
            case R.id.myfile_sendFileBtn_secret:
                shareAllSelectFile(true);
                break;
        }
    }

    /**
     * The result carries the current selection list plus the launch intent's pLink flag and type
     * string, then the activity finishes.
     */
    public void shareAllSelectFile(boolean isSecret, int resultCode) {
        Intent shareFile = new Intent();
        shareFile.putExtra("fileList", (Serializable) mSelectFileList);
        shareFile.putExtra("pLink", mActivity.getIntent().getBooleanExtra("pLink", false));
        shareFile.putExtra("type", mActivity.getIntent().getStringExtra("type"));
        mActivity.setResult(resultCode, shareFile);
        mActivity.finish();
    }

    public void shareAllSelectFile(boolean isSecret) {
        shareAllSelectFile(isSecret,Activity.RESULT_OK);
    }

    /**
     * Does nothing when the tab is unchanged. A tab with cached items is rebuilt from the cache
     * with its footer restored, and the image tab passes 3, the grid's column count. A tab with
     * nothing cached resets its page to the first and sends a request.
     */
    private void setFileTypeIndex(FileType fileType) {
        if (mFileType != fileType) {
            setChosenFileType(fileType);
            mContentLl.setVisibility(View.VISIBLE);
            mNoFileIm.setVisibility(View.GONE);
            mNoFileHintTv.setVisibility(View.GONE);

            if (!mFileInfoMap.get(fileType).fileInfoList.isEmpty()) {
                mFileListDataHolder.clearSource();
                if (FileType.TYPE_IMG != fileType) {
                    mFileListDataHolder._addAll(mFileInfoMap.get(fileType).fileInfoList, mSelectFileList);
                } else {
                    mFileListDataHolder._addAll(mFileInfoMap.get(fileType).fileInfoList,mSelectFileList, 3);
                }
                mRecyclerViewAdapter.notifyDataSetChanged();
                // A completed cache sets the footer to TheEnd, and noDatas is false so the empty
                // screen is not shown.
                if (mFileInfoMap.get(fileType).isLoadAll) {
                    hasLoadedAll(fileType, false);
                } else {
                    setLoadingState(fileType, LoadingFooter.State.Idle);
                }
            } else {
                mFileInfoMap.get(fileType).pageNum = INIT_INDEX;
                requestFileFromServer(getFileRequest(fileType), fileType);
            }
        }
    }

    /**
     * Highlights the chosen tab and reuses one GridLayoutManager, with 1 column for list tabs and
     * 3 for images. Setting mFileType here is what later callbacks compare against.
     */
    private void setChosenFileType(FileType fileType) {
        mDocChosen.setVisibility(fileType == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        mImgChosen.setVisibility(fileType == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        mOhterChosen.setVisibility(fileType == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        mDocTv.setTextColor(mActivity.getResources().getColor(
                fileType == FileType.TYPE_DOC ? R.color.accent_fc5 : R.color.secondary_fc2));
        mImgTv.setTextColor(mActivity.getResources().getColor(
                fileType == FileType.TYPE_IMG ? R.color.accent_fc5 : R.color.secondary_fc2));
        mOtherTv.setTextColor(mActivity.getResources().getColor(
                fileType == FileType.TYPE_OTHER ? R.color.accent_fc5 : R.color.secondary_fc2));
        if (FileType.TYPE_IMG == fileType) {
            mGridLayoutManager.setSpanCount(3);
            mFileListRv.setLayoutManager(mGridLayoutManager);
        } else {
            mGridLayoutManager.setSpanCount(1);
            mFileListRv.setLayoutManager(mGridLayoutManager);
        }
        mFileType = fileType;
    }

    /**
     * Builds the request for the current request type, then adds the tab's stored page number and
     * query type. Any exception, including JSONException, gives null.
     */
    private MyFileRequest getFileRequest(FileType fileType) {
        MyFileRequest fileRequest = null;
        try {
            fileRequest = getFileRequest(mRequestType);
            if (fileRequest != null) {
                fileRequest.setPageIndex(mFileInfoMap.get(fileType).pageNum);
                fileRequest.setQryType(getQryType(fileType));
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileRequest = null;
        }
        return fileRequest;
    }

    /**
     * The request type picks the server path and filters, and share-pick mode limits the file
     * extension using a string resource. TYPE_ALL may narrow by group id and by person. Every
     * non-null request gets PAGE_SIZE, descending order and the user's network id.
     */
    private MyFileRequest getFileRequest(RequestType requestType) throws JSONException {
        MyFileRequest request = null;
        switch (requestType) {
            case TYPE_UPLOAD:
                request = new MyFileRequest("/docrest/doc/user/myDocs");
                request.setDocBoxId("0");
                request.setFilter(null);
                request.setSort(1);
                if(mBwpsShare){
                    request.setFileExt(AndroidUtils.s(R.string.share_file_ext));
                }
                break;
            case TYPE_DOWNLOAD:
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                if(mBwpsShare){
                    request.setFileExt(AndroidUtils.s(R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new MyFileRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if(mBwpsShare){
                    request.setFileExt(AndroidUtils.s(R.string.share_file_ext));
                }
                break;
            case TYPE_ALL:
                request = new MyFileRequest("/docrest/doc/user/showalluploadfile");
                if (mDevotFileInfo != null) {
                    request.setThreadId(mDevotFileInfo.getGroupId());
                }
                if (mDevotePerson != null) {
                    request.setDedicatorId(mDevotePerson.wbUserId);
                }
                break;
        }
        if (request != null) {
            request.setPageSize(PAGE_SIZE);
            request.setDesc(true);
            request.setNetworkId(UserPrefs.getNetworkId());
        }
        return request;
    }

    /**
     * Marks the type complete. The empty screen appears only when the first page itself came back
     * empty, because an empty reply does not advance pageNum, so it still equals INIT_INDEX.
     */
    private void hasLoadedAll(FileType fileType, boolean noDatas) {
        setLoadingState(mFileType, LoadingFooter.State.TheEnd);
        if (INIT_INDEX == mFileInfoMap.get(fileType).pageNum && noDatas) {
            setNoFileText();
        }
        mFileInfoMap.get(fileType).isLoadAll = true;
    }

    /**
     * Uses the type's stored pageNum, which onRequestFileListGet already advanced after the
     * previous non-empty reply.
     */
    private void loadNextPage(FileType fileType) {
        requestFileFromServer(getFileRequest(fileType), fileType);
    }

    /**
     * Setting the footer to Loading first makes the scroll listener skip further loads. A
     * first-page request clears the list, and the tag from getRequestTag lets the reply be routed
     * back to its type.
     */
    private void requestFileFromServer(MyFileRequest request, FileType fileType) {
        setLoadingState(fileType, LoadingFooter.State.Loading);
        if (mFileInfoMap.get(fileType).pageNum <= INIT_INDEX) {
            mFileListDataHolder.clearSource();
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
        mFileLoadPresenter.requestFileList(request, getRequestTag(fileType));
    }

    /**
     * TYPE_ALL falls to the default and sends -1.
     */
    private int getQryType(FileType fileType) {
        int qryType;
        switch (fileType) {
            case TYPE_DOC:
                qryType = 0;
                break;
            case TYPE_IMG:
                qryType = 1;
                break;
            case TYPE_OTHER:
                qryType = 4;
                break;
            default:
                qryType = -1;
                break;
        }
        return qryType;
    }

    /**
     * Reverses getRequestTag. An unknown tag falls back to TYPE_DOC.
     */
    private FileType getFileType(int requestTag) {
        FileType type;
        switch (requestTag) {
            case 5:
                type = FileType.TYPE_DOC;
                break;
            case 6:
                type = FileType.TYPE_IMG;
                break;
            case 7:
                type = FileType.TYPE_OTHER;
                break;
            case 8:
                type = FileType.TYPE_ALL;
                break;
            default:
                type = FileType.TYPE_DOC;
                break;
        }
        return type;
    }

    private int getRequestTag(FileType fileType) {
        int tag;
        switch (fileType) {
            case TYPE_DOC:
                tag = 5;
                break;
            case TYPE_IMG:
                tag = 6;
                break;
            case TYPE_OTHER:
                tag = 7;
                break;
            case TYPE_ALL:
                tag = 8;
                break;
            default:
                tag = -1;
                break;
        }
        return tag;
    }
    /**
     * These strings are joined to build local storage keys.
     */
    private final String FILE_TYPE_UPLOAD = "upload";
    private final String FILE_TYPE_DOWNLOAD = "download";
    private final String FILE_TYPE_COLLECT = "collect";
    private final String FILE_TYPE_DOC = "doc";
    private final String FILE_TYPE_IMG = "img";
    private final String FILE_TYPE_OTHER = "other";

    /**
     * The key is the request part followed by the tab part. For example, TYPE_DOWNLOAD with
     * TYPE_IMG gives "downloadimg", while TYPE_ALL and TYPE_NONE add nothing.
     */
    private String getDbFileTypeStr(FileType fileType) {
        return getRequestStr() + getFileTypeStr(fileType);
    }

    private String getRequestStr() {
        String requestStr = "";
        switch (mRequestType) {
            case TYPE_UPLOAD:
                requestStr = FILE_TYPE_UPLOAD;
                break;
            case TYPE_DOWNLOAD:
                requestStr = FILE_TYPE_DOWNLOAD;
                break;
            case TYPE_COLLECT:
                requestStr = FILE_TYPE_COLLECT;
                break;
        }
        return requestStr;
    }

    private String getFileTypeStr(FileType fileType) {
        String fileTypeStr = "";
        switch (fileType) {
            case TYPE_DOC:
                fileTypeStr = FILE_TYPE_DOC;
                break;
            case TYPE_IMG:
                fileTypeStr = FILE_TYPE_IMG;
                break;
            case TYPE_OTHER:
                fileTypeStr = FILE_TYPE_OTHER;
                break;
        }
        return fileTypeStr;
    }

    /**
     * Returns at once if the activity is finishing. A non-empty reply is cached and advances that
     * type's page even if another tab is now shown, but only a reply for the visible tab changes
     * the screen.
     */
    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> fileList) {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }
        FileType requestFileType = getFileType(requestTag);
        if (fileList != null && !fileList.isEmpty()) {
            mFileInfoMap.get(requestFileType).fileInfoList.addAll(fileList);
            int pageNum = mFileInfoMap.get(requestFileType).pageNum;
            mFileInfoMap.get(requestFileType).pageNum = ++pageNum;
        }
        if (mFileType == requestFileType) {
            if (fileList != null && !fileList.isEmpty()) {
                // The list size is captured before appending so the inserted range can be
                // reported.
                int startPos = mFileListDataHolder.getSize();
                if (mFileType == FileType.TYPE_IMG) {
                    mFileListDataHolder._addAll(fileList,mSelectFileList, 3);
                } else {
                    mFileListDataHolder._addAll(fileList, mSelectFileList);
                }
                // A full page, for example 21 items, leaves the footer Idle for more paging. A
                // short one, for example 15 items, ends paging.
                if (fileList.size() < PAGE_SIZE) {
                    hasLoadedAll(requestFileType, false);
                } else {
                    setLoadingState(requestFileType, LoadingFooter.State.Idle);
                }
                // Once at least a full page is shown, only the new rows are announced, and the +1
                // skips the header at position 0 of the wrapping adapter. For example, with 21
                // shown and 21 more arriving, rows 22 to 42 are reported.
                if(startPos>=PAGE_SIZE){
                    mRecyclerViewAdapter.notifyItemRangeInserted(startPos+1,fileList.size());
                }else {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty reply ends paging, and shows the empty screen if it was the first page.
                hasLoadedAll(mFileType, true);
            }
        }
    }

    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList) {
    }

    @Override
    public void onRequestFileListGet(int requestTag, List<KdFileInfo> kdFileInfos, int folderOffset, int fileOffset) {

    }

    @Override
    public void onRequestFileListGetFailed(int requestTag) {
        setLoadingState(mFileType, LoadingFooter.State.TheEnd);
        // 请求失败且列表为空时，加载本地缓存
        if(mRequestType != RequestType.TYPE_ALL&&mFileListDataHolder.isEmpty()){
            getLocalFiles(getDbFileTypeStr(mFileType));
        }
    }

    @Override
    public void onLoadFileListGet(String loadType, List<KdFileInfo> fileList) {
        // A local list is used only if its key still matches the current tab, so a load for a tab
        // left in the meantime is dropped. An empty result shows the empty screen.
        if (getDbFileTypeStr(mFileType).equals(loadType)) {
            if (mFileType == FileType.TYPE_IMG) {
                mFileListDataHolder.addAll(fileList, 3);
            } else {
                mFileListDataHolder.addAll(fileList);
            }
            if (!mFileListDataHolder.isEmpty()) {
                mRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                setNoFileText();
            }
        }
    }

    @Override
    public void onLoadFileListGetFailed(String loadType) {
        setNoFileText();
    }

    private void getLocalFiles(String filetype) {
        mFileLoadPresenter.loadLocalFile(filetype,mBwpsShare);
    }

    private void saveLocalFiles(List<KdFileInfo> fileInfosList, String filetype) {
        mFileLoadPresenter.saveLocalFile(fileInfosList,filetype);
    }

    /**
     * Adds spacing between cells only in the image grid.
     */
    public  class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;

        public DividerGridItemDecoration(Context context) {
            // The 4dp spacing is converted once to pixels for this context.
            mSpace = Utils.dip2px(context, 4f);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {

            int spanCount = mGridLayoutManager.getSpanCount();
            int childCount = parent.getAdapter().getItemCount();

            // Position 0, the header, and the last position, the footer, get no spacing, and list
            // tabs get none at all.
            if(position == 0||position+1==childCount||mFileType!=FileType.TYPE_IMG) return;


            // Each spaced cell gets bottom and left spacing. For example, with 3 columns, position
            // 3 gives 3 % 3 == 0, so it also gets right spacing, while position 4 gets right 0.
            outRect.bottom = mSpace;
            if (position % spanCount == 0) {// 如果是第一列，则left应该有值
                outRect.left = mSpace;
                outRect.right = mSpace;
            } else {
                outRect.left = mSpace;
                outRect.right = 0;
            }



        }
    }
}
