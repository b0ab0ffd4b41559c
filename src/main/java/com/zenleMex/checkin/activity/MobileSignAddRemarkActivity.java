/*
 * Collects photos, a text remark and an optional visit type for a mobile check-in, then returns
 * them to the caller as an activity result. A camera capture (request 1) is moved into the album
 * and sent to PhotoFilterActivity for a location watermark (REQ_PHOTO_FILTER). The filtered images
 * are appended to mAttachments by a background task, after which the grid and the size line
 * refresh. Tapping an existing image opens a viewer (request 2), whose result replaces the whole
 * list. imgOutPut links starting a capture to handling its result and survives activity recreation
 * through the saved state.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Visit;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.adapter.VisitAdatper;
import com.melvenix.android.ui.view.MultiGridView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobileSignAddRemarkActivity extends SwipeBackActivity2 {

    /**
     * Serves two purposes: the intent extra holding a File already captured on the sign screen,
     * and the saved-state key for imgOutPut.
     */
    public static final String MOBILECHECKINIMGOUTPUTKEY = "mobilecheckinaddremarkimgoutputkey";

    private EditText et;

    private TextView location;

    private MultiGridView mMultiGridView;

    /**
     * Must differ from request code 1 (camera) and 2 (image viewer) because onActivityResult
     * routes results by request code alone.
     */
    private static final int REQ_PHOTO_FILTER = 5;

    /**
     * Target file of the pending capture, set by openCapture or by the incoming extra and read
     * when request 1 returns; it stays non-null after use.
     */
    private File imgOutPut;

    private LinearLayout capture_sign_layout;
    private LinearLayout layout_addremark_size;
    private AttachmentAdapter mAttachmentAdapter;

    /**
     * The adapter is given this exact instance, and it is only changed in place (clear/addAll), so
     * the grid always shows it; it is also the list returned on submit.
     */
    private ArrayList<StatusAttachment> mAttachments = new ArrayList<StatusAttachment>();
    private TextView tv_add_remark_size;
    private TextView tv_add_remark_tv_address;
    private ListView lv_visit;
    private Button btn_remark_confirm;

    private List<Visit> visits;
    private VisitAdatper visitAdatper;

    public static final String MOBILE_SIGN_STATUSMENT = "mobile_sign_statusment";
    public static final String MOBILE_SIGN_REMARK = "mobile_sign_remark";
    public static final String MOBILE_SIGN_VISIT = "mobile_sign_visit";
    public static final String MOBILE_SIGN_ADDRESS = "mobile_sign_address";
    public static final String MOBILE_SIGN_FEATURENAME = "mobile_sign_feature_name";

    /**
     * Serves as both the grid column count and the attachment count at which the add tile is
     * hidden.
     */
    public static final int CAPTUREMAXNUM = 4;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_add_remark);
        initActionBar(this);
        initDatas();
        initFindViews();
        initViewsValue();
        initViewsEvent();
        // 签到界面拍的照片：和在这里拍的一样，先加水印
        if (savedInstanceState == null && getIntent().getSerializableExtra(MOBILECHECKINIMGOUTPUTKEY) != null) {
            imgOutPut = (File) getIntent().getSerializableExtra(MOBILECHECKINIMGOUTPUTKEY);
            // Sends the incoming photo down the camera-result path; passing null data works
            // because case 1 reads imgOutPut and never touches data. The savedInstanceState check
            // stops the same photo being added again after recreation.
            onActivityResult(1, Activity.RESULT_OK, null);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.checkin_sign_add_remark_title);

        mTitleBar.setRightBtnText(AndroidUtils.s(R.string.btn_dialog_ok));

        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);

        // The title-bar button and the bottom confirm button both submit through conFirmSubmit.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                conFirmSubmit();
            }
        });

    }

    /**
     * Builds the two fixed visit choices, customer follow-up first and shop tour second; the type
     * string is what the selected Visit carries back to the caller.
     */
    private void initDatas() {
        visits = new ArrayList<>();
        Visit visit_door = new Visit();
        visit_door.setTitle(getString(R.string.checkin_sign_add_remark_shop_tour));
        visit_door.setType("LOOK_STORE");
        Visit visit_cus = new Visit();
        visit_cus.setTitle(getString(R.string.checkin_sign_add_remark_customer_follow_up));
        visit_cus.setType("CUSTOMER_VISIT");
        visits.add(visit_cus);
        visits.add(visit_door);
    }

    private void initViewsValue() {
        String fetaureName = getIntent().getStringExtra(MOBILE_SIGN_FEATURENAME);
        String detailaddress = getIntent().getStringExtra(MOBILE_SIGN_ADDRESS);

        location.setText(fetaureName);
        tv_add_remark_tv_address.setText(detailaddress);

        // The application context is used, so the adapters do not hold a reference to this
        // activity.
        mAttachmentAdapter = new AttachmentAdapter(getApplicationContext());
        visitAdatper = new VisitAdatper(getApplicationContext(), visits);
        mAttachmentAdapter.setIconId(R.drawable.login_btn_photo_normal);
        mAttachmentAdapter.setCorner(ImageLoaderUtils.COMMON_RADIX);
        mAttachmentAdapter.setAttachmentData(mAttachments);

        mMultiGridView.setColumn(CAPTUREMAXNUM);
        mMultiGridView.setmHorSpace((int) getResources().getDimension(com.melvenix.lib.R.dimen.common_margin_dz1));
        mMultiGridView.setmVerSpace(0);
        mMultiGridView.setAdapter(mAttachmentAdapter);

        lv_visit.setAdapter(visitAdatper);
    }

    private void initViewsEvent() {
        // The tag on the clicked view is the item's position. An UNKNOW item is the add tile and
        // opens the camera; an IMAGE item opens the viewer with request code 2 and the current
        // list.
        mMultiGridView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                StatusAttachment attachment = (StatusAttachment) mAttachmentAdapter.getItem(position);
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOW) {
                    openPhotoCamera(getString(R.string.checkin_sign_add_remark_camera_tip));

                    TrackUtil.traceEvent(MobileSignAddRemarkActivity.this, "signin_photo");

                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    Utils.openPhotoFilter(MobileSignAddRemarkActivity.this, mAttachments, 2, position);
                }
            }
        });

        btn_remark_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conFirmSubmit();
            }
        });

        // Single-select toggle: tapping the checked row unchecks it, and tapping another row
        // checks it and clears the rest. Example: customer follow-up checked, tap position 1, then
        // customer follow-up becomes false and shop tour true.
        lv_visit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < visits.size(); i++) {
                    Visit visit = visits.get(i);
                    if (position == i) {
                        visit.setIsCheck(!visit.isCheck());
                        HashMap<String, String> hash = new HashMap<>();
                        hash.put(visit.getTitle(),
                                visit.isCheck() ? AndroidUtils.s(com.lanretia.base.ui.R.string.choose) : AndroidUtils.s(com.lanretia.sdk.R.string.cancel));
                    } else {
                        visit.setIsCheck(false);
                    }

                }
                visitAdatper.notifyDataSetChanged();
            }
        });
    }

    private void conFirmSubmit() {
        sendCheckInPic();
    }

    private void openCapture() {
        // Each capture gets a fresh file name in the image store directory, and the result returns
        // under request code 1.
        imgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
        Utils.openCameraCapture(this, 1, imgOutPut);
    }

    private void openPhotoCamera(String toastContent) {
        openCapture();
        ToastUtils.showFillToast(toastContent);
    }

    private void initFindViews() {
        tv_add_remark_tv_address = (TextView) findViewById(R.id.tv_add_remark_address);
        location = (TextView) findViewById(R.id.add_remark_tv_location);
        et = (EditText) findViewById(R.id.add_remark_et_remark);
        tv_add_remark_size = (TextView) findViewById(R.id.tv_add_remark_size);
        capture_sign_layout = (LinearLayout) findViewById(R.id.capture_sign_layout);
        layout_addremark_size = (LinearLayout) findViewById(R.id.layout_addremark_size);
        // The grid draws into capture_sign_layout rather than being looked up as a view of its
        // own.
        mMultiGridView = new MultiGridView(capture_sign_layout);
        lv_visit = (ListView) findViewById(R.id.lv_visit);
        btn_remark_confirm = (Button) findViewById(R.id.btn_remark_confirm);
    }

    @Override
    protected void onDestroy() {
        // Recycles the grid before super.onDestroy and drops the reference so the views it holds
        // can be released.
        mMultiGridView.recycle();
        mMultiGridView = null;
        super.onDestroy();
    }

    private void gotoPhotoFilter(String originalUrl) {
        ArrayList<ImageUrl> originalPhotos = new ArrayList<ImageUrl>();
        // Reads the rotation of the file so the filter screen can show it upright; the same path
        // serves as both original and thumbnail.
        int rotateDegree = ImageUtils.readPictureDegree(originalUrl);
        ImageUrl imageUrl = new ImageUrl(originalUrl);
        imageUrl.setThumbUrl(originalUrl);
        imageUrl.setRotateDegree(rotateDegree);
        originalPhotos.add(imageUrl);

        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        // The one photo travels as a list under "sl"; the location text becomes the watermark, and
        // the filtered result returns under REQ_PHOTO_FILTER.
        intent.putExtra("sl", originalPhotos);
        intent.putExtra("fromwhere", "waterMark");
        intent.putExtra("waterMark_location", location.getText().toString());
        startActivityForResult(intent, REQ_PHOTO_FILTER);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, so a cancelled capture or filter leaves the
        // list unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (imgOutPut != null) {
                        // The captured file is moved into the album first, and the path returned
                        // by the move is the one that gets filtered.
                        gotoPhotoFilter(ImageUtils.moveToMyAlbum(getApplicationContext(),
                                imgOutPut.getAbsolutePath()));
                    } else {
                        ToastUtils.showMessage(this, getString(R.string.checkin_sign_add_remark_toast_1));
                    }
                    break;
                case 2:
                    // The viewer returns the full list under "sl" and an edited index under "mdp".
                    // With no index (-1) and an unchanged size nothing was edited, so the list is
                    // kept. Example: 3 attachments, one deleted, 2 returned, so the list is
                    // cleared and refilled.
                    Object obj = data.getSerializableExtra("sl");
                    if (obj != null) {
                        ArrayList<StatusAttachment> modfyArrayList = (ArrayList<StatusAttachment>) obj;
                        int modp = data.getIntExtra("mdp", -1);
                        if (modp < 0 && mAttachments.size() == modfyArrayList.size()) {
                            break;
                        }
                        // The list is cleared here on the main thread, and notifyData then adds
                        // the returned items in the background, so the result replaces the list.
                        mAttachments.clear();
                        notifyData(modfyArrayList);
                    }

                    break;

                case REQ_PHOTO_FILTER:
                    // A filter result is appended to the attachments already present rather than
                    // replacing them.
                    ArrayList<StatusAttachment> modfyArrayList = (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
                    notifyData(modfyArrayList);
                    break;
                default:
                    break;
            }
        }
    }

    private void sendCheckInPic() {
        Intent intent = new Intent();
        // A blank or whitespace-only remark is sent as an empty string.
        String remark = et.getText().toString().trim();
        if (!StringUtils.hasText(remark)) {
            remark = "";
        }
        intent.putExtra(MOBILE_SIGN_STATUSMENT, mAttachments);
        intent.putExtra(MOBILE_SIGN_REMARK, remark);
        // The selected visit comes from the adapter, which holds the same Visit objects toggled in
        // the list click handler.
        intent.putExtra(MOBILE_SIGN_VISIT, visitAdatper.getSelectedVisit());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The append runs in doTask on the task engine, and onSuccess updates the UI afterwards; if
     * the task fails, a toast is shown and the grid is not refreshed.
     */
    private void notifyData(final ArrayList<StatusAttachment> modfyArrayList) {
        TaskManager
                .getInstance()
                .getConcurrentEngineManager()
                .putHttpEngine(
                        new GJBaseTaskPacket<Object>(null) {

                            @Override
                            public void onSuccess(int Id, Object result) {
                                // The add tile is hidden once the count reaches CAPTUREMAXNUM.
                                // Example: 3 existing + 1 filtered = 4, so it is hidden; 2 + 1 =
                                // 3, so it is shown.
                                if (!mAttachments.isEmpty()) {

                                    if (mAttachments.size() >= CAPTUREMAXNUM) {
                                        mAttachmentAdapter.setIsHideAdd(true);
                                    } else {
                                        mAttachmentAdapter.setIsHideAdd(false);
                                    }
                                } else {
                                    mAttachmentAdapter.setIsHideAdd(false);
                                }
                                mAttachmentAdapter.notifyDataSetChanged();
                                calcuteTotalSize();
                            }

                            @Override
                            public void onFail(int Id, Object result,
                                               AbsException exception) {
                                ToastUtils.showMessage(
                                        MobileSignAddRemarkActivity.this,
                                        R.string.image_processing_failed, 1);
                            }

                            @Override
                            public void doTask(Object task, Context context)
                                    throws AbsException {
                                mAttachments.addAll(modfyArrayList);
                            }
                        }, getApplicationContext());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only while a capture path exists; onRestoreInstanceState reads it back under the
        // same key.
        if (imgOutPut != null) {
            outState.putSerializable(MOBILECHECKINIMGOUTPUTKEY, imgOutPut);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Object obj = savedInstanceState.getSerializable(MOBILECHECKINIMGOUTPUTKEY);
        if (obj != null) {
            imgOutPut = (File) obj;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Hides the size line when there are no attachments. Otherwise it sums each attachment's size
     * and shows 60% of the total. Example: sizes 400000 and 600000 sum to 1000000, and 600000 is
     * passed to getStringBySize.
     */
    private void calcuteTotalSize() {
        if (null == mAttachments || mAttachments.isEmpty()) {
            layout_addremark_size.setVisibility(View.GONE);
        } else {
            long photoSize = 0;
            for (int i = 0; i < mAttachments.size(); i++) {
                photoSize += mAttachments.get(i).getSize();
            }
            String totalSize = StringUtils.getStringBySize((long) (photoSize * 0.6));
            tv_add_remark_size.setText(getString(R.string.checkin_sign_add_remark_add_pic_size, totalSize));
            layout_addremark_size.setVisibility(View.VISIBLE);
        }
    }
}
