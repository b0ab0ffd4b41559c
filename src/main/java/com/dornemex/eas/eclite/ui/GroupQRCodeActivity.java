/*
 * Shows a group or enterprise invite QR code and lets the user share it or save it. onCreate
 * builds a QRCodePresenter with this view and the launching intent and starts it. The presenter
 * then pushes data back through the view callbacks: the code bitmap, which also reveals the
 * share/save bar, the description with optional highlights, the icon and title, the share label
 * and type, and the code type. Share and save clicks are delayed briefly, then hand the save-area
 * layout to the presenter. The title bar opens the QR scanner, and closeUnrelateActivity closes
 * this screen when it receives this screen's group id.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class GroupQRCodeActivity extends SwipeBackActivity implements
		IQRCodeView, View.OnClickListener {
	/**
	 * Intent key for the group id. It is read in onCreate and used by closeUnrelateActivity.
	 */
	public static final String INTENT_GROUP_ID = "intent_groupId";

	public static final String INTENT_IS_FROM_PERSON_QRCODE = "intent_is_from_person_qrcode";

	private DialogBottom dialog = null;
	private ImageView im_qrcode_preview, myqr_portrait_iv;

	private TextView tv_qr_groupName, tv_qrcode_type, tv_show_invalid_time,
			tv_qrcode_saveimage, tv_qrcode_share;
	private LinearLayout ll_qrcode_operate;

	LinearLayout ll_qrcode_root, ll_save_view, ll_qrcode;
	/**
	 * Read in onCreate; initTitleBar uses it to choose between the enterprise and group titles.
	 */
	private boolean isFromInviteQRCode = false;

    public static final String INTENT_IS_FROM_INVITE_QRCODE = "intent_is_from_invite_qrcode";
    private String groupId;
    /**
     * Both keep -1 until the presenter calls refreshSendTypeAndText or refreshQrCodeType.
     */
    private int shareType = -1;
    private int qrCodeType = -1;
    IQRCodePresenter presenter;

	/**
	 * In this class it is used only to post the delayed share and save runnables from onClick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};
	/**
	 * Set true in initTitleBar when the screen is not an enterprise invite. It decides whether a
	 * scan click is tracked as a group event.
	 */
	boolean isFromGroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.melvenix.client.R.layout.act_group_qrcode);
		// Read before the views and presenter are set up, so the title choice in initTitleBar can
		// depend on it.
		isFromInviteQRCode = getIntent().getBooleanExtra(
				INTENT_IS_FROM_INVITE_QRCODE, false);
		initFindViews();
		// The presenter starts before groupId is read. In this class groupId is used only by
		// closeUnrelateActivity.
		initPresenter();
        groupId = getIntent().getStringExtra(INTENT_GROUP_ID);

    }

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (isFromInviteQRCode) {
			mTitleBar.setTopTitle(getResources().getString(
					com.melvenix.client.R.string.enterprise_invite_qrcode_title));
		} else {
			mTitleBar.setTopTitle(getResources().getString(
					com.melvenix.client.R.string.group_invite_qrcode_title));
			isFromGroup = true;
		}
		mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.nav_btn_sweep_normal);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromGroup)
					TrackUtil.traceCountlyEvent("dialog_grp_scan_qrcode");
				startActivity(new Intent(GroupQRCodeActivity.this,
						QrCodeCameraPreviewActivity.class));
			}
		});
		mTitleBar.changeStatusBarStyle(this, true);
	}


	private void initFindViews() {
		im_qrcode_preview = (ImageView) findViewById(com.melvenix.client.R.id.im_qrcode_preview);
		tv_qr_groupName = (TextView) findViewById(com.melvenix.client.R.id.myqr_username_tv);
		myqr_portrait_iv = (ImageView) findViewById(com.melvenix.client.R.id.myqr_portrait_iv);
		tv_show_invalid_time = (TextView) findViewById(com.melvenix.client.R.id.tv_show_invalid_time);
		ll_qrcode_root = (LinearLayout) findViewById(com.melvenix.client.R.id.ll_qrcode_root);
        ll_save_view = (LinearLayout) findViewById(com.melvenix.client.R.id.ll_save_view);//保存图片
		ll_qrcode = (LinearLayout) findViewById(com.melvenix.client.R.id.ll_qrcode);
		tv_qrcode_type = (TextView) findViewById(com.melvenix.client.R.id.tv_qrcode_type);
		tv_qrcode_saveimage = (TextView) findViewById(com.melvenix.client.R.id.tv_qrcode_saveimage);
		tv_qrcode_share = (TextView) findViewById(com.melvenix.client.R.id.tv_qrcode_share);
		ll_qrcode_operate = (LinearLayout) findViewById(com.melvenix.client.R.id.ll_qrcode_operate);
		// Stays hidden until refreshUrlView delivers a result.
		ll_qrcode_operate.setVisibility(View.GONE);//先隐藏
		tv_qrcode_share.setOnClickListener(this);
		tv_qrcode_saveimage.setOnClickListener(this);

        getIntent().getStringExtra(INTENT_GROUP_ID);

		// A partner type of 1 selects the plain my-QR text; any other value selects the
		// personal-space text. refreshDescribe replaces this text when the presenter provides a
		// description.
		boolean ifHideDiscover = (ShellSPConfigModule.getInstance().getPartnerType() == 1);
		if (!ifHideDiscover) {
			tv_show_invalid_time.setText(getResources().getString(
					com.melvenix.client.R.string.qrcode_myqrcode_personalspace));
		} else {
			tv_show_invalid_time.setText(getResources().getString(com.melvenix.client.R.string.qrcode_myqrcode));
		}
	}

    private void initPresenter() {
        presenter = new QRCodePresenter(this);
        presenter.setView(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }


    /**
     * 二维码
     * @param bitmap
     */
    public void refreshUrlView(Bitmap bitmap) {
        // A null bitmap leaves a placeholder background. The share/save bar is shown in both
        // cases.
        if (bitmap != null) {
            im_qrcode_preview.setImageBitmap(bitmap);
        } else {
            im_qrcode_preview.setBackgroundResource(com.melvenix.client.R.drawable.common_img_place_pic);
        }
        ll_qrcode_operate.setVisibility(View.VISIBLE);
    }

    /**
     * 描述
     * @param value
     */
    public void refreshDescribe(String value) {
        // The presenter returns the substrings to colour in the main colour, or null for plain
        // text.
        String[] highLight = presenter.highlightText(value);
        if (highLight != null) {
            SpannableString highLightText = Utils
                    .matcherSearchTitle(getResources().getColor(com.melvenix.client.R.color.main_color),
                            value, highLight);
            tv_show_invalid_time.setText(highLightText);
        } else {
            tv_show_invalid_time.setText(value);
        }
    }

    @Override
    public void refreshIconAndTitle(String photoUrl, String title, String type) {
        ImageLoaderUtils.displayImageCircle(this, photoUrl, myqr_portrait_iv);
        tv_qr_groupName.setText(title);
        // A blank type leaves the layout's existing text in place.
        if(!StringUtils.isStickBlank(type) ) {
            tv_qrcode_type.setText(type);
        }
    }

    public void refreshSendTypeAndText(String values, int type) {
        tv_qrcode_saveimage.setText(values);
        // Records the share type the presenter gave along with the label.
        shareType = type;
    }

    @Override
    public void refreshQrCodeType(int type) {
        qrCodeType = type;
    }

	public void onClick(View v) {
		switch (v.getId()) {

            case com.melvenix.client.R.id.tv_qrcode_share:
                TrackUtil.traceCountlyEvent("dialog_grp_qrcode_forward");
                // Both actions run 300 ms later on the handler and pass ll_save_view, the layout
                // the presenter shares or saves as an image.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.shareToOther(ll_save_view);
                    }
                }, 300);
                break;

            case com.melvenix.client.R.id.tv_qrcode_saveimage:
                TrackUtil.traceCountlyEvent("dialog_grp_qrcode_save");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.saveQrImageToLocal(ll_save_view);
                    }
                }, 300);
                break;
            default:
                break;
		}
	}

	@Override
	public void closeUnrelateActivity(String groupID) {
		// Finishes only when both ids are non-blank and equal. For example, "g1" received while
		// showing "g1" closes the screen, and "g2" does not.
		super.closeUnrelateActivity(groupID);
		if (!StringUtils.isBlank(groupID)) {
			if (!StringUtils.isBlank(groupId) && groupID.equals(groupId)) {
				finish();
			}
		}

	}

}
