/*
 * Drives the camera QR scanning screen. onCreate reads the caller type from the intent, passes it
 * and the display rotation in degrees to CameraManager.init, and then builds the layout. onResume
 * opens the camera at once if the preview surface survived a pause; otherwise it registers the
 * activity as the surface callback so that surfaceCreated opens it later. Both paths go through a
 * camera-and-storage permission request, and only a full grant opens the driver, starts preview
 * and autofocus, and places the scan-bar animation over the framing rectangle. onPause undoes
 * this, and a title-bar menu lets one local image be decoded instead.
 */
package com.google.zxing.preview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.camera.CameraManager;
import com.google.zxing.camera.DealWithQrCode;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.glide.common.GlideImageLoader;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class QrCodeCameraPreviewActivity extends SwipeBackActivity2 implements SurfaceHolder.Callback {

    /**
     * Extras key read in initDatas; its value becomes isFromType, which is handed both to
     * DealWithQrCode and to the local-image decoder.
     */
    public final static String INTENT_IS_FROM_TYPE_KEY = "intent_is_from_type_key";
    public final static String IS_FROM_LIGHTAPP = "is_from_lightapp";
    /**
     * Request code that links the picker launched from the title-bar menu to the branch handled in
     * onActivityResult.
     */
    private final int GOTO_CHOOSE_IMAGE = 1;

    private QrCodeForegroundPreview viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; start() uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private String QRImageText;
    private ImageView iv_qrcode_light_open;
    private TextView tv_qrcode_light_text;
    private ImageView ivScanView;
    /**
     * Torch state as shown in the UI; doOpenFlashlight updates it only after flashHandler returns
     * without throwing, so a failed toggle leaves it unchanged.
     */
    private boolean isOpenFlashlight;
    private boolean isQRImage = false;
    private int mJudgeTaskId = -1;
    private String isFromType;
    private ObjectAnimator mScanAnimator;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; the overlay
        // mode lets the title bar sit on top of the camera preview.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY); //标题栏覆盖在内容之上
        super.onCreate(savedInstanceState);
        // Runs before DealWithQrCode is built so that isFromType is already filled when it is
        // passed in.
        initDatas();

        DealWithQrCode deal = new DealWithQrCode(this, isFromType);

        // The static CameraManager has to be initialised here, before start, stop or the
        // permission callback call CameraManager.get().
        CameraManager.init(getApplication(), deal, getCameraDisplayOrientation());

        setContentView(R.layout.qr_code_scan);

        initActionBar(this);


        initView();
        // Starts false so the first onResume installs the surface callback instead of opening the
        // camera on a surface that does not exist yet.
        hasSurface = false;
    }

    /**
     * 参考 Camera.setDisplayOrientation 方法描述
     */
    private int getCameraDisplayOrientation() {
        // Maps the display's Surface rotation constant to degrees, e.g. ROTATION_90 gives 90; any
        // unlisted value leaves degrees at 0.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The bar starts stripped down, with an empty title and hidden side buttons; the left
        // button is shown again only after the camera opens in the permission callback.
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setBtnStyleLight(true);
        if(!StringUtils.isStickBlank(isFromType) && "is_from_lightapp".equals(isFromType)){
            mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        }else{
            mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        }
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.getPopUpWindow().showwindow(mTitleBar.getPopUpBtn());
            }
        });
        // LinkedHashMap keeps insertion order, so menu items appear as added; the single entry
        // maps the local-image string id to a null icon.
        LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<Integer, Integer>();
        itemmap.put(R.string.image_from_local, null);
        mTitleBar.getPopUpWindow().setItem(this, itemmap, new StatusPopUpWindow.StatusPopUpWindowItemClickListener<StatusPopWindowItem>() {
            @Override
            public void onitemclick(StatusPopWindowItem statusPopWindowItem) {
                mTitleBar.getPopUpWindow().dismiss();

                // Items are matched by the title string id they were created from, so a new menu
                // entry needs both a map entry above and a case here.
                switch (statusPopWindowItem.titleid) {
                    case R.string.image_from_local: {
                        openMultiImageChoose(QrCodeCameraPreviewActivity.this, GOTO_CHOOSE_IMAGE);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        mTitleBar.setActionBarBackgroundDrawableId(R.color.zx_titlebar_bg);
        mTitleBar.setSystemStatusBg(this);
    }

    public static void openMultiImageChoose(Activity activity, int requestCode) {
        // The picker is launched only when external storage is present; otherwise a long toast is
        // shown and no activity result will arrive.
        if (Utils.chekSDCardExist()) {
            Intent intent = new Intent();
            // Limits the picker to one image and marks the request as a QR pick; onActivityResult
            // reads only the first entry.
            intent.putExtra("max", 1);
            intent.putExtra("is_qr_code", true);
            intent.setClass(activity, MultiImageChooseActivity.class);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtils.showMessage(activity, activity.getResources().getString(R.string.no_sdcard_info), Toast.LENGTH_LONG);
        }
    }

    private void initView() {
        ivScanView = findViewById(R.id.iv_scan_bar);

        viewfinderView = findViewById(R.id.viewfinder_view);

        iv_qrcode_light_open = findViewById(R.id.iv_qrcode_light_open);
        tv_qrcode_light_text = findViewById(R.id.tv_qrcode_light_text);

        // 打开闪光灯
        iv_qrcode_light_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state; doOpenFlashlight stores it only on
                // success.
                doOpenFlashlight(!isOpenFlashlight);
            }
        });
    }

    private void doOpenFlashlight(boolean isOpen) {

        try {
            // flashHandler receives no target state, so the label depends on isOpenFlashlight
            // staying in step with the camera; if it throws, the icon, label and flag stay as they
            // were and an error toast appears.
            CameraManager.get().flashHandler();

            if (isOpen == true) {
                // With the torch now on, the button offers to close it, and the reverse when it is
                // off.
                iv_qrcode_light_open.setImageResource(R.drawable.qrcode_scan_light_close);
                tv_qrcode_light_text.setText(getResources().getString(R.string.qrcode_scan_light_close));
            } else {
                iv_qrcode_light_open.setImageResource(R.drawable.qrcode_scan_light_open);
                tv_qrcode_light_text.setText(getResources().getString(R.string.qrcode_scan_light_open));
            }

            TrackUtil.traceEvent(this, "scan_flashlight", isOpen ? "打开" : "关闭");
            isOpenFlashlight = isOpen;
        } catch (Exception e) {
            ToastUtils.showMessage(this, AndroidUtils.s(R.string.qrcode_scan_open_flashlight_error));
        }
    }

    private void initDatas() {
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // Without extras isFromType stays null, which the blank check in initTitleBar accepts.
        if (bd != null)
            isFromType = bd.getString(INTENT_IS_FROM_TYPE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, and start() in the next onResume reopens it.
        stop();
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
        // Cancels the engine task stored under mJudgeTaskId; the true argument is passed through
        // to cancelById.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mJudgeTaskId, true);
    }

    /**
     * 界面可见时初始化相机
     */
    private void start() {
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Here the surface outlived the pause, so surfaceCreated will not fire again and the
        // camera must be opened directly.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push buffers are the surface type a camera preview needs on early platform levels;
            // later levels set it on their own and ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void stop() {
        // Failures while stopping or closing the camera are only logged, so onPause always runs to
        // the end.
        try {
            CameraManager.get().stopPreview();
            CameraManager.get().closeDriver();
        } catch (Exception e) {
            Log.e(getClass().getCanonicalName(), "QrCodeCameraPreviewActivity.stop()");
        }
    }

    /**
     * The camera is opened only inside the permission callback, so every call here passes through
     * a request for both the camera and storage groups.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        //申请所需的权限组
        showRequestPermission(Permission.Group.CAMERA, Permission.Group.STORAGE, surfaceHolder);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice while the flag
        // is still set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset so that the next start() waits for a new surface rather than using a destroyed
        // one.
        hasSurface = false;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GOTO_CHOOSE_IMAGE: {
                    // The picker returns a list under "result"; only the first image is used,
                    // which matches the limit of 1 set when launching it.
                    List<ImageUrl> imageList = (List<ImageUrl>) data.getExtras().get("result");

                    File temp = new File(imageList.get(0).getThumbUrl());
                    // When the thumb path is not a file on disk, the same string is looked up in
                    // the Glide disk cache and the cached file is used instead.
                    if (temp != null && temp.exists()) {

                    } else {
                        temp = com.melvenix.android.glide.common.GlideImageLoader.findInDiskCache(this, imageList.get(0).getThumbUrl());
                    }
                    scanQrImageFromLocal(temp.getAbsolutePath());
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 开始处理本地二维码图片
     *
     * @param filePath 本地图片路径
     */
    private void scanQrImageFromLocal(String filePath) {
        // The dialog is dismissed in both callbacks; on success, handling of the decoded value is
        // left to the task QrCodeTaskManager picked from the operate type, path and isFromType.
        LoadingDialog.getInstance().showLoading(this, "正在识别二维码...");
        int operateType = 3;

        QrCodeTaskManager.getCurrentOperType(this, operateType, filePath, isFromType).startOperateQrCode(new IQrCodeResultCallBack() {

            @Override
            public void onResultSuccess(int operateType, Object obj) {
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onResultFail(String string) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(QrCodeCameraPreviewActivity.this, "二维码识别失败");
            }
        });
    }

    private void initBarLineAmimator() {
        Rect rect = CameraManager.get().getFramingRect();
        // Without a framing rectangle the scan bar is hidden and no animation is started.
        if (rect == null) {
            ivScanView.setVisibility(View.GONE);
        } else {
            ivScanView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivScanView.getLayoutParams();
            // Travel distance stops 12 px short of the frame's bottom, e.g. top 200 and bottom 700
            // give 488, so the bar's top moves from y=200 to y=688.
            float height = rect.bottom - rect.top - 12;
            layoutParams.setMargins(layoutParams.leftMargin, rect.top, layoutParams.rightMargin, layoutParams.bottomMargin);
            ivScanView.setLayoutParams(layoutParams);
            // The previous animator is cancelled first so that repeated camera opens do not stack
            // several animations on the same view.
            if (mScanAnimator != null) {
                mScanAnimator.cancel();
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivScanView, "translationY", 0, height);
            mScanAnimator = animator;
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Restarts forever in 3-second sweeps, jumping back to the frame top at the start of
            // each cycle.
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setDuration(3000);
            animator.start();
        }
    }

    // 申请权限
    private void showRequestPermission(String[] mPermissions, String[] mPermissionsExtra, final SurfaceHolder surfaceHolder) {
        XXPermissions.with(this)
                // 申请多个权限
                .permission(mPermissions,mPermissionsExtra)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // The camera opens only when every requested permission, storage included,
                        // is granted; a partial grant shows a toast and leaves the preview closed.
                        if (all) {
                            try {
                                // The driver is opened on the surface before the preview starts,
                                // then a frame and autofocus are requested, and finally the
                                // overlay receives the manager and redraws.
                                CameraManager.get().openDriver(surfaceHolder);
                                CameraManager.get().startPreview();
                                CameraManager.get().requestPreviewFrame();
                                CameraManager.get().requestAutoFocus();
                                viewfinderView.setCameraManager(CameraManager.get());
                                viewfinderView.drawViewfinder();
                            } catch (Exception e) {
                                AndroidUtils.toastLong("打开摄像头失败");
                                Log.e(getClass().getCanonicalName(), e.getMessage(), e);
                                finish();
                                return;
                            }
                            // Placed after the driver opens because the bar position is read from
                            // CameraManager's framing rectangle.
                            initBarLineAmimator();
                            ivScanView.setVisibility(View.VISIBLE);
                            mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);

                            mTitleBar.setLeftBtnStatus(View.VISIBLE);
                        } else {
                            Toast.makeText(QrCodeCameraPreviewActivity.this, "部分权限未开启，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a permanent denial, which sends the user to the app's
                        // permission settings and keeps the activity open; any other denial closes
                        // it.
                        if (quick) {
                            Toast.makeText(QrCodeCameraPreviewActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(QrCodeCameraPreviewActivity.this);
                        } else {
                            finish();//取消后，关闭该页面
                        }
                    }
                });
    }
}
