/*
 * Runs a login screen that checks a phone number plus either a name (loginType 1) or a password
 * (loginType 2) against remote services before handing off to a verification-code step. The login
 * button or the keyboard's Next action calls oAuthLogin, which validates the fields, builds a JSON
 * body and passes it to postCheckPhoneAndNameData. When that service answers JsonCode "0",
 * getPersons encrypts a person query with a key file that saveFile copied from raw resources, and
 * postPersonData sends it; an active status leads to validatePhoneOrCode. Static fields
 * (loginType, mDepartment, SECRET, isHavePhoneG, USERNAME) carry results out of this activity,
 * while jsonObjectString, isReConnect and logintime are reset at the start of each attempt. A
 * start with from == 1 can also load inviter details for a token before the user logs in.
 */
package com.dornemex.eas.eclite.ui.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.greeregister.activtiy.RegisterActivity;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.talveren.utils.RSAUtils;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.LoginPersonTemp;
import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.adapter.LoginPersonListAdapter;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenPhoneNumberCheckRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.PrivateKey;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class ECRegisterActivity extends LoginReqBaseFrameActivity2 implements TextView.OnEditorActionListener {

    private TextView other_ways_login; //登录切换
    /**
     * Static, so every callback here reaches the button through the class rather than the
     * instance; onDestroy sets it to null. Login flows set it unclickable with a "verifying"
     * label, and each failure path restores it.
     */
    public static Button btn_login_next; //下一步登录按钮
    private View sloganLayout;

    /**
     * Static, so the chosen mode outlives this activity instance; initLayout reads it to lay out
     * the fields and the other_ways_login toggle flips it between 1 and 2.
     */
    public static int loginType = 2;//登录方式，1为(手机号+姓名)登录，2为(手机号+电脑开机密码)登录

    private EditText areaCode_txt;
    private EditText reg_phone_number, reg_name, reg_pwd;
    private View topView, rootView;
    private Bitmap mBgBitmap;

    private ImageView imgUserFooter, lg_portrait; //下拉按钮
    private RelativeLayout login_list_layout;
    private View personView;
    private ListView mListView;

    public static final int ROUNDRADIX = 120;
    private List<LoginPersonTemp> loginUsers = null;
    private LoginUserDaoHelper mLoginUserDaoHelper;
    private LoginPersonListAdapter adapter;
    private Bitmap mHeadBitmap;
    private Bitmap mNewHeadBitmap;
    static final int OPERATION_OLD_LOGIN_SHOW = 16;
    private ECRegisterActivity mECRegisterActivity;
    private View mNormalTopView;
    private View mInvitedTopView;
    private ImageView mInviterIv;
    private TextView mInviterTv;
    private TextView mInvitedNetwokTv;
    private ProgressDialog mProgressDialog;
    private String from_register;
    /**
     * Static outputs of the login flow: mDepartment takes DeptFullName on a JsonCode "0" answer,
     * SECRET takes "Secret" only in password mode, isHavePhoneG is set to 1 or 0 by the person
     * query and the number check, and USERNAME holds the trimmed name in name mode.
     */
    public static String mDepartment = "";
    public static String SECRET = "";
    public static int isHavePhoneG = 0;
    public static String USERNAME = "";
    private ImageView loginicon;


    /**
     * Invitation token, taken from the EXTRA_TOKEN extra first and from the decoded invitation
     * URL's "token" query parameter only when the extra is absent.
     */
    private String mToken;
    public static final String FROM_REGISTER = "from_register";
    public static final String EXTRA_TOKEN = "extra_token";
    /**
     * Id returned by putHttpEngine for the inviter request; stays -1 when no token request was
     * made.
     */
    private int mTaskId = -1;

    String repx = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[^4,\\D]))\\d{8}$";
    String repx1 = "^1[3,4,5,8]\\d{9}$";
    String repe = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)\uff1f\\.)+[a-zA-Z]{2,}$";

    /**
     * handleMessage returns for every message; the handler is used in initListener to post the
     * delayed keyboard hide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };


    /**
     * Builds an Intent for this activity tagged with ACTION_EXTRA_FROM = 1; 1 is also the value of
     * from that selects the invited branch in onCreate.
     */
    public static Intent actionFromInvitting(Context context) {
        Intent intent = new Intent(context, ECRegisterActivity.class);
        intent.putExtra("ACTION_EXTRA_FROM", 1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtauth_login);
        setIsShowServerMenu(true);
        initActionBar(this);
        mECRegisterActivity = this;
        // initLayout must run before initListener, because the listeners attach to the views it
        // looks up, and initViewsValue then creates the DAO that mTextWatcher and the list loader
        // use.
        initLayout();
        initListener();
        initViewsValue();
        mTitleBar.changeStatusBarStyle(ECRegisterActivity.this, true);
        mTitleBar.setLeftBtnStatus(View.GONE);
        mTitleBar.setTopTitle("登录");
        //申请本地存储权限
        showRequestPermission(Permission.Group.STORAGE, STORAGE);//登录开始写入文件
        // These preference writes run on every creation of the screen, so values left by an
        // earlier session are reset before a new login; the existing comments name what each key
        // holds.
        GreeSharedPrefsUtil.putValue(this, "HIDEDISCOVER", false);//true为隐藏发现，false为显示发现
        /**
         * 邮箱值
         */
        GreeSharedPrefsUtil.putValue(this, "HIDEGEMAIL", false);
        /**
         * 登录成功时间
         */
        GreeSharedPrefsUtil.putValue(this, "HASWEIBOTIME", 0);
        /**
         * 徽章数据
         */
        GreeSharedPrefsUtil.putValue(this, "GREEWORKJSON", "");

        // from_register records the start mode and is later put into the bundle for the
        // verification screen; a from value other than 0 or 1 leaves it null and leaves both
        // header views as the layout set them.
        if (from == 0) { //正常方式启动
            mInvitedTopView.setVisibility(View.GONE);
            from_register = "normal";
        } else if (from == 1) { //邀请方式启动
            from_register = "invited";
            mToken = getIntent().getStringExtra(EXTRA_TOKEN);

            if (qingUrl != null) {
                try {
                    // The invitation URL is decoded before parsing so an encoded query still
                    // yields its token; if decoding fails the exception is dropped and mToken
                    // keeps whatever the extra gave.
                    String url = URLDecoder.decode(qingUrl, "UTF-8");
                    Uri data = Uri.parse(url);
                    if (mToken == null)
                        mToken = data.getQueryParameter("token");
                } catch (UnsupportedEncodingException e) {
                }
            }
            // With a token, the normal header is hidden and a non-dismissable progress dialog
            // covers the screen until the inviter request returns in either callback.
            if (mToken != null) {
                isNormalStart = false;
                mNormalTopView.setVisibility(View.GONE);
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getResources().getString(R.string.laoding_personinfo));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
                HttpClientKDCommonGetPacket packet = AccountBusinessPacket.getInviterUserByToken(mToken);
                mTaskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        // The dialog is dismissed before the body is examined, so it closes
                        // whether or not the response carries JSON.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (packet.mJsonObject != null) {
                            // If parsing throws WeiboException it is dropped, and whatever
                            // getUserByToken then returns decides whether the inviter avatar, name
                            // and company are filled.
                            try {
                                InvitedParamUtil.get().setUserByToken(new UserByToken(packet.mJsonObject));
                            } catch (WeiboException e) {
                            }
                            user = InvitedParamUtil.get().getUserByToken();
                            if (user != null) {
                                ImageLoaderUtils.displayImage(mAct, user.photoPath,
                                        mInviterIv, R.drawable.login_tip_logo);
                                mInviterTv.setText(getResources().getString(R.string.invite_to_join, user.username));
                                mInvitedNetwokTv.setText(user.companyName);
                            }
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Checked after dismissing the dialog so a finishing activity still loses
                        // its dialog but shows no toast.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showMessage(ECRegisterActivity.this, getResources().getString(R.string.loading_personinfo_failed));
                    }
                });
            } else {
                // An invited start without any token falls back to the normal header layout.
                isNormalStart = true;
                mNormalTopView.setVisibility(View.VISIBLE);
                mInvitedTopView.setVisibility(View.GONE);
            }
        }

        /**
         * 版本自动更新检查
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after creation; any exception from the update check is swallowed so
                // the login screen stays usable.
                try {
                    CheckNewVersion.checkUpdate(ECRegisterActivity.this);
                } catch (Exception e) {
                }
            }
        }, 300);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        rootView = findViewById(R.id.root_view);
        topView = findViewById(R.id.topView);
        sloganLayout = findViewById(R.id.sloganLayout);
        btn_login_next = (Button) findViewById(R.id.btn_login_next);
        other_ways_login = (TextView) findViewById(R.id.other_ways_login);
        areaCode_txt = (EditText) findViewById(R.id.areaCode_txt);
        // The area code field is hidden, yet getAreaCode, getAreaCodeLength and the watcher in
        // initListener still read and rewrite its text.
        areaCode_txt.setVisibility(View.GONE);
        reg_phone_number = (EditText) findViewById(R.id.reg_phone_number);
        reg_name = (EditText) findViewById(R.id.reg_name);
        reg_pwd = (EditText) findViewById(R.id.reg_pwd);
        reg_phone_number.requestFocus();
        imgUserFooter = (ImageView)findViewById(R.id.imgUserFooter);
        lg_portrait = (ImageView)findViewById(R.id.lg_portrait);
        login_list_layout = (RelativeLayout)findViewById(R.id.login_list_layout);
        //login person list view;
        personView = getLayoutInflater().inflate(R.layout.loginperson_list, null);
        mListView = (ListView)personView.findViewById(R.id.loginPersonList);
        login_list_layout.addView(personView);


        // Kept in a field so onDestroy can recycle the bitmap after the activity is done with it.
        mBgBitmap = ImageUtils.getBackgroundBitmap(this, R.drawable.common_img_bg_normal);
        ((ImageView) findViewById(R.id.login_bg)).setImageBitmap(mBgBitmap);

        mNormalTopView = findViewById(R.id.menu_left_iv_user_icon);
        mInvitedTopView = findViewById(R.id.login_inviter_layout);
        mInviterIv = (ImageView) findViewById(R.id.lg_portrait_invited);
        mInviterTv = (TextView) findViewById(R.id.inviter_name);
        mInvitedNetwokTv = (TextView) findViewById(R.id.invited_network);

        // The button starts disabled and is enabled by mTextWatcher once the phone field holds
        // text.
        btn_login_next.setEnabled(false);
        loginicon = (ImageView)findViewById(R.id.loginicon);
        // Sets the initial field layout from the current mode, matching what the toggle below
        // produces: name mode shows reg_name with the btn_next label, password mode shows reg_pwd
        // with the btn_login label.
        if(loginType == 1){
            other_ways_login.setText("切换到(手机号+电脑开机密码)登录");
            reg_name.setVisibility(View.VISIBLE);
            reg_pwd.setVisibility(View.GONE);
            reg_name.setText("");
            reg_pwd.setText("");
            btn_login_next.setText(R.string.btn_next);
            loginicon.setImageDrawable(getResources().getDrawable(R.drawable.login_tip_account));
        }else {
            reg_name.setVisibility(View.GONE);
            reg_pwd.setVisibility(View.VISIBLE);
            reg_name.setText("");
            reg_pwd.setText("");
            other_ways_login.setText("切换到(手机号+姓名)登录");
            btn_login_next.setText(R.string.btn_login);
            loginicon.setImageDrawable(getResources().getDrawable(R.drawable.login_tip_password));
        }
        // Flips the mode and clears both fields so text typed for the other mode is not submitted;
        // the snackbar confirms the new mode and the icon changes with it.
        other_ways_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loginType == 1){
                    other_ways_login.setText("切换到(手机号+姓名)登录");
                    loginType = 2;
                    reg_name.setText("");
                    reg_pwd.setText("");
                    reg_name.setVisibility(View.GONE);
                    reg_pwd.setVisibility(View.VISIBLE);
                    btn_login_next.setText(R.string.btn_login);
                    Snackbar.make(btn_login_next, "已切换到(手机号+电脑开机密码)登录", Snackbar.LENGTH_SHORT).show();
                    loginicon.setImageDrawable(getResources().getDrawable(R.drawable.login_tip_password));
                }else {
                    other_ways_login.setText("切换到(手机号+电脑开机密码)登录");
                    loginType = 1;
                    reg_name.setText("");
                    reg_pwd.setText("");
                    reg_name.setVisibility(View.VISIBLE);
                    reg_pwd.setVisibility(View.GONE);
                    btn_login_next.setText(R.string.btn_next);
                    Snackbar.make(btn_login_next, "已切换到(手机号+姓名)登录", Snackbar.LENGTH_SHORT).show();
                    loginicon.setImageDrawable(getResources().getDrawable(R.drawable.login_tip_account));
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The phone field's keyboard action goes to onEditorAction, which starts a login on
        // IME_ACTION_NEXT.
        reg_phone_number.setOnEditorActionListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the phone field from the saved entry's name and shows its avatar;
                // "&spec=180" is appended to the stored profile URL, so "…?id=7" becomes
                // "…?id=7&spec=180". loginUsers must already be loaded by initLoginUserView.
                reg_phone_number.setText(loginUsers.get(position).name);
                login_list_layout.setVisibility(View.GONE);

                String profile = loginUsers.get(position).profile;
                profile += "&spec=180";
                ImageLoaderUtils.displayCommonRadixAvatar(mAct, profile, (ImageView) findViewById(R.id.lg_portrait), R.drawable.login_tip_logo);

            }
        });

        reg_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_list_layout.setVisibility(View.GONE);
            }
        });

        // 软键盘弹出时隐藏标题栏和标语
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height difference between the window root and rootView grows when the
                // keyboard takes space. Example at density 3: root 1920 px, rootView 1100 px gives
                // 820 px, above the 300 px that 100 dp converts to, so the title bar and slogan
                // are hidden.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > Utils.dip2px(ECRegisterActivity.this, 100)) {
                    mTitleBar.setVisibility(View.GONE);
                    sloganLayout.setVisibility(View.GONE);
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                    sloganLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // A view keeps only its last OnClickListener, so the listener set on rootView further
        // down, which also hides the saved-login list, is the one that runs.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(mAct);
            }
        });

        // Posted through mHandler so the keyboard is hidden 100 ms after setup, once the focus
        // request from initLayout has taken effect.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.hideInputManager(mAct);
            }
        }, 100);
        btn_login_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login starts first; the keyboard is then hidden once through ActivityUtils
                // and once through the focused view's window token, and the second call runs only
                // if a view has focus and the input manager is active.
                oAuthLogin();
                ActivityUtils.hideInputManager(ECRegisterActivity.this);
                InputMethodManager imm = (InputMethodManager) ECRegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = ECRegisterActivity.this.getCurrentFocus();
                if (view != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        areaCode_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps exactly one leading "+": "86" becomes "+86", "8+6" becomes "+86", and
                // "+8+6" becomes "+86". Each setText fires this watcher again, but the second pass
                // sees a single leading "+" and changes nothing, which ends the recursion.
                String keyword = s.toString();
                keyword = keyword.trim();
                if (keyword.length() > 0) {
                    if (!keyword.startsWith("+")) {
                        if (keyword.indexOf("+") > -1) {
                            areaCode_txt.setText("+" + keyword.replace("+", ""));
                            areaCode_txt.setSelection(areaCode_txt.getText().length());
                        } else {
                            areaCode_txt.setText("+" + keyword);
                            areaCode_txt.setSelection(areaCode_txt.getText().length());
                        }

                    } else if (keyword.substring(1).indexOf("+") > -1) {
                        areaCode_txt.setText("+" + keyword.replace("+", ""));
                        areaCode_txt.setSelection(areaCode_txt.getText().length());
                    }
                }
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_list_layout.setVisibility(View.GONE);
                ActivityUtils.hideInputManager(ECRegisterActivity.this);
            }
        });
        // mTextWatcher enables the login button and updates the avatar as the phone number is
        // typed.
        reg_phone_number.addTextChangedListener(mTextWatcher);


    }
    private void initViewsValue() {

        // The DAO has to exist before initLoginUserView queries it and before mTextWatcher looks
        // up typed numbers.
        mLoginUserDaoHelper = new LoginUserDaoHelper();
        initLoginUserView();
    }

    private void initLoginUserView() {
        // doTask loads every saved login on the task engine; onSuccess then wraps the result in an
        // adapter for the list. Until it finishes, loginUsers is null, so the item click and
        // delLoginUser depend on this load having completed.
        GJBaseTaskPacket<Object> task = new GJBaseTaskPacket<Object>(null) {
            @Override
            public void onSuccess(int Id, Object data) {
                checkImgUserFooter();
                adapter = new LoginPersonListAdapter(ECRegisterActivity.this,loginUsers);
                mListView.setAdapter(adapter);
            }

            @Override
            public void onFail(int Id, Object data, AbsException exception) {
            }

            @Override
            public void doTask(Object data, Context context) throws AbsException {
                loginUsers = mLoginUserDaoHelper.queryAll();
            }
        };
        TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(task, getApplicationContext());
    }


    private void checkImgUserFooter() {
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button state follows only the text length: any character enables it and clearing
            // the field disables it.
            if (s.length() <= 0) {
                btn_login_next.setEnabled(false);
            } else {
                btn_login_next.setEnabled(true);
            }

            String input = s.toString();
            boolean isEmpty = !StringUtils.hasText(input);
            // Looks up the first saved login whose name matches the typed text and shows its
            // avatar with "&spec=180" appended; with no match, an empty profile string is passed
            // along with the login_tip_logo default.
            if (!isEmpty) {
                String profile = "";
                LoginPersonTemp loginPersonTemp = mLoginUserDaoHelper.queryFirstByName(input);
                if (loginPersonTemp != null) {
                    profile = loginPersonTemp.profile;
                    profile += "&spec=180";
                }
                ImageLoaderUtils.displayCommonRadixAvatar(mAct, profile, (ImageView) findViewById(R.id.lg_portrait), R.drawable.login_tip_logo);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // saveFile runs on each resume so the key files exist before a login sends an encrypted
        // query; an exception escaping it leads to a new storage permission request.
        EContactApplication.activityResumed();
        /**
         * 写入文件
         * */
        try {
            saveFile();
        }catch (Exception e) {
            //权限检查
            showRequestPermission(Permission.Group.STORAGE,STORAGE);//登录开始写入文件
        }
    }

    public String getPhoneNumber() {
        // Joins the inherited mAreaCode and mPhone, so "+86" and "12345" give "(+86)12345".
        return "(" + mAreaCode + ")" + mPhone;
    }

    /**
     * Also refreshes mAreaCode from the field; returns true only when the text is longer than one
     * character, so "+" alone gives false and "+1" gives true.
     */
    private boolean getAreaCodeLength() {
        Editable area = areaCode_txt.getText();//区号
        this.mAreaCode = area.toString();

        if (VerifyTools.isEmpty(mAreaCode)) {
            return false;
        }

        if (area.length() > 1) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Also refreshes mAreaCode; an empty field and "+86" both map to "", and any other code is
     * returned unchanged.
     */
    private String getAreaCode() {

        Editable area = areaCode_txt.getText();//区号
        this.mAreaCode = area.toString();

        if (VerifyTools.isEmpty(mAreaCode)) {
            return "";
        }

        if ("+86".equals(mAreaCode)) {
            return "";
        } else {
            return mAreaCode;
        }
    }

    /**
     * delete login user
     * @param position the position of the user in the list
     */
    public void delLoginUser(int position) {
        // Deletes by the entry's id in the DAO first, then removes it from the in-memory list and
        // refreshes the adapter; position must be valid in loginUsers and the adapter must already
        // exist.
        mLoginUserDaoHelper.deleteLogin(loginUsers.get(position).id);
        loginUsers.remove(position);
        checkImgUserFooter();
        adapter.notifyDataSetChanged();
    }

    private boolean validate() {
        // Cleared first so a failed validation leaves no number from an earlier attempt for later
        // steps to use.
        mPhone = null;
        if (loginType == 1){   //手机号+姓名登录的验证
            // Name mode needs both the phone and the name; on success the trimmed phone goes into
            // mPhone and UserPrefs.
            if (isNull(reg_phone_number) || isNull(reg_name)) {
                AndroidUtils.toastShort(getResources().getString(R.string.account_empty_tip));
                reg_phone_number.requestFocus();
                return false;
            }

            String phone = reg_phone_number.getText().toString().trim();
            if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(phone) || com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(reg_name.getText().toString().trim())) {
                AndroidUtils.toastShort(getResources().getString(R.string.account_empty_tip));
                return false;
            }
            mPhone = phone;
            UserPrefs.setPhoneNumber(phone);
            return true;
        }else {   //手机号+电脑开机密码登录的验证
            // Password mode needs the phone and the password; the password is only checked for
            // presence here and is read again by oAuthLogin to build the request body.
            if (isNull(reg_phone_number) || isNull(reg_pwd)) {
                AndroidUtils.toastShort(getResources().getString(R.string.account_empty_tip));
                reg_phone_number.requestFocus();
                return false;
            }

            String phone = reg_phone_number.getText().toString().trim();

            if (com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(phone) || com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(reg_pwd.getText().toString().trim())) {
                AndroidUtils.toastShort(getResources().getString(R.string.account_empty_tip));
                return false;
            }
            mPhone = phone;
            UserPrefs.setPhoneNumber(phone);
            return true;
        }

    }

    protected boolean isNull(EditText editText) {
        // Trims before measuring, so a field holding only spaces counts as empty.
        String value = editText.getText().toString().trim();
        if (value == null || value.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void gotoECVerificationCodeActivity() {

        // extra is the inherited bundle; it carries the phone, the action set by returnGetCodeOK
        // and the start mode. This activity stays on the stack beneath the verification screen,
        // which slides in from the right.
        extra.putString("mPhone", mPhone);
        extra.putString("action", action);
        extra.putString("from_register", from_register);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECVerificationCodeActivity.class, extra);
        overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right, com.dornemex.eas.eclite.ui.R.anim.out_to_left);
    }

    @Override
    protected void returnGetCodeOK() {
        super.returnGetCodeOK();

        // The action must be set before navigation because gotoECVerificationCodeActivity copies
        // it into the bundle.
        action = "register";
        gotoECVerificationCodeActivity();
    }

    @Override
    protected void returnGetCodeFailed(String msg) {
        super.returnGetCodeFailed(msg);

        // The dialog is kept in the inherited field so its button can close it and onDestroy can
        // dismiss it if it is still showing.
        dialog = DialogFactory.showMyDialog1Btn(this,
                "",
                msg,
                getResources().getString(R.string.determine),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {

                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The background bitmap is recycled before super.onDestroy, once the activity no longer
        // draws it.
        if (mBgBitmap != null) {
            mBgBitmap.recycle();
        }

        super.onDestroy();

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing the static field stops it from keeping this destroyed activity's button
        // reachable after the activity ends.
        btn_login_next = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_NEXT starts a login; returning false leaves the event unconsumed, so the
        // default editor handling still runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                oAuthLogin();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void returnPhoneNumberCheckFailed(String msg) {
        super.returnPhoneNumberCheckFailed(msg);

        // Same one-button dialog as returnGetCodeFailed, showing the message from the failed phone
        // number check.
        dialog = DialogFactory.showMyDialog1Btn(this,
                "",
                msg,
                getResources().getString(R.string.determine),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {

                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Request body of the current attempt, kept so the fallback retries in onError and TipsLogin
     * can resend it without rebuilding it.
     */
    public String jsonObjectString = "";

    /**
     * 0 until the first connection error of an attempt switches to the fallback URL, 1 afterwards;
     * oAuthLogin resets it, and a second error then shows the reconnect dialog instead of retrying
     * again.
     */
    int isReConnect = 0;

    public void validatePhoneOrCode() {
        // Runs validate again before the inherited remotePhoneNumberCheck, so the number sent is
        // the current trimmed field value.
        if (validate()) {
            remotePhoneNumberCheck(mPhone);//手机号码是否有效验证,若存在，走验证码方式验证
        }
    }

    public void postCheckPhoneAndNameData(String url, String json, String dNum, String dName, String token) {
        LogUtil.e("CheckPhoneAndNamejsonurl=", url);
        // Posts the JSON body with the device id and the model name; the token argument is null at
        // every call shown here.
        new HttpUtils(this).postJson(url, json, dNum, dName, token, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String JsonMessage = jsonObject.getString("JsonMessage");
                    // The phone and, in name mode, the name are stored before the answer code is
                    // examined, so they are saved even when the login is rejected.
                    GreeSharedPrefsUtil.putValue(ECRegisterActivity.this, "GREEPHONE", reg_phone_number.getText().toString().trim());//手机号
                    if(loginType == 1) {
                        GreeSharedPrefsUtil.putValue(ECRegisterActivity.this, "GREENAME", reg_name.getText().toString().trim());//姓名
                    }else{
                        GreeSharedPrefsUtil.putValue(ECRegisterActivity.this, "GREENAME", "");//密码登录没有姓名，密码不存
                    }
                    if (loginType == 1) {
                        // In name mode, JsonCode "0" stores the department and starts the person
                        // query with eid "102" and the first key file; "20" offers activation; any
                        // other code shows JsonMessage in a snackbar.
                        if (jsonObject.getString("JsonCode").equals("0")) {
                            mDepartment = jsonObject.getString("DeptFullName");
                            try {
                                getPersons(reg_phone_number.getText().toString().trim(), "102", filename);
                            } catch (Exception e) {
                            }
                        } else if (jsonObject.getString("JsonCode").equals("20")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every failure path restores the button to clickable with the
                                    // "next" label, undoing the verifying state set by oAuthLogin,
                                    // and runs on the UI thread whichever thread delivers the
                                    // callback.
                                    btn_login_next.setClickable(true);
                                    btn_login_next.setText("下一步");
                                    TipsLogin("温馨提示", "\n" + JsonMessage + "\n", "前往激活", "重新输入", 1);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login_next.setClickable(true);
                                    btn_login_next.setText("下一步");
                                    Snackbar.make(btn_login_next, "" + JsonMessage, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // In password mode, JsonCode "0" also stores Secret; otherwise the branch
                        // is chosen by the exact JsonMessage text, and the no-mail-service message
                        // leads to the same unregistered dialog as the unregistered case.
                        if (jsonObject.getString("JsonCode").equals("0")) {
                            mDepartment = jsonObject.getString("DeptFullName");
                            SECRET = jsonObject.getString("Secret");
                            try {
                                getPersons(reg_phone_number.getText().toString().trim(), "102", filename);
                            } catch (Exception e) {
                            }
                        } else if (jsonObject.getString("JsonMessage").equals("该手机号码未注册")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login_next.setClickable(true);
                                    btn_login_next.setText("下一步");
                                    TipsLogin("温馨提示", "\n该手机号码未注册\n", "前往激活", "重新输入", 1);
                                }
                            });
                        } else if (jsonObject.getString("JsonMessage").equals("用户域帐号密码错误")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login_next.setClickable(true);
                                    btn_login_next.setText("下一步");
                                    TipsLogin("温馨提示", "\n用户域帐号密码错误\n", "", "重新输入", 1);
                                }
                            });
                        } else if (jsonObject.getString("JsonMessage").equals("该用户没有开通邮箱服务")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login_next.setClickable(true);
                                    btn_login_next.setText("下一步");
                                    TipsLogin("温馨提示", "\n该手机号码未注册\n", "前往激活", "重新输入", 1);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login_next.setClickable(true);
                                    btn_login_next.setText("下一步");
                                    Snackbar.make(btn_login_next, "" + JsonMessage, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_login_next.setClickable(true);
                            btn_login_next.setText("下一步");
                            Snackbar.make(btn_login_next, "" + e.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(final String msg) {
                super.onError(msg);
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_login_next.setClickable(true);
                        btn_login_next.setText("下一步");
                        // The first error of an attempt retries once with every "oauth" in the URL
                        // replaced by "mobileapi", so ".../oauth/check" becomes
                        // ".../mobileapi/check"; after that, errors show a type 2 dialog whose
                        // positive button retries the same fallback URL.
                        if (isReConnect == 1) {
                            TipsLogin("连接服务器异常提示", msg, "重新连接", "取消", 2);
                        } else {
                            // 首次失败时改用备用地址自动重连一次
                            if (loginType == 1) {
                                postCheckPhoneAndNameData(AllGreeUrl.CheckPhoneAndNameURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + Build.MODEL, null);
                                isReConnect = 1;
                            }else {
                                postCheckPhoneAndNameData(AllGreeUrl.GreePasswordLoginURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + Build.MODEL, null);
                                isReConnect = 1;
                            }
                        }
                    }
                });
            }
        });
    }

    public String getPhoneID() {
        // oAuthLogin refuses to send a login when this id is empty and requests the phone
        // permission group instead.
        return AndroidUtils.System.genDeviceID();
    }

    public void TipsLogin(String tipTitle, String tipString, String yes, String no, final int type) {
        // Non-cancelable, so the user must pick a button; both buttons restore the login button.
        // Type 1 opens RegisterActivity, and type 2 resends jsonObjectString to the mode's
        // fallback URL and marks isReConnect.
        new AlertDialog.Builder(ECRegisterActivity.this)
                .setCancelable(false)
                .setTitle("" + tipTitle)
                .setMessage("" + tipString)
                .setPositiveButton("" + yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        btn_login_next.setClickable(true);
                        btn_login_next.setText("下一步");
                        if(type == 1) {
                            Intent intent = new Intent(ECRegisterActivity.this, RegisterActivity.class);
                            startActivity(intent);
                        }else {
                            if (loginType == 1) {
                                postCheckPhoneAndNameData(AllGreeUrl.CheckPhoneAndNameURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + Build.MODEL, null);
                                isReConnect = 1;
                            } else {
                                postCheckPhoneAndNameData(AllGreeUrl.GreePasswordLoginURL.replace("oauth", "mobileapi"), jsonObjectString, getPhoneID(), "" + Build.MODEL, null);
                                isReConnect = 1;
                            }
                        }
                    }
                })

                .setNegativeButton("" + no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        btn_login_next.setClickable(true);
                        btn_login_next.setText("下一步");
                    }
                })
                .show();
    }

    public void remotePhoneNumberCheckNew(String mobileNo) {
        OpenPhoneNumberCheckRequest request = new OpenPhoneNumberCheckRequest();
        request.setPhone(mobileNo);
        mPhone = mobileNo;
        NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                // Only a failed response changes isHavePhoneG: codes 20410, 20411, 20412 and 2050
                // set 1, code 2052 and any unlisted code set 0, and 2039 and 2051 leave it as it
                // was.
                if (!r.isOk()) {
                    OpenResponse resp = (OpenResponse) r;
                    if (resp.getErrorCode() == 2039) {

                    } else if (resp.getErrorCode() == 20411 || resp.getErrorCode() == 20410 || resp.getErrorCode() == 20412) {
                        isHavePhoneG = 1;
                    } else if (resp.getErrorCode() == 2051) {

                    } else if (resp.getErrorCode() == 2052) {
                        isHavePhoneG = 0;
                    } else if (resp.getErrorCode() == 2050) {
                        isHavePhoneG = 1;
                    } else {
                        isHavePhoneG = 0;
                    }

                }
            }
        });
    }

    //key 登录：查询人员激活状态
    private void getPersons(String phone, String eid, String filename) throws Exception {
        // The server base comes from the system property, with a default when the property is
        // unset. The nonce is the current time in milliseconds, and data is the JSON {"eid":...,
        // "type":0, "array":[phone]} encrypted by enyte with the given key file, so eid "102"
        // pairs with filename and eid "110" with filename_xs.
        String url = System.getProperty(AllGreeUrl.SERVER_PROPERTY, "https:api.example") + "/openaccess/input/person/get";
        Map<String, Object> map = new HashMap<>();
        map.put("nonce", String.valueOf(new Date().getTime()));
        map.put("eid", eid);
        org.json.JSONArray ar = new org.json.JSONArray();
        ar.put(phone);

        org.json.JSONObject param = new org.json.JSONObject();
        param.put("eid", eid);
        param.put("type", 0);
        param.put("array", ar);
        map.put("data", enyte(param.toString(), filename));
        postPersonData(url, map);
    }


    /**
     * 保存文件到本地
     */
    public void saveFile() {
        try {
            // Each key file is copied from its raw resource only when missing, so the copy happens
            // once per install unless the file is removed; mkdir creates just the last directory,
            // relying on the app files directory already existing.
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);
            if (!dir.exists()) {
                dir.mkdir();
            }

            if (!(new File(databaseFilename)).exists()) {
                //从raw资源中读取密钥文件

                InputStream is = getResources().openRawResource(R.raw.greekey);
                //将读取的文件数据写入到本地文件中
                FileOutputStream fos = new FileOutputStream(databaseFilename);
                // Streams the resource in 8192-byte chunks until read returns no more bytes,
                // writing exactly the count read each time.
                byte[] buffer = new byte[8192];
                int count = 0;
                //循环将is写入到fos中
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }

            String databaseFilename_xs = DATABASE_PATH + "/" + DATABASE_FILENAME_XS;
            if (!(new File(databaseFilename_xs)).exists()) {
                //从raw资源中读取密钥文件

                InputStream is = getResources().openRawResource(R.raw.xiaoshoukey);
                //将读取的文件数据写入到本地文件中
                FileOutputStream fos = new FileOutputStream(databaseFilename_xs);
                byte[] buffer = new byte[8192];
                int count = 0;
                //循环将is写入到fos中
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            if (!XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//已授权时失败另有原因，再申请只会循环
                showRequestPermission(Permission.Group.STORAGE, STORAGE);
            }
        }
    }

    /**
     * Lives under the app's internal files directory; filename and filename_xs below are computed
     * from these fields when the instance is built, giving the same paths saveFile writes.
     */
    public String DATABASE_PATH = EContactApplication.getInstance().getFilesDir().getAbsolutePath() + "/Gplatform801";
    public String DATABASE_FILENAME = "greekey.key";
    String filename = DATABASE_PATH + "/" + DATABASE_FILENAME;

    public String DATABASE_FILENAME_XS = "xiaoshoukey.key";
    String filename_xs = DATABASE_PATH + "/" + DATABASE_FILENAME_XS;

    //加密
    private String enyte(String data, String filename) {
        try {
            // Reads the whole key file, restores a PrivateKey from its bytes, encrypts the UTF-8
            // bytes of data in blocks with encryptLarger, and returns the Base64 text. A missing
            // or unreadable file or any crypto error prints a stack trace and returns null, which
            // then becomes the "data" value of the request.
            byte[] b = FileUtils.readFileToByteArray(new File(filename));

            PrivateKey restorePublicKey = RSAUtils.restorePrivateKey(b);
            byte[] bytes = Base64.encodeBase64(RSAUtils.encryptLarger(data.getBytes("utf-8"), restorePublicKey));
            return new String(bytes, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void postPersonData(String url, Map<String, Object> map) {
        LogUtil.e("postPersonData=", map.toString());
        new HttpUtils(this).post(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.e("data=", data);
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(data);
                    // "error" is read before "success" is checked, so a response without an
                    // "error" key throws and ends in the "提示10" dialog.
                    String err = jsonObj.getString("error");
                    if (jsonObj.getString("success").equals("true")) {
                        String resultjson = jsonObj.getString("data");
                        JSONArray jsonArray = new org.json.JSONArray(resultjson);
                        if (jsonArray.length() > 0) {
                            // Only the first array element's status is checked: status 1 marks the
                            // phone as active and moves on to validatePhoneOrCode.
                            int status = ((JSONObject) jsonArray.get(0)).getInt("status");
                            if (status == 1) {
                                //激活过
                                isHavePhoneG = 1;
                                validatePhoneOrCode();
                            } else {
                                //未激活过
                                isHavePhoneG = 0;
                                // Counts inactive answers within one attempt: the first (logintime
                                // 1) repeats the query with eid "110" and the second key file, the
                                // second (logintime 2) shows the activation prompt; oAuthLogin
                                // resets the counter to 0.
                                logintime++;
                                if (logintime > 1) {
                                    TipsLogin("激活帐号提醒", "\n请激活G平台帐号\n", "前往激活", "暂不激活", 1);
                                } else {
                                    try {
                                        getPersons(reg_phone_number.getText().toString().trim(), "110", filename_xs);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            // An empty result array is handled the same way as an inactive status.
                            isHavePhoneG = 0;
                            logintime++;
                            if (logintime > 1) {
                                TipsLogin("激活帐号提醒", "\n请激活G平台帐号\n", "前往激活", "暂不激活", 1);
                            } else {
                                try {
                                    getPersons(reg_phone_number.getText().toString().trim(), "110", filename_xs);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // A response whose success flag is not "true" shows its error text in a
                        // type 2 dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipsLogin("提示9", err, "", "确认", 2);
                            }
                        });
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipsLogin("提示10", e.getMessage(), "", "确认", 2);
                        }
                    });
                }

            }

            @Override
            public void onError(final String msg) {
                super.onError(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsLogin("提示11", msg, "", "确认", 2);
                    }
                });
            }
        });
    }
    /**
     * Request codes passed to showRequestPermission; they decide what the grant callback does
     * afterwards.
     */
    private int STORAGE = 2;
    private String[] permissions1 = {"android.permission.WRITE_EXTERNAL_STORAGE"};//登录开始写入文件
    private int PHONE = 1;
    /**
     * Permission Check
     *
     * @param mPermissions
     * @param type
     */
    private void showRequestPermission(String[] mPermissions, final int type) {
        // On a grant, STORAGE reruns saveFile and PHONE does nothing further. On a denial, a
        // permanent ("quick") refusal shows a snackbar and opens the app's permission settings,
        // while any other refusal finishes this activity.
        XXPermissions.with(this)
                .permission(mPermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        if (type == STORAGE) {
                            saveFile();
                        } else if (type == PHONE) {

                        }


                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                        if (quick) {
                            Snackbar.make(btn_login_next, "被永久拒绝授权，请手动授予权限", Snackbar.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(ECRegisterActivity.this);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Reset to 0 for each login attempt by oAuthLogin and incremented by postPersonData on each
     * inactive answer.
     */
    private int logintime = 0;
    private void oAuthLogin() {

        LogUtil.e("getPhoneID()==",getPhoneID());

        if (CheckNetwork.checkNetworkAvailable(this)) {

            // Cleared so no department from a previous attempt survives; only a JsonCode "0"
            // answer sets it again.
            mDepartment = "";
            if(!getPhoneID().equals("")&&!getPhoneID().equals(null)) {
                if (validate()) {
                    btn_login_next.setClickable(false);
                    btn_login_next.setText("验证中，请稍后...");
                    // The body is {"Phone":..., "Name":...} in name mode or {"Phone":...,
                    // "Password":...} in password mode, both trimmed, and is kept in
                    // jsonObjectString for retries.
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        if (loginType == 1) {
                            jsonObject.put("Phone", reg_phone_number.getText().toString().trim());//手机号码
                            jsonObject.put("Name", reg_name.getText().toString().trim());//姓名
                        } else {
                            jsonObject.put("Phone", reg_phone_number.getText().toString().trim());//手机号码
                            jsonObject.put("Password", reg_pwd.getText().toString().trim());//密码
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonObjectString = jsonObject.toString();
                    // Both counters are reset before the request so the single fallback retry and
                    // the single eid "110" retry are available again for this attempt.
                    isReConnect = 0;
                    logintime = 0;
                    if (loginType == 1) {
                        USERNAME = reg_name.getText().toString().trim();//姓名记录下来
                        postCheckPhoneAndNameData(AllGreeUrl.CheckPhoneAndNameURL, jsonObjectString, getPhoneID(), "" + Build.MODEL, null);
                    }else {
                        postCheckPhoneAndNameData(AllGreeUrl.GreePasswordLoginURL, jsonObjectString, getPhoneID(), "" + Build.MODEL, null);
                    }
                }else {
                    // Shown after validate's own toast whenever validation fails.
                    Snackbar.make(btn_login_next, "未知异常!", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                //申请手机权限
                showRequestPermission(Permission.Group.PHONE,PHONE);
            }
        } else {
            Snackbar.make(btn_login_next, "网络异常，请检查网络是否连接", Snackbar.LENGTH_SHORT).show();
        }
    }
}
