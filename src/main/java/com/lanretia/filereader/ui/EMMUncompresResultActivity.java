/*
 * Extracts an archive named by the intent's data URI on a background thread, shows a spinner while
 * EMMCompressHelper reports progress, then lists the extracted entries in a ListView. Folder
 * navigation is a stack: mFileName holds the keys of the opened levels in order and mAllFile maps
 * each key to that level's file list, with the empty string as the root key. Tapping a folder
 * pushes a level, back pops one, and back at the root deletes the extracted tree and finishes.
 * Tapping a file opens it through EMMFileReader and reports the result code through
 * EMMFileOpenResultManager.
 */
package com.lanretia.filereader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.filereader.EMMCompressHelper;
import com.lanretia.filereader.EMMFileReader;
import com.lanretia.filereader.EMMFileReaderUtil;
import com.lanretia.filereader.R;
import com.lanretia.filereader.adapter.EMMUncompresResultAdapter;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.filereader.listener.EMMFielUncompresListener;
import com.lanretia.filereader.util.EMMFileOpenResultManager;
import com.lanretia.sandbox.EMMSandboxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMMUncompresResultActivity extends Activity {

    private ListView mUncompresLv;

    /**
     * Root-level entries; this same list object is stored in mAllFile under the root key and
     * handed to the adapter.
     */
    private List<File> mDataList;

    private EMMUncompresResultAdapter mAdapter;

    private ImageButton mBackImg;

    private TextView mTitleTv;

    /**
     * Level key to that level's entries; keys are folder names, and the root uses the empty
     * string.
     */
    private Map<String, List<File>> mAllFile;

    /**
     * Key of the level currently shown; item clicks look up their list with it, so it must change
     * together with the adapter's data.
     */
    private String mFileNameStr;

    /**
     * Keys of the opened levels, oldest first; the last element is the level on screen.
     */
    private List<String> mFileName;

    /**
     * Archive title shown at the root, taken from the last segment of the extraction path.
     */
    private String mTitleStr;

    /**
     * Absolute root of the extracted tree, deleted recursively when back is pressed at the root
     * level.
     */
    private String mUncompresPath;

    //文件路径
    private String mSourceFilePath;

    /**
     * Copy of the intent settings with hook forced on, passed to every EMMFileReader this screen
     * creates.
     */
    private EMMFileReaderSettings mFileReaderSettings;

    /**
     * Settings exactly as received; onDestroy passes them back to EMMFileReaderUtil.
     */
    private EMMFileReaderSettings fileReaderSettings;

    private ProgressDialog dialog;

    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_uncompres_result);

        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mUncompresLv = (ListView) findViewById(R.id.emm_file_reader_uncompres_lv);
        mTitleTv = (TextView) findViewById(R.id.title_content);
        mBackImg = (ImageButton) findViewById(R.id.title_action_left);

        mDataList = new ArrayList<>();
        mAllFile = new HashMap<>();
        mFileName = new ArrayList<>();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The settings extra may be absent; then mFileReaderSettings stays null and that null is
        // what EMMFileReader receives.
        fileReaderSettings = (EMMFileReaderSettings) getIntent().getSerializableExtra("file_read_setting");
        if (fileReaderSettings != null) {
            mFileReaderSettings = new EMMFileReaderSettings();
            mFileReaderSettings.setDisableSandbox(fileReaderSettings.isDisableSandbox());
            mFileReaderSettings.setHook(true);
            mFileReaderSettings.setType(fileReaderSettings.getType());
            mFileReaderSettings.setScreenshotForbid(fileReaderSettings.isScreenshotForbid());
            mFileReaderSettings.setWatermarkColor(fileReaderSettings.getWatermarkColor());
            mFileReaderSettings.setWatermarkText(fileReaderSettings.getWatermarkText());
            mFileReaderSettings.setDisableWatermark(fileReaderSettings.isDisableWatermark());
        }


        if (getIntent().hasExtra("filePath")) {//文件路径
            mSourceFilePath = getIntent().getStringExtra("filePath");
        }

        // Extraction runs only when a data URI is present; otherwise the list stays empty and the
        // title blank.
        mUri = getIntent().getData();
        if (mUri != null) {
            // onCompresFileByUri is called off the UI thread, so every listener callback posts its
            // view work through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    onUnCompres();
                }
            }.start();

        } else {
            mTitleTv.setText("");
        }

        mBackImg.setVisibility(View.VISIBLE);

    }

    /**
     * 解压文件
     */
    private void onUnCompres() {
        EMMCompressHelper.onCompresFileByUri(this, mUri, new EMMFielUncompresListener() {
            @Override
            public void onUncompreStart() {
                if (EMMUncompresResultActivity.this != null && !EMMUncompresResultActivity.this.isFinishing())
                    EMMUncompresResultActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onShowProgressDialog();
                        }
                    });

            }

            @Override
            public void onUncompreSuccess(final String uncomprePath) {
                Log.i("onCompresZipFile", "uncomprePath:" + uncomprePath);

                // The result is ignored once the activity is finishing, so no list or dialog is
                // touched after the user leaves.
                if (EMMUncompresResultActivity.this != null && !EMMUncompresResultActivity.this.isFinishing())
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onGetFileData(uncomprePath);

                            onCloseProgressDialog();
                        }
                    });


            }

            @Override
            public void onUncompreFail(final String failmsg) {
                Log.i("onCompresZipFile", "failmsg:" + failmsg);

                if (EMMUncompresResultActivity.this != null && !EMMUncompresResultActivity.this.isFinishing())
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(failmsg)) {
                                Toast.makeText(EMMUncompresResultActivity.this, failmsg, Toast.LENGTH_SHORT).show();
                            }

                            onCloseProgressDialog();
                        }
                    });

            }
        });
    }

    /**
     * 获取文件数据
     *
     * @param path
     */
    private void onGetFileData(String path) {
        // The callback path is relative to the sandbox file container, so it is joined to the
        // container's base path to get the absolute extraction root.
        mUncompresPath = EMMSandboxUtil.getFileContainer(this).getFileBasePath() + File.separator + path;

        // Example: path "x/app_report" gives "app_report" after the last slash, and replaceAll
        // removes every "app_" to show "report"; a path without a slash leaves the title null.
        int index = path.lastIndexOf("/");
        if (index != -1) {
            mTitleStr = path.substring(index + 1);
            mTitleStr = mTitleStr.replaceAll("app_", "");
        }

        mTitleTv.setText(mTitleStr);


        mDataList.addAll(getUnCompresFile(EMMSandboxUtil.getFileContainer(this).getFileBasePath() + File.separator + path));

        // Registers the root level under the empty key so onBack can recognize it and fall back to
        // mTitleStr for the title.
        mFileNameStr = "";

        mAllFile.put(mFileNameStr, mDataList);
        mFileName.add(mFileNameStr);

        mAdapter = new EMMUncompresResultAdapter(this, mDataList);
        mUncompresLv.setAdapter(mAdapter);
    }

    /**
     * 事件
     */
    private void initListener() {
        mUncompresLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list of the level on screen; the adapter was given that same list, so
                // position indexes into it.
                List<File> temp = mAllFile.get(mFileNameStr);
                if (temp == null) {
                    temp = new ArrayList<>();
                }

                if (position >= 0 && position < temp.size()) {
                    File file = temp.get(position);
                    // The entry may have been removed from disk since the listing was built; the
                    // click is then ignored.
                    if (!file.exists()) {
                        return;
                    }

                    if (file.isDirectory()) {
                        List<File> child = new ArrayList<>();

                        child.addAll(getUnCompresFile(file.getAbsolutePath()));

                        // Pushes the folder as a new level; its name becomes both the map key and
                        // the title.
                        mFileNameStr = file.getName();

                        mAllFile.put(mFileNameStr, child);
                        mFileName.add(mFileNameStr);

                        mAdapter.setDataList(child);

                        mTitleTv.setText(mFileNameStr);
                    } else {
                        EMMFileReader fileReader = new EMMFileReader(EMMUncompresResultActivity.this, mFileReaderSettings);
                        // Strips the sandbox base path, so "/base/x/doc.pdf" becomes "/x/doc.pdf",
                        // the container-relative form passed to openUnzipFile.
                        String path = file.getAbsolutePath().substring(EMMSandboxUtil.getFileContainer(EMMUncompresResultActivity.this).getFileBasePath().length());
                        int result = fileReader.openUnzipFile(path);
                        openFileResult(result);
                    }
                }
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 返回打开文件结果
     *
     * @param result
     */
    private void openFileResult(int result) {
        EMMFileOpenResultManager.getInstance().notifyResult(EMMUncompresResultActivity.this, result);
    }

    /**
     * 获取解压后的文件
     *
     * @param path
     * @return
     */
    private List<File> getUnCompresFile(String path) {
        // Returns an empty list for an empty or nonexistent path, so callers can always addAll the
        // result.
        List<File> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                File[] files = file.listFiles();

                int length = files.length;

                Log.i("onCompresZipFile", "解压后文件长度 length:" + length);

                for (int i = 0; i < length; i++) {
                    File child = files[i];
                    String fileName = child.getName();
                    Log.i("onCompresZipFile", "fileName:" + fileName);
                    // Takes the text after the last dot; a name with no dot yields the whole name,
                    // so "notes.tar" gives "tar" while "a.tar.gz" gives "gz" and is kept.
                    String prefix = fileName.substring(fileName.lastIndexOf(".") + 1);

                    // Nested archives and macOS metadata entries are left out of the listing.
                    if (TextUtils.equals("zip", prefix) || TextUtils.equals("rar", prefix) ||
                            TextUtils.equals("7z", prefix) ||
                            TextUtils.equals("tgz", prefix) ||
                            TextUtils.equals("tar", prefix) ||
                            TextUtils.equals("__MACOSX", fileName) || TextUtils.equals("._.DS_Store", fileName) || TextUtils.equals(".DS_Store", fileName)) {
                        //压缩包文件  过滤掉
                        continue;
                    }
                    temp.add(child);
                }
            }
        }
        return temp;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // More than one key means a subfolder is shown, so back pops a level instead of closing
        // the screen.
        if (mFileName.size() > 1) {
            String key = mFileName.get(mFileName.size() - 1);
            // Removes the top level's key and its cached list before reading the new top.
            mFileName.remove(key);

            mAllFile.remove(key);

            mFileNameStr = mFileName.get(mFileName.size() - 1);

            key = mFileNameStr;
            List<File> temp = mAllFile.get(key);
            if (temp == null) {
                temp = new ArrayList<>();
            }

            // The root key is empty, so the archive title is restored there instead of a blank
            // one.
            mTitleTv.setText(TextUtils.isEmpty(mFileNameStr) ? mTitleStr : mFileNameStr);
            mAdapter.setDataList(temp);
        } else {
            // At the root, back removes the whole extracted tree before closing.
            onDeleteUnCompresFile(mUncompresPath);
            finish();
        }
    }

    /**
     * 删除文件夹及其文件夹下的文件
     *
     * @param path
     */
    private void onDeleteUnCompresFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                // Depth-first: a directory's children are deleted first, since File.delete only
                // removes empty directories.
                File[] files = file.listFiles();

                int length = files.length;
                for (int i = 0; i < length; i++) {
                    File child = files[i];
                    if (child.isDirectory()) {
                        onDeleteUnCompresFile(child.getAbsolutePath());
                    } else {
                        child.delete();
                    }
                }

                file.delete();
            }
        }
    }

    /**
     * 显示进度条
     */
    private void onShowProgressDialog() {
        // The dialog is built once and reused on later shows.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back dismisses the spinner but does not stop the extraction, whose callbacks still
            // run afterwards.
            dialog.setCancelable(true);//返回按钮可以消失
            dialog.setCanceledOnTouchOutside(false);//点击外部不消失
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialog.setMessage("正在解压。。。");
        }
        dialog.show();
    }

    /**
     * 关闭进度条
     */
    private void onCloseProgressDialog() {
        // Safe to call when no dialog was ever shown, as on failure before start or from
        // onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {

        if (fileReaderSettings != null) {
            // Passes the original intent settings, not the hooked copy, back to
            // EMMFileReaderUtil's shared instance.
            EMMFileReaderUtil.getInstance(this).initSettings(fileReaderSettings);
        }

        onCloseProgressDialog();

        //删除文件
        if (!TextUtils.isEmpty(mSourceFilePath)) {
            File sourceFile = new File(mSourceFilePath);
            if (sourceFile != null && sourceFile.exists()) {
                sourceFile.delete();
            }

        }

        super.onDestroy();
    }
}
