/*
 * Lets the user pick up to a set number of images from the device's MediaStore and returns them to
 * the caller as extras in the activity result. A background thread groups all external images into
 * one folder entry per bucket and puts an all-images entry first. It then posts message 0 to the
 * main-thread handler, which builds the folder popup and a grid adapter backed by a MediaStore
 * cursor. In normal mode grid cell 0 is a capture cell; in QR-code mode there is no capture cell,
 * and tapping a picture returns it at once. The selection lives in the static choosedImgList.
 * Checkbox clicks, the title bar and the preview and edit results all change it, and the send
 * button and the result paths put it into the result intent.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.truba.touchgallery.GalleryWidget.ImageInfoFactory;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Portrait-only picker screen. It implements OnClickListener for the folder label, the edit button
 * and the preview label, and onClick tells them apart by view id.
 */
@SuppressLint("NewApi")
public class MultiImageChooseActivity extends SwipeBackActivity implements
        OnClickListener {
    /**
     * Largest number of images the user may tick, read from MULTIIMAGECHOOSE_MAX in onCreate, with
     * 9 when the extra is absent. Checkbox clicks refuse to add past it, and the send label shows
     * it as the denominator.
     */
    private int max;
    /**
     * 选择图片完毕
     */
    public final static int OK = 0;
    /**
     * 拍照
     */
    public static final int TAKE_PHOTO = 1; // 拍照
    /**
     * 预览照片
     */
    public static final int PREVIEW = 2;
    /**
     * 选择图片
     */
    public static final int GALERY = 3;
    /**
     * Display name of the all-images folder entry, which getImage inserts at index 0 of
     * photoGalleryFolders with bucket id -1.
     */
    public static final String ALL = "所有图片";
    /**
     * Intent extra holding the already chosen ImageUrl list; getImage reads it as the starting
     * selection.
     */
    public static final String MULTIIMAGECHOOSE_SOURCELIST_KEY = "source";
    /**
     * Result extra carrying the chosen ImageUrl list back to the caller; the original-picture flag
     * travels beside it under the next key.
     */
    public static final String MULTIIMAGECHOOSE_RESULTLIST_KEY = "result";
    public static final String MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL = "result_original";
    public static final String MULTIIMAGECHOOSE_ISHIDEBOTTOMBAR = "bottombarhide";
    public static final String MULTIIMAGECHOOSE_ISHIDETITLEBARRIGHT = "titlebarhide";
    /**
     * 选择图片最大数,默认9
     */
    public static final String MULTIIMAGECHOOSE_MAX = "max";
    /**
     * Intent extra for single-pick mode: no capture cell, no checkboxes, no preview label or send
     * button, and tapping a picture returns it immediately.
     */
    public static final String IS_QR_CODE = "is_qr_code";
    private Context context;
    private GridView gallery;
    PopupWindow folderWindow;
    private ProgressDialog progressDialog;
    private TextView showFolder;
    private TextView tipText;
    private TextView previewText;
    public TextView Edit;
    /**
     * Bucket id of the folder shown in the grid; -1 means all images, which matches the no-filter
     * case of getCursorByBucketId. It is passed to the preview screen and reused when the content
     * observer reloads.
     */
    private long currentFolder = -1;
    /**
     * Static, so onCreate resets it to false each time the screen opens; every result intent built
     * here carries it next to the list, except the edit and capture paths, which send false.
     */
    public static boolean mChoosingOriginalPic = false; // 判断选中图片是否是高清图
    /**
     * Static selection shared by the grid, the title bar and every result path. getImage replaces
     * it with the caller's list or a new empty one, and the QR and edit paths replace or clear its
     * contents.
     */
    public static ArrayList<ImageUrl> choosedImgList = null;
    /**
     * Null until handler message 0 creates it after the folder scan, which is why the scroll
     * listener and the content observer check it first.
     */
    private GalleryBaseAdapter baseAdapter;
    /**
     * Kept so onDestroy can unregister it; it stays null if the scan never reached the handler.
     */
    private ImageFolderContentObserver mImageFolderObserver;
    private File imgOutPut;
    private boolean iscanEdit = false; // 是否可以图片编辑
    private boolean isQrCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_multi_image_choose);
        context = this;
        // Nine images when the caller gives no limit.
        max = getIntent().getIntExtra(MULTIIMAGECHOOSE_MAX, 9);
        iscanEdit = getIntent().getBooleanExtra("SHOW_IAMGE_EDIT", false);
        isQrCode = getIntent().getBooleanExtra(IS_QR_CODE, false);
        // initView must run before getImage, because getImage uses the progress dialog that
        // initView creates. It also calls onSelectCount, which writes to previewText and the Edit
        // view.
        initView();
        getImage();
        mChoosingOriginalPic = false;
    }

    /**
     * If the folder list is not empty, it is cleared and set to null so the background branch in
     * getImage, if still pending, posts nothing. Then the grid cursor is closed and MediaStore
     * observation stops.
     */
    protected void onDestroy() {
        if (photoGalleryFolders != null && !photoGalleryFolders.isEmpty()) {
            photoGalleryFolders.clear();
            photoGalleryFolders = null;
        }
        if (baseAdapter != null) {
            baseAdapter.clear();
        }
        unRegisterContentObserver(this);
        super.onDestroy();
    }

    /**
     * In QR mode the right button is hidden and no title or send listeners are set. Otherwise the
     * button starts disabled, and onSelectCount enables it once something is chosen.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Reads the flag from the intent here rather than relying on the field.
        isQrCode = getIntent().getBooleanExtra(IS_QR_CODE, false);
        mTitleBar.setTopTitle(getResources().getString(R.string.picture));
        mTitleBar.changeStatusBarStyle(this, true);
        if (isQrCode) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        } else {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText("发送");
            mTitleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击顶部到顶部
                    gallery.setSelection(0);
                }
            });
            // 发送图片
            mTitleBar.setRightBtnEnable(false);
            // Send returns the current static selection and the original flag with RESULT_OK.
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY,
                            choosedImgList);
                    intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL,
                            mChoosingOriginalPic);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // 长按取消所有选中图片
            mTitleBar.getTopRightBtn().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    choosedImgList.clear();
                    baseAdapter.notifyDataSetChanged();
                    onSelectCount(0);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    return true;
                }
            });
        }
    }

    /**
     * Looks up the views and wires the grid. The edit button is only visible when the caller
     * passed SHOW_IAMGE_EDIT, and ChangeEditStyle(0) starts it with its grey look.
     */
    private void initView() {
        gallery = (GridView) findViewById(R.id.gallery_grid);
        tipText = (TextView) findViewById(R.id.scroll_tip);
        View divide_line = findViewById(R.id.divide_line);
        previewText = (TextView) findViewById(R.id.preview_text);
        Edit = (TextView) findViewById(R.id.btIvEdit);
        if (iscanEdit) {
            Edit.setVisibility(View.VISIBLE);
            ChangeEditStyle(0);
            Edit.setOnClickListener(this);
        } else {
            Edit.setVisibility(View.INVISIBLE);
        }
        previewText.setOnClickListener(this);
        showFolder = (TextView) findViewById(R.id.show_folder);
        showFolder.setOnClickListener(this);
        // Created here, shown by getImage and dismissed by handler message 0 once the folders are
        // ready.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);

        // Grid positions: in normal mode cell 0 is the capture cell and cell p shows cursor row
        // p-1; in QR mode cell p shows row p.
        gallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The capture cell opens the image editor with no source and a new timestamped
                // .png path under FileUtils.IMAGE_PATH. The result comes back under TAKE_PHOTO.
                if (!isQrCode && position == 0) {
                    EditImageActivity.start(MultiImageChooseActivity.this, null,
                            FileUtils.IMAGE_PATH + System.currentTimeMillis()
                                    + ".png", MultiImageChooseActivity.TAKE_PHOTO);
                } else {
                    if (isQrCode) {
                        // getItem subtracts one from its position, so position + 1 reads cursor
                        // row position, the row this QR-mode cell shows; for example, tapping cell
                        // 0 reads row 0.
                        String currentImagePath = baseAdapter
                                .getItem(position + 1).getImagePath();
                        ImageUrl imageUrl = new ImageUrl(currentImagePath);
                        // QR mode returns a fresh one-item list straight away, replacing the
                        // static selection.
                        choosedImgList = new ArrayList<ImageUrl>();
                        choosedImgList.add(imageUrl);
                        Intent intent = new Intent();
                        intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY,
                                choosedImgList);
                        intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL,
                                mChoosingOriginalPic);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(context,
                                MultiImageChoosePreviewActivity.class);
                        // Converts the grid position to the cursor row, e.g. cell 5 gives row 4,
                        // and sends it as the preview's start position. A RESULT_OK from the
                        // preview finishes this screen as well, in the PREVIEW branch of
                        // onActivityResult.
                        intent.putExtra("position", position - 1);
                        intent.putExtra("SHOW_IAMGE_EDIT", iscanEdit);
                        intent.putExtra("extra_folder_id", currentFolder);
                        intent.putExtra("extra_all_images", true);
                        intent.putExtra("max", max);
                        startActivityForResult(intent, PREVIEW);
                    }

                }

            }
        });
        // A date tip follows the first visible cell while scrolling and is hidden once scrolling
        // stops.
        gallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (tipText.getVisibility() == View.VISIBLE) {
                            tipText.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (tipText.getVisibility() == View.GONE) {
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The adapter is null until the scan finishes, and getItem(0) returns null for the
                // capture cell, which the null check below skips.
                if (baseAdapter != null
                        && firstVisibleItem < baseAdapter.getCount()) {
                    ImageInfo info = baseAdapter.getItem(firstVisibleItem);
                    if (info != null) {
                        tipText.setText(info.getDateModify());
                    }
                }
            }
        });

        // QR mode hides the preview label and its divider, since nothing is collected for preview.
        if (isQrCode) {
            divide_line.setVisibility(View.GONE);
            previewText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the folder popup at full screen width and two thirds of screen height; on a screen
     * 2400 pixels tall it is 1600 pixels tall. Its adapter reads photoGalleryFolders directly, so
     * it is built only from handler message 0, after the scan has filled the list.
     */
    private void initFolderWindow() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.multi_image_folder_popupwindow, null);
        folderWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        folderWindow.setFocusable(true);
        folderWindow.setTouchable(true);
        folderWindow.setOutsideTouchable(true);
        folderWindow.setAnimationStyle(R.style.folder_dialog_bottom);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        folderWindow.setWidth(dm.widthPixels);
        folderWindow.setHeight(dm.heightPixels * 2 / 3);
        ColorDrawable dw = new ColorDrawable(0xfffafafa);
        folderWindow.setBackgroundDrawable(dw);
        folderWindow.update();
        ListView floderListview = (ListView) view.findViewById(R.id.folder_list);
        final GalleryFolderAdapter folderAdapter = new GalleryFolderAdapter(this);
        floderListview.setAdapter(folderAdapter);
        floderListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int position,
                                    long arg3) {
                // Tapping the folder already shown just closes the popup. List positions index
                // photoGalleryFolders directly, so position 0 is the all-images entry when
                // getImage added it.
                if (position == folderAdapter.getSelectionPoi()) {
                    folderWindow.dismiss();
                } else {
                    showFolder.setText(photoGalleryFolders.get(position).bucketDisplayName);
                    folderWindow.dismiss();
                    folderAdapter.setSelection(position);
                    folderAdapter.notifyDataSetChanged();
                    // setCursor closes the previous cursor and resizes the check array; the notify
                    // below then redraws the grid from the new bucket's cursor.
                    baseAdapter.setCursor(getCursorByBucketId(photoGalleryFolders
                            .get(position).bucketId));
                    currentFolder = photoGalleryFolders.get(position).bucketId;
                    baseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.show_folder) {

        }
        switch (view.getId()) {
            case R.id.show_folder:
                // folderWindow is null until the scan finishes, so taps before then do nothing.
                if (folderWindow != null) {
                    if (folderWindow.isShowing()) {
                        folderWindow.dismiss();
                    } else {
                        View v = findViewById(R.id.bottom_bar);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // Places the popup so its bottom edge meets the top of the bottom bar: y
                        // equals the bar's top minus the popup height. For example, a bar at y
                        // 2200 and a popup 1600 tall give y 600.
                        folderWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                                location[1] - folderWindow.getHeight());
                    }
                }
                break;
            case R.id.btIvEdit:
                // Editing needs exactly one chosen image; ChangeEditStyle greys the button for any
                // other count.
                if (choosedImgList == null || choosedImgList.size() != 1) {
                    return;
                }
                String path = choosedImgList.get(0).getOriginalUrl();
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(this,
                            getString(R.string.local_file_not_exist),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 编辑图片
                    EditImageActivity.start(this, path, FileUtils.IMAGE_PATH + System.currentTimeMillis()
                            + ".png", 8215);
                }
                return;
            case R.id.preview_text:
                Intent intent2 = new Intent(context,
                        MultiImageChoosePreviewActivity.class);
                // The preview gets the selection converted to ImageInfo items, opened at the first
                // one.
                intent2.putExtra("datas", chooseListToInfoList());
                intent2.putExtra("position", 0);
                intent2.putExtra("max", max);
                startActivityForResult(intent2, PREVIEW);
                break;
        }
    }

    /**
     * Created on the main thread while the activity is built, so its messages run there. Message 0
     * comes from the background scan in getImage, and the content observer also delivers its
     * callbacks through this handler.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Order matters: the folder window and the grid adapter read the finished
                    // folder list, and the observer is registered only now that baseAdapter exists
                    // for it to refresh.
                    initFolderWindow();
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    baseAdapter = new GalleryBaseAdapter(context);
                    baseAdapter.setCursor(getCursorByBucketId(-1));
                    gallery.setAdapter(baseAdapter);
                    registerContentObserver(MultiImageChooseActivity.this);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Seeds the selection from the caller, shows the progress dialog and scans MediaStore on a
     * background thread. Its results reach the views only through handler message 0.
     */
    private void getImage() {
        choosedImgList = (ArrayList) getIntent().getSerializableExtra(
                MULTIIMAGECHOOSE_SOURCELIST_KEY);
        if (choosedImgList == null) {
            choosedImgList = new ArrayList<ImageUrl>();
        }
        // Updates the preview and send labels for the incoming selection before any image is
        // shown.
        onSelectCount(choosedImgList.size());
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The folder scan and the all-images count run off the main thread on this executor.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public void run() {
                getPhotoGalleryFolders();
                // onDestroy nulls the list, and then nothing is shown. An empty gallery shows the
                // message on the main thread and still gets the grid with its camera cell.
                if (photoGalleryFolders == null || photoGalleryFolders.size() <= 0) {
                    if (photoGalleryFolders != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMessage(MultiImageChooseActivity.this, "还没有照片哦！", Toast.LENGTH_LONG);
                            }
                        });
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    // Builds the all-images entry from an unfiltered cursor that is sorted newest
                    // first and already on row 0, so its cover is the newest image and its count
                    // is the total row count. For example, 120 images in 4 buckets give 5 entries,
                    // with the all-images entry first and a count of 120.
                    Cursor cursor = getCursorByBucketId(-1);
                    if (null != cursor && cursor.getCount() > 0) {
                        GalleryInfo all = new GalleryInfo();
                        all.bucketId = -1;
                        all.bucketDisplayName = ALL;
                        all.data = ImageInfoFactory.getItemInfo(cursor).getImagePath();
                        all.count = cursor.getCount();
                        photoGalleryFolders.add(0, all);

                        cursor.close();
                    }
                    // Posted whether or not the all-images entry was added, so the grid appears
                    // once any folders exist.
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Keeps the preview label, send button and edit button in step with the selection size. With
     * zero, both labels drop their count and are disabled. With 3 chosen and max 9, they read
     * 预览(3) and 发送(3/9).
     */
    private void onSelectCount(int count) {
        if (count == 0) {
            previewText.setText("预览");
            previewText.setEnabled(false);
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setRightBtnText("发送");
        } else {
            previewText.setText("预览(" + count + ")");
            if (!previewText.isEnabled()) {
                previewText.setEnabled(true);
            }
            if (!mTitleBar.getTopRightBtn().isEnabled()) {
                mTitleBar.setRightBtnEnable(true);
            }
            mTitleBar.setRightBtnText("发送(" + count + "/" + max + ")");
        }
        ChangeEditStyle(count);
    }

    /**
     * Back finishes the screen without setting a result here; other keys return false without
     * reaching the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            finish();
        }
        return flag;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 39) { // 拍照返回码

            if (resultCode == RESULT_OK && imgOutPut != null) {
                // The media-scanner broadcast asks the system to index the file, so it shows up in
                // later MediaStore queries and in the grid cursor.
                Intent itt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imgOutPut);
                itt.setData(uri);
                context.sendBroadcast(itt);
                String sourceFile = imgOutPut.getAbsolutePath();
                // From here on the path returned by rotatePicAndSave is used, and the rotation
                // degree is read from that file.
                sourceFile = ImageUtils.rotatePicAndSave(this, new File(sourceFile));
                int angle = ImageUtils.readPictureDegree(sourceFile);
                ImageUrl iurl = new ImageUrl(sourceFile);
                iurl.setRotateDegree(angle);

                if (choosedImgList != null) {
                    choosedImgList.add(iurl);
                }
                // The try absorbs failures such as a folder list with fewer than two entries.
                // Otherwise entries 0 and 1 take the new file as their cover image.
                try {

                    if (currentFolder == -1
                            || currentFolder == photoGalleryFolders.get(1).bucketId) {
                        baseAdapter.notifyDataSetChanged();
                    }

                    photoGalleryFolders.get(0).data = sourceFile;
                    photoGalleryFolders.get(1).data = sourceFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent1 = new Intent(context,
                        MultiImageChoosePreviewActivity.class);
                intent1.putExtra("SHOW_IAMGE_EDIT", iscanEdit);
                intent1.putExtra("datas", chooseListToInfoList());
                if (choosedImgList != null) {
                    // Opens the preview at the newly added image, which is the last in the list.
                    intent1.putExtra("position", choosedImgList.size() - 1);
                }
                intent1.putExtra("max", max);

                startActivityForResult(intent1, PREVIEW);

            }

        } else if (requestCode == 41
                && resultCode == 2) { // 全屏预览图片返回码
            choosedImgList = (ArrayList<ImageUrl>) data
                    .getSerializableExtra("choosedImagePaths");
            Intent intent = new Intent();
            intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
            intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, mChoosingOriginalPic);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == PREVIEW) { // 缩略预览图片返回码
            // RESULT_OK from the preview ends this screen and returns the shared selection as it
            // stands now.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, mChoosingOriginalPic);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Any other result redraws the grid, so each tick is recomputed from
                // choosedImgList, and refreshes the counters.
                baseAdapter.notifyDataSetChanged();

                if (choosedImgList != null) {
                    onSelectCount(choosedImgList.size());
                }
            }
        } else if (requestCode == 8215) { // 编辑图片返回码
            // A finished edit replaces the whole selection with the single file named by
            // extra_output and sends the original flag as false.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                choosedImgList.clear();
                ImageUrl iurl = new ImageUrl(data.getStringExtra("extra_output"));
                choosedImgList.add(iurl);
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, false);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == TAKE_PHOTO) {
            // The capture cell's editor result is handled like an edit: the output file alone
            // becomes the returned selection.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                choosedImgList.clear();
                ImageUrl iurl = new ImageUrl(data.getStringExtra("extra_output"));
                choosedImgList.add(iurl);
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_ORIGINAL, false);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    /**
     * Copies the thumbnail url, content type and size of each chosen image into ImageInfo items
     * for the preview. Null entries are skipped, so the result can be shorter than choosedImgList.
     */
    private ArrayList<ImageInfo> chooseListToInfoList() {

        ArrayList<ImageInfo> infoList = new ArrayList<>();
        for (int i = 0; i < choosedImgList.size(); i++) {
            ImageUrl choseImg = choosedImgList.get(i);
            if (choseImg != null) {
                ImageInfo temp = new ImageInfo();
                temp.mUrl = choseImg.getThumbUrl();
                temp.mContentType = choseImg.mContentType;
                temp.mSize = choseImg.getSize();
                infoList.add(temp);
            }

        }
        return infoList;
    }

    /**
     * Folder entries for the popup. The background scan fills them, getImage prefixes the
     * all-images entry, and the main thread reads them after message 0; onDestroy may set the list
     * to null.
     */
    ArrayList<GalleryInfo> photoGalleryFolders = new ArrayList<GalleryInfo>();

    /**
     * Groups every external image into one GalleryInfo per bucket id. Rows arrive newest first, so
     * each entry's cover path and degree come from its bucket's newest image, and later rows only
     * raise its count. Errors are logged, and the entries built so far remain.
     */
    private void getPhotoGalleryFolders() {

        Map<Long, GalleryInfo> bucketMap = new HashMap<Long, GalleryInfo>();

        // 获取Cursor
        String[] projection = {
                MediaStore.Images.ImageColumns.BUCKET_ID
                , MediaStore.Images.ImageColumns._ID
                , MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                , MediaStore.Images.ImageColumns.DATA
                , MediaStore.Images.ImageColumns.ORIENTATION
                , MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = null;
        try {
            cur = getContentResolver()
                    .query(images, projection, // Which columns to return
                            null, // Which rows to return (all rows)
                            null, // Selection arguments (none)
                            MediaStore.Images.ImageColumns.DATE_MODIFIED
                                    + " DESC" // Ordering
                    );
            if (cur != null && cur.moveToFirst()) {
                String bucket;
                String imagePath;
                long bucketId;
                GalleryInfo ginfo;
                int degree;
                int bucketColumn = cur
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int imageColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketIdColumn = cur
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int degreeColumn = cur
                        .getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                do {
                    bucket = cur.getString(bucketColumn);
                    imagePath = cur.getString(imageColumn);
                    bucketId = cur.getLong(bucketIdColumn);
                    degree = cur.getInt(degreeColumn);
                    // contains uses GalleryInfo.equals, which compares bucket ids only, and the
                    // map finds that same entry to count it. For example, three rows in bucket 7
                    // create one entry at count 1, then add() runs twice, giving 3.
                    if (photoGalleryFolders.contains(new GalleryInfo(bucketId))) {
                        bucketMap.get(bucketId).add();
                    } else {
                        ginfo = new GalleryInfo(bucketId);
                        ginfo.bucketDisplayName = bucket;
                        ginfo.galleryPath = getDirPath(imagePath);
                        ginfo.data = imagePath;
                        ginfo.degree = degree;
                        // 相机目录排在最前
                        if (bucket.equals("Camera") && ginfo.galleryPath.startsWith(Environment.getExternalStorageDirectory().getPath() + "/DCIM")) {
                            photoGalleryFolders.add(0, ginfo);

                        } else {
                            photoGalleryFolders.add(ginfo);
                        }

                        bucketMap.put(bucketId, ginfo);
                        Log.i("ListingImages", " bucket=" + bucket);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            KLog.d("MultiImageChooseActivity", e.getMessage());

        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns everything before the last '/', e.g. /x/y/a.jpg gives /x/y. A path with no slash, or
     * only a leading one, gives an empty string.
     */
    private String getDirPath(String filePath) {
        String dirPath = "";
        int pos = filePath.lastIndexOf("/");
        if (pos > 0) {
            dirPath = filePath.substring(0, pos);
        }
        return dirPath;
    }

    class GalleryFolderHolder {
        ImageView image;
        ImageView itemSelected;
        TextView text;
        TextView count;
    }

    class GalleryBaseHolder {
        ImageView image;
        CheckBox itemCheck;
        View selectLayout;
    }

    /**
     * Watches only the external images uri itself, since notifyForDescendants is false. Callbacks
     * run through handler on the main thread.
     */
    private void registerContentObserver(Context context) {
        mImageFolderObserver = new ImageFolderContentObserver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().registerContentObserver(imageUri, false,
                mImageFolderObserver);
    }

    /**
     * The null check covers a screen closed before the scan finished, when nothing was registered.
     */
    private void unRegisterContentObserver(Context context) {
        if (mImageFolderObserver != null) {
            context.getContentResolver().unregisterContentObserver(mImageFolderObserver);
        }
    }

    /**
     * Any change to the watched uri reloads the current folder's cursor. setCursor closes the old
     * cursor, and the notify recomputes every tick from the selection.
     */
    private class ImageFolderContentObserver extends ContentObserver {

        public ImageFolderContentObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (baseAdapter != null) {
                baseAdapter.setCursor(getCursorByBucketId(currentFolder));
                baseAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Returns one bucket's images, or all of them when bucketId is -1, newest first, with the
     * cursor already on its first row so callers can read row 0 directly. setCursor reads getCount
     * on what this returns, so it expects a non-null cursor.
     */
    private Cursor getCursorByBucketId(long bucketId) {
        String selection = null;
        if (bucketId == -1) {
            selection = null;
        } else {
            // The id is put into the text of the selection, e.g. bucket id 42 gives bucket_id =
            // '42'.
            selection = MediaStore.Files.FileColumns.BUCKET_ID + " = '" + bucketId
                    + "'";
        }
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.ImageColumns._ID
                        , MediaStore.Images.ImageColumns.DATA
                        , MediaStore.Images.ImageColumns.DATE_MODIFIED
                        , MediaStore.Images.ImageColumns.ORIENTATION
                        , MediaStore.Images.ImageColumns.MIME_TYPE
                        , MediaStore.Images.ImageColumns.DISPLAY_NAME
                        , MediaStore.Images.ImageColumns.SIZE
                }
                , selection
                , null
                , " date_modified desc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Adapter over photoGalleryFolders for the popup list; it keeps no copy and reads the shared
     * list on each call.
     */
    public class GalleryFolderAdapter extends BaseAdapter {

        private Context context;
        /**
         * Index of the folder shown in the grid, marked with a tick. It starts at 0, the first
         * entry, which is the all-images one when getImage added it.
         */
        private int selection = 0;

        public GalleryFolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Zero rows after onDestroy has set the list to null.
            return photoGalleryFolders != null ? photoGalleryFolders.size() : 0;
        }

        /**
         * Items are bucket ids.
         */
        @Override
        public Long getItem(int position) {
            return photoGalleryFolders.get(position).bucketId;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GalleryFolderHolder holder;
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.multi_image_list_item, parent, false);
                holder = new GalleryFolderHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_folder_image);
                holder.itemSelected = (ImageView) convertView
                        .findViewById(R.id.item_selected);
                holder.text = (TextView) convertView.findViewById(R.id.item_text);
                holder.count = (TextView) convertView.findViewById(R.id.item_count);
                convertView.setTag(holder);
            } else {
                holder = (GalleryFolderHolder) convertView.getTag();
            }
            ImageLoaderUtils.displayImage(
                    context, photoGalleryFolders.get(position).data,
                    holder.image, R.drawable.image_default_pic, R.drawable.dm_img_forpic_normal);
            holder.text.setText(photoGalleryFolders.get(position).bucketDisplayName);
            // Count label, e.g. 12 gives 12张.
            holder.count.setText(photoGalleryFolders.get(position).count + "张");
            if (selection == position) {
                holder.itemSelected.setVisibility(View.VISIBLE);
            } else {
                holder.itemSelected.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setSelection(int position) {
            selection = position;
        }

        public int getSelectionPoi() {
            return selection;
        }

    }

    /**
     * One popup entry: bucket id and name, image count, cover image path in data with its
     * orientation, and the directory path. count starts at 1 because an entry is made for the
     * first image found in its bucket; getImage sets it directly for the all-images entry.
     */
    public class GalleryInfo {
        public long bucketId;
        public String bucketDisplayName;
        public int count = 1;
        public int degree;
        public String galleryPath;
        public String data;

        public GalleryInfo() {

        }

        public GalleryInfo(long bucketId) {
            this.bucketId = bucketId;
        }

        /**
         * Equality by bucket id alone is what the contains lookup in getPhotoGalleryFolders relies
         * on.
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            } else if (this == obj) {
                return true;
            } else if (obj instanceof GalleryInfo) {
                if (((GalleryInfo) obj).bucketId == this.bucketId) {
                    return true;
                }
            }
            return false;
        }

        public void add() {
            count++;
        }

    }

    /*
     * 图片成员
     */
    public class GalleryBaseAdapter extends BaseAdapter {

        private Context context;
        /**
         * Cursor of the shown folder's images, newest first. This adapter closes it in setCursor
         * and clear.
         */
        private Cursor mCursor;

        /**
         * The width of each cell's image, also used as its height.
         */
        private int width;// 图片展示的控件宽度

        /**
         * One flag per cursor row, indexed by cell position - 1. It is rebuilt at the cursor's
         * size on every setCursor and notifyDataSetChanged, and refilled from choosedImgList as
         * cells are drawn.
         */
        private boolean[] isChecked;

        public GalleryBaseAdapter(Context context) {
            this.context = context;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Screen width minus Utils.dip2px of 32, split three ways. For example, if that value
            // is 96 on a 1080-pixel-wide screen, each cell image is (1080 - 96) / 3 = 328 pixels.
            width = (dm.widthPixels - Utils.dip2px(MultiImageChooseActivity.this, 32)) / 3;
        }

        @Override
        public int getCount() {
            // No cursor gives 1, the capture cell alone. In normal mode it is rows + 1 for the
            // capture cell; in QR mode it is just the rows.
            return mCursor != null ? isQrCode ? mCursor.getCount() : mCursor.getCount() + 1 : 1;
        }

        @Override
        public ImageInfo getItem(int position) {
            // Position 0 maps to null, the capture cell; any other position p reads cursor row p -
            // 1 and moves the shared cursor as a side effect.
            ImageInfo info;
            if (position == 0) {
                info = null;
            } else {
                mCursor.moveToPosition(position - 1);
                info = ImageInfoFactory.getItemInfo(mCursor);
            }
            return info;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GalleryBaseHolder holder;
            // Cursor row for this cell in normal mode; in QR mode the row is position itself.
            final int positionForPic = position - 1;
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.multi_image_grid_layout, null);
                holder = new GalleryBaseHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_image);
                holder.itemCheck = (CheckBox) convertView
                        .findViewById(R.id.item_check);
                holder.selectLayout = convertView.findViewById(R.id.select_layout);
                convertView.setTag(holder);
            } else {
                holder = (GalleryBaseHolder) convertView.getTag();
            }
            if (isQrCode) {
                holder.itemCheck.setVisibility(View.INVISIBLE);
            }
            // Each image is given a height equal to the computed width; the select layout later
            // takes the same params so the tick area matches the image.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, width);
            holder.image.setLayoutParams(params);

            // Capture cell: camera icon centered on white with no checkbox.
            if (!isQrCode && position == 0) {
                // 拍摄图片
                holder.image.setScaleType(ScaleType.CENTER_INSIDE);
                holder.itemCheck.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.WHITE);
                ImageLoaderUtils.with(context)
                        .load(R.drawable.dm_img_camera_normal)
                        .asBitmap()
                        .diskCacheStrategy(Strategy.SOURCE)
                        .into(holder.image);

            } else {
                // Binds a picture only when its row exists in the cursor.
                if (positionForPic < mCursor.getCount()) {
                    // In QR mode positionForPic + 1 equals position, so cell p shows row p; e.g.
                    // cell 0 shows row 0.
                    mCursor.moveToPosition(isQrCode ? positionForPic + 1 : positionForPic);
                    ImageInfo imageInfo = ImageInfoFactory.getItemInfo(mCursor);
                    final String currentImagePath = imageInfo.getImagePath();
                    int degree = imageInfo.getRotateDegree();
                    final ImageUrl imageUrl = new ImageUrl(currentImagePath);
                    imageUrl.setRotateDegree(degree);
                    imageUrl.mContentType = imageInfo.mContentType;
                    imageUrl.setSize(imageInfo.mSize);
                    holder.image.setTag(imageUrl);
                    holder.image.setScaleType(ScaleType.CENTER_CROP);
                    holder.itemCheck.setVisibility(View.VISIBLE);
                    if (isQrCode) {
                        holder.itemCheck.setVisibility(View.INVISIBLE);
                    }
                    // GIFs go through the GIF loader; other images use the static loader with a
                    // placeholder and an error image.
                    if (imageInfo.isGifType == 1) {
                        ImageLoaderUtils.displayGif(context, false, currentImagePath, holder.image, R.drawable.image_default_pic);
                    } else {
                        ImageLoaderUtils.displayImage(context, currentImagePath, holder.image, R.drawable.image_default_pic,
                                R.drawable.dm_img_forpic_normal);
                    }


                    // The tick is worked out from choosedImgList each time a cell is bound, so
                    // membership depends on how ImageUrl defines equality.
                    if (!isQrCode) {
                        if (choosedImgList != null && choosedImgList.contains(imageUrl)) {
                            isChecked[positionForPic] = true;
                        } else {
                            isChecked[positionForPic] = false;
                        }
                        holder.itemCheck.setChecked(isChecked[positionForPic]);
                        holder.selectLayout.setLayoutParams(params);
                        // A new listener is set on each bind, so a recycled checkbox acts on the
                        // image it currently shows.
                        holder.itemCheck.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(imageUrl.getThumbUrl());
                                // An image whose file no longer exists cannot be ticked or
                                // unticked; a toast is shown instead.
                                if (file.exists()) {
                                    KLog.d("Multi", file.getPath());
                                    if (isChecked[positionForPic]) {
                                        isChecked[positionForPic] = false;
                                        choosedImgList.remove(imageUrl);
                                    } else {
                                        // At the limit the tap is undone on the checkbox and
                                        // nothing is added. With max 9 and 9 chosen, a tenth tap
                                        // shows the toast.
                                        if (choosedImgList.size() >= max) {
                                            ((CheckBox) v).setChecked(false);
                                            Toast.makeText(context,
                                                    "最多只能选" + max + "张图", Toast.LENGTH_LONG)
                                                    .show();
                                            return;
                                        }
                                        isChecked[positionForPic] = true;
                                        choosedImgList.add(imageUrl);
                                    }
                                    onSelectCount(choosedImgList.size());
                                } else {
                                    ToastUtils.showMessage(MultiImageChooseActivity.this, "图片已删除", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Resizing to the current cursor keeps the flag indexes in range after rows change;
            // mCursor must already be set.
            isChecked = new boolean[mCursor.getCount()];
            super.notifyDataSetChanged();
        }

        /**
         * Closes the old cursor if it is still open, takes ownership of the new one and sizes the
         * flags to its rows.
         */
        public void setCursor(Cursor cursor) {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = cursor;
            isChecked = new boolean[mCursor.getCount()];
        }

        /**
         * Closes the cursor but keeps the reference; getCount then reads the closed cursor.
         */
        public void clear() {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

    }

    /**
     * Gives the edit button its active icon and color only when exactly one image is chosen,
     * matching the one-image rule in onClick; any other count gets the grey look. Bounds are set
     * to the drawable's minimum size because setCompoundDrawables uses the bounds it is given.
     */
    public void ChangeEditStyle(int count) {
        Drawable drawable = null;
        if (count == 1) {
            drawable = getResources().getDrawable(R.drawable.mutil_img_edit);
            Edit.setTextColor(getResources().getColor(
                    R.color.more_textcolor));
        } else {
            drawable = getResources().getDrawable(R.drawable.mutil_img_edit_gray);
            Edit.setTextColor(getResources().getColor(
                    R.color.chat_text_unread_gray));
        }
        Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources()
                        .getDimensionPixelSize(R.dimen.common_font_fs3));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        Edit.setCompoundDrawablePadding(20);
        Edit.setCompoundDrawables(drawable, null, null, null);
    }
}
