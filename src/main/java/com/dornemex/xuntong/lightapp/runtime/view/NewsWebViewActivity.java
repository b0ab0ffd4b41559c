/*
 * Shows a web page in a JsActivity. onCreate takes the address from the "webviewUrl" extra, or
 * else from the intent data path, and adds authcode, greetime and callback query parameters. It
 * then does one of three things: opens a BuLuo community on the inner WebView when appId is
 * "80009" and the view is a WkWebView, hands an address ending in .apk to an external viewer, or
 * loads the address in the web view. The bottom back, forward and refresh buttons, the page
 * listeners and a long-press flag keep the navigation buttons and historyUrls in step with the
 * page. The title bar's right button opens a bottom menu built from the group's type, its first
 * participant's share flags and the shell's message-transfer setting, and onResume checks the
 * button's visibility again. A receiver registered in onCreate and unregistered in onDestroy
 * closes the page when it gets the "light_app_share" action.
 */
package com.dornemex.xuntong.lightapp.runtime.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talveren.utils.GreeSharedPrefsUtil;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MsgShareDialog;
import com.melvenix.android.dailog.ShareDialogListener;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.ui.view.WaterMarkLayout;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsActivity;
import com.maomao.buluosdk.AccessListener;
import com.maomao.buluosdk.BuLuo;
import com.maomao.buluosdk.OpenUser;
import com.maomao.buluosdk.WebViewOperateCallback;
import com.maomao.buluosdk.exception.AbsException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are suppressed for calls such as getResources().getDrawable and getColor,
 * which this class uses.
 */
@SuppressWarnings("deprecation")
public class NewsWebViewActivity extends JsActivity {
    /**
     * Same key that onCreate uses to read the Serializable group from the intent.
     */
    public static final String EXTRA_GROUP = "Group";
    /**
     * Comes from the "titleName" extra. When that is blank, the X5 onPageFinished listener fills
     * it from the page title. The share actions send it as the title.
     */
    private String titleName;
    /**
     * Holds the final address with the appended query, so sharing and the external-browser item
     * pass on the auth parameters too.
     */
    private String url;
    private ImageView forwardButton,backButton,refreshButton;
    private ProgressBar loadingProgressBar;
    /**
     * Banner shown only for the mail address checked in onCreate. onProgressChanged hides it once
     * loading reaches 100.
     */
    private RelativeLayout greeemail;
    /**
     * The message that opened this page, or null. It decides the light-app status and whether
     * relay and share items are offered.
     */
    private RecMessageItem recMsg = null;
    /**
     * Can be replaced on a worker thread by the copy that asyncCountPublicCount loads from the
     * cache.
     */
    private Group group = null;

    private String backName;

    private LinearLayout layout_webview;

    /**
     * Context handed to the HTTP engine for the read-report request.
     */
    private Activity mAct = NewsWebViewActivity.this;
    /**
     * "valid" while the activity lives. onDestroy switches it to "invalid".
     */
    String mActivityState = "valid";
    /**
     * Read before super.onCreate, so getAppId and getLayoutId already return it if the base
     * class's setup calls them.
     */
    private String appId;
    /**
     * From the "merge" extra. When there is neither a message nor a group, false makes the page
     * count as a light app.
     */
    private boolean merge = false;

    /**
     * initView must run before initSystemStatusBg and initViewsEvent, because both use the views
     * it looks up: layout_webview, the progress bar and the bottom buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	appId = getIntent().getStringExtra("appId");
        super.onCreate(savedInstanceState);
        initActionBar(this);
        // Connectivity changes are delivered too, but onReceive acts only on "light_app_share".
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("light_app_share");
        registerReceiver(myBroadcastReceiver, filter);
        initView();
        WorkBenchFragment.isUsedCode = true;
        initSystemStatusBg();
        initViewsEvent();

        // After this line url is never null. A missing intent or missing extra gives "".
        url = getIntent() == null ? "" : getIntent().getStringExtra("webviewUrl") == null ? "" : getIntent().getStringExtra("webviewUrl");


        // Falls back to the data URI path and hides the right title button. Dropping the first
        // character removes the leading slash, so the path "/a/b" becomes "a/b".
        if ((url == null || "".equals(url)) && getIntent().getData() != null) {
            url = getIntent().getData().getPath();
            url = url == null ? "" : url.substring(1, url.length());
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }

        // For this one address the banner is shown. If the "HIDEGEMAIL" preference is false, a
        // notice is shown and the activity finishes.
        if(url.contains("https://api.mail.corp.example:5050")){
            greeemail.setVisibility(View.VISIBLE);
            if(!GreeSharedPrefsUtil.getValue(this,"HIDEGEMAIL",false)) {
                Toast.makeText(this, "目前G邮件正在测试中，暂无权限访问，后续正式开放会另行通知！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // Only the text after the last slash decides whether a query already exists. For "a/b?x=1"
        // the segment "b?x=1" contains "?", so the parameters are joined with "&". For "a/b" they
        // start with "?". greetime is the current time as 14 digits (yyyyMMddHHmmss). Both
        // branches leave a "?" in url, so the later substring(0, indexOf("?")) calls always find
        // one.
        int lastSlash = url.lastIndexOf("/");
        String lastSegment = url.substring(lastSlash+1,url.length());
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateNowStr = sdf.format(now);
        if(lastSegment.indexOf("?")==-1){
            url = url+"?authcode="+WorkBenchFragment.AUTHCODE+"&greetime="+dateNowStr+"&callback="+WorkBenchFragment.AUTHCODE;
        }else{
            url = url+"&authcode="+WorkBenchFragment.AUTHCODE+"&greetime="+dateNowStr+"&callback="+WorkBenchFragment.AUTHCODE;
        }
        // log the address without its query, which carries the auth code
        KLog.d("webview","URL:"+url.substring(0, url.indexOf("?")));

        backName = getIntent().getStringExtra("backName");
        titleName = getIntent().getStringExtra("titleName");
        recMsg = (RecMessageItem) getIntent().getSerializableExtra("RecMessageItem");
        group = (Group) getIntent().getSerializableExtra("Group");

        // Passed to BuLuo as the OpenUser network id.
        buluoNetworkId = getIntent().getStringExtra("buluoNetworkId");
        merge = getIntent().getBooleanExtra("merge",false);

        // Light-app rules: a message whose paramJson has a non-empty lightAppId; otherwise a group
        // that is not a public account; otherwise, with no group, merge being false. A message
        // without lightAppId leaves this false even when a group is also present.
        boolean isLightApp = false;
        if(recMsg != null){
            String msgJson = recMsg.paramJson;
            if(!TextUtils.isEmpty(msgJson)) {
                try {
                    JSONObject jobs = new JSONObject(msgJson);
                    String appid = jobs.optString("lightAppId");
                    if(!TextUtils.isEmpty(appid)){
                        isLightApp = true;
                    }
                } catch (JSONException e) {
                    // A parse failure leaves isLightApp false.
                    e.printStackTrace();
                }
            }

        } else if(group!=null){
            if (!group.isPublicAccount()){
                isLightApp = true;
            }
        } else if (group==null && !merge){
            isLightApp = true;
        }
        // The background task only does work for a non-light-app page that has a group.
        asyncCountPublicCount(isLightApp);

        // Overrides the watermark setting made in initView. The watermark is drawn only on
        // non-light-app pages, and only when the preference allows it.
        webview_watermarkview.setIsShowWaterMark(!isLightApp&& AppPrefs.getWebViewWaterMarkVis());
        if (!StringUtils.isBlank(titleName)) {
            mTitleBar.setTopTitle(titleName);
        }
        // In this branch url is never loaded. The community is opened on the underlying WebView
        // for the user id open_eid + "_" + oId. Its failure and progress callbacks do nothing.
        if(webview instanceof WkWebView && "80009".equals(appId)){
            OpenUser openUser = new OpenUser();
            openUser.setId(Me.get().open_eid +"_"+ Me.get().oId);
            openUser.setNetworkId(buluoNetworkId);
            WebView realWebView = ((WkWebView)webview).getWebView();
            BuLuo.openCommunity(NewsWebViewActivity.this, realWebView, openUser, new AccessListener() {
                @Override
                public void onFailed(AbsException exception) {

                }
            }, new WebViewOperateCallback() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }
            });
        }else{
            // Compares the address without the appended query, so "x/app.apk?authcode=..." still
            // counts as an .apk. The full url is sent to ACTION_VIEW and this activity closes.
            String apkString = url.substring(0, url.indexOf("?"));
            if (apkString.endsWith(".apk")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                finish();


            } else {
                webview.loadUrl(url);
            }
        }
    }

    /**
     * Wraps an HTML body fragment in a full page with a device-width viewport, 15px page padding,
     * 13px text, and images capped at the container width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:13px;color:#222222;line-height:1.3;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    private String buluoNetworkId;
    /**
     * Runs on the concurrent task manager and reports a public-account message as read. The
     * success and fail callbacks ignore the outcome.
     */
    private void asyncCountPublicCount(final boolean isLightApp) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void success(Object result) {

            }

            @Override
            public void run(Object result) throws com.melvenix.android.network.exception.AbsException {
                // isLightApp false with a group means a public-account page, or a message without
                // lightAppId.
                if (group != null&&!isLightApp) {
                    String pubId = "";

                    // Reloads the group from the cache and stores it in the shared field, so later
                    // menu and title-bar code sees this copy.
                    group = GroupCacheItem.loadGroup(group.groupId, "");
                    if (group.paticipant != null && group.paticipant.size() > 0) {
                        pubId = group.paticipant.get(0).id;
                    }
                    if (!TextUtils.isEmpty(pubId)) {
                        // The first participant's id is used as the public account. Without a
                        // message, the msgId is sent as null and selectItem as 0.
                        HttpClientKDCommonPostPacket pa = AccountBusinessPacket.pubMsgRead(pubId,
                                recMsg == null ? null : recMsg.msgId,
                                recMsg == null ? 0 : recMsg.selectItem);
                        HttpManager.getInstance().getConcurrentEngineManager()
                                .putHttpEngine(pa, mAct,new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {


                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonPostPacket packet, com.melvenix.android.network.exception.AbsException exception) {

                            }
                        });

                    }
                }
            }

            @Override
            public void fail(Object result, com.melvenix.android.network.exception.AbsException exception) {

            }
        }, this);
    }

    /**
     * The back button always stays visible but gets a disabled icon and ignores taps when there is
     * no history. The forward button is removed from the layout (GONE) whenever there is nothing
     * ahead.
     */
    private void setOperationImageStatus() {
        if (webview.canGoBack()) {
            backButton.setImageResource(R.drawable.selector_common_btn_back);
            backButton.setEnabled(true);
        } else {
            backButton.setImageResource(R.drawable.common_btn_back_disable);
            backButton.setEnabled(false);
        }
        if (webview.canGoForward()) {
            forwardButton.setImageResource(R.drawable.selector_common_btn_ahead);
            forwardButton.setVisibility(View.VISIBLE);
        } else {
            forwardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each navigation button acts only when the move is possible, then refreshes both buttons'
     * states.
     */
    private void initViewsEvent() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()){
                    webview.goBack();
                    setOperationImageStatus();
                }
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoForward()){
                    webview.goForward();
                    setOperationImageStatus();
                }
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });
        // The listener's WebView type must follow the same X5 setting that decides which web view
        // class is in use.
        if (ShellSPConfigModule.getInstance().isX5WebViewEnable()) {
            webview.setLightAppListener(new ILightAppListener<com.tencent.smtt.sdk.WebView>() {

                @Override
                public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                    // A long press sets isUserClicked. If the next page start has a known hit
                    // target (type above 0, the unknown type), the previous page is added to
                    // historyUrls unless it is already the last entry. With [A] and mLastUrl A
                    // nothing changes; with mLastUrl B the list becomes [A, B]. The flag is
                    // cleared either way.
                    com.tencent.smtt.sdk.WebView.HitTestResult hr = view.getHitTestResult();
                    int type =0;
                    if(hr!=null) {
                        type = hr.getType();
                    }
                    if (isUserClicked && type>0){
                        if (hr!=null && mLastUrl!=null) {

                            if(historyUrls.isEmpty() || !historyUrls.get(historyUrls.size()-1).equals(mLastUrl)) {
                                historyUrls.add(mLastUrl);
                            }
                        }
                        isUserClicked = false;
                    }
                }

                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                    // Records the finished address for the next onPageStarted. The page title is
                    // used only when no title was supplied.
                    setOperationImageStatus();
                    mLastUrl = url;
                    String title = view.getTitle();
                    if(!TextUtils.isEmpty(title)){
                        if(TextUtils.isEmpty(titleName)) {
                            titleName = title;
                            mTitleBar.setTopTitle(titleName);
                        }
                    }
                }
            });
        }else {
            webview.setLightAppListener(new ILightAppListener<WebView>() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    WebView.HitTestResult hr = view.getHitTestResult();
                    int type = 0;
                    if (hr != null) {
                        type = hr.getType();
                    }
                    if (isUserClicked && type > 0) {
                        if (hr != null && mLastUrl != null) {

                            if (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(mLastUrl)) {
                                historyUrls.add(mLastUrl);
                            }
                        }
                        isUserClicked = false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Unlike the X5 listener, this one does not take the title from the page.
                    setOperationImageStatus();
                    mLastUrl = url;
                }
            });
        }

        webview.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only flags the gesture for onPageStarted. Returning false lets the default
                // long-press handling go ahead.
                isUserClicked = true;
                return false;
            }
        });
    }

    private void initView() {
        layout_webview = (LinearLayout) findViewById(R.id.layout_webview);
        
        backButton = (ImageView) findViewById(R.id.bottom_back_imageview);
        forwardButton = (ImageView) findViewById(R.id.bottom_ahead_imageview);
        refreshButton = (ImageView) findViewById(R.id.bottom_refresh_imageview);
        loadingProgressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
        webview_watermarkview = (WaterMarkLayout) findViewById(R.id.webview_watermarkview);
        webview_watermarkview.setWaterMarkUserName(UserPrefs.getPhoneNumber());
        // First watermark state, taken from the preference alone. onCreate later also hides it for
        // light-app pages.
        webview_watermarkview.setIsShowWaterMark(AppPrefs.getWebViewWaterMarkVis());
		// The watermark shows the user's phone number and the app name.
		webview_watermarkview.setWaterMarkCompanyName(getResources().getString(com.melvenix.lib.R.string.app_name));

        greeemail = (RelativeLayout) findViewById(R.id.greeemail);
    }

    /**
     * 控制titlebar上分享按钮显示与隐藏
     *
     * @param g
     */
    private void initTitleMenuByGroup(Group g) {
        // Only ever hides the right button, never shows it. For group types 3–8, a first
        // participant with share == 1 removes it. For other types, a transfer setting of "1"
        // removes it. After that, a null group removes it, and a first participant who cannot
        // share makes it invisible. Example: type 5, share 0, isCanShare true leaves the button
        // unchanged.
        if (group != null && (group.groupType >= 3) && (group.groupType <= 8)) {
            List<PersonDetail> data = group.paticipant;
            if (data != null && data.size() > 0) {
                PersonDetail pd = data.get(0);

                if (pd.share==1) {
                    mTitleBar.setRightBtnStatus(View.GONE);
                    return;
                }
            }
        }
        else {
            if("1".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
                  mTitleBar.setRightBtnStatus(View.GONE);
                  return;
            }
        }
        if (g != null) {
            List<PersonDetail> paticipant = g.paticipant;
            if (paticipant != null && !paticipant.isEmpty()) {
                PersonDetail person = paticipant.get(0);
                if (person != null && !person.isCanShare()) {
                    mTitleBar.setRightBtnStatus(View.INVISIBLE);
                }
            }
        }
        else {
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so it also sees a group replaced by the background task.
        initTitleMenuByGroup(group);
    }

    /**
     * Logs out of BuLuo under the same condition onCreate used to open it. Unregistering matches
     * the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webview instanceof WkWebView && "80009".equals(appId)) {
            BuLuo.userLogout(this);
        }
        unregisterReceiver(myBroadcastReceiver);
        mActivityState = "invalid";
        InvitedParamUtil.get().setUserByToken(null);
    }

    public static final String EXTRA_WEBVIEWURL = "webviewUrl";
    public static final String EXTRA_SHOULD_SHOW_MENU = "should_show_menu";
    public static final String EXTRA_TITLENAME = "titleName";

    public static final String EXTRA_RECMESSAGEITEM_INDEXATTACH = "RecMessageItem_IndexAttach";
    public static final String FROM_WHERE = "from_where";
    public static final String IS_MULTIPLE_CHOICE = "is_multiple_choice";
    public static final String QRCODE_STRING_DATA = "qrcode_string_data";
    public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";
    public static final String IS_INITSELECTPERSONONCREATE_CHOICE = "is_initselectpersononcreate_choice";
    public static final String LIGHT_APP = "light_app";
    public static final String EXTRA_LIGHT_APP_ID = "light_app_id";
    public static final String EXTRA_WHITELIST_LIGHT="extra_whitelist_lightapp";
    public static final String EXTRA_MOBILES_LIGHT = "extra_mobles_lightapp";
    public static final int REQ_IAPPREVISION= 14;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.melvenix.lib.R.anim.in_from_left, com.melvenix.lib.R.anim.out_to_right);
    }

    /**
     * 转发和分享给外部邮件隐藏的控制
     *
     * @param items
     * @param resource_id
     * @param checkType 转发的为true，分享给外部邮件的为false;
     */
    public void chekItemShowOrNot(List<String> items, int resource_id, boolean checkType) {
        // Adds the item only when sharing is allowed. For group types 3–8, forwarding (checkType
        // true) needs inside sharing, and external mail needs inside or outside sharing, both
        // checked on the first participant. An empty participant list adds nothing. For other
        // types, forwarding needs transfer setting "0" or "2", external mail needs any setting but
        // "1", and a null group never adds the item.
        if (group != null && (group.groupType >= 3)
                && (group.groupType <= 8)) {
            // 如果是转发的
            if (checkType) {
                List<PersonDetail> data = group.paticipant;
                if (data != null && data.size() > 0) {
                    PersonDetail pd = data.get(0);
                    if (pd.isCanShareInside()) {
                        items.add(getResources().getString(resource_id));
                    }
                }
            } else {
                // 如果是分享给外部邮件的
                List<PersonDetail> data = group.paticipant;
                if (data != null && data.size() > 0) {
                    PersonDetail pd = data.get(0);
                    if (pd.isCanShareInside() || pd.isCanShareOutside()) {
                        items.add(getResources().getString(resource_id));
                    }
                }
            }
        } else {
            // 如果是转发的
            if (checkType) {
                if ("0".equals(ShellSPConfigModule.getInstance().isMessageCanTrans()) || "2".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
                    if (group != null) {
                        items.add(getResources().getString(resource_id));
                    }
                }
            } else {
                // 如果是分享给外部邮件的
                if (!"1".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
                    if (group != null) {
                        items.add(getResources().getString(resource_id));
                    }
                }
            }
        }

    }

    private DialogBottom mShareMenuDialog = null;

    /**
     * The dialog is reused, but its items are rebuilt on every open. Refresh always comes first
     * and cancel last.
     */
    private void showShareMenuDialog(final RecMessageItem recMsg) {
        if (mShareMenuDialog == null) {
            mShareMenuDialog = new DialogBottom(this);
        }
        // Items are later matched by their text, not their position, so each label must be
        // distinct.
        final List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.webview_refresh));
        if (this.recMsg != null) {
            if (recMsg.ifCanRelay() && recMsg.msgType != 14) {
                chekItemShowOrNot(items, R.string.LONGCLICK_MENU_RELAY, true);
            }
        }
        // Share-to-status follows the forwarding rules and is offered unless the partner type is
        // 1.
        if (ShellSPConfigModule.getInstance().getPartnerType() != 1) {
            chekItemShowOrNot(items, R.string.LONGCLICK_MENU_SHARETOSTATUS, true);
        }
        if (group != null && (group.groupType >= 3)
            && (group.groupType <= 8)) {
            List<PersonDetail> data = group.paticipant;
            if (data != null && data.size() > 0) {
                PersonDetail pd = data.get(0);
                if (pd.isCanShareOutside()) {
                }
            }
        } else {
            if ("0".equals(ShellSPConfigModule.getInstance().isMessageCanTrans()) || "3".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
                if (group != null) {
                }
            }
        }

        // The open-in-browser item follows the outside-share flag for group types 3–8, otherwise
        // transfer setting "0" or "2" with a group present.
        if (group.groupType >= 3 && group.groupType <= 8) {
            List<PersonDetail> data = group.paticipant;
            if (data != null && data.size() > 0) {
                PersonDetail pd = data.get(0);
                if (pd.isCanShareOutside()) {
                    items.add(getResources().getString(R.string.LONGCLICK_MENU_OUTBROSWER));
                }
            }
        } else {
            if ("0".equals(ShellSPConfigModule.getInstance().isMessageCanTrans()) || "2".equals(ShellSPConfigModule.getInstance().isMessageCanTrans())) {
                if (group != null) {
                    items.add(getResources().getString(R.string.LONGCLICK_MENU_OUTBROSWER));
                }
            }
        }
        items.add(getResources().getString(R.string.LONGCLICK_MENU_CANCEL));

        mShareMenuDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {

            @Override
            public void onItemClick(int position) {
                // Items act only while the right title button is visible, or when there is no
                // title bar.
                if (mTitleBar == null || mTitleBar.getTopRightBtn().getVisibility() == View.VISIBLE) {
                    String clickStr = items.get(position);
                    if (getResources().getString(R.string.LONGCLICK_MENU_SHARETOSTATUS).equals(clickStr)) {
                        shareToStatus(recMsg);
                    } else if (getResources().getString(R.string.LONGCLICK_MENU_SHARETOOTHER).equals(clickStr)) {
                        showShareOtherDialog(recMsg, group);
                    } else if (getResources().getString(R.string.LONGCLICK_MENU_OUTBROSWER).equals(clickStr)) {
                        // Opens the full url, query included. When no app handles the intent,
                        // startActivity throws and a toast asks the user to install a browser.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);

                        } catch (Exception e) {
                            ToastUtils.showMessage(NewsWebViewActivity.this, getResources().getString(R.string.install_browser));

                        }

                    } else if (getResources().getString(R.string.LONGCLICK_MENU_RELAY).equals(clickStr)) {
                        ActivityIntentTools.gotoPersonContactsSelectAndShare(NewsWebViewActivity.this, recMsg, group);
                    } else if (getResources().getString(R.string.webview_refresh).equals(clickStr)) {
                        webview.reload();
                    }
                }
            }
        });
    }

    private MsgShareDialog shareDialog = null;

    /**
     * Without a message, the page's title and address are offered as a status post, sent when the
     * user presses OK.
     */
    private void shareToStatus() {
        if (shareDialog == null) {
            shareDialog = new MsgShareDialog(this);
        }
        shareDialog.setShareDialogListener(new ShareDialogListener() {

            @Override
            public void onOkClick() {
                StatusUtil.sendNewsToStatus(NewsWebViewActivity.this, titleName, url);
            }

            @Override
            public void onDismissListener() {

            }

            @Override
            public void onCancelClick() {
            }
        });
        shareDialog.initShareNews(titleName, url);
        shareDialog.show();
    }

    /**
     * With a message, the status editor opens with it under the "recMsg" key. Without one, the
     * news dialog above is used.
     */
    private void shareToStatus(RecMessageItem recMsg) {
        if (recMsg == null) {
            shareToStatus();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("recMsg", recMsg);
            ActivityIntentTools.gotoStatusNewActThenStatus(this, bundle);
        }
    }


    private ShareOtherDialog mShareOtherDialog = null;

    /**
     * Builds share details from the page title and url with a fixed icon address. The same title
     * serves as both title and content.
     */
    private void showShareOtherDialog() {
        if (mShareOtherDialog == null) {
            mShareOtherDialog = new ShareOtherDialog(this);
            mShareOtherDialog.setHideSMS(true);
        }

        MediaMessage media = new MediaMessage();

        media.shareIconUrl = "http://im.vendor.example/images/app/share-icon.png";
        media.shareTitle = titleName;
        media.shareContent = titleName;
        media.shareUrl = url;

        mShareOtherDialog.initShareDetails(media);
    }

    /**
     * With a message, the share details come from the message and group. A null result leaves the
     * dialog untouched.
     */
    private void showShareOtherDialog(RecMessageItem recMsg, Group group) {
        if (recMsg == null) {
            showShareOtherDialog();
        } else {
            if (mShareOtherDialog == null) {
                mShareOtherDialog = new ShareOtherDialog(this);
                mShareOtherDialog.setHideSMS(true);
            }

            MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(recMsg, group);
            if (media != null) {
                mShareOtherDialog.initShareDetails(media);
            }
        }

    }

    /**
     * 获取自定义Title 背景色
     */
    protected int getTitleBgColor() {
        // -1 means no custom colour: the extra is blank, or it fails to parse and the exception is
        // swallowed. Opaque white "#FFFFFFFF" also parses to -1, so it is treated as unset.
        int titleBgColorARGB = -1;
        String titleBgcolor = getIntent().getStringExtra("titleBgcolor");
        try {
            if (!StringUtils.isStickBlank(titleBgcolor)) {
                titleBgColorARGB = Color.parseColor(titleBgcolor);
            }
        } catch (Exception e) {
        }
        return titleBgColorARGB;
    }


    /**
     * A custom background gets the light back and close icons, otherwise the dark ones. Close
     * finishes the activity, and the right button opens the share menu for the current message.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (getTitleBgColor() != -1) {
            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_light,"");
            mTitleBar.setRightBtnIcon(R.drawable.common_btn_more_press_);
        } else {
            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,"");
            mTitleBar.setRightBtnIcon(R.drawable.common_btn_more_press_);
        }

        Drawable drawable = getResources().getDrawable(getTitleBgColor() == -1 ? com.melvenix.lib.R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);
        mTitleBar.getBtn_close().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareMenuDialog(recMsg);
            }
        });

    }

    /**
     * Needs initView to have run first. Replaces the progress drawable's third layer (index 2)
     * with the progress colour, clipped horizontally from the left, so the bar fills as loading
     * advances.
     */
    protected void initSystemStatusBg() {
        if (getTitleBgColor() != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                layout_webview.setFitsSystemWindows(true);
            }
            mTitleBar.setTitleBgARGBColorAndStyle(getTitleBgColor(), false, true);
            mTitleBar.setSystemStatusBg(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                layout_webview.setFitsSystemWindows(true);
                mTitleBar.changeStatusBarStyleWebView(this, true);
            }
        }

        // getProgressDrawable is cast to LayerDrawable, so the bar's drawable must be a layer list
        // with at least three layers.
        LayerDrawable layerDrawable = (LayerDrawable) loadingProgressBar.getProgressDrawable();
        layerDrawable.setDrawableByLayerId(layerDrawable.getId(2), new ClipDrawable(
                new ColorDrawable(getPrograssBgColor()), Gravity.LEFT, ClipDrawable.HORIZONTAL));
    }
    
    @Override
    public int getWebViewId() {
        return R.id.app_detaill_wv;
    }

    @Override
    public int getLoadingProgressBar() {
        return R.id.webview_progressbar;
    }
    
    @Override
    public String getAppId(){
    
        return appId;
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_webview;
    }

    @Override
    public int getPrograssBgColor() {
        // Defaults to main_color. A "prograssBarBgColor" extra overrides it when it parses, and a
        // parse failure keeps the default.
        int prograssBgColorARGB = getResources().getColor(R.color.main_color);
        String prograssBgColor = getIntent().getStringExtra("prograssBarBgColor");
        try {
            if (!com.melvenix.android.util.StringUtils.isStickBlank(prograssBgColor)) {
                prograssBgColorARGB = Color.parseColor(prograssBgColor);
            }
        } catch (Exception e) {
        }

        return prograssBgColorARGB;
    }
    
    @Override
    public int getLayoutId() {
        // The X5 layout is used only when X5 is enabled and appId is not "80009", so the community
        // branch always gets the standard layout.
        return ShellSPConfigModule.getInstance().isX5WebViewEnable()&&!"80009".equals(getAppId()) ? R.layout.fag_xtshell_app_detail_x5:R.layout.fag_xtshell_app_detail;
    }
    
    @Override
    public int getBottomOperationLayoutId() {
        return R.id.bottom_operation_layout;
    }
    
    @Override
    public void setTitleBarTitle(String title) {
        // Checks the extra rather than the field, so a title later filled in from the page does
        // not block this update.
        String titleName = getIntent().getStringExtra("titleName");
        if (com.melvenix.android.util.StringUtils.isBlank(titleName)) {
            mTitleBar.setTopTitle(title);
        }
    }
    
    @Override
    public void onProgressChanged(int newProgress) {
        ((ProgressBar)findViewById(R.id.webview_progressbar)).setVisibility(View.VISIBLE);
        // 0–99 shows the bar at that value, so 42 gives 42. Any other value, such as 100, hides
        // the bar and the mail banner.
        if (newProgress >= 0 && newProgress < 100) {
            ((ProgressBar)findViewById(R.id.webview_progressbar)).setProgress(newProgress);
        } else {
            ((ProgressBar)findViewById(R.id.webview_progressbar)).setVisibility(android.view.View.GONE);
            greeemail.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The caller's JavaScript callback gets null before the page closes. Nothing happens
            // if the activity is already finishing.
            if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    if (NewsWebViewActivity.this.iJs != null) NewsWebViewActivity.this.iJs.callBack(null);
                    NewsWebViewActivity.this.finish();
                }
            }
        }
    };

    /**
     * Set by a long press and cleared by the next page start with a known hit target.
     */
    private boolean isUserClicked = false;
    /**
     * Address of the last finished page. onPageStarted adds it to historyUrls.
     */
    private String mLastUrl;
    /**
     * Assigned in initView and changed again in onCreate once the light-app status is known.
     */
    public WaterMarkLayout webview_watermarkview;

}
