/*
 * A dialog-style activity that previews an image about to be shared and sends that share on to a
 * chat. The caller passes a target group or a list of selected person ids, together with image
 * paths, button labels and a prepared message item, as intent extras; initData reads them and
 * fillData shows them. The confirm button either forwards the unedited share to the group's chat,
 * sends it to a single person, or first creates a group on the server for several people. Tapping
 * the picture opens an image editor on the original picture, downloading it first when it is not
 * in the disk cache. onActivityResult then carries the edited file path, held in iurl, to the
 * chosen chat.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDialogActivity extends Activity implements
		View.OnClickListener {

	private TextView left_tv;
	private TextView right_tv;
	private ImageView pic;

	private TextView title_tv;

	/**
	 * Keys for the intent extras read in initData; callers must put their values under exactly
	 * these names.
	 */
	public static final String GROUP_TRANS = "GROUP_TRANS", IMAGE_PATH = "IMAGE_PATH", TITLE = "TITLE", LEFT_STR = "LEFT_STR", RIGHT_STR = "RIGHT_STR", ORIGN_PATH = "ORIGN_PATH", SELECTED_PERSON_IDS = "SELECTED_PERSON_IDS" ,
			SHARED_MESSAGE_ITEM = "SHARED_MESSAGE_ITEM";

	// 传入的 分享目标 群组
	private Group group = null;
	/**
	 * Each is filled from an extra and may be null; fillData keeps the layout's default labels
	 * when a label is empty and loads no image when Image_path is empty.
	 */
	private String Image_path = null, title = null, left_str = null,
			right_str = null, orign_path = null;

	// 存储已选中的分享人的 id，可用来 直接打开一对一消息
	private List<String> selectedPersonId = new ArrayList<String>();
	/**
	 * 是否已经点击了 编辑和确定按钮，代表edit activity 或者chat activity 正在打开
	 */
	boolean click_mult = false;

	private View cover;
	/**
	 * The message shared with a single person; createPersonId wraps it in shareSendMsgs as a
	 * one-element list.
	 */
	SendMessageItem item;
	private ArrayList<SendMessageItem> shareSendMsgs = new ArrayList<SendMessageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dialog);
		// initViews must run first, because fillData writes into the views it looks up.
		initViews();
		initData();
	}

	private void initViews() {
		left_tv = (TextView) findViewById(R.id.mydialog_btn_left);
		right_tv = (TextView) findViewById(R.id.mydialog_btn_right);
		pic = (ImageView) findViewById(R.id.pic);
		title_tv = (TextView) findViewById(com.lanretia.sdk.R.id.title);
		cover = findViewById(R.id.cover);

		pic.setOnClickListener(this);
		left_tv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		cover.setOnClickListener(this);
	}

	private void initData() {
		group = (Group) getIntent().getSerializableExtra(GROUP_TRANS);
		Image_path = getIntent().getStringExtra(IMAGE_PATH);
		title = getIntent().getStringExtra(TITLE);
		left_str = getIntent().getStringExtra(LEFT_STR);
		right_str = getIntent().getStringExtra(RIGHT_STR);
		orign_path = getIntent().getStringExtra(ORIGN_PATH);
		// This replaces the field's initial empty list, so a caller sharing without a group must
		// supply this extra.
		selectedPersonId = (List<String>) getIntent().getSerializableExtra(
				SELECTED_PERSON_IDS);
		item = (SendMessageItem) getIntent().getSerializableExtra(SHARED_MESSAGE_ITEM);
		fillData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dim cover or the left button only closes the dialog, without sharing
		// anything.
		case R.id.cover:
			finish();
			break;

		case R.id.pic:
			// click_mult keeps a second tap from starting another edit or download while one is
			// still under way.
			if (!click_mult) {
				go2EditPic();
			}
			break;

		case R.id.mydialog_btn_left:
			finish();

			break;

		case R.id.mydialog_btn_right:
			// 关闭已打开的聊天界面
			if (ChatActivity.getChatActivity() != null) {
				ChatActivity.getChatActivity().finish();
			}
			/* 点击发送，直接发送至 分段对话 或者 群组对话界面 */
			if (group == null) {
				// 没有群组时按选中的人分享
				createPersonId();
			} else {
				// With a known group, the chat is opened first, and then the original intent is
				// forwarded as it is to that group.
				gotoChatActivity(group, null);
				sendSharePicWhitNoEdit();
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void fillData() {

		// The fallback text means "send to unknown group".
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
		} else {
			title_tv.setText("发送到未知群组");
		}

		if (!TextUtils.isEmpty(left_str)) {
			left_tv.setText(left_str);
		}
		if (!TextUtils.isEmpty(right_str)) {
			right_tv.setText(right_str);
		}
		// The image is loaded from Image_path with a placeholder drawable, and is skipped when the
		// path is empty.
		if (!TextUtils.isEmpty(Image_path)) {
			ImageLoaderUtils.displayImage(this, Image_path, pic,
					R.drawable.common_img_place_pic, false);
		}
	}

	/**
	 * 点击确定，直接分享选择的图片到目标群组
	 */
	private void sendSharePicWhitNoEdit() {
		if (group != null) {
			ActivityIntentTools.forwardToShare(this, getIntent(), group,
					group.isPublicAccount());
		} else {
			T.showShort(this, "未知群组");
		}
	}

	private void go2EditPic() {
		click_mult = true;
		/*
		 * 从imageLoader的缓存中查找原图，如果不存在，则下载原图
		 */
		File file = ImageLoaderUtils.getFileInDiskCache(orign_path);
		if (file == null || !file.exists()) {
			if (!TextUtils.isEmpty(orign_path)) {
				downLoadOriPic(orign_path);
			} else {
				T.showShort(MyDialogActivity.this, R.string.unkonwn_iamge_path);
			}
			return;
		}
		String path = file.getAbsolutePath();
		if (TextUtils.isEmpty(path)) {
			click_mult = false;
			Toast.makeText(MyDialogActivity.this,
					getString(R.string.local_file_not_exist), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// If the editor is already the top activity, no second editor is started.
		if (Utils.getTopActivity(this).contains("EditImageActivity")) {
			return;
		}

		// 8215: 编辑图片的请求码，在 onActivityResult 中处理
		EditImageActivity.start(this, path, FileUtils.IMAGE_PATH
				+ System.currentTimeMillis() + ".png",
				8215);
		// The flag is reset right after the launch, and onActivityResult resets it again when the
		// editor returns.
		click_mult = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to the edit request continues. "extra_output" holds the edited
		// file's path, which later reaches ChatActivity as "ImageUrl_share".
		if (requestCode == 8215) {
			click_mult = false;
			if (resultCode == RESULT_OK) {
				cover.setVisibility(View.INVISIBLE);
				iurl = data.getStringExtra("extra_output");
			} else {
				return;
			}
		} else {
			return;
		}

		// Without a group, one selected id opens that person's chat, but only if their
		// PersonDetail is cached, and otherwise returns silently. Several ids, say three, go
		// through createPersonId to remoteCreateGroup, whose callback sees a non-empty iurl and
		// opens the new group's chat with the edited image.
		if (group == null) {
			if (selectedPersonId.size() == 1) {
				personDetail = Cache
						.getPersonDetail(selectedPersonId.get(0));
				if (personDetail == null) {
					return;
				}
				gotoChatActivity(personDetail);
			} else {
				createPersonId();
			}
		} else {
			gotoChatActivity(group, iurl);
		}
	}

	/**
	 * 打开对应的群组 聊天界面，并以 其作为分享图片的开始 此时可再编辑发送消息内容
	 */

	String iurl;

	private void gotoChatActivity(Group group, String iurl) {
		// Any open MultiImagesFrameActivity is closed before the chat starts.
		if (MultiImagesFrameActivity.getMultiImagesFrameActivity() != null) {
			MultiImagesFrameActivity.getMultiImagesFrameActivity().finish();
		}
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("isCreate", true);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", group.groupName);
		// The createVoice flag is passed through from this dialog's own intent, with false as the
		// default.
		intent.putExtra("createVoice",
				getIntent().getBooleanExtra("createVoice", false));
		intent.putExtra("ImageUrl_share", iurl);
		// A group with exactly one participant also carries that participant's id as userId.
		if (group.paticipant.size() == 1) {
			intent.putExtra("userId", group.paticipant.get(0).id);
		}
		startActivity(intent);
		finish();
	}

	private void createPersonId() {
		List<String> ids = selectedPersonId;
		int len = ids.size();
		// One id shares the item directly with that person, more than one creates a group on the
		// server first, and zero ids does nothing.
		if (len == 1) {
			shareSendMsgs.clear();
			shareSendMsgs.add(item);
			ActivityIntentTools.shareMsgToPerson(this, shareSendMsgs,
					selectedPersonId.get(0));
		} else if (len > 1) {
			remoteCreateGroup(ids.toArray(new String[ids.size()]));
		}
	}

	/**
	 * 编辑后的一对一聊天界面
	 */
	PersonDetail personDetail;

	/**
	 * 编辑后的多人聊天界面
	 */
	private void remoteCreateGroup(String[] personId) {
		// The request and the response are both given the same user ids, in the same order.
		CreateGroupRequest request = new CreateGroupRequest();
		CreateGroupResponse response = new CreateGroupResponse();

		for (int i = 0; i < personId.length; i++) {
			request.addUserId(personId[i]);
			response.addUserId(personId[i]);
		}
		
		NetInterface.doHttpRemote(this, request, response,
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						// On success the created group is stored in the field, then the route
						// depends on iurl. An empty iurl means the confirm button was used, so the
						// unedited share is forwarded. Otherwise the chat opens with the edited
						// image. On failure, the server's error is shown in a toast.
						if (r.isSuccess()) {
							group = ((CreateGroupResponse) r).getGroup();
							if (TextUtils.isEmpty(iurl)) {
								gotoChatActivity(group, null);
								sendSharePicWhitNoEdit();
								finish();
							} else {
								gotoChatActivity(group, iurl);
							}
						} else {
							AndroidUtils.toastShort(getResources().getString(
									R.string.create_failed, r.getError()));
						}
					}
				});
	}

	private void downLoadOriPic(String sharedImgUrl) {
		// onSuccess runs go2EditPic again and records any error text in tmpErrMsg, so that onError
		// can show the same message later.
		ImageLoaderUtils.downloadOnly(this, sharedImgUrl,
				new ImageLoaderUtils.ILoadBitmapListener() {

					private Bitmap bitmap;
					private String tmpErrMsg;

					@Override
					public void onSuccess(Bitmap bitmap) {
						try {
							go2EditPic();
						} catch (OutOfMemoryError e) {
							click_mult = false;
							tmpErrMsg = com.melvenix.android.util.AndroidUtils.s(R.string.ext_583);
							T.showShort(MyDialogActivity.this, tmpErrMsg);
						} catch (Exception e) {
							click_mult = false;
							tmpErrMsg = com.melvenix.android.util.AndroidUtils.s(R.string.ext_584);
							T.showShort(MyDialogActivity.this, tmpErrMsg);
						}
						if (bitmap == null) {
							click_mult = false;
							tmpErrMsg = com.melvenix.android.util.AndroidUtils.s(R.string.ext_585);
							T.showShort(MyDialogActivity.this, tmpErrMsg);
						}
					}

					@Override
					public void onError(String error) {
						// Shows the last recorded tmpErrMsg, or the generic toast_88 text when
						// none was recorded, and then frees click_mult for another attempt.
						ToastUtils
								.showMessage(
										MyDialogActivity.this,
										tmpErrMsg == null ? com.melvenix.android.util.AndroidUtils
												.s(R.string.toast_88)
												: tmpErrMsg);
						click_mult = false;
					}
				});
	}

	/**
	 * Opens a one-to-one chat using the person's id, name, opened state and default phone, along
	 * with the edited image path in iurl, and then closes the dialog.
	 */
	private void gotoChatActivity(PersonDetail item) {
		Intent intent = new Intent();
		intent.putExtra("userId", item.id);
		intent.putExtra("header", item);
		intent.putExtra("title", item.name);
		intent.putExtra("hasOpened", item.hasOpened());
		intent.putExtra("defaultPhone", item.defaultPhone);
		intent.putExtra("ImageUrl_share", iurl);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
		finish();
	}
}
