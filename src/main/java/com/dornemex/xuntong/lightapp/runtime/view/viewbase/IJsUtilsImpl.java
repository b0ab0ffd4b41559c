/*
 * Connects a light-app web page to native Android screens. Pickers and camera flows are started
 * through the Js bridge, and their results come back through onActivityResult. There they are
 * turned into JSON for callBack, or into file URIs for the web view's pending file chooser through
 * onReceiveValue. The class also installs long-press handling on the web view that offers copy and
 * save menus for links and images, decodes QR codes in long-pressed images on an AsyncTask, and
 * routes the decoded text. The file field is shared across request codes. result and isQR carry a
 * decoded QR from the background task to the dialog.
 */
package com.dornemex.xuntong.lightapp.runtime.view.viewbase;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.zxing.camera.CameraManager;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.CustomDialog;
import com.dornemex.eas.eclite.ui.DecodeImage;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.js.Js;
import com.dornemex.xuntong.lightapp.runtime.js.JsImpl;
import com.dornemex.xuntong.lightapp.runtime.operation.SignOperation;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Reaches the activity, context and web view only through the IJsUtils host, and answers the page
 * only through the Js bridge. A request started here through startActivityForResult is answered
 * when the host forwards onActivityResult back to this object.
 */
public class IJsUtilsImpl {

    /**
     * Prefix of an inline PNG data URL. downloadImage's error path recognises it and strips it
     * before decoding the remainder as Base64.
     */
    private static final String BASE64_IMAGE_HEADER = "data:image/png;base64,";
    /**
     * Request code of PhotoFilterActivity as started by gotoPhotoFilter. Its result's "sl" list
     * supplies the thumbnail that is encoded and sent to the page.
     */
    private static final int REQ_PHOTO_FILTER = 10;
    /**
     * Results with this code are forwarded unchanged to the host JsActivity's SignOperation.
     */
    public static final int REQ_IAPPREVISION = 14;
    /**
     * Any result with this code, whatever its resultCode, sends the user to the home main
     * activity.
     */
    public static final int REQ_GOTO_CHAT = 22;
    /**
     * Message "what" value that the handler turns into an install prompt built from an AppInfo in
     * msg.obj.
     */
    private static final int UNINSTALL_APP = 2;
    /**
     * Intent extra under which the person pickers return a List of PersonDetail.
     */
    public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";
    /**
     * Intent extra carrying extra ids as plain strings. They are appended to person and department
     * results as objects holding only an id.
     */
    public static final String EXTRA_WHITELIST_LIGHT = "extra_whitelist_lightapp";
    /**
     * Key of the scanned text. It is read from the REQ_QRCODE_FROM result and written by
     * gotoForResultWebActivity when a scan is handed back to a caller.
     */
    public static final String QRCODE_STRING_DATA = "qrcode_string_data";
    /**
     * Every use casts this to JsImpl, so it must be a JsImpl instance. callBack silently does
     * nothing while it is null.
     */
    private Js js;

    /**
     * Host supplying the activity, context and web view. Most paths below call through it without
     * a null check, so it must be set for the object's lifetime.
     */
    private IJsUtils jsUtils;

    /**
     * Request code of the sign-in feedback screen. The result is reported both through the host's
     * backResp and through callBack.
     */
    public static final int REQ_START_SIGN_FEEDBACK = 30;

    /**
     * Photo currently being processed, shared across request codes. createFilePhoto, the two
     * take-photo branches (via JsImpl.getFile) and saveMyBitmap all overwrite it. REQ_CUTPHOTO
     * reads whatever it holds when the crop returns.
     */
    private File file;

    /**
     * Both arguments are stored as given. The handler field is created during construction, so it
     * binds to the looper of the constructing thread.
     */
    public IJsUtilsImpl(IJsUtils jsUtils, Js js) {
        this.js = js;
        this.jsUtils = jsUtils;
    }

    /**
     * Posts the picker call to the handler instead of running it inline, so JsImpl.selectPic runs
     * on the handler's thread with a fresh, empty request and response pair.
     */
    public void selectPicFile() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LightAppNativeRequest request = new LightAppNativeRequest();
                LightAppNativeResponse response = new LightAppNativeResponse();
                ((JsImpl) js).selectPic(request, response);
            }
        });
    }

    /**
     * Passes the JSON straight to JsImpl.callBack. The result branches pass null to answer a
     * cancelled or empty pick.
     */
    public void callBack(JSONObject jsonObject) {
        if (js != null) {
            ((JsImpl) js).callBack(jsonObject);
        }
    }

    /**
     * Points the file field at a new, empty file under FileUtils.IMAGE_PATH for a crop to write
     * into. If createNewFile throws, the failure is only printed and the field still holds the
     * path.
     */
    public void createFilePhoto() {
        file = new File(FileUtils.IMAGE_PATH, Utils.getPhotoFileName());
        // Deletes a leftover file with the same generated name first, so the crop target starts
        // empty.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes results by request code. REQ_PERSON_ALL is checked before the result code, so it only
     * closes the activity on RESULT_OK. For every other code, a result other than RESULT_OK
     * clears a pending web view file-chooser callback and returns. Without a pending chooser, the
     * branches further down handle the failed result, for example with callBack(null).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_PERSON_ALL) {
            if (Activity.RESULT_OK == resultCode) {
                jsUtils.finishActivity();
            }
        } else {
            // Shared by the two person-picker branches; holds the list read from
            // GET_EXCUTOR_RESULT_KEY.
            List<PersonDetail> selectedPersonsFrom;
            try {
                // This early return runs only when the web view has a pending file chooser. A page
                // waiting on a JSON callback is answered by the branches below.
                if (resultCode != Activity.RESULT_OK && jsUtils.getIjsWebView() != null && jsUtils.getIjsWebView().hasValueCallback()) {
                    jsUtils.getIjsWebView().onReceiveValue(null, null);
                    return;
                } else if (requestCode == REQ_SELECTED_FROM) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A missing or empty list is answered with callBack(null), the same as a
                        // cancelled picker.
                        selectedPersonsFrom = (List<PersonDetail>) data.getSerializableExtra(GET_EXCUTOR_RESULT_KEY);
                        if (selectedPersonsFrom != null
                                && selectedPersonsFrom.size() > 0) {
                            toJumpSelectPerson(selectedPersonsFrom);
                        } else {
                            callBack(null);
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_SELECTED_FROM_BLACK) {
                    if (resultCode == Activity.RESULT_OK) {
                        selectedPersonsFrom = (List<PersonDetail>) data.getSerializableExtra(GET_EXCUTOR_RESULT_KEY);
                        // The whitelist extra may be absent; toJumpSelectPersons accepts null for
                        // it.
                        List<String> datas = (List<String>) data.getSerializableExtra(EXTRA_WHITELIST_LIGHT);
                        if (selectedPersonsFrom != null
                                && selectedPersonsFrom.size() > 0) {
                            toJumpSelectPersons(selectedPersonsFrom, datas);
                        } else {
                            callBack(null);
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_GETPHOTO_NOT_CUT) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Resolves the picked content URI to a file path. When no path comes back,
                        // this branch ends without calling back.
                        String originalUrl = Utils.getRealPathFromURI(jsUtils.getIJsActivity(), data.getData());
                        if (StringUtils.hasText(originalUrl)) {
                            // With a file chooser pending, a saved copy of the image is produced
                            // off the main thread and handed to the chooser. Otherwise the image
                            // goes through PhotoFilterActivity, whose result returns as
                            // REQ_PHOTO_FILTER.
                            if (jsUtils.getIjsWebView() != null && jsUtils.getIjsWebView().hasValueCallback()) {
                                mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                                    private String tempPath;

                                    @Override
                                    public void success(String data) {
                                        // Reads tempPath, which run assigned, so the chooser
                                        // receives the saved copy rather than the original file.
                                        File filet = new File(tempPath);
                                        jsUtils.getIjsWebView().onReceiveValue(Uri.fromFile(filet), new Uri[]{Uri.fromFile(filet)});
                                    }

                                    @Override
                                    public void run(String data) throws AbsException {
                                        tempPath = ImageUtils.saveImageFile(true, originalUrl, false, 80);
                                    }

                                    @Override
                                    public void fail(String data, AbsException exception) {
                                        // On failure the chooser is cleared with nulls so the
                                        // page's pending file input is released.
                                        jsUtils.getIjsWebView().onReceiveValue(null, null);
                                    }

                                });
                            } else {
                                gotoPhotoFilter(jsUtils.getIJsActivity(), originalUrl);
                            }
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_GETPHOTO) {
                    if (resultCode == Activity.RESULT_OK) {
                        createFilePhoto();
                        // Keeps the picked URI in the uri field; the crop below reads the image
                        // from this same URI.
                        uri = data.getData();
                        // The crop writes into the file just created by createFilePhoto.
                        // REQ_CUTPHOTO later encodes that same file, so nothing may reassign file
                        // before the crop result arrives.
                        Intent intent = Utils.cameraCrop(
                                jsUtils.getIJsActivity().getApplicationContext(), file, uri, false);
                        jsUtils.getIJsActivity().startActivityForResult(intent, REQ_CUTPHOTO);
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_TAKEPHOTO_NOT_CUT) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Takes the file the camera wrote from JsImpl; it becomes the shared file.
                        file = ((JsImpl) js).getFile();
                        // Bakes any EXIF rotation into the pixels before the image is compressed
                        // or encoded, so the page sees it upright.
                        rotatePicAndSave(file);
                        if (file != null) {
                            if (jsUtils.getIjsWebView() != null && jsUtils.getIjsWebView().hasValueCallback()) {
                                mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                                    private String tempPath;

                                    @Override
                                    public void success(String data) {
                                        File filet = new File(tempPath);
                                        jsUtils.getIjsWebView().onReceiveValue(Uri.fromFile(filet), new Uri[]{Uri.fromFile(filet)});
                                    }

                                    @Override
                                    public void run(String data) throws AbsException {
                                        // The compressed copy's path is kept in tempPath; the
                                        // captured file itself is left as it is.
                                        tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void fail(String data, AbsException exception) {
                                        jsUtils.getIjsWebView().onReceiveValue(null, null);
                                    }

                                });
                            } else {
                                // Without a pending chooser, the rotated capture is Base64-encoded
                                // and sent to the page as JSON.
                                toJumpFetchAvatar(file);

                            }
                        } else {
                            callBack(null);
                        }
                    }

                } else if (requestCode == REQ_TAKEPHOTO) {
                    if (resultCode == Activity.RESULT_OK) {
                        file = ((JsImpl) js).getFile();
                        rotatePicAndSave(file);
                        // Moves the capture aside under the same path plus ".tmp". createFilePhoto
                        // then repoints file at a fresh crop target, so the crop reads the .tmp
                        // copy and writes the new file.
                        File filebg = new File(file.getAbsolutePath() + ".tmp");
                        file.renameTo(filebg);
                        createFilePhoto();
                        Intent intent = Utils.cameraCrop(
                                jsUtils.getIJsActivity().getApplicationContext(), file,
                                Uri.fromFile(filebg), true);
                        jsUtils.getIJsActivity().startActivityForResult(intent, REQ_CUTPHOTO);
                    }
                } else if (REQ_PHOTO_FILTER == requestCode) {
                    if (Activity.RESULT_OK == resultCode) {
                        // PhotoFilterActivity returns its edited list under "sl". Only the first
                        // entry's thumbnail is used; a null or empty list produces no callback.
                        ArrayList<ImageUrl> m = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
                        if (m != null) {
                            if (m.size() > 0) {
                                String sendingFilePath = m.get(0).getThumbUrl();
                                File fileThumb = null;
                                if (StringUtils.hasText(sendingFilePath)) {
                                    fileThumb = new File(sendingFilePath);
                                }

                                if (fileThumb != null) {
                                    toJumpFetchAvatar(fileThumb);
                                } else {
                                    callBack(null);
                                }
                            }
                        }
                    }
                } else if (requestCode == REQ_CUTPHOTO) {
                    if (resultCode == Activity.RESULT_OK) {
                        // file here is the crop target set by createFilePhoto in the REQ_GETPHOTO
                        // or REQ_TAKEPHOTO branch.
                        if (file != null) {
                            toJumpFetchAvatar(file);

                        } else {
                            callBack(null);
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_QRCODE_FROM) {
                    if (resultCode == Activity.RESULT_OK) {
                        String qrcodeStr = data.getStringExtra(QRCODE_STRING_DATA);
                        // A blank scan result sends nothing; a non-blank one is sent as
                        // {"qrcode_str": text}.
                        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(qrcodeStr)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("qrcode_str", qrcodeStr);
                            callBack(jsonObject);
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_DEPARTMENT_FROM) {
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<OrgInfo> orgList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
                        String department_id = data.getStringExtra("department_id");
                        String department_name = data.getStringExtra("department_name");
                        JSONObject jsonObject = null;
                        JSONArray jsonArray = null;
                        // Falls back to the single department_id when no list came back. For
                        // example, a null list with id "d1" sends {"orgids":["d1"]}, while a blank
                        // id sends nothing.
                        if (orgList == null || orgList.isEmpty()) {
                            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(department_id)) {
                                jsonObject = new JSONObject();
                                jsonArray = new JSONArray();
                                jsonArray.put(department_id);
                            }
                        } else {
                            jsonObject = new JSONObject();
                            jsonArray = new JSONArray();
                            // Entries with blank ids are skipped, but the array is still sent. A
                            // list whose ids are all blank produces {"orgids":[]}.
                            for (OrgInfo o : orgList) {
                                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(o.id)) {
                                    jsonArray.put(o.id);
                                }
                            }
                        }

                        if (jsonArray != null && jsonObject != null) {
                            jsonObject.put("orgids", jsonArray);
                            callBack(jsonObject);
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_DEPARTMENT_FROM_BLACK) {
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<OrgInfo> orgList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
                        ArrayList<String> datas = (ArrayList<String>) data.getSerializableExtra(EXTRA_WHITELIST_LIGHT);
                        String department_id = data.getStringExtra("department_id");
                        String department_name = data.getStringExtra("department_name");
                        JSONObject jsonObject = null;
                        JSONArray jsonArray = null;
                        // Same shape as the plain department branch, but each entry is an object.
                        // For example, one OrgInfo with id "a" and name "A" plus whitelist ["b"]
                        // sends {"persons":[{"orgId":"a","name":"A"},{"orgId":"b"}]}.
                        if (orgList == null || orgList.isEmpty()) {
                            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(department_id)) {
                                jsonObject = new JSONObject();
                                JSONObject jsonObjectperson = new JSONObject();
                                jsonObjectperson.put("orgId", department_id);
                                jsonObjectperson.put("name", department_name);
                                jsonArray = new JSONArray();
                                jsonArray.put(jsonObjectperson);
                            }
                        } else {
                            jsonObject = new JSONObject();
                            JSONObject jsonObjectperson = null;
                            jsonArray = new JSONArray();
                            for (OrgInfo o : orgList) {
                                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(o.id)) {
                                    jsonObjectperson = new JSONObject();
                                    jsonObjectperson.put("orgId", o.id);
                                    jsonObjectperson.put("name", o.name);
                                    jsonArray.put(jsonObjectperson);
                                }
                            }
                        }

                        // Whitelist ids are appended after the departments as objects holding only
                        // "orgId", with no name.
                        if (datas != null && !datas.isEmpty()) {
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }
                            JSONObject jsonObjectperson = null;
                            for (String o : datas) {
                                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(o)) {
                                    jsonObjectperson = new JSONObject();
                                    jsonObjectperson.put("orgId", o);
                                    jsonArray.put(jsonObjectperson);
                                }
                            }
                        }

                        if (jsonArray != null && jsonObject != null) {
                            jsonObject.put("persons", jsonArray);
                            callBack(jsonObject);
                        }
                    } else {
                        callBack(null);
                    }
                } else if (requestCode == REQ_SHAREFILE_INFO) {
                    // This branch reads the "fileList" extra without checking resultCode. A
                    // missing or empty list sends nothing.
                    final List<KdDirOrFile> resultFileList = (List<KdDirOrFile>) data.getSerializableExtra("fileList");
                    if (resultFileList != null && resultFileList.size() > 0) {

                        TaskManager.getInstance();
                        // run converts the picked entries to JSFileInfo and then to a JSON array
                        // off the main thread. success then sends {"files":[...]}, so the two must
                        // stay in that order.
                        mTaskId = TaskManager.runInConcurrentTaskManager(resultFileList, new TaskManager.TaskRunnable<List<KdDirOrFile>>() {
                            JSFileInfo jsFile = null;
                            ArrayList<JSFileInfo> fileList = null;
                            JSONArray jsonArray = null;
                            @Override
                            public void success(List<KdDirOrFile> data) {
                                // Skips the callback once the host activity is gone or finishing,
                                // since the page can no longer receive it.
                                if (jsUtils.getIJsActivity() == null || jsUtils.getIJsActivity().isFinishing())
                                    return;
                                if (fileList != null) {
                                    try {
                                        if (jsonArray != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("files", jsonArray);
                                            callBack(jsonObject);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Clears and drops the built list after sending, so a later
                                    // success call finds fileList null and sends nothing.
                                    fileList.clear();
                                    fileList = null;
                                }
                            }

                            @Override
                            public void run(List<KdDirOrFile> data) throws AbsException {
                                fileList = new ArrayList<JSFileInfo>(data.size());
                                KdDocInfos fileInfos = null;
                                KdDirOrFile file = null;
                                for (KdDirOrFile dirFile : data) {
                                    // Null entries and entries without fileInfo are left out, so
                                    // the array can be shorter than the picked list.
                                    if (dirFile != null) {
                                        file = dirFile;
                                        fileInfos = file.fileInfo;
                                        if (fileInfos != null) {
                                            jsFile = JSFileInfo.construct(fileInfos);
                                            fileList.add(jsFile);

                                        }
                                    }
                                }
                                if (fileList != null) {
                                    jsonArray = new JSONArray();
                                    for (JSFileInfo file1 : fileList) {
                                        try {
                                            // An entry whose toJson throws is skipped and printed;
                                            // the others are still sent.
                                            jsonArray.put(file1.toJson());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void fail(List<KdDirOrFile> data, AbsException exception) {
                                // On failure the input list is cleared and no callback is made.
                                if (data != null) {
                                    data.clear();
                                }
                            }

                        });
                    }

                } else if (requestCode == REQ_LOCATION_FROM_BLACK) {
                    if (data != null) {
                        String featureName = data.getStringExtra("address");
                        String detail_address = data.getStringExtra("address_detail");
                        // Joins the detail and the feature name. For example, detail "Room 5" and
                        // address "Main St" give "Room 5 Main St", and an empty detail gives just
                        // "Main St".
                        if (Utils.isEmptyString(detail_address)) {
                            detail_address = featureName;
                        } else {
                            detail_address = detail_address + " " + featureName;
                        }
                        // Coordinates missing from the intent come through as -1 rather than being
                        // omitted.
                        double mLat = data.getDoubleExtra("mLat", -1);
                        double mLon = data.getDoubleExtra("mLon", -1);
                        JSONObject json = new JSONObject();
                        json.put("detailAddress", detail_address);
                        json.put("latitude", mLat);
                        json.put("longitude", mLon);

                        callBack(json);
                    }
                } else if (requestCode == REQ_IAPPREVISION) {
                    // Forwards only when the host is a JsActivity that currently holds a
                    // SignOperation; otherwise the result is dropped.
                    if(jsUtils.getIJsActivity() instanceof JsActivity && ((JsActivity)jsUtils.getIJsActivity()).getSignOperation() != null){
                        (((JsActivity)jsUtils.getIJsActivity()).getSignOperation()).onActivityResult(requestCode,resultCode,data);
                    }
                }
                else if (requestCode == REQ_GOTO_CHAT) {
                    ActivityIntentTools.gotoHomeMainActivity(jsUtils.getIJsActivity(),null);
                } else if (REQ_START_SIGN_FEEDBACK == requestCode) {
                    // The callback id of the pending sign-feedback request is echoed back. Success
                    // depends only on resultCode being RESULT_OK.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Assumes the host is a JsActivity with a pending backReq. The callback id
                        // is placed in the JSON that callBack receives.
                        jsonObject.put("callBackId", ((JsActivity) jsUtils.getIJsActivity()).backReq.getCallbackId());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (Activity.RESULT_OK == resultCode) {
                        ((JsActivity) jsUtils.getIJsActivity()).backResp.setSuccess(true);
                    } else {
                        ((JsActivity) jsUtils.getIJsActivity()).backResp.setSuccess(false);
                        ((JsActivity) jsUtils.getIJsActivity()).backResp.setError(com.melvenix.android.util.AndroidUtils.s(R.string.check_in_feedback_error));
                    }
                    ((JsActivity) jsUtils.getIJsActivity()).backResp.setData(jsonObject);
                    callBack(jsonObject);
                } else if (JsImpl.REQ_SELECT_FILE == requestCode) {
                    // REQ_SELECT_FILE is the file chooser. Its result is handled by getFileResult.
                    getFileResult(resultCode, data);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles the file-chooser result. It differs from REQ_GETPHOTO_NOT_CUT in two ways: it
     * resolves the path with getFilePathFromUri, and it hands the original path to the chooser
     * unchanged instead of a compressed copy. It goes through the JsActivity's webview field
     * directly.
     */
    private void getFileResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String originalUrl = Utils.getFilePathFromUri(jsUtils.getIJsActivity(), data.getData());
            if (StringUtils.hasText(originalUrl)) {
                if (((JsActivity) jsUtils.getIJsActivity()).webview != null && ((JsActivity) jsUtils.getIJsActivity()).webview.hasValueCallback()) {
                    mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                        private String tempPath;

                        @Override
                        public void success(String data) {
                            // A null tempPath sends nothing to the chooser. The webview is checked
                            // again because the activity may have dropped it by the time success
                            // runs.
                            if (tempPath != null) {
                                File filet = new File(tempPath);
                                if (((JsActivity) jsUtils.getIJsActivity()).webview != null) {
                                    ((JsActivity) jsUtils.getIJsActivity()).webview.onReceiveValue(Uri.fromFile(filet), new Uri[]{Uri.fromFile(filet)});
                                }
                            }
                        }

                        @Override
                        public void run(String data) throws AbsException {
                            // Only copies the resolved path; no image processing happens on the
                            // background thread.
                            tempPath = originalUrl;
                        }

                        @Override
                        public void fail(String data, AbsException exception) {
                            if (((JsActivity) jsUtils.getIJsActivity()).webview != null) {
                                ((JsActivity) jsUtils.getIJsActivity()).webview.onReceiveValue(null, null);
                            }
                        }

                    });
                } else {
                    // Without a pending chooser the file is treated as a photo and goes through
                    // the filter screen.
                    gotoPhotoFilter(jsUtils.getIJsActivity(), originalUrl);
                }
            }
        } else {
            callBack(null);
        }
    }

    /**
     * Builds {"persons":[...]} with personId, openId, personName, avatarUrl, email and emails for
     * each person with a non-blank id. The object is sent even when every id was blank, giving an
     * empty array. Any exception while building ends the method without a callback.
     */
    private void toJumpSelectPerson(List<PersonDetail> personDetails){
        JSONArray arr =new JSONArray();
        try {
            for (PersonDetail personDetail : personDetails) {
                String personId = personDetail.id;
                String oid = personDetail.oid;
                String personName = personDetail.name;
                String avatarUrl = personDetail.photoUrl;
                if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personId)){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("personId", personId);
                    jsonObject.put("openId", oid);
                    jsonObject.put("personName", personName);
                    jsonObject.put("avatarUrl", avatarUrl);
                    jsonObject.put("email", personDetail.defaultEmail);
                    jsonObject.put("emails", personDetail.emails);

                    arr.put(jsonObject);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("persons",arr);

            if (jsonObject != null) {
                callBack(jsonObject);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Like toJumpSelectPerson, but the name goes under "name" and the whitelist ids are appended
     * as {"openId": id}. For example, one person plus whitelist ["x"] gives two entries. An empty
     * result calls back with null.
     */
    private void toJumpSelectPersons(List<PersonDetail> personDetails, List<String> datas) {
        JSONArray arr = new JSONArray();
        try {
            for (PersonDetail personDetail : personDetails) {
                String personId = personDetail.id;
                String oid = personDetail.oid;
                String personName = personDetail.name;
                String avatarUrl = personDetail.photoUrl;
                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(personId)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("openId", oid);
                    jsonObject.put("personId", personId);
                    jsonObject.put("name", personName);
                    jsonObject.put("avatarUrl", avatarUrl);
                    jsonObject.put("email", personDetail.defaultEmail);
                    jsonObject.put("emails", personDetail.emails);
                    arr.put(jsonObject);
                }
            }

            if (datas != null && !datas.isEmpty()) {
                JSONObject jsonObjectperson = null;
                for (String o : datas) {
                    if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(o)) {
                        jsonObjectperson = new JSONObject();
                        jsonObjectperson.put("openId", o);
                        arr.put(jsonObjectperson);
                    }
                }
            }
            if ( arr !=null && arr.length() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("persons", arr);
                if (jsonObject != null) {
                    callBack(jsonObject);
                }
            } else {
                callBack(null);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Payload for the UNINSTALL_APP message: the app name shown in the prompt and the URL opened
     * in the browser.
     */
    class AppInfo {
        private String appName;
        private String url;
    }

    /**
     * Request codes matched by onActivityResult's else-if chain. Because the first matching branch
     * wins, an earlier branch takes any code that shares its value with a later one.
     */
    private int REQ_PERSON_ALL = 121;
    private final int REQ_GET_PIC = 1;
    private final int REQ_GETPHOTO = 2;
    private final int REQ_CUTPHOTO = 3;
    private final int REQ_QRCODE_FROM = 5;
    private final int REQ_SELECTED_FROM = 1;
    private final int REQ_SELECTED_FROM_BLACK = 12;
    private final int REQ_DEPARTMENT_FROM = 6;
    private final int REQ_GETPHOTO_NOT_CUT = 7;
    private final int REQ_TAKEPHOTO = 8;
    private final int REQ_TAKEPHOTO_NOT_CUT = 9;
    private final int REQ_DEPARTMENT_FROM_BLACK = 11;
    private final int REQ_SHAREFILE_INFO = 4;
    private final int REQ_LOCATION_FROM_BLACK = 13;
    /**
     * Holds the id of the most recently started TaskManager task; each task start overwrites it.
     */
    private int mTaskId = -1;
    /**
     * Image URI most recently picked in the REQ_GETPHOTO flow.
     */
    private Uri uri = null;

    private LightAppNativeResponse resp;
    private LightAppNativeRequest req;

    private SignOperation signOperation;
    private ProgressDialog loadingDialog;
    private CustomDialog mCustomDialog;
    /**
     * Items of the image long-press dialog. initAdapter rebuilds it, and message 20 appends the
     * scan item, so item positions depend on isCanShare and isQR.
     */
    private ArrayAdapter<String> adapter;
    private GestureDetector mGestureDetector;
    /**
     * When false, longtouchMenu installs a listener that consumes every long click, so no menu
     * appears.
     */
    private boolean mSupportLongtouchMenu = true;
    /**
     * URL of the most recently long-pressed image, read by the save item of the dialog.
     */
    private String imageUrl;
    /**
     * Starts true and is set false by an image long-press when the first participant of the
     * intent's Group cannot share. Nothing in this class sets it back to true.
     */
    private boolean isCanShare = true;
    /**
     * QR decode result written by decodeImage on the AsyncTask thread and read later by goIntent.
     */
    private com.google.zxing.Result result;
    /**
     * Set together with result; true exactly when result is non-null.
     */
    private boolean isQR;

    /**
     * Runs on the looper of the thread that built this object. It handles the install prompt and
     * the "QR found" update of the image dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UNINSTALL_APP) {
                final AppInfo appInfo = (AppInfo) msg.obj;
                // The positive button opens appInfo.url in a browser with a slide-in transition;
                // the negative button only dismisses.
                DialogFactory.showAlert(jsUtils.getIJsActivity(), jsUtils.getIJsActivity().getResources().getString(R.string.install_app_tip, appInfo.appName), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AndroidUtils.startBrowser(jsUtils.getIJsActivity(), appInfo.url);
                        jsUtils.getIJsActivity().overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
            }
            // Sent by MyAsyncTask after a QR code was found. With isCanShare true the list becomes
            // [save, scan]; with it false it becomes just [scan]. The dialog is shown here in both
            // cases.
            if (msg.what == 20) {
                if (isQR) {
                    adapter.add(AndroidUtils.s(R.string.btn_dialog_qrcode));
                }
                mCustomDialog.show();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Chooses the long-press menu from the hit-test type. Links get "copy link"; plain images get
     * the QR-aware dialog; linked images get "save" and "copy URL" unless sharing is blocked.
     * Other types get nothing.
     */
    private void onWebViewLongClick(int type, String extra) {
        // The Group passed to the host activity, if any, decides whether images may be shared.
        Group group = (Group) jsUtils.getIJsActivity().getIntent().getSerializableExtra("Group");
        List<Integer> items = new ArrayList<Integer>();
        switch (type) {
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                items.add(R.string.webview_copy_link);
                showSaveDialog(items, extra);
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                // Only the first participant is checked. A participant that cannot share makes the
                // image dialog drop its save item from now on.
                if (group != null) {
                    List<PersonDetail> paticipant = group.paticipant;
                    if (paticipant != null && !paticipant.isEmpty()) {
                        PersonDetail person = paticipant.get(0);
                        if (person != null && !person.isCanShare()) {
                            isCanShare = false;
                        }
                    }
                }
                onLongClickCallBack(extra);
                break;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                if (group != null) {
                    List<PersonDetail> paticipant = group.paticipant;
                    if (paticipant != null && !paticipant.isEmpty()) {
                        PersonDetail person = paticipant.get(0);
                        if (person != null && !person.isCanShare()) {
                            // For linked images, a participant that cannot share ends the switch
                            // without any menu.
                            break;
                        }
                    }
                }
                items.add(R.string.webview_save_image);
                items.add(R.string.webview_copy_image_url);
                showSaveDialog(items, extra);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the QR decode in the background and shows the dialog immediately, with only the save
     * item. If a code is found, message 20 later adds the scan item. imageUrl is assigned after
     * execute, but before the dialog can be used.
     */
    private void onLongClickCallBack(String extra) {
        MyAsyncTask mTask = new MyAsyncTask();
        mTask.execute(new String[]{extra});
        imageUrl = extra;
        showDialog();
    }

    /**
     * Decodes the long-pressed image off the main thread. onPostExecute runs on the main thread
     * and only signals the handler when a QR code was found.
     */
    public class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (isQR) {
                handler.sendEmptyMessage(20);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // decodeImage downloads the image over the network and stores result and isQR; the
            // return value is not used.
            decodeImage(params[0]);
            return null;
        }
    }

    /**
     * Turns string resource ids into labels, in order. The click handler looks up the id at the
     * clicked position, so the order in datas is the order on screen.
     */
    public void showSaveDialog(final List<Integer> datas, final String extral) {
        String[] items = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            items[i] = jsUtils.getIJsContext().getResources().getString(datas.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(jsUtils.getIJsActivity());

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copy-link and copy-image-URL both copy the same extra string; the save item
                // downloads it as an image.
                switch (datas.get(which)) {
                    case R.string.webview_copy_link:
                        ActivityUtils.copyText(jsUtils.getIJsActivity(), extral);
                        break;
                    case R.string.webview_save_image:
                        downloadImage(extral);
                        break;
                    case R.string.webview_copy_image_url:
                        ActivityUtils.copyText(jsUtils.getIJsActivity(), extral);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * The dialog's list is bound to the adapter that initAdapter has just rebuilt. It is shown
     * here only when saving is allowed; otherwise only message 20 shows it.
     */
    private void showDialog() {
        initAdapter();
        mCustomDialog = new CustomDialog(jsUtils.getIJsActivity()) {

            @Override
            public void initViews() {
                ListView mListView = (ListView) findViewById(R.id.lv_dialog);
                mListView.setAdapter(adapter);
                mListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                                // The positions follow the adapter. When shareable, 0 is save, 1
                                // is scan and 2 only closes. When not shareable, 0 is scan and 1
                                // only closes.
                                if (isCanShare) {
                                    switch (position) {
                                        case 0:
                                            downloadImage(imageUrl);
                                            closeDialog();
                                            break;
                                        case 1:
                                            goIntent();
                                            closeDialog();
                                            break;
                                        case 2:
                                            closeDialog();
                                            break;

                                        default:
                                            break;

                                    }
                                } else {
                                    switch (position) {
                                        case 0:
                                            goIntent();
                                            closeDialog();
                                            break;
                                        case 1:
                                            closeDialog();
                                            break;

                                        default:
                                            break;

                                    }
                                }
                            }
                        });
            }
        };
        if (isCanShare) {
            mCustomDialog.show();
        }

    }

    /**
     * Routes the text of the last decoded QR code, which decodeImage left in result.
     */
    public void goIntent() {
        LogUtil.w("resultString5====", result.toString());
        handleDecode(result.toString());
    }

    public void handleDecode(String resultString) {
        String isFromType = null;
        if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(resultString)) {
            return;
        }
        if (resultString.startsWith("http://") && resultString.contains("pubacc")) {
            final String ticket = resultString.substring(resultString.lastIndexOf("ticket=") + "ticket=".length(), resultString.length());
            if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(ticket)) {
                return;
            }
            // Runs the network request on its own thread. A success opens the public account found
            // under "pid"; otherwise a non-empty "msg" is shown as a toast posted to the main
            // looper.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final String result = sendScanResultToServer(ticket);
                    try {
                        // An empty or non-JSON reply throws JSONException here, which is caught
                        // and printed without telling the user anything.
                        final JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.optBoolean("success");
                        if (success) {
                            String pubaccId = jsonObject.optString("pid");

                            Looper.prepare();
                            AppOperationsUtil.getPublicById(jsUtils.getIJsActivity(), pubaccId, 3, null);
                            Looper.loop();
                        } else if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(jsonObject.optString("msg"))) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    com.dornemex.eas.eclite.ui.utils.T.showShort(jsUtils.getIJsActivity(), jsonObject.optString("msg"));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;

        } else if (resultString.startsWith("http://") || resultString.startsWith("https://") || resultString.startsWith("www.")) {
            Uri uri = Uri.parse(resultString);
            String yzjfuntion = uri.getQueryParameter("yzjfuntion");
            // A link whose "yzjfuntion" query parameter is "lightapp" and which carries a
            // "lightappid" opens that light app and closes the current activity. The same link
            // without an app id opens as a web page.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(yzjfuntion) && yzjfuntion.equals("lightapp")) {
                String appId = uri.getQueryParameter("lightappid");
                if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(appId)) {
                    LightAppJump.gotoLightAppWithAppId(jsUtils.getIJsActivity(), appId, resultString);
                    jsUtils.getIJsActivity().finish();
                } else {
                    LogUtil.w("resultString1====", resultString);
                    gotoNewsWebActivity(resultString);
                }
            } else if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(isFromType) && "is_from_lightapp".equals(isFromType)) {
                LogUtil.w("resultString2====", resultString);
                gotoForResultWebActivity(resultString);
            } else {
                LogUtil.w("resultString3====", resultString);
                gotoNewsWebActivity(resultString);
            }
        } else {
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(isFromType) && "is_from_lightapp".equals(isFromType)) {
                LogUtil.w("resultString4====", resultString);
                gotoForResultWebActivity(resultString);
            } else {
                // Any text that is not a link is shown in a dialog with a confirm button and a
                // copy button.
                showOtherTypeDialog(resultString);
            }
        }

    }

    /**
     * Opens the link in a new instance of the host's own activity class under the "webviewUrl"
     * extra.
     */
    private void gotoNewsWebActivity(String resultString) {
        Intent intent = new Intent(jsUtils.getIJsActivity(), jsUtils.getIJsActivity().getClass());
        intent.putExtra("webviewUrl", resultString);
        jsUtils.getIJsActivity().startActivity(intent);
    }

    /**
     * Hands the scanned text back to the activity that started this one, then finishes it.
     */
    private void gotoForResultWebActivity(String resultString) {
        Intent intent = new Intent();
        intent.putExtra(QRCODE_STRING_DATA, resultString);
        jsUtils.getIJsActivity().setResult(Activity.RESULT_OK, intent);
        jsUtils.getIJsActivity().finish();
    }


    /**
     * Each button and a cancel all call resetScan, so the camera resumes scanning however the
     * dialog is closed.
     */
    private void showOtherTypeDialog(final String resultString) {

        Dialog dialog = DialogFactory.showMyDialogNormal(
                jsUtils.getIJsActivity(),
                "扫描到以下内容",
                resultString,
                "确定",
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        resetScan();
                    }
                },
                "复制",
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.copyText(jsUtils.getIJsActivity(), resultString);
                        resetScan();
                    }
                },
                true,
                true);
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resetScan();
                }
            });
        }

    }

    /**
     * Creates a fresh adapter on each long-press, so items from an earlier dialog do not carry
     * over. The save item is added only when sharing is allowed.
     */
    private void initAdapter() {
        adapter = new ArrayAdapter<String>(jsUtils.getIJsActivity(), R.layout.item_dialog);
        if (isCanShare) {
            adapter.add(AndroidUtils.s(R.string.webview_save_image));
        }

    }

    /**
     * Does nothing when no CameraManager instance exists.
     */
    private void resetScan() {
        if (CameraManager.get() != null) {
            CameraManager.get().resetScan();
        }
    }

    /**
     * Fetches the image with a GET and a 5-second connect timeout, and decodes the body only on
     * status 200. A copy is saved as "code.jpg", which also repoints the file field. Any other
     * status or an exception returns null.
     */
    public Bitmap getBitmap(String sUrl) {
        try {
            URL url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                saveMyBitmap(bitmap, "code");
                return bitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as quality-100 JPEG to the external storage root under the given name.
     * This overwrites the shared file field. If the stream cannot be opened, nothing is written.
     */
    public void saveMyBitmap(Bitmap mBitmap, String bitName) {

        file = new File(Environment.getExternalStorageDirectory() + "/" + bitName + ".jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean decodeImage(String sUrl) {
        // handleQRCodeFormBitmap receives whatever getBitmap returned, including null when the
        // download failed.
        result = DecodeImage.handleQRCodeFormBitmap(getBitmap(sUrl));
        if (result == null) {
            isQR = false;
        } else {
            isQR = true;

        }
        return isQR;
    }

    /**
     * Saves the image through the image loader's disk cache. On success the cached file is copied
     * to the camera folder under a timestamped ".png" name. On error, a PNG data URL is decoded
     * and written to the app-logo cache folder first, then copied the same way.
     */
    private void downloadImage(final String url) {
        ImageLoaderUtils.downloadOnly(jsUtils.getIJsActivity().getApplicationContext(), url,
                new ImageLoaderUtils.ILoadBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Copies from the disk cache rather than re-encoding the decoded bitmap,
                        // so the saved bytes are the downloaded ones.
                        File image = ImageLoaderUtils.getFileInDiskCache(url);
                        if (image != null && image.exists()) {
                            String fileName = String.format("%s.png", DateUtil.getCurrentDateTimeAsString());
                            saveImage(fileName, image);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (url != null && url.startsWith(BASE64_IMAGE_HEADER)) {
                            try {
                                String fileName = String.format("%s.png", DateUtil.getCurrentDateTimeAsString());
                                // Removes the data-URL prefix and decodes the remaining text as
                                // Base64 into the raw PNG bytes.
                                final byte[] imageData = Base64.decode(url.replace(BASE64_IMAGE_HEADER, ""));
                                final String filePath = ImageUitls.Cache.cachePathAppLogo + fileName;
                                File temp = new File(filePath);
                                org.apache.commons.io.FileUtils.writeByteArrayToFile(temp, imageData);
                                saveImage(fileName, temp);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(jsUtils.getIJsActivity(), "保存失败");
                            }
                        } else {
                            ToastUtils.showMessage(jsUtils.getIJsActivity(), "保存失败");
                        }
                    }
                });
    }

    /**
     * Requires external storage in the "mounted" state. It copies the file into DCIM/Camera and
     * then asks the media scanner to index it, so the picture appears in the gallery.
     */
    private void saveImage(String saveName, File file) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            ToastUtils.showMessage(jsUtils.getIJsActivity(), "检测到sd卡不存在或只读，无法保存图片");
        } else {
            File toCamera = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                    + File.separator + "Camera" + File.separator, saveName);
            // The last argument of copyFile is passed as true; a false return is reported with a
            // failure toast.
            boolean success = FileUtils.copyFile(file.getAbsolutePath(), toCamera.getAbsolutePath(), true);
            if (success) {
                ToastUtils.showMessage(jsUtils.getIJsActivity(), "图片已保存到 " + toCamera.getAbsolutePath());
                ImageUtils.scanMediaFile(jsUtils.getIJsActivity(), toCamera);
            } else {
                ToastUtils.showMessage(jsUtils.getIJsActivity(), "保存失败");
            }
        }
    }


    /**
     * Posts the ticket as a form field to the open endpoint's "/pubacc/pubqrcode" path and returns
     * the reply body as one string. A blank ticket returns null. A non-200 status or a read error
     * leaves the empty string.
     */
    private String sendScanResultToServer(String ticket) {
        String ret = "";
        if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(ticket)) {
            return null;
        }
        HttpClient httpClient = HttpRemoter.getEMPServerRemoter().getHttpClient();
        HttpPost httpPost;
        URI uri;
        try {
            uri = new URI(ShellContextParamsModule.getInstance().getOpenEndPoint() + "/pubacc/pubqrcode");
            httpPost = new HttpPost(uri);

            List<NameValuePair> valuePairs = new LinkedList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("ticket", ticket));

            httpPost.setEntity(new UrlEncodedFormEntity(valuePairs, "UTF_8"));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream is = null;
            // On a non-200 status the stream stays null. Building the reader then throws inside
            // the inner try, and the method returns "".
            if (response.getStatusLine().getStatusCode() == 200) {
                is = response.getEntity().getContent();
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                // Lines are joined without separators, which leaves a JSON reply intact.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                ret = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Installs one of three long-press behaviours on the host web view. Long clicks are swallowed
     * when the menu is off. The com.tencent.smtt WebView uses a gesture detector, except for the
     * app id excluded here. Otherwise the platform WebView's long-click listener is used.
     */
    public void longtouchMenu() {
        final String appId = jsUtils.getIJsActivity().getIntent().getStringExtra("appId");
        if (!mSupportLongtouchMenu) {
            jsUtils.getIjsWebView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            if (ShellSPConfigModule.getInstance().isX5WebViewEnable() && !"80009".equals(appId)) {
                // The long press is read from the com.tencent.smtt WebView's hit test at the
                // moment the gesture detector reports it.
                mGestureDetector = new GestureDetector(jsUtils.getIJsActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        WebView webView = (WebView) jsUtils.getIjsWebView().getWebView();
                        com.tencent.smtt.sdk.WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                        if (hitTestResult != null) {
                            onWebViewLongClick(hitTestResult.getType(), hitTestResult.getExtra());
                        }
                    }
                });
                // Every touch is fed to the gesture detector. Returning false leaves normal
                // scrolling and tapping to the web view.
                jsUtils.getIjsWebView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        v.performLongClick();
                        return false;
                    }

                });

            } else {
                // Casts the view to android.webkit.WebView, so this branch needs the host web view
                // to be that class. Returning false leaves the long click unconsumed.
                jsUtils.getIjsWebView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        android.webkit.WebView webView = (android.webkit.WebView) v;
                        android.webkit.WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                        if (hitTestResult != null) {
                            onWebViewLongClick(hitTestResult.getType(), hitTestResult.getExtra());
                        }
                        return false;
                    }
                });

            }
        }
    }

    /**
     * Wraps the single path as an ImageUrl whose thumbnail is the original, carrying its EXIF
     * rotation. PhotoFilterActivity's result then comes back as REQ_PHOTO_FILTER.
     */
    private void gotoPhotoFilter(Activity activity, String originalUrl) {
        ArrayList<ImageUrl> originalPhotos = new ArrayList<ImageUrl>();
        final int rotateDegree = ImageUtils.readPictureDegree(originalUrl);
        final ImageUrl imageUrl = new ImageUrl(originalUrl);
        imageUrl.setThumbUrl(originalUrl);
        imageUrl.setRotateDegree(rotateDegree);
        originalPhotos.add(imageUrl);

        Intent intent = new Intent();
        intent.setClass(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", originalPhotos);
        activity.startActivityForResult(intent, REQ_PHOTO_FILTER);
    }

    /**
     * Rewrites the file in place when its EXIF rotation is not a multiple of 360. For example, 90
     * degrees loads a size-limited bitmap, rotates it 90 degrees, saves it as quality-100 JPEG and
     * sets the stored degree to 0, so later readers do not rotate it again.
     */
    private void rotatePicAndSave(File file) {
        if (file != null) {
            final String imagePath = file.getAbsolutePath();
            int degree = ImageUtils.readPictureDegree(imagePath);
            if (degree % 360 != 0) {
                Bitmap mBitmap = com.melvenix.android.image.ImageUtils.getSuitableBigBitmap(jsUtils.getIJsActivity(), imagePath);
                mBitmap = com.melvenix.android.image.ImageUtils.rotate(degree, mBitmap);
                // A failed load or rotation leaves the file untouched.
                if (mBitmap == null) {
                    return;
                }
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    if (mBitmap != null && mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        ImageUtils.savePictureDegree(imagePath, 0);
                    }
                    outputStream.flush();
                    outputStream.close();

                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                // Recycles the rotated bitmap once it is written, since it is not used again.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
            }
        }
    }

    /**
     * Compresses a copy off the main thread, then on success reads it back, Base64-encodes it and
     * sends {"fileExt":"jpg","fileData":...}. A failure in either step sends nothing to the page.
     */
    private void toJumpFetchAvatar(final File file) {
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            private String tempPath;

            @Override
            public void success(String data) {
                try {
                    // Reads the compressed copy at tempPath, not the original, so the Base64
                    // payload is the reduced image.
                    Bitmap imgBitmap = ImageUtils.getBitmapByOptions(tempPath, null);
                    byte[] imageByte = ImageUitls.bitmap2bytes(imgBitmap);
                    String imageBase64 = Base64.encode(imageByte);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileExt", "jpg");
                    jsonObject.put("fileData", imageBase64);
                    if (jsonObject != null) {
                        callBack(jsonObject);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void run(String data) throws AbsException {
                tempPath = ImageUtils.saveCompressWebImageFile(file.getAbsolutePath());
            }

            @Override
            public void fail(String data, AbsException exception) {

            }

        });
    }
}
