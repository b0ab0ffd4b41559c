/*
 * Drives a three-tab file-picking screen for KdFileMainActivity, which forwards its lifecycle and
 * activity results here. onCreateView wires a paged RecyclerView whose rows live in
 * mFileListDataHolder. Tab switches and scrolling to the bottom ask FileLoadNewPresenter for
 * pages, and its callbacks cache each page in mFileInfoMap and append it to the visible list. Taps
 * toggle a selection capped at 10 across this screen and its child pickers, preview a file, or
 * open a child list for a result. The send button merges all selections, has IDs generated for
 * files that lack one, then returns them to the caller or opens a chat.
 */
package com.zenleMex.checkin.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleMex.checkin.activity.KdFileMainActivity;
import com.zenleMex.checkin.activity.KdMyFileListActivity;
import com.zenleMex.checkin.activity.KdNormalFileListActivity;
import com.zenleMex.checkin.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.zenleMex.checkin.adapter.RecyclerViewAdapter;
import com.zenleMex.checkin.adapter.RecyclerViewUtils;
import com.zenleMex.checkin.domain.FileTypeData;
import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ShareFileItemSource;
import com.zenleMex.checkin.itemsource.ShareFileSourceHolder;
import com.zenleMex.checkin.itemview.BaseRecyclerItemHolder;
import com.zenleMex.checkin.presenter.FileLoadNewPresenter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Acts as the view layer for both presenter callbacks, and as the click listener for the tab
 * labels, the my-file header entries and the title bar's right button.
 */
public class KdFileMainViewHolder extends ITopView implements FileLoadNewPresenter.IRequestFileListCallback,
        FileLoadNewPresenter.IGenFileListIdCallback, View.OnClickListener {

    /**
     * Keys for the tabs and for mFileInfoMap; TYPE_NONE is only the starting value of mFileType,
     * so the first setFileTypeIndex call always counts as a change.
     */
    public enum FileType {
        TYPE_MYFILE, //我的文件
        TYPE_SHARE_FILE, //共享来的
        TYPE_PUBLIC_FILE, //app空间
        TYPE_NONE,
    }

    /**
     * Page length for server requests; a page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Page numbers are 1-based, so page 1 maps to offset 0 in requestFileFromServer.
     */
    private static final int INIT_INDEX = 1;
    /**
     * Above this many rows the end footer shows its "no more files" text; at or below it the
     * footer stays blank.
     */
    private static final int MAX_VISIBLE_SIZE = 8;

    private KdFileMainActivity mActivity;
    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    private RecyclerView mFileListRv;

    //TAG(显示TYPE, PageIndex, 是否已加载完所有数据)
    private Map<FileType, FileTypeData> mFileInfoMap;
    private TextView mMyFileTv;
    private TextView mShareFileTv;
    private TextView mPublicFileTv;
    private LinearLayout mFagNofileLl;
    private TextView mNoFileHintTv;
    private LoadingFooter mFileLoadingFooter;

    private View mMyFileChosen;
    private View mShareFileChosen;
    private View mPublicFileChosen;
    private View mMyFileHeaderView; //我的文件的文件头
    /**
     * Holds the rows currently shown; onCreateView hands its list to the adapter, so clearing or
     * adding here changes the adapter's data and needs a notify call afterwards.
     */
    private ShareFileSourceHolder mFileListDataHolder;
    /**
     * Updated in onScrolled only while the network is available, and read when scrolling stops to
     * decide whether to load the next page.
     */
    private int mLastVisibleItemPosition;
    private FileType mFileType;
    /**
     * Read from the intent; when true, tapping a file row toggles its selection instead of opening
     * a preview.
     */
    private boolean mBSelectFile = true;
    /**
     * WPS-share mode: a tapped file that already exists locally is returned to the caller by path
     * instead of being previewed.
     */
    private boolean mBWpsShare = false;
    private FileLoadNewPresenter mFileLoadNewPresenter;
    /**
     * Selections made on this screen; mSelectSize tracks its size for getAllSelectSize.
     */
    private List<KdFileInfo> mLocalSelectFileList = new ArrayList<>();
    /**
     * Scratch list rebuilt on each send from the local, folder and my-file selections.
     */
    private List<KdFileInfo> mMainSelectFileList = new ArrayList<>();
    /**
     * Routes row taps by the id of the view clicked inside the row.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int position) {
            // Ignores positions outside the holder, such as the footer row.
            if (!mFileListDataHolder.isEmpty() && position < mFileListDataHolder.getSize()) {
                KdFileInfo item = mFileListDataHolder.getDocInfos(position);
                switch (v.getId()) {
                    case R.id.item_image:
                        if (item != null)
                            gotoFilePreview(item);
                        break;

                    // Both check views toggle selection, even when mBSelectFile is false.
                    case R.id.item_check:
                    case R.id.left_check_icon:
                        setCheckList(position);
                        break;

                    default: {
                        if (item != null) {
                            if (item.isFolder()) {
                                // Folders open a child list for request 22, passing the selections
                                // already made there and the total count so the child can keep the
                                // 10-file cap.
                                KdNormalFileListActivity.startForResult(mActivity, 22, item.getFileName(), item.getTpFileId(), getRequestType(mFileType), mKdFileSelectList, getAllSelectSize());
                            } else {
                                if (mBSelectFile) {
                                    setCheckList(position);
                                } else {
                                    gotoFilePreview(item);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Pages in more data when the list comes to rest on its last item.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (RuntimeConfig.isNetworkAvailable()) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    // GridLayoutManager is a subclass of LinearLayoutManager, so this first branch
                    // handles the grid that onCreateView installs.
                    mLastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                } else if (lm instanceof GridLayoutManager) {
                    mLastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // A request already in flight, or a list already fully loaded, must not trigger
            // another fetch.
            if (getLoadingState() == LoadingFooter.State.Loading || getLoadingState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Loads only once scrolling has stopped, the list has visible children and the last
            // visible position is the last adapter item.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && mLastVisibleItemPosition == totalItemCount - 1) {
                loadNextPage(mFileType);
            }
        }
    };

    /**
     * Number of items in mLocalSelectFileList, adjusted on every toggle in setCheckList.
     */
    private int mSelectSize = 0;


    /**
     * Must run before onCreateView: it reads the intent options and fills mFileInfoMap, which
     * later code reads with get() and no null check.
     */
    public KdFileMainViewHolder(KdFileMainActivity activity) {
        this.mActivity = activity;
        mFileLoadNewPresenter = new FileLoadNewPresenter();
        mFileLoadNewPresenter.setRequestFileListCallback(this);
        mFileLoadNewPresenter.setGenFileListIdCallback(this);
        // Defaults to selection mode when the caller sets no flag.
        mBSelectFile = activity.getIntent().getBooleanExtra("selectFileMode", true);
        mBWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        mGroupId = activity.getIntent().getStringExtra("groupId");
        mFromDirName = activity.getIntent().getStringExtra("from_dir_name");
        mFromDirId = activity.getIntent().getStringExtra("from_dir_id");
        isJump2ChatAct = activity.getIntent().getBooleanExtra("is_jump_2_chatact", false);
        mFileType = FileType.TYPE_NONE;
        mFileListDataHolder = new ShareFileSourceHolder(mBSelectFile);
        mFileInfoMap = new HashMap<>();
        // Only the three real tabs get an entry; TYPE_NONE has none, so it must never reach
        // setFileTypeIndex or the callbacks.
        mFileInfoMap.put(FileType.TYPE_MYFILE, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_SHARE_FILE, new FileTypeData());
        mFileInfoMap.put(FileType.TYPE_PUBLIC_FILE, new FileTypeData());
    }


    @Override
    public void onCreateView() {
        mFileListRv = (RecyclerView) mActivity.findViewById(R.id.fileListRv);

        mFileListRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
        mFileListRv.setOnScrollListener(mOnScrollListener);

        RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        // The adapter shares the holder's list instead of copying it, which is why later changes
        // to the holder show up after a notify call.
        innerAdapter.setListResource(mFileListDataHolder.getFileListData());

        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));
        mFileListRv.setAdapter(mRecyclerViewAdapter);

        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());

        mMyFileHeaderView = mActivity.findViewById(R.id.ll_myfile_header);
        // The header's "topc" entry is hidden; only the upload, download and collection entries
        // take clicks.
        mMyFileHeaderView.findViewById(R.id.myfile_topc).setVisibility(View.GONE);
        mMyFileHeaderView.findViewById(R.id.myfile_upload).setOnClickListener(this);
        mMyFileHeaderView.findViewById(R.id.myfile_download).setOnClickListener(this);
        mMyFileHeaderView.findViewById(R.id.myfile_collection).setOnClickListener(this);
        mMyFileHeaderView.findViewById(R.id.item_myfile_upload_icon).setBackgroundResource(R.drawable.doc_tip_upload_yp);
        mMyFileHeaderView.findViewById(R.id.item_myfile_download_icon).setBackgroundResource(R.drawable.doc_tip_download_yp);
        mMyFileHeaderView.findViewById(R.id.item_myfile_collection_icon).setBackgroundResource(R.drawable.doc_tip_favorite_yp);

        mFagNofileLl = (LinearLayout) mActivity.findViewById(R.id.fag_nofile_view);
        mNoFileHintTv = (TextView) mActivity.findViewById(R.id.no_file_hint_text);
        mMyFileTv = (TextView) mActivity.findViewById(R.id.tv_search_myfile);
        mShareFileTv = (TextView) mActivity.findViewById(R.id.tv_search_share_file);
        mPublicFileTv = (TextView) mActivity.findViewById(R.id.tv_search_public_file);
        mMyFileChosen = mActivity.findViewById(R.id.myfile_underline);
        mShareFileChosen = mActivity.findViewById(R.id.share_file_underline);
        mPublicFileChosen = mActivity.findViewById(R.id.public_file_underline);
        mMyFileTv.setOnClickListener(this);
        mShareFileTv.setOnClickListener(this);
        mPublicFileTv.setOnClickListener(this);

        mActivity.getTitleBar().setTopRightClickListener(this);
        // Starts with nothing selected, so the send button is disabled.
        updateSendBtnState(0);
        //第一次进入默认为我的文件
        setFileTypeIndex(FileType.TYPE_MYFILE);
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

    @Override
    public void onDestoryView() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // 加载更多状态控制
    ///////////////////////////////////////////////////////////////////////////
    //设置加载状态
    private void setLoadingState(LoadingFooter.State state) {
        mFileLoadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
                mFileLoadingFooter.setTheText(R.string.file_chat_nomorefile);
            } else {
                mFileLoadingFooter.setTheText("");
            }
        }
    }

    private LoadingFooter.State getLoadingState() {
        return mFileLoadingFooter.getState();
    }

    //设置无文件显示
    private void setNoFileText() {
        if (FileType.TYPE_MYFILE != mFileType) {
            mFileListRv.setVisibility(View.GONE);
            mFagNofileLl.setVisibility(View.VISIBLE);
            mNoFileHintTv.setText(getNoFileText(mFileType));
        }
    }

    /**
     * Returns 0 for any type without its own case.
     */
    private int getNoFileText(FileType type) {
        int i = 0;
        switch (type) {
            case TYPE_SHARE_FILE:
                i = R.string.file_no_share_file;
                break;
            case TYPE_PUBLIC_FILE:
                i = R.string.file_no_public_file;
                break;
        }
        return i;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 选择文件功能函数
    ///////////////////////////////////////////////////////////////////////////
    private void setCheckList(int position) {
        KdFileInfo checkItem = mFileListDataHolder.getDocInfos(position);
        if (mLocalSelectFileList.contains(checkItem)) {
            mLocalSelectFileList.remove(checkItem);
            // Updates the row's checked flag so the rebound view shows the new state.
            mFileListDataHolder.get(position).setChecked(false);
            mSelectSize--;
        } else {
            if (10 == getAllSelectSize()) {
                ToastUtils.showMessage(mActivity, R.string.choose_at_most_10);
                return;
            }
            mLocalSelectFileList.add(checkItem);
            mFileListDataHolder.get(position).setChecked(true);
            mSelectSize++;
        }
        updateSendBtnState(getAllSelectSize());
    }

    /**
     * Sums this screen's selections with the lists returned by the folder (22) and my-file (21)
     * child screens; either list may still be null if that screen never returned data.
     */
    private int getAllSelectSize() {
        int allSize = 0;
        allSize += mSelectSize;
        allSize += (null == mKdFileSelectList ? 0 : mKdFileSelectList.size());
        allSize += (null == mMyFileSelectList ? 0 : mMyFileSelectList.size());
        return allSize;
    }

    /**
     * With zero selected the button shows plain "send" text and is disabled; otherwise the count
     * goes into the label, e.g. "send (3)".
     */
    private void updateSendBtnState(int selectSize) {
        if (selectSize == 0) {
            mActivity.getTitleBar().setRightBtnText(R.string.file_send);
            mActivity.getTitleBar().getTopRightBtn().setEnabled(false);
        } else {
            mActivity.getTitleBar().setRightBtnText(mActivity.getString(R.string.file_send_size, selectSize));
            mActivity.getTitleBar().getTopRightBtn().setEnabled(true);
        }
    }


    /**
     * Chooses how to open a file. In WPS-share mode a file that exists locally ends this screen
     * with its path as the result; otherwise the preview is started for request 20, whose result
     * onActivityResult forwards. Outside that mode, files whose icon is the JPG icon open in the
     * gallery and all others open in the file preview.
     */
    private void gotoFilePreview(KdFileInfo item) {
        if (item == null)
            return;
        if (mBWpsShare) {
            String path = DocFileUtil.checkFileExisted(item);
            if (path != null) {
                Intent intent = new Intent();
                intent.putExtra("extra_share_file", path);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } else
                gotoFilePreviewActivity(item, 20);
        } else {
            if (ImageUitls.getFileIconRes(item.getFileExt(), false) == R.drawable.file_img_jpg_big_normal) {
                gotoMultiImagesActivity(item);
            } else {
                gotoFilePreviewActivity(item);
            }
        }
    }

    private void gotoFilePreviewActivity(KdFileInfo item) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        mActivity.startActivity(previewActivity);
    }

    /**
     * Used for the WPS flow: asks the preview to start downloading and to report back under
     * requestCode.
     */
    private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        previewActivity.putExtra("wpsShare", mBWpsShare);
        previewActivity.putExtra("startDownload", true);
        mActivity.startActivityForResult(previewActivity, requestCode);
    }

    /**
     * Builds a gallery of every image-type row in the current list, in list order, and opens it at
     * the tapped file. For rows [doc, A.jpg, pdf, B.png], tapping B gives images [A, B] and
     * current 1.
     */
    private void gotoMultiImagesActivity(KdFileInfo item) {
        if (mFileListDataHolder.isEmpty()) {
            return;
        } else {
            ArrayList<ImageInfo> imageList = new ArrayList<>();
            int current = -1;
            List<BaseRecyclerSource> itemList = mFileListDataHolder.getFileListData();
            for (BaseRecyclerSource fileSource : itemList) {
                // Assumes each source in the holder is a ShareFileItemSource; another source type
                // would make this cast throw.
                KdFileInfo KdFileInfo1 = ((ShareFileItemSource) fileSource).getItemInfos();
                if (KdFileInfo1 != null) {
                    if (ImageUitls.getFileIconRes(KdFileInfo1.getFileExt(), false) == R.drawable.file_img_jpg_big_normal) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.idOnServer = KdFileInfo1.getFileId();
                        // The GIF flag comes only from the extension, compared without regard to
                        // case.
                        if (KdFileInfo1.getFileExt().toLowerCase().endsWith("gif")) {
                            imageInfo.isGifType = 1;
                        } else {
                            imageInfo.isGifType = 0;
                        }
                        imageInfo.mSize = KdFileInfo1.getFileLength();
                        imageInfo.fromServer = 1;
                        imageList.add(imageInfo);
                        // Matches by server file id, so the tapped file's id must be non-null
                        // here.
                        if (item.getFileId().equals(KdFileInfo1.getFileId())) {
                            current = imageList.size() - 1;
                        }
                    }
                }

            }
            // Opens nothing if the tapped file was not found among the image rows.
            if (current >= 0)
                MultiImagesFrameActivity.actionShowImageGallery(mActivity,
                        "", imageList,
                        current);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 视图交互
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_myfile:
                setFileTypeIndex(FileType.TYPE_MYFILE);
                break;

            case R.id.tv_search_share_file:
                setFileTypeIndex(FileType.TYPE_SHARE_FILE);
                break;

            case R.id.tv_search_public_file:
                setFileTypeIndex(FileType.TYPE_PUBLIC_FILE);
                break;

            // The title bar's right button is the send button.
            case R.id.btn_right:
                handleReturnFileList(Activity.RESULT_OK);
                break;

            case R.id.myfile_upload:
                gotoMyFileOperationClassifyActivity(mActivity.getResources().getString(
                        R.string.myfile_upload_byme));
                TrackUtil.traceEvent(mActivity, "myfile_upload");
                break;

            case R.id.myfile_download:
                gotoMyFileOperationClassifyActivity(mActivity.getResources().getString(
                        R.string.myfile_download_byme));
                TrackUtil.traceEvent(mActivity, "myfile_download");
                break;

            case R.id.myfile_collection:
                gotoMyFileOperationClassifyActivity(mActivity.getResources().getString(
                        R.string.myfile_collection_byme));
                TrackUtil.traceEvent(mActivity, "myfile_favorite");
                break;

            default:
                break;
        }
    }

    /**
     * Opens the my-file sub-list with the current my-file selections and the total count. In
     * WPS-share mode it uses request 20, whose result is forwarded and ends this screen; otherwise
     * it uses request 21, whose returned list replaces mMyFileSelectList.
     */
    private void gotoMyFileOperationClassifyActivity(String title) {
        Intent intent = new Intent(mActivity, KdMyFileListActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("extra_show_secfile", true);
        intent.putExtra("wpsShare", mBWpsShare);
        intent.putExtra("selectFileMode", mBSelectFile);
        intent.putExtra("fileList", (Serializable) mMyFileSelectList);
        intent.putExtra("selectSize", getAllSelectSize());
        if (mBWpsShare)
            mActivity.startActivityForResult(intent, 20);
        else
            mActivity.startActivityForResult(intent, 21);
    }

    /**
     * Does nothing when the tab is already selected. Otherwise it restores the tab from its cache
     * and footer state when it holds files, or resets the tab to page 1 and fetches from the
     * server.
     */
    private void setFileTypeIndex(FileType fileType) {
        if (mFileType != fileType) {
            setChosenFileType(fileType);
            mFileListRv.setVisibility(View.VISIBLE);
            mFagNofileLl.setVisibility(View.GONE);
            if (!mFileInfoMap.get(fileType).fileInfoList.isEmpty()) {
                mFileListDataHolder.clearSource();
                // Passes the local selections along with the cached rows so the holder can mark
                // the rows chosen earlier.
                mFileListDataHolder._addAll(mFileInfoMap.get(fileType).fileInfoList, mLocalSelectFileList, fileType);
                mRecyclerViewAdapter.notifyDataSetChanged();

                // A tab already loaded to its end gets noDatas=false, so a non-empty cached tab
                // never switches to the empty-state view.
                if (mFileInfoMap.get(fileType).isLoadAll) {
                    hasLoadedAll(fileType, false);
                } else {
                    setLoadingState(LoadingFooter.State.Idle);
                }
            } else {
                //如果为空
                mFileInfoMap.get(fileType).pageNum = INIT_INDEX;
                requestFileFromServer(fileType);
            }
        }
    }

    /**
     * Only the my-file tab shows the header row. The selected tab gets an underline and the accent
     * colour, and the others get an invisible underline, which still takes up space.
     */
    private void setChosenFileType(FileType fileType) {
        mMyFileHeaderView.setVisibility(fileType == FileType.TYPE_MYFILE ? View.VISIBLE : View.GONE);
        mMyFileChosen.setVisibility(fileType == FileType.TYPE_MYFILE ? View.VISIBLE : View.INVISIBLE);
        mShareFileChosen.setVisibility(fileType == FileType.TYPE_SHARE_FILE ? View.VISIBLE : View.INVISIBLE);
        mPublicFileChosen.setVisibility(fileType == FileType.TYPE_PUBLIC_FILE ? View.VISIBLE : View.INVISIBLE);
        mMyFileTv.setTextColor(mActivity.getResources().getColor(
                fileType == FileType.TYPE_MYFILE ? R.color.accent_fc5 : R.color.secondary_fc2));
        mShareFileTv.setTextColor(mActivity.getResources().getColor(
                fileType == FileType.TYPE_SHARE_FILE ? R.color.accent_fc5 : R.color.secondary_fc2));
        mPublicFileTv.setTextColor(mActivity.getResources().getColor(
                fileType == FileType.TYPE_PUBLIC_FILE ? R.color.accent_fc5 : R.color.secondary_fc2));

        // Set last; setNoFileText, the scroll listener and the result callback all read mFileType
        // to know the current tab.
        mFileType = fileType;
    }

    //加载完所有的数据
    private void hasLoadedAll(FileType fileType, boolean noDatas) {
        setLoadingState(LoadingFooter.State.TheEnd);
        if (1 == mFileInfoMap.get(fileType).pageNum && noDatas)
            setNoFileText();

        mFileInfoMap.get(fileType).isLoadAll = true;
    }

    //加载下一页数据
    private void loadNextPage(FileType fileType) {
        requestFileFromServer(fileType);
    }

    /**
     * Enters Loading first so the scroll listener cannot start a second request. A first-page
     * request clears the visible rows, and the offset is (pageNum - 1) * 20, e.g. page 3 asks for
     * 20 items from offset 40.
     */
    private void requestFileFromServer(FileType fileType) {
        setLoadingState(LoadingFooter.State.Loading);
        if (mFileInfoMap.get(fileType).pageNum <= 1) {
            mFileListDataHolder.clearSource();
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
        mFileLoadNewPresenter.requestFile(getRequestType(fileType), (mFileInfoMap.get(fileType).pageNum - 1) * PAGE_SIZE,
                PAGE_SIZE);
    }

    /**
     * Returns 0 for every type; the same value goes to the presenter and to
     * KdNormalFileListActivity.
     */
    private int getRequestType(FileType type) {
        return 0;
    }

    /**
     * Maps every request type back to TYPE_MYFILE, so each response is cached and shown under that
     * key.
     */
    private FileType getFileType(int requestType) {
        return FileType.TYPE_MYFILE;
    }


    @Override
    public void onRequestFileListGet(List<KdFileInfo> fileList, String folderId, int type) {
        // Ignores responses that arrive after the activity has started finishing.
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            FileType _fileType = getFileType(type);
            if (fileList != null && !fileList.isEmpty()) {
                mFileInfoMap.get(_fileType).fileInfoList.addAll(fileList);
                //页数+1
                int pageNum = mFileInfoMap.get(_fileType).pageNum;
                // The page number moves only when data arrived, so an empty reply keeps the tab on
                // the same page.
                mFileInfoMap.get(_fileType).pageNum = ++pageNum;
            }

            if (mFileType == _fileType) {
                if (fileList != null && !fileList.isEmpty()) {
                    int startPos = mFileListDataHolder.getSize();
                    mFileListDataHolder.addAll(fileList, _fileType);
                    // A short page, e.g. 7 items, ends paging; a full page of 20 sets the footer
                    // back to Idle so the next scroll-to-bottom loads more.
                    if (fileList.size() < PAGE_SIZE) {
                        //如果为最后一页
                        hasLoadedAll(mFileType, false);
                    } else {
                        setLoadingState(LoadingFooter.State.Idle);
                    }
                    // While the list is still within its first page, e.g. startPos 0, the whole
                    // adapter is refreshed; after that only the new range is announced, e.g.
                    // startPos 20 with 20 items inserts rows 20 to 39.
                    if (startPos >= PAGE_SIZE) {
                        // The list has no header row, so the inserted range starts at the
                        // pre-append size.
                        mRecyclerViewAdapter.notifyItemRangeInserted(startPos, fileList.size());
                    } else {
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty or null reply means the end was reached; on page 1 this also shows
                    // the empty-state view.
                    hasLoadedAll(mFileType, true);
                }
            }
        }
    }

    @Override
    public void onRequestFileListGetFailed(String folderId, int type) {
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            setLoadingState(LoadingFooter.State.Idle);
        }
    }

    /**
     * Called for the send button with RESULT_OK and for child results. OK merges and sends all
     * selections, CANCELED closes this screen, and any other code just refreshes the count after a
     * child list changed.
     */
    private void handleReturnFileList(int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            mMainSelectFileList.clear();
            mMainSelectFileList.addAll(mLocalSelectFileList);
            if (mKdFileSelectList != null && !mKdFileSelectList.isEmpty()) {
                mMainSelectFileList.addAll(mKdFileSelectList);
            }
            if (mMyFileSelectList != null && !mMyFileSelectList.isEmpty()) {
                mMainSelectFileList.addAll(mMyFileSelectList);
            }
            // When the caller named a source folder, every file to send is tagged with it.
            if(!StringUtils.isStickBlank(mFromDirId)){
                for(KdFileInfo kdFileInfo:mMainSelectFileList) {
                    kdFileInfo.setFolderId(mFromDirId);
                }
            }
            sendShareFile(mMainSelectFileList);

        } else if (resultCode == Activity.RESULT_CANCELED) {
            mActivity.finish();
        } else {
            updateSendBtnState(getAllSelectSize());
        }
    }

    /**
     * Skips folders and splits files by whether they already have a server id. If all have one
     * they are sent at once; otherwise the id-bearing ones wait in mMainSendFileList while the
     * presenter generates ids for the rest, and onFileIdGenSuccess completes the send.
     */
    public void sendShareFile(List<KdFileInfo> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            List<KdFileInfo> tmpList = new ArrayList<>();
            List<KdFileInfo> tmpListWithId = new ArrayList<>();
            for (KdFileInfo fileInfo : fileInfos) {
                if (!fileInfo.isFolder()) {
                    if (StringUtils.isBlank(fileInfo.getFileId())) {
                        tmpList.add(fileInfo);
                    } else {
                        tmpListWithId.add(fileInfo);
                    }
                }
            }
            if (tmpList.isEmpty())
                sendShareFileWithId(tmpListWithId);

                //如果有未上传的文件
            else {
                // Cleared first so files left from an earlier attempt whose id generation failed
                // are not sent twice.
                mMainSendFileList.clear();
                mMainSendFileList.addAll(tmpListWithId);
                //添加进服务器端待上传队列，并返回ID
                mFileLoadNewPresenter.genFileListId(tmpList);
            }
        }
    }

    /**
     * Delivers the final list. In chat mode it tags each file with the source folder and opens the
     * chat for the group, clearing activities above it. Otherwise it returns the list to the
     * caller, passing the caller's pLink and type extras back unchanged.
     */
    public void sendShareFileWithId(List<KdFileInfo> fileInfos) {
        if (isJump2ChatAct) {
            for(KdFileInfo info:fileInfos){
                info.setFolderId(mFromDirId);
                info.setFolderName(mFromDirName);
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", mGroupId);
            intent.putExtra("shareObject", (Serializable) fileInfos);
            mActivity.startActivityForResult(intent, 1);
        } else {
            Intent shareFile = new Intent();
            shareFile.putExtra("fileList", (Serializable) fileInfos);
            shareFile.putExtra("pLink", mActivity.getIntent().getBooleanExtra("pLink", false));
            shareFile.putExtra("type", mActivity.getIntent().getStringExtra("type"));
            mActivity.setResult(Activity.RESULT_OK, shareFile);
            mActivity.finish();
        }
    }

    @Override
    public void onFileIdGenSuccess(List<KdFileInfo> queryList) {
        if (queryList != null && !queryList.isEmpty())
            mMainSendFileList.addAll(queryList);

        sendShareFileWithId(mMainSendFileList);
    }

    @Override
    public void onFileIdGenFialed() {
        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.file_send_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
                break;

            case 21:
                if (data != null) {
                    // Replaced only when the child returned data; a null Intent keeps the previous
                    // list.
                    mMyFileSelectList = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                handleReturnFileList(resultCode);
                break;

            case 22:
                if (data != null) {
                    mKdFileSelectList = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                handleReturnFileList(resultCode);
                break;

            default:
                break;
        }
    }

    /**
     * Files with ids kept between sendShareFile and onFileIdGenSuccess.
     */
    private List<KdFileInfo> mMainSendFileList = new ArrayList<>(); //用于给IDgenSuccess使用
    /**
     * Chat group passed to ChatActivity when isJump2ChatAct is set.
     */
    private String mGroupId;
    private String mFromDirName;
    /**
     * Folder id from the intent; when not blank it is set on all files sent, and in chat mode it
     * is set on every file sent.
     */
    private String mFromDirId;
    private boolean isJump2ChatAct;
    /**
     * Selection returned by the folder list screen (request 22); null until that screen returns
     * data.
     */
    private List<KdFileInfo> mKdFileSelectList;
    /**
     * Selection returned by the my-file list screen (request 21); null until that screen returns
     * data.
     */
    private List<KdFileInfo> mMyFileSelectList;


}
