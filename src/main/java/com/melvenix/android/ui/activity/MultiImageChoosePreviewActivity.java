/*
 * Shows a swipeable full-screen preview of images and lets the user tick them into the shared
 * static list MultiImageChooseActivity.choosedImgList, up to a limit. The images come either from
 * a serializable list in the intent or from a MediaStore cursor for one folder or for all images.
 * onCreate reads the intent flags, then initView builds the adapter and wires the checkbox, page,
 * original-picture and edit listeners. After each change, setTotalSize, initSelected and
 * showEditOrNOt recompute the size label, the send-button count and whether the edit button shows,
 * all from the shared list. Sending finishes with RESULT_OK and leaves the selection in that
 * static list, back finishes with RESULT_CANCELED, and a successful edit replaces the selection
 * with the edited file.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.IGalleryAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlCursorPagerAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 文件或图片预览
 */
public class MultiImageChoosePreviewActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra keys. When FROM_PIC_CAMERA is true, the shared selection is replaced by the
     * intent's "source" list and the edit button's listener is attached.
     */
    public static final String FROM_PIC_CAMERA = "FROM_PIC_CAMERA";
    public static final String POSITION = "position";
    public static final String DATAS = "datas";

    /**
     * 是否用最手机所有图片
     */
    public static final String EXTRA_IS_ALL = "extra_all_images";

    /**
     * 当前文件夹id
     */
    public static final String EXTRA_FOLDER_ID = "extra_folder_id";

    private GalleryViewPager galleryViewPager;
    public TextView btIvEdit;

    private CheckBox cb = null;
    private CheckBox originalCb = null;
    private RelativeLayout layout_bottom_bar;
    /**
     * Selection limit, read from the intent extra "max" (default 9); it is enforced in the
     * checkbox click listener and shown in the send-button text.
     */
    private int max = 9;
    private boolean isAllImgs = false;
    /**
     * Index of the page on screen. The page listener updates it, and the edit button uses it to
     * pick the image to edit.
     */
    private int CurrentIndex = 0;
    private TextView selectTv;
    private TextView originalTv;
    private TextView sizeTv;
    private boolean isHideBottombar;
    private boolean isHideTitlebar;
    /**
     * Backed by either the intent list or a MediaStore cursor; cleared in onDestroy.
     */
    private IGalleryAdapter mAdapter;
    private boolean from_camera = false;
    private boolean iscanEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_multi_image_choose_preview);

        // 是否隐藏底下部分
        isHideBottombar = getIntent().getBooleanExtra("bottombarhide", false);

        // 是否隐藏头部
        isHideTitlebar = getIntent().getBooleanExtra("titlebarhide", false);
        from_camera = getIntent().getBooleanExtra(FROM_PIC_CAMERA, false);
        //是否在预览中图片可编辑（涂鸦，马赛克等）。
        iscanEdit = getIntent().getBooleanExtra("SHOW_IAMGE_EDIT", false);
        // Only the right-hand send button is hidden; the rest of the title bar stays.
        if (isHideTitlebar) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        setSwipeBackEnable(false);
        // The old list object is cleared before the field is reassigned, so any other holder of
        // that object also sees it emptied.
        if (from_camera) {
            if (MultiImageChooseActivity.choosedImgList != null) {
                MultiImageChooseActivity.choosedImgList.clear();
            }
            MultiImageChooseActivity.choosedImgList = (ArrayList<ImageUrl>) getIntent()
                    .getSerializableExtra("source");
        }

        // The same position sets both the first page shown and CurrentIndex, so the edit button
        // targets the right image before any swipe.
        int position = getIntent().getIntExtra(POSITION, 0);
        CurrentIndex = position;
        max = getIntent().getIntExtra("max", 9);
        isAllImgs = getIntent().getBooleanExtra(EXTRA_IS_ALL, false);
        // Cursor mode ignores DATAS and uses the folder id, where -1 means every image on external
        // storage.
        if (isAllImgs) {
            long mBucketId = getIntent().getLongExtra(EXTRA_FOLDER_ID, -1);

            initView(AdapterType.CURSOR, null, position,
                    mBucketId);
        } else {
            ArrayList<ImageInfo> datas = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(DATAS);

            initView(AdapterType.NORMAL, datas, position, -1);
        }

    }

    /**
     * 返回时取消并关闭
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * 这里负责查出一个文件夹下的所有图片
     *
     * @param folderId 文件夹id，为-1时查询所有图片
     * @return 文件夹下所有图片的Cursor
     */
    private Cursor getCursorByBucketId(long folderId) {
        // A folder id of 42 gives the selection "bucket_id = '42'", and -1 gives a null selection
        // that matches all images. Results are ordered newest first by modification date.
        String where = (folderId == -1) ? null : MediaStore.Images.ImageColumns.BUCKET_ID + " = " + "'" + folderId + "'";
        Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.ORIENTATION,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE
                }, where, null, " date_modified desc");
        // The cursor is moved to its first row before the adapter gets it; a null cursor is passed
        // on unchanged.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * @param index      指定显示图片的开始位置
     * @param folderPath 文件夹id，为-1时查询所有图片
     */
    private void initView(AdapterType type, List<ImageInfo> list, int index, long folderPath) {
        galleryViewPager = (GalleryViewPager) findViewById(R.id.gallery);
        btIvEdit = (TextView) findViewById(R.id.btIvEdit);
        btIvEdit.setTextColor(getResources().getColor(R.color.more_textcolor));
        cb = (CheckBox) findViewById(R.id.bottom_check);
        if (type == AdapterType.CURSOR) {
            mAdapter = new KDUrlCursorPagerAdapter(this, getCursorByBucketId(folderPath));
        } else {
            mAdapter = new KDUrlPagerAdapter(this, list);
        }
        // The adapter, the pager and the title all get the same start index; for example, index 0
        // of 12 images gives the title "预览(1/12)".
        mAdapter.setPosition(index);
        galleryViewPager.setAdapter((PagerAdapter) mAdapter);
        galleryViewPager.setCurrentItem(index);
        mTitleBar.setTopTitle("预览" + "(" + (index + 1) + "/" + mAdapter.getCount() + ")");

        initSelected();
        layout_bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
        if (isHideBottombar) {
            layout_bottom_bar.setVisibility(View.INVISIBLE);
        }
        // The checkbox state is already toggled when this runs. Add and remove go through ImageUrl
        // equality, so a new ImageUrl built from the same path matches an entry that was added
        // earlier.
        cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUrl url = new ImageUrl(mAdapter.getCurrentItem().mUrl);
                url.mContentType = mAdapter.getCurrentItem().mContentType;
                url.setSize(mAdapter.getCurrentItem().mSize);
                if (cb.isChecked()) {
                    // With the limit at 9 and 9 images chosen, a further tick shows a toast and is
                    // undone, leaving the list unchanged.
                    if (MultiImageChooseActivity.choosedImgList.size() >= max) {
                        Toast.makeText(MultiImageChoosePreviewActivity.this, "最多只能选" + max + "张图", Toast.LENGTH_LONG).show();
                        cb.setChecked(false);
                        return;
                    }
                    MultiImageChooseActivity.choosedImgList.add(url);
                } else {
                    MultiImageChooseActivity.choosedImgList.remove(url);
                }
                setTotalSize();
                initSelected();
                showEditOrNOt();
            }

        });

        // Mirrors the static mChoosingOriginalPic flag, which persists across screens.
        originalCb = (CheckBox) findViewById(R.id.bottom_original_pic);
        originalCb.setChecked(MultiImageChooseActivity.mChoosingOriginalPic);
        originalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MultiImageChooseActivity.mChoosingOriginalPic = isChecked;
                if (isChecked) {
                    TrackUtil.traceEvent(MultiImageChoosePreviewActivity.this, "image_original");
                    // The label is hidden when the selected sizes add up to nothing. In that case,
                    // switching on the original-picture option also ticks the current image so the
                    // option applies to something.
                    if (sizeTv.getVisibility() != View.VISIBLE) {
                        if (!cb.isChecked()) {
                            cb.performClick();
                        }
                        setTotalSize();
                        initSelected();
                    }
                }
            }
        });

        // The listener is attached only when editing is allowed; whether the button is visible is
        // decided separately.
        if (iscanEdit || from_camera) {
            btIvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = mAdapter.getItem(CurrentIndex).mUrl;
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(MultiImageChoosePreviewActivity.this, getString(R.string.local_file_not_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The editor writes a timestamped PNG under FileUtils.IMAGE_PATH. Request code
                    // 8215 is matched in onActivityResult.
                    EditImageActivity.start(MultiImageChoosePreviewActivity.this, path, FileUtils.IMAGE_PATH
                            + System.currentTimeMillis() + ".png", 8215);
                }
            });
        }

        // sizeTv must be assigned before setTotalSize runs below. Calling setChecked here fires no
        // click listener, so the shared list is not touched.
        sizeTv = (TextView) findViewById(R.id.bottom_img_size_tv);
        ImageUrl url = new ImageUrl(mAdapter.getCurrentItem().mUrl);
        if (MultiImageChooseActivity.choosedImgList != null && MultiImageChooseActivity.choosedImgList.contains(url)) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }

        // On each swipe, the index, the title and the checkbox are updated to match the new page,
        // and the edit button is rechecked.
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CurrentIndex = position;
                mTitleBar.setTopTitle("预览" + "(" + (position + 1) + "/" + mAdapter.getCount() + ")");
                LogUtil.i(mAdapter.getItem(position).mUrl);
                ImageUrl url = new ImageUrl(mAdapter.getItem(position).mUrl);
                if (MultiImageChooseActivity.choosedImgList != null
                        && MultiImageChooseActivity.choosedImgList.contains(url)) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                showEditOrNOt();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        setTotalSize();

        // Tapping a text label gives the same result as tapping its checkbox.
        originalTv = (TextView) findViewById(R.id.bottom_original_text);
        selectTv = (TextView) findViewById(R.id.bottom_check_text);
        originalTv.setOnClickListener(this);
        selectTv.setOnClickListener(this);
        // Uses the same rule as showEditOrNOt, applied once for the starting page.
        if ((!(iscanEdit || from_camera) || MultiImageChooseActivity.choosedImgList == null
                || MultiImageChooseActivity.choosedImgList.size() != 1 || !cb.isChecked())) {
            btIvEdit.setVisibility(View.INVISIBLE);
        } else {
            btIvEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The edit button shows only when editing is allowed, exactly one image is selected, and the
     * current page is ticked. With two images selected, or with one selected while viewing a
     * different page, it is hidden.
     */
    private void showEditOrNOt() {
        if ((!(iscanEdit || from_camera) || MultiImageChooseActivity.choosedImgList == null
                || MultiImageChooseActivity.choosedImgList.size() != 1 || !cb.isChecked())) {
            btIvEdit.setVisibility(View.INVISIBLE);
        } else {
            btIvEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The original-picture label flips originalCb, which fires its change listener. The select
     * label calls performClick, so the limit check and the list update in cb's click listener both
     * apply.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bottom_original_text:
                boolean isChecked = originalCb.isChecked();
                originalCb.setChecked(!isChecked);
                break;
            case R.id.bottom_check_text:
                cb.performClick();
                break;
            default:
                break;
        }

    }

    /**
     * Adds up the sizes of the selected images and skips negative sizes; for example, 300 and 500
     * give 800, which is formatted by VerifyTools.getStringBySize. A total of 0 hides the label
     * with GONE.
     */
    private void setTotalSize() {
        long totalSize = 0;
        if (MultiImageChooseActivity.choosedImgList != null && !MultiImageChooseActivity.choosedImgList.isEmpty()) {
            for (ImageUrl url : MultiImageChooseActivity.choosedImgList) {
                if (url.getSize() >= 0) {
                    totalSize += url.getSize();
                }
            }

        }
        if (totalSize > 0) {
            sizeTv.setVisibility(View.VISIBLE);
            sizeTv.setText("(" + VerifyTools.getStringBySize(totalSize) + ")");
        } else {
            sizeTv.setVisibility(View.GONE);
        }
    }

    /**
     * 更新标题栏右侧发送按钮上的已选数量
     */
    private void initSelected() {
        // Three images selected with a limit of 9 gives "发送(3/9)". A null list leaves the text as
        // it was.
        if (MultiImageChooseActivity.choosedImgList != null) {
            int count = MultiImageChooseActivity.choosedImgList.size();
            if (count == 0) {
                mTitleBar.setRightBtnText("发送");
            } else {
                mTitleBar.setRightBtnText("发送" + "(" + count + "/" + max + ")");
            }
        }
    }

    /**
     * Sets up the send button: it is visible, enabled and labelled "发送" with no count until
     * initSelected updates it.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText("发送");
        mTitleBar.setRightBtnEnable(true);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 从图片预览页面点发送，加入当前选择的图片
                if (MultiImageChooseActivity.choosedImgList != null &&
                        MultiImageChooseActivity.choosedImgList.isEmpty()) {
                    ImageUrl url = new ImageUrl(mAdapter.getCurrentItem().mUrl);
                    url.mContentType = mAdapter.getCurrentItem().mContentType;
                    url.setSize(mAdapter.getCurrentItem().mSize);
                    MultiImageChooseActivity.choosedImgList.add(url);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        // Returning true consumes long presses, so they do not also count as a click.
        mTitleBar.getTopRightBtn().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mTitleBar.changeStatusBarStyle(this, true);
    }

    /**
     * A successful edit replaces the whole selection with the single output path from
     * "extra_output", which has no size or content type set. It then finishes with RESULT_OK, just
     * as sending does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8215 && resultCode == RESULT_OK) {
            if (MultiImageChooseActivity.choosedImgList != null) {
                MultiImageChooseActivity.choosedImgList.clear();
                ImageUrl url = new ImageUrl(data.getStringExtra("extra_output"));
                MultiImageChooseActivity.choosedImgList.add(url);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Picks the adapter in initView: NORMAL uses the intent list, and CURSOR uses the MediaStore
     * query.
     */
    private enum AdapterType {
        NORMAL,
        CURSOR,
    }
}
