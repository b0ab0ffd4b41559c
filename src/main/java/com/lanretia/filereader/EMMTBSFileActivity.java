/*
 * Shows a local document inside a TbsReaderView, and hands it to the system viewer through a
 * FileProvider URI when the reader cannot pre-open that format. iniData reads the path, names and
 * flags from the intent, and takes a file name from the path when none is given. initView sets the
 * title and adds the reader view, then onCreate calls displayFile only if the file exists.
 * onDestroy stops the reader and deletes the file when it is a downloaded copy in the online-file
 * cache folder.
 */
package com.lanretia.filereader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.filereader.util.FileUitils;
import com.lanretia.log.DebugLogger;
import com.lanretia.watermark.thirdpart.EMMWatermarkTools;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 描述：加载doc、docx、xls、xlsx、pdf格式文件
 */
public class EMMTBSFileActivity extends EMMBaseActivity implements TbsReaderView.ReaderCallback, View.OnClickListener {

    //容器
    private RelativeLayout rl_tbsView;
    //腾讯文件加载控件
    private TbsReaderView mTbsReaderView;
    //文件路径
    private String filePath;
    //文件名称
    private String fileName;
    //是否是在线文件
    private boolean isOnlineFile;
    //是否禁用沙盒
    private boolean isDisableSandbox = false;
    //文件显示名
    private String mShowName;
    //水印名称
    private String mWatermarkUser;
    //是否禁用水印
    private boolean disableWatermark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_tbsfile);
        showBackButton();
        iniData();
        // initView must follow iniData, since it uses fileName as the title when no show name is
        // given; it also creates the reader view that displayFile needs.
        initView();
        // A missing file shows a dialog whose button only closes the dialog; nothing is loaded and
        // the activity stays open.
        if (new File(filePath).exists()) {
            displayFile();
        } else {
            new AlertDialog.Builder(this).setTitle("温馨提示:")
                    .setMessage("文件的url地址不合法，无法打开")
                    .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).create().show();
        }
    }

    /**
     * 描述：获取控件
     */
    private void initView() {
        if (TextUtils.isEmpty(mShowName)) {
            mShowName = fileName;
        }
        setTitle(mShowName);
        rl_tbsView = (RelativeLayout) findViewById(R.id.rl_tbsView);
        // This activity is passed in as the ReaderCallback, and its onCallBackAction ignores all
        // events.
        mTbsReaderView = new TbsReaderView(this, this);
        rl_tbsView.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 描述：获取文件信息参数
     */
    private void iniData() {
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filePath");
            fileName = intent.getStringExtra("fileName");
            mWatermarkUser = intent.getStringExtra("watermarkUser");
            isDisableSandbox = intent.getBooleanExtra("isDisableSandbox", false);
            disableWatermark = intent.getBooleanExtra("disableWatermark", false);
            isOnlineFile = intent.getBooleanExtra("isOnlineFile", false);
            mShowName = intent.getStringExtra("showName");
        }
        if (TextUtils.isEmpty(fileName)) {
            // With no fileName extra, the name is the last segment of the path, e.g.
            // "/sdcard/docs/a.pdf" gives "a.pdf".
            fileName = parseName(filePath);
        }
    }

    /**
     * 启动文件加载Activity
     *
     * @param context       上下文
     * @param filePath      文件路径
     * @param fileName      文件名称
     * @param watermarkUser 水印名称
     */
    public static void launch(Context context, String filePath, String fileName, String watermarkUser) {
        // This overload sets no flag extras, so isOnlineFile is false and the file is never
        // deleted on destroy.
        Intent intent = new Intent(context, EMMTBSFileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("watermarkUser", watermarkUser);
        context.startActivity(intent);
    }

    /**
     * 打开文件
     */
    private void displayFile() {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", getLocalFile().getPath());
        // The reader's temporary files go into a "temp" folder next to the document, e.g.
        // "/x/y/a.pdf" gives "/x/y/temp/".
        bundle.putString("tempPath", getLocalFile().getParent() + "/temp/");
        // preOpen is given the extension from parseFormat, e.g. "a.docx" gives "docx".
        boolean result = mTbsReaderView.preOpen(parseFormat(fileName), false);
        DebugLogger.log(Log.VERBOSE, "EMMTBSFileActivity", "preOpen file" + fileName + " result:" + result);
        if (result) {
            //打开文件
            mTbsReaderView.openFile(bundle);
        } else {
            //文件打开失败 android打开
            EMMFileReaderUtil.uploadLog(getApplicationContext());
            // When preOpen rejects the type, a log upload runs and the file is offered to other
            // apps through ACTION_VIEW, with a temporary read grant and a MIME type from
            // FileUitils. The URI authority is "<package>.fileprovider", which FileProvider
            // requires to match a provider declared for the app.
            File file = new File(getLocalFile().getPath());
            if (file.exists()) {
                Intent openintent = new Intent(Intent.ACTION_VIEW);
                openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String type = FileUitils.getMIMEType(file);
                openintent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), type);
                startActivity(openintent);
                // The screen closes only when the fallback intent was sent; if the file has gone,
                // it stays open and blank.
                finish();
            }
        }
    }

    /**
     * 获取文件路径File
     *
     * @return 文件路径
     */
    private File getLocalFile() {
        File file = new File(filePath);
        return file;
    }

    /**
     * 描述：截取文件后缀
     *
     * @param fileName 文件名称
     * @return 返回文件类型
     */
    private String parseFormat(String fileName) {
        // Returns everything after the last dot. A name with no dot is returned whole, because
        // lastIndexOf gives -1 and the substring then starts at 0.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    //从url中截取文件名称
    private String parseName(String url) {
        String fileName = null;
        try {
            // url中文件名称命名规则基本上都是以“/”区分的 所以可以直接从url中截取
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } finally {
            // A path ending in "/" gives an empty name, which is replaced by the current time in
            // milliseconds as a string.
            if (TextUtils.isEmpty(fileName)) {
                //从url中没有文件名称则通过当前手机系统取一个文件名
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        return fileName;
    }


    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Applied again on every resume, using the flags passed in by the launcher.
        if (disableWatermark) {
            EMMWatermarkTools.removeWaterMark(this);
        } else {
            EMMWatermarkTools.createWaterMark(this, mWatermarkUser);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader is stopped after the base class teardown. The file is deleted only when
        // isOnlineFile is set and the path lies under the cache prefix that EMMOnlineFileActivity
        // downloads into, so files opened from anywhere else are kept.
        mTbsReaderView.onStop();
        //如果加载的是在线文件则读取完成将缓存删除
        if (isOnlineFile && filePath.contains("data/data/" + getPackageName() + "/files/cache/emm/")) {
            DebugLogger.log(Log.VERBOSE, "EMMTBSFileActivity", "online file");
            File file = new File(filePath);
            file.delete();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View view) {
        // Reads the view id but does nothing for any click.
        view.getId();
    }
}
