/*
 * Shows a text file as escaped, preformatted HTML in a WebView. setData reads the intent extras
 * and sets up the WebView. It reads the file straight from storage when the sandbox is disabled,
 * or as UTF-8 bytes from the sandbox FileContainer otherwise. It then applies the watermark and
 * loads the text. onDestroy tears down the WebView and deletes the file when it is a downloaded
 * online copy.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.watermark.thirdpart.EMMWatermarkTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;

/**
 * txt文件查看
 */
public class EMMTxtReaderActivity extends EMMBaseActivity {

    private WebView mWebView;
    //文件地址
    private String filePath;
    //文件名
    private String fileName;
    //是否在线文件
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
        setContentView(R.layout.emm_activity_read_txt);
        showBackButton();
        // initView must run before setData, because setData sets up and loads mWebView.
        initView();
        setData();
        initListener();
    }

    /**
     * 描述： 初始化监听
     */
    private void initListener() {

    }

    /**
     * 描述：启动txt文件查看Activity
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @param fileName 文件名称
     */
    public static void launch(Context context, String filePath, String fileName) {

        // This overload passes no flag extras, so isDisableSandbox is false and the file is read
        // through the sandbox container.
        Intent intent = new Intent(context, EMMTxtReaderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    /**
     * 描述：初始化webview参数
     */
    private void initWebViewSettings() {
        //设置字体大小
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultFontSize(20);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // The prefix is added in front of the WebView's own user agent string.
        mWebView.getSettings().setUserAgentString("JQEMMSafeBrowser " + userAgent);

        // Removes any JavaScript interfaces registered on the WebView under these three names.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * 描述：获取数据设置显示效果
     */
    private void setData() {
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
        setTitle(mShowName);
        initWebViewSettings();

        String txtcontent = "";
        // With the sandbox disabled, the file is read through FileReader with the platform's
        // default charset; otherwise the container's bytes are decoded as UTF-8.
        if (isDisableSandbox) {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                BufferedReader bf = new BufferedReader(new FileReader(filePath));
                while ((txtcontent = bf.readLine()) != null) {
                    // Each line is kept as read and its line break is restored.
                    stringBuffer.append(txtcontent).append("\n");
                }
                // The loop ends with txtcontent null, so it is set again from the buffer; if the
                // file cannot be opened, the text stays empty.
                txtcontent = stringBuffer.toString();
            } catch (Exception e) {
                DebugLogger.log(EMMLogLevel.ERROR, "EMMTxtReaderActivity", "read text file e:" + e.getMessage());
            }
        } else {
            FileContainer mFileContainer = EMMInternalUtil.getFileContainer(getApplicationContext());
            byte[] bytes = mFileContainer.getBytes(filePath);
            try {
                txtcontent = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLogger.log(EMMLogLevel.ERROR, "EMMTxtReaderActivity", "get sanbox txt file e:" + e.getMessage());
            }
        }
        // Unlike the other viewers, this screen sets the watermark once here rather than on every
        // resume.
        if (disableWatermark) {
            EMMWatermarkTools.removeWaterMark(this);
        } else {
            EMMWatermarkTools.createWaterMark(this, mWatermarkUser);
        }
        // pre-wrap keeps the file's line breaks and spaces while wrapping long lines; escaping
        // first makes markup such as "<b>" show as plain text.
        mWebView.loadDataWithBaseURL(null, "<pre style=\"white-space:pre-wrap\">" + escapeHtml(txtcontent) + "</pre>",
                "text/html", "UTF-8", null);
    }

    /**
     * 描述：将文本中的HTML特殊字符转义，按纯文本显示
     */
    private String escapeHtml(String s) {
        // Null is returned as it is. Only &, < and > are replaced: "a<b & c" becomes "a&lt;b &amp;
        // c".
        if (s == null) {
            return null;
        }
        // "&" must be replaced first, or the "&" in "&lt;" would be escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 描述：获取控件
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is cleared and destroyed, and the decor view emptied, before
            // super.onDestroy runs.
            mWebView.clearCache(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        ViewGroup webViewRoot = (ViewGroup) getWindow().getDecorView();
        webViewRoot.removeAllViews();
        super.onDestroy();
        //如果加载的是在线文件则读取完成将缓存删除
        if (isOnlineFile && filePath.contains("data/data/" + getPackageName() + "/files/cache/emm/")) {
            // Deletion happens only for online files stored under the download cache prefix used
            // by EMMOnlineFileActivity.
            DebugLogger.log(Log.VERBOSE, "EMMTxtReaderActivity", "online file");
            File file = new File(filePath);
            file.delete();
        }

    }

}
