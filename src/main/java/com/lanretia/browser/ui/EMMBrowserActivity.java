/*
 * Hosts a web browser fragment in an activity with a title bar, a bottom "more" sheet and an
 * attachment download bar. setData reads the settings and the opened app from Intent extras and
 * passes them to EMMBrowserFragment.newInstance. Download state reaches the bar two ways: status
 * broadcasts received while the activity is resumed, and progress callbacks from the bound
 * AttachmentDownloadService. Both are ignored unless the uuid matches mCurAttachment. Back
 * navigation tries a page-registered JavaScript listener first, then web history, then closes the
 * activity, and creation and destruction bracket an optional audit of entry and exit times.
 */
package com.lanretia.browser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.base.ui.EMMBaseFragmentActivity;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.PackageUtil;
import com.lanretia.browser.EMMJSPluginManager;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.entity.EMMBrowserSettings;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.browser.plugin.BackListenerPlugin;
import com.lanretia.browser.plugin.EMMJSPlugin;
import com.lanretia.browser.plugin.FileDownloadPlugin;
import com.lanretia.browser.service.AttachmentDownloadService;
import com.lanretia.browser.service.DownloadProgressListenter;
import com.lanretia.browser.ui.util.EMMBrowserReaderUtil;
import com.lanretia.browser.util.AttachmentDataUtil;
import com.lanretia.browser.util.EMMBrowserContants;
import com.lanretia.filereader.listener.IEMMFileOpenResultListener;
import com.lanretia.filereader.util.EMMFileOpenResultManager;
import com.lanretia.filereader.util.EMMFileReaderContants;
import com.lanretia.sandbox.util.EMMThirdAppOperateDataUtil;
import com.lanretia.sandbox.util.EMMThirdAppOperateSendUtil;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.tools.EMMThirdAppOperateUploadUtil;

import java.io.File;
import java.util.List;

/**
 * Serves as the download service's progress listener and as a file-open result listener. The first
 * is registered in onServiceConnected and the second in onCreate, and both are removed in
 * onDestroy.
 */
public class EMMBrowserActivity extends EMMBaseFragmentActivity implements View.OnClickListener,
        DownloadProgressListenter, IEMMFileOpenResultListener {

    /**
     * The same tag adds the fragment on a fresh start and finds it again after recreation, so both
     * uses must keep the same value.
     */
    private String TAG = "browser";
    private View mBrowserLayout;
    private EMMBrowserFragment mCurFragment;
    private FragmentManager fm;
    private EMMBrowserSettings mBrowserSettings;
    private View mAttachmentProgressLayout;//附件进度条
    private ImageView mAttachmentDeleteIv;
    private ImageView mAttachmentIconIv;
    private TextView mAttachmentFileNameTv;
    private TextView mAttachmentListTv;
    private TextView mAttachmentOpenFileTv;
    private ProgressBar mAttachmentPb;
    private TextView mAttachmentProgressSizeTv;
    private TextView mAttachmentReDownloadTv;
    /**
     * The attachment the download bar is showing. Every DOWNLOAD_START broadcast replaces it, and
     * tapping the bar's delete icon clears it. Later statuses and progress updates are dropped
     * unless their uuid equals this one's.
     */
    private Attachment mCurAttachment;
    /**
     * Set and cleared by mConnection. It stays null until binding completes and after a
     * disconnect, so callers check it before use.
     */
    private AttachmentDownloadService mDownloadService;
    private RelativeLayout mTitleLayout;
    private LinearLayout mRootLayout;
    private Dialog moreDialog;
    private App mAppInfo;
    /**
     * True from doBindService until doUnbindService, which lets unbinding happen only once.
     */
    private Boolean mIsBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.emm_activity_browser);
        mBrowserLayout = findViewById(R.id.browser_container);
        // The views must be found before initListener attaches listeners to these fields.
        initView();
        // setData has to run before the fragment is created, because newInstance receives the
        // mBrowserSettings and mAppInfo read there.
        setData();
        initListener();
        initDialog();
        fm = getSupportFragmentManager();
        // After recreation the framework has already restored the fragment, so it is looked up by
        // tag rather than added a second time.
        if (savedInstanceState == null) {
            mCurFragment = EMMBrowserFragment.newInstance(mBrowserSettings, mAppInfo);
            fm.beginTransaction().add(R.id.browser_container, mCurFragment, TAG).commit();
        } else {
            mCurFragment = (EMMBrowserFragment) fm.findFragmentByTag(TAG);
        }
        // Binding is asynchronous, so mDownloadService stays null until onServiceConnected runs.
        doBindService();
        EMMFileOpenResultManager.getInstance().addListener(this);
    }

    private void initView() {
        mAttachmentDeleteIv = (ImageView) findViewById(R.id.attachment_delete_iv);
        mAttachmentProgressSizeTv = (TextView) findViewById(R.id.attachment_size_progress);
        mAttachmentIconIv = (ImageView) findViewById(R.id.attachment_iv);
        mAttachmentListTv = (TextView) findViewById(R.id.attachment_list_tv);
        mAttachmentOpenFileTv = (TextView) findViewById(R.id.attachment_open_file_tv);
        mAttachmentPb = (ProgressBar) findViewById(R.id.attachment_progress_bar);
        mAttachmentFileNameTv = (TextView) findViewById(R.id.attachment_filename);
        mAttachmentReDownloadTv = (TextView) findViewById(R.id.attachment_redownaload_tv);
        mAttachmentProgressLayout = findViewById(R.id.attachment_progress_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title);
        mRootLayout = (LinearLayout) findViewById(R.id.emm_browser_root_layout);
        setStatusBarColor(getResources().getColor(R.color.blue_color), mTitleLayout, mRootLayout, this);
    }

    private void setData() {
        Intent intent = getIntent();
        // Without this extra mBrowserSettings stays null, and the title and sandbox steps below
        // are skipped.
        if (intent.hasExtra("emm_browser_settings")) {
            mBrowserSettings = (EMMBrowserSettings) intent.getSerializableExtra("emm_browser_settings");
        }
        if (mBrowserSettings != null && mBrowserSettings.getTitle() != null) {
            setTitle(mBrowserSettings.getTitle());
        }
        // Disabling the sandbox sets a static flag on AttachmentDataUtil and also copies it into
        // the file reader settings, so opened attachments follow the same rule.
        if (mBrowserSettings != null && mBrowserSettings.isDisableSanbox()) {
            AttachmentDataUtil.setDisableSanbox(true);
            if (mBrowserSettings.getFileReaderSettings() != null) {
                mBrowserSettings.getFileReaderSettings().setDisableSandbox(true);
            }
        }
        if (intent.hasExtra("emm_browser_open_app")) {
            mAppInfo = (App) intent.getSerializableExtra("emm_browser_open_app");
        }

        // When auditing is on, any operate time stored by an earlier session is sent and cleared
        // first. This session's login time is saved in both branches, and onDestroy later saves
        // the logout time and uploads.
        if (EMMInitSettingUtil.getInstance().getInitSettings().isNeedUploadThirdAppAudit()) {
            if (EMMThirdAppOperateDataUtil.isHasLastOperateTime(this, mAppInfo.getAppcode())) {
                //上報上次用戶操作行爲
                EMMThirdAppOperateSendUtil.onThirdAppOperateSend(this, mAppInfo.getAppcode());
                //清空
                EMMThirdAppOperateDataUtil.onCleanThirdAppOperateTime(this, mAppInfo.getAppcode());
                //記錄進入時的時間
                EMMThirdAppOperateDataUtil.onSaveAppLoginTime(this, mAppInfo.getAppcode(), System.currentTimeMillis());
            } else {
                //記錄進入時的時間
                EMMThirdAppOperateDataUtil.onSaveAppLoginTime(this, mAppInfo.getAppcode(), System.currentTimeMillis());
            }
        }
    }

    private void initListener() {
        findViewById(R.id.title_action_left).setOnClickListener(this);
        findViewById(R.id.title_action_back).setOnClickListener(this);
        findViewById(R.id.title_action_close).setOnClickListener(this);
        findViewById(R.id.title_action_right).setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        // The tap does nothing until an attachment is set. The reader settings come from the
        // fragment's current settings, not the activity's copy.
        mAttachmentOpenFileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurAttachment != null) {
                    EMMBrowserReaderUtil.openFileByEMMReader(EMMBrowserActivity.this, mCurAttachment,
                            mCurFragment.getBrowserSettings().getFileReaderSettings());
                }
            }
        });

        mAttachmentListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMMAttachmentListActivity.launch(EMMBrowserActivity.this, mCurFragment.getBrowserSettings().getAppCode(), mCurFragment.getBrowserSettings()
                        .getFileReaderSettings());
            }
        });

        // This only hides the bar and forgets the attachment; the service's download task is not
        // cancelled here.
        mAttachmentDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAttachmentProgressLayout.setVisibility(View.GONE);
                mCurAttachment = null;
            }
        });

        // Any running task for the same uuid is cancelled first, so two tasks never run for one
        // attachment. The download then restarts through the fileDownload JS plugin, the same way
        // a page would call it.
        mAttachmentReDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurAttachment != null) {
                    if (mDownloadService != null) {
                        mDownloadService.cancelDownloadTask(mCurAttachment.getUuid());
                    }
                    //执行下载
                    EMMJSPluginManager jsPluginManager = new EMMJSPluginManager(mCurFragment, mCurFragment.getWebView());
                    EMMJSPlugin plugin = jsPluginManager.getPlugin("fileDownload");
                    // The activity's disable-download flag is pushed onto the plugin's web view
                    // settings before execute, so the restart obeys it.
                    plugin.mWebView.getEMMSettings().setDisableDownload(mBrowserSettings.isDisableDownload());
                    // The arguments are built by string concatenation. For example, file name
                    // a.pdf with url u gives {'fileName':'a.pdf','url':'u'}.
                    String downloadParams = "{'fileName':'" + mCurAttachment.getFileName() + "','url':'" + mCurAttachment.getUrl() + "'}";
                    EMMJSMethod emmJsMethod = new EMMJSMethod("fileDownload", "oncallback", "errorcallback", downloadParams, "emm");
                    // Only a FileDownloadPlugin is executed; any other plugin registered under
                    // that name is ignored.
                    if (plugin instanceof FileDownloadPlugin) {
                        plugin.execute(emmJsMethod);
                    }
                }

            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. Both extras use the keys
     * that setData reads back.
     */
    public static void launch(Context context, EMMBrowserSettings browserSettings, App app) {
        Intent intent = new Intent(context, EMMBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("emm_browser_settings", browserSettings);
        intent.putExtra("emm_browser_open_app", app);
        context.startActivity(intent);
    }

    /**
     * The sheet is built once here, and the title's right action only shows it.
     */
    protected void initDialog() {
        moreDialog = new Dialog(this, R.style.MMTheme_DataSheet);
        View view = LayoutInflater.from(this).inflate(R.layout.emm_view_pluginapp_more_dialog, null);
        TextView btnDownloadList = (TextView) view.findViewById(R.id.dialog_btn_download_list);
        TextView cancelBtn = (TextView) view.findViewById(R.id.dialog_btn_cancel);
        btnDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMMAttachmentListActivity.launch(EMMBrowserActivity.this, mCurFragment.getBrowserSettings().getAppCode(), mCurFragment.getBrowserSettings()
                        .getFileReaderSettings());
                moreDialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web storage is cleared first, then clearCache removes the WebView databases and
                // cache folders. The sheet stays open afterwards.
                WebStorage.getInstance().deleteAllData();
                clearCache();
                Toast.makeText(EMMBrowserActivity.this,
                        getResources().getString(R.string.emm_browser_clear_success), Toast.LENGTH_SHORT).show();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });

        view.setMinimumWidth(10000);
        Window dialogWindow = moreDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity anchors the sheet to the lower edge, and onWindowAttributesChanged
        // applies these params to the dialog window.
        lp.gravity = Gravity.BOTTOM;
        moreDialog.onWindowAttributesChanged(lp);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setContentView(view);
    }

    @Override
    public void onProgress(Attachment attachment) {
        // Called by the service for each progress step, but only the attachment currently in the
        // bar is redrawn.
        if (mCurAttachment != null && mCurAttachment.getUuid().equals(attachment.getUuid())) {
            // Progress is the truncated whole percentage of bytes done. For example, 512 of 2048
            // bytes gives 0.25 and progress 25, while 2047 of 2048 still shows 99.
            double percent = (double) attachment.getCurSize() / attachment.getSize();
            int progress = (int) (percent * 100);
            if (mAttachmentPb != null) {
                mAttachmentPb.setProgress(progress);
            }
            // The label reads done/total, with each side formatted by PackageUtil.convertFileSize.
            String sizeString = PackageUtil.convertFileSize(attachment.getSize());
            if (mAttachmentProgressSizeTv != null) {
                mAttachmentProgressSizeTv.setText(PackageUtil.convertFileSize(attachment.getCurSize()) + "/" + sizeString);
            }
        }
    }

    /**
     * Registered only between onResume and onPause, so statuses broadcast while the activity is in
     * the background are not seen. onResume re-reads the attachment count to catch up.
     */
    private BroadcastReceiver updateProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("attachment") && EMMBrowserActivity.this != null) {
                Attachment a = (Attachment) intent.getSerializableExtra("attachment");
                int status = a.getStatus();
                // DOWNLOAD_START takes over the bar for whichever attachment starts, with no uuid
                // check, so the newest download wins. Every other status must match the current
                // uuid.
                switch (status) {
                    case EMMBrowserContants.DOWNLOAD_START:
                        mCurAttachment = a;
                        mAttachmentProgressLayout.setVisibility(View.VISIBLE);
                        mAttachmentPb.setVisibility(View.VISIBLE);
                        mAttachmentProgressSizeTv.setVisibility(View.VISIBLE);
                        mAttachmentReDownloadTv.setVisibility(View.GONE);
                        mAttachmentOpenFileTv.setVisibility(View.GONE);
                        mAttachmentFileNameTv.setText(mCurAttachment.getFileName());
                        // Before the first progress callback arrives, the label shows zero of the
                        // total size.
                        mAttachmentProgressSizeTv.setText(PackageUtil.convertFileSize(0) + "/" +
                                PackageUtil.convertFileSize(mCurAttachment.getSize()));
                        //设置附件列表显示条数
                        int count = AttachmentDataUtil.getAttachmentList(context, mCurAttachment.getAppCode()).size();
                        mAttachmentListTv.setText(getString(R.string.download_list) + "(" + count + ")");
                        EMMBrowserReaderUtil.iconSwitch(mCurAttachment.getFileName(), mAttachmentIconIv);
                        break;
                    case EMMBrowserContants.DOWNLOAD_FINISH:
                        if (mCurAttachment != null && !TextUtils.isEmpty(mCurAttachment.getUuid()) && mCurAttachment.getUuid()
                                .equals(a.getUuid())) {
                            mAttachmentPb.setVisibility(View.GONE);
                            mAttachmentProgressSizeTv.setVisibility(View.GONE);
                            mAttachmentOpenFileTv.setVisibility(View.VISIBLE);
                        }
                        break;
                    // A stopped download offers the restart action, and the progress bar is left
                    // visible.
                    case EMMBrowserContants.DOWNLOAD_STOP:
                        if (mCurAttachment != null && !TextUtils.isEmpty(mCurAttachment.getUuid()) && mCurAttachment.getUuid()
                                .equals(a.getUuid())) {

                            mAttachmentReDownloadTv.setVisibility(View.VISIBLE);
                        }
                        break;
                    // An error is handled the same way as a stop.
                    case EMMBrowserContants.DOWNLOAD_ERROR:
                        if (mCurAttachment != null && !TextUtils.isEmpty(mCurAttachment.getUuid()) && mCurAttachment.getUuid()
                                .equals(a.getUuid())) {
                            mAttachmentReDownloadTv.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Not-found is drawn like a finished download, switching the bar to the open
                    // action.
                    case EMMBrowserContants.DOWNLOAD_NOT_FOUND:
                        if (mCurAttachment != null && !TextUtils.isEmpty(mCurAttachment.getUuid()) && mCurAttachment.getUuid()
                                .equals(a.getUuid())) {
                            mAttachmentPb.setVisibility(View.GONE);
                            mAttachmentProgressSizeTv.setVisibility(View.GONE);
                            mAttachmentOpenFileTv.setVisibility(View.VISIBLE);
                        }

                        break;
                }
            }
        }
    };

    /**
     * On connect this activity is added to the service's listeners so onProgress receives updates;
     * onDestroy removes it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mDownloadService = ((AttachmentDownloadService.AttachmentDownloadServiceBinder) service).getService();
            mDownloadService.addListenter(EMMBrowserActivity.this);
        }
    };

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume, since the lifecycle always runs onResume
        // before onPause.
        unregisterReceiver(updateProgressReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velnevik.seldarex.emm.APP_PLUGIN_PROGRESS_RECEIVER_ACTION");
        registerReceiver(updateProgressReceiver, intentFilter);
        // On return, for example from the attachment list where files may have been deleted, the
        // bar hides if no attachments remain. Otherwise it shows the new count.
        if (mAttachmentProgressLayout.getVisibility() == View.VISIBLE && mCurAttachment != null) {
            int count = AttachmentDataUtil.getAttachmentList(this, mCurAttachment.getAppCode()).size();
            if (count == 0) {
                mAttachmentProgressLayout.setVisibility(View.GONE);
            }
            mAttachmentListTv.setText(getString(R.string.download_list) + "(" + count + ")");
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The left action skips the fragment. The back action asks the fragment to go back first
        // and calls goBack only if the fragment returns false.
        if (id == R.id.title_action_left) {
            goBack();
        } else if (id == R.id.title_action_back) {
            if (!mCurFragment.goBack()) {
                goBack();
            }
        } else if (id == R.id.title_action_close) {
            finish();
        } else if (id == R.id.title_action_right) {
            moreDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurFragment != null) {
            mCurFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides from and adds or shows to in one transaction, and nothing happens when to is already
     * current. mCurFragment is switched before commit, so later calls already act on the new page.
     */
    public void switchContent(EMMBrowserFragment from, EMMBrowserFragment to, String tag) {
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.browser_container, to, tag).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }

        }
    }

    /**
     * Database deletion is wrapped in a try block, and each folder below is only removed when it
     * exists.
     */
    private void clearCache() {
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache folder sits under getCacheDir, while app_webview and app_database are siblings
        // of the files directory in the app's data folder.
        final String cachePath = getCacheDir().getAbsolutePath() + "/webviewCache";
        File file = new File(cachePath);
        if (file.exists()) {
            deleteFile(file);
        }

        String str = getFilesDir().getParent() + "/app_webview";
        File filesDir = new File(str);
        if (filesDir.exists()) {
            deleteFile(filesDir);
        }

        str = getFilesDir().getParent() + "/app_database";
        filesDir = new File(str);
        if (filesDir.exists()) {
            deleteFile(filesDir);
        }
    }

    /**
     * Deletion is depth first: a directory's children are removed before the directory, because a
     * non-empty directory cannot be deleted. A missing path is skipped.
     */
    public void deleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. When the page registered a back listener, the key
        // goes to that JavaScript callback and goBack is never tried, even if no callback name is
        // found.
        boolean isHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不拦截返回键默认返回
            if (isBackListener()) {
                isHandle = loadBackListenerJs();
            } else {
                isHandle = goBack();
            }
        }
        return isHandle;
    }

    /**
     * 判断是否监听返回键事件
     */
    private boolean isBackListener() {
        boolean isBackListener = false;

        // The flag is read from the BackListenerPlugin cache under "is_listener_back". Without a
        // plugin manager or a matching plugin the result is false, and the key goes to goBack.
        EMMJSPluginManager mJSManager = mCurFragment.getEMMJSPluginManager();
        if (mJSManager != null) {
            EMMJSPlugin plugin = mJSManager.getPlugin("onBackPressed");
            if (plugin != null && plugin instanceof BackListenerPlugin) {
                BackListenerPlugin mPlugin = (BackListenerPlugin) plugin;
                isBackListener = mPlugin.getCache("is_listener_back");
            }
        }

        return isBackListener;
    }

    /**
     * 执行监听js 网页返回接口
     */
    private boolean loadBackListenerJs() {

        if (mCurFragment != null && mCurFragment.getWebView() != null) {
            String methodName = "";
            EMMJSPluginManager mJSManager = mCurFragment.getEMMJSPluginManager();
            if (mJSManager != null) {
                EMMJSPlugin plugin = mJSManager.getPlugin("onBackPressed");
                if (plugin != null && plugin instanceof BackListenerPlugin) {
                    BackListenerPlugin mPlugin = (BackListenerPlugin) plugin;
                    methodName = mPlugin.getCallBackJs("listener_call_back");
                }
            }

            // The callback runs as a javascript: URL, so a name onBack runs
            // onBack({'msg':'success'}). An empty name leaves the key unhandled.
            if (!TextUtils.isEmpty(methodName)) {
                String args = "{'msg':'success'}";
                mCurFragment.getWebView().loadUrl("javascript:" + methodName + "(" + args + ")");
                return true;
            }
        }
        return false;

    }

    /**
     * 处理返回
     */
    private boolean goBack() {
        // Returns true only when web history exists and a step back is scheduled. With no history
        // the activity finishes and false is returned.
        if (mCurFragment != null) {
            if (mCurFragment.getWebView() != null && mCurFragment.getWebView()
                    .canGoBack()) {
                // On KitKat and later the page is first asked isExitDirectly(). The result comes
                // back JSON-encoded, so only a boolean true arrives as "true" and closes the
                // activity. Any other value, including a missing function, steps back in history.
                // The answer arrives later, so true is returned before the choice is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mCurFragment.getWebView().evaluateJavascript(
                            "javascript:isExitDirectly()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if ("true".equals(value)) {
                                        EMMBrowserActivity.this.finish();
                                    } else {
                                        mCurFragment.getWebView().goBack();
                                    }
                                }
                            });
                } else {
                    // Older platforms cannot read a script result, so they always step back.
                    mCurFragment.getWebView().goBack();
                }
                return true;
            } else {
                finish();
            }
        }
        return false;
    }

    private void doBindService() {
        bindService(new Intent(EMMBrowserActivity.this, AttachmentDownloadService.class),
                mConnection, Context.BIND_AUTO_CREATE);
        // The flag is set as soon as the bind is requested, before the connection arrives.
        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the light-app login flag and unbinds before the listener cleanup below.
        EMMPolicyDataUtil.setIsAlreadyLoginLightApp(this, false);
        doUnbindService();

        // The service may outlive this activity, so the listener is removed to stop callbacks into
        // a destroyed activity.
        if (mDownloadService != null) {
            mDownloadService.removeListenter(this);
        }
        //置空正在操作插件应用
        EMMPolicyDataUtil.saveOpenPluginAppCode(this, "");
        EMMFileOpenResultManager.getInstance().removerListener(this);
        // Completes the audit begun in setData: save the exit time, upload with app name and code,
        // then clear the stored times so the next entry does not resend this session.
        if (EMMInitSettingUtil.getInstance().getInitSettings().isNeedUploadThirdAppAudit()) {
            //記錄退出時的時間
            EMMThirdAppOperateDataUtil.onSaveAppLogoutTime(this, mAppInfo.getAppcode(), System.currentTimeMillis());
            //上報用戶操作行爲
            EMMThirdAppOperateUploadUtil.onUploadThirdAppOperateBehavior(this, mAppInfo.getAppname(),
                    mAppInfo.getAppcode());
            //清空
            EMMThirdAppOperateDataUtil.onCleanThirdAppOperateTime(this, mAppInfo.getAppcode());
        }
        super.onDestroy();
    }

    @Override
    public void openFileResult(final Context context, int resultCode) {
        // Only the two result codes below are handled; any other code is ignored.
        switch (resultCode) {
            case EMMFileReaderContants.WPS_NOT_INSTALL:
                EMMDialog.showActionDialog(
                        context,
                        getString(R.string.wps_uninstalled),
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Confirm leads to the store detail page for that package code;
                                // cancel only closes the dialog.
                                toAppStore(context, "com.kingsoft.moffice_pro");
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case EMMFileReaderContants.WPS_NOT_OPEN_FILE:
                Toast.makeText(context, getString(R.string.wps_unsupported),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Searches the stored app store list for an entry whose appcode equals appCode, then opens the
     * detail screen by class name inside this package. An empty or unmatched list shows a toast,
     * an empty appCode does nothing, and exceptions are printed and swallowed.
     */
    public static void toAppStore(Context context, String appCode) {
        if (!TextUtils.isEmpty(appCode)) {
            try {
                List<App> allAppList = AppStoreDataUtil.getAppStoreLists(context);
                if (allAppList != null && !allAppList.isEmpty()) {
                    App entity = null;
                    for (App item : allAppList) {
                        if (TextUtils.equals(appCode, item.getAppcode())) {
                            entity = item;
                            break;
                        }
                    }
                    if (entity != null) {
                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName(context.getPackageName(),
                                "com.lanretia.appstore.ui.EMMAppDetailInfoActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("app_key", entity);
                        // Starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK; an activity context starts it in the current
                        // task.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.wps_no_publish),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.wps_no_publish),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
