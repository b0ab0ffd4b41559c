package com.dornemex.xuntong.lightapp.runtime.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsActivity;
import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.SelectLocationActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.zenleMex.checkin.activity.MobileCheckInFeedbackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 桥调用的实现。每个调用在 WebViewClient 的工作线程上运行：能当场算出的（设备、网络、人员信息，
 * 标题栏设置）直接写进 response，由 WebViewClient 回给页面；要交给别的界面的（选人、选部门、定位、
 * 扫码、签到反馈、拍照）先 setAsynLoadUrl(true) 挂起，界面返回后由 IJsUtilsImpl 调 callBack 回给页面。
 * 参数不对时 response.fail(...)，页面收到 success=false 与错误说明。
 */
public class JsImpl implements Js {

    /** 与 IJsUtilsImpl.onActivityResult 的请求码一致 */
    public static final int REQ_SELECTED_FROM = 1;
    public static final int REQ_QRCODE_FROM = 5;
    public static final int REQ_DEPARTMENT_FROM = 6;
    public static final int REQ_GETPHOTO_NOT_CUT = 7;
    public static final int REQ_TAKEPHOTO_NOT_CUT = 9;
    public static final int REQ_LOCATION_FROM_BLACK = 13;
    public static final int REQ_START_SIGN_FEEDBACK = 30;
    public static final int REQ_SELECT_FILE = 27;

    /** 交给的界面（各部分的选择器与签到、扫码界面） */
    static final Class<?> PERSON_SELECT = PersonContactsSelectActivity.class;
    static final Class<?> DEPARTMENT_SELECT = DepartmentSelectActivity.class;
    static final Class<?> LOCATION_SELECT = SelectLocationActivity.class;
    static final Class<?> QRCODE_SCAN = QrCodeCameraPreviewActivity.class;
    static final Class<?> SIGN_FEEDBACK = MobileCheckInFeedbackActivity.class;
    static final Class<?> MY_FILE = MyFileActivity.class;
    static final Class<?> NEWS_WEBVIEW = NewsWebViewActivity.class;
    static final Class<?> LIGHT_APP_JUMP = LightAppJump.class;

    private final Activity activity;
    private final Context context;
    private final int rootViewId;
    private final int loadingProgressBarId;
    private final int prograssBgColor;
    private final int bottomOperationLayoutId;

    private IWebView webview;
    private TitleBar titleBar;
    private TitleBarStyleChangeListener titleBarStyleChangeListener;

    /** 等界面返回的那次调用 */
    private LightAppNativeRequest pendingReq;
    private LightAppNativeResponse pendingResp;
    /** 页面自己处理返回键时的那次调用（defback） */
    private LightAppNativeRequest defbackReq;

    private File file;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    private MediaPlayer player;
    private final Map<String, File> voices = new HashMap<String, File>();
    private volatile HttpURLConnection download;

    public JsImpl(Activity activity, Context context, int rootViewId, int loadingProgressBarId,
                  int prograssBgColor, int bottomOperationLayoutId) {
        this.activity = activity;
        this.context = context;
        this.rootViewId = rootViewId;
        this.loadingProgressBarId = loadingProgressBarId;
        this.prograssBgColor = prograssBgColor;
        this.bottomOperationLayoutId = bottomOperationLayoutId;
    }

    public void setIWebView(IWebView webview) {
        this.webview = webview;
    }

    public void setIJsTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void setTitleBarStyleChangeListener(TitleBarStyleChangeListener listener) {
        this.titleBarStyleChangeListener = listener;
    }

    public File getFile() {
        return file;
    }

    /** 页面离开时停下未完的下载与录放音 */
    public void cancelDownloadFile() {
        HttpURLConnection c = download;
        if (c != null) {
            c.disconnect();
        }
        releaseVoice();
    }

    /**
     * 界面返回的结果交给等着的那次调用；null 表示用户取消。
     */
    public void callBack(JSONObject data) {
        LightAppNativeRequest req = pendingReq;
        LightAppNativeResponse resp = pendingResp;
        if (req == null || resp == null || webview == null) {
            return;
        }
        pendingReq = null;
        pendingResp = null;
        if (data != null) {
            resp.setData(data);
        } else {
            resp.fail("用户取消操作");
        }
        webview.asynloadResult(req, resp, true);
    }

    // ---------------------------------------------------------------- helpers

    private static String param(LightAppNativeRequest request, String key) {
        return request == null ? "" : request.getParams().optString(key, "");
    }

    /** 取必填的字符串参数；缺了就让这次调用失败，返回 null */
    private static String required(LightAppNativeRequest request, LightAppNativeResponse response, String key) {
        String v = param(request, key);
        if (TextUtils.isEmpty(v)) {
            response.fail("缺少参数" + key);
            return null;
        }
        return v;
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            }
        } catch (JSONException e) {
            // keys are strings
        }
        return o;
    }

    private void ui(Runnable r) {
        activity.runOnUiThread(r);
    }

    /** 把这次调用挂起，交给界面；界面不存在时当场失败 */
    private void startForResult(LightAppNativeRequest request, LightAppNativeResponse response,
                                Intent intent, int requestCode) {
        if (intent.getComponent() != null) {
            Intent probe = new Intent().setComponent(intent.getComponent());
            if (activity.getPackageManager().resolveActivity(probe, 0) == null) {
                response.fail("不支持的操作");
                return;
            }
        }
        // A page's call waits for the screen; the web view's own file chooser (no callback id)
        // gets its answer through onReceiveValue instead.
        if (request != null && request.getCallbackId() != null) {
            pendingReq = request;
            pendingResp = response;
            if (activity instanceof JsActivity) {
                ((JsActivity) activity).backReq = request;
                ((JsActivity) activity).backResp = response;
            }
            if (webview != null) {
                webview.setAsynLoadUrl(true);
            }
        }
        ui(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    callBack(null);
                }
            }
        });
    }

    private Intent screen(Class<?> screen) {
        return new Intent(activity, screen);
    }

    private static boolean bool(LightAppNativeRequest request, String key) {
        return request != null && request.getParams().optBoolean(key, false);
    }

    private JSONObject meJson() {
        Me me = Me.get();
        return json("openId", me.openId, "name", me.name, "eid", me.open_eid, "eName", me.open_name,
                "oid", me.oId, "orgId", me.orgId, "userId", me.userId, "department", me.department,
                "jobTitle", me.jobTitle, "photoUrl", me.photoUrl, "phone", me.defaultPhone,
                "isAdmin", me.admin);
    }

    // ---------------------------------------------------------------- device and network

    @Override
    public void getDeviceInfo(LightAppNativeRequest request, LightAppNativeResponse response) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        response.setData(json("deviceId", deviceId, "brand", Build.BRAND, "model", Build.MODEL,
                "os", "android", "osVersion", Build.VERSION.RELEASE, "appVersion", appVersion()));
    }

    @Override
    public void getPhoneOSInfo(LightAppNativeRequest request, LightAppNativeResponse response) {
        response.setData(json("os", "android", "osVersion", Build.VERSION.RELEASE,
                "sdkInt", Build.VERSION.SDK_INT, "model", Build.MODEL));
    }

    private String appVersion() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void getNetworkType(LightAppNativeRequest request, LightAppNativeResponse response) throws JSONException {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String type;
        if (info == null || !info.isConnected()) {
            type = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = "mobile";
        } else {
            type = "other";
        }
        response.setData(json("network_type", type));
    }

    // ---------------------------------------------------------------- persons

    @Override
    public void getPersonInfo(LightAppNativeRequest request, LightAppNativeResponse response) throws JSONException {
        response.setData(meJson());
    }

    /** 调用系统名片：把人员信息存进通讯录 */
    @Override
    public void personInfo(LightAppNativeRequest request, LightAppNativeResponse response) {
        String name = required(request, response, "name");
        if (name == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("content://com.android.contacts/contacts"));
        intent.putExtra("name", name);
        intent.putExtra("phone", param(request, "phone"));
        intent.putExtra("email", param(request, "email"));
        intent.putExtra("job_title", param(request, "jobTitle"));
        activity.startActivity(intent);
    }

    @Override
    public void getPersonDepartment(LightAppNativeRequest request, LightAppNativeResponse response) {
        Me me = Me.get();
        response.setData(json("orgId", me.orgId, "department", me.department));
    }

    @Override
    public void getAdminOpenId(LightAppNativeRequest request, LightAppNativeResponse response) {
        Me me = Me.get();
        response.setData(json("isAdmin", me.admin, "openId", me.admin ? me.openId : ""));
    }

    @Override
    public void selectPersons(LightAppNativeRequest request, LightAppNativeResponse response) {
        Intent intent = screen(PERSON_SELECT);
        intent.putExtra("isMulti", true);
        intent.putExtra("selected", param(request, "selected"));
        startForResult(request, response, intent, REQ_SELECTED_FROM);
    }

    @Override
    public void selectPerson(LightAppNativeRequest request, LightAppNativeResponse response) {
        Intent intent = screen(PERSON_SELECT);
        intent.putExtra("isMulti", bool(request, "isMulti"));
        startForResult(request, response, intent, REQ_SELECTED_FROM);
    }

    @Override
    public void selectDepts(LightAppNativeRequest request, LightAppNativeResponse response) {
        Intent intent = screen(DEPARTMENT_SELECT);
        intent.putExtra("is_multi_select", true);
        startForResult(request, response, intent, REQ_DEPARTMENT_FROM);
    }

    @Override
    public void selectOrg(LightAppNativeRequest request, LightAppNativeResponse response) {
        Intent intent = screen(DEPARTMENT_SELECT);
        intent.putExtra("is_multi_select", bool(request, "isMulti"));
        startForResult(request, response, intent, REQ_DEPARTMENT_FROM);
    }

    @Override
    public void setDepartmentHeader(LightAppNativeRequest request, LightAppNativeResponse response) {
        String orgId = required(request, response, "orgId");
        if (orgId != null) {
            selectPic(request, response);
        }
    }

    /** 联系人头像：personId 为空时是自己的，否则取本地库中该人员的 */
    @Override
    public void fetchAvatar(LightAppNativeRequest request, LightAppNativeResponse response) {
        String personId = param(request, "personId");
        Me me = Me.get();
        if (TextUtils.isEmpty(personId) || me.isCurrentMe(personId)) {
            response.setData(json("personId", me.id, "photoUrl", me.photoUrl));
            return;
        }
        PersonDetail p = PersonCacheItem.getPersonDetail(personId);
        if (p == null) {
            response.fail("找不到该人员: " + personId);
        } else {
            response.setData(json("personId", p.id, "photoUrl", p.photoUrl));
        }
    }

    // ---------------------------------------------------------------- title bar and page

    @Override
    public void setWebViewTitle(LightAppNativeRequest request, LightAppNativeResponse response) {
        final String title = required(request, response, "title");
        if (title == null) {
            return;
        }
        if (titleBar == null) {
            response.fail("没有标题栏");
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                titleBar.setTopTitle(title);
            }
        });
    }

    @Override
    public void setWebViewTitleBar(LightAppNativeRequest request, LightAppNativeResponse response) {
        final String text = required(request, response, "title");
        if (text == null || titleBar == null) {
            if (text != null) {
                response.fail("没有标题栏");
            }
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                titleBar.setRightBtnStatus(View.VISIBLE);
                titleBar.setRightBtnText(text);
                titleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trigger(request, json("title", text));
                    }
                });
            }
        });
    }

    @Override
    public void hideWebViewTitle(LightAppNativeRequest request, LightAppNativeResponse response) {
        titleBarVisibility(response, View.GONE);
    }

    @Override
    public void hideNavigationBar(LightAppNativeRequest request, LightAppNativeResponse response) {
        titleBarVisibility(response, View.GONE);
    }

    @Override
    public void showNavigationBar(LightAppNativeRequest request, LightAppNativeResponse response) {
        titleBarVisibility(response, View.VISIBLE);
    }

    private void titleBarVisibility(LightAppNativeResponse response, final int visibility) {
        if (titleBar == null) {
            response.fail("没有标题栏");
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                titleBar.setVisibility(visibility);
            }
        });
    }

    /**
     * 右上角菜单：params.items 是菜单项名字，点中后以 {"index":i,"title":...} 回调这次调用。
     */
    @Override
    public void showOptionMenu(LightAppNativeRequest request, LightAppNativeResponse response) {
        if (titleBar == null) {
            response.fail("没有标题栏");
            return;
        }
        final JSONArray items = request.getParams().optJSONArray("items");
        final String text = param(request, "title");
        ui(new Runnable() {
            @Override
            public void run() {
                titleBar.setRightBtnStatus(View.VISIBLE);
                titleBar.setRightBtnText(TextUtils.isEmpty(text) ? "···" : text);
                titleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (items == null || items.length() == 0) {
                            trigger(request, json("index", -1));
                            return;
                        }
                        final String[] names = new String[items.length()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = items.optString(i);
                        }
                        new AlertDialog.Builder(activity)
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        trigger(request, json("index", which, "title", names[which]));
                                    }
                                }).show();
                    }
                });
            }
        });
    }

    @Override
    public void hideOptionMenu(LightAppNativeRequest request, LightAppNativeResponse response) {
        if (titleBar == null) {
            response.fail("没有标题栏");
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }
        });
    }

    /** 标题栏样式：0 透明浅字，1 白底深字（见工作台） */
    @Override
    public void changeNavBarStyle(LightAppNativeRequest request, LightAppNativeResponse response) {
        final int style = request.getParams().optInt("style", -1);
        if (style < 0) {
            response.fail("缺少参数style");
            return;
        }
        if (titleBarStyleChangeListener != null) {
            ui(new Runnable() {
                @Override
                public void run() {
                    titleBarStyleChangeListener.changeTitleBarStyle(style);
                }
            });
            return;
        }
        final String color = param(request, "backgroundColor");
        if (titleBar != null && !TextUtils.isEmpty(color)) {
            final int c;
            try {
                c = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                response.fail("颜色不对: " + color);
                return;
            }
            ui(new Runnable() {
                @Override
                public void run() {
                    titleBar.setBackgroundColor(c);
                }
            });
        }
    }

    /** 再次回调同一 callbackId：用于菜单、右按钮、返回键等页面事件 */
    private void trigger(LightAppNativeRequest req, JSONObject data) {
        if (webview == null || req == null) {
            return;
        }
        LightAppNativeResponse resp = new LightAppNativeResponse();
        resp.setData(data);
        webview.asynloadResult(req, resp, true);
    }

    @Override
    public void jsReady(LightAppNativeRequest request, LightAppNativeResponse response) {
        if (titleBarStyleChangeListener != null) {
            titleBarStyleChangeListener.jsReady();
        }
    }

    @Override
    public void close(LightAppNativeRequest request, LightAppNativeResponse response) {
        finish();
    }

    @Override
    public void closeWebView(LightAppNativeRequest request, LightAppNativeResponse response) {
        finish();
    }

    private void finish() {
        ui(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public void defback(LightAppNativeRequest request, LightAppNativeResponse response) {
        defbackReq = request;
        if (webview != null) {
            webview.setAsynLoadUrl(true);
        }
    }

    @Override
    public void resetDefback(LightAppNativeRequest request, LightAppNativeResponse response) {
        defbackReq = null;
    }

    /** 页面用 defback 接了返回键时交给页面，返回 true；否则 false */
    public boolean onDefBack() {
        if (defbackReq == null) {
            return false;
        }
        trigger(defbackReq, json("back", true));
        return true;
    }

    @Override
    public void setBounce(LightAppNativeRequest request, LightAppNativeResponse response) {
        final boolean enable = bool(request, "enable");
        ui(new Runnable() {
            @Override
            public void run() {
                if (webview != null && webview.getWebView() instanceof View) {
                    ((View) webview.getWebView()).setOverScrollMode(enable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
                }
            }
        });
    }

    @Override
    public void rotateUI(LightAppNativeRequest request, LightAppNativeResponse response) {
        String orientation = param(request, "orientation");
        final int o;
        if ("landscape".equals(orientation)) {
            o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("portrait".equals(orientation)) {
            o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            response.fail("orientation 只能是 landscape 或 portrait");
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(o);
            }
        });
    }

    @Override
    public void disableUseWideViewPort(LightAppNativeRequest request, LightAppNativeResponse response) {
        ui(new Runnable() {
            @Override
            public void run() {
                if (webview != null) {
                    webview.disableUseWideViewPort();
                }
            }
        });
    }

    // ---------------------------------------------------------------- other screens

    @Override
    public void scanQRCode(LightAppNativeRequest request, LightAppNativeResponse response) {
        startForResult(request, response, screen(QRCODE_SCAN).putExtra("intent_is_from_type_key", "is_from_lightapp"), REQ_QRCODE_FROM);
    }

    @Override
    public void selectLocation(LightAppNativeRequest request, LightAppNativeResponse response) {
        // a tapped address goes straight back to the page, and so does a failed fix
        startForResult(request, response, screen(LOCATION_SELECT).putExtra(SelectLocationActivity.SELECTLOCATION_COME_FROM,
                SelectLocationActivity.SELECT_LOCATION_FROMSTATUS)
                .putExtra(SelectLocationActivity.SELECTLOCATION_FROMWHERE, SelectLocationActivity.FROM_JSBRIDGE), REQ_LOCATION_FROM_BLACK);
    }

    @Override
    public void getLocation(LightAppNativeRequest request, LightAppNativeResponse response) {
        selectLocation(request, response);
    }

    @Override
    public void getCurrentPosition(LightAppNativeRequest request, LightAppNativeResponse response) {
        lastKnownLocation(response);
    }

    @Override
    public void getCurrentLatLon(LightAppNativeRequest request, LightAppNativeResponse response) {
        lastKnownLocation(response);
    }

    private void lastKnownLocation(LightAppNativeResponse response) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String p : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            response.fail("没有定位权限");
            return;
        }
        if (best == null) {
            response.fail("暂时无法定位");
            return;
        }
        response.setData(json("latitude", best.getLatitude(), "longitude", best.getLongitude(),
                "accuracy", best.getAccuracy()));
    }

    @Override
    public void startSignFeedback(LightAppNativeRequest request, LightAppNativeResponse response) {
        JSONObject p = request.getParams();
        ArrayList<String> tags = new ArrayList<String>();
        JSONArray list = p.optJSONArray("tags");
        for (int i = 0; list != null && i < list.length(); i++) {
            tags.add(list.optString(i));
        }
        Intent intent = screen(SIGN_FEEDBACK).putExtra("type", p.optString("type"))
                .putExtra("checkin_id", p.optString("checkin_id")).putExtra("tags", tags);
        startForResult(request, response, intent, REQ_START_SIGN_FEEDBACK);
    }

    /**
     * 签批交给宿主界面（JsActivity.iAppRevision，由 SignOperation 取签名）；宿主不支持时失败。
     * 与 ProcessUrlUtil 一样按名字找方法，桥不依赖具体的界面类。
     */
    @Override
    public void iAppRevision(LightAppNativeRequest request, LightAppNativeResponse response) {
        try {
            Method m = activity.getClass().getMethod("iAppRevision", LightAppNativeRequest.class, LightAppNativeResponse.class);
            m.invoke(activity, request, response);
        } catch (NoSuchMethodException e) {
            response.fail("不支持的操作");
        } catch (Exception e) {
            response.fail("签批失败: " + e.getMessage());
        }
    }

    @Override
    public void selectPic(LightAppNativeRequest request, LightAppNativeResponse response) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(request, response, intent, REQ_GETPHOTO_NOT_CUT);
    }

    @Override
    public void selectFile(LightAppNativeRequest request, LightAppNativeResponse response) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startForResult(request, response, intent, REQ_SELECT_FILE);
    }

    /** 网页的文件选择框（file/*）：本地文件 */
    @Override
    public void selectPicFileAndLocalFile() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        ui(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQ_SELECT_FILE);
            }
        });
    }

    @Override
    public void gotoMyFile(LightAppNativeRequest request, LightAppNativeResponse response) {
        startScreen(response, screen(MY_FILE).putExtra("titleName", activity.getString(R.string.wodewenjian)));
    }

    private void startScreen(LightAppNativeResponse response, final Intent intent) {
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            response.fail("不支持的操作");
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void phoneCall(LightAppNativeRequest request, LightAppNativeResponse response) {
        String phone = required(request, response, "phoneNumber");
        if (phone != null) {
            startScreen(response, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    @Override
    public void showFile(LightAppNativeRequest request, LightAppNativeResponse response) {
        String url = required(request, response, "fileUrl");
        if (url != null) {
            startScreen(response, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void previewImage(LightAppNativeRequest request, LightAppNativeResponse response) {
        String current = param(request, "current");
        JSONArray urls = request.getParams().optJSONArray("urls");
        if (TextUtils.isEmpty(current) && urls != null && urls.length() > 0) {
            current = urls.optString(0);
        }
        if (TextUtils.isEmpty(current)) {
            response.fail("缺少参数urls");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(current), "image/*");
        startScreen(response, intent);
    }

    @Override
    public void openCloudApp(LightAppNativeRequest request, LightAppNativeResponse response) {
        gotoApp(request, response);
    }

    /** 打开应用：有包名就启动它，否则按 url 打开浏览器 */
    @Override
    public void gotoApp(LightAppNativeRequest request, LightAppNativeResponse response) {
        String pkg = param(request, "packageName");
        String url = param(request, "url");
        Intent intent = TextUtils.isEmpty(pkg) ? null : activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null && !TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (intent == null) {
            response.fail("应用未安装");
            return;
        }
        startScreen(response, intent);
    }

    @Override
    public void getExistApps(LightAppNativeRequest request, LightAppNativeResponse response) {
        JSONArray names = request.getParams().optJSONArray("packageNames");
        JSONObject exist = new JSONObject();
        for (int i = 0; names != null && i < names.length(); i++) {
            String pkg = names.optString(i);
            boolean installed;
            try {
                activity.getPackageManager().getPackageInfo(pkg, 0);
                installed = true;
            } catch (Exception e) {
                installed = false;
            }
            try {
                exist.put(pkg, installed);
            } catch (JSONException e) {
                response.fail(e.getMessage());
                return;
            }
        }
        response.setData(exist);
    }

    /** 打开另一个轻应用：LightAppJump 按 appId 换取地址后在 NewsWebViewActivity 中打开 */
    @Override
    public void gotoLightApp(LightAppNativeRequest request, LightAppNativeResponse response) {
        final String appId = param(request, "appId");
        final String url = param(request, "urlParam");
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(url)) {
            response.fail("缺少参数appId");
            return;
        }
        final String name = param(request, "appName");
        final Method jump;
        try {
            jump = LIGHT_APP_JUMP.getMethod("gotoLightApp", Activity.class, String.class, String.class, String.class);
        } catch (Exception e) {
            response.fail("不支持的操作");
            return;
        }
        ui(new Runnable() {
            @Override
            public void run() {
                try {
                    jump.invoke(null, activity, appId, name, url);
                } catch (Exception e) {
                    Log.w("JsImpl", "gotoLightApp", e);
                }
            }
        });
    }

    @Override
    public void commonRoute(LightAppNativeRequest request, LightAppNativeResponse response) {
        String url = required(request, response, "url");
        if (url != null) {
            Intent intent = screen(NEWS_WEBVIEW);
            intent.putExtra("webviewUrl", url);
            intent.putExtra("titleName", param(request, "title"));
            startScreen(response, intent);
        }
    }

    @Override
    public void createPop(LightAppNativeRequest request, LightAppNativeResponse response) {
        commonRoute(request, response);
    }

    @Override
    public void closePop(LightAppNativeRequest request, LightAppNativeResponse response) {
        finish();
    }

    @Override
    public void gotoChat(LightAppNativeRequest request, LightAppNativeResponse response) {
        chat(request, response);
    }

    @Override
    public void chat(LightAppNativeRequest request, LightAppNativeResponse response) {
        String openId = param(request, "openId");
        String groupId = param(request, "groupId");
        if (TextUtils.isEmpty(openId) && TextUtils.isEmpty(groupId)) {
            response.fail("缺少参数openId或groupId");
            return;
        }
        Intent intent = screen(ChatActivity.class);
        intent.putExtra("userId", openId);
        intent.putExtra("groupId", groupId);
        startScreen(response, intent);
    }

    // ---------------------------------------------------------------- share

    @Override
    public void share(LightAppNativeRequest request, LightAppNativeResponse response) {
        String text = param(request, "shareContent");
        String url = param(request, "shareUrl");
        String title = param(request, "shareTitle");
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(url)) {
            response.fail("缺少分享内容");
            return;
        }
        sendText(response, title, TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + " " + url));
    }

    @Override
    public void shareText(LightAppNativeRequest request, LightAppNativeResponse response) {
        String text = required(request, response, "text");
        if (text != null) {
            sendText(response, param(request, "title"), text);
        }
    }

    @Override
    public void socialShare(LightAppNativeRequest request, LightAppNativeResponse response) {
        share(request, response);
    }

    private void sendText(LightAppNativeResponse response, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startScreen(response, Intent.createChooser(intent, title));
    }

    // ---------------------------------------------------------------- network

    /** 代页面发一次 HTTP 请求：{url, method, data, headers}，回 {status, data} */
    @Override
    public void request(LightAppNativeRequest request, LightAppNativeResponse response) {
        String url = required(request, response, "url");
        if (url == null) {
            return;
        }
        String method = param(request, "method").toUpperCase();
        if (TextUtils.isEmpty(method)) {
            method = "GET";
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            JSONObject headers = request.getParams().optJSONObject("headers");
            if (headers != null) {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    c.setRequestProperty(k, headers.optString(k));
                }
            }
            String body = param(request, "data");
            if (!"GET".equals(method) && !TextUtils.isEmpty(body)) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            c.disconnect();
            response.setData(json("status", status, "data", text));
        } catch (Exception e) {
            response.fail("请求失败: " + e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    public void downloadPic(LightAppNativeRequest request, LightAppNativeResponse response) {
        String url = required(request, response, "url");
        if (url == null) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File target = new File(dir == null ? activity.getFilesDir() : dir, "lightapp_" + Math.abs(url.hashCode()) + ".jpg");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            download = c;
            byte[] data = readAll(c.getInputStream());
            FileOutputStream out = new FileOutputStream(target);
            out.write(data);
            out.close();
            response.setData(json("localPath", target.getAbsolutePath(), "size", data.length));
        } catch (Exception e) {
            response.fail("下载失败: " + e.getMessage());
        } finally {
            download = null;
        }
    }

    @Override
    public void checkAppAuth(LightAppNativeRequest request, LightAppNativeResponse response) {
        Me me = Me.get();
        if (TextUtils.isEmpty(me.openId)) {
            response.fail("未登录");
            return;
        }
        response.setData(json("openId", me.openId, "eid", me.open_eid, "appId", activity.getIntent() == null ? "" : activity.getIntent().getStringExtra("appId")));
    }

    @Override
    public void joinBandCallback(LightAppNativeRequest request, LightAppNativeResponse response) {
        response.setData(request.getParams());
    }

    /** 添加云应用：工作台收到卡片更新（cardUpdate），重新排它的应用 */
    @Override
    public void addCloudApp(LightAppNativeRequest request, LightAppNativeResponse response) {
        String appId = required(request, response, "appId");
        if (appId == null) {
            return;
        }
        final JSONObject app = json("appId", appId, "appName", param(request, "appName"));
        ui(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(
                        new CloudWorkUpdateEvent(app.toString()));
            }
        });
        response.setData(app);
    }

    @Override
    public void quitCompany(LightAppNativeRequest request, LightAppNativeResponse response) {
        response.fail("请在设置中退出组织");
    }

    @Override
    public void switchCompany(LightAppNativeRequest request, LightAppNativeResponse response) {
        String eid = required(request, response, "eid");
        if (eid == null) {
            return;
        }
        if (eid.equals(Me.get().open_eid)) {
            response.setData(json("eid", eid));
        } else {
            response.fail("请在设置中切换组织");
        }
    }

    @Override
    public void localFunction(LightAppNativeRequest request, LightAppNativeResponse response) {
        String name = required(request, response, "name");
        if (name == null) {
            return;
        }
        if ("copy".equals(name)) {
            final String text = param(request, "text");
            ui(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("text", text));
                }
            });
        } else {
            response.fail("不支持的本地方法: " + name);
        }
    }

    @Override
    public void getMessageById(LightAppNativeRequest request, LightAppNativeResponse response) {
        String msgId = required(request, response, "msgId");
        if (msgId == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Serializable msg = intent == null ? null : intent.getSerializableExtra("RecMessageItem");
        if (msg instanceof RecMessageItem
                && msgId.equals(((RecMessageItem) msg).msgId)) {
            RecMessageItem m = (RecMessageItem) msg;
            response.setData(json("msgId", m.msgId, "content", m.content, "sendTime", m.sendTime));
        } else {
            response.fail("找不到该消息");
        }
    }

    // ---------------------------------------------------------------- voice

    @Override
    public void startRecord(LightAppNativeRequest request, LightAppNativeResponse response) {
        releaseVoice();
        try {
            recordFile = File.createTempFile("voice", ".amr", activity.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            releaseVoice();
            response.fail("无法录音: " + e.getMessage());
        }
    }

    @Override
    public void stopRecord(LightAppNativeRequest request, LightAppNativeResponse response) {
        if (recorder == null) {
            response.fail("没有在录音");
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // too short a recording
        }
        recorder.release();
        recorder = null;
        String localId = "voice" + voices.size();
        voices.put(localId, recordFile);
        response.setData(json("localId", localId, "len", (System.currentTimeMillis() - recordStart + 500) / 1000));
    }

    @Override
    public void playVoice(LightAppNativeRequest request, LightAppNativeResponse response) {
        String localId = required(request, response, "localId");
        if (localId == null) {
            return;
        }
        File f = voices.get(localId);
        if (f == null) {
            response.fail("没有这段录音: " + localId);
            return;
        }
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(f.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            response.fail("无法播放: " + e.getMessage());
        }
    }

    @Override
    public void pauseVoice(LightAppNativeRequest request, LightAppNativeResponse response) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stopVoice(LightAppNativeRequest request, LightAppNativeResponse response) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void uploadVoice(LightAppNativeRequest request, LightAppNativeResponse response) {
        String localId = required(request, response, "localId");
        if (localId != null && !voices.containsKey(localId)) {
            response.fail("没有这段录音: " + localId);
        } else if (localId != null) {
            response.setData(json("localId", localId, "size", voices.get(localId).length()));
        }
    }

    @Override
    public void downloadVoice(LightAppNativeRequest request, LightAppNativeResponse response) {
        String url = required(request, response, "url");
        if (url == null) {
            return;
        }
        try {
            File f = File.createTempFile("voice", ".amr", activity.getCacheDir());
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            download = c;
            byte[] data = readAll(c.getInputStream());
            FileOutputStream out = new FileOutputStream(f);
            out.write(data);
            out.close();
            String localId = "voice" + voices.size();
            voices.put(localId, f);
            response.setData(json("localId", localId));
        } catch (Exception e) {
            response.fail("下载失败: " + e.getMessage());
        } finally {
            download = null;
        }
    }

    private void releaseVoice() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // not started
            }
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
