/*
 * Runs the launch screen and decides where the user goes after start-up. onCreate checks free
 * internal storage, requests a random splash image, reads launch extras from another app, and logs
 * out the stored session when those extras point to a different user. Three seconds later it
 * starts ad handling in checkAdAndLoad. Two AtomicBooleans, taskDone and countDone, are written
 * from the main thread, the ad task callbacks, the countdown timer and the skip button, and they
 * gate navigation. gotoWhereInThread starts one worker thread that waits until both flags are true
 * and then calls gotoWhere, which chooses the welcome, login, upgrade or main screen from stored
 * prefs, tokens and the intent.
 */
package com.melvenix.android.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.glide.compat.ImageLoadingListener;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.CancelableThread;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.update.upgradTask;
import com.melvenix.android.util.AccountUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 启动Activity
 */

public class StartActivity extends KDBaseActivity {

    /**
     * Handler message codes and timings. OPERATION_SMS_TXT carries the remaining seconds for the
     * skip label. OPERATION_KEEP_STAY sets taskDone after TIME_KEEP_STAY ms. REQ_CODE_AD marks the
     * return from the ad web page in onActivityResult.
     */
    private static final int OPERATION_SMS_TXT = 16;
    private static final int TIME_KEEP_STAY = 999;// ms
    private static final int OPERATION_KEEP_STAY = 17;
    private static final int DURATION_SHOW_AD = 850;// ms
    private static final int REQ_CODE_AD = 3;

    /**
     * Created lazily by gotoWhereInThread. Its null check means later calls reuse this thread, so
     * gotoWhere is started at most once per activity instance.
     */
    private CancelableThread mWorkThread;

    /**
     * Saved OAuth token pair loaded in initParams. Both must have text for auto login in
     * gotoWhere, and for the stored session to survive checkFromThirdPartApp.
     */
    private String token;
    private String tokenSecret;

    private String mobile_sign;

    /**
     * Assigned only in checkAdAndLoad. gotoFrame posts a delayed finish to it on some devices, so
     * that path relies on checkAdAndLoad having already run.
     */
    private Handler mHandler;

    /**
     * Extras from the launching intent, filled by getIntentFromThirdPartApp. If paramSource has
     * text, gotoWhere sends the user to login. If paramThirdToken has text, init logs the user
     * out.
     */
    private String paramAuth;
    private String paramSource;
    private String paramThirdToken;
    private String paramCallback;
    private String paramDomainName;
    private String mUserName;
    private String mPassword;

    private long startTime = 0;

    private ImageView iv_ad;
    private ImageView iv_ad_full;
    private ImageView gree_splash;//格力启动图
    private TextView tvTimer;
    private View bottomView;
    private CountDownTimer countDownTimer;

    /**
     * Placeholder passed to the image loader for the ad view. It is set to 0 once a full-screen ad
     * is chosen and stays 0 for any later load in this instance.
     */
    private int adResourceId = R.drawable.lauchscreen_img_1080;
    private String adUrl;
    /**
     * taskDone starts true, so normally only countDone holds navigation back. It is set false only
     * while the logged-out delay in checkAdAndLoad is pending. countDone starts false until the
     * no-ad path, the timer, the skip button, a task failure or the ad page return sets it.
     */
    private AtomicBoolean taskDone = new AtomicBoolean(true);
    private AtomicBoolean countDone = new AtomicBoolean(false);
    private int taskId;

    /**
     * The threshold is 1024 * 1024 * 5 = 5,242,880 bytes of available internal memory. Below it
     * the app shows a toast and kills its own process instead of starting.
     */
    protected void onCreate(Bundle savedInstanceState) {
        /*
		 * 检测内部存储空间，如果小于5M，弹出Toast提示，并退出应用
		 */
        if (AndroidUtils.getAvailableInternalMemorySize() < 1024 * 1024 * 5) {
            // A Toast needs a Looper on the thread that shows it. This background thread prepares
            // one and loops, so the toast can appear while the main thread sleeps.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.storage_full), Toast.LENGTH_SHORT)
                            .show();
                    Looper.loop();
                }
            }.start();
            try {
                // Blocks the main thread for 1500 ms so the toast is visible before the process is
                // killed. An interrupt only shortens the wait.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);

        } else {
            super.onCreate(savedInstanceState);
            // This runs before setContentView. When the activity is not the task root and was
            // relaunched from the launcher, it finishes at once and the running task is left as it
            // is.
            checkJumpFromThirstIntent();
            if (isFinishing()) {
                return;
            }
            setContentView(R.layout.act_start);
            // The launch timestamp is stored before any network request or view binding starts.
            startTime = System.currentTimeMillis();
            try {
                // The query carries a filter expression evaluated by the server. Any exception
                // while starting the request is only logged, so start-up continues without a
                // custom splash.
                getSplash(AllGreeUrl.GreeSplashURL + "?filter=getdate() between 起始日期 and 结束日期");
            } catch (Exception e) {
                LogUtil.w("getSplash1==", e.getMessage());
            }
            // Binds the views used by the splash callback, the ad display and the skip label.
            initLayout();
            // Extras must be read before init, because checkFromThirdPartApp inside init compares
            // them with the stored account.
            getIntentFromThirdPartApp();
            // 公司切换时重置锁定状态
            if (AppPrefs.isSwitchcompany() && AppPrefs.islock()
                    && AppPrefs.islockinduration()) {
                AppPrefs.setIslockinduration(false);
                AppPrefs.setisSwitchcompany(false);
            }

            init();

            // When SchemeUtil reports that the scheme needs verification, ad loading is not
            // scheduled here. As a result, nothing in onCreate starts navigation on that path.
            if (!SchemeUtil.isNeedVerifyScheme(this))
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        checkAdAndLoad();
                    }
                }, 3000);
        }
    }

    /**
     * Finishes only when another activity is already the task root and this intent is a launcher
     * MAIN intent. Otherwise it does nothing. gotoFrame calls it again just before handing off to
     * the main screen.
     */
    private void checkJumpFromThirstIntent() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    /**
     * The skip label marks the countdown done, stops the timer and starts the waiting thread.
     * taskDone must still be true, so a pending logged-out delay still holds navigation for up to
     * TIME_KEEP_STAY ms.
     */
    private void initLayout() {
        iv_ad = findViewById(R.id.iv_ad);
        iv_ad_full = findViewById(R.id.iv_ad_full);
        gree_splash = findViewById(R.id.gree_splash);
        tvTimer = findViewById(R.id.tv_time);
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDone.set(true);
                if (countDownTimer != null)
                    countDownTimer.cancel();
                gotoWhereInThread();
            }
        });
    }


    /**
     * The version check runs on every resume, not just the first one.
     */
    protected void onResume() {
        super.onResume();
        CheckNewVersion.checkApk(MelvenixApplication.getContext());
    }


    protected void onStart() {
        super.onStart();
    }

    /**
     * First closes any running main screen through finishSelf and stores device info. It then
     * loads the token pair and the notification type. initParams must run before
     * checkFromThirdPartApp, because that method reads token and tokenSecret.
     */
    private void init() {
        HomeMainFragmentActivity.finishSelf();
        MelvenixApplication.deviceId = TrackUtil.getDeviceInfo(this);
        DebugTool.info("deviceId", MelvenixApplication.deviceId);
        initParams();
        checkFromThirdPartApp();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the login screen, forwarding all intent extras when any exist, then finishes.
     * gotoWhere uses it when the upgrade check blocks normal entry.
     */
    private void updateLoginActivity() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            ShellUtils.gotoXTLoginActivity(StartActivity.this, mBundle);
        } else {
            ShellUtils.gotoXTLoginActivity(StartActivity.this);
        }
        finish();
    }

    /**
     * Same routing as updateLoginActivity. It is used when paramSource has text, so the caller's
     * extras reach the login screen in the bundle.
     */
    private void goLoginActivity() {

        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            ShellUtils.gotoXTLoginActivity(StartActivity.this, mBundle);
        } else {
            ShellUtils.gotoXTLoginActivity(StartActivity.this);
        }
        finish();
    }

    /**
     * With a data URI, each query parameter becomes a string extra on the invite registration
     * intent; for example, ?a=1&b=2 gives extras a="1" and b="2". Without a URI, the choice
     * depends on the saved login name and the isFirstOpen pref.
     */
    private void goWelcomeActivity() {
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            KLog.d("melvenix", uri.toString());
            Intent intent = ECRegisterActivity.actionFromInvitting(this);
            for (String key : Utils.getQueryParameterNames(uri.getQuery())) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
            startActivity(intent);
            overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);
            finish();
        } else {

            Bundle mBundle = getIntent().getExtras();

            String name = AppSPConfigModule.getInstance().fetchString("login_user_name");

            if (StringUtils.isBlank(name)) {
                // Any value other than the exact string "true", including the empty default, sends
                // the user to the function wizard instead of registration.
                if (!GreeSharedPrefsUtil.getValue(this, "isFirstOpen", "").equals("true")) {
                    LogUtil.e("isFirstOpen2=", GreeSharedPrefsUtil.getValue(this, "isFirstOpen", ""));
                    Intent intent = new Intent(getApplicationContext(), FunctionWizardActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(StartActivity.this, ECRegisterActivity.class);
                    startActivity(intent);
                    overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);
                }

            } else {
                if (mBundle != null) {
                    ShellUtils.gotoXTLoginActivity(StartActivity.this, mBundle);
                } else {
                    ShellUtils.gotoXTLoginActivity(StartActivity.this);
                }

            }
            // Reached by all three no-URI branches: wizard, registration or login.
            finish();
        }
    }


    /**
     * 程序进入主界面
     */
    private void gotoFrame() {
        // Does nothing when no user is stored, so the activity stays open on that path. After a
        // new install or a big update it opens the wizard without finishing here.
        User user = UserPrefs.getUser();
        if (user != null) {

            // 版本变动后跳转引导页
            boolean is_big_update = ActivityUtils.is_new_or_big_update();
            if (is_big_update) {
                LogUtil.e("isFirstOpen1=", GreeSharedPrefsUtil.getValue(this, "isFirstOpen", ""));
                ActivityIntentTools.gotoActivity(this, FunctionWizardActivity.class);
            } else {
                Uri uri = this.getIntent().getData();
                // Each query parameter of the launch URI is copied as an extra onto the main
                // screen intent, the same way goWelcomeActivity does for registration.
                if (uri != null) {
                    KLog.d("melvenix", uri.toString());
                    Intent intent = new Intent(StartActivity.this, HomeMainFragmentActivity.class);
                    for (String key : Utils.getQueryParameterNames(uri.getQuery())) {
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                    startActivity(intent);
                } else {
                    checkJumpFromThirstIntent();
                    RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(this);
                }
                // On devices whose brand string contains this literal, finishing is delayed by
                // 2000 ms through mHandler; on all others it happens at once.
                if (Build.BRAND.contains("Meizu")) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * 读取通知类型与保存的token
     */
    private void initParams() {
        // Reads the notification target type from the intent and the saved token pair, then
        // initialises RuntimeConfig with true.
        mobile_sign = getIntent().getStringExtra("NOTIFICATION_TARGET_TYPE");
        token = UserPrefs.getToken();
        tokenSecret = UserPrefs.getTokenSecret();
        RuntimeConfig.init(true);
    }

    /**
     * 在线程中等待任务与倒计时都完成后跳转
     */
    private void gotoWhereInThread() {
        // The thread checks the two flags repeatedly, with no pause, until it is cancelled or both
        // are true. It then calls gotoWhere on this worker thread rather than the main thread.
        if (mWorkThread == null) {
            mWorkThread = new CancelableThread() {
                @Override
                public void run() {
                    while (true) {
                        if (this.isCancelled()) {
                            break;
                        }
                        if (taskDone.get() && countDone.get()) {//任务和倒计时都完成
                            gotoWhere();
                            break;
                        }
                    }
                }
            };
            mWorkThread.start();
        }
    }

    /**
     * 功能：接入EMP后，将数据更新，授权等部分逻辑去掉，直接加载出画面
     */
    private void gotoWhere() {
        // Routing order: not logged in goes to welcome. Otherwise it runs a one-time clean-up, the
        // upgrade check, the shortcut check, the server setup, and finally the third-party,
        // auto-login or register-flow route.
        if (!AppPrefs.isIs_login()) {
            // 未登录，清状态然后去欢迎页
            AppPrefs.setHasClearUpdateUserInfos();
            goWelcomeActivity();
        } else {
            // The person index is cleared once; the flag is set afterwards so later launches skip
            // this step. The logged-out branch also sets the flag.
            if (!AppPrefs.getHasClearUpdateUserInfos()) {
                ECUtils.clearPersonIndex();
                AppPrefs.setHasClearUpdateUserInfos();
            }

            // 判断是否需要到新的升级页面
            if (!AppPrefs.getUpdateTo30()) {
                upgradTask tmp = new UpgradTo30(StartActivity.this);
                if (((UpgradTo30) tmp).hasShortCut()) {
                    AppPrefs.setCheck_shortCut(true);
                }
                if (tmp.hasUpgrad()) {
                    updateLoginActivity();
                    return;
                } else {
                    AppPrefs.updated30();
                }
            }
            // Runs before the success check below, so shortcuts are handled even when login is
            // forced next.
            checkShortcut();
            if (!AppPrefs.getIfUpTo30Success()) {
                updateLoginActivity();
                return;
            } else {
                String mOpenToken = AppSPConfigModule.getInstance().getOpenToken();
                String mEmpServerUrl = ShellSPConfigModule.getInstance().getServerUrl();
                String cust3gNo = AppSPConfigModule.getInstance().getLastCust3gNo();

                // A blank open token or server URL goes to welcome before any HttpRemoter state is
                // set.
                if (StringUtils.isBlank(mOpenToken) || StringUtils.isBlank(mEmpServerUrl)) {
                    goWelcomeActivity();
                    return;
                }
                // Registers the server endpoint, open token and customer number for later
                // HttpRemoter requests. This must happen before any route that loads the main
                // screen.
                HttpRemoter.setupEMPServerEndPoint(mEmpServerUrl);
                HttpRemoter.regOpenToken(mOpenToken);
                HttpRemoter.regCust3gNo(cust3gNo);

                // 与第三方应用集成
                if (StringUtils.hasText(paramSource)) {
                    goLoginActivity();
                } else {
                    // 自动登录
                    if (StringUtils.hasText(token) && StringUtils.hasText(tokenSecret)) {

                        // The consumer pairs the app's key and secret with the saved token pair
                        // and is installed on HttpManager before gotoFrame opens the main screen.
                        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
                        consumer.setTokenWithSecret(token, tokenSecret);
                        HttpManager.getInstance().setAuthConsumer(consumer);
                        gotoFrame();
                    } else if (StringUtils.isBlank(mOpenToken)
                            || StringUtils.isBlank(mEmpServerUrl)) {
                        goWelcomeActivity();
                    } else {
                        // Without a saved token pair, login success is marked false and
                        // RegisterFlowUtil chooses the next screen.
                        RegisterFlowUtil.getInstance().setIsLoginMelveNixSuccess(false);
                        RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(this);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 获得来自第三方应用的参数
     */
    private void getIntentFromThirdPartApp() {
        paramAuth = getIntent().getStringExtra("auth");
        paramSource = getIntent().getStringExtra("source");
        paramThirdToken = getIntent().getStringExtra("third_token");
        paramCallback = getIntent().getStringExtra("callback");
        paramDomainName = getIntent().getStringExtra("domain_name");

        // When UrlEncoded is true, user_name and password are URL-decoded as UTF-8; for example,
        // "a%40b" becomes "a@b" and "+" becomes a space. Otherwise they are read as given.
        boolean urlncode = getIntent().getBooleanExtra("UrlEncoded", false);// 是否需要解码

        if (urlncode) {
            try {
                mUserName = URLDecoder
                        .decode(getIntent().getStringExtra("user_name"), "UTF-8");
                mPassword = URLDecoder
                        .decode(getIntent().getStringExtra("password"), "UTF-8");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        } else {
            mUserName = getIntent().getStringExtra("user_name");
            mPassword = getIntent().getStringExtra("password");
        }

        DebugTool.debug("Get param from third party application.hasThirdToken =" + StringUtils.hasText(paramThirdToken));
    }

    /**
     * A third-party token always forces logout. A user_name extra also forces logout when the
     * saved token pair is incomplete or the name differs from the stored account. When both apply,
     * logoutUser runs twice.
     */
    private void checkFromThirdPartApp() {
        if (StringUtils.hasText(paramThirdToken)) {
            UserManager.logoutUser(this);
        }

        // 账号和保存的账号不同认为是其他用户
        if (StringUtils.hasText(mUserName)) {
            if (!StringUtils.hasText(token) || !StringUtils.hasText(tokenSecret)
                    || !mUserName.equals(UserPrefs
                    .getUserAccount())) {
                UserManager.logoutUser(this);
            }
        }
    }

    /**
     * Broadcasts the launcher's uninstall-shortcut action for a shortcut with this label whose
     * target is the first component class name in this package.
     */
    private void delShortcut(String name) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        String pkgName = "com.melvenix.clientactivities.ACT_Start";

        ComponentName comp = new ComponentName(this.getPackageName(), pkgName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));

        this.sendBroadcast(shortcut);
    }

    /**
     * Same broadcast as delShortcut, but targeting the second component class name. A shortcut
     * matches only when both its label and its target intent agree.
     */
    private void delShortcut2(String name) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        String pkgName = "com.melvenix.client.activities.ACT_Start";

        ComponentName comp = new ComponentName(this.getPackageName(), pkgName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));

        this.sendBroadcast(shortcut);
    }

    /**
     * Runs once while check_shortCut is false. It sends four removal broadcasts (two labels times
     * two component names), adds the current shortcut, then sets the flag so later launches skip
     * all of this.
     */
    private void checkShortcut() {
        if (!AppPrefs.isCheck_shortCut()) {
            delShortcut(getResources().getString(R.string.kingdee_weibo));
            delShortcut2(getResources().getString(R.string.kingdee_weibo));
            delShortcut(getResources().getString(R.string.galvonex));
            delShortcut2(getResources().getString(R.string.galvonex));

            ActivityUtils.addShortCut(this);

            AppPrefs.setCheck_shortCut(true);
        }
    }

    @Override
    public boolean enableUnlock() {
        return false;
    }

    /**
     * Requests a fresh ad from the network for the "index" location, then decides from the locally
     * cached ad file whether to show an ad and countdown or go straight to navigation.
     */
    private void checkAdAndLoad() {
        AdsManager.getAdFromNet(this, "index");

        // Created inside the delayed runnable from onCreate, which runs on the main looper. Timer
        // messages therefore update tvTimer on the main thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case OPERATION_SMS_TXT:
                        long theCount = (long) msg.obj;
                        tvTimer.setVisibility(View.VISIBLE);
                        tvTimer.setText(AndroidUtils.s(R.string.time_skip, theCount));
                        break;
                    case OPERATION_KEEP_STAY: {
                        //标记任务完成
                        taskDone.set(true);
                    }
                    break;
                }
            }
        };

        // With no cached ad, the countdown counts as done. When no account is logged in, taskDone
        // stays false until OPERATION_KEEP_STAY arrives 999 ms later, so logged-out users wait
        // about one more second before routing.
        if (!AdsManager.isAdFileLoaded("index")) {// 不存在广告
            countDone.set(true);
            if (!AccountUtil.hasLoginedAccount()) {//未登录时延迟跳转
                taskDone.set(false);
                mHandler.sendEmptyMessageDelayed(OPERATION_KEEP_STAY,
                        TIME_KEEP_STAY);
            }
            gotoWhereInThread();
        } else {// 存在广告

            // With a cached ad, taskDone is true and only the countdown, skip, ad page return or a
            // missing ad holds navigation back.
            taskDone.set(true);
            taskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                CommonAd response;

                @Override
                public void success(Object data) {
                    if (response != null) {
                        adUrl = response.detailUrl;
                        iv_ad.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                clickAd(response);
                            }
                        });
                        iv_ad_full.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                clickAd(response);
                            }
                        });
                        // A cached picture file is shown directly from disk. Otherwise onADLoaded
                        // downloads it from pictureUrl and saves it for the next launch.
                        if (response.pictureUrl != null) {
                            final String picFile = AdsManager.getAdPictureFile(response.pictureUrl,
                                    response.location);
                            if (new File(picFile).exists()) {// 直接显示
                                ImageView imgView = iv_ad;
                                if (response.bFullScreen) {
                                    iv_ad_full.setVisibility(View.VISIBLE);
                                    imgView = iv_ad_full;
                                    // Full-screen ads use the second view and no placeholder
                                    // resource.
                                    adResourceId = 0;
                                }
                                ImageLoaderUtils.displayImageNoCache(getApplicationContext(),
                                        "file://" + picFile, imgView, adResourceId,
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                                          View view, Bitmap loadedImage) {
                                                // With closeType 1, the ad's key is marked
                                                // never-show once it has displayed, so run()
                                                // discards it on the next launch.
                                                if (response.closeType == 1) {
                                                    CommonAdPrefs.setIfCommonAdNeverShow(response.key, true);
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                            } else {// 直接读取网络
                                onADLoaded(response);
                            }
                        }
                    } else {//没有广告
                        // Reached when the list was empty or the first ad was suppressed. The
                        // countdown is ended and navigation starts at once.
                        countDone.set(true);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        gotoWhereInThread();
                    }
                }

                @Override
                public void run(Object data) throws AbsException {
                    // Only the first ad in the cached list is considered. A never-show flag on its
                    // key turns the result into null, which success treats as no ad.
                    CommonAdList adList = AdsManager.getAdDataFromFile("index");
                    if (adList != null && adList.ads != null && !adList.ads.isEmpty()) {
                        response = adList.ads.get(0);
                        if (response != null && response.key != null && CommonAdPrefs.getIfCommonAdNeverShow(response.key)) {
                            response = null;
                        }
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    // A failure in the background step is treated like having no ad: count done,
                    // waiter started, timer stopped.
                    countDone.set(true);
                    gotoWhereInThread();

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            });

            // Counts 3500 ms with 100 ms ticks, and the label shows whole seconds truncated down;
            // for example, 3400 ms left shows 3 and 950 ms shows 0. The waiting thread is started
            // on the first tick that shows 0, about 1000 ms before the timer ends, so onFinish
            // needs no work.
            countDownTimer = new CountDownTimer(3500,
                    100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long theCount = (millisUntilFinished / 1000);
                    mHandler.obtainMessage(OPERATION_SMS_TXT,
                            theCount).sendToTarget();
                    countDone.set(true);
                    if (theCount == 0) {
                        countDone.set(true);
                        gotoWhereInThread();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Acts only when adUrl has text. The timer is cancelled so it cannot navigate while the web
     * page is open; the return comes back through onActivityResult with REQ_CODE_AD.
     */
    private void clickAd(CommonAd response) {
        if (!StringUtils.isStickBlank(adUrl)) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            ActivityUtils.gotoNewsWebActivityForResult(StartActivity.this,
                    adUrl, response.title, REQ_CODE_AD);
        }
    }

    /**
     * Receives ads posted on the event bus and is also called directly from checkAdAndLoad. It
     * only handles "index" ads, case-insensitively, whose key is not marked never-show. After the
     * network image loads, it saves the picture to the cache and wires both views to open the ad.
     */
    @Subscribe
    public void onADLoaded(final CommonAd response) {
        if (response != null
                && ("index".equalsIgnoreCase(response.location))
                && !CommonAdPrefs.getIfCommonAdNeverShow(response.key)) {
            adUrl = response.detailUrl;
            if (!StringUtils.isStickBlank(response.pictureUrl)) {
                ImageView imgView = iv_ad;
                if (response.bFullScreen) {
                    iv_ad_full.setVisibility(View.VISIBLE);
                    imgView = iv_ad_full;
                    adResourceId = 0;
                }
                ImageLoaderUtils.displayImageNoCache(getApplicationContext(),
                        response.pictureUrl, imgView, adResourceId,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                AdsManager.saveAdPicture(imageUri,
                                        response.location);

                                iv_ad.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        clickAd(response);
                                    }
                                });
                                iv_ad_full.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        clickAd(response);
                                    }
                                });
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }
        }
    }

    /**
     * Returning from the ad page sets both flags and starts the waiter. If the waiter already
     * exists, no second thread is started.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == REQ_CODE_AD) {
            countDone.set(true);
            taskDone.set(true);
            gotoWhereInThread();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    //获取设备唯一标识符
    public String getID() {
        // Uses the telephony device ID when one is returned, otherwise the secure ANDROID_ID. Any
        // exception, such as a missing permission, leaves the empty string.
        String id = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (null != tm.getDeviceId()) {
                id = tm.getDeviceId();
            } else {
                id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 获取启动图地址
     */
    public void getSplash(String url) {
        // Picks one element of the "Result" array at random; with length 4, the index is 0 to 3.
        // An empty array makes nextInt throw, the index stays 0, and ja.get(0) then throws a
        // JSONException that the outer catch swallows, so nothing is shown. JsonCode is checked
        // only after the element is picked, and the image is cached from its source data.
        LogUtil.w("getSplashurl=", url);
        new HttpUtils(StartActivity.this).getTest(url, 1, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.w("getSplash=", t);
                try {
                    Random r = new Random();
                    JSONObject jsonObject = new JSONObject(t);
                    JSONArray ja = new JSONArray(jsonObject.getString("Result"));
                    LogUtil.e("jalenthg==", "" + ja.length());
                    int random = 0;
                    try {
                        random = r.nextInt(ja.length());
                    } catch (Exception e) {
                    }
                    LogUtil.e("random==", "" + random);
                    JSONObject json = new JSONObject(ja.get(random).toString());
                    if (jsonObject.getString("JsonCode").equals("0")) {
                        try {
                            Glide.with(StartActivity.this).load(json.getString("启动页图片")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gree_splash);
                        } catch (Exception e) {
                            LogUtil.w("getSplash1==", e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(String strMsg) {
                super.onError(strMsg);
            }
        });
    }
}
