package com.google.zxing.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;
import com.google.zxing.preview.ScanActivity;

/**
 * 处理扫描（相机或本地图片）得到的二维码文本：网页登录码转到登录确认，
 * 光应用扫码把文本交回调用方，链接用网页打开，其它文本弹框展示并可复制。
 */
public class DealWithQrCode {

    public static final String QRCODE_STRING_DATA = "qrcode_string_data";
    static final String IS_FROM_LIGHTAPP = "is_from_lightapp";

    private final Activity activity;
    private final String isFromType;

    public DealWithQrCode(Activity activity, String isFromType) {
        this.activity = activity;
        this.isFromType = isFromType;
    }

    public Activity getActivity() {
        return activity;
    }

    public void handleDecode(String resultString) {
        if (resultString == null || resultString.trim().length() == 0) {
            return;
        }
        resultString = resultString.trim();
        if (IS_FROM_LIGHTAPP.equals(isFromType)) {
            Intent intent = new Intent();
            intent.putExtra(QRCODE_STRING_DATA, resultString);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        }
        if (isWebLogin(resultString)) {
            gotoScanLogin(resultString);
        } else if (resultString.startsWith("http://") || resultString.startsWith("https://") || resultString.startsWith("www.")) {
            Intent intent = new Intent(activity, NewsWebViewActivity.class);
            intent.putExtra("webviewUrl", resultString);
            activity.startActivity(intent);
        } else {
            showOtherTypeDialog(resultString);
        }
    }

    /** 网页版登录的二维码：VendorPortal 的登录码或服务器 qrcodelogin 页的地址 */
    static boolean isWebLogin(String text) {
        if (!text.startsWith("http://") && !text.startsWith("https://")) {
            return false;
        }
        Uri uri = Uri.parse(text);
        String path = uri.getPath();
        if ("login.vendor.example".equalsIgnoreCase(uri.getHost()) && path != null && path.startsWith("/qrcode")) {
            return true;
        }
        return path != null && path.endsWith("/qrcodelogin");
    }

    private void gotoScanLogin(String resultString) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("result", resultString);
        Uri uri = Uri.parse(resultString);
        if (uri.isHierarchical()) {
            intent.putExtra("appId", uri.getQueryParameter("appid"));
            intent.putExtra("mid", uri.getQueryParameter("mid"));
            intent.putExtra("ticket", uri.getQueryParameter("ticket"));
            intent.putExtra("token", uri.getQueryParameter("token"));
            String name = uri.getQueryParameter("name");
            intent.putExtra("name", name == null ? "" : name);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    private void showOtherTypeDialog(final String resultString) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("扫描到以下内容")
                .setMessage(resultString)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetScan();
                    }
                })
                .setNegativeButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("qrcode", resultString));
                        resetScan();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resetScan();
                    }
                })
                .create();
        dialog.show();
    }

    private void resetScan() {
        if (CameraManager.get() != null) {
            CameraManager.get().resetScan();
        }
    }
}
