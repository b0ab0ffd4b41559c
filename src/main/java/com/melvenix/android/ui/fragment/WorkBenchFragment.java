/*
 * Hosts the hybrid work bench page in a WebView and keeps a native pending-work count beside it.
 * On view creation it wires the title bar, the JS bridge and local resource path handlers. It then
 * either loads the page at once or waits for an animation controller's role selection. Lifecycle
 * and bus events reach the page as JS trigger calls built from
 * WebAppConstant.TRIGGER_EVENT_JS_FORMAT. Each resume runs a last-update check that fetches the
 * pending-work list or rebuilds it from JSON cached in shared preferences, and a one-second Timer
 * repeats that check after 60 ticks. Resume also requests an auth code into static fields and,
 * when not logged in, starts the EMM login followed by MDM setup.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.mdm.MDMUtils;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.thirdparty.callback.EMMCallBack;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.talveren.pendingwork.activity.UserWorkTypeActivity;
import com.talveren.pendingwork.modle.UserWork;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.CheckNetwork;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.WorkbenchTopTextSharePopupWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.XtApplicationActivity;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.view.animate.IV9AnimatorControl;
import com.dornemex.eas.eclite.ui.view.animate.IV9AnimatorListener;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.builder.ResourceBuilder;
import com.dornemex.xuntong.lightapp.runtime.common.BridgeUtil;
import com.dornemex.xuntong.lightapp.runtime.common.WebAppConstant;
import com.dornemex.xuntong.lightapp.runtime.handler.AssetPathHanlder;
import com.dornemex.xuntong.lightapp.runtime.handler.HandlerManager;
import com.dornemex.xuntong.lightapp.runtime.handler.HomePagePathHanlder;
import com.dornemex.xuntong.lightapp.runtime.handler.SdCardPathHanlder;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.js.TitleBarStyleChangeListener;
import com.dornemex.xuntong.lightapp.runtime.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.utils.HybridFileUtils;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing TitleBarStyleChangeListener lets the page switch the native title bar through
 * changeTitleBarStyle; initView registers this fragment with iJs for that.
 */
public class WorkBenchFragment extends JsFragment implements TitleBarStyleChangeListener {
    /**
     * The only message code mUiHandler handles. It can serve as a case label because a final int
     * field with a constant initializer is a compile-time constant.
     */
    private final int MSG_ANIMATION_DELAY = 0;
    private static final int ANIMATION_DELAY = 3000;
    /**
     * Counts readiness checks that found the page not ready. It is only incremented, and once it
     * passes 3 the handler forces both readiness flags on.
     */
    private int mTryCount = 0;
    /**
     * Set only by newInstance, so it stays null for a fragment built without a controller. In that
     * case loadContentH5 loads nothing while the init-animation pref is on.
     */
    private IV9AnimatorControl mV9AnimatorControl;
    /**
     * Set in onPageFinished. The animation-ready event needs both this and bJsReady, which jsReady
     * sets.
     */
    private boolean bWebViewInit = false;
    private boolean bJsReady = false;
    /**
     * Bound to the main looper, so the WebView calls made in handleMessage run on the UI thread
     * whichever thread sent the message.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ANIMATION_DELAY:
                    // The first check runs ANIMATION_DELAY (3000 ms) after role selection, and
                    // each miss reschedules 1000 ms later. The fourth miss takes mTryCount to 4
                    // and sets both flags, so the event fires at most about 3000 + 4 × 1000 = 7000
                    // ms after selection, even if the page never reports ready.
                    if (bWebViewInit && bJsReady) {
                        mV9AnimatorControl.onWebViewInit();
                        // Formatting null into the trigger template puts the literal text null in
                        // the argument position.
                        webview.loadUrl(String.format(WebAppConstant.TRIGGER_EVENT_JS_FORMAT, WebAppConstant.TRIGGER_ANIMATIONREADY, null));
                    } else {
                        mTryCount ++ ;
                        if(mTryCount > 3) {
                            bWebViewInit = true;
                            bJsReady = true;
                        }

                        mUiHandler.sendEmptyMessageDelayed(MSG_ANIMATION_DELAY, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * Callbacks from the animation controller. newInstance attaches this listener, so they fire
     * only for fragments created with a controller.
     */
    private IV9AnimatorListener mV9AnimatorListener = new IV9AnimatorListener() {
        @Override
        public void onRoleTypeSelect() {
            // The page load starts at once. The readiness polling starts only after
            // ANIMATION_DELAY, giving the page time to load before it is told the animation is
            // ready.
            loadWorkBench();
            mUiHandler.sendEmptyMessageDelayed(MSG_ANIMATION_DELAY, ANIMATION_DELAY);
        }

        @Override
        public void onFinishAnim() {
        }

        @Override
        public void onV9BtnClick() {
            // Posted to the main-looper handler so that loadUrl runs on the UI thread.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(String.format(WebAppConstant.TRIGGER_EVENT_JS_FORMAT, WebAppConstant.TRIGGER_ANIMATIONSTART, null));
                }
            });
        }
    };
    /**
     * Unpacks the bundled hybrid package when needed on a concurrent background task. Its success
     * callback then loads the work bench URL. Both loadContentH5 and the controller's
     * role-selection callback call it.
     */
    private void loadWorkBench(){
        TaskManager.getInstance().runInConcurrentTaskManager(null,new TaskManager.TaskRunnable<Object>() {
            // Written by run and read by success. It stays false when no unzip was attempted or
            // the unzip failed.
            private boolean result = false;

            @Override
            public void run(Object o) throws AbsException {
                // The zip sits beside the unpacked folder: localAppPath plus ".zip", that is
                // <HYBRIDAPP_DIR>/101091520.zip.
                File file = new File(localAppPath+".zip");
                // Unzips when the pref asks for it or the zip file is missing. Otherwise result
                // stays false, and success loads the page only because the pref is false.
                if(AppPrefs.getNeedUnzip(getAppId()) || !file.exists()){
                    result = HybridFileUtils.copyAssetFileAndUnZip(WorkBenchFragment.APP_ID,
                            WebAppConstant.HYBRIDAPP_DIR);
                }
            }

            @Override
            public void success(Object o) {
                // Unzip succeeded: the page loads. Pref false and no unzip attempted: the page
                // loads. Pref true and unzip failed: nothing loads and the pref stays true, so the
                // next call unzips again. Pref false but zip missing and unzip failed: the page
                // still loads.
                if(result || !AppPrefs.getNeedUnzip(getAppId())){
                    // A non-blank configured hybrid app URL wins. Otherwise the cloud-office index
                    // under the HTTP base URL is used; a base of B gives
                    // B/cloud-office/index.html.
                    String s = StringUtils.isBlank(
                            UserPrefs.getCloudofficeHybridAppUrl()) ? String
                            .format(
                                    "%s/cloud-office/index.html",
                                    MelvenixConfiguration
                                            .getXtHttpUrl())
                            : UserPrefs
                            .getCloudofficeHybridAppUrl();
                    webview.loadUrl(s);
                    // Clearing the pref after a load means later calls skip the unzip as long as
                    // the zip file still exists.
                    AppPrefs.setNeedUnzip(false, getAppId());
                }
            }

            // A failed task loads nothing and leaves the unzip pref unchanged.
            @Override
            public void fail(Object o, AbsException e) {

            }
        }, getContext());
    }

    /**
     * Attaches the controller and registers mV9AnimatorListener on it, so role selection can start
     * the page load. With null the fragment has no controller, and it loads only when the
     * init-animation pref is off.
     */
    public static WorkBenchFragment newInstance(IV9AnimatorControl iv9AnimatorControl) {
        WorkBenchFragment fragment = new WorkBenchFragment();
        if(null != iv9AnimatorControl) {
            fragment.mV9AnimatorControl = iv9AnimatorControl;
            fragment.mV9AnimatorControl.setListener(fragment.mV9AnimatorListener);
        }
        return fragment;
    }

    /**
     * Returned by getAppId and used as the folder name of the unpacked package in localAppPath.
     */
    private static final String APP_ID = "101091520";
    /**
     * Style applied by the last title-bar animation to finish (0 or 1); onHiddenChanged reads it
     * to restore the status bar. mTitleBarStyle, by contrast, changes as soon as a style is
     * requested.
     */
    private int titleStyle = 0;

    /**
     * Filled only lazily in showTopTextShareDialog; initHandler works with its own local of the
     * same name.
     */
    private SdCardPathHanlder sdCardPathHanlder = null;
    private WorkbenchTopTextSharePopupWindow mTopTextSharePopupWindow;
    /**
     * Latest style the page asked for, including 2 for hidden. changeTitleBarStyle reads the old
     * value to decide whether to run the colour animation.
     */
    private int mTitleBarStyle = 0;
    private BusClient mBusClient = new BusClient();

    TextView tv_workNum;
    /**
     * Static, so the pending-work list outlives this fragment; onResume shows its size even before
     * any fetch in this instance completes.
     */
    public static List<UserWork> mUserWorkList = new ArrayList<UserWork>();
    LinearLayout work_layout;
   int workTypeNum = 0;
    boolean getCount = false;
    /**
     * stopTimer compares this with 10; while it is below 10, each finished countdown starts
     * another check cycle.
     */
    int getworktime = 0;
    /**
     * currentDate, minutes and day are taken when the fragment is constructed. startTimer
     * refreshes currentDate and minutes, but day keeps the construction date for the daily gate in
     * getLastUpdateTime.
     */
    Date currentDate = new Date();
    /**
     * Set true when the work list request returns a non-zero JsonCode, just before the login
     * screen opens.
     */
    public static boolean isRelogin = false;
    int minutes = currentDate.getMinutes();
    /**
     * Static auth code state. onResume asks for a new code while isUsedCode is true or AUTHCODE is
     * empty, and a successful getAuthcode stores the code and clears isUsedCode.
     */
    public static boolean isUsedCode = true;
   public static String AUTHCODE = "";
    int day = currentDate.getDate();
    /**
     * Counts getAuthcode calls made by this instance; error retries stop once it reaches 3.
     */
    private int getAuthCodeTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; views are looked up and wired later in
        // onViewCreated.
        View contentView = inflater.inflate(getLayoutId(), container, false);

        return contentView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs first: it finds the title bar and views, sets up the WebView listener and
        // may start the page load. initHandler then registers the local resource path handlers.
        initView(view);

        initHandler();
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public TitleBar getIJsTitleBar() {
        return mTitleBar;
    }


    @Override
    public int getLayoutId() {
        // The X5 layout when the shell config enables X5 WebView, else the standard one. Both must
        // contain the ids returned by getRootViewId, getWebViewId and getLoadingProgressBar.
        if (ShellSPConfigModule.getInstance().isX5WebViewEnable())
            return R.layout.fag_work_bench_x5;
        return R.layout.fag_work_bench_wk;
    }

    @Override
    public int getRootViewId() {
        return R.id.hybrid_layout_webview;
    }

    @Override
    public int getPrograssBgColor() {
        // Defaults to main_color. A "prograssBarBgColor" extra on the host activity's intent
        // overrides it when not blank.
        int prograssBgColorARGB = getResources().getColor(R.color.main_color);
        String prograssBgColor = getActivity().getIntent().getStringExtra("prograssBarBgColor");

        try {
            // An extra of "#3366FF" is parsed and used. An unparseable string makes
            // Color.parseColor throw IllegalArgumentException, which is caught, so the default
            // colour stays.
            if (!StringUtils.isStickBlank(prograssBgColor)) {
                prograssBgColorARGB = Color.parseColor(prograssBgColor);
            }
        } catch (Exception e) {

        }

        return  prograssBgColorARGB;
    }

    @Override
    public int getLoadingProgressBar() {
        return R.id.hybrid_webview_progressbar;
    }

    @Override
    public int getBottomOperationLayoutId() {
        return 0;
    }

    @Override
    public int getWebViewId() {
        return R.id.hybrid_app_detaill_wv;
    }

    /**
     * Left empty, so page titles never replace the title set up in initTitleBar.
     */
    @Override
    public void setTitleBarTitle(String s) {
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void jsReady() {
        // Marks the page's JS as ready; mUiHandler waits for this together with bWebViewInit.
        bJsReady = true;
    }

    @Override
    public void showTopTextShareDialog(final TopTextShareData data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only fetches the SD-card path handler singleton on the UI thread; no dialog is
                // shown and data is not read.
                if (sdCardPathHanlder == null)
                    sdCardPathHanlder = SdCardPathHanlder.getInstance(getContext());

            }
        });
    }


    @Override
    public boolean onBackPressed() {
        // A back press first closes the share popup if it is showing and consumes the event;
        // otherwise the base fragment decides.
        if (mTopTextSharePopupWindow != null && mTopTextSharePopupWindow.isShowing()) {
            mTopTextSharePopupWindow.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }


    /**
     * Style 0 fades the bar background from opaque white to transparent white and then applies
     * text style 0. Style 1 fades the other way and applies text style 1. Style 2 sets the bar's
     * alpha to 0 and returns before any animation.
     */
    @Override
    public void changeTitleBarStyle(int style) {
        // Captured before the field is overwritten, so the check at the end compares against the
        // previous request.
        int oldStyle = mTitleBarStyle;
        mTitleBarStyle = style;
        int startColor = Color.WHITE;
        // 0xffffff has an alpha byte of 0, so it is fully transparent white; Color.WHITE is the
        // opaque 0xFFFFFFFF.
        int endColor = 0xffffff;
        Animator.AnimatorListener listener = null;
        switch (style) {
            case 0:
                // Restores visibility only when the bar is fully hidden, for example after a style
                // 2 request.
                if (mTitleBar.getAlpha() == 0)
                    mTitleBar.setAlpha(1);
                startColor = Color.WHITE;
                endColor = 0xffffff;
                listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The animation can end after the fragment is detached; setTopTitleStyle
                        // needs getString and getActivity, which depend on the fragment being
                        // attached.
                        if (!isAdded())
                            return;
                        setTopTitleStyle(0);
                        titleStyle = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                };
                break;
            case 1:
                mTitleBar.setAlpha(1);
                startColor = 0xffffff;
                endColor = Color.WHITE;
                listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isAdded())
                            return;
                        setTopTitleStyle(1);
                        titleStyle = 1;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                };
                break;
            case 2:
                mTitleBar.setAlpha(0);
                return;
            default:
                break;
        }
        // ofInt with values only animates a plain int and needs no target; the update listener
        // applies each value to the bar.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(startColor, endColor);
        colorAnim.setDuration(250);
        colorAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // ArgbEvaluator blends each channel separately. Halfway through the style 0 fade the alpha
        // is about 0x7F while RGB stays white; plain int interpolation would pass through
        // unrelated colours.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                mTitleBar.setTitlebarBackground(value);
            }
        });
        // For a style outside 0..2 the default branch leaves listener null and animates from
        // opaque white to transparent white.
        colorAnim.addListener(listener);
        // Coming from style 2, the fade is not started, so the bar becomes visible again at alpha
        // 1 while its background, text style and titleStyle stay as they were.
        if (oldStyle != 2) {
            colorAnim.start();
        }
    }

    /**
     * Style 0 pairs with the transparent bar produced by changeTitleBarStyle, style 1 with the
     * white bar. Each sets the title and button text colours, the right button's icon and label,
     * and the status bar mode; other values change nothing.
     */
    private void setTopTitleStyle(int style) {
        switch (style) {
            case 0:
                mTitleBar.setTopTextColor(com.melvenix.lib.R.color.fc6);

                mTitleBar.setRightBtnTextColor(com.melvenix.lib.R.color.fc6);
                // The transparent colour hides the left button text in style 0.
                mTitleBar.setLeftBtnTextColor(com.lanretia.sdk.R.color.transparent);
                mTitleBar.setRightBtnIconAndTextIconLeft(R.drawable.app_btn_more_press2, getString(R.string.search_common_tips_app), 0, 0);
                mTitleBar.setSystemStatusBgMain(getActivity(), true);
                break;
            case 1:

                mTitleBar.setTopTextColor(R.color.fc1);
                mTitleBar.setRightBtnTextColor(R.color.fc1);
                mTitleBar.setLeftBtnTextColor(R.color.fc1);
                mTitleBar.setRightBtnIconAndTextIconLeft(R.drawable.app_btn_more_normal, getString(R.string.search_common_tips_app), 0, 0);
                mTitleBar.setSystemStatusBgMain(getActivity(), false);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化组件
     */
    private void initView(View view) {
        // mTitleBar is found here and again in initTitleBar; both lookups use the same id.
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        work_layout = (LinearLayout) view.findViewById(R.id.work_layout);
        tv_workNum = (TextView) view.findViewById(R.id.tv_workNum);
        initTitleBar(view);
        //-设置组件事件
        iJs.setTitleBarStyleChangeListener(this);
        webview.enableHybrid(true);//-启用js通信
        webview.setLightAppListener(new ILightAppListener() {
            @Override
            public void onPageStarted(Object o, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(Object o, String s) {
                // Runs for every finished page load. It records that the WebView is ready for the
                // animation handshake and re-initialises the JS bridge for the new page.
                bWebViewInit = true;
                BridgeUtil.initJSBridgeEnvironment(webview);
            }
        });
        // Paired with the unregister in onDestroyView, so events reach the page only while this
        // view exists.
        BusProvider.getInstance().register(mBusClient);
        // The page is loaded here only when this pref is true; otherwise initView leaves the
        // WebView empty.
        if (UserPrefs.getReleatedPersonsCircle()){
            loadContentH5();
        }
        ECRegisterActivity.loginType=2;

        work_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pending-work type screen, with an empty extras bundle, only when the
                // network is available; otherwise it shows a toast.
                if (!CheckNetwork.checkNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), UserWorkTypeActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public void onResume() {

        // The check-and-countdown cycle starts only with a network; without one, a snackbar
        // anchored to the count view is shown instead.
        if (CheckNetwork.checkNetworkAvailable(getActivity())) {
            startTimer();
        } else {
            Snackbar.make(tv_workNum, "当前网络不可用！", Snackbar.LENGTH_SHORT).show();
        }
        // Shows the current size of the static list, which may come from an earlier fetch or an
        // earlier fragment.
        tv_workNum.setText(mUserWorkList.size() + "");

        // Runs while no unused code is held, that is until getAuthcode stores one and clears
        // isUsedCode.
        if (isUsedCode||AUTHCODE.equals("")) {
            //emm
            if (!EMMToolsUtil.isLogin(getActivity().getApplicationContext())) {
                // The EMM login runs only when the user is not yet logged in, using the stored
                // user id. On success the tunnel init and MDM init start side by side, and each
                // only logs its outcome; a login failure is only logged.
                EMMToolsUtil.authUserName(getActivity().getApplicationContext(), GreeSharedPrefsUtil.getValue(getActivity().getApplicationContext(), "GREEUSERID", ""), "YOUR_EMM_PASSWORD", new EMMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("emm===", "authUserName success");

                        EMMToolsUtil.initEMMTunnel(getActivity().getApplicationContext(), "", new EMMCallBack() {
                            @Override
                            public void onSuccess() {
                                LogUtil.e("emm===", "initEMMTunnel success");

                            }

                            @Override
                            public void onFailure(int errorCode, String s) {
                                LogUtil.e("emm===", "initEMMTunnel onFailure s:" + s);

                            }
                        });
                        MDMUtils.initMDM(getActivity().getApplicationContext(), new IMDMStateCallback() {
                            @Override
                            public void onConnectionCompleted(boolean b, boolean b1, int i) {
                                LogUtil.e("emm===", "initMDM onConnectionCompleted");
                            }

                            @Override
                            public void onUploadDeviceInfoCompleted(boolean b, boolean b1, int i) {
                                LogUtil.e("emm===", "initMDM onUploadDeviceInfoCompleted");
                            }

                            @Override
                            public void onAuthenticateUserCompleted(boolean b, boolean b1, int i) {
                                LogUtil.e("emm===", "initMDM onAuthenticateUserCompleted");

                            }
                        }, true);
                    }

                    @Override
                    public void onFailure(int errorCode, String s) {
                        LogUtil.e("emm===", s);
                    }
                });
            }
            // The JSON body of the auth code request. Android's JSONObject.put with a null value
            // removes the key, so the body carries only AppID.
            JSONObject jsonObjectcode = new JSONObject();
            try {
                jsonObjectcode.put("AppID", "YOUR_AUTH_APP_ID");
                jsonObjectcode.put("OpenID", null);
                jsonObjectcode.put("Remark", null);


                // Requests a code only when a device id is available; with an empty id nothing is
                // requested on this resume.
                if (!getPhoneID().equals("")) {
                    getAuthcode(AllGreeUrl.GreeAuthcodeURL, jsonObjectcode.toString(), getPhoneID(), "" + Build.MODEL, GreeSharedPrefsUtil.getValue(getActivity(), "GREETOKEN", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The base resume runs last, after the timer, EMM and auth code steps have been started.
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Unpacked package folder, "<HYBRIDAPP_DIR>/101091520". loadWorkBench looks for the zip beside
     * it and initHandler maps the folder to a virtual URL path.
     */
    private String localAppPath = String.format("%s/%s", WebAppConstant.HYBRIDAPP_DIR, WorkBenchFragment.APP_ID);

    /**
     * Registers three resource handlers with HandlerManager so that page URLs under virtual paths
     * resolve to local files. The second and third map the same folder to the same virtual path,
     * each with its own builder.
     */
    private void initHandler() {
        ResourceBuilder assetsResourceBuilder = new ResourceBuilder();
        // Asset folder "yzjpublic" is served under a virtual path of the same name.
        assetsResourceBuilder.setPathInAndroidLocation("yzjpublic");
        assetsResourceBuilder.setUrlVirtualPath("yzjpublic");

        AssetPathHanlder assetPathHanlder = new AssetPathHanlder(getContext());
        assetPathHanlder.setBuilder(assetsResourceBuilder);
        HandlerManager.getInstance(getContext()).register(assetPathHanlder);

        ResourceBuilder sdCardBuilder = new ResourceBuilder();
        sdCardBuilder.setPathInAndroidLocation(localAppPath);
        sdCardBuilder.setUrlVirtualPath(WebAppConstant.VIRTUAL_PATH_CLOUDOFFICE);


        // Uses a local variable, so the sdCardPathHanlder field is left untouched here.
        SdCardPathHanlder sdCardPathHanlder = SdCardPathHanlder.getInstance(getContext());
        sdCardPathHanlder.setBuilder(sdCardBuilder);
        HandlerManager.getInstance(getContext()).register(sdCardPathHanlder);

        ResourceBuilder resourceBuilder = new ResourceBuilder();
        resourceBuilder.setPathInAndroidLocation(localAppPath);
        resourceBuilder.setUrlVirtualPath(WebAppConstant.VIRTUAL_PATH_CLOUDOFFICE);


        // Home page handler; it reads the package from the same localAppPath folder as the SD-card
        // handler.
        HomePagePathHanlder homePagePathHanlder = HomePagePathHanlder.getInstance(getContext());
        homePagePathHanlder.setBuilder(resourceBuilder);
        HandlerManager.getInstance(getContext()).register(homePagePathHanlder);
    }

    private TitleBar mTitleBar;

    /**
     * Sets the title, the right and left button actions and the initial style 0, matching
     * titleStyle's starting value of 0.
     */
    private void initTitleBar(View contentView) {
        mTitleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        String titleTemplate = AndroidUtils.s(R.string.work_bench_title);
        // The title template is filled with the current user's name and the app name, in that
        // order.
        String twoTitle = String.format(titleTemplate, Me.get().name, AndroidUtils.s(com.melvenix.lib.R.string.app_name));
        mTitleBar.setTopTitle(twoTitle);
        setTopTitleStyle(0);

        // The right button opens XtApplicationActivity.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), XtApplicationActivity.class);
                startActivity(intent);
            }
        });

        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        // A long press replays the init animation only when the host is HomeMainFragmentActivity.
        // It returns true either way, so the press is always consumed.
        mTitleBar.getTopLeftBtn().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() instanceof HomeMainFragmentActivity)
                    ((HomeMainFragmentActivity) getActivity()).showInitAnimationTest();
                return true;
            }
        });
        // Status bar mode true matches style 0, which setTopTitleStyle has just applied.
        mTitleBar.setSystemStatusBgMain(getActivity(), true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the subscriber registered in initView; otherwise bus events would keep
        // reaching a WebView whose view is gone.
        BusProvider.getInstance().unregister(mBusClient);
    }

    private class BusClient {
        @Subscribe
        public void onEvent(CloudWorkUpdateEvent event) {
            // Forwards the event's JSON to the page as a card-update trigger, and skips the event
            // when there is no WebView.
            if (webview != null) {
                String rest = String.format(WebAppConstant.TRIGGER_EVENT_JS_FORMAT,
                        WebAppConstant.TRIGGER_CARDUPDATE, event.getJsonObject());
                webview.loadUrl(rest);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Tells the page it disappeared or reappeared. The status bar mode then follows
        // titleStyle: 0 gives true, anything else false.
        super.onHiddenChanged(hidden);
        if (webview != null) {
            String rest = String.format(WebAppConstant.TRIGGER_EVENT_JS_FORMAT,
                    hidden ? WebAppConstant.TRIGGER_DISAPPEAR : WebAppConstant.TRIGGER_APPEAR, null);
            webview.loadUrl(rest);
        }
        if(titleStyle == 0) {
            mTitleBar.setSystemStatusBgMain(getActivity(), true);
        } else {
            mTitleBar.setSystemStatusBgMain(getActivity(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with RESULT_OK and a light_app_id extra reaches the page. For an
        // id "A1" the page gets the app-back trigger with {"appID":"A1"}; any exception is printed
        // and dropped.
        switch (requestCode) {
            case 10001:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        try {
                            if (webview != null) {
                                if (data != null && data.hasExtra("light_app_id")) {
                                    String appID = data.getStringExtra("light_app_id");
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("appID", appID);
                                    webview.loadUrl(String.format(WebAppConstant.TRIGGER_EVENT_JS_FORMAT,
                                            WebAppConstant.TRIGGER_APPBACK, jsonObject.toString()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * With the init-animation pref off, the page loads at once. With it on, only the controller's
     * animation starts, and the load happens later in onRoleTypeSelect; with no controller nothing
     * happens.
     */
    public void loadContentH5() {
        if(!AppPrefs.getEnabledV9InitAnim()) {
            loadWorkBench();
            return;
        }

        if(mV9AnimatorControl != null) {
            mV9AnimatorControl.startAnimate();
        }
    }


    /****请求待办及待办类型列表****/
    public void getUserWork(String url, String dNum, String dName, String token, final int type) {
        // Fetches the pending-work list. type 1 marks the first attempt and type 2 the single
        // retry made from onError.
        LogUtil.w("userid==", GreeSharedPrefsUtil.getValue(getActivity(), "GREEUSERID", "") + "");

        // HttpUtils receives the device id, the device model as device name, and the token with
        // every request.
        new HttpUtils(getActivity()).get(url, dNum, dName, token, new HttpUtils.HttpCallback() {

            @Override
            public void onStart() {
                super.onStart();

                LogUtil.w("getonStartUserWork=", url);


            }

            @Override
            public void onSuccess(String data) {
                LogUtil.w("getUserWork1=", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A JsonCode of "0" means success; any other code sends the user to the login
                    // screen below.
                    if (jsonObject.getString("JsonCode").equals("0")) {
                        //成功
                        //获取工作json字符串
                        try {
                            // Result holds the work list as JSON array text.
                            String workjson = jsonObject.getString("Result");
                            LogUtil.w("workjson----", workjson);

                            JSONArray jsonArray = new JSONArray(workjson);
                            // The raw array is cached before filtering; getLastUpdateTime rebuilds
                            // the list from this cache when the server's last update has not
                            // changed.
                            GreeSharedPrefsUtil.putValue(getActivity(), "GREEWORKJSON", jsonArray.toString());

                            // An empty array still overwrites the cache with "[]", but the list,
                            // the layout and the count are left as they were.
                            if (jsonArray.length() > 0) {
                                // The list is cleared and rebuilt. A missing key makes getString
                                // throw mid-loop, which leaves the list partly rebuilt with the
                                // count not updated and sets getCount false in the catch below.
                                mUserWorkList.clear();
                                work_layout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectWork = (JSONObject) jsonArray.get(i);
                                    UserWork uw = new UserWork(jsonObjectWork.getString("GrowID"),
                                            jsonObjectWork.getString("BusinessID"),
                                            jsonObjectWork.getString("AppID"),
                                            jsonObjectWork.getString("Work"),
                                            jsonObjectWork.getString("WorkNode"),
                                            jsonObjectWork.getString("UserID"),
                                            jsonObjectWork.getString("WorkName"),
                                            jsonObjectWork.getString("WorkContent"),
                                            jsonObjectWork.getString("AllowBatch"),
                                            jsonObjectWork.getString("WorkContentDetail"),
                                            jsonObjectWork.getString("WorkNodeUrl"),
                                            jsonObjectWork.getString("BatchPostArg"),
                                            jsonObjectWork.getString("AllowSingle"),
                                            jsonObjectWork.getString("ShowInMobile"),
                                            jsonObjectWork.getString("BatchPostJson")+""
                                    );
                                    // An item is kept when its ShowInMobile field reads exactly
                                    // "true". With three items flagged true, false and true, the
                                    // list holds two and the count shows 2.
                                    if (jsonObjectWork.getString("ShowInMobile").equals("true")) {
                                        mUserWorkList.add(uw);
                                    } else if (jsonObjectWork.getString("AllowBatch").equals("true") && jsonObjectWork.getString("ShowInMobile") == null) {
                                        mUserWorkList.add(uw);
                                    }
                                }
                                tv_workNum.setText(mUserWorkList.size() + "");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            getCount = false;
                        }

                    } else {
                        //异常 包括未登录带登录

                        Log.i("JsonMessage--", jsonObject.getString("JsonMessage") + "");
                        try {
                            // Any non-zero code sets the static isRelogin, then opens the login
                            // screen and finishes the host activity on the UI thread. Exceptions,
                            // such as from a null activity, are swallowed.
                            isRelogin = true;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(getActivity(), XTLoginActivity.class);
                                    startActivity(i);
                                    getActivity().finish();

                                }
                            });

                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {

                }

            }


            // A type 1 failure is retried once as type 2 on the URL with "oauth" replaced by
            // "mobileapi", with the token re-read from prefs. A type 2 failure ends the chain, so
            // each fetch makes at most two requests.
            @Override
            public void onError(String msg) {
                super.onError(msg);

                try {


                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (type == 2) {
                                }

                                if (type == 1) {

                                    getUserWork(AllGreeUrl.GreeUserWorkURL.replace("oauth", "mobileapi"), getPhoneID(), "" + Build.MODEL, GreeSharedPrefsUtil.getValue(getActivity(), "GREETOKEN", ""), 2);

                                }
                            } catch (Exception e) {

                            }
                        }
                    });


                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The device id sent with every request. Callers treat an empty string as missing phone
     * permission and ask for it.
     */
    public String getPhoneID() {

        return com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.genDeviceID();
    }

    /**
     * This checks a stored minute value against the current minute-of-hour and requests the last
     * update time when they differ by more than 2. Example: now 10 and stored 5 gives 5 > 2, which
     * sends the request. Because the minute wraps, 59 and 1 give 58 and also trigger. With none
     * stored yet (no approval sent) the request is due.
     */
    public void startTimer() {
        // The minute is refreshed on every run; the comparison below reads MINUTES with -3 as the
        // default.
        currentDate = new Date();
        minutes = currentDate.getMinutes();
        GreeSharedPrefsUtil.getValue(getActivity(), "GREEWORKJSON", "");

        LogUtil.e("minutes===", minutes + "");
        LogUtil.e("MINUTES===", GreeSharedPrefsUtil.getValue(getActivity(), "MINUTES", 0) + "");
        LogUtil.w("GREEWORKJSON====", GreeSharedPrefsUtil.getValue(getActivity(), "GREEWORKJSON", "") + "=");

        // Both conditions must hold. With no network the server check is skipped, but the
        // countdown below still starts.
        if (Math.abs(minutes - GreeSharedPrefsUtil.getValue(getActivity(), "MINUTES", -3)) > 2 && CheckNetwork.checkNetworkAvailable(getActivity())) {
            // Without a device id the last-update request is replaced by a phone permission
            // request.
            if (!getPhoneID().equals("")) {
                getLastUpdateTime(AllGreeUrl.GREELASTUPDATETIME, getPhoneID(), "" + Build.MODEL, GreeSharedPrefsUtil.getValue(getActivity(), "GREETOKEN", ""));

            } else {
                showDialogTipUserRequestPermission();
            }
        }


        // A new Timer is built only when none is active, so repeated onResume calls do not stack
        // countdowns.
        if (timerTask == null) {
            timer = new java.util.Timer();
            allTimerCount = 60;

            // Runs on the Timer's background thread, first after 1 s and then every second. After
            // 60 ticks (about 60 s) it calls stopTimer from that thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    allTimerCount--;

                    if (allTimerCount <= 0) {

                        stopTimer();
                    }
                }
            };

            //schedule设置执行Task(TimerTask) 、循环的时间间隔Period(毫秒)
            timer.schedule(timerTask, 1000, 1000);

        }
    }

    /**
     * Cancels and clears the task and timer, then restarts the cycle while getworktime is below
     * 10. The check in startTimer therefore repeats about every 60 s. When called from the task,
     * the restart runs on the timer thread.
     */
    public void stopTimer() {
        if (timerTask != null) {
            //当Timer时间到时 结束掉TimerTask
            timerTask.cancel();
            // The task must be cleared before startTimer runs, because startTimer builds a new
            // Timer only when timerTask is null.
            timerTask = null;
        }
        if (timer != null) {
            // Calling cancel from inside one of its own tasks is allowed in java.util.Timer: the
            // running task finishes and no further runs happen.
            timer.cancel();
            timer = null;
        }

        //设置一次时间计数，再重新发送工作请求


        if(getworktime<10){
            startTimer();
        }
    }

    /*****计时器******/
    private java.util.Timer timer = null;
    /**
     * Shared by startTimer, stopTimer and the lifecycle callbacks, all of which check these for
     * null before cancelling.
     */
    private TimerTask timerTask = null;
    /**
     * Ticks per cycle; startTimer resets it to 60 each time it builds a new Timer.
     */
    private int allTimerCount = 60;//总共倒数60秒

    /**
     * Cancels the countdown directly instead of calling stopTimer, so no new cycle is started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The countdown stops while the fragment is paused, and onResume starts a new one through
     * startTimer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Same cancel as in onPause, without calling stopTimer, so stopping never restarts the cycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /****获取授权码*****/
    public void getAuthcode(String url, String json, String dNum, String dName, String token) {
        // The counter grows on every call, including retries. The first call sets it to 1, an
        // error retries with 2, another error retries with 3, and a third error stops since 3 < 3
        // is false.
        getAuthCodeTime++;
        new HttpUtils(getActivity())

                .postJson(url, json, dNum, dName, token,

                        new HttpUtils.HttpCallback() {

                            @Override

                            public void onStart() {

                                super.onStart();


                            }


                            @Override

                            public void onSuccess(String data) {

                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // A JsonCode of "0" stores Result as the static AUTHCODE and
                                    // clears isUsedCode, so later onResume calls skip the auth
                                    // block. Other codes change nothing.
                                    if (jsonObject.getString("JsonCode").equals("0")) {
                                        try {
                                            AUTHCODE = jsonObject.getString("Result");
                                            isUsedCode = false;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (JSONException e) {

                                }
                            }


                            @Override

                            public void onError(String msg) {

                                super.onError(msg);

                                // Retries go to the URL with "oauth" replaced by "mobileapi" and
                                // reuse the same body, device values and token.
                                if (getAuthCodeTime < 3) {
                                    getAuthcode(AllGreeUrl.GreeAuthcodeURL.replace("oauth", "mobileapi"), json, dNum, dName, token);
                                }

                            }

                        });
    }

    /****获取最后更新时间****/
    public void getLastUpdateTime(String url, String dNum, String dName, String token) {
        // Asks the server for its last-update stamp. A changed stamp triggers a fresh work list
        // fetch, an unchanged one rebuilds the list from the cache, and an error also falls back
        // to the cache.
        LogUtil.w("getLastUpdateTimeurl=", url);

        new HttpUtils(getActivity())

                .get(url, dNum, dName, token,

                        new HttpUtils.HttpCallback() {

                            @Override

                            public void onStart() {

                                super.onStart();


                            }


                            @Override

                            public void onSuccess(String data) {

                                LogUtil.w("getLastUpdateTime=", data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.getString("JsonCode").equals("0")) {
                                        // A daily gate keyed on the day of month captured at
                                        // construction. If the stored day is 14 and day is 15, the
                                        // HasWeibo and HasGmail flags are stored again and 15 is
                                        // saved. A missing flag throws, and the outer catch then
                                        // skips this whole response.
                                        if (GreeSharedPrefsUtil.getValue(getActivity(), "HASWEIBOTIME", 0) != day) {
                                            GreeSharedPrefsUtil.putValue(getActivity(), "HASWEIBOTIME", day);
                                            GreeSharedPrefsUtil.putValue(getActivity(), "HIDEDISCOVER", jsonObject.getBoolean("HasWeibo"));
                                            GreeSharedPrefsUtil.putValue(getActivity(), "HIDEGEMAIL", jsonObject.getBoolean("HasGmail"));
                                        }
                                        //成功
                                        if (!GreeSharedPrefsUtil.getValue(getActivity(), "GREELASTUPDATE", "").equals(jsonObject.getString("LastUpdate"))) {
                                            // Reached when the stored stamp differs from the
                                            // server's. The fetch uses the token passed into this
                                            // method, or asks for phone permission when there is
                                            // no device id.
                                            if (!getPhoneID().equals("")) {
                                                getUserWork(AllGreeUrl.GreeUserWorkURL, getPhoneID(), "" + Build.MODEL, token, 1);
                                            } else {

                                                showDialogTipUserRequestPermission();
                                            }

                                        } else {
                                            // An unchanged stamp rebuilds the list from the cached
                                            // array with the same filter and count update as
                                            // getUserWork; an empty cache or empty array leaves
                                            // the list alone.
                                            if (!GreeSharedPrefsUtil.getValue(getActivity(), "GREEWORKJSON", "").equals("")) {
                                                JSONArray jsonArray = new JSONArray(GreeSharedPrefsUtil.getValue(getActivity(), "GREEWORKJSON", ""));

                                                if (jsonArray.length() > 0) {
                                                    mUserWorkList.clear();
                                                    work_layout.setVisibility(View.VISIBLE);

                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObjectWork = (JSONObject) jsonArray.get(i);
                                                        UserWork uw = new UserWork(jsonObjectWork.getString("GrowID"),
                                                                jsonObjectWork.getString("BusinessID"),
                                                                jsonObjectWork.getString("AppID"),
                                                                jsonObjectWork.getString("Work"),
                                                                jsonObjectWork.getString("WorkNode"),
                                                                jsonObjectWork.getString("UserID"),
                                                                jsonObjectWork.getString("WorkName"),
                                                                jsonObjectWork.getString("WorkContent"),
                                                                jsonObjectWork.getString("AllowBatch"),
                                                                jsonObjectWork.getString("WorkContentDetail"),
                                                                jsonObjectWork.getString("WorkNodeUrl"),
                                                                jsonObjectWork.getString("BatchPostArg"),
                                                                jsonObjectWork.getString("AllowSingle"),
                                                                jsonObjectWork.getString("ShowInMobile"),
                                                                jsonObjectWork.getString("BatchPostJson")+""
                                                        );
                                                        if (jsonObjectWork.getString("ShowInMobile").equals("true")) {
                                                            mUserWorkList.add(uw);
                                                        } else if (jsonObjectWork.getString("AllowBatch").equals("true") && jsonObjectWork.getString("ShowInMobile") == null) {
                                                            mUserWorkList.add(uw);
                                                        }
                                                    }
                                                    tv_workNum.setText(mUserWorkList.size() + "");
                                                }
                                            }
                                        }
                                        // The new stamp is saved whether or not the fetch above
                                        // succeeds, so the next check compares against this value.
                                        GreeSharedPrefsUtil.putValue(getActivity(), "GREELASTUPDATE", jsonObject.getString("LastUpdate"));

                                    }
                                } catch (JSONException e) {

                                }
                            }


                            @Override

                            public void onError(String msg) {

                                // On a failed request, a non-empty cached array refills the list
                                // and the count so the last known work list still shows.
                                super.onError(msg);

                                LogUtil.e("getLastUpdateTime", msg);
                                try {
/******本地是否有数据*****/
                                    if (!GreeSharedPrefsUtil.getValue(getActivity(), "GREEWORKJSON", "").equals("")) {
                                        // A cache that does not parse as an array throws
                                        // JSONException, which is caught and leaves the list
                                        // untouched.
                                        JSONArray jsonArray = new JSONArray(GreeSharedPrefsUtil.getValue(getActivity(), "GREEWORKJSON", ""));

                                        if (jsonArray.length() > 0) {
                                            mUserWorkList.clear();
                                            work_layout.setVisibility(View.VISIBLE);

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObjectWork = (JSONObject) jsonArray.get(i);
                                                LogUtil.e("content3===", jsonObjectWork.getString("WorkContentDetail"));
                                                UserWork uw = new UserWork(jsonObjectWork.getString("GrowID"),
                                                        jsonObjectWork.getString("BusinessID"),
                                                        jsonObjectWork.getString("AppID"),
                                                        jsonObjectWork.getString("Work"),
                                                        jsonObjectWork.getString("WorkNode"),
                                                        jsonObjectWork.getString("UserID"),
                                                        jsonObjectWork.getString("WorkName"),
                                                        jsonObjectWork.getString("WorkContent"),
                                                        jsonObjectWork.getString("AllowBatch"),
                                                        jsonObjectWork.getString("WorkContentDetail"),
                                                        jsonObjectWork.getString("WorkNodeUrl"),
                                                        jsonObjectWork.getString("BatchPostArg"),
                                                        jsonObjectWork.getString("AllowSingle"),
                                                        jsonObjectWork.getString("ShowInMobile"),
                                                        jsonObjectWork.getString("BatchPostJson")+""
                                                );
                                                if (jsonObjectWork.getString("ShowInMobile").equals("true")) {
                                                    mUserWorkList.add(uw);
                                                } else if (jsonObjectWork.getString("AllowBatch").equals("true") && jsonObjectWork.getString("ShowInMobile") == null) {
                                                    mUserWorkList.add(uw);
                                                }
                                            }
                                            tv_workNum.setText(mUserWorkList.size() + "");
                                        }
                                    }
                                } catch (JSONException e) {

                                }
                            }

                        });
    }

    /**
     * Requests the phone permission group so that a device id becomes available. A grant does
     * nothing here; the next startTimer run checks the id again.
     */
    private void showDialogTipUserRequestPermission() {
        XXPermissions.with(getActivity()).permission(Permission.Group.PHONE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // Only a denial reported with quick set shows the long toast and opens the
                // settings page; other denials end silently.
                if (quick) {
                    Toast.makeText(getActivity(), "申请手机识别码权限被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.gotoPermissionSettings(getActivity());
                }
            }
        });
    }

}
