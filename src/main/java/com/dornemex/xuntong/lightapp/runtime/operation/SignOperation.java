package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtilsImpl;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 签批（iAppRevision）：让用户选一张签名图片，以 base64 回给页面 {"signature":..,"mimeType":..}。
 * 结果经 IJsUtilsImpl.onActivityResult（REQ_IAPPREVISION）转到这里。
 */
public class SignOperation {

    private final JsActivity activity;
    private LightAppNativeRequest request;
    private LightAppNativeResponse response;

    public SignOperation(JsActivity activity) {
        this.activity = activity;
    }

    public void process(LightAppNativeRequest request, LightAppNativeResponse response) {
        this.request = request;
        this.response = response;
        activity.getIjsWebView().setAsynLoadUrl(true);
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, IJsUtilsImpl.REQ_IAPPREVISION);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != IJsUtilsImpl.REQ_IAPPREVISION || request == null) {
            return;
        }
        JSONObject json = null;
        boolean errorConsumed = false;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                json = new JSONObject();
                json.put("signature", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                json.put("mimeType", activity.getContentResolver().getType(data.getData()));
            } catch (Exception e) {
                response.setSuccess(false);
                response.setError("读取签名失败");
                errorConsumed = true;
                json = null;
            }
        }
        activity.callBackByData(json, request, response, errorConsumed);
        request = null;
        response = null;
    }
}
