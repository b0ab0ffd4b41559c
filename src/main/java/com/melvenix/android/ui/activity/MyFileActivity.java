/*
 * Shows the user's document screen: a header of entry rows (transfer helper, uploads, downloads,
 * favourites, local files) above a list of recently accessed files. When opened as a chooser, it
 * hands the picked files back to its caller as the activity result. initTitleBar reads the title
 * and chat flag from the starting intent, and these decide which header rows show, whether rows
 * carry checkboxes, and whether the screen runs in ppt-only mode (mBwpsShare). The recent list is
 * fetched from the server on a worker task and mirrored into a local database, which is read back
 * instead when there is no network. Results from the category screens, the local picker and the
 * preview screen all come back through onActivityResult and are passed on to this activity's
 * caller before it finishes.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.filepiker.ExFilePicker;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.MyFileRecentDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity2;
import com.melvenix.android.ui.adapter.KdFileListAdatper;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.FileShareActivity;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.config.RuntimeConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的文档
 */
public class MyFileActivity extends MelveNixFragmentActivity2 {

    private RelativeLayout fileToPc;
    private RelativeLayout fileUpLoad;
    private RelativeLayout fileDownLoad;
    private RelativeLayout fileCollection;
    private RelativeLayout filelocal;

    private ListView listview;

    private KdFileListAdatper fileListAdapter;
    /**
     * Filled in initTitleBar; it stays empty if the activity starts with no intent.
     */
    private String titleName = "";

    /**
     * Rows backing the adapter. List position p maps to index p - 1 here because of the header,
     * and the adapter's check list stores these indices as strings.
     */
    private List<KdDirOrFile> dirOrFiles = new ArrayList<KdDirOrFile>();

    /**
     * File infos taken from the last server answer, rebuilt before each save; rows without a
     * fileInfo are left out.
     */
    private List<KdDocInfos> list_fielInfos = new ArrayList<KdDocInfos>();
    // 数据库保存
    private List<KdDocInfos> list_saved_fileInfos = new ArrayList<KdDocInfos>();

    /**
     * 用来控制模式的切换
     */
    private boolean modeFlag = false;
    private TextView btn_send;
    private LinearLayout linear_send;

    /**
     * Empty-state panel inside the list header, shown when there are no recent files or the load
     * fails.
     */
    private LinearLayout linear_norecent_myfile;

    /**
     * Written by the worker in initRecentFile's run and read in its success, so the two steps
     * share state through this field.
     */
    private MyFileResponse resp;

    public static final int REQUESTCODE = 100;

    /**
     * Shared by the local picker, the category screen in ppt-only mode and the download preview;
     * any OK result under this code is forwarded unchanged to this activity's caller.
     */
    private static final int REQ_SHAREFILE_INFO = 4;

    /**
     * Only the exact value "isChatFile" shows the local-file row.
     */
    private String isChatFile = "";

    private MyFileRecentDaoHelper myfiledaohelper;

    // 判断是否是保存文件
    public static boolean isLocalFile = false;

    // 文档助手ID
    public static final String DOCUMENT_HELPER_ID = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

    /**
     * True only when the title is "选择文件播放". Then the server list is limited to ppt files, it is
     * not saved to the database, and choosing a file already on the device returns its path.
     */
    private boolean mBwpsShare;

    /**
     * Order matters: initViews reads titleName and isChatFile, which initTitleBar sets;
     * initViewsEvent needs the views initViews found; and the footer must exist before
     * initRecentFile sets its state.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);
        initActionBar(this);
        initViews();
        initDB();// 初始化数据库
        initViewsEvent();
        // The list: from the server, or the files saved from its last answer when offline.
        mLoadingFooter = new LoadingFooter(this);
        // Added with isSelectable false, so the loading footer is not a selectable row.
        listview.addFooterView(mLoadingFooter.getView(), null, false);
        if (RuntimeConfig.isNetworkAvailable()) {
            initRecentFile();
        } else {
            getRecentData();
        }
    }

    public void initViews() {
        View headview = LayoutInflater.from(MyFileActivity.this).inflate(
                R.layout.myfile_listheadr, null);
        fileToPc = (RelativeLayout) headview.findViewById(R.id.myfile_topc);

        fileUpLoad = (RelativeLayout) headview.findViewById(R.id.myfile_upload);

        fileDownLoad = (RelativeLayout) headview
                .findViewById(R.id.myfile_download);

        fileCollection = (RelativeLayout) headview
                .findViewById(R.id.myfile_collection);

        filelocal = (RelativeLayout) headview.findViewById(R.id.myfile_local);

        linear_norecent_myfile = (LinearLayout) headview
                .findViewById(R.id.myfile_norecent_layout);

        listview = (ListView) findViewById(R.id.myfile_recent_list);

        btn_send = (TextView) findViewById(R.id.myfile_sendFileBtn);

        linear_send = (LinearLayout) findViewById(R.id.myfile_linear_sendfile);
        // The choose-file screen opens in send mode, so its send bar shows from the start.
        if (!modeFlag) {
            linear_send.setVisibility(View.VISIBLE);
        }

        // Added before setAdapter, so the header takes list position 0, which is why item clicks
        // subtract one.
        listview.addHeaderView(headview, null, false);

        // On the choose-file titles the transfer-helper row is hidden and the adapter is built
        // with its third argument true; every other title passes false.
        if (getResources().getString(R.string.choose_file).equals(titleName)
                || "选择文件播放".equals(titleName)) {
            fileToPc.setVisibility(View.GONE);
            fileListAdapter = new KdFileListAdatper(this, dirOrFiles, true);
        } else {
            fileListAdapter = new KdFileListAdatper(this, dirOrFiles, false);
        }

        // If isChatFile is null, equals throws and the catch hides the local-file row, the same as
        // any other value.
        try {
            if (isChatFile.equals("isChatFile")) {
                filelocal.setVisibility(View.VISIBLE);
            } else {
                filelocal.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            filelocal.setVisibility(View.GONE);
        }

        listview.setAdapter(fileListAdapter);

    }

    /**
     * 初始化数据库
     */
    private void initDB() {
        // Helper for the recent-files table, written by saveRecentDatas and read by getRecentData.
        myfiledaohelper = new MyFileRecentDaoHelper("");
    }

    // 执行最近访问的数据存储
    private void saveRecentDatas(final List<KdDocInfos> list_fileInfos,
            final String filetype) {
        // The database write runs in a background AsyncTask, and the preference flag is set only
        // after saveKdFileInfos returns.
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                myfiledaohelper.saveKdFileInfos(list_fileInfos, filetype);
                AppPrefs.setIsMyFileSaved(true);
                return null;
            }
        });
    }

    // 执行最近访问先刷新本地数据
    private void getRecentData() {
        // run queries every saved row on the task manager's worker and replaces
        // list_saved_fileInfos. success then wraps each non-null info in a KdDirOrFile and appends
        // them to dirOrFiles without clearing it first. With nothing saved, the empty-state panel
        // is shown instead; fail does nothing, so the list stays as it was.
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                        List<KdDirOrFile> list = new ArrayList<KdDirOrFile>();

                        for (int i = 0; i < list_saved_fileInfos.size(); i++) {
                            KdDirOrFile dirOrfile = new KdDirOrFile();
                            dirOrfile.fileInfo = list_saved_fileInfos.get(i);
                            if (null != dirOrfile.fileInfo) {
                                list.add(dirOrfile);
                            }
                        }
                        dirOrFiles.addAll(list);
                        if (!dirOrFiles.isEmpty()) {
                            fileListAdapter.notifyDataSetChanged();
                        } else {
                            linear_norecent_myfile
                                    .setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        list_saved_fileInfos = myfiledaohelper.queryAll();
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {

                    }
                });
    }

    /**
     * The three category rows reset isLocalFile to false before opening FileShareActivity, while
     * the local row sets it to true before starting the picker. The field is static, so its value
     * outlives this instance.
     */
    private void initViewsEvent() {
        fileToPc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 文件传输助手
                gotoDocumentHelper();
                TrackUtil.traceEvent(MyFileActivity.this, "myfile_extrans");
            }
        });

        fileUpLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLocalFile = false;
                // 我的上传
                gotoMyFileOperationClassifyActivity(getResources().getString(
                        R.string.my_upload));

                TrackUtil.traceEvent(MyFileActivity.this,
                        "app_dochelper_myupload");
            }
        });

        fileDownLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isLocalFile = false;
                // 我的下载
                gotoMyFileOperationClassifyActivity(getResources().getString(
                        R.string.my_download));

                TrackUtil.traceEvent(MyFileActivity.this, "myfile_download");
            }
        });

        fileCollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isLocalFile = false;
                // 我的收藏
                gotoMyFileOperationClassifyActivity(getResources().getString(
                        R.string.my_favorites));
                TrackUtil.traceEvent(MyFileActivity.this, "myfile_favorite");
            }
        });

        filelocal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLocalFile = true;
                // 本地文件
                ExFilePicker exFilePicker = new ExFilePicker();
                // The picker's result arrives under REQ_SHAREFILE_INFO and is forwarded to this
                // activity's caller.
                exFilePicker.start(MyFileActivity.this, REQ_SHAREFILE_INFO);
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareAllSelectFile();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position 0 是列表头
                if (position - 1 >= 0) {
                    // Taps toggle a checkbox only on the "选择文件" title in send mode (modeFlag
                    // false); otherwise they open the file. For example, a tap at position 3
                    // previews dirOrFiles.get(2).
                    if (("选择文件").equals(titleName) && !modeFlag) {
                        setCheckList(view, position - 1);
                    } else {
                        gotoFilePreviewActivity(dirOrFiles.get(position - 1));
                    }
                }
            }
        });

    }

    private LoadingFooter mLoadingFooter;

    /**
     * Requests the first page of up to 50 recent files, sorted with setDesc(true). The footer
     * shows loading until success or fail sets it to TheEnd.
     */
    private void initRecentFile() {

        mLoadingFooter.setState(LoadingFooter.State.Loading);

        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                        // A missing, failed or empty answer shows the empty-state panel; a
                        // non-empty one replaces dirOrFiles wholesale rather than appending.
                        if (resp != null && resp.isOk()) {
                            if (resp.dirOrFiles != null
                                    && !resp.dirOrFiles.isEmpty()) {
                                linear_norecent_myfile.setVisibility(View.GONE);
                                dirOrFiles.clear();
                                dirOrFiles.addAll(resp.dirOrFiles);
                                fileListAdapter.notifyDataSetChanged();

                                // In ppt-only mode the list is filtered, so it is not written over
                                // the saved recent list. Otherwise only entries with a fileInfo
                                // are saved under type "recent".
                                if (!mBwpsShare) {
                                    list_fielInfos.clear();
                                    for (int i = 0; i < dirOrFiles.size(); i++) {
                                        if (dirOrFiles.get(i).fileInfo != null) {
                                            list_fielInfos
                                                    .add(dirOrFiles.get(i).fileInfo);
                                        }
                                    }

                                    saveRecentDatas(list_fielInfos, "recent");
                                }
                            } else {
                                linear_norecent_myfile.setVisibility(View.VISIBLE);
                            }

                        } else {
                            linear_norecent_myfile.setVisibility(View.VISIBLE);
                        }
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        MyFileRequest request = new MyFileRequest(
                                MelvenixConfiguration.ip,
                                "/docrest/doc/user/showmydoc");
                        // A JSONException while building the request is only printed; resp then
                        // keeps its earlier value, which is null on the first load, so success
                        // shows the empty-state panel.
                        try {
                            request.setPageIndex(0);
                            request.setPageSize(50);
                            request.setNetworkId(UserPrefs.getNetworkId());
                            request.setType("recent");
                            request.setDesc(true);
                            if (mBwpsShare) {
                                request.setFileExt("ppt");
                            }
                            resp = ActivityIntentTools.operationFile(
                                    MyFileActivity.this, request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                        linear_norecent_myfile.setVisibility(View.VISIBLE);
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                });
    }

    private void gotoDocumentHelper() {
        AppOperationsUtil.gotoPublicChatActivity(this, DOCUMENT_HELPER_ID, 1);
    }

    /**
     * Toggles one row's checkbox and keeps the adapter's check list in step. The state lives in
     * the checkbox view's tag, where a null tag counts as unchecked. For example, a first tap on
     * index 2 adds "2" and checks the box; a second tap removes "2" and unchecks it.
     */
    private void setCheckList(View view, int position) {
        KdFileListAdatper.FileListViewHolder viewHolder = (KdFileListAdatper.FileListViewHolder) view
                .getTag();

        Object obj = viewHolder.ivFileCheck.getTag();
        boolean isCheck = false;
        if (null != obj) {
            isCheck = (Boolean) obj;
        }

        if (!isCheck) {
            fileListAdapter.getCheckList().add(String.valueOf(position));
        } else {
            fileListAdapter.getCheckList().remove(String.valueOf(position));
        }

        viewHolder.ivFileCheck.setChecked(!isCheck);
        viewHolder.ivFileCheck.setTag(!isCheck);

    }

    /**
     * Opens FileShareActivity for one category, passing the category as titleName and this
     * screen's title as top_title. Checkboxes and the send button are asked for only in send mode.
     * In ppt-only mode the request code is REQ_SHAREFILE_INFO, so the result is forwarded as-is;
     * otherwise it is REQUESTCODE, whose fileList extra is rewrapped in onActivityResult.
     */
    public void gotoMyFileOperationClassifyActivity(String titleNames) {
        Intent intent = new Intent(this, FileShareActivity.class);
        intent.putExtra("titleName", titleNames);
        intent.putExtra("top_title", titleName);
        if (modeFlag) {
            intent.putExtra("isShowCheckList", false);
            intent.putExtra("isShowSendBtn", false);
        } else {
            intent.putExtra("isShowCheckList", true);
            intent.putExtra("isShowSendBtn", true);
        }
        if (mBwpsShare) {
            startActivityForResult(intent, REQ_SHAREFILE_INFO);
        } else {
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    /**
     * Sets the state the rest of the screen depends on: titleName, isChatFile, mBwpsShare and the
     * starting modeFlag. An intent whose data URI contains "file800901" gets the wodewenjian title
     * and no chat flag; any other intent takes both values from its extras, falling back to an
     * empty chat flag if reading it throws.
     */
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getData() != null
                    && !StringUtils.isBlank(intent.getData().toString())
                    && intent.getData().toString().contains("file800901")) {
                titleName = getResources().getString(R.string.wodewenjian);
                isChatFile = "";
            } else {
                titleName = intent.getExtras().getString("titleName");
                try {
                    isChatFile = intent.getExtras().getString("isChatFile");
                } catch (Exception e) {
                    isChatFile = "";
                }
            }
        } else {
            titleName = "";
            isChatFile = "";
        }

        mBwpsShare = "选择文件播放".equals(titleName);

        mTitleBar.setTopTitle(titleName);
        mTitleBar.setRightBtnText(getResources().getString(
                R.string.preview_mode));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button toggles between preview mode (modeFlag true, no checkboxes) and send
                // mode (checkboxes shown). The send bar is shown only in send mode.
                if (!modeFlag) {
                    mTitleBar.setRightBtnText(getResources().getString(
                            R.string.send_mode));
                    modeFlag = true;
                    linear_send.setVisibility(View.GONE);
                    fileListAdapter.setShowCheck(false);
                } else {
                    mTitleBar.setRightBtnText(getResources().getString(
                            R.string.preview_mode));
                    modeFlag = false;
                    linear_send.setVisibility(View.VISIBLE);
                    fileListAdapter.setShowCheck(true);
                }

                fileListAdapter.notifyDataSetChanged();
            }
        });

        // Only the choose_file title keeps the mode button visible and starts in send mode. Every
        // other title hides the button and fixes modeFlag to true, so rows open previews and
        // category screens show no checkboxes.
        if (!getResources().getString(R.string.choose_file).equals(titleName)) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            modeFlag = true;
        }
        mTitleBar.changeStatusBarStyle(this, true);
    }

    /**
     * Turns each index string in the adapter's check list into its dirOrFiles entry, in the order
     * the boxes were checked, and returns them under fileList with RESULT_OK before finishing. For
     * example, check list ["2", "0"] returns item 2 then item 0; an empty check list returns an
     * empty list.
     */
    public void shareAllSelectFile() {

        Intent sharePic = new Intent();

        List<String> temp = fileListAdapter.getCheckList();
        List<KdDirOrFile> result = new ArrayList<KdDirOrFile>();

        int size = temp.size();

        for (int i = 0; i < size; i++) {
            KdDirOrFile file_ = dirOrFiles.get(Integer.parseInt(temp.get(i)));

            result.add(file_);
        }
        sharePic.putExtra("fileList", (Serializable) result);
        setResult(RESULT_OK, sharePic);
        finish();

    }

    /**
     * In ppt-only mode a file already on the device is returned at once as a path under
     * extra_share_file. Otherwise the preview screen starts with startDownload true, and its
     * result, under REQ_SHAREFILE_INFO, is forwarded. Outside that mode the preview opens with no
     * result expected, and a null item does nothing.
     */
    private void gotoFilePreviewActivity(KdDirOrFile item) {
        if (item != null) {
            if (mBwpsShare) {
                String path = DocFileUtil.checkFileExisted(item);
                if (path != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", path);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent previewactivity = new Intent(this,
                            FilePreviewActivity.class);
                    previewactivity.putExtra("previewfile", item.fileInfo);
                    previewactivity.putExtra("titleName", titleName);
                    previewactivity.putExtra("startDownload", true);
                    startActivityForResult(previewactivity, REQ_SHAREFILE_INFO);
                }
            } else {
                // 跳转到文档预览的界面

                Intent previewactivity = new Intent(this,
                        FilePreviewActivity.class);
                previewactivity.putExtra("previewfile", item.fileInfo);
                startActivity(previewactivity);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so cancelling a child screen leaves this one open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 本地文件
            case REQ_SHAREFILE_INFO:
                // data is passed on unchanged, so the caller gets whatever extras the picker,
                // category screen or preview put there.
                setResult(RESULT_OK, data);
                finish();
                break;

            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    Intent sharePic = new Intent();
                    // If data is null, no result is set and the activity stays open.
                    if (data != null) {

                        sharePic.putExtra("fileList", (Serializable) data
                                .getExtras().get("fileList"));
                        setResult(RESULT_OK, sharePic);
                        finish();

                    }
                }
                break;
            }
        }
    }
}
