/*
 * Implements the personal settings screen as an activity. It shows the current user's name,
 * portrait, company, department, job title, office phones, email, birthday, gender and social
 * counters, and lets the user change them. Values are first read from local preferences and shared
 * profile stores. Two server calls then refresh them: a person fetch by the current id and a
 * show-user request for the counters. Their callbacks write results back into both the views and
 * the local stores. Clicks go through onClick, which either edits in place through dialogs and
 * save requests or starts other screens for a result; onActivityResult applies those results,
 * including the gallery-or-camera, crop and upload chain for the portrait.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.ChangeUserInfoActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.activity.StatusDraftActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BottomDialog;
import com.melvenix.android.util.BottomDialogUtil;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.message.openserver.SavePersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.SavePersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentRequest;
import com.dornemex.eas.eclite.message.openserver.SettingDepartmentResponse;
import com.dornemex.eas.eclite.model.LoginContact;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.network.FileParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.http.HttpParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置的主页
 */
public class SettingFragment extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the department text currently shown is passed to the department
     * picker.
     */
    public final static String EXTRA_DEPARTMENT = "extra_department";

    /**
     * Intent extra key that carries the origin code EXTRA_FROM to the department picker.
     */
    public final static String EXTRA_FROM_STRING = "extra_from";

    public final static int EXTRA_FROM = 25;

    /**
     * Request code for the single-field edit screen; its result is written into whichever view
     * mCurrChangeView holds when the result arrives.
     */
    private final static int CHANGE_USER_INFO = 5679;
    /**
     * Recreated on every initUserInfo call and used there only to count drafts.
     */
    private StatusDraftHelper draftHelper;

    LinearLayout follow_layout, friend_layout, status_layout, sexual_layout, favourite_layout;

    LinearLayout topic_layout;

    LinearLayout draft_layout;
    /**
     * Containers whose children are contact rows; getContacts and initContactUI(boolean) walk the
     * email container first, then phone, then other.
     */
    private LinearLayout ll_setting_phone, ll_setting_email, ll_setting_other;
    /**
     * Add-row buttons for each contact container, visible only while contact editing is switched
     * on.
     */
    private LinearLayout ll_add_phone, ll_add_email, ll_add_other;
    private RelativeLayout update_profile_layout;

    private View editUserNameIv;

    private View layoutDepartment;

    private TextView tvDepartment;

    private ImageView ivDepartmentRight;

    /**
     * Draft count from the last initUserInfo call; negative values are displayed as 0.
     */
    private int draft_count = 0;

    private View layoutBindMobile;

    private View layoutBindEmail;

    private TextView tvBindMobile;

    private TextView tvBindEmail;
    /**
     * Right arrows of the optional rows; integration mode hides them in initEvent, and itemCanEdit
     * shows the phone and email ones again for fields the server lists.
     */
    private ImageView iv_bind_email_right,iv_bind_mobile_right1,iv_bind_mobile_right2,iv_bind_birthday,iv_bind_sexual;

    private ImageView ivBindMobileRight;

    private ImageView ivBindEmailRight;

    private LinearLayout layoutMobile1;

    private LinearLayout layoutMobile2;

    private LinearLayout layoutFoxmail;

    private LinearLayout layoutBirthday;

    private TextView tvMobile1;

    private TextView tvMobile2;

    private TextView tvFoxmail;

    private TextView tvBirthday;

    private LinearLayout layout_add_info;
    private TextView tvOffice;

    private TextView tvCompany;

    private ImageView mUserImageView;

    private TextView usernameTv, mUserJobpostTv;

    /**
     * Compiled lazily on first use in getContact and kept for later validations.
     */
    private Pattern mEmailPattern, mPhonePattern;

    private TextView wg_follower;

    private TextView wg_friend;

    private TextView wg_status;

    private TextView wg_draft;

    private TextView wg_topic;

    private TextView wg_favourite;

    private TextView wg_username;

    private TextView wg_description;
    private TextView wg_post;

    /**
     * Current user read from UserPrefs; replaced by the server's parsed reply after a portrait or
     * name change.
     */
    private User user;

    /**
     * User parsed from the show-user reply in initDatas; onClick reads its counters and uses 0
     * while it is still null.
     */
    private User mData;

    private TextView tvTipsDraft;

    private LinearLayout lvWeibo;

    private EditText mEditText;

    private View viewEmail, viewOther;

    /**
     * Target of the CHANGE_USER_INFO result; onClick sets it right before starting the edit
     * screen, so the returned value lands on the row that was tapped.
     */
    private TextView mCurrChangeView;

    private LoginUserDaoHelper mLoginUserDaoHelper;

    /**
     * File of the current portrait step: camera output, then crop output, then the file that is
     * uploaded; createFilePhoto replaces it with a fresh name at each step.
     */
    File file;
    private Uri uri = null;

    /**
     * Request codes for the portrait chain and the pickers; both gallery and camera results lead
     * to the crop request, whose result triggers the upload.
     */
    private final int requestcode_getPhoto = 0;

    private final int requestcode_takePhoto = 1;

    private final int requestcode_cutPhoto = 2;

    private final int requestcode_setDepartment = 3;

    private final int requestcode_contacttag = 4;

    /**
     * Name typed in the rename dialog; updateUserName sends this field, and it is reset to the
     * displayed name when a save fails.
     */
    protected String strRanName = "";

    AlertDialog dialog;

    private ProgressDialog mProgressDialog = null;

    private TextView tvsexual;

    private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

    private DialogBottom dialog_bottom;

    /**
     * String resource ids of the gender options, built once on the first showOptDialog call and
     * reused.
     */
    List<Integer> itemIDs;

    /**
     * Initial date for the date picker, filled by pickDate from the displayed birthday.
     */
    private int year, month, day;

    private boolean isStatusEditting = false;

    /**
     * Set by getContact when a contact value fails its format check; getContacts then returns null
     * instead of a partial list.
     */
    private boolean mContactFormatIsErr = false;

    /**
     * Only ever assigned false, in the date picker handlers.
     */
    private boolean isFinish = false; // 修改完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        isStatusEditting = false;
        // findViews must run before initValue and initEvent, which both dereference the view
        // fields; initValue also starts the remote fetches, and a scheme URI in the launching
        // intent may then open one editor at once.
        findViews();
        initValue();
        initEvent();
        handlerIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled or failed result for any request code,
        // known or not, ends here without reaching super.
        if (resultCode == RESULT_OK) {
            // Any exception from a branch, such as a null data intent on the department result, is
            // caught below and dropped, leaving the screen as it was.
            try {
                if (requestCode == requestcode_getPhoto) {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    // Gallery pick: a new empty file becomes the crop output and the picked
                    // image's URI is the crop input.
                    createFilePhoto();
                    uri = data.getData();
                    Intent intent = Utils.cameraCrop(getApplicationContext(), file, uri, false);
                    startActivityForResult(intent, requestcode_cutPhoto);
                } else if (requestCode == requestcode_takePhoto) {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    // Camera capture: the camera wrote into file, so its rotation is fixed first,
                    // then it is moved to a .tmp sibling so that a fresh file can be the crop
                    // output without overwriting the crop input.
                    rotatePicAndSave(file);
                    File filebg = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(filebg);
                    createFilePhoto();
                    Intent intent = Utils.cameraCrop(getApplicationContext(), file,
                            Uri.fromFile(filebg), true);
                    startActivityForResult(intent, requestcode_cutPhoto);
                } else if (requestCode == requestcode_cutPhoto) {
                    // Crop finished: file now holds the cropped image, which saveUserIcon uploads.
                    if (resultCode != RESULT_OK || file == null) {
                        return;
                    }
                    saveUserIcon();
                } else if (108 == requestCode) {
                    // Result of either phone-binding screen started by gotoBindPhone; the returned
                    // number replaces the displayed one.
                    if (resultCode == RESULT_OK && data != null) {
                        String mMobileBindPhoneNumber = data
                                .getStringExtra("MobileBindPhoneNumber");
                        tvBindMobile.setText(mMobileBindPhoneNumber);
                    }
                } else if (402 == requestCode) {
                    // Result code 402 carries the bound email account; the email row is then
                    // disabled and its arrow hidden.
                    if (resultCode == RESULT_OK && data != null) {
                        String email_account = data
                                .getStringExtra("EmailBindAccount");
                        layoutBindEmail.setEnabled(false);
                        tvBindEmail.setText(email_account);
                        ivBindEmailRight.setVisibility(View.INVISIBLE);

                    }
                } else if (requestCode == requestcode_setDepartment) {
                    // The picker returns the full department path, which is sent to the server,
                    // plus the leaf name, which is shown and stored locally, and the department
                    // id.
                    final String newDep = data
                            .getStringExtra("department_names");
                    final String dep = data.getStringExtra("department_name");
                    final String orgId = data.getStringExtra("department_id");

                    SettingDepartmentRequest request = new SettingDepartmentRequest();
                    request.setOpenId(Me.get().oId);
                    // Each department change request carries a fresh 16-character random nonce.
                    String randString = Utils.randomNString(16);
                    request.eid = Me.get().open_eid;
                    request.nonce = randString;
                    request.longName = newDep;

                    NetInterface.doHttpRemote(SettingFragment.this, request,
                            new SettingDepartmentResponse(), new AsynCallback<Response>() {
                                @Override
                                public void callback(Response r) {
                                    // The reply can arrive after the activity has begun finishing;
                                    // its views are then left untouched.
                                    if (isFinishing()) {
                                        return;
                                    }

                                    // On success the leaf name goes to both labels, UserPrefs,
                                    // Me.get(), the config key xt_me_department and the cached
                                    // person detail, so these stores agree; the org id is replaced
                                    // only when a non-blank one came back, and a failed reply
                                    // changes nothing.
                                    if (r.isOk()) {
                                        tvDepartment.setText(dep);
                                        tvOffice.setText(dep);
                                        UserPrefs.setDepartment(dep);
                                        Me.get().setDepartment(dep);
                                        if (!StringUtils.isBlank(orgId)) {
                                            Me.get().setOrgId(orgId);
                                        }
                                        AppSPConfigModule.getInstance().putString(
                                                "xt_me_department", dep);
                                        PersonDetail mySelf = Cache
                                                .getPersonDetail(Me.get().id);
                                        if (mySelf != null) {
                                            mySelf.department = dep;
                                            Cache.updatePersonCache(mySelf);
                                        }
                                        ToastUtils.showMessage(
                                                SettingFragment.this,
                                                getResources().getString(
                                                        R.string.modify_sector_success));
                                        TrackUtil.traceEvent(SettingFragment.this,
                                                "settings_personal_department_ok");
                                    }
                                }
                            });
                } else if (requestcode_contacttag == requestCode) {
                    if (null != data) {
                        String tagname = data
                                .getStringExtra("extra_contact_tag");
                        // The tag is applied only when a non-empty tag came back and a clicked
                        // contact row is recorded.
                        if (!TextUtils.isEmpty(tagname) && null != mContactClickedView) {
                            TextView tv = (TextView) mContactClickedView.findViewById(R.id.tv_key);
                            tv.setText(tagname);
                        }
                    }
                }  else if(CHANGE_USER_INFO == requestCode){
                    if (null != data) {
                        String value = data.getStringExtra("data_value");
                        // A blank value from the edit screen is displayed as the not-set text, the
                        // same placeholder updateMe uses for missing values.
                        if(StringUtils.isBlank(value)){
                            value = getResources().getString(R.string.not_set);
                        }
                        mCurrChangeView.setText(value);
                    }
                }else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes portrait, name and draft badge every time the screen comes back, for example
        // after drafts were edited, before the base class resumes.
        initUserInfo();
        super.onResume();
    }

    /**
     * Tip:当前用户是否不是已保存的主账号
     */
    private boolean isTeamAccount() {
        // Returns true only when a master account is saved and its id differs from the current id;
        // no saved account or unparsable JSON yields false. initEvent uses the result to hide the
        // company and contact sections.
        boolean isAdmin = false;
        String data = AppSPConfigModule.getInstance().getSaveMasterAccount();
        if (!StringUtils.isBlank(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                String id = obj.optString("id");
                if (!Me.get().id.equals(id)) {
                    isAdmin = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isAdmin;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Back icon with empty text, the private-setting title and a status bar style applied on
        // top of the base title bar.
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(getResources().getString(R.string.private_setting));
        mTitleBar.changeStatusBarStyle(this, true);
    }

    private void findViews() {
        // Binds every view field from the setting layout. Several fields share an id, so
        // phone_layout and ll_setting_phone, layoutFoxmail and layoutBindEmail, tvFoxmail and
        // tvBindEmail, and ivBindEmailRight and iv_bind_email_right each refer to one and the same
        // view.
        follow_layout = (LinearLayout) this.findViewById(R.id.layout_follow);
        friend_layout = (LinearLayout) findViewById(R.id.layout_friend);
        topic_layout = (LinearLayout) findViewById(R.id.layout_topic);
        favourite_layout = (LinearLayout) findViewById(R.id.layout_favourite);
        status_layout = (LinearLayout) findViewById(R.id.layout_status);
        draft_layout = (LinearLayout) findViewById(R.id.layout_draft);
        update_profile_layout = (RelativeLayout) findViewById(R.id.layout_update_profile);
        phone_layout = (LinearLayout) findViewById(R.id.ll_setting_phone);
        sexual_layout = (LinearLayout) findViewById(R.id.layout_sexul);
        usernameTv = (TextView) this.findViewById(R.id.tv_setting_person_name);
        editUserNameIv = (View) this.findViewById(R.id.edit_group_name);
        layoutBindMobile = findViewById(R.id.layout_bind_mobile);
        layoutBindEmail = findViewById(R.id.layout_bind_email);
        layoutDepartment = findViewById(R.id.layout_set_department);
        layoutMobile1 = (LinearLayout) findViewById(R.id.layout_bind_mobile1);
        layoutMobile2 = (LinearLayout) findViewById(R.id.layout_bind_mobile2);
        layoutFoxmail = (LinearLayout) findViewById(R.id.layout_bind_email);
        layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
        layout_add_info = (LinearLayout) findViewById(R.id.add_info);
        tvMobile1 = (TextView) findViewById(R.id.tv_bind_mobile1);
        tvMobile2 = (TextView) findViewById(R.id.tv_bind_mobile2);
        tvFoxmail = (TextView) findViewById(R.id.tv_bind_email);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvBindMobile = (TextView) this.findViewById(R.id.tv_bind_mobile);
        tvBindEmail = (TextView) this.findViewById(R.id.tv_bind_email);
        tvDepartment = (TextView) this.findViewById(R.id.tv_department);
        tvOffice = (TextView) this.findViewById(R.id.tv_office);
        tvCompany = (TextView) this.findViewById(R.id.tv_company);
        tvsexual = (TextView) this.findViewById(R.id.tv_sexual);
        ivBindEmailRight = (ImageView) this.findViewById(R.id.iv_bind_email_right);
        ivBindMobileRight = (ImageView) this.findViewById(R.id.iv_bind_mobile_right);
        ivDepartmentRight = (ImageView) this.findViewById(R.id.iv_department_right);
        lvWeibo = (LinearLayout) findViewById(R.id.lv_weibo_content);
        wg_follower = (TextView) this.findViewById(R.id.tv_follow_count);
        wg_friend = (TextView) this.findViewById(R.id.tv_friend_count);
        wg_status = (TextView) this.findViewById(R.id.tv_status_count);
        tvTipsDraft = (TextView) findViewById(R.id.tv_tips_draft);
        wg_draft = (TextView) this.findViewById(R.id.tv_draft_count);
        wg_topic = (TextView) this.findViewById(R.id.tv_topic_count);
        wg_favourite = (TextView) this.findViewById(R.id.tv_favourite_count);
        // The posts section is made visible only when the HIDEDISCOVER preference is true;
        // otherwise it keeps the visibility set in the layout.
        if (GreeSharedPrefsUtil.getValue(this, "HIDEDISCOVER", false)) {
            lvWeibo.setVisibility(View.VISIBLE);
        }
        // Created in code rather than found in the layout, and reused as the content of the rename
        // dialog.
        mEditText = new EditText(this);
        mUserJobpostTv = (TextView) findViewById(R.id.tv_jobpost);
        mUserImageView = (ImageView) findViewById(R.id.user_portrait_iv);

        ll_setting_phone = (LinearLayout) findViewById(R.id.ll_setting_phone);
        ll_setting_email = (LinearLayout) findViewById(R.id.ll_setting_email);
        ll_setting_other = (LinearLayout) findViewById(R.id.ll_setting_other);

        ll_add_phone = (LinearLayout) findViewById(R.id.layout_add_phone);
        ll_add_email = (LinearLayout) findViewById(R.id.layout_add_email);
        ll_add_other = (LinearLayout) findViewById(R.id.layout_add_other);
        viewEmail = (View) findViewById(R.id.view_email);
        viewOther = (View) findViewById(R.id.view_other);

        iv_bind_mobile_right1 = (ImageView) findViewById(R.id.iv_bind_mobile_right1);
        iv_bind_mobile_right2 = (ImageView) findViewById(R.id.iv_bind_mobile_right2);
        iv_bind_email_right = (ImageView) findViewById(R.id.iv_bind_email_right);
        iv_bind_birthday = (ImageView) findViewById(R.id.iv_bind_birthday);
        iv_bind_sexual = (ImageView) findViewById(R.id.iv_sexual_right);



    }

    private void initEvent() {
        // Every row click goes to onClick; the gender row starts with no listener at all.
        follow_layout.setOnClickListener(this);
        friend_layout.setOnClickListener(this);
        status_layout.setOnClickListener(this);
        topic_layout.setOnClickListener(this);
        favourite_layout.setOnClickListener(this);
        update_profile_layout.setOnClickListener(this);
        layoutDepartment.setOnClickListener(this);
        draft_layout.setOnClickListener(this);
        layout_add_info.setOnClickListener(this);
        sexual_layout.setOnClickListener(null);
        editUserNameIv.setOnClickListener(this);
        ll_add_phone.setOnClickListener(this);
        ll_add_email.setOnClickListener(this);
        ll_add_other.setOnClickListener(this);
        // In integration mode the phone, email and birthday arrows are hidden and none of those
        // rows gets a listener here.
        if (ShellSPConfigModule.getInstance().getIsIntergrationMode().equals("1")) {
            ivBindMobileRight.setVisibility(View.INVISIBLE);
            iv_bind_mobile_right1.setVisibility(View.INVISIBLE);
            iv_bind_mobile_right2.setVisibility(View.INVISIBLE);
            iv_bind_email_right.setVisibility(View.INVISIBLE);
            iv_bind_birthday.setVisibility(View.INVISIBLE);
        } else {
            // Outside integration mode the bind-mobile row is clickable unless the shell turns off
            // mobile support; the office phone, email and birthday rows start without listeners,
            // which only itemCanEdit attaches.
            if (!shellContext.getSupportNotMobile().equals("1")) {
                layoutBindMobile.setOnClickListener(this);
            }
            layoutMobile1.setOnClickListener(null);
            layoutMobile2.setOnClickListener(null);
            layoutFoxmail.setOnClickListener(null);
            layoutBirthday.setOnClickListener(null);
        }
        // For a team account the company and contact sections, the add-info row, the gender row
        // and the title bar's right button are hidden.
        if (isTeamAccount()) {
            findViewById(R.id.ll_company_info).setVisibility(View.GONE);
            findViewById(R.id.ll_contact_info).setVisibility(View.GONE);
            layout_add_info.setVisibility(View.GONE);
            sexual_layout.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    private void initValue() {
        // 设置nav中用户Name
        if (!StringUtils.isBlank(Me.get().open_name)) {
            usernameTv.setText(Me.get().open_name);
        } else {
            usernameTv.setText(Me.get().name);
        }
        // When a department is known only tvOffice is filled; tvDepartment is set to the unknown
        // text only when there is none.
        if (!Utils.isEmptyString(Me.get().department)) {
            tvOffice.setText(Me.get().department);
        } else {
            tvDepartment.setText(getResources().getString(R.string.unkown));
        }

        if (!Utils.isEmptyString(Me.get().jobTitle)) {
            mUserJobpostTv.setText(Me.get().jobTitle);
        } else {
            mUserJobpostTv.setText("");
        }
        // Local values are shown first; the remote fetch then overwrites them when its reply is
        // ok.
        initDatas();
        remoteGetPersonInfoAndRefresh();
    }

    private void remoteGetPersonInfoAndRefresh() {
        // Fetches the current user's person record through TaskManager: run performs the request
        // and fills the shared fields, success applies them to the views, and fail does nothing,
        // so the locally loaded values remain.
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {

                    @Override
                    public void success(String data) {
                        // UI work is skipped once the activity is finishing.
                        if (SettingFragment.this == null || isFinishing()) {
                            return;
                        }
                        initUserInfo();

                        // Rows named in noChangeItems become clickable after each fetch.
                        itemCanEdit(noChangeItems);

                        // Contact rows are built per type only when the fetch, or the cached JSON
                        // on a failed reply, produced grouped contacts.
                        if (contactdatas != null && !contactdatas.isEmpty()) {
                            List<LoginContact> E_list = contactdatas.get("E");
                            List<LoginContact> P_list = contactdatas.get("P");
                            List<LoginContact> O_list = contactdatas.get("O");
                            initContactUI(E_list, "E");
                            initContactUI(P_list, "P");
                            initContactUI(O_list, "O");
                        }

                    }

                    @Override
                    public void run(String data) throws AbsException {
                        PersonsByIdsRequest req = new PersonsByIdsRequest();
                        ArrayList<String> ids = new ArrayList<String>();
                        // The request carries a JSON array holding just the current user's id, for
                        // example ["u1"].
                        ids.add(Me.get().id);

                        JSONArray jsonArray = new JSONArray(ids);

                        if (jsonArray != null) {
                            req.ids = jsonArray.toString();
                            PersonsByIdsResponse resp = new PersonsByIdsResponse();

                            HttpRemoter.doRemote(req, resp);
                            // On an ok reply only the first person record is used; an ok reply
                            // with no records changes nothing.
                            if (resp.isOk()) {
                                if (resp.personInfos != null
                                        && !resp.personInfos.isEmpty()) {
                                    PersonInfo personInfo = (PersonInfo) resp.personInfos
                                            .get(0);
                                    if (personInfo != null) {
                                        // Kept for success, which hands it to itemCanEdit.
                                        noChangeItems = resp.noChangeItems;
                                        newAddItem(resp.addItem);
                                        // updateMe copies the non-empty profile fields and posts
                                        // the label updates to the UI thread.
                                        updateMe(personInfo);

                                        List<LoginContact> contacts = personInfo
                                                .getAllContacts();
                                        if (contacts != null
                                                && !contacts.isEmpty()) {
                                            // The grouped map and the tag list are reused across
                                            // fetches and cleared first, so a second fetch
                                            // replaces their contents instead of appending.
                                            if (contactdatas == null) {
                                                contactdatas = new HashMap<String, List<LoginContact>>();
                                            } else {
                                                contactdatas.clear();
                                            }
                                            List<LoginContact> E_list = new ArrayList<LoginContact>();
                                            List<LoginContact> P_list = new ArrayList<LoginContact>();
                                            List<LoginContact> O_list = new ArrayList<LoginContact>();
                                            if (null == mContactTagList) {
                                                mContactTagList = new ArrayList<String>();
                                            } else {
                                                mContactTagList.clear();
                                            }
                                            for (int i = 0; i < contacts.size(); i++) {
                                                LoginContact contact = contacts.get(i);
                                                if (contact != null) {
                                                    // Each distinct non-empty contact name is added once
                                                    // to the shared static tag list.
                                                    if (!TextUtils.isEmpty(contact.name)
                                                            && !mContactTagList
                                                                    .contains(contact.name)
                                                                    ) {
                                                        mContactTagList.add(contact.name);
                                                    }
                                                    // Contacts are grouped by type E, P or O; a contact
                                                    // of any other type stays in the saved JSON but in
                                                    // no group.
                                                    if (contact.type.equals("E")) {
                                                        E_list.add(contact);
                                                    } else if (contact.type.equals("P")) {
                                                        P_list.add(contact);
                                                    } else if (contact.type.equals("O")) {
                                                        O_list.add(contact);
                                                    }
                                                }
                                            }
                                            // After a successful grouping all three keys are
                                            // present, even when a list is empty.
                                            contactdatas.put("E", E_list);
                                            contactdatas.put("P", P_list);
                                            contactdatas.put("O", O_list);
                                            // The full contact list is cached as JSON so a later
                                            // non-ok reply can rebuild the groups; a serialization
                                            // error is ignored.
                                            try {
                                                UserPrefs.setContactJson(new Gson()
                                                        .toJson(contacts));
                                            } catch (Exception e) {

                                            }
                                        }

                                    }

                                }

                            } else {
                                // A non-ok reply falls back to the contacts cached by an earlier
                                // successful fetch.
                                contactdatas = LoginContact
                                        .getMyContactsFromJson();
                            }
                        }

                    }

                    @Override
                    public void fail(String data, AbsException exception) {
                    }
                });
    }

    /**
     * Current user's contacts grouped by the type keys E, P and O; null until a fetch or the
     * cached JSON fills it.
     */
    Map<String, List<LoginContact>> contactdatas = null;

    private void addOneContactUI(String type) {
        // A null contact asks initOneContactUI for an empty row of the given type.
        LoginContact contact = null;
        initOneContactUI(type, contact);
    }

    /**
     * Row whose key label receives the tag returned by the contact-tag picker.
     */
    private View mContactClickedView;

    // 联系方式的tag列表
    public static List<String> mContactTagList;

    private void initOneContactUI(String type, LoginContact contact) {

    }

    private void initContactUI(List<LoginContact> datas, String type) {

    }

    private void initContactUI(boolean isEditting) {
        // Puts every contact row in the email, phone and other containers into or out of editing,
        // then shows the three add buttons and both divider views only while editing.
        int count = ll_setting_email.getChildCount();
        View child = null;
        for (int i = 0; i < count; i++) {
            child = ll_setting_email.getChildAt(i);
            initContactUIitem(child, isEditting);
        }
        count = ll_setting_phone.getChildCount();
        for (int i = 0; i < count; i++) {
            child = ll_setting_phone.getChildAt(i);
            initContactUIitem(child, isEditting);
        }
        count = ll_setting_other.getChildCount();
        for (int i = 0; i < count; i++) {
            child = ll_setting_other.getChildAt(i);
            initContactUIitem(child, isEditting);
        }
        ll_add_email.setVisibility(isEditting ? View.VISIBLE : View.GONE);
        ll_add_other.setVisibility(isEditting ? View.VISIBLE : View.GONE);
        ll_add_phone.setVisibility(isEditting ? View.VISIBLE : View.GONE);
        viewOther.setVisibility(isEditting ? View.VISIBLE : View.GONE);
        viewEmail.setVisibility(isEditting ? View.VISIBLE : View.GONE);
    }

    private void initContactUIitem(View contactview, boolean isEditting) {

    }

    private LoginContact getContact(View child, String type) {
        // Builds a LoginContact from one contact row, or returns null when the row is empty or its
        // value fails validation.
        LoginContact contact = null;
        // The contact stored in the row's tag is reused so its existing fields are kept; a new one
        // with the given type is created only when the row had none.
        LoginContact contact1 = (LoginContact) child.getTag();
        EditText et_value = (EditText) child.findViewById(R.id.et_value);
        TextView tv_key = (TextView) child.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) child.findViewById(R.id.tv_value);

        String key = tv_key.getText().toString();
        String value = et_value.getText().toString();
        if (null != value) {
            value = value.trim();
        }
        // An empty or all-space value returns null without setting the error flag, so getContacts
        // just skips that row.
        if (!TextUtils.isEmpty(value)) {
            if (null == contact1) {
                contact1 = new LoginContact();
                contact1.type = type;
            }
            contact1.value = value;
            contact1.name = key;
            // The trimmed value is also copied into the row's display text, whichever branch
            // follows.
            tv_value.setText(value);
            // Contacts that already have a publicid, and every contact of type O, skip the format
            // checks.
            if (!TextUtils.isEmpty(contact1.publicid) || "O".equals(type)) {
                contact = contact1;
            } else {
                if ("E".equals(type)) {
                    if (null == mEmailPattern) {
                        // An email must match the whole pattern: word characters with optional
                        // parts joined by -, + or ., an @, then domain parts ending in a
                        // dot-separated part.
                        mEmailPattern = Pattern
                                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                    }
                    Matcher matcher = mEmailPattern.matcher(value);
                    if (!matcher.matches()) {
                        T.showLong(this,
                                getResources().getString(R.string.input_right_email));
                        // On failure the error flag is set and focus moves to the bad field; the
                        // null return makes getContacts stop.
                        mContactFormatIsErr = true;
                        et_value.requestFocus();
                        return contact;
                    }

                } else if ("P".equals(type)) {
                    if (null == mPhonePattern) {
                        // A phone value may contain digits only: 12345 passes, while 123-45 or a
                        // value with a leading + fails.
                        mPhonePattern = Pattern.compile("\\d+");
                    }
                    Matcher matcher = mPhonePattern.matcher(value);
                    if (!matcher.matches()) {
                        T.showLong(this, getResources().getString(R.string.input_right_mobilphone));
                        mContactFormatIsErr = true;
                        et_value.requestFocus();
                        return contact;
                    }
                }
                contact = contact1;
            }

        }

        return contact;
    }

    /**
     * 获取对应的值
     */
    private List<LoginContact> getContacts() {
        // Collects contacts in email, phone, other order and returns null as soon as a value fails
        // validation, so callers must read null as a format error rather than as no contacts.
        List<LoginContact> contacts = new ArrayList<LoginContact>();
        int count = ll_setting_email.getChildCount();
        LoginContact contact = null;
        View child = null;
        for (int i = 0; i < count; i++) {
            child = ll_setting_email.getChildAt(i);
            if (null != child) {
                contact = getContact(child, "E");
            }

            if (null != contact) {
                contacts.add(contact);
            } else if (mContactFormatIsErr) {
                return null;
            }
        }
        count = ll_setting_phone.getChildCount();
        for (int i = 0; i < count; i++) {
            child = ll_setting_phone.getChildAt(i);
            if (null != child) {
                contact = getContact(child, "P");
            }

            if (null != contact) {
                contacts.add(contact);
            } else if (mContactFormatIsErr) {
                return null;
            }
        }
        count = ll_setting_other.getChildCount();
        for (int i = 0; i < count; i++) {
            child = ll_setting_other.getChildAt(i);
            if (null != child) {
                contact = getContact(child, "O");
            }

            if (null != contact) {
                contacts.add(contact);
            } else if (mContactFormatIsErr) {
                contacts = null;
                break;
            }
        }

        return contacts;
    }

    private void initDatas() {
        // Counters and the bound phone come from local prefs at once; the show-user request then
        // refreshes the counters.
        loadLocalDatas();
        // Falls back to the user stored in UserPrefs when none is loaded; without a user id no
        // request is sent.
        if (user == null) {
            user = UserPrefs.getUser();
        }
        if (user != null && user.getId() != null) {
            HttpClientKDCommonGetPacket packet = AccountBusinessPacket.showUser(user.getId());
            HttpManager.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                            JSONObject json = (JSONObject) packet.mJsonObject;
                            try {
                                mData = new User(json);
                                // A parsed user is both displayed and saved, so the next
                                // loadLocalDatas starts from these counters.
                                if (mData != null) {
                                    loadDatas(mData);
                                    saveDatas(mData);
                                }
                            } catch (WeiboException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonGetPacket packet,
                                AbsException exception) {

                        }
                    });
        }

        // Company name comes from the current company unless it is blank or the literal text null;
        // then the saved master account's companyName is tried, and a blank value or unparsable
        // JSON shows the unknown text.
        if (!StringUtils.isBlank(Me.get().getCurrentCompanyName())
                && !Me.get().getCurrentCompanyName().equals("null")) {
            tvCompany.setText(Me.get().getCurrentCompanyName());
        } else {
            String data = AppSPConfigModule.getInstance().getSaveMasterAccount();
            try {
                JSONObject obj = new JSONObject(data);
                String company = obj.optString("companyName");
                if (!StringUtils.isBlank(company)) {
                    tvCompany.setText(company);
                } else {
                    tvCompany.setText(getString(R.string.unkown));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tvCompany.setText(getString(R.string.unkown));
            }
        }

    }

    // 从网络获得数据，并赋值。
    private void loadDatas(User user) {
        // Negative counters are displayed as 0. The follow label shows the friends count and the
        // friend label the followers count, the same pairing saveDatas stores and loadLocalDatas
        // reads, so network and cached values land on the same labels.
        wg_follower.setText(""
                + (user.getFriendsCount() > 0 ? user.getFriendsCount() : 0));
        wg_friend.setText(""
                + (user.getFollowersCount() > 0 ? user.getFollowersCount() : 0));
        wg_status.setText(""
                + (user.getStatusesCount() > 0 ? user.getStatusesCount() : 0));
        wg_topic.setText(""
                + (user.getTopicCount() > 0 ? user.getTopicCount() : 0));
        wg_favourite.setText(""
                + (user.getFavouritesCount() > 0 ? user.getFavouritesCount() : 0));

    }

    private void setIsIntergrationMode() {
        // Invitation value 2 locks the department row: it is disabled and its arrow hidden.
        if ("2".equals(ShellSPConfigModule.getInstance().getInvitation())) {
            layoutDepartment.setEnabled(false);
            ivDepartmentRight.setVisibility(View.INVISIBLE);
        }
    }

    // 从loacalprefs中赋值
    private void loadLocalDatas() {
        // Values stored by saveDatas, displayed before the network reply arrives.
        wg_follower.setText(UserPrefs.getFollow_count() + "");
        wg_friend.setText(UserPrefs.getFriend_count() + "");
        wg_status.setText(UserPrefs.getStatus_count() + "");
        wg_topic.setText(UserPrefs.getTopic_count() + "");
        wg_favourite.setText(UserPrefs.getFavourite_count() + "");

        String bindPhone = UserPrefs.getBindPhone();
        // Without a bound phone the whole bind-mobile row is hidden.
        if (VerifyTools.isEmpty(bindPhone)) {
            // 手机号码为空
            layoutBindMobile.setVisibility(View.GONE);
        } else {
            tvBindMobile.setText(bindPhone);
        }

        // When the shell turns off mobile support the arrow is hidden, matching initEvent leaving
        // that row without a listener.
        if (shellContext.getSupportNotMobile().equals("1")) {
            ivBindMobileRight.setVisibility(View.INVISIBLE);
        }
        setIsIntergrationMode();
    }

    private void saveDatas(User user) {
        // Stores counters under the names loadLocalDatas reads back; for example a followersCount
        // of 12 is stored as the friend count and later shown in wg_friend. Department and job
        // title are stored as well.
        UserPrefs.setFriend_count(user.followersCount);
        UserPrefs.setFollow_count(user.friendsCount);
        UserPrefs.setStatus_count(user.statusesCount);
        UserPrefs.setTopic_count(user.topicCount);
        UserPrefs.setFavourite_count(user.favouritesCount);
        UserPrefs.setDepartment(user.department);
        UserPrefs.setJobTitle(user.job_title);
    }

    private void handlerIntent(Intent intent) {
        // Opens one editor when launched with a scheme URI whose function is avatar, dept, phone
        // or username; a missing intent, a missing URI or any other function does nothing.
        if (intent == null) {
            return;
        }
        Uri schemeUri = intent.getData();
        if (schemeUri == null) {
            return;
        }
        String func = SchemeUtil.getSchemeFunc(schemeUri);
        if ("avatar".equals(func)) {
            gotoSetAvatar();
        } else if ("dept".equals(func)) {
            gotoSetDept();
        } else if ("phone".equals(func)) {
            gotoBindPhone();
        } else if ("username".equals(func)) {
            gotoSetName();
        }
    }

    private void gotoBindPhone() {
        // Without a bound phone the user goes to the bind-input screen; with one, to the replace
        // screen preloaded with the current number. Both return under request code 108.
        String bindPhone = UserPrefs.getBindPhone();
        if (VerifyTools.isEmpty(bindPhone)) {
            Intent intent = new Intent(this, MobileBindInputActivity.class);
            intent.putExtra(
                    "MobileBindFromWhere",
                    0);
            startActivityForResult(intent, 108);
        } else {
            Intent i = new Intent(SettingFragment.this,
                    MobileBindReplacePhoneActivity.class);
            i.putExtra("MobileBindPhoneNumber", bindPhone);
            startActivityForResult(i, 108);
        }
    }

    private void gotoSetDept() {
        // In integration mode the department cannot be changed here; an alert opens whose two
        // buttons only dismiss it.
        if (ActivityIntentTools.isIntergrationMode()) {
            DialogFactory.showAlert(SettingFragment.this,
                    getResources().getString(R.string.warm_tip),
                    getResources().getString(R.string.work_circle_maintain_service),
                    getResources().getString(com.lanretia.sdk.R.string.sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
        } else {
            Intent intentDep = new Intent(SettingFragment.this,
                    DepartmentSelectActivity.class);
            // The picker receives origin code 25 and the department text currently displayed.
            intentDep.putExtra(EXTRA_FROM_STRING, EXTRA_FROM);
            intentDep.putExtra(EXTRA_DEPARTMENT, tvDepartment.getText().toString());
            startActivityForResult(intentDep, requestcode_setDepartment);
            TrackUtil.traceEvent(this, "settings_personal_department_open");
        }
    }

    private void gotoSetAvatar() {
        // Offers gallery as the first item, camera as the second and cancel as the third, which
        // does nothing; the tracking event is sent when the sheet opens, not when an item is
        // chosen.
        BottomDialogUtil.showDialog(this, getResources().getString(R.string.pictures),
                getResources().getString(R.string.photograph),
                getResources().getString(R.string.umeng_common_action_cancel),
                new BottomDialog.DialogOnItemClickListener() {

                    @Override
                    public void onItemClick3(View v) {
                    }

                    @Override
                    public void onItemClick2(View v) {
                        getPicFromCapture();
                    }

                    @Override
                    public void onItemClick1(View v) {
                        getPicFromContent();
                    }
                });
        TrackUtil.traceEvent(this, "settings_personal_headpicture");
    }

    private void gotoSetName() {
        // Invitation value 2 blocks renaming with the same notice the department row uses;
        // otherwise the rename dialog opens.
        if ("2".equals(ShellSPConfigModule.getInstance().getInvitation())) {
            DialogFactory.showAlert(SettingFragment.this,
                    getResources().getString(R.string.warm_tip),
                    getResources().getString(R.string.work_circle_maintain_service),
                    getResources().getString(com.lanretia.sdk.R.string.sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);

        } else {
            showUpdateTitleDialog();
        }
    }

    /**
     * Dispatches row clicks by view id; rows without a listener never reach here, so which rows
     * can be edited is decided by initEvent and itemCanEdit.
     */
    @Override
    public void onClick(View v) {
        // 非注册用户且未加入圈子，进行选择
        if (v.getId() != R.id.layout_set_department && v.getId() != R.id.layout_bind_mobile) {
            // Every click except the department and bind-mobile rows first passes the connection
            // check, and a false result cancels the click.
            boolean checkResult = RegisterFlowUtil.getInstance()
                    .checkIfMelveNixConnected(this, true);
            if (!checkResult) {
                return;
            }
        }
        switch (v.getId()) {
            case R.id.layout_follow:
                // Positions 0 to 4 select what the info screen opens on; counts come from the last
                // fetched user, or 0 before it arrives.
                gotoMyInfo(0, mData != null ? mData.getFriendsCount() : 0);
                break;
            case R.id.layout_friend:
                gotoMyInfo(1, mData != null ? mData.getFollowersCount() : 0);
                break;
            case R.id.layout_status:
                gotoMyInfo(2, mData != null ? mData.getStatusesCount() : 0);
                break;
            case R.id.layout_topic:
                gotoMyInfo(3, mData != null ? mData.getTopicCount() : 0);
                break;
            case R.id.layout_favourite:
                gotoMyInfo(4, mData != null ? mData.getFavouritesCount() : 0);
                break;
            case R.id.edit_group_name:
                gotoSetName();
                break;
            case R.id.layout_update_profile:
                gotoSetAvatar();
                break;
            case R.id.layout_set_department:
                gotoSetDept();
                break;
            case R.id.layout_bind_mobile:
                gotoBindPhone();
                break;
            case R.id.layout_bind_mobile1: {
                String tip = tvMobile1.getText().toString();
                // The not-set placeholder is turned into null so the edit screen never receives it
                // as a real value.
                if (StringUtils.isBlank(tip) || tip.equals(getString(R.string.not_set))) {
                    tip = null;
                }
                // Remembered so the CHANGE_USER_INFO result is written back into this row.
                mCurrChangeView = tvMobile1;
                Bundle bundle = new Bundle();
                bundle.putString("title_name", getResources().getString(R.string.phone_num_one));
                bundle.putString("prop_value",tip);
                // prop_type names the field being edited: 2 for the first office phone, 3 for the
                // second and 1 for email.
                bundle.putInt("prop_type",2);
                ActivityIntentTools.gotoActivityForResultWithBundle(this, ChangeUserInfoActivity.class,bundle,CHANGE_USER_INFO);
            }
                break;
            case R.id.layout_bind_mobile2: {
                String tip = tvMobile2.getText().toString().trim();
                if (StringUtils.isBlank(tip) || tip.equals(getString(R.string.not_set))) {
                    tip = null;
                }
                mCurrChangeView = tvMobile2;
                Bundle bundle = new Bundle();
                bundle.putString("title_name", getResources().getString(R.string.phone_num_two));
                bundle.putString("prop_value", tip);
                bundle.putInt("prop_type", 3);
                ActivityIntentTools.gotoActivityForResultWithBundle(this, ChangeUserInfoActivity.class, bundle, CHANGE_USER_INFO);
            }

            break;
            case R.id.layout_bind_email: {
                String tip = tvFoxmail.getText().toString().trim();
                if (StringUtils.isBlank(tip) || tip.equals(getString(R.string.not_set))) {
                    tip = null;
                }
                mCurrChangeView = tvFoxmail;
                Bundle bundle = new Bundle();
                bundle.putString("title_name", getResources().getString(R.string.foxmail));
                bundle.putString("prop_value", tip);
                bundle.putInt("prop_type", 1);
                ActivityIntentTools.gotoActivityForResultWithBundle(this, ChangeUserInfoActivity.class, bundle, CHANGE_USER_INFO);
            }
            break;
            case R.id.layout_birthday:
                pickDate();
                break;
            case R.id.layout_sexul:
                showOptDialog();
                break;
            case R.id.layout_draft:
                // Opens the draft list for any count of zero or more.
                if (draft_count >= 0) {
                    ActivityIntentTools.gotoActivityNotFinish(this, StatusDraftActivity.class);

                }

                break;
            default:
                break;
        }

    }

    private void pickDate() {
        // The displayed birthday is parsed as yyyy-MM-dd; blank or unparsable text, such as the
        // not-set label, opens the picker on the current date.
        String time = tvBirthday.getText().toString();
        Date date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (!StringUtils.isBlank(time)) {
            try {
                date = dateFormat.parse(time);
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        } else {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as the picker expects; onDateSet adds 1 back before
        // formatting.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDialog;

        mDialog = new DatePickerDialog(SettingFragment.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // The new birthday is sent to the server and displayed only when the reply
                        // is ok; a failure shows a toast and keeps the old text.
                        final String newDate = formatDate(year, monthOfYear + 1, dayOfMonth);
                        SavePersonInfoRequest personInfoRequest = new SavePersonInfoRequest();
                        personInfoRequest.setBirthday(newDate);
                        SavePersonInfoResponse response = new SavePersonInfoResponse();
                        NetInterface.doSimpleHttpRemoter(personInfoRequest, response,
                                new AsynCallback<Response>() {

                                    @Override
                                    public void callback(Response r) {
                                        if (r.isOk()) {
                                            tvBirthday.setText(newDate);
                                        } else {
                                            T.showShort(SettingFragment.this,
                                                    getResources().getString(
                                                            R.string.modify_fail));
                                        }
                                    }
                                });
                        isFinish = false;
                    }
                }, year, month, day);
        // The dialog itself is the positive button's listener, which makes DatePickerDialog
        // deliver the chosen date to onDateSet.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.finish), mDialog);
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(com.lanretia.sdk.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends nothing and only resets isFinish.
                        isFinish = false;
                    }
                });
        mDialog.show();
    }

    private String formatDate(int year, int month, int day) {
        // Builds yyyy-MM-dd with zero padding: month 3 and day 7 become 03 and 07, while 12 and 25
        // are appended unchanged.
        StringBuilder date = new StringBuilder();
        date.append(year).append("-");
        if (month < 10) {
            date.append("0");
        }
        date.append(month).append("-");
        if (day < 10) {
            date.append("0");
        }
        date.append(day);
        return date.toString();
    }

    private void gotoMyInfo(int position, int count) {
        // Repeats the connection check made in onClick; a negative count also cancels.
        boolean checkResult = RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true);
        if (!checkResult) {
            return;
        }
        if (count < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MyInfoFragment.class);
        intent.putExtra("position", position);
        // The count extra is the favourites counter text, whatever the position.
        intent.putExtra("count", wg_favourite.getText().toString());
        startActivity(intent);

    }

    private void initUserInfo() {
        // Reloads the user from UserPrefs and requests the portrait with &spec=180 appended to the
        // profile image URL.
        user = UserPrefs.getUser();
        draftHelper = new StatusDraftHelper();
        String portraitUrl = user.profileImageUrl + "&spec=180";
        ImageLoaderUtils.displayImage(getApplicationContext(), portraitUrl, mUserImageView,
                R.drawable.common_img_userpic_normal, false, 90);
        usernameTv.setText(Me.get().name);
        // Drafts are counted from the draft store; the count label never shows a negative number.
        draft_count = draftHelper.queryCount();
        wg_draft.setText("" + (draft_count > 0 ? draft_count : 0));

        // 草稿箱新建图标
        BadgeView badgeView = ActivityUtils.getBadgeView(tvTipsDraft);
        // The new-dot icon beside the draft tip is drawn only when a badge view exists and there
        // is at least one draft; setBounds is needed because setCompoundDrawables does not size
        // the drawable itself.
        if (badgeView != null) {
            StatusDraftHelper draftHelper = new StatusDraftHelper();
            int draftCount = draftHelper.queryCount();
            if (draftCount > 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.common_img_new_dot_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvTipsDraft.setCompoundDrawables(null, null, drawable, null);
            } else {
                tvTipsDraft.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private void showUpdateTitleDialog() {
        // The shared EditText is prefilled with the displayed name on every call, while the
        // AlertDialog is built on the first call and reused.
        strRanName = usernameTv.getText().toString().trim();
        mEditText.setText(strRanName);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.input_name))
                    .setView(mEditText)
                    .setPositiveButton(getResources().getString(com.lanretia.sdk.R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    strRanName = mEditText.getText().toString().trim();
                                    dialog.dismiss();
                                    ActivityUtils.hideInputManager(SettingFragment.this);
                                    // Empty input shows the invalid-name alert, an unchanged name
                                    // does nothing, and any other name goes through saveUserName's
                                    // checks.
                                    if (Utils.isEmptyString(strRanName)) {
                                        showUserNameInvalidDialog();
                                    } else {
                                        if (usernameTv.getText().toString().equals(strRanName)) {

                                        } else {
                                            saveUserName();
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(com.lanretia.sdk.R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityUtils.hideInputManager(SettingFragment.this);
                                    dialog.dismiss();
                                }
                            }).create();
        }
        dialog.show();
    }

    private void showUserNameInvalidDialog() {
        DialogFactory.showAlert(SettingFragment.this,
                getResources().getString(R.string.tip),
                getResources().getString(R.string.input_right_name),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });

    }

    private void saveUserName() {
        // Checks run in order: a space inside the name, then a weighted length from 2 to 10 with
        // only allowed characters, then too short, else too long. The name was already trimmed, so
        // a space at index 0 cannot occur.
        if (strRanName.indexOf(" ") > 0) {
            ToastUtils.showMessage(SettingFragment.this,
                    getResources().getString(R.string.name_not_contain_blank),
                    Toast.LENGTH_LONG);
        } else if ((getNumLeftStr(strRanName) >= 2) && (getNumLeftStr(strRanName) <= 10)) {
            Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF\\w.]+");
            Matcher matcher = pattern.matcher(strRanName);
            if (matcher.matches()) {
                TrackUtil.traceEvent(SettingFragment.this, "settings_personal_name");
                updateUserName(strRanName);
            } else {
                ToastUtils
                        .showMessage(SettingFragment.this,
                                getResources().getString(R.string.name_only_allow),
                                Toast.LENGTH_LONG);
            }
        } else if (getNumLeftStr(strRanName) < 2) {
            ToastUtils.showMessage(SettingFragment.this,
                    getResources().getString(R.string.name_less_more_than), Toast.LENGTH_LONG);
        } else {
            ToastUtils.showMessage(SettingFragment.this,
                    getResources().getString(R.string.name_not_more_than), Toast.LENGTH_LONG);
        }
    }

    private void saveUserIcon() {
        // Uploads only when a crop target file exists.
        if (file != null) {
            updateUserIcon(file);
        }
    }

    private void saveLoginUser(User user) {
        // The login DAO helper is created on first use and reused to store the new portrait URL
        // under this user's id.
        if (mLoginUserDaoHelper == null) {
            mLoginUserDaoHelper = new LoginUserDaoHelper();
        }
        mLoginUserDaoHelper.updateLogin(user.id, user.profileImageUrl);
    }

    private void getPicFromContent() {
        // The gallery intent may be null, in which case nothing starts.
        Intent intent = Utils.getPicFromSDCard(this);
        if (intent != null) {
            startActivityForResult(intent, requestcode_getPhoto);
        }
    }

    protected int getNumLeftStr(String content) {
        // Weighs a trimmed name using its GBK bytes: each double-byte character counts 1 and each
        // pair of single-byte characters counts 1, dropping an odd leftover. Two CJK characters
        // weigh 2, ab weighs 1 and abcde weighs 2.
        int s_count = 0;
        if (content != null) {
            content = content.trim();
            int i_count = 0;
            int flag = 0;
            try {
                // Bytes minus characters gives the number of double-byte characters, since GBK
                // encodes those in two bytes and ASCII in one.
                i_count = (content.getBytes("GBK").length - content.length());
                int c_count = (content.length() - i_count);
                if (c_count > 0) {
                    flag = c_count % 2 == 1 ? 1 : 0;
                    // The added term equals c_count / 2, because c_count % 2 and flag are always
                    // equal; an odd leftover is recorded in flag instead.
                    i_count += (c_count / 2 + c_count % 2 - flag);
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is unsupported the weight stays 0, which saveUserName reports as too
                // short.
                e.printStackTrace();
            }
            s_count = i_count;
            // A weight of exactly 10 with an odd leftover, such as 21 ASCII letters or ten CJK
            // characters plus one letter, becomes 21, so saveUserName rejects it as too long.
            if ((s_count == 10) && (flag > 0)) {
                s_count = 21;
            }
        }
        return s_count;
    }

    private void getPicFromCapture() {
        // The camera needs a fresh target file before capture; onActivityResult later reads the
        // photo back from the same field.
        createFilePhoto();
        StatusNewActivity.openCameraCapture(this, requestcode_takePhoto, file);
    }

    private void rotatePicAndSave(File file) {
        // Reads the stored rotation and, unless it is a multiple of 360, redraws the image upright
        // and overwrites the file as a quality-100 JPEG.
        if (file != null) {
            String imagePath = file.getAbsolutePath();
            int degree = ImageUtils.readPictureDegree(imagePath);
            if (degree % 360 != 0) {
                Bitmap mBitmap = ImageUtils.getSuitableBigBitmap(this, imagePath);
                mBitmap = ImageUtils.rotate(degree, mBitmap);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    if (mBitmap != null
                            && mBitmap
                                    .compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        // The stored rotation is reset to 0 only after a successful write, so a
                        // failed write keeps the original angle.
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
                // The bitmap is recycled whether or not the write succeeded.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
            }
        }
    }

    public void createFilePhoto() {
        // Names the file IMG_ plus the current time and a suffix _0 to _99, taking the first name
        // not yet on disk, so IMG_<time>_1.jpg is used when IMG_<time>_0.jpg exists. When all 100
        // exist, the _99 name is used anyway.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File tempFile = null;
        for (int i = 0; i < 100; i++) {
            String index = "_" + i;
            tempFile = new File(FileUtils.IMAGE_PATH, dateFormat.format(date) + index + ".jpg");
            if (!tempFile.exists()) {
                break;
            }
        }
        file = tempFile;
    }

    public void updateUserIcon(final File file) {
        // A progress dialog that outside touches cannot dismiss covers the upload; both callbacks
        // dismiss it before anything else.
        mProgressDialog = new ProgressDialog(SettingFragment.this);
        mProgressDialog.setMessage(getResources()
                .getString(R.string.commiting_head_portrait_info_wait));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        FileParameter fParam = new FileParameter();
        fParam.path = file.getAbsolutePath();
        // The cropped file is sent as image/jpeg.
        fParam.fileType = "image/jpeg";
        HttpClientKDCommonPostPacket packet = AccountBusinessPacket.updateProfileImage(fParam);
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject json = (JSONObject) packet.mJsonObject;
                            // The reply is parsed into the new user, which replaces the user in
                            // UserPrefs, RuntimeConfig and the login database.
                            user = new User(json);
                            UserPrefs.setUser(user);
                            RuntimeConfig.setUser(user);
                            saveLoginUser(user);
                            String portraitUrl = user.profileImageUrl
                                    + "&spec=180";
                            // Moves the uploaded file into the image directory, named by the MD5
                            // hash of the new image URL.
                            copyFile(user.profileImageUrl, file);
                            ImageLoaderUtils.displayImage(getApplicationContext(), portraitUrl,
                                    mUserImageView, R.drawable.common_img_userpic_normal, false, 90);
                            ((Me) Me.get()).photoUrl = user.profileImageUrl;
                            // The new photo URL is passed to Me.putPhotoUrl and written into the
                            // cached person detail when one exists.
                            Me.putPhotoUrl(((Me) Me.get()).photoUrl);
                            PersonDetail personDetail = Cache.getPersonDetail(Me.get().id);
                            if (personDetail != null) {
                                personDetail.photoUrl = user.profileImageUrl;
                                Cache.updatePersonCache(personDetail);
                            }
                        } catch (WeiboException e) {
                            // A reply that cannot be parsed into a user shows the failure toast;
                            // the stored user and portrait stay as they were.
                            ToastUtils.showMessage(SettingFragment.this,
                                    getResources().getString(R.string.modify_info_fail), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet,
                            AbsException exception) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showMessage(SettingFragment.this,
                                getResources().getString(R.string.modify_info_fail), Toast.LENGTH_SHORT);
                    }

                });

    }

    private void copyFile(String url, File file) {
        // Renames rather than copies: afterwards the file sits in IMAGE_PATH under the MD5 hash of
        // the URL and is gone from its old path.
        String name = FileUtils.getMD5Hash(url);
        File nFile = new File(FileUtils.IMAGE_PATH, name);
        file.renameTo(nFile);
    }

    public void updateUserName(String userName) {
        mProgressDialog = new ProgressDialog(SettingFragment.this);
        mProgressDialog.setMessage(getResources().getString(R.string.commiting_user_info_wait));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // Only the name is sent; the four other profile fields go as empty strings. The name is
        // read from strRanName, not the parameter, which holds the same value when saveUserName
        // calls this.
        HttpClientKDCommonPostPacket packet = AccountBusinessPacket.updateProfile(strRanName, "",
                "", "", "");
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject json = (JSONObject) packet.mJsonObject;
                            user = new User(json);
                            UserPrefs.setUser(user);
                            // On success the new name is written to Me.get(), the config key
                            // xt_me_name, the cached person detail and the label.
                            Me.get().name = strRanName;
                            AppSPConfigModule.getInstance().putString(
                                    "xt_me_name", strRanName);
                            PersonDetail mySelf = Cache.getPersonDetail(Me.get().id);
                            if (mySelf != null) {
                                mySelf.name = strRanName;
                                Cache.updatePersonCache(mySelf);
                            }
                            usernameTv.setText(strRanName);
                        } catch (WeiboException e) {
                            // A reply that cannot be parsed restores strRanName to the displayed
                            // name.
                            strRanName = usernameTv.getText().toString();
                            ToastUtils.showMessage(SettingFragment.this,
                                    getResources().getString(R.string.modify_info_fail), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet,
                            AbsException exception) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A server message containing name already exist or illegal gets its own
                        // toast, and any other failure the generic one; either way strRanName is
                        // reset.
                        if (exception.getMessage().contains(
                                "name already exist or illegal")) {
                            ToastUtils.showMessage(SettingFragment.this, getResources()
                                    .getString(R.string.the_name_registered), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showMessage(SettingFragment.this, getResources()
                                    .getString(R.string.modify_info_fail), Toast.LENGTH_SHORT);
                        }
                        strRanName = usernameTv.getText().toString();
                    }

                });
    }

    /**
     * Field names from the person fetch whose rows itemCanEdit makes clickable.
     */
    public List<String> noChangeItems;

    private void updateMe(final PersonInfo personInfo) {
        // Copies each non-empty field of the fetched record into Me.get(); empty fields keep their
        // current values.
        if (null == personInfo) {
            return;
        }
        if (!TextUtils.isEmpty(personInfo.department)) {
            Me.get().department = personInfo.department;
        }
        if (!TextUtils.isEmpty(personInfo.jobTitle)) {
            Me.get().jobTitle = personInfo.jobTitle;
        }
        if (!TextUtils.isEmpty(personInfo.name)) {
            Me.get().name = personInfo.name;
        }
        if (!TextUtils.isEmpty(personInfo.photoUrl)) {
            ((Me) Me.get()).photoUrl = personInfo.photoUrl;
        }
        // Label updates run only when the record has a company name, and are posted to the UI
        // thread because updateMe is called from the fetch task's run.
        if (!TextUtils.isEmpty(personInfo.eName)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!StringUtils.isBlank(personInfo.eName)) {
                        tvCompany.setText(personInfo.eName);
                    }
                    // Blank values and the literal text null are displayed as the not-set label.
                    if (!StringUtils.isBlank(personInfo.officePhone1)
                            && !"null".equals(personInfo.officePhone1.trim())) {
                        tvMobile1.setText(personInfo.officePhone1);
                    } else {
                        tvMobile1.setText(getString(R.string.not_set));
                    }
                    if (!StringUtils.isBlank(personInfo.officePhone2)
                            && !"null".equals(personInfo.officePhone2.trim())) {
                        tvMobile2.setText(personInfo.officePhone2);
                    } else {
                        tvMobile2.setText(getString(R.string.not_set));
                    }
                    if (!StringUtils.isBlank(personInfo.emails)
                            && !"null".equals(personInfo.emails.trim())) {
                        tvFoxmail.setText(personInfo.emails);
                    } else {
                        tvFoxmail.setText(getString(R.string.not_set));
                    }
                    if (!StringUtils.isBlank(personInfo.birthday)
                            && !"null".equals(personInfo.birthday.trim())) {
                        tvBirthday.setText(personInfo.birthday);
                    } else {
                        tvBirthday.setText(getString(R.string.not_set));
                    }
                    // Gender 0, 1 and 2 map to not set, male and female; any other value leaves
                    // the label unchanged.
                    if (personInfo.gender == 0) {
                        tvsexual.setText(getString(R.string.not_set));
                    } else if (personInfo.gender == 1) {
                        tvsexual.setText(getString(R.string.male));
                    } else if (personInfo.gender == 2) {
                        tvsexual.setText(getString(R.string.famale));
                    }
                }
            });
        }
        Me.put(Me.get());
    }

    private void itemCanEdit(List<String> items) {
        // A null or empty list leaves every optional row without a listener.
        if (items == null || items.size() == 0) {
            return;
        }
        // Unknown names are ignored; the birthday and gender rows get a listener but no arrow
        // here.
        for (String item : items) {
            if ("officePhone1".equals(item)) {
                layoutMobile1.setOnClickListener(this);
                iv_bind_mobile_right1.setVisibility(View.VISIBLE);
            } else if ("officePhone2".equals(item)) {
                layoutMobile2.setOnClickListener(this);
                iv_bind_mobile_right2.setVisibility(View.VISIBLE);
            } else if ("emails".equals(item)) {
                layoutFoxmail.setOnClickListener(this);
                iv_bind_email_right.setVisibility(View.VISIBLE);
            } else if ("birthday".equals(item)) {
                layoutBirthday.setOnClickListener(this);
            } else if ("gender".equals(item)) {
                sexual_layout.setOnClickListener(this);
            }
        }
    }

    private void newAddItem(List<PersonsByIdsResponse.SelfItem> items) {

    }

    private void showOptDialog() {
        // The bottom sheet and its four option ids are created once and reused; the item listener
        // is set again on each call.
        if (dialog_bottom == null) {
            dialog_bottom = new DialogBottom(this);
        }
        if (itemIDs == null) {
            itemIDs = new ArrayList<Integer>();
            itemIDs.add(R.string.male);
            itemIDs.add(R.string.famale);
            itemIDs.add(R.string.not_set);
            itemIDs.add(R.string.user_info_cancle_operation);
        }
        dialog_bottom.setItemStrsAndListeners(itemIDs,
                new DialogBottom.DialogBottomItemStrIDsListener() {

                    @Override
                    public void onItemStrClick(int itemStrID) {
                        switch (itemStrID) {
                            // A choice updates the label at once and then sends 1, 2 or 0 to the
                            // server; cancel only closes the sheet.
                            case R.string.male:
                                dialog_bottom.dismiss();
                                tvsexual.setText(getString(R.string.male));
                                Update2ServerSexual(1);
                                break;
                            case R.string.famale:
                                dialog_bottom.dismiss();
                                tvsexual.setText(getString(R.string.famale));
                                Update2ServerSexual(2);
                                break;
                            case R.string.not_set:
                                dialog_bottom.dismiss();
                                tvsexual.setText(getString(R.string.not_set));
                                Update2ServerSexual(0);
                                break;
                            case R.string.user_info_cancle_operation:
                                dialog_bottom.dismiss();
                                break;
                        }
                    }
                });
        dialog_bottom.show();
    }

    public void Update2ServerSexual(final int type) {
        // Saves gender code 0 for not set, 1 for male or 2 for female. An ok reply sets the label
        // again for the same code; on failure the label chosen earlier stays and the server's
        // error text is shown, or a generic message when that text is blank.
        SavePersonInfoRequest personInfoRequest = new SavePersonInfoRequest();
        personInfoRequest.setSexual(type);
        SavePersonInfoResponse response = new SavePersonInfoResponse();
        NetInterface.doSimpleHttpRemoter(personInfoRequest, response,
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isOk()) {
                            switch (type) {
                                case 0:
                                    tvsexual.setText(getString(R.string.not_set));
                                    break;
                                case 1:
                                    tvsexual.setText(getString(R.string.male));
                                    break;
                                case 2:
                                    tvsexual.setText(getString(R.string.famale));
                                    break;
                            }
                        } else {
                            if (StringUtils.isBlank(r.getError())) {
                                T.showShort(SettingFragment.this,
                                        getResources().getString(R.string.modify_fail));
                            } else {
                                T.showShort(SettingFragment.this, r.getError());
                            }
                        }
                    }

                });
    }

	/**
	 * Bound in findViews to the same view as ll_setting_phone.
	 */
	LinearLayout phone_layout;

}
