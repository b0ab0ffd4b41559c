/*
 * Shows a swipeable full-screen gallery of images and offers per-image actions such as forward,
 * collect, save, edit and QR-code handling. The static launchers pack intent extras. onCreate
 * normalises either a Picture list or an ImageInfo list into datas, and initImageGallery wires the
 * KDGalleryView and applies the visibility flags. Page changes go through onItemChanged, which
 * recomputes the "view original" and more buttons; downOriginalImg swaps the current item's mUrl
 * to its original and reloads it. A long press or the more button builds itemIDs in showOptDialog,
 * optionally waits for an asynchronous QR probe of the cached file, and then shows the bottom
 * dialog, whose clicks dispatch on the chosen string resource id.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.glide.common.GlideImageLoader;
import com.melvenix.android.glide.compat.FileNameGenerator;
import com.melvenix.android.glide.compat.Md5FileNameGenerator;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.TouchView.KDGalleryView;
import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

public class MultiImagesFrameActivity extends KDBaseActivity implements View.OnClickListener, KDGalleryView.OnCurrentItemChanged {
    /**
     * Request code handed to EditImageActivity.start together with the ChatActivity held in
     * context_, so the edit result is tied to that chat screen rather than to this viewer.
     */
    public static final int REQUEST_EDIT_PICTURE = 0x2017;

    /**
     * Key for a serializable ArrayList of Picture; when it holds a non-null entry at the click
     * position it takes precedence over extra_imageinfo_list.
     */
    public static final String PARAM_PICTURES = "pictures";

    /**
     * Key for the initially selected page; onCreate reads it with a default of -1.
     */
    public static final String CLICK_POSITION = "click_positon";

    /**
     * When true, the Picture list is mapped field by field into ImageInfo with thumbnail and
     * original kept apart, and onItemChanged swaps to the original once it is cached.
     */
    public static final String EXTRA_FROM_JS_BRIDGE = "extra_from_js_bridge";
    public static final String EXTRA_SHOW_INDEX = "extra_index";
    public static final String EXTRA_SHOW_BTNS = "extra_buttons";
    /**
     * Hides the more button, forces the original button visible, and makes initImageGallery derive
     * idOnServer from each mUrl's last path segment.
     */
    public static final String EXTRA_ONLY_SHOW_ORI_BTN = "extra_ori_btn";

    public static final String SHOW_IAMGE_EDIT = "SHOW_IAMGE_EDIT";
    public static final String INTENT_IS_FROM_USERINFO = "intent_is_from_userinfo";
    private boolean mFromJsBridge = false;

    /**
     * Images the gallery displays; entries are mutated in place, for example when mUrl is swapped
     * to an original URL, so later menu and edit lookups see the swapped URL.
     */
    ArrayList<ImageInfo> datas = null;
    private int currentIndex = 0;
    private boolean isFromColleague = false;
    private boolean isCanSave;
    /**
     * Filled only in the ImageInfo branch of onCreate; it stays null for Picture-based launches
     * but is still passed to the URL builders.
     */
    private String mPublishId;

    private boolean showBtns;
    private boolean onlyShowOriginalBtn;
    private boolean showIndex;

    private boolean isFromUserInfo = false;
    private boolean isQRImage = false;
    private String QRImageText;// 二维码解析出来的文本
    /**
     * String resource ids of the bottom-dialog entries, rebuilt on every showOptDialog and
     * possibly replaced by the QR callback; the id clicked selects the action.
     */
    List<Integer> itemIDs;

    private KDGalleryView imageGallery;
    /**
     * Set from SHOW_IAMGE_EDIT; it adds the edit_pic dialog entry, while the Edit button itself is
     * set GONE in both branches of initImageGallery.
     */
    private boolean isCanEdie;

    /**
     * Created lazily on first use and then reused for every later dialog.
     */
    private DialogBottom dialog;
    /**
     * Either the incoming list or, in initImageGallery, an alias of datas (the same list object);
     * a non-null value in JS-bridge mode drives the size label in onItemChanged.
     */
    private ArrayList<ImageInfo> extraImageInfoList;
    /**
     * In JS-bridge mode it is index-aligned with datas, so pictures.get(i) and datas.get(i)
     * describe the same image.
     */
    private ArrayList<Picture> pictures;
    private boolean isShowSaveOrShare;
    private Group group;
    /**
     * Set in onCreate to the most recently created viewer and returned by
     * getMultiImagesFrameActivity.
     */
    public static MultiImagesFrameActivity instance = null;
    /**
     * Set only by the nine-argument launcher; the edit actions start the editor only when it is a
     * ChatActivity.
     */
    public static Context context_ = null;

    /**
     * Opens a single local or remote path as the original image typed image/jpg, with buttons
     * shown and the index badge hidden; a null or empty path starts nothing.
     */
    public static void showImageByPath(Activity nActivity, String nImagePath) {
        if (!TextUtils.isEmpty(nImagePath)) {
            Picture img = new Picture();
            img.original_pic = nImagePath;
            img.contentType = "image/jpg";
            ArrayList<Picture> imgs = new ArrayList<>(1);
            imgs.add(img);

            Intent intent = new Intent(nActivity, MultiImagesFrameActivity.class);
            intent.putExtra(CLICK_POSITION, 0);
            intent.putExtra(PARAM_PICTURES, imgs);
            intent.putExtra(EXTRA_SHOW_BTNS, true);
            intent.putExtra(EXTRA_SHOW_INDEX, false);
            nActivity.startActivity(intent);
        }
    }

    /**
     * Sets exactly the same extras as showImageByPath for a single path.
     */
    public static void showImageByPath1(Activity nActivity, String nImagePath) {
        if (!TextUtils.isEmpty(nImagePath)) {
            Picture img = new Picture();
            img.original_pic = nImagePath;
            img.contentType = "image/jpg";
            ArrayList<Picture> imgs = new ArrayList<>(1);
            imgs.add(img);

            Intent intent = new Intent(nActivity, MultiImagesFrameActivity.class);
            intent.putExtra(CLICK_POSITION, 0);
            intent.putExtra(PARAM_PICTURES, imgs);
            intent.putExtra(EXTRA_SHOW_BTNS, true);
            intent.putExtra(EXTRA_SHOW_INDEX, false);
            nActivity.startActivity(intent);
        }
    }

    /**
     * 显示图片查看
     *
     * @param nActivity
     * @param nPublicId
     * @param nData
     * @param nInitIndex
     */
    public static void actionShowImageGallery(Activity nActivity, String nPublicId, ArrayList<ImageInfo> nData, int nInitIndex) {
        // Delegates with nIsFromColleague false; isCanSave and isShowSaveOrShare then fall back to
        // their true defaults in onCreate.
        actionShowImageGallery(nActivity, nPublicId, nData, nInitIndex, false);
    }

    /**
     * Packs message ids, per-message picture counts, image state and origin lists along with the
     * public id, and slides the viewer in from the right.
     */
    public static void actionShowGalleryFromChatting(Activity nActivity, String nPublicId, String[] strMsgIds, String[] strMsgIdLens, ArrayList<Integer> imgstate, ArrayList<Integer> imgfrom, int nInitIndex) {
        Intent intent = new Intent();
        intent.setClass(nActivity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", nPublicId);
        intent.putExtra("extra_msgIds", strMsgIds);
        intent.putExtra("extra_msgPicLen", strMsgIdLens);
        intent.putIntegerArrayListExtra("extra_imgstate", imgstate);
        intent.putIntegerArrayListExtra("extra_imgfrom", imgfrom);
        intent.putExtra(CLICK_POSITION, nInitIndex);
        nActivity.startActivity(intent);
        // This enter animation is mirrored by the in_from_left/out_to_right pair in finish.
        nActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void actionShowImageGallery(Activity nActivity, String nPublicId, ArrayList<ImageInfo> nData, int nInitIndex, boolean nIsFromColleague) {
        Intent intent = new Intent();
        intent.setClass(nActivity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", nPublicId);
        intent.putExtra("extra_imageinfo_list", nData);
        intent.putExtra("extra_forward_isfromcolleague", nIsFromColleague);
        intent.putExtra(CLICK_POSITION, nInitIndex);
        nActivity.startActivity(intent);
        nActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    /**
     * Same as the five-argument overload, but it also passes the save permission, which defaults
     * to true in onCreate when absent.
     */
    public static void actionShowImageGallery(Activity nActivity, String nPublicId, ArrayList<ImageInfo> nData, int nInitIndex, boolean nIsFromColleague, boolean isCanSave) {
        Intent intent = new Intent();
        intent.setClass(nActivity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", nPublicId);
        intent.putExtra("extra_imageinfo_list", nData);
        intent.putExtra("extra_forward_isfromcolleague", nIsFromColleague);
        intent.putExtra("isCanSave", isCanSave);
        intent.putExtra(CLICK_POSITION, nInitIndex);
        nActivity.startActivity(intent);
        nActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    /**
     * Full launcher; it stores the caller in context_ so the edit actions can hand the image to a
     * ChatActivity, and the Group must be serializable because onCreate reads it with
     * getSerializableExtra.
     */
    public static void actionShowImageGallery(Activity nActivity, String nPublicId, ArrayList<ImageInfo> nData, int nInitIndex, boolean nIsFromColleague, boolean isCanSave,
                                              boolean isShowSaveOrShare, Group group, boolean show_iamge_edit) {
        Intent intent = new Intent();
        context_ = nActivity;
        intent.setClass(nActivity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", nPublicId);
        intent.putExtra("extra_imageinfo_list", nData);
        intent.putExtra("extra_forward_isfromcolleague", nIsFromColleague);
        intent.putExtra("isCanSave", isCanSave);
        intent.putExtra("isShowSaveOrShare", isShowSaveOrShare);
        intent.putExtra("Group", group);
        intent.putExtra(SHOW_IAMGE_EDIT, show_iamge_edit);
        intent.putExtra(CLICK_POSITION, nInitIndex);
        nActivity.startActivity(intent);
        nActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    public static MultiImagesFrameActivity getMultiImagesFrameActivity() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(com.melvenix.client.R.layout.activity_multiimage);
        // -1 means no position was given.
        currentIndex = getIntent().getIntExtra(CLICK_POSITION, -1);
        isFromUserInfo = getIntent().getBooleanExtra(INTENT_IS_FROM_USERINFO, false);

        mFromJsBridge = getIntent().getBooleanExtra(EXTRA_FROM_JS_BRIDGE, false);

        // Null when absent; showOptDialog then takes neither forward branch.
        group = (Group) getIntent().getSerializableExtra("Group");
        isCanEdie = getIntent().getBooleanExtra(SHOW_IAMGE_EDIT, false);
        pictures = (ArrayList<Picture>) getIntent().getSerializableExtra(PARAM_PICTURES);
        // The Picture branch is taken only for a non-empty list whose entry at the click position
        // exists and is non-null; otherwise the ImageInfo extras are used.
        if (pictures != null && !pictures.isEmpty() && pictures.size() > currentIndex && pictures.get(currentIndex) != null) {
            // Keeps thumbnail and original separate so the gallery first shows the thumbnail and
            // can upgrade to the original later.
            if (mFromJsBridge) {
                ArrayList<ImageInfo> tmp = new ArrayList<>();
                for (Picture p : pictures) {
                    ImageInfo ii = new ImageInfo();
                    ii.mName = p.fileName;
                    // 缩略图
                    ii.mUrl = p.thumbnail_pic;
                    // 原图
                    ii.orignalUrl = p.original_pic;
                    ii.mContentType = p.contentType;
                    ii.mSize = p.size_pic;
                    tmp.add(ii);
                }
                datas = tmp;
            } else {
                datas = ImageUtils.convertPicturesToImageInfos(pictures);
            }
        } else {
            // The public id feeds makeImageUrl here and again in downOriginalImg and the
            // original-in-cache check.
            mPublishId = getIntent().getStringExtra("extra_publicId");
            extraImageInfoList = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("extra_imageinfo_list");
            // Nothing to display, so the activity closes; returning early keeps initImageGallery
            // from running against a null datas.
            if (extraImageInfoList == null || extraImageInfoList.size() <= 0) {
                finish();
                return;
            }
            // Only items without mUrl get URLs built: a BigSize display URL from fromServer, the
            // gif flag and idOnServer, plus a document URL for the original. Items that already
            // have mUrl are left unchanged.
            for (ImageInfo imgInfo : extraImageInfoList) {
                if (TextUtils.isEmpty(imgInfo.mUrl)) {
                    imgInfo.mContentType = ((imgInfo.isGifType == 1) ? "image/gif" : "image/png");
                    imgInfo.mUrl = ImageUtils.makeImageUrl(imgInfo.fromServer, imgInfo.isGifType, mPublishId, imgInfo.idOnServer, ImageController.BigSize.x, ImageController.BigSize.y);
                    imgInfo.orignalUrl = ImageLoaderUtils.getDocumentPicUrl(imgInfo.idOnServer, "original");
                }
            }
            datas = extraImageInfoList;
        }

        // Buttons, the index badge, saving and save/share all default to enabled unless the
        // launching intent turns them off.
        showBtns = getIntent().getBooleanExtra(EXTRA_SHOW_BTNS, true);
        showIndex = getIntent().getBooleanExtra(EXTRA_SHOW_INDEX, true);
        isCanSave = getIntent().getBooleanExtra("isCanSave", true);
        isShowSaveOrShare = getIntent().getBooleanExtra("isShowSaveOrShare", true);
        isFromColleague = getIntent().getBooleanExtra("extra_forward_isfromcolleague", false);
        onlyShowOriginalBtn = getIntent().getBooleanExtra(EXTRA_ONLY_SHOW_ORI_BTN, false);
        // Runs last because it reads every flag set above.
        initImageGallery();
    }

    /**
     * Styles the gallery's controls, loads datas, then applies visibility rules in order, with
     * later rules winning. For example, onlyShowOriginalBtn true with showBtns false first shows
     * the original button, then hides both it and the more button.
     */
    private void initImageGallery() {
        imageGallery = (KDGalleryView) findViewById(com.melvenix.client.R.id.gallery);
        if (isFromUserInfo) {
            imageGallery.getMulti_images_frame_root().setBackgroundColor(getResources().getColor(com.melvenix.client.R.color.full_black));
        }
        imageGallery.mMoreVew.setBackgroundResource(com.melvenix.client.R.drawable.pic_more);

        imageGallery.Edit.setText(getString(com.melvenix.client.R.string.edition));
        imageGallery.Edit.setTextColor(getResources().getColor(com.melvenix.client.R.color.more_textcolor));
        imageGallery.Edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.melvenix.client.R.dimen.common_font_fs3));
        Drawable draw = getResources().getDrawable(com.melvenix.client.R.drawable.mutil_img_edit);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        imageGallery.Edit.setCompoundDrawablePadding(20);
        imageGallery.Edit.setCompoundDrawables(draw, null, null, null);
        // The click listener is attached only when editing is allowed, yet the button stays hidden
        // either way.
        if (isCanEdie) {
            imageGallery.Edit.setVisibility(View.GONE);
            imageGallery.Edit.setOnClickListener(this);
        } else {
            imageGallery.Edit.setVisibility(View.GONE);
        }

        imageGallery.tv_original.setText(getResources().getString(com.melvenix.client.R.string.look_original_picture));
        imageGallery.mIndifyTv.setTextColor(getResources().getColor(com.melvenix.client.R.color.primary_light_fc6));
        imageGallery.mIndifyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.melvenix.client.R.dimen.common_font_fs2));
        imageGallery.mIndifyTv.setBackgroundResource(com.melvenix.client.R.drawable.pic_tip_number);
        imageGallery.mMoreVew.setOnClickListener(this);
        imageGallery.tv_original.setOnClickListener(this);
        imageGallery.back_tv.setOnClickListener(this);
        // Gives the gallery the same disk-cache file naming that ImageLoaderUtils uses, so both
        // resolve a URL to the same cached file.
        imageGallery.initImageLoaderNameGenerator(ImageLoaderUtils.diskCacheFileNameGenerator());
        imageGallery.setOnItemChangeListener(this);
        // The list is loaded before the index is set so that the index refers to the loaded items.
        imageGallery.showImageList(datas);
        imageGallery.setCurrentIndex(currentIndex);

        if (onlyShowOriginalBtn) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.VISIBLE);
            // Aliases datas, so the writes below change the displayed items themselves.
            extraImageInfoList = datas;
            for (int i = 0; i < datas.size(); i++) {
                extraImageInfoList.get(i).fromServer = 1;
                // A URL such as a/b/abc123 yields idOnServer abc123; a URL without a slash keeps
                // its previous id. fromServer 1 makes downOriginalImg use the document URL for the
                // original.
                if (!TextUtils.isEmpty(extraImageInfoList.get(i).mUrl) && extraImageInfoList.get(i).mUrl.contains("/")) {
                    String[] str = extraImageInfoList.get(i).mUrl.split("/");
                    String idOnServer = str[str.length - 1];
                    extraImageInfoList.get(i).idOnServer = idOnServer;
                }
            }
        }
        if (mFromJsBridge && showBtns) {
            imageGallery.mMoreVew.setVisibility(View.VISIBLE);
            extraImageInfoList = datas;
            for (int i = 0; i < datas.size(); i++) {
                // fromServer -1 makes downOriginalImg skip the document-URL branch and load
                // pictures' original_pic, and it also keeps forward and collect out of the menu.
                // The gif flag is copied from the index-aligned Picture.
                extraImageInfoList.get(i).fromServer = -1;
                extraImageInfoList.get(i).isGifType = "image/gif".equals(pictures.get(i).contentType) ? 1 : 0;
            }
        }
        if (!showBtns) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.GONE);
        }
        if (!showIndex) {
            imageGallery.mIndifyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Task id cancelled on the concurrent engine in onDestroy.
     */
    private int mTaskId;

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the QR judge task by mJudgeTaskId, whose initial value is -1.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mJudgeTaskId, true);
    }

    /**
     * 决定左右滑动的界面 是从左边滑入 还是从右边滑入
     */
    @Override
    public void finish() {
        // The exit transition is set after super.finish so it applies to this close; user-info
        // launches use head_out and all others slide back out to the right.
        super.finish();
        if (isFromUserInfo) {
            this.overridePendingTransition(-1, com.melvenix.client.R.anim.head_out);
        } else {
            this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity against the gallery's own controls.
        if (v == imageGallery.mMoreVew) {
            showOptDialog();
        } else if (v == imageGallery.tv_original) {
            // 查看原图
            downOriginalImg();
        } else if (v == imageGallery.back_tv) {
            MultiImagesFrameActivity.this.finish();
        } else if (v == imageGallery.Edit) {
            // Looks up the disk-cache file for the current mUrl, which may be the thumbnail or a
            // swapped-in original. The editor writes to a new IMAGE_PATH file named from the
            // current millis with .png, and the viewer closes whenever a path was found.
            File file = ImageLoaderUtils.getFileInDiskCache(datas.get(imageGallery.getCurrentItem()).mUrl);
            if (file != null && file.exists()) {
                String oldImagePath = file.getAbsolutePath();
                if (TextUtils.isEmpty(oldImagePath)) {
                    Toast.makeText(MultiImagesFrameActivity.this, getString(com.melvenix.client.R.string.local_file_not_exist), Toast.LENGTH_SHORT).show();
                } else {
                    if (context_ instanceof ChatActivity) {
                        EditImageActivity.start((ChatActivity) context_, oldImagePath, FileUtils.IMAGE_PATH + System.currentTimeMillis() + ".png", REQUEST_EDIT_PICTURE);
                    }
                    finish();
                }
            } else {
                Toast.makeText(MultiImagesFrameActivity.this, getString(com.melvenix.client.R.string.local_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemChanged(int currentItem) {
        currentIndex = currentItem;
        imageGallery.tv_original.setVisibility(View.GONE);
        if (datas != null) {
            if (mFromJsBridge) {
                // Once the original is cached it replaces mUrl, so the menu's file lookup and the
                // edit actions work on the original from then on.
                if (ImageLoaderUtils.isExistedInDiskCache(pictures.get(currentItem).original_pic)) {
                    datas.get(currentItem).mUrl = pictures.get(currentItem).original_pic;
                }
            } else {
                // Offers the original only when the item is marked isOriginal and the original is
                // not yet cached; the label shows the size formatted by getFileSize.
                if (!ImageUtils.isImageOriginalInDiskCache(datas.get(currentItem), mPublishId) && datas.get(currentItem).isOriginal) {
                    imageGallery.tv_original.setText(getResources().getString(com.melvenix.client.R.string.look_original_picture) + "(" + StringUtils.getFileSize(String.valueOf(datas.get(currentItem).mSize)) + ")");
                    imageGallery.tv_original.setVisibility(View.VISIBLE);
                }
            }

            // Secure files never get the more button, and showOptDialog refuses them as well.
            if (datas.get(currentItem).isSecFile) {
                imageGallery.mMoreVew.setVisibility(View.GONE);
            } else {
                imageGallery.mMoreVew.setVisibility(View.VISIBLE);
            }
        }
        if (!showBtns) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.GONE);
        }
        if (onlyShowOriginalBtn) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.VISIBLE);
        }
        if (mFromJsBridge && showBtns) {
            imageGallery.mMoreVew.setVisibility(View.VISIBLE);
        }

        // The label shows when a size is known and the original is either not displayed or not
        // cached. For example, mSize 2048 with mUrl still the thumbnail shows the button with the
        // size. Otherwise INVISIBLE hides it but keeps its layout space.
        if (mFromJsBridge && extraImageInfoList != null) {
            if (extraImageInfoList.get(currentItem).mSize > 0
                    && (!datas.get(currentItem).mUrl.equals(pictures.get(currentItem).original_pic) || !ImageLoaderUtils.isExistedInDiskCache(pictures.get(currentItem).original_pic))) {
                imageGallery.tv_original.setText(getString(com.melvenix.client.R.string.look_original_picture) + "(" + StringUtils.getFileSize(String.valueOf(extraImageInfoList.get(currentItem).mSize)) + ")");
                imageGallery.tv_original.setVisibility(View.VISIBLE);
            } else {
                imageGallery.tv_original.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        showOptDialog();
    }

    /**
     * 下载原图
     */
    private void downOriginalImg() {
        // Picks the original URL for the current page. The default is a makeImageUrl build with
        // size 0 by 0; fromServer 1 takes precedence and uses the document URL; otherwise
        // JS-bridge mode uses the Picture's original_pic.
        if (datas != null) {
            final int index = imageGallery.getCurrentItem();
            String url = ImageUtils.makeImageUrl(0, datas.get(index).isGifType, mPublishId, datas.get(index).idOnServer, 0, 0);
            if (datas.get(imageGallery.getCurrentItem()).fromServer == 1) {
                url = ImageLoaderUtils.getDocumentPicUrl(datas.get(index).idOnServer, "original");
            } else if (mFromJsBridge) {
                url = pictures.get(index).original_pic;
            }
            if (datas != null) {
                String mUrl = datas.get(imageGallery.getCurrentItem()).mUrl;
                int currentIndex = this.currentIndex;
                // mUrl is overwritten before loading, so later page changes, the menu's cache
                // lookup and the edit actions all use the original URL.
                datas.get(imageGallery.getCurrentItem()).mUrl = url;
                final String finalUrl = url;
                // Assumes the current page view is a KDUrlTouchImageView, as the cast requires.
                final KDUrlTouchImageView touchView = (KDUrlTouchImageView) imageGallery.getCurrentView();
                final ImageView imageView = touchView.getImageView();
                ImageLoaderUtils.displayImage(this, finalUrl, com.melvenix.client.R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {

                    @Override
                    public void onDownloading(long bytesRead, long expectedLength) {
                        // Shows the percentage to one decimal, for example 512 of 2048 bytes gives
                        // 25.0%.
                        imageGallery.tv_original.setText(getResources().getString(com.melvenix.client.R.string.look_original_picture) + "(" + String.format("%.1f%%)", bytesRead * 100f / expectedLength));
                    }

                    @Override
                    public void onDownloaded() {

                    }

                    @Override
                    public void onConnecting() {
                        // The button stays visible while connecting and becomes INVISIBLE once the
                        // image is delivered.
                        imageGallery.tv_original.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDelivered() {
                        imageGallery.tv_original.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void progress(int progress) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Non-gif images hand the URL to the touch view's setOriginalUrl; gifs
                        // receive the decoded bitmap directly on the ImageView.
                        if (MultiImagesFrameActivity.this.datas.get(index).isGifType != 1) {
                            KDUrlTouchImageView kdUrlTouchImageView = touchView;
                            kdUrlTouchImageView.setOriginalUrl(finalUrl);
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });

                // Rebinds the adapter so pages pick up the changed mUrl.
                imageGallery.mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the action list for the current page and shows the dialog. It returns without showing
     * anything when buttons are off, the index is out of range or the item is a secure file. The
     * entries run in order: forward (conditional), collect, edit, save, cancel.
     */
    private void showOptDialog() {
        if (!showBtns) {
            return;
        }
        int index = imageGallery.getCurrentItem();
        if (datas != null && datas.size() - 1 >= index && !datas.get(index).isSecFile) {
            if (dialog == null) {
                dialog = new DialogBottom(this);
            }
            itemIDs = new ArrayList<Integer>();
            // Reset on every open; the QR callback reads it to decide whether to re-add forward
            // and collect.
            add = false;
            // Forward and collect apply only to items whose fromServer is 0 or 1, and only when
            // save/share is enabled.
            if ((1 == datas.get(index).fromServer || datas.get(index).fromServer == 0) && isShowSaveOrShare) {
                add = true;
                // For groupType 3 to 8 inclusive, forward needs the first participant to allow
                // inside sharing. Other groups depend on the global message-transfer setting being
                // "0" or "2", and no group means no forward. Collect is added whenever this block
                // runs.
                if (group != null && group.groupType >= 3 && group.groupType <= 8) {
                    List<PersonDetail> persons = group.paticipant;
                    if (persons != null && persons.size() > 0 && persons.get(0).isCanShareInside()) {
                        itemIDs.add(R.string.titlebar_popupwinodw_item_zf);
                    }
                } else if (("0".equals(ShellSPConfigModule.getInstance().isMessageCanTrans()) || "2".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) && group != null) {
                    itemIDs.add(R.string.titlebar_popupwinodw_item_zf);
                }
                itemIDs.add(R.string.titlebar_popupwinodw_item_sc);
            }
            // Looks first in the app image directory under the MD5 name of mUrl, then falls back
            // to Glide's disk cache.
            String filePath = FileUtils.IMAGE_PATH + mFileNameGenerator.generate(datas.get(index).mUrl);
            File temp = new File(filePath);
            if (temp == null || !temp.exists()) {
                String url = datas.get(index).mUrl;
                temp = GlideImageLoader.findInDiskCache(this, url);
            }
            if (isCanEdie) {
                itemIDs.add(com.melvenix.client.R.string.edit_pic);
            }
            if (isCanSave) {
                itemIDs.add(com.melvenix.client.R.string.save_to_local);
            }
            itemIDs.add(com.melvenix.client.R.string.btn_dialog_cancel);

            // A local file means the dialog is shown from the QR probe callback once it finishes;
            // otherwise it is shown immediately with the list as built.
            if (temp != null && temp.exists()) {
                judgeQrCodeImage(temp.getAbsolutePath(), index);
            } else {
                showOptionDialogNoQrcode(index);
            }
        }

    }

    /**
     * Loads the item's cached message off the UI thread by msgId and tags it with the item's
     * fromServer. The success callback then opens the contact picker to share the collected
     * message.
     */
    private void shareImage(final int index) {
        final ArrayList<RecMessageItem> recMsgs = new ArrayList<RecMessageItem>();
        TaskManager.getInstance();
        TaskManager.runInConcurrentTaskManager(recMsgs, new TaskManager.TaskRunnable<ArrayList<RecMessageItem>>() {
            @Override
            public void success(ArrayList<RecMessageItem> data) {
                ActivityIntentTools.gotoPersonContactsSelectAndShare(MultiImagesFrameActivity.this, data, null);
            }

            @Override
            public void run(ArrayList<RecMessageItem> data) throws AbsException {
                RecMessageItem messageItem = MsgCacheItem.loadMsg(datas.get(index).msgId);
                messageItem.from_server = datas.get(index).fromServer;
                recMsgs.add(messageItem);
            }

            @Override
            public void fail(ArrayList<RecMessageItem> data, AbsException exception) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the task before the base class tears the activity down.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        super.onDestroy();
    }

    /**
     * Must produce the same names as the files saved into IMAGE_PATH, or the lookup in
     * showOptDialog misses them.
     */
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();

    private boolean add = false;

    /**
     * Runs QR operation type 4 on the local image file asynchronously; both success and failure
     * end by showing the dialog, so it appears only after the probe returns.
     */
    private void judgeQrCodeImage(String qrCodeImagePath, final int index) {
        // 异步获取解析二维码结果
        QrCodeTaskManager.getCurrentOperType(this, 4, qrCodeImagePath).startOperateQrCode(new IQrCodeResultCallBack() {
            @Override
            public void onResultSuccess(int operateType, Object result) {
                // A non-blank decode result replaces the menu with forward/collect (if add), save,
                // QR and cancel. The edit entry is not carried into this list, and save still
                // follows isCanSave. A blank result keeps the original list.
                if (!StringUtils.isStickBlank(result.toString())) {
                    itemIDs.clear();
                    if (add) {
                        itemIDs.add(R.string.titlebar_popupwinodw_item_zf);
                        itemIDs.add(R.string.titlebar_popupwinodw_item_sc);
                    }
                    if (isCanSave) {
                        itemIDs.add(com.melvenix.client.R.string.save_to_local);
                    }
                    itemIDs.add(com.melvenix.client.R.string.btn_dialog_qrcode);
                    // Kept so that the QR entry can later pass the decoded text to
                    // decodeTheQrImageText.
                    QRImageText = result.toString();
                    itemIDs.add(com.melvenix.client.R.string.btn_dialog_cancel);// 取消
                }

                showOptionDialogNoQrcode(index);

            }

            @Override
            public void onResultFail(String result) {
                LogUtil.d("QRcode" +
                        "ImageF" + result);
                showOptionDialogNoQrcode(index);
            }
        });

    }

    /**
     * Binds the current itemIDs to the dialog. A click first dismisses it, then dispatches on the
     * resource id, using the index captured when the menu was opened.
     */
    private void showOptionDialogNoQrcode(final int index) {
        dialog.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemStrClick(int itemStrID) {
                MultiImagesFrameActivity.this.dialog.dismiss();
                switch (itemStrID) {
                    case R.string.titlebar_popupwinodw_item_zf:
                        shareImage(index);
                        break;
                    case R.string.titlebar_popupwinodw_item_sc:
                        try {
                            // fromServer 0 items are collected by idOnXtServer, all others by
                            // idOnServer; a JSONException shows a failure toast.
                            DocFileUtil.collectionFile(datas.get(index).fromServer == 0 ? datas.get(index).idOnXtServer : datas.get(index).idOnServer, MultiImagesFrameActivity.this);
                        } catch (JSONException e) {
                            Toast.makeText(MultiImagesFrameActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
                        }
                        break;

                    case com.melvenix.client.R.string.save_to_local:
                        imageGallery.saveToGallery();
                        break;

                    case com.melvenix.client.R.string.btn_dialog_qrcode:// 二维码解析
                        // Acts only when the earlier probe stored non-blank text.
                        if (!StringUtils.isStickBlank(QRImageText)) {
                            decodeTheQrImageText(QRImageText);// 解析二维码文本
                        }
                        break;

                    case com.melvenix.client.R.string.edit_pic:
                        // Same flow as the Edit button in onClick, but it resolves the page via
                        // getCurrentItem rather than the captured index.
                        File file = ImageLoaderUtils.getFileInDiskCache(datas.get(imageGallery.getCurrentItem()).mUrl);
                        if (file != null && file.exists()) {
                            String oldImagePath = file.getAbsolutePath();
                            if (TextUtils.isEmpty(oldImagePath)) {
                                Toast.makeText(MultiImagesFrameActivity.this, getString(com.melvenix.client.R.string.local_file_not_exist), Toast.LENGTH_SHORT).show();
                            } else {
                                if (context_ instanceof ChatActivity) {
                                    EditImageActivity.start((ChatActivity) context_, oldImagePath, FileUtils.IMAGE_PATH + System.currentTimeMillis() + ".png", REQUEST_EDIT_PICTURE);
                                }
                                finish();
                            }
                        } else {
                            Toast.makeText(MultiImagesFrameActivity.this, getString(com.melvenix.client.R.string.local_file_not_exist), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Id of the QR judge task cancelled in onPause; -1 until assigned.
     */
    private int mJudgeTaskId = -1;

    /**
     * Runs QR operation type 2 on the decoded text asynchronously; the success callback does
     * nothing here, and a failure shows the analysis-failed toast.
     */
    private void decodeTheQrImageText(String text) {

        // 异步获取解析二维码结果
        QrCodeTaskManager.getCurrentOperType(this, 2, text).startOperateQrCode(new IQrCodeResultCallBack() {
            @Override
            public void onResultSuccess(int operateType, Object result) {
            }

            @Override
            public void onResultFail(String result) {
                ToastUtils.showMessage(MultiImagesFrameActivity.this, getResources().getString(com.melvenix.client.R.string.code_analysis_failed));
            }
        });
    }

}
