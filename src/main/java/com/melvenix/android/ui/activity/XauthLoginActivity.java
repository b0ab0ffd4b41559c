/*
 * Presents a login screen that signs in either with a username and password or with a third-party
 * token passed in the launch intent, signing requests through an OAuth consumer installed on the
 * shared HttpManager. onCreate reads the intent extras, builds the views, loads saved accounts on
 * a background task, optionally runs the upgrade path, and starts login at once when a third-party
 * token or username arrived. Both login paths queue a request whose success stores the returned
 * token pair in UserPrefs and then calls verifyCredentialsPacket. Every failure goes through
 * onFailProcess, processError and handleLoginFail, which picks a dialog. The transparent
 * translateDialog serves as the busy indicator: dismissing it cancels the request held in http_id
 * and restores the button.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.LoginPersonTemp;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientOauthPacket;
import com.melvenix.android.packet.XauthByThridPartyPacket;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.adapter.LoginPersonListAdapter;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AnimationUtil;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.lib.R;

import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class XauthLoginActivity extends KDBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public static final String TAG = "XauthLoginActivity";

    Object baseAuthLock = new Object();
    /**
     * Holds the HttpManager whose auth consumer is replaced before each login request and then
     * given the returned token pair.
     */
    HttpManager mHttpManager = HttpManager.getInstance();

    //Bundle Key RequestType
    public static final String BUNDLE_REQUEST_TYPE = "RequestType";
    public static final String VALUE_BACK = "back";
    public static final String VALUE_EXIT = "exit";

    /**
     * Matched in onActivityResult; results carrying other request codes are ignored.
     */
    public static final int REQUEST_CODE_XAUTH = 123;
    private EditText wg_username;
    private EditText wg_password;
    private Button btnLogin;
    /**
     * Passed both to ImageUtils.toRoundCorner for the default portrait and to ImageLoaderUtils for
     * loaded portraits, so every avatar gets the same rounding.
     */
    public static final int ROUNDRADIX = 120; //圆角半径
    /**
     * The param fields come from the launch intent; a non-empty paramThirdToken selects the
     * third-party path in login(), and initThirdPartyVar clears all of them except
     * paramDomainName.
     */
    private String paramAuth;
    private String paramSource;
    private String paramThirdToken;
    private String paramCallback;
    private String paramDomainName;
    /**
     * Seeded from the intent so an auto-login can run with empty fields; login() overwrites both
     * from the fields only when both fields hold text.
     */
    private String mPassword;
    private String mUserName;
    /**
     * Shared by showUnknowCause, showSysTimeInvid and showUserAuthFailed; each call replaces the
     * previous builder.
     */
    private AlertDialog.Builder builder;
    /**
     * Busy dialog whose dismiss listener cancels the request with id http_id; login() replaces it
     * on every call, while showTranslateDialog reuses it.
     */
    private Dialog translateDialog;

    private TextView tv_find_password;
    private TextView tv_register;
    private ImageView wg_portrait;
    private ImageView wg_portrait_border;
    private ImageView imgUserFooter;

    private RelativeLayout login_list_layout;
    private View personView;
    private ListView mListView ;

    private View rootView;

    private ProgressDialog mProgressDialog;
    /**
     * Null until the background query in initLoginUserView finishes; the same list object is
     * handed to the adapter, so removals must go through delLoginUser to keep the list view in
     * sync.
     */
    private List<LoginPersonTemp> loginUsers = null;
    /**
     * Decoded or derived in initViews and recycled in onDestroy.
     */
    private Bitmap mHeadBitmap;
    private Bitmap mNewHeadBitmap;
    private Bitmap mBgBitmap;

    private LoginUserDaoHelper mLoginUserDaoHelper;

    private LoginPersonListAdapter adapter;
    /**
     * Id of the most recent login request, overwritten by each doLogin or doThirdPartLogin call;
     * it stays 0 when only the update path ran.
     */
    private int http_id = 0;
    public static final String DELETE_LOGIN_USER = "android.intent.action.getServiceDeleteLoginUser";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.client.R.layout.act_xauth_login);
        getIntentData();
        initViews();
        initViewsEvents();
        initViewsValue();
        // An isUpdate launch runs update(), which verifies the stored token pair instead of asking
        // for credentials.
        boolean isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if(isUpdate)
            update();
        // At startup the fields are empty, so a username launch logs in with the intent's username
        // and password; a third-party token launch never reads them.
        if (StringUtils.hasText(paramThirdToken) || StringUtils.hasText(mUserName)) {
            login();
        }


    }

    private void getIntentData() {
        // getStringExtra yields null for an absent extra; the later StringUtils.hasText checks
        // treat these fields as optional.
        paramAuth = getIntent().getStringExtra("auth");
        paramSource = getIntent().getStringExtra("source");
        paramThirdToken = getIntent().getStringExtra("third_token");
        paramCallback = getIntent().getStringExtra("callback");
        paramDomainName = getIntent().getStringExtra("domain_name");
        mPassword = getIntent().getStringExtra("password");
        mUserName = getIntent().getStringExtra("username");
    }

    private void initViewsValue() {
        // The DAO helper must exist before the user types a username, because mTextWatcher queries
        // it on every change.
        mLoginUserDaoHelper = new LoginUserDaoHelper();
        initLoginUserView();
    }


    @Override
    protected boolean enableUnlock() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The null checks cover teardown before initViews assigned the bitmaps.
        if (mHeadBitmap != null)
            mHeadBitmap.recycle();
        if (mBgBitmap != null)
            mBgBitmap.recycle();
        if (mNewHeadBitmap != null)
            mNewHeadBitmap.recycle();
        super.onDestroy();
    }


    /**
     * Looks up the first saved account whose name matches the typed text and shows its portrait.
     * For a stored profile URL ending in "?uid=7", the loaded URL becomes "?uid=7&spec=180". The
     * suffix is joined with '&', so the stored URL must already carry a query string. If no
     * account matches, the URL stays empty and the app_icon placeholder resource is what is passed
     * in. Emptying the field changes nothing, so the last portrait stays.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            if (StringUtils.hasText(input)) {
                LoginPersonTemp loginPersonTemp = mLoginUserDaoHelper.queryFirstByName(input);
                String fixUrl = "";
                if (loginPersonTemp != null) {
                    fixUrl = loginPersonTemp.profile + "&spec=" + 180;
                }
                ImageLoaderUtils.displayImage(getApplicationContext(), fixUrl, wg_portrait, R.drawable.app_icon, false, ROUNDRADIX);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    private void initViews() {
        // The account list layout is inflated without a parent and then added to
        // login_list_layout, so its visibility is controlled through that container.
        rootView = findViewById(com.melvenix.client.R.id.root_view);
        wg_username = (EditText) findViewById(com.melvenix.client.R.id.username);
        wg_password = (EditText) findViewById(com.lanretia.browser.ui.R.id.password);
        btnLogin = (Button) findViewById(com.melvenix.client.R.id.btn_login);
        tv_find_password = (TextView) findViewById(com.melvenix.client.R.id.tv_find_password);
        tv_register = (TextView) findViewById(com.melvenix.client.R.id.tv_register);
        wg_portrait = (ImageView) findViewById(com.melvenix.client.R.id.wg_portrait);
        wg_portrait_border = (ImageView) findViewById(com.melvenix.client.R.id.wg_portrait_border);
        imgUserFooter = (ImageView) findViewById(com.melvenix.client.R.id.imgUserFooter);
        login_list_layout = (RelativeLayout) findViewById(com.melvenix.client.R.id.login_list_layout);
        personView = getLayoutInflater().inflate(com.melvenix.client.R.layout.loginperson_list, null);
        mListView = (ListView)personView.findViewById(com.melvenix.client.R.id.loginPersonList);
        login_list_layout.addView(personView);

        // The default portrait is the app icon rounded with ROUNDRADIX; ImageLoaderUtils later
        // replaces it with an account's own picture.
        mHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, ROUNDRADIX);
        wg_portrait.setImageBitmap(mNewHeadBitmap);

        mBgBitmap = BitmapFactory.decodeResource(getResources(), com.melvenix.client.R.drawable.common_img_bg_normal);
        ImageView mIvBg = (ImageView) findViewById(com.melvenix.client.R.id.login_bg);
        mIvBg.setImageBitmap(mBgBitmap);
    }

    private void initViewsEvents() {
        btnLogin.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_find_password.setOnClickListener(this);
        // Choosing a saved account fills the username, moves focus to the password, hides the list
        // and loads that account's portrait with the same spec=180 suffix as mTextWatcher. Index i
        // is used directly on loginUsers, which the adapter shares.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                wg_username.setText(loginUsers.get(i).name);
                wg_password.requestFocus();
                login_list_layout.setVisibility(View.GONE);
                String url = loginUsers.get(i).profile;
                String fixUrl = url + "&spec=" + 180;
                ImageLoaderUtils.displayImage(getApplicationContext(), fixUrl, wg_portrait, R.drawable.app_icon, false, ROUNDRADIX);
            }
        });

        // Hides the keyboard first and toggles the list only after 100 ms. The global layout
        // listener below hides the list while the keyboard is open, so toggling at once could be
        // undone as the keyboard closes. The toggle does nothing while loginUsers is null or
        // empty.
        imgUserFooter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ActivityUtils.hideInputManager(XauthLoginActivity.this);
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                if(loginUsers != null && loginUsers.size() > 0) {
                                    if(login_list_layout.getVisibility() == View.VISIBLE) {
                                        login_list_layout.setVisibility(View.GONE);
                                    } else {
                                        login_list_layout.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                        }
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        });

        // Compares the window's root height with this view's height and treats a gap above 100
        // pixels as the soft keyboard being open. For example, 1920 against 1100 gives 820, so the
        // list is hidden and the user icon becomes invisible. At a gap of 100 or less the icon is
        // shown again, but the list is left as it was.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (rootView.getRootView().getHeight() - rootView.getHeight()
                        > 100) {
                    login_list_layout.setVisibility(View.GONE);
                    findViewById(com.melvenix.client.R.id.menu_left_iv_user_icon).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(com.melvenix.client.R.id.menu_left_iv_user_icon).setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the username closes the account list and opens the keyboard on that field.
        wg_username.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                login_list_layout.setVisibility(View.GONE);
                ActivityUtils.showInputManager(XauthLoginActivity.this,wg_username);
            }
        });

        // A tap on empty background closes both the list and the keyboard.
        rootView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                login_list_layout.setVisibility(View.GONE);
                ActivityUtils.hideInputManager(XauthLoginActivity.this);
            }
        });

        wg_username.addTextChangedListener(mTextWatcher);
        // Both fields route IME actions to onEditorAction, which handles SEND and NEXT.
        wg_username.setOnEditorActionListener(this);
        wg_password.setOnEditorActionListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. For REQUEST_CODE_XAUTH, a missing result intent
        // finishes this screen just like any non-"back" value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_XAUTH:
                    if (data != null) {
                        String backType = data.getStringExtra(BUNDLE_REQUEST_TYPE);

                        if (VALUE_BACK.equals(backType)) {
                            //返回登录，暂无处理
                            DebugTool.info("onActivityResult", getResources().getString(com.melvenix.client.R.string.return_login));
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.melvenix.client.R.id.btn_login) {

        	// Both trimmed fields must hold text; the portrait border spins and the button label
        	// changes before login() shows the busy dialog.
        	if (StringUtils.hasText(wg_username.getText().toString().trim()) && StringUtils.hasText(wg_password.getText().toString().trim())) {
                ActivityUtils.hideInputManager(XauthLoginActivity.this);
                AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
                btnLogin.setText(getResources().getString(com.melvenix.client.R.string.logining));

                login();
            } else {
                ToastUtils.showMessage(XauthLoginActivity.this, getResources().getString(com.melvenix.client.R.string.enter_authentication_information), Toast.LENGTH_SHORT);
            }

        } else if (v.getId() == com.melvenix.client.R.id.tv_register) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("FromType", 0);
        } else if (v.getId() == com.melvenix.client.R.id.tv_find_password) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("FromType", 1);
        }
    }

    private void login() {
        // A new busy dialog is created on every call and cannot be closed by an outside touch;
        // dismissing it cancels the pending request and resets the animation and button label.
        translateDialog = new Dialog(this, com.melvenix.client.R.style.dialog_transparent);
        
        translateDialog.setCanceledOnTouchOutside(false);
		translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				HttpManager.getInstance().getConcurrentEngineManager().cancelById(http_id,true);
				wg_portrait_border.clearAnimation();
				btnLogin.setText(getResources().getString(com.lanretia.sdk.R.string.login));
			}
		});
        translateDialog.show();
        // A third-party token always wins over any username or password, including ones typed into
        // the fields.
        if (StringUtils.hasText(paramThirdToken)) {    //使用第三方登录
            doThirdPartLogin();
        }
        else {
            // With a source set, the credentials from the intent are used as they are and only the
            // busy UI is restarted.
            if (StringUtils.hasText(paramSource)) {
                AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
                btnLogin.setText(getResources().getString(com.melvenix.client.R.string.logining));
            } else {
                //普通登录
            	if(StringUtils.hasText(wg_password.getText().toString().trim()) && StringUtils.hasText(wg_username.getText().toString().trim())){
                    mUserName = wg_username.getText().toString().trim();
            		// The username is trimmed but the password is not, so spaces around the
            		// password are sent; trimming only decides whether the field counts as filled.
            		mPassword = wg_password.getText().toString();
            	}
            }
            doLogin();
        }
    }

    private void doThirdPartLogin() {
        // The busy UI is set here as well because onCreate can reach this path without a button
        // click.
        AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
        btnLogin.setText(getResources().getString(com.melvenix.client.R.string.logining));

        // build the http oauth consumer
        mHttpManager.setAuthConsumer(new CommonsHttpOAuthConsumer(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET));

        // build the http packet
        HttpClientKDPacket packet = new XauthByThridPartyPacket(paramThirdToken);
        // send the packet
    	http_id =  mHttpManager.getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), new GJHttpCallBack<XauthByThridPartyPacket>() {
            @Override
            public void onSuccess(int Id, XauthByThridPartyPacket packet) {
                // The token pair is installed on the live consumer and also persisted before
                // verification, so a later retry from showBaseErrorAndCallbackApp can verify
                // without logging in again.
                mHttpManager.getAuthConsumer().setTokenWithSecret(packet.mOauthToken, packet.mTokenSecret);
                UserPrefs.setToken(packet.mOauthToken, packet.mTokenSecret);
                verifyCredentialsPacket();
            }

            @Override
            public void onFail(int Id, XauthByThridPartyPacket packet, AbsException exception) {
                onFailProcess(exception);
            }
        });
    }

    private void doLogin() {
        // Stores the account name in a static on RegisterFlowUtil before the request is sent,
        // whether or not the login succeeds.
        RegisterFlowUtil.loginAccount = mUserName;
        mHttpManager.setAuthConsumer(new CommonsHttpOAuthConsumer(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET));
        // build the http packet
        HttpClientKDPacket packet = new HttpClientOauthPacket(mUserName, mPassword);

        // send the packet
    	http_id = mHttpManager.getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), new GJHttpCallBack<HttpClientOauthPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientOauthPacket packet) {
                mHttpManager.getAuthConsumer().setTokenWithSecret(packet.mOauthToken, packet.mTokenSecret);
                UserPrefs.setToken(packet.mOauthToken, packet.mTokenSecret);
                verifyCredentialsPacket();
            }

            @Override
            public void onFail(int Id, HttpClientOauthPacket packet, AbsException exception) {
                onFailProcess(exception);
            }
        });
    }


    private void onFailProcess(AbsException exception) {

        // Dismissing also fires the dismiss listener, which cancels by http_id; the explicit reset
        // below covers the case where the dialog was not showing.
        if(translateDialog != null && translateDialog.isShowing())
            translateDialog.dismiss();

        wg_portrait_border.clearAnimation();
        btnLogin.setText(getResources().getString(com.lanretia.sdk.R.string.login));
        // A status code of -998 ends here with no message; every other code is turned into a
        // dialog by processError.
        if (exception.getStatusCode() != -998) {
            processError(exception);
        }
    }

    private void processError(AbsException e) {
        e.printStackTrace();

        // Maps the exception to either a string resource id or a negative sentinel that
        // handleLoginFail switches on. For example, a 401 whose message contains "token_expired"
        // yields login_error_token_expired. Any other 401 yields login_error_basesso when
        // paramSource is set, and login_error_password otherwise. The message checks use indexOf,
        // so they are case-sensitive, except the "forbidden" test, which lower-cases the message
        // first.
        int errorCode;

        if (e.statusCode == 401) {   //401 密码不正确
            if (StringUtils.hasText(e.getMessage()) && e.getMessage().indexOf("token_expired") > -1) {
                errorCode = com.melvenix.client.R.string.login_error_token_expired;
            } else if (StringUtils.hasText(paramSource)) {
                errorCode = com.melvenix.client.R.string.login_error_basesso;
            } else {
                errorCode = com.melvenix.client.R.string.login_error_password;
            }
        } else if (e.statusCode == 403) {   //403
            // A 403 gets one of two messages, and both lead to the same dialog in handleLoginFail.
            if ((StringUtils.hasText(e.getMessage()) && e.getMessage().indexOf("user does not permit of this network") > -1) || (StringUtils.hasText(e.getMessage()) && e.getMessage().toLowerCase().indexOf("forbidden") > -1)) {
                errorCode = com.melvenix.client.R.string.login_error_sso_network_forbidden;
            } else {
                errorCode = com.melvenix.client.R.string.login_error_sso_network_forbidden_other;
            }
        } else if (e.statusCode == -1 && e.getMessage() != null && e.getMessage().indexOf("accessToken is null") > -1) {
            // No case in handleLoginFail matches -100, so it reaches the default branch: a retry
            // dialog when a third-party token is set, otherwise showUnknowCause. A -1 status
            // without this text falls through to the network error.
            errorCode = -100;
        } else if (e.statusCode == -200 && e.getMessage() != null && e.getMessage().indexOf("timestamp_refused") > -1) {
            // Only a -200 status whose message contains "timestamp_refused" reaches the
            // system-time dialog; other -200 failures are reported as network errors.
            errorCode = -200;
        } else if (e.statusCode == 10009) {
            errorCode = com.melvenix.client.R.string.login_error_ssl_error;
        } else {
            errorCode = com.melvenix.client.R.string.login_error_network;
        }

        handleLoginFail(errorCode);
    }

    private void handleLoginFail(int aErrorMsg) {
        // Third-party logins mostly get dialogs that call back the calling app and close this
        // screen; password logins get dialogs that keep the user here.
        switch (aErrorMsg) {
            case -200:
                showSysTimeInvid(this);
                break;
            case com.melvenix.client.R.string.login_error_token_expired:
                showTokenErrorAndCallbackApp(true);
                break;
            case com.melvenix.client.R.string.login_error_password:
                // A password error during a third-party login means the token was rejected, so the
                // token-error dialog is shown instead of the wrong-password dialog.
                if (StringUtils.hasText(paramThirdToken)) {
                    showTokenErrorAndCallbackApp(false);
                } else {
                    showUserAuthFailed(this);
                }
                break;
            case com.melvenix.client.R.string.login_error_basesso:
                showBaseErrorAndCallbackApp(com.melvenix.client.R.string.login_error_basesso);
                break;
            case com.melvenix.client.R.string.login_error_sso_network_forbidden:
                showSsoNetworkForbiddenErrorAndCallbackApp(aErrorMsg);
                break;
            case com.melvenix.client.R.string.login_error_sso_network_forbidden_other:
                showSsoNetworkForbiddenErrorAndCallbackApp(aErrorMsg);
                break;
            case com.melvenix.client.R.string.login_error_ssl_error:
                if (StringUtils.hasText(paramThirdToken)) {
                    showLoginExceptionAndRetry(com.melvenix.client.R.string.login_error_ssl_error);
                } else {
                    int[] location = new int[2];
                    wg_password.getLocationInWindow(location);
                    showBaseErrorAndCallbackApp(com.melvenix.client.R.string.login_error_ssl_error);
                }
                break;
            case com.melvenix.client.R.string.login_error_network:
                if (StringUtils.hasText(paramThirdToken)) {
                    showLoginExceptionAndRetry(com.melvenix.client.R.string.login_error_newworkAndRetry);
                } else {
                    int[] location = new int[2];
                    wg_password.getLocationInWindow(location);
                    showBaseErrorAndCallbackApp(com.melvenix.client.R.string.login_error_network);
                }
                break;
            default:
                if (StringUtils.hasText(paramThirdToken)) {
                    showUnknowExceptionAndRetry();
                } else {
                    showUnknowCause();
                }

                break;
        }

    }

    protected void showLoginExceptionAndRetry(int res) {
        // Retry runs login() again with the same third-party token. The "sure" button and a cancel
        // both call back the third-party app, which finishes this activity, and then clear the
        // third-party fields.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(com.melvenix.client.R.string.login_tip))
                .setMessage(getString(res))
                .setPositiveButton(getResources().getString(com.melvenix.client.R.string.try_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                    }
                })
                .setNegativeButton(getResources().getString(com.lanretia.sdk.R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .create();
        alertDialog.show();
    }

    protected void showTokenErrorAndCallbackApp(boolean isTokenExpired) {
        // The flag only selects the message; confirming or cancelling both return to the
        // third-party app.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(com.melvenix.client.R.string.login_tip))
                .setMessage(isTokenExpired ? com.melvenix.client.R.string.login_error_token_expired : com.melvenix.client.R.string.login_error_token_error)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .create();
        alertDialog.show();
    }

    protected void showSsoNetworkForbiddenErrorAndCallbackApp(int msg) {
        // The "cancel" button returns to the third-party app and closes this screen. The "enter
        // company" button only clears the third-party fields, so the screen stays and the next
        // login uses the username and password path.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(com.melvenix.client.R.string.login_tip))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(com.lanretia.sdk.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .setNegativeButton(getResources().getString(com.melvenix.client.R.string.enter_conpany), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initThirdPartyVar();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .create();
        alertDialog.show();
    }

    protected void showUnknowExceptionAndRetry() {
        // Same choices as showLoginExceptionAndRetry, but with a fixed unknown-error message.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(com.melvenix.client.R.string.login_tip))
                .setMessage(getResources().getString(com.melvenix.client.R.string.unkown_error_try_again))
                .setPositiveButton(getResources().getString(com.melvenix.client.R.string.try_), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                    }
                })
                .setNegativeButton(getResources().getString(com.lanretia.sdk.R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                    }
                })
                .create()
                .show();
    }

    protected void showUnknowCause() {
        // The only way out is dismissing the dialog; the user stays on the login screen with the
        // fields unchanged.
        String d_title = getResources().getString(com.melvenix.client.R.string.tip);
        String d_content = getResources().getString(com.melvenix.client.R.string.unkown_wrong_operation);
        builder = new AlertDialog.Builder(this)
                .setTitle(d_title)
                .setMessage(d_content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shown for a refused timestamp; it only tells the user and dismisses, with no retry or
     * callback.
     */
    protected void showSysTimeInvid(Context ct) {
        String d_content = getResources().getString(com.melvenix.client.R.string.mobil_time_error);
        builder = new AlertDialog.Builder(ct)
                .setMessage(d_content)
                .setPositiveButton(getResources().getString(com.lanretia.sdk.R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    protected void showBaseErrorAndCallbackApp(int msg) {
        // The dialog cannot be cancelled, so the user must pick retry or quit. Retry shows the
        // busy dialog and, when UserPrefs already holds a token pair, only re-verifies
        // credentials. For example, a login whose token request succeeded but whose verification
        // failed skips the password step. Otherwise doLogin is repeated with the current mUserName
        // and mPassword.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(com.melvenix.client.R.string.login_tip))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(com.melvenix.client.R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showTranslateDialog();

                        String token = UserPrefs.getToken();
                        String tokenSecret = UserPrefs.getTokenSecret();

                        if (StringUtils.hasText(token) && StringUtils.hasText(tokenSecret)) {
                            verifyCredentialsPacket();
                        } else {
                            doLogin();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(com.lanretia.sdk.R.string.quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callbackThirdPartyApp already finishes the activity; the fields are
                        // cleared afterwards either way.
                        callbackThirdPartyApp();
                        initThirdPartyVar();
                        finish();
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    protected void showUserAuthFailed(Context ct) {
        // Confirming only dismisses the dialog, leaving the fields so the user can correct them.
        String d_title = getResources().getString(com.melvenix.client.R.string.oo_login_fail);
        String d_content = getResources().getString(com.melvenix.client.R.string.account_pwd_wrong);
        builder = new AlertDialog.Builder(ct)
                .setTitle(d_title)
                .setMessage(d_content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(com.melvenix.client.R.string.title_findpwd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("FromType", 1);
                    }
                });
        builder.create().show();
    }

    protected void callbackThirdPartyApp() {
        // Opens the callback URI with a VIEW intent when one is set. Any exception from parsing or
        // starting it is ignored, so finish() always runs, even when there is no callback.
        try {
            if (StringUtils.hasText(paramCallback)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(paramCallback));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
        finish();
    }

    private void initThirdPartyVar() {
        // Clearing these makes a later login() in the same activity take the username and password
        // path; paramDomainName is left as it was.
        paramAuth = null;
        paramSource = null;
        paramThirdToken = null;
        paramCallback = null;
    }
    
    private void initLoginUserView() {
        // doTask runs through the TaskManager engine and fills loginUsers from the DAO; onSuccess
        // then sets the footer visibility and binds an adapter that shares that list. onFail does
        // nothing, so loginUsers stays null and the footer keeps its layout default.
        GJBaseTaskPacket<Object> task = new GJBaseTaskPacket<Object>(null){

			@Override
			public void onSuccess(int Id, Object data) {
				checkImgUserFooter();
				
				adapter = new LoginPersonListAdapter(XauthLoginActivity.this,loginUsers);
	            mListView.setAdapter(adapter);
				
			}

			@Override
			public void onFail(int Id, Object data, AbsException e) {
			}

			@Override
			public void doTask(Object data, Context aContext) throws AbsException {
				loginUsers = mLoginUserDaoHelper.queryAll();		
			}
        	
        };
        TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(task, getApplicationContext());
    }

    private void checkImgUserFooter() {
        // The footer shows only when saved accounts exist; an empty or null list also closes the
        // account list.
        if(loginUsers != null && loginUsers.size() != 0) {
            imgUserFooter.setVisibility(View.VISIBLE);
        } else {
            imgUserFooter.setVisibility(View.GONE);
            login_list_layout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The id is read before the entry is removed, the database row is deleted first, and only then
     * is the shared list changed and the adapter refreshed. position must be a valid index into
     * loginUsers.
     */
    public void delLoginUser(int position) {
    	mLoginUserDaoHelper.deleteLogin(loginUsers.get(position).id);
        loginUsers.remove(position);
        checkImgUserFooter();
        adapter.notifyDataSetChanged();
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// SEND checks the fields like the login button and starts login; NEXT moves focus to the
		// password. Returning false lets the default IME handling also run.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			if (!Utils.isEmptyString(wg_password.getText().toString().trim())
					&& !Utils.isEmptyString(wg_username.getText().toString()
							.trim())) {
				ActivityUtils.hideInputManager(XauthLoginActivity.this);
				AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
				btnLogin.setText(getResources().getString(com.melvenix.client.R.string.logining));

				login();

			} else {
				ToastUtils
						.showMessage(
								XauthLoginActivity.this,
								getResources()
										.getString(
												com.melvenix.client.R.string.enter_authentication_information), Toast.LENGTH_SHORT);
			}

			break;
		case EditorInfo.IME_ACTION_NEXT:
			wg_password.requestFocus();
			break;
		}
		return false;
	}
    
    private void update(){
    	// The first update shows a progress dialog and runs the upgrade inside this call. Later
    	// updates only show the busy dialog.
    	if(!AppPrefs.getUpdateTo30()) {
    		mProgressDialog = new ProgressDialog(this);
    		mProgressDialog.setMessage(getResources().getString(com.melvenix.client.R.string.upgrading));
    		mProgressDialog.show();

            UpgradTo30 upgradTo30 = new UpgradTo30(this);
            upgradTo30.upgrad();
            // The upgrade is marked done as soon as upgrad() returns, before verification, so it
            // never repeats; verifyCredentialsPacket records the outcome separately through the
            // success and failed flags.
            AppPrefs.updated30();
    	} else {
    		showTranslateDialog();
    	}

        // restore the stored token into the http oauth consumer
        OAuthConsumer oauthConsumer = new CommonsHttpOAuthConsumer(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
        oauthConsumer.setTokenWithSecret(UserPrefs.getToken(), UserPrefs.getTokenSecret());
        HttpManager.getInstance().setAuthConsumer(oauthConsumer);
        verifyCredentialsPacket();
    }
    
    private void verifyCredentialsPacket(){
    	// Shared by both login paths, the update path and the base-error retry. Success and
    	// failure both dismiss the busy and progress dialogs, and failure then goes through
    	// onFailProcess like a failed login.
    	RegisterFlowUtil.getInstance().verifyCredentialsPacket(this, new RegisterFlowUtil.RegisterFlowListener() {
            @Override
            public void onSuccess(User user) {
            	AppPrefs.setIfUpTo30Success();
            	// Dismissing also runs the dismiss listener, which cancels by http_id and restores
            	// the button label and animation.
            	if(translateDialog != null && translateDialog.isShowing())
            		translateDialog.dismiss();

            	if(mProgressDialog != null && mProgressDialog.isShowing())
            		mProgressDialog.dismiss();
            }

            @Override
            public void onFailed(AbsException e) {
                if(translateDialog != null && translateDialog.isShowing())
                    translateDialog.dismiss();
                if(mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                AppPrefs.setIfUpTo30Failed();
            	onFailProcess(e);
            }
        }, false);
    }
    
    private void showTranslateDialog(){
    	// Creates the busy dialog lazily with the same settings and dismiss behaviour as in
    	// login() when none exists yet; otherwise the existing one is reused.
    	if (translateDialog == null) {
    		translateDialog = new Dialog(this, com.melvenix.client.R.style.dialog_transparent);
            translateDialog.setCanceledOnTouchOutside(false);
    		translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

    			@Override
    			public void onDismiss(DialogInterface dialog) {
    				HttpManager.getInstance().getConcurrentEngineManager().cancelById(http_id,true);
    				wg_portrait_border.clearAnimation();
    				btnLogin.setText(getResources().getString(com.lanretia.sdk.R.string.login));
    			}
    		});
    	}
        // The isShowing check keeps a retry from showing the same dialog twice. The keyboard,
        // animation and label are reset on every call.
        if (!translateDialog.isShowing()) {
            translateDialog.show();
        }
        ActivityUtils.hideInputManager(XauthLoginActivity.this);
        AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
        btnLogin.setText(getResources().getString(com.melvenix.client.R.string.logining));
    }
}
