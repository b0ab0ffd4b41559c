/*
 * Shows a folder listing one page at a time on a file-picker screen, lets the user open
 * subfolders, preview files and pick up to 10 files, and hands the picks back as the activity
 * result. The constructor reads the launch intent, onCreateView wires the list and asks the
 * presenter for the first page, and presenter replies land in onRequestFileListGet, which appends
 * rows to the shared data holder. A stack of folder frames keeps each opened folder's id, next
 * page number, cached files and whether all pages arrived; the top frame is the folder on screen.
 * Opening a folder pushes a frame, and a back press pops one and refills the list from the
 * parent's cache without a new request. Picks live in one list across all folders, so rows are
 * re-marked as checked whenever they are added to the holder.
 */
package com.zenleMex.checkin.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenleMex.checkin.activity.KdNormalFileListActivity;
import com.zenleMex.checkin.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.zenleMex.checkin.adapter.RecyclerViewAdapter;
import com.zenleMex.checkin.adapter.RecyclerViewUtils;
import com.zenleMex.checkin.domain.FileFolderTypeData;
import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ShareFileItemSource;
import com.zenleMex.checkin.itemsource.ShareFileSourceHolder;
import com.zenleMex.checkin.itemview.BaseRecyclerItemHolder;
import com.zenleMex.checkin.presenter.FileLoadNewPresenter;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ru.truba.touchgallery.bean.ImageInfo;

public class KdNormalFileViewHolder extends ITopView implements
        FileLoadNewPresenter.IRequestFileListCallback {
    /**
     * True unless the intent turns it off; in this mode a tap on a plain file row toggles its
     * selection instead of previewing it.
     */
    private boolean mBSelectFile = true;
    /**
     * When set, previewing a file already on disk returns its local path as the result instead of
     * opening a preview.
     */
    private boolean mBWpsShare = false;
    private KdNormalFileListActivity mActivity;
    private RecyclerView mFileListRv;
    private LinearLayout mFagNofileLl;
    private KdFileMainViewHolder.FileType mFileType;
    private LoadingFooter mFileLoadingFooter;
    private FileLoadNewPresenter mFileLoadNewPresenter;

    private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Row data for the list; onCreateView hands its list to the inner adapter, so each change here
     * needs a notify call on the wrapper adapter.
     */
    private ShareFileSourceHolder mFileListDataHolder;
    /**
     * Clicks are routed by the id of the clicked view: the image opens a preview, the two check
     * views toggle selection, and any other part of the row opens a folder or acts on a file
     * according to the select mode.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {

        @Override
        public void onItemViewClicked(View view, int position) {
            // Drops clicks for a position the holder no longer has, for instance after a back
            // press shortened the list.
            if (mFileListDataHolder.isEmpty() || position >= mFileListDataHolder.getSize()) {
                return;
            }
            KdFileInfo checkItem = mFileListDataHolder.getDocInfos(position);
            switch (view.getId()) {
                case R.id.item_image:
                    if (checkItem != null) {
                        gotoFilePreview(checkItem);
                    }
                    break;
                case R.id.left_check_icon:
                case R.id.item_check:
                    setCheckList(position);
                    break;
                default:
                    if (checkItem.isFolder()) {
                        clickNewFolder(checkItem);
                    } else {
                        if (mBSelectFile) {
                            setCheckList(position);
                        } else {
                            gotoFilePreview(checkItem);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * The bottom frame is the start folder from the intent; handleBackPress reports false as soon
     * as the last frame is popped.
     */
    private Stack<FileFolderTypeData> mFileInfoSk;
    /**
     * Files asked for per request; a reply with fewer rows than this marks the folder as fully
     * loaded.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Above this many rows the end-of-list text is shown; shorter lists leave the footer blank.
     */
    private final int MAX_VISIBLE_SIZE = 8;
    /**
     * Pages are numbered from 1, and a frame at page 1 or lower has its rows cleared before its
     * request.
     */
    private final int INIT_INDEX = 1;
    /**
     * Picks from every folder, seeded from the intent so earlier picks show as checked.
     */
    private List<KdFileInfo> mSelectFileList;

    public KdNormalFileViewHolder(KdNormalFileListActivity activity) {
        mActivity = activity;
        mBSelectFile = activity.getIntent().getBooleanExtra("selectFileMode", true);
        mBWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        mFileType = getFileType(activity.getIntent().getIntExtra("requestType", 0));
        // The field initializer of mSelectSize runs before this body, so the count from the intent
        // is the value that remains.
        mSelectSize = mActivity.getIntent().getIntExtra("selectSize", 0);
        mSelectFileList = (List<KdFileInfo>) mActivity.getIntent().getSerializableExtra("fileList");
        // A missing list becomes an empty one so contain and _addAll can always iterate it.
        mSelectFileList = mSelectFileList == null ? new ArrayList<KdFileInfo>() : mSelectFileList;
        mFileListDataHolder = new ShareFileSourceHolder(mBSelectFile);
        mFileInfoSk = new Stack<FileFolderTypeData>();
        // The start folder id may be absent; replies are then matched against "0".
        mFileInfoSk.add(new FileFolderTypeData(activity.getIntent().getStringExtra("folderId")));
        mFileLoadNewPresenter = new FileLoadNewPresenter();
        mFileLoadNewPresenter.setRequestFileListCallback(this);
    }

    @Override
    public void onCreateView() {
        mFileListRv = (RecyclerView) mActivity
                .findViewById(R.id.fileListRv);
        mFileListRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
        mFileListRv.setOnScrollListener(mOnScrollListener);
        // The inner adapter is wrapped so the loading footer can sit below the file rows.
        RecyclerView.Adapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
        ((RecyclerViewAdapter) innerAdapter).setListResource(mFileListDataHolder.getFileListData());
        mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
                innerAdapter);
        mFileLoadingFooter = new LoadingFooter(mActivity);
        mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));

        mFileListRv.setAdapter(mRecyclerViewAdapter);
        RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());
        mActivity.findViewById(R.id.search_layout).setVisibility(View.GONE);
        mActivity.findViewById(R.id.ll_myfile_header).setVisibility(View.GONE);
        mFagNofileLl = (LinearLayout) mActivity.findViewById(R.id.fag_nofile_view);
        // The send button reflects picks carried in through the intent before any row is tapped.
        updateSendBtnState(mSelectSize);
        // Forcing the start frame to the first page makes the request clear the list and ask for
        // offset 0.
        mFileInfoSk.peek().pageNum = INIT_INDEX;
        requestFileFromServer();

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

    /**
     * The argument is ignored; every request type is treated as the user's own files.
     */
    private KdFileMainViewHolder.FileType getFileType(int type) {
        return KdFileMainViewHolder.FileType.TYPE_MYFILE;
    }

    private void setLoadingState(LoadingFooter.State state) {
        mFileLoadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            // E.g. 5 rows give a blank footer, while 25 rows show the no-more-files text.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean handleBackPress() {
        // The frame on screen is dropped first; if it was the start folder the stack is now empty
        // and false tells the caller the press was not consumed.
        mFileInfoSk.pop();
        if (mFileInfoSk.isEmpty()) {
            return false;
        } else {
            mFileListDataHolder.clearSource();
            // Rows are rebuilt from the parent's cached files against the shared pick list, so
            // picks made in the subfolder stay visible; the parent's page number is kept, so the
            // next load continues after its cached pages.
            mFileListDataHolder._addAll(
                    mFileInfoSk.peek().fileInfoList, mSelectFileList, mFileType);
            setLoadingState(mFileInfoSk.peek().isLoadAll
                    ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
            mFagNofileLl.setVisibility(View.GONE);
            mRecyclerViewAdapter.notifyDataSetChanged();
            return true;
        }
    }

    private void clickNewFolder(KdFileInfo item) {
        // The new frame becomes the top, so the request and its reply both refer to this folder.
        mFileInfoSk.add(new FileFolderTypeData(item.getTpFileId()));
        mActivity.getTitleBar().setTopTitle(item.getFileName());
        requestFileFromServer();
    }

    /*
     * 检查已选的文件列表
     */
    private void setCheckList(int position) {
        // A picked file is removed at the index contain found; an unpicked one is added unless 10
        // are already picked. E.g. with 10 picks, tapping an unpicked row only shows a message,
        // while tapping a picked row drops the count to 9.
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

    /*
     * 检查当前是否在list中已选择
     */
    private int contain(List<KdFileInfo> checkList, KdFileInfo info) {
        // Files match by getTpOrFileId ignoring case, not by object identity; -1 means no match,
        // also for an empty list.
        for (KdFileInfo check : checkList) {
            if (check.getTpOrFileId().equalsIgnoreCase(info.getTpOrFileId())) {
                return checkList.indexOf(check);
            }
        }
        return -1;
    }

    private void updateSendBtnState(int selectSize) {
        // Sending nothing is disabled; any other count is shown on the button, e.g. 3 picks fill 3
        // into the file_send_size text.
        if (selectSize == 0) {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(false);
            mActivity.getTitleBar().setRightBtnText(R.string.file_send);
        } else {
            mActivity.getTitleBar().getTopRightBtn().setEnabled(true);
            mActivity.getTitleBar().setRightBtnText(
                    mActivity.getString(R.string.file_send_size, selectSize));
        }
    }

    private void gotoFilePreview(KdFileInfo item) {
        if (item != null) {
            // A file found on disk goes straight back to the caller and the screen closes;
            // otherwise the preview starts for a result with request code 20 and is told to begin
            // downloading.
            if (mBWpsShare) {
                String path = DocFileUtil.checkFileExisted(item);
                if (path != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", path);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    gotoFilePreviewActivity(item, 20);
                }
            } else {
                // Images are recognised by the icon resource their extension maps to, so every
                // extension sharing the jpg icon opens in the gallery.
                if (ImageUitls.getFileIconRes(item.getFileExt(), false) == R.drawable.file_img_jpg_big_normal) {
                    gotoMultiImagesActivity(item);
                } else {
                    gotoFilePreviewActivity(item);
                }
            }
        }
    }

    private void gotoFilePreviewActivity(KdFileInfo item) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        mActivity.startActivity(previewActivity);
    }

    private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
        Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
        previewActivity.putExtra("previewfile", item);
        previewActivity.putExtra("wpsShare", mBWpsShare);
        previewActivity.putExtra("startDownload", true);
        mActivity.startActivityForResult(previewActivity, requestCode);
    }

    private void gotoMultiImagesActivity(KdFileInfo item) {
        if (!mFileListDataHolder.isEmpty()) {
            ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
            int current = -1;
            // Every image row of the current folder goes into the gallery in list order, and
            // current becomes the gallery index of the tapped file, matched by file id. E.g. if
            // rows 0, 2 and 5 are images and row 5 was tapped, the gallery gets three images and
            // current is 2.
            for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
                KdFileInfo kdFileInfo = ((ShareFileItemSource) fileSource).getItemInfos();
                if (kdFileInfo != null
                        && ImageUitls.getFileIconRes(kdFileInfo.getFileExt(), false) == R.drawable.file_img_jpg_big_normal) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = kdFileInfo.getFileId();
                    if (kdFileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.mSize = kdFileInfo.getFileLength();
                    imageInfo.fromServer = 1;
                    imageList.add(imageInfo);
                    if (item.getFileId().equals(kdFileInfo.getFileId())) {
                        current = imageList.size() - 1;
                    }

                }

            }
            // If the tapped file is not among the images, no gallery opens.
            if (current >= 0) {
                MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", imageList, current);
            }
        }
    }

    private int mSelectSize = 0;

    /**
     * The result carries picks from every folder visited, plus pLink and type copied unchanged
     * from the launching intent.
     */
    public void shareAllSelectFile(int resultCode) {

        Intent shareFile = new Intent();
        shareFile.putExtra("fileList", (Serializable) mSelectFileList);

        shareFile.putExtra("pLink", mActivity.getIntent().getBooleanExtra("pLink", false));
        shareFile.putExtra("type", mActivity.getIntent().getStringExtra("type"));
        mActivity.setResult(resultCode, shareFile);
        mActivity.finish();
    }

    private int mLastVisibleItemPosition;

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!RuntimeConfig.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the first branch also handles the
            // grid used here.
            if (layoutManager instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                mLastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // No request starts while one is in flight or after the folder's last page arrived, so
            // a page is not asked for twice.
            if (getLoadingState() == LoadingFooter.State.Loading
                    || getLoadingState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && mLastVisibleItemPosition == totalItemCount - 1) {
                loadNextPage();
            }
        }
    };

    /**
     * pageNum is still INIT_INDEX only when the first reply had no rows, since each non-empty
     * reply advances it; only then does the empty-folder view appear.
     */
    private void hasLoadedAll(boolean bNoDatas) {
        setLoadingState(LoadingFooter.State.TheEnd);
        if (INIT_INDEX == mFileInfoSk.peek().pageNum && bNoDatas) {
            mFagNofileLl.setVisibility(View.VISIBLE);
        }
        // Stored on the frame so handleBackPress can restore the end state for this folder.
        mFileInfoSk.peek().isLoadAll = true;
    }

    private void loadNextPage() {
        requestFileFromServer();
    }

    private void requestFileFromServer() {
        // Loading also blocks scroll-triggered loads until a reply or failure resets the state.
        setLoadingState(LoadingFooter.State.Loading);
        mFagNofileLl.setVisibility(View.GONE);
        if (mFileInfoSk.peek().pageNum <= INIT_INDEX) {
            mFileListDataHolder.clearSource();
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
        // Offset is (page - 1) * 20: page 1 asks for rows 0 to 19, page 3 for rows 40 to 59.
        mFileLoadNewPresenter.requestFile(mFileInfoSk.peek().pFolderId,
                (mFileInfoSk.peek().pageNum - 1) * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    public void onRequestFileListGet(List<KdFileInfo> fileList, String folderId, int type) {
        // Replies arriving while the activity is finishing change nothing.
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            // Replies for a folder other than the one on screen are ignored (no id is the root, "0").
            String shownId = mFileInfoSk.peek().pFolderId;
            if (!TextUtils.equals(folderId, shownId == null ? "0" : shownId)) {
                return;
            }
            if (null != fileList && !fileList.isEmpty()) {
                // The frame's cache grows with each page, so returning to this folder can rebuild
                // every page loaded so far.
                mFileInfoSk.peek().fileInfoList.addAll(fileList);
                mFileInfoSk.peek().pageNum++;

                // Taken before the append, so it is the position of the first new row.
                int startPos = mFileListDataHolder.getSize();
                mFileListDataHolder._addAll(fileList, mSelectFileList, mFileType);

                // E.g. a reply of 13 files ends the folder, while a reply of exactly 20 leaves it
                // Idle for another request, which may return nothing and end it through
                // hasLoadedAll(true).
                if (fileList.size() < PAGE_SIZE) {
                    hasLoadedAll(false);
                } else {
                    setLoadingState(LoadingFooter.State.Idle);
                }
                // Once at least one full page is shown, only the new rows are announced. The
                // wrapper has no header row, so the data position is used as is. For
                // example, with startPos 20 and 20 new files, the insert is announced at 20 and
                // covers 20 rows. Smaller lists get a full refresh.
                if (startPos >= PAGE_SIZE) {
                    mRecyclerViewAdapter.notifyItemRangeInserted(startPos, fileList.size());
                } else {
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
            } else {
                hasLoadedAll(true);
            }
        }
    }

    @Override
    public void onRequestFileListGetFailed(String folderId, int type) {
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            // The page number is not advanced, so the next scroll that reaches the end asks for
            // the same page again.
            setLoadingState(LoadingFooter.State.Idle);
        }
    }

}
