/*
 * Lets a page scan a QR code with the camera and get the decoded text back. execute stores the
 * call and asks for the CAMERA permission. When it is granted, the host's scan activity is started
 * for result, with this plugin as receiver. The answer arrives later in onActivityResult, which
 * replies through the stored call. When it is refused, a dialog offers to open this app's system
 * settings page so the user can grant it there, and the page gets no reply.
 */
package com.lanretia.browser.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.ui.permissions.dexter.Dexter;
import com.lanretia.base.ui.permissions.dexter.MultiplePermissionsReport;
import com.lanretia.base.ui.permissions.dexter.PermissionToken;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequest;
import com.lanretia.base.ui.permissions.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.lanretia.base.ui.permissions.dexter.listener.multi.MultiplePermissionsListener;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.browser.R;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.log.DebugLogger;

import java.util.List;

import org.json.JSONObject;

public class OpenQRCodePlugin extends EMMJSPlugin {


    /**
     * Call being served, kept so the later scan result can be answered; each new execute
     * overwrites it, so only the latest request gets a reply.
     */
    private EMMJSMethod mJSMethod;

    // 业务信息
    public static final String EXTRA_QRCODE_MSG = "extra_qrcode_msg";
    public static final String EXTRA_QRCODE_ = "extra_qrcode_msg";
    /**
     * Extra set to true on the scan intent, marking that the scan was started from the browser.
     */
    public static final String EXTRA_FROM_BROWSER = "form_browser";

    @Override
    public boolean execute(EMMJSMethod method) {
        mJSMethod = method;
        method.getParam();
        // 扫描二维码
        Dexter.withActivity(ctx.getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA)
                .withListener(
                        new CompositeMultiplePermissionsListener(
                                new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(
                                            MultiplePermissionsReport report) {
                                        // Every requested permission must be granted, and here
                                        // that is only CAMERA.
                                        if (report.areAllPermissionsGranted()) {
                                            try {
                                                Intent intent = ctx.getQRCodeIntent();
                                                intent.putExtra(EXTRA_FROM_BROWSER, true);
                                                // 开启扫描二维码界面,返回的信息在onActivityResult中
                                                ctx.startActivityForResult(OpenQRCodePlugin.this, intent, REQUEST_QRCODE_CODE);
                                            } catch (Exception e) {
                                                // A failure to build or start the scan intent is
                                                // only logged, so the page gets no reply.
                                                DebugLogger.log(Log.INFO, "OpenQRCodePlugin", e);
                                            }
                                        } else {
                                            EMMDialog.showDialog(ctx.getActivity(), mContext.getString(R.string.string_help_text),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(
                                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                    Uri.parse("package:" + ctx.getActivity()
                                                                            .getPackageName()));// 根据包名打开对应的设置界面
                                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                            // The settings screen is started from mContext, and
                                                            // NEW_TASK lets that work even when mContext is not
                                                            // an Activity.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            mContext.startActivity(intent);
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(
                                            List<PermissionRequest> permissions,
                                            PermissionToken token) {
                                        // Continuing without showing a rationale lets the system
                                        // permission prompt appear at once; its outcome still
                                        // reaches onPermissionsChecked.
                                        token.continuePermissionRequest();
                                    }
                                })).check();
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled scans are ignored, so the page is not answered in
        // those cases.
        if (requestCode == REQUEST_QRCODE_CODE && Activity.RESULT_OK == resultCode) {
            String barcode = data.getStringExtra(EXTRA_QRCODE_MSG);
            // An empty scan result is also dropped without a reply.
            if (!TextUtils.isEmpty(barcode) && mJSMethod != null) {
                // JSONObject.quote escapes the scanned text and adds the quotes, so a barcode a"b
                // yields {"content":"a\"b"}.
                loadSuccess(mJSMethod, "{\"content\":" + JSONObject.quote(barcode) + "}");
            }
        }
    }

}
