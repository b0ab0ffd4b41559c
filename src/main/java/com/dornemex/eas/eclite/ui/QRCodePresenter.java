/*
 * Loads a group's QR code into a view and lets the user share or save a snapshot of it as a JPEG.
 * The caller sets the intent and view and then calls start. That reads the group id, fills the
 * title from the cached group, and requests the QR URL from the server. The URL is kept in
 * mQRCodeUrl and rendered into a bitmap for the view. shareToOther and saveQrImageToLocal both
 * snapshot a View and write it under DCIM/Camera with a name hashed from that URL. A file that
 * already has that name is reused.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.glide.compat.FileNameGenerator;
import com.melvenix.android.glide.compat.Md5FileNameGenerator;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
  * 分享群二维码
  */

public class QRCodePresenter implements IQRCodePresenter{
    /**
     * Used for resources, queuing network requests, toasts, broadcasts and starting the forwarding
     * activity.
     */
    Context context;//上下文环境
    private IQRCodeView view;//view接口
    /**
     * Passed to the view to pick its QR mode; SAVE_IMAGE tells it the send button performs a save.
     */
    public final static int QRCODE_INERGROUP = 1 ;//群聊二维码
    public final static int SAVE_IMAGE = 3;//保存图片的操作
    /**
     * Set from the cache by getGroupQRCodeData and null on a cache miss; shareToOther reads it to
     * choose the forwarding extras.
     */
    private Group group;
    private SharedUtil mShareUtil;
    private Intent intent;
    /**
     * Read from the "intent_groupId" extra in initData.
     */
    private String  groupId;
    
    public QRCodePresenter(Context context){
        this.context = context;
    }
    /**
     * 设置启动页面 intent 参数
     * @param intent
     */
    public void setIntent(Intent intent){
        // Must be set before start, otherwise initData returns without loading anything.
        this.intent = intent;
    }
    /**
     * 设置需要操作的VIew
     * @param view
     */
    public void setView(IQRCodeView view){
        // Must be set before start: getGroupQRCodeData and the network callbacks call the view
        // with no null check.
        this.view = view;
    }
    /**
     * 获取数据
     */
    public void start(){
        initData();
    }
    private void initData(){
        if(intent != null) {
            groupId = intent.getStringExtra("intent_groupId");
            getGroupQRCodeData(groupId);
        }
    }
     /** * 获取群的二维码数据 */
    private void getGroupQRCodeData(String groupId){
        // A blank id stops here, before any view update or request.
        if(StringUtils.isStickBlank(groupId)) return;
        group = Cache.loadGroup(groupId);
        if(group != null) {
            String portraitUrl = ImageLoaderUtils.getResizeUrl(group.headerUrl,180);
            
            // The count shown is the participant list size plus one, so 4 participants give "(5)";
            // a null list gives "(1)".
            int groupNum = 1;
            if(group.paticipant !=null){
                groupNum = group.paticipant.size()+1;
            }
            view.refreshIconAndTitle(portraitUrl, group.groupName+"("+groupNum+")", null);
        }
        // These calls run even when the group is not cached, so the save action and QR mode are
        // set in every case.
        view.refreshSendTypeAndText(context.getResources().getString(com.melvenix.client.R.string.qrcode_save)
                ,SAVE_IMAGE );
        view.refreshQrCodeType(QRCODE_INERGROUP);
        remoteGetInnerGroupQrCode(groupId);
        
    }
     /**
     * 获取群的二维码地址
     * @param groupId
     */
    public void remoteGetInnerGroupQrCode(String groupId){
        if(StringUtils.isStickBlank(groupId)) return;
        HttpClientKDCommonPostPacket qrPacket  = AccountBusinessPacket.getInnerGroupQrcode(groupId);
        // The request is queued through the concurrent engine, and the result arrives in onSuccess
        // or onFail.
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(qrPacket,context,new GJHttpCallBack<HttpClientKDCommonPostPacket>(){
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                // The success flag only decides the failure toast at the end; data is still parsed
                // and rendered when the flag is false.
                boolean isSuccess = false;
                if (packet.mJsonObject != null) {
                    isSuccess = packet.mJsonObject.optBoolean("success");
                    try {
                    if (packet.mJsonObject == null)return;
                    // getJSONObject throws when "data" is absent; the catch below logs it, and the
                    // toast then depends only on the flag.
                    JSONObject jsonObject = packet.mJsonObject.getJSONObject("data");
                    if (jsonObject != null) {
                        // Share and save both derive their file name from this stored URL; the
                        // description is forwarded to the view.
                        mQRCodeUrl = jsonObject.optString("url");
                        view.refreshDescribe(jsonObject.optString("desc"));
                    }

                    // This return leaves onSuccess entirely, so the failure toast below is also
                    // skipped when the URL is blank.
                    if (StringUtils.isStickBlank(mQRCodeUrl))return;
                      // Renders the URL as a square bitmap of 176 dp on each side.
                      QrCodeTaskManager.getCreateQrImageEngineer(context,
                        Utils.dip2px(context, 176), Utils.dip2px(context, 176),
                        mQRCodeUrl, null)
                        .startOperateQrCode(new IQrCodeResultCallBack() {
                        @Override
                        public void onResultSuccess(int operateType, Object data) {
                            Bitmap bitmap = (Bitmap) data;
                            view.refreshUrlView(bitmap);
                        }
                        @Override
                        public void onResultFail(String data) {
                         } });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
               if(!isSuccess){
                  ToastUtils.showMessage(context,"获取失败");
               }
            }
            // Transport-level failure; the same message as a false success flag.
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                ToastUtils.showMessage(context,"获取失败");
            }
        });
    }

    /**
     * Empty until the QR response arrives; saveQrImageToLocal refuses to run while it is blank.
     */
    private String mQRCodeUrl;
     /**
     * 分享二维码图片
     * @param view
     */
    public void shareToOther(final View view) {
        if(view == null)return;
        // run builds the target file; success or fail then reports the outcome.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // As an anonymous-class field initializer, this snapshot is taken at the shareToOther
            // call, before the task is handed over.
            Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
            String srcPath;
            File cacheFile;
            boolean isExit;

            @Override
            public void success(String data) {
                if (cacheFile != null) {
                    Intent intent = new Intent(context, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
                    // An external group, or no cached group, marks the share as external; an
                    // internal group adds the group-QR flag instead.
                    if(group !=null){
                        if(group.isExtGroup()){
                            intent.putExtra("intent_extra_extfriend", true);
                        }else{
                            intent.putExtra("forward_group_qrcode", true);
                            intent.putExtra("intent_extra_extfriend", false);
                        }
                    }else{
                        intent.putExtra("intent_extra_extfriend", true);
                    }
                    intent.setType("intent_type_form_share_qrcode");
                    context.startActivity(intent);
                } else {
                    LogUtil.d("QrCodeShare", "分享二维码失败 cacheFile==null");
                    ToastUtils.showMessage(context,"分享二维码失败");
                }
            }
            @Override
            public void run(String data) throws AbsException {
                // The hashed name is stable per URL, so share and save target the same file and
                // reuse each other's output.
                String fileName = mFileNameGenerator.generate(mQRCodeUrl);
                String srcPath = Environment.getExternalStorageDirectory()
                        + File.separator + "DCIM"
                        + File.separator + "Camera"
                        + File.separator;
                // For example, external storage root + /DCIM/Camera/ + hash + ".jpg".
                this.srcPath = srcPath + fileName + ".jpg";
                cacheFile = new File(this.srcPath);
                // An existing file is shared as is; in that case the snapshot bitmap is not saved
                // or recycled.
                if (cacheFile.exists()) {
                    isExit = true;
                } else {
                    if (viewBitmap != null) {
                        // Saved at JPEG quality 90; the returned path replaces the computed one,
                        // so the shared file is wherever the save actually put it.
                        String fileUrl = ImageUtils.saveLocalPicToAlbum(fileName, 90, viewBitmap);
                        cacheFile = new File(fileUrl);
                        // The bitmap is recycled right after saving and must not be used again.
                        viewBitmap.recycle();
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                LogUtil.d("QrCodeShare", "分享二维码失败 +"+exception.getMessage());
                ToastUtils.showMessage(context,"分享二维码失败");
            }
        });
    }
    
     /**
     * 保存到本地
     * @param view
     */
    public void saveQrImageToLocal(final View view) {
        // The URL is required because the file name is hashed from it.
        if(view == null || (StringUtils.isStickBlank(mQRCodeUrl)) )return;
        // Both success and fail dismiss this dialog.
        LoadingDialog.getInstance().showLoading(
            context, "正在保存图片,请稍后");
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Taken at the call, like the snapshot in shareToOther.
            Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
            boolean isExit = false;
            boolean isSaveSuccess = false;
            @Override
            public void success(String data) {
                LoadingDialog.getInstance().dismissLoading();
                if (isSaveSuccess) {
                    if (isExit) {
                        ToastUtils.showMessage(context,"保存成功");
                    } else {
                        ToastUtils.showMessage(context,"保存成功");
                    }
                } else {
                    ToastUtils.showMessage(context,"保存失败,请稍后重试");
                }
            }
            @Override
            public void run(String data) throws AbsException {
                String fileName = mFileNameGenerator.generate(mQRCodeUrl);
                String srcPath = Environment.getExternalStorageDirectory()
                        + File.separator + "DCIM"
                        + File.separator + "Camera"
                        + File.separator;
                File cacheFile = new File(srcPath + fileName + ".jpg");
                // An existing file counts as a success; a media-scan broadcast makes it visible to
                // gallery apps.
                if (cacheFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(cacheFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    isExit = true;
                    isSaveSuccess = true;
                } else {
                    // With no snapshot there is nothing to write, and success reports failure.
                    if (viewBitmap == null) {
                        isSaveSuccess = false;
                        return;
                    }
                    String fileUrl = ImageUtils.saveLocalPicToAlbum(fileName, 90, viewBitmap);
                    // A blank returned path is treated as a failed save.
                    if (StringUtils.isStickBlank(fileUrl)) {
                        isSaveSuccess = false;
                    } else {
                        isSaveSuccess = true;
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(cacheFile);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                    // Recycled whether or not the save succeeded; this is reached only when a
                    // bitmap was present.
                    viewBitmap.recycle();
                }
            }
            @Override
            public void fail(String data, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(context,"保存失败,请稍后重试");
            }
        });
    }

    /**
     * Shared by share and save so both compute the same name for one URL.
     */
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
      @Override
      public String[] highlightText(String desc) {
          if(StringUtils.isStickBlank(desc)) return null;
          String[] stringArray = new String[2];
          try {
              int start = desc.indexOf("二维码");
              // If '天' comes before "二维码", substring throws and the catch returns the array with
              // slot 0 still null.
              int end = desc.indexOf('天');
              if (start != -1 && end != -1) {
                  String validity = desc.substring(start + 3, end + 1);
                  if (!StringUtils.isStickBlank(validity)) {
                      stringArray[0] = validity;
                  }
              }
              // Slot 1 is cut from the first bracket pair; a pair with nothing usable between it
              // makes substring throw, and the catch leaves slot 1 null.
              start = desc.indexOf("(");
              end = desc.indexOf(")");
              if (end != -1 && start != -1) {
                  String bracketed = desc.substring(start + 1, end - 1);
                  if (!StringUtils.isStickBlank(bracketed)) {
                      stringArray[1] = bracketed;
                  }
              }
          } catch (Exception e) {
          }
          return stringArray;
      }
}
