/*
 * Confirmation screen that follows a scanned login QR code. It reads the scanned URL and login
 * details from the intent, adjusts the title and texts, and on confirm posts a parameter list to
 * that URL on a worker thread through ScanCaptureUtil.getSuccessful before finishing.
 * Vendor-portal URLs send a user name with a hashed token. Other URLs lacking appId, mid or token
 * send an encrypted customer number with the open token, and when all three are present they are
 * sent with the ticket. A Handler shows and hides the progress dialog, so worker threads drive it
 * only through messages.
 */
package com.google.zxing.preview;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.ScanCaptureUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.LinkedList;
import java.util.List;

public class ScanActivity extends SwipeBackActivity {

    private ImageView scan_background;
    private Button web_pager_submit, web_pager_cancel;
    private TextView web_pager_text;
    private String result;
    private String token, mid, appId, ticket;
    private int identity = 0;
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
    /**
     * Message codes for mHandler; worker threads post these rather than touching the dialog
     * themselves.
     */
    static final int OPERATION_DIALOG_SHOW = 16;
    static final int OPERATION_DIALOG_DISMISS = 17;// 关闭对话框
    private ProgressDialog loadingDialog = null;

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, since the field is set up with the activity. Exceptions are logged so that a dialog
     * call during teardown does not crash.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case OPERATION_DIALOG_SHOW:
                        // The dialog is built lazily and reused until dismissed; dismissing nulls
                        // it, so the next show builds a new one.
                        if (loadingDialog == null) {
                            loadingDialog = DialogFactory.getProgressDlg(ScanActivity.this, AndroidUtils
                                    .s(R.string.gzit_loading_dialog_content));
                        }
                        loadingDialog.show();
                        break;
                    case OPERATION_DIALOG_DISMISS:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.d(this.getClass().getName(), "Handler Exception");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_web_page);
        initControls();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("登录云之家网页版");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
    }

    private void initControls() {
        scan_background = (ImageView) findViewById(R.id.scan_background);
        web_pager_submit = (Button) findViewById(R.id.web_pager_submit);
        web_pager_cancel = (Button) findViewById(R.id.web_pager_cancel);
        web_pager_text = (TextView) findViewById(R.id.web_pager_text);

        // The scanned text; when it is null, isVendorQrUrl returns false and the non-vendor setup
        // runs.
        result = getIntent().getStringExtra("result");

        // The vendor branch leaves appId, mid and token null, so the confirm click later always
        // takes the log-in-as-self branch for these URLs.
        if (isVendorQrUrl(result)) {
            mTitleBar.setTopTitle("登录VendorPortal");
            web_pager_text.setText(getResources().getString(R.string.scan_web_pager_mykingdee_txt));
            web_pager_submit.setText(R.string.scan_web_pager_submit_kingdee);
        } else {
            appId = getIntent().getStringExtra("appId");
            mid = getIntent().getStringExtra("mid");
            ticket = getIntent().getStringExtra("ticket");
            token = getIntent().getStringExtra("token");
            String name = getIntent().getStringExtra("name");
            mTitleBar.setTopTitle("登录" + name);
            TextView webPageName = (TextView) findViewById(R.id.web_pager_name);
            webPageName.setText("即将在浏览器上登录" + name + "请确认是否本人操作");
        }

        web_pager_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // If any one of appId, mid or token is blank, the current user logs in; the else
                // branch runs only when all three are present, with the ticket sent whatever its
                // value.
                if (StringUtils.isBlank(appId) || StringUtils.isBlank(mid) || StringUtils.isBlank(token)) {
                    //选择登录自己
                    try {
                        // The dialog is shown before the worker starts, and both workers in this
                        // branch post the dismiss message once the request returns.
                        mHandler.obtainMessage(OPERATION_DIALOG_SHOW).sendToTarget();

                        if (isVendorQrUrl(result)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    List<NameValuePair> params = new LinkedList<NameValuePair>();

                                    params.add(new BasicNameValuePair("client", "xt"));
                                    // The token is the lowercase MD5 hex of the user name, "xt"
                                    // and a fixed salt, joined in that order.
                                    String userName = Me.get().oId;
                                    params.add(new BasicNameValuePair("userName", userName));
                                    String token = MD5.toMD5(String.format("%s%s%s", userName, "xt", "TOKEN_SALT_PLACEHOLDER"));
                                    token = token.toLowerCase();
                                    params.add(new BasicNameValuePair("token", token));
                                    params.add(new BasicNameValuePair("dc", "1"));

                                    // Called off the main thread; finish() follows as soon as it
                                    // returns.
                                    ScanCaptureUtil.getSuccessful(result, params);
                                    mHandler.obtainMessage(OPERATION_DIALOG_DISMISS).sendToTarget();

                                    ScanActivity.this.finish();
                                }
                            }).start();
                        } else {
                            // The customer number's UTF-8 bytes are DES-encrypted and
                            // Base64-encoded so they travel as a text parameter; this runs on the
                            // UI thread, and any exception lands in the catch below before a
                            // thread is started.
                            final String cust3gNo = Base64.encode(DESUtils.encrypt(shellContext.getCurCust3gNo().getBytes("UTF-8"), "DES_KEY_"));
                            // The static open token is copied before the thread starts, so the
                            // worker sends the value current at click time.
                            final String token = HttpRemoter.openToken;

                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Gives this worker its own Looper; without one, creating a
                                    // Handler or Toast on this thread throws.
                                    Looper.prepare();

                                    List<NameValuePair> params = new LinkedList<NameValuePair>();

                                    params.add(new BasicNameValuePair("type", "2"));
                                    params.add(new BasicNameValuePair("3gNo", cust3gNo));
                                    params.add(new BasicNameValuePair("token", token));

                                    ScanCaptureUtil.getSuccessful(result, params);

                                    mHandler.obtainMessage(OPERATION_DIALOG_DISMISS).sendToTarget();
                                    ScanActivity.this.finish();
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        LogUtil.e("ScanActivity", e.getMessage(), e);
                    }
                } else {
                    //选择登录别人
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            List<NameValuePair> params = new LinkedList<NameValuePair>();

                            params.add(new BasicNameValuePair("appid", appId));
                            params.add(new BasicNameValuePair("mid", mid));
                            params.add(new BasicNameValuePair("token", token));
                            params.add(new BasicNameValuePair("ticket", ticket));
                            ScanCaptureUtil.getSuccessful(result, params);
                            ScanActivity.this.finish();
                        }
                    }).start();
                }
            }
        });

        web_pager_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ScanActivity.this.finish();
            }
        });

    }


    /**
     * True only when the host matches the fixed vendor host, ignoring case, and the path starts
     * with "/qrcode", e.g. "/qrcode/abc" passes and "/login" fails; a null URL or a missing path
     * gives false.
     */
    private static boolean isVendorQrUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "login.vendor.example".equalsIgnoreCase(uri.getHost()) && path != null && path.startsWith("/qrcode");
    }

    @Override
    public void finish() {
        // Every finish, including those called from worker threads, plays the
        // slide-out-to-the-right transition.
        super.finish();
        overridePendingTransition(com.melvenix.lib.R.anim.in_from_left, com.melvenix.lib.R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending show and dismiss messages so that none acts on the dialog after the
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(OPERATION_DIALOG_DISMISS);
            mHandler.removeMessages(OPERATION_DIALOG_SHOW);
        }
    }
}
