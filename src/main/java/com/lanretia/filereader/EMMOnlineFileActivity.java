/*
 * Downloads a remote file given by an intent URL into the app's cache folder, then hands it to a
 * viewer activity picked by file suffix. iniData reads the intent extras, initView sets the title
 * and finds the progress widgets, and onCreate calls startDownload only when the URL passes the
 * http/https check. The download callback updates the progress text and bar while loading, calls
 * openViewFile on success, and closes the screen on error. onResume applies or removes the
 * watermark, and the watermark and sandbox flags are also passed on to the viewer.
 */
package com.lanretia.filereader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.base.util.MapTransferStringUtils;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.DownloadOnlineFileCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.watermark.thirdpart.EMMWatermarkTools;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 描述：加载在线文件（图片及doc,docx,xls,xlsx,pdf,log,txt）
 */
public class EMMOnlineFileActivity extends EMMBaseActivity {

    /**
     * Progress bar and label are hidden only once the download succeeds and the viewer is about to
     * open.
     */
    private ProgressBar progressBar_download;
    private TextView tv_download;
    //文件请求地址
    private String mFileUrl = "";
    /**
     * Title of this screen, also passed to the viewer as "showName"; it is null when the caller
     * leaves the extra out.
     */
    private String mShowName = "";
    //文件名称
    private String mFileName = "";
    //文件路径
    private String mFilePath = "";

    //请求header参数
    private Map<String, String> headerParams;
    //是否禁止水印
    private boolean disableWatermark;
    //是否禁用沙盒
    private boolean isDisableSandbox;
    //水印名称
    private String mWatermarkUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_onlinefile);
        showBackButton();
        // iniData must run before initView, because initView sets the title from mShowName read
        // here.
        iniData();
        initView();

        // A null or empty URL only shows a toast; the activity stays open and nothing is
        // downloaded.
        if (mFileUrl != null && mFileUrl.length() > 0) {
            if (mFileUrl.contains("http://") || mFileUrl.contains("https://")) {
                startDownload();
            } else {
                new AlertDialog.Builder(this).setTitle("温馨提示:")
                        .setMessage("文件的url地址不合法，无法进行下载")
                        .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create().show();
            }
        } else {
            Toast.makeText(this, "获取文件url出错了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将非Latin-1字符按UTF-8字节转为%XX形式
     */
    private String toUtf8String(String s) {
        // Characters 0 to 255 are copied as they are; every other char is encoded to UTF-8 and
        // each byte written as %XX in upper-case hex, e.g. '中' gives bytes E4 B8 AD and so
        // "%E4%B8%AD".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0 && c <= 255) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    b = Character.toString(c).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    // If encoding throws, that char adds nothing to the result.
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so a negative value is shifted by 256 into 0..255
                    // before hex formatting: -28 becomes 228, printed "E4".
                    if (k < 0) k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 描述：获取控件
     */
    private void initView() {
        setTitle(mShowName);
        tv_download = (TextView) findViewById(R.id.tv_download);
        progressBar_download = (ProgressBar) findViewById(R.id.progressBar_download);
    }

    /**
     * 描述：获取文件信息参数
     */
    private void iniData() {
        Intent intent = getIntent();
        // Extras missing from the intent give null strings and false booleans, which the shorter
        // launch overload relies on.
        mFileUrl = intent.getStringExtra("fileUrl");
        mShowName = intent.getStringExtra("showName");
        disableWatermark = intent.getBooleanExtra("disableWatermark", false);
        mWatermarkUser = intent.getStringExtra("watermarkUser");
        isDisableSandbox = intent.getBooleanExtra("isDisableSandbox", false);

        String headerParamStr = intent.getStringExtra("headerParamStr");
        if (!TextUtils.isEmpty(headerParamStr)) {
            // The header string is turned into a map only when it is non-empty; otherwise
            // headerParams stays null, and null is what startDownload passes to the download call.
            headerParams = MapTransferStringUtils.transStringToMap(headerParamStr);
            DebugLogger.log(Log.VERBOSE, "EMMTBSFileActivity", "set params size:" + headerParams.size());
        }

    }

    /**
     * 加载文件
     *
     * @param context        上下文
     * @param fileUrl        文件请求地址
     * @param showName       文件显示名
     * @param watermarkUser  水印名称
     * @param headerParamStr 请求header参数
     */
    public static void launch(Context context, String fileUrl, String showName, String watermarkUser, String headerParamStr, boolean disableWatermark, boolean isDisableSandbox) {
        Intent intent = new Intent(context, EMMOnlineFileActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("showName", showName);
        intent.putExtra("headerParamStr", headerParamStr);
        intent.putExtra("disableWatermark", disableWatermark);
        intent.putExtra("watermarkUser", watermarkUser);
        intent.putExtra("isDisableSandbox", isDisableSandbox);
        context.startActivity(intent);
    }

    /**
     * Sets no header or flag extras, so iniData leaves headerParams null and both flags false: the
     * watermark is shown and the sandbox is used.
     */
    public static void launch(Context context, String fileUrl, String showName, String watermarkUser) {
        Intent intent = new Intent(context, EMMOnlineFileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("showName", showName);
        intent.putExtra("watermarkUser", watermarkUser);
        context.startActivity(intent);
    }


    /**
     * 描述：文件开始下载
     */
    private void startDownload() {
        //文件保存路径
        String strDestPath = "data/data/" + getPackageName() + "/files/cache/emm/";
        //文件下载目录
        File destdir = new File(strDestPath);
        // The folder is created if missing. EMMTBSFileActivity and EMMTxtReaderActivity check this
        // same "data/data/<package>/files/cache/emm/" prefix in onDestroy before deleting a viewed
        // online file, so a change here must be matched there.
        if (!destdir.exists()) {
            destdir.mkdirs();
        }
        // Progress and results come back through the callback below; the saved path and file name
        // are chosen by the download utility, not by this activity.
        EMMHttpsUtil.downloadOnlineFileToPath(this, mFileUrl, strDestPath, headerParams, new DownloadOnlineFileCallback() {
            @Override
            public void onStart() {
                //文件开始下载回调
            }

            @Override
            public void onLoading(long count, long length) {
                //文件下载中回调
                tv_download.setText("加载中..." + "(" + formatKMGByBytes(count) + "/" + formatKMGByBytes(length) + ")");
                // Percentage is count over total times 100, cut to an int: 512 of 2048 bytes gives
                // 25.
                int progress = (int) ((count * 1.0 / length) * 100);
                //加载进度条
                progressBar_download.setProgress(progress);
            }

            @Override
            public void onSuccess(String content) {
                //文件下载使用String接收
            }

            @Override
            public void onSuccess(String path, String fileName) {
                //文件下载成功回调fileName:文件名称(xx.xx)  path:文件缓存路径
                mFileName = fileName;
                // If the reported path does not exist, nothing happens: the progress stays on
                // screen and the activity stays open.
                mFilePath = path;
                File saveFile = new File(mFilePath);
                if (saveFile.exists()) {
                    tv_download.setVisibility(View.GONE);
                    progressBar_download.setVisibility(View.GONE);
                    // The suffix test uses the downloaded fileName, while the viewer's title comes
                    // from mShowName.
                    openViewFile(mFilePath, fileName, mShowName);
                    DebugLogger.log(Log.VERBOSE, "EMMTBSFileActivity", "onSuccess mFileName:" + mFileName);
                }
            }

            @Override
            public void onError(int errorNo) {
                //错误返回
                DebugLogger.log(Log.VERBOSE, "EMMTBSFileActivity", "onError errorNo:" + errorNo);
                Toast.makeText(EMMOnlineFileActivity.this, "文件加载失败", Toast.LENGTH_SHORT).show();
                // Any download error closes this screen right after the toast.
                finish();
            }

        });
    }

    /**
     * 打开文件
     *
     * @param filepath 文件路径
     * @param filename 文件名
     * @param showName 文件显示名
     */
    private void openViewFile(String filepath, String filename, String showName) {
        Intent intent = new Intent();
        intent.putExtra("filePath", filepath);
        intent.putExtra("fileName", filename);
        intent.putExtra("showName", showName);
        intent.putExtra("disableWatermark", disableWatermark);
        intent.putExtra("watermarkUser", mWatermarkUser);
        // isOnlineFile tells the viewer that the file is a downloaded cache copy, which it deletes
        // when it is destroyed if the path lies in the cache folder.
        intent.putExtra("isOnlineFile", true);
        intent.putExtra("isDisableSandbox", isDisableSandbox);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The suffix tests are case-sensitive, so "photo.JPG" falls through to the failure branch.
        // Images go to EMMAttachmentPhotoActivity; doc, docx, xls, xlsx, pdf, log and txt files go
        // to EMMTBSFileActivity.
        if (filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".wbmp") || filename.endsWith(".bmp") || filename.endsWith(".gif") || filename.endsWith(".png")) {
            intent.setClass(this, EMMAttachmentPhotoActivity.class);
        } else if (filename.endsWith(".doc") || filename.endsWith(".docx") || filename.endsWith(".xls") || filename.endsWith(".xlsx") || filename.endsWith(".pdf") || filename.endsWith(".log") || filename.endsWith(".txt")) {
            intent.setClass(this, EMMTBSFileActivity.class);
        } else {
            Toast.makeText(this, "文件加载失败", Toast.LENGTH_SHORT).show();
            // An unsupported suffix closes this screen with a toast, and the downloaded file is
            // left in the cache folder.
            finish();
            return;
        }
        this.startActivity(intent);
        // This screen closes after starting the viewer, so pressing back in the viewer does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the watermark follows disableWatermark and mWatermarkUser each
        // time the screen comes back to the front.
        if (disableWatermark) {
            EMMWatermarkTools.removeWaterMark(this);
        } else {
            EMMWatermarkTools.createWaterMark(this, mWatermarkUser);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    @SuppressLint("Override")
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * 描述：字节转换为KB、MB、GB
     *
     * @param size 文件大小
     * @return 返回文件大小
     */
    private String formatKMGByBytes(long size) {
        StringBuffer bytes = new StringBuffer();
        // Uses binary units and two decimals from the "###.00" pattern: 1536 gives "1.50KB",
        // 1048576 gives "1.00MB", 500 gives "500B", and zero or negative sizes give "0B".
        DecimalFormat format = new DecimalFormat("###.00");
        // 1024*1024*1024 is 1073741824, which still fits in an int, so the comparison with the
        // long size is exact.
        if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            bytes.append(format.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            bytes.append(format.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            bytes.append(format.format(i)).append("KB");
        } else if (size < 1024) {
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append((int) size).append("B");
            }
        }
        return bytes.toString();
    }

}
