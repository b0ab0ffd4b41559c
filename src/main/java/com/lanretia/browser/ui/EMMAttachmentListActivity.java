/*
 * Shows the stored attachment list for one app code and keeps each row's download state current
 * from three sources. Those sources are the download state map read when the screen is built and
 * on resume, a bound AttachmentDownloadService that calls onProgress, and a progress broadcast
 * received while the screen is resumed. Each time rows are replaced, the list is saved back
 * through AttachmentDataUtil so the stored copy matches the screen. Swiping a row offers one
 * delete action, which removes the file, saves the list, cancels the service task and may upload
 * an audit record. Tapping a finished row opens it in the reader.
 */
package com.lanretia.browser.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.base.ui.util.DisplayUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.service.AttachmentDownloadService;
import com.lanretia.browser.service.DownloadProgressListenter;
import com.lanretia.browser.ui.adapter.EMMAttachmentListAdapter;
import com.lanretia.browser.ui.util.EMMBrowserReaderUtil;
import com.lanretia.browser.util.AttachmentDataUtil;
import com.lanretia.browser.util.EMMBrowserContants;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.util.EMMThirdAppOperateDataUtil;
import com.lanretia.tools.EMMThirdAppOperateUploadUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Registered as a listener on the service once bound, and removed in onDestroy.
 */
public class EMMAttachmentListActivity extends EMMBaseActivity implements DownloadProgressListenter {
    private EMMAttachmentListAdapter mAdapter;
    private List<Attachment> fileList;
    private SwipeMenuListView mListView;
    private View noTaskLayout;
    private AttachmentDownloadService downloadService;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mRootLayout;

    /**
     * Decides, in onDelete, whether the file is deleted from disk or from the sandbox container.
     */
    private EMMFileReaderSettings mFileReaderSettings;

    /**
     * Selects which stored list is loaded and saved; every save in this class passes it back.
     */
    private String appCode;

    private Context mContext = this;
    /**
     * 打开状态下的view position
     */
    private int mDownLodingOpenMenuIndex = -1;

    /**
     * initView must run before setData, because setData uses noTaskLayout and mListView. Binding
     * the service comes last, so the first onProgress call finds the adapter if the list has
     * entries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.emm_activity_download_list);
        setTitle(getString(R.string.download_list));
        showBackButton();
        initView();
        setData();
        initLisenter();
        doBindService();
    }

    /**
     * The extra keys here must match the ones read in setData.
     */
    public static void launch(Context context, String appCode, EMMFileReaderSettings fileReaderSettings) {
        Intent intent = new Intent(context, EMMAttachmentListActivity.class);
        intent.putExtra("appcode", appCode);
        intent.putExtra("reader_setting", fileReaderSettings);
        context.startActivity(intent);
    }

    /**
     * The adapter is created only when the list has entries; with an empty list mAdapter stays
     * null and only the empty view shows.
     */
    private void setData() {
        appCode = getIntent().getStringExtra("appcode");
        mFileReaderSettings = (EMMFileReaderSettings) getIntent().getSerializableExtra("reader_setting");
        fileList = AttachmentDataUtil.getAttachmentList(this, appCode);
        if (fileList == null || fileList.isEmpty()) {
            noTaskLayout.setVisibility(View.VISIBLE);
        } else {
            noTaskLayout.setVisibility(View.GONE);
            // Stored download states are merged in before the adapter is built, so rows start with
            // the latest known status.
            Map<String, Attachment> downloadMap = AttachmentDataUtil.getAttachmentMap(getApplicationContext());
            if (downloadMap != null && !downloadMap.isEmpty()) {
                updateDownloadState(downloadMap);

            }
            mAdapter = new EMMAttachmentListAdapter(this, fileList, mListView);
            mListView.setAdapter(mAdapter);
        }

    }

    private void initLisenter() {

        // The menu creator adds a single delete item, so index 0 is the only action. Returning
        // false lets the list close the menu after the click.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        onDeleteNotice(position);
                        break;
                }
                return false;
            }
        });

        // The open row is tracked so the adapter can show its menu as open; -1 means no row is
        // open.
        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                mDownLodingOpenMenuIndex = position;
                mAdapter.setOpenMenuIndex(mDownLodingOpenMenuIndex);
            }

            @Override
            public void onMenuClose(int position) {
                mDownLodingOpenMenuIndex = -1;
                mAdapter.setOpenMenuIndex(mDownLodingOpenMenuIndex);
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                mAdapter.setOpening(true);
            }

            @Override
            public void onSwipeEnd(int position) {
                mAdapter.setOpening(false);
            }
        });

        // Only rows whose status is DOWNLOAD_FINISH open in the reader; taps on other rows do
        // nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Attachment mAttachment = mAdapter.getItem(position);
                if (mAttachment.getStatus() == EMMBrowserContants.DOWNLOAD_FINISH) {
                    EMMBrowserReaderUtil.openFileByEMMReader(mContext, mAttachment, mFileReaderSettings);
                }
            }
        });

    }

    /**
     * 删除提示框
     *
     * @param position
     */
    private void onDeleteNotice(final int position) {
        // Only the positive button goes on to delete; cancel just closes the dialog.
        String formatStr = this.getResources().getString(R.string.emm_secure_sanbox_delete_notice);
        EMMDialog.showActionDialog(this, formatStr, getString(R.string.cancel), this.getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onDelete(position);
                    }
                });

    }

    /**
     * 删除下载文件
     *
     * @param position
     */
    private void onDelete(int position) {

        // The file is looked up the same way the download saved it: a plain path when the sandbox
        // is disabled, otherwise through the sandbox container.
        Attachment item = mAdapter.getItem(position);

        File file = null;
        if (mFileReaderSettings.isDisableSandbox()) {
            file = new File(item.getPath());
        } else {
            FileContainer fileContainer = EMMSandboxUtil.getFileContainer(getApplicationContext());
            file = fileContainer.getFile(item.getPath());
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        // The row is removed and the open-menu index reset before the adapter refreshes, so no
        // stale open menu remains on a shifted row.
        fileList.remove(item);
        mDownLodingOpenMenuIndex = -1;
        mAdapter.setOpenMenuIndex(mDownLodingOpenMenuIndex);
        mAdapter.notifyDataSetChanged();
        AttachmentDataUtil.saveAttachmentList(this, fileList, appCode);
        // Cancelling by uuid stops a download still running for the removed row; this happens only
        // while the service is bound.
        if (downloadService != null) {
            downloadService.cancelDownloadTask(item.getUuid());
        }

        if (fileList.isEmpty()) {
            noTaskLayout.setVisibility(View.VISIBLE);
        }
        // When sandbox auditing is required, a one-entry JSON array describing the deleted file is
        // uploaded. The app name is left empty if the app code is not found.
        if (EMMInitSettingUtil.getInstance().getInitSettings().isNeedUploadSandboxAudit()) {

            App app = AppStoreDataUtil.getAppByAppCode(this, item.getAppCode());
            //删除
            StringBuffer fileInfoBuffer = new StringBuffer();
            fileInfoBuffer.append("[");

            EMMThirdAppOperateDataUtil.attachment2JsonStr(fileInfoBuffer, item.getFileName(), item.getSize() + "", "1", false);
            fileInfoBuffer.append("]");
            EMMThirdAppOperateUploadUtil.onUploadFileOperateBehavior(this, fileInfoBuffer.toString(), "1", app != null ? app.getAppname() : "", item.getAppCode());
        }

    }


    private void initView() {

        noTaskLayout = findViewById(R.id.no_task_layout);
        mListView = (SwipeMenuListView) findViewById(R.id.download_list_lv);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DisplayUtil.dip2px(EMMAttachmentListActivity.this, 90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);


        mTitleLayout = (RelativeLayout) this.findViewById(R.id.title);
        mRootLayout = (RelativeLayout) this.findViewById(R.id.emm_attachementlist_root_layout);
        // Applies the blue status bar colour to the title and root layouts.
        setStatusBarColor(getResources().getColor(R.color.blue_color), mTitleLayout, mRootLayout, this);
    }

    /**
     * Set in doBindService from onCreate, so it holds a value before onDestroy reads it.
     */
    private Boolean mIsBound;

    private void doBindService() {

        bindService(new Intent(this, AttachmentDownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * An explicit unbind does not trigger onServiceDisconnected, so downloadService is still set
     * here and the listener can be removed.
     */
    @Override
    protected void onDestroy() {
        doUnbindService();
        if (downloadService != null) {
            downloadService.removeListenter(this);
        }
        super.onDestroy();
    }

    /**
     * The binder is cast to the service's own binder class, which gives direct access to the
     * service object.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            downloadService = ((AttachmentDownloadService.AttachmentDownloadServiceBinder) service).getService();
            downloadService.addListenter(EMMAttachmentListActivity.this);
        }

        public void onServiceDisconnected(ComponentName className) {
            downloadService = null;
        }
    };

    public String getDownloadMethod(String downloadUrl) {

        int index1 = downloadUrl.indexOf("://");

        if (index1 > 0) {
            index1 = index1 + 3;
        }

        int index2 = downloadUrl.indexOf('/', index1);

        String method = downloadUrl.substring(index2, downloadUrl.length());
        return method;
    }

    /**
     * The receiver is registered on each resume and unregistered in onPause, so broadcasts are
     * handled only while the screen is in front. States are refreshed from the service's map to
     * catch up on changes missed while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initReceiver();
        Map<String, Attachment> downloadMap = AttachmentDownloadService.getAttachmentMap(this);
        if (fileList != null && downloadMap != null && !downloadMap.isEmpty()) {
            updateDownloadState(downloadMap);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateProgressReceiver);
    }

    /**
     * Replaces each row whose uuid appears in the map with the map's copy and then saves the whole
     * list. fileList must be non-null.
     */
    public void updateDownloadState(Map<String, Attachment> downloadMap) {
        for (int i = 0; i < fileList.size(); i++) {
            Attachment attachment = fileList.get(i);
            String uuid = attachment.getUuid();
            if (downloadMap.containsKey(uuid)) {
                fileList.set(i, downloadMap.get(uuid));
            }
        }
        AttachmentDataUtil.saveAttachmentList(this, fileList, appCode);
    }

    /**
     * 接受下载广播注册
     */
    private void initReceiver() {
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // within the app reach it; older versions register without the flag.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velnevik.seldarex.emm.APP_PLUGIN_PROGRESS_RECEIVER_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateProgressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateProgressReceiver, filter);
        }
    }

    /**
     * Replaces the first row with the broadcast attachment's uuid, saves the list and refreshes
     * the adapter. A broadcast for an unknown uuid changes nothing.
     */
    private BroadcastReceiver updateProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.hasExtra("attachment") || fileList == null) {
                return;
            }
            Attachment attachment = (Attachment) intent.getSerializableExtra("attachment");
            for (int i = 0; i < fileList.size(); i++) {
                Attachment data = fileList.get(i);
                if (data.getUuid().equals(attachment.getUuid())) {
                    fileList.set(i, attachment);
                    AttachmentDataUtil.saveAttachmentList(context,fileList,appCode);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @Override
    public void onProgress(Attachment attachment) {
        if (mAdapter != null) {
            mAdapter.updateItemData(attachment);
        }
    }

}
