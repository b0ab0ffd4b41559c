/*
 * Lets the user write a reason for a check-in feedback, optionally pick a preset tag and attach
 * photos, then send it. Photos are taken with the camera, passed through a photo filter screen and
 * collected in mAttachments, which feeds the grid adapter. With photos, sending takes two steps:
 * the local files are uploaded, the returned file ids are parsed and joined, and then the feedback
 * request goes out with the reason and with the check-in id and type from the launching intent.
 * Without photos only the second step runs. On success the activity returns RESULT_OK and
 * finishes, and feedbackTaskId tracks the running request so onDestroy can cancel it.
 */
package com.zenleMex.checkin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.exception.ParseException;
import com.zenleMex.checkin.widget.CheckinFeedbackTagsView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.MultiGridView;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileCheckInFeedbackActivity extends SwipeBackActivity2 {

    private static final String TAG = "MobileCheckInFeedbackActivity";

    /**
     * Request code for the filter screen opened right after a camera capture; its returned list is
     * appended to the current attachments.
     */
    private static final int REQ_PHOTO_FILTER = 5;

    /**
     * Intent extra keys shared by the two start methods, setupViews and the final submit.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CHECKIN_ID = "checkin_id";
    private static final String EXTRA_TAGS = "tags";

    private AttachmentAdapter mAttachmentAdapter;

    private EditText reasonEditText;

    private ArrayList<StatusAttachment> mAttachments = new ArrayList<>();

    private MultiGridView mMultiGridView;

    private File mImgOutPut;

    /**
     * Id of the latest queued HTTP request. The upload and the feedback request each overwrite it
     * in turn, and onDestroy cancels whichever is current. It is 0 before any request.
     */
    private int feedbackTaskId = 0;

    private CheckinFeedbackTagsView tagsView;

    /**
     * Plain launch with no tags and no result. The parameter order differs from the other start:
     * type comes before id here, and id before type there.
     */
    public static void start(Activity act, String feedbackType, String checkinId) {
        Intent intent = new Intent(act, MobileCheckInFeedbackActivity.class);
        intent.putExtra(EXTRA_TYPE, feedbackType);
        intent.putExtra(EXTRA_CHECKIN_ID, checkinId);
        act.startActivity(intent);
    }

    /**
     * Launched for a result, so the caller receives RESULT_OK after a successful submit; tags
     * become the selectable presets.
     */
    public static void start(Activity act, String checkinId, String feedbackType, ArrayList<String> tags, int
            requestCode) {
        Intent intent = new Intent(act, MobileCheckInFeedbackActivity.class);
        intent.putExtra(EXTRA_TYPE, feedbackType);
        intent.putExtra(EXTRA_CHECKIN_ID, checkinId);
        intent.putExtra(EXTRA_TAGS, tags);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_check_in_feedback);
        initActionBar(this);
        setupViews();
        // The title bar's right button sends the trimmed reason text; submit rejects empty text.
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(reasonEditText.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_feedback_title);
        mTitleBar.setRightBtnText(R.string.sign_feedback_commit);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Request codes 1 and 2 are the ones this class
        // passes to the camera and to the filter for editing attachments.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The captured file is moved into the album and its new path goes to the filter
                // screen under REQ_PHOTO_FILTER; if mImgOutPut is null, a toast is shown instead.
                case 1://camera
                    if (mImgOutPut != null) {
                        PhotoFilterActivity.gotoPhotoFilter(this, ImageUtils.moveToMyAlbum(MelvenixApplication
                                .getContext(), mImgOutPut.getAbsolutePath()), REQ_PHOTO_FILTER);
                    } else {
                        ToastUtils.showMessage(MelvenixApplication.getContext(),
                                this.getString(R.string.toast_87));
                    }
                    break;
                // Result of editing the existing attachments: the returned list replaces the
                // current one. When mdp is absent (-1) and the size is unchanged, the method
                // returns early with no change; for example, 3 current, 3 returned and mdp -1
                // keeps the list.
                case 2://photo filter
                    Serializable attaObj = data.getSerializableExtra("sl");
                    if (attaObj != null) {
                        ArrayList<StatusAttachment> modfyArrayList = (ArrayList<StatusAttachment>) attaObj;
                        int modp = data.getIntExtra("mdp", -1);
                        if (modp < 0) {
                            if (mAttachments.size() == modfyArrayList.size())
                                return;
                        }
                        mAttachments.clear();
                        notifyData(modfyArrayList);
                    }

                    break;
                // A newly filtered photo: the returned list is added after the existing
                // attachments instead of replacing them.
                case REQ_PHOTO_FILTER:
                    ArrayList<StatusAttachment> modfyArrayList = (ArrayList<StatusAttachment>) data
                            .getSerializableExtra("sl");
                    notifyData(modfyArrayList);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The grid is recycled and released, the current request is cancelled by its id, and the
        // loading dialog is closed before super.onDestroy.
        mMultiGridView.recycle();
        mMultiGridView = null;
        HttpManager.getInstance().getConcurrentEngineManager().cancelById(feedbackTaskId, true);
        LoadingDialog.getInstance().dismissLoading();
        super.onDestroy();
    }

    private void setupViews() {
        mAttachmentAdapter = new AttachmentAdapter(this);
        mAttachmentAdapter.setIconId(R.drawable.login_btn_photo_normal);
        mAttachmentAdapter.setCorner(ImageLoaderUtils.COMMON_RADIX);
        // mAttachments is handed to the adapter here; notifyData later changes the list and calls
        // notifyDataSetChanged.
        mAttachmentAdapter.setAttachmentData(mAttachments);
        reasonEditText = (EditText) findViewById(R.id.et_feedback);

        tagsView = (CheckinFeedbackTagsView) findViewById(R.id.tags_view);

        // Tags come only from the four-argument start; after the other start this extra is absent.
        List<String> tags = (List<String>) getIntent().getSerializableExtra(EXTRA_TAGS);
        tagsView.setTags(tags);
        tagsView.setOnTagChangeListener(new CheckinFeedbackTagsView.OnTagChangedListener() {
            @Override
            public void onChanged(CheckinFeedbackTagsView tagsView, String selectedTag, boolean isSelected) {
                // Picking a tag replaces the reason text with that tag and moves the cursor to its
                // end.
                reasonEditText.setText(selectedTag);
                reasonEditText.setSelection(reasonEditText.getText().toString().length());
            }
        });

        // A four-column attachment grid is built inside the capture layout, with horizontal
        // spacing from a dimension resource and no vertical spacing.
        mMultiGridView = new MultiGridView(((LinearLayout) findViewById(R.id.capture_sign_layout)));
        mMultiGridView.setColumn(4);
        mMultiGridView.setmHorSpace((int) getResources().getDimension(com.melvenix.lib.R
                .dimen.common_margin_dz1));
        mMultiGridView.setmVerSpace(0);
        mMultiGridView.setAdapter(mAttachmentAdapter);

        // Each cell carries its position as an int tag. An UNKNOW item is the add cell and opens
        // the camera; an IMAGE item opens the filter on all attachments at that position with
        // request code 2.
        mMultiGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                StatusAttachment attachment = (StatusAttachment) mAttachmentAdapter.getItem
                        (position);
                if (attachment.getType() == StatusAttachment.AttachmentType.UNKNOW) {
                    //press add button
                    openPhotoCamera();
                } else if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    Utils.openPhotoFilter(MobileCheckInFeedbackActivity.this, mAttachments, 2,
                            position);
                }
            }
        });
    }

    /**
     * The file is remembered so the camera result for request code 1 can find it.
     */
    private void openPhotoCamera() {
        mImgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
        Utils.openCameraCapture(this, 1, mImgOutPut);
    }

    /**
     * Appends instead of replacing, so callers that want a replacement clear mAttachments first.
     * The add cell is hidden at 3 or more attachments: 2 keeps it shown and 3 hides it. Any
     * exception, including a null list, ends in an image-processing toast.
     */
    private void notifyData(ArrayList<StatusAttachment> modfyArrayList) {
        try {
            mAttachments.addAll(modfyArrayList);
            if (mAttachments.isEmpty()) {
                mAttachmentAdapter.setIsHideAdd(false);
            } else if (mAttachments.size() >= 3) {
                mAttachmentAdapter.setIsHideAdd(true);
            } else {
                mAttachmentAdapter.setIsHideAdd(false);
            }

            mAttachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ToastUtils.showMessage(MelvenixApplication.getContext(),
                    R.string.image_processing_failed, Toast.LENGTH_LONG);
        }
    }

    //region 附件图片上传
    private List<KdFileInfo> parsePacket(String result) throws ParseException {
        List<KdFileInfo> list = new ArrayList<>();
        if (result == null || result.isEmpty())
            return list;
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject;
                KdFileInfo info;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    info = doParse(jsonObject);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return list;
    }

    /**
     * Missing keys fall back to the optString and optInt defaults, an empty string and 0. An
     * element that is not an object reaches here as null, throws, and becomes a ParseException in
     * parsePacket.
     */
    private KdFileInfo doParse(JSONObject jsonObject) {
        String fileId = jsonObject.optString("fileId");
        int len = jsonObject.optInt("length");
        String filename = jsonObject.optString("fileName");
        String ext = getFileExt(filename);

        String uploadDate = jsonObject.optString("uploadDate");
        return new KdFileInfo(fileId, filename, ext, len, uploadDate);
    }

    /**
     * Returns the lowercased text after the last dot, but only when some dot comes after the first
     * character: "Photo.JPG" gives "jpg", while ".hidden" and "photo" give an empty string.
     */
    private String getFileExt(String fileName) {
        String ext = "";
        String fn = fileName.toLowerCase();
        if (fn.indexOf(".") > 0) {
            ext = fn.substring(fn.lastIndexOf('.') + 1, fileName.length());
        }
        return ext;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void submit(final String reason) {
        // An empty reason is rejected before the loading dialog appears. With no attachments the
        // feedback goes out at once with null photo ids.
        if (reason == null || reason.isEmpty()) {
            ToastUtils.showMessage(MobileCheckInFeedbackActivity.this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }
        LoadingDialog.getInstance().showLoading(this, R.string.checkin_feedback_submitting);
        if (mAttachments.isEmpty()) {
            submit(reason, null);
            return;
        }
        // Each attachment's thumb URL serves as the local path to upload.
        ArrayList<String> filePath = new ArrayList<>();
        for (StatusAttachment attachment : mAttachments) {
            filePath.add(attachment.getThumbUrl());
        }

        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.getSendShareLocalFilePacket(filePath);
        packet.setBranchType("");
        packet.setRemoveNetworkType(true);

        // On success the data array is parsed into file ids and the feedback request is chained,
        // so the loading dialog stays open until that request ends. Parse or JSON errors close it
        // with a failure toast.
        feedbackTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new
                GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        JSONObject json = packet.mJsonObject;
                        try {
                            ArrayList<String> fileId = new ArrayList<String>();
                            List<KdFileInfo> kdFileInfoList = parsePacket(json.getJSONArray
                                    ("data").toString());
                            for (KdFileInfo kdFileInfo : kdFileInfoList) {
                                fileId.add(kdFileInfo.getFileId());
                            }
                            // The reason is read again from the text field at this point, not
                            // taken from the parameter.
                            submit(reasonEditText.getText().toString().trim(), getPhotoIds(fileId));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils.showMessage(MelvenixApplication.getContext(),
                                    R.string.checkin_feedback_submit_fail);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils.showMessage(MelvenixApplication.getContext(),
                                    R.string.checkin_feedback_submit_fail);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException
                            exception) {
                        ToastUtils.showMessage(MelvenixApplication.getContext(),
                                R.string.checkin_feedback_submit_fail);
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
    }
    //endregion

    private String getPhotoIds(ArrayList<String> fileIdList) {
        // Every id is followed by a comma, the last one included: ids a and b give "a,b,". A null
        // list gives an empty string.
        if (fileIdList == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String id : fileIdList) {
            builder.append(id).append(",");
        }
        return builder.toString();
    }

    /**
     * The check-in id and type come from the launching intent; photoIds is null when there were no
     * attachments.
     */
    private void submit(@NonNull String reason, @Nullable String photoIds) {
        String checkinId = getIntent().getStringExtra(EXTRA_CHECKIN_ID);
        String feedbackType = getIntent().getStringExtra(EXTRA_TYPE);
        HttpClientKDBasePostPacket packet = CommonBusinessPacket.getFeedBackPacket(feedbackType, reason,
                checkinId, photoIds);
        feedbackTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
            public void onSuccess(int httpId, HttpClientKDCommonPostPacket mPacket) {
                JSONObject jsonObj = mPacket.mJsonObject;
                LoadingDialog.getInstance().dismissLoading();

                // Success needs a non-null response whose success flag is true; the caller then
                // gets RESULT_OK and the screen closes. Any other response shows a failure toast
                // and leaves the screen open for another try.
                try {
                    if (jsonObj != null
                            && jsonObj.getBoolean("success")) {
                        ToastUtils.showMessage(MelvenixApplication.getContext(),
                                R.string.checkin_feedback_submit_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showMessage(MelvenixApplication.getContext(),
                                R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int httpId, HttpClientKDCommonPostPacket mPacket, AbsException e) {
                ToastUtils.showMessage(MelvenixApplication.getContext(),
                        R.string.checkin_feedback_submit_fail);
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }


}
