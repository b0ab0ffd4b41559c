/*
 * Opens NewsWebViewActivity screens for light apps and plain URLs. When a menu entry carries a
 * non-blank app id, the code first asks the server for the real launch URL with a
 * LightAppURLRequest built from the current user's open_eid and the app id. The reply's URL, title
 * colours and sometimes its name are then packed into a Bundle and started as an Intent. Without
 * an app id, the entry's own URL is opened directly. Requests go either through a TaskManager
 * background task or through NetInterface.doHttpRemote callbacks, and the Bundle keys each entry
 * point writes differ.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.LightAppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.LightAppURLRequest;
import com.dornemex.emp.net.message.mcloud.LightAppURLResponse;
import com.dornemex.emp.net.message.mcloud.WeChatCommunityReponse;
import com.dornemex.emp.net.message.mcloud.WeChatCommunityRequest;
import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stateless holder of static launch helpers; every method takes the caller's Activity or Context
 * and starts the next screen from it.
 */
public class LightAppJump {
    public static final String SCHEMA_LAUNCH_URL = "qing";
    public static final String SCHEMA_LAUNCH_FROM = "from";
    public static final String TICKET_PARAM = "ticket";
    
    /**
     * Routes a menu entry that may carry chat context. A non-blank app id takes the asynchronous
     * URL lookup with attach index 0 and no extra query; otherwise the menu URL opens at once with
     * the menu name as title, keeping the message and group.
     */
    public static void gotoNewsWebViewActivity(final Activity that, final XtMenu xtmenu, final String backName,
            final RecMessageItem recMsg, final Group group) {

        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {

            getLightAppTicketAndJump(that, xtmenu, backName, recMsg, 0, group, null);

        } else {
            gotoNewsWebViewActivity(that, xtmenu.getUrl(), backName, xtmenu.getName(),
                    recMsg, group);
        }

    }

    /**
     * Same routing without message or group. The direct branch goes through the four-argument
     * Activity overload, which passes nulls on to the six-argument Activity launcher, so the URL
     * marker check applies here too.
     */
    public static void gotoNewsWebViewActivity(final Activity that, final XtMenu xtmenu, final String backName) {

        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {

            getLightAppTicketAndJump(that, xtmenu, backName, null, 0, null, null);

        } else {
            gotoNewsWebViewActivity(that, xtmenu.getUrl(), backName, xtmenu.getName());
        }

    }

    /**
     * 通过appId获取轻应用地址后跳转到webviewActivity
     */
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu, final String backName,
            final RecMessageItem recMsg, final int attachIndex, final Group group, final String querypparams) {
        // run does the blocking request and fills resp; success then reads that same field.
        // Nothing is launched unless the filled response reports isOk.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Shared between run and success: run hands it to HttpRemoter.doRemote to be filled,
            // and success only reads it.
            private LightAppURLResponse resp = new LightAppURLResponse();
            
            public void success(Object data) {

                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    final String titleColor = resp.getTitleBgColor();
                    final String prograssBarBgColor = resp.getPrograssBarBgColor();
                    if (!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {
                        if (url.indexOf("?") > 0) {
                            url += "&" + querypparams;
                        } else {
                            url += "?" + querypparams;
                        }
                    }
                    
                    // For this one app id, a second request fetches a network id. The launch then
                    // uses the menu's own URL rather than the server URL built above, so the
                    // appended query is not used on this branch.
                    if (!StringUtils.isBlank(xtmenu.getAppid()) && "80009".equals(xtmenu.getAppid())) {
                        WeChatCommunityRequest weChatCommunityRequest = new WeChatCommunityRequest();
                        weChatCommunityRequest.setEid(Me.get().open_eid);
                        weChatCommunityRequest.setOid(Me.get().oId);
                        NetInterface.doHttpRemote(that, weChatCommunityRequest, new WeChatCommunityReponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                                // This local resp shadows the outer field; from here on it refers
                                // to the community response.
                                WeChatCommunityReponse resp = (WeChatCommunityReponse) r;
                                if (resp.isOk()) {
                                    gotoNewsWebViewActivityWithTitleColor1(that, xtmenu.getUrl(), backName,
                                            xtmenu.getName(), recMsg, attachIndex, group, titleColor, prograssBarBgColor,resp.getBuluoNetworkId(), xtmenu.getAppid());
                                } else {
                                    // When the second request fails, its error text is shown as a
                                    // short toast and nothing opens.
                                    Toast.makeText(that, resp.getError(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Every other app id opens the server URL, including any appended query,
                        // with the server's title and progress bar colours.
                        gotoNewsWebViewActivityWithTitleColor(that, url, backName, xtmenu.getName(),
                                recMsg, attachIndex, group, titleColor, prograssBarBgColor);
                    }

                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // The request is built inside run, so it is assembled on the task's thread. The
                // URL parameter is sent only when the menu URL is non-empty.
                LightAppURLRequest req = new LightAppURLRequest();
                req.setMid(Me.get().open_eid);
                req.setAppid(xtmenu.getAppid());
                if (!TextUtils.isEmpty(xtmenu.getUrl())) {
                    req.setUrlParam(xtmenu.getUrl());
                }
                // Fills the resp field in place; success depends on this side effect rather than
                // on the data argument.
                HttpRemoter.doRemote(req, resp);
                
            }

            @Override
            public void fail(Object data, AbsException exception) {
                
            }
        });
    }

    /**
     * 带标题栏颜色跳转到webviewActivity
     * @param that
     * @param url
     * @param backName
     * @param titleName
     * @param recMsg
     * @param attachIndex
     * @param group
     * @param titleBgcolor
     * @param prograssBarBgColor
     */
    public static void gotoNewsWebViewActivityWithTitleColor(final Activity that, final String url, final String backName,
            final String titleName, final RecMessageItem recMsg, final int attachIndex, final Group group,
            final String titleBgcolor, final String prograssBarBgColor) {

        // The attach index is written only when a message is present, so with a null message the
        // key is missing from the Bundle instead of holding 0.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putString("prograssBarBgColor", prograssBarBgColor);
        bundle.putSerializable("RecMessageItem", recMsg);
        if (recMsg != null) {
            bundle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        bundle.putSerializable("Group", group);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }

    /**
     * Same extras as the title colour launcher plus buluoNetworkId and appId; only the special app
     * id branch above calls it.
     */
    public static void gotoNewsWebViewActivityWithTitleColor1(final Activity that, final String url, final String backName,
            final String titleName, final RecMessageItem recMsg, final int attachIndex, final Group group,
            final String titleBgcolor, final String prograssBarBgColor, final String buluoNetworkId, final String appId) {
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putString("prograssBarBgColor", prograssBarBgColor);
        bundle.putString("buluoNetworkId", buluoNetworkId);
        bundle.putString("appId", appId);
        bundle.putSerializable("RecMessageItem", recMsg);
        if (recMsg != null) {
            bundle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        bundle.putSerializable("Group", group);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    public static void gotoNewsWebViewActivityWithAppinfo(final Activity that, final LightAppInfo lightAppInfo,
            final String backName,
            final RecMessageItem recMsg, final Group group) {
    }
    
    /**
     * Variant that uses a doHttpRemote callback instead of a TaskManager task. It opens only when
     * the response is ok, and it routes through the six-argument Activity launcher, so server
     * colours are dropped and the URL marker check applies.
     */
    public static void getTicketAndJumpFromPublic(final Activity that, final XtMenu xtmenu, final String backName,
            final RecMessageItem recMsg, final Group group) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        if (!TextUtils.isEmpty(xtmenu.getUrl()))
            req.setUrlParam(xtmenu.getUrl());
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    gotoNewsWebViewActivity(that, url, backName, xtmenu.getName(), recMsg,
                            group);
                }
            }
        });
    }


    /**
     * The app id comes from the app config key "groupManageAppID". The title is a localized
     * resource string, and the null URL leaves the request's URL parameter null.
     */
    public static void gotoGroupManage(final Activity that) {
        String appid = AppOperationsUtil.getAppConfig("groupManageAppID");
        gotoLightApp(that, appid, that.getResources().getString(R.string.set_organizational_structure), null);
    }
    public static void gotoMySignRecords(final Activity activity, String url) {
        AppOperationsUtil.getAppConfig("mySignAppID");
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        // The request always uses this fixed app id and sends the caller's url unchanged as the
        // URL parameter.
        req.setAppid("10097");
        req.setUrlParam(url);
        NetInterface.doHttpRemote(activity, req, new LightAppURLResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    // Colours here are fixed in code rather than taken from the server response.
                    String titleColor = "#0188fb";
                    String prograssBarBgColor = "#46e7ff";
                    gotoNewsWebViewActivityWithTitleColor(activity, url, "返回",
                            activity.getResources().getString(R.string.attendance_record), null, 0, null, titleColor, prograssBarBgColor);
                }
            }
        });
    }
    /**
     * Wraps the arguments in a transient XtMenu only to reuse getLightAppURL; the menu object is
     * not kept.
     */
    public static void gotoLightApp(final Activity that, final String appid, final String name, final String url) {
        XtMenu xtmenu = new XtMenu();
        xtmenu.setAppid(appid);
        xtmenu.setName(name);
        xtmenu.setUrl(url);
        getLightAppURL(that, xtmenu);
    }
    
    public static void gotoLightApp(final Activity that, String groupId, String msgId,String todoStatus,
                                    String appid, String name, String url) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(appid);
        req.setUrlParam(url);
        req.setGroupId(groupId);
        req.setMsgId(msgId);
        req.setTodoStatus(todoStatus);
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    String titleBgColor = resp.getTitleBgColor();
                    gotoNewsWebViewActivityBgColor(that, url, that.getResources().getResourceName(R.string.btn_back), resp.getName(), null, null, titleBgColor);
                }
            }
        });
    }
    
    /**
     * Unlike the other lookups, this one sets the URL parameter even when it is null or empty. On
     * success it opens with the server's name and title colour, and it does nothing otherwise.
     */
    public static void getLightAppURL(final Activity that, final XtMenu xtmenu) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        req.setUrlParam(xtmenu.getUrl());
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    String titleBgColor = resp.getTitleBgColor();
                    gotoNewsWebViewActivityBgColor(that, url, that.getResources().getResourceName(R.string.btn_back), resp.getName(), null, null, titleBgColor);
                }
            }
        });
    }
        

    
    /** 跳转到webviewActivity */
    public static void gotoNewsWebViewActivity(final Activity that, String url, String backName,
            String titleName, RecMessageItem recMsg, Group group) {
        
        // Captured before the branch so the timestamp sent to the handler matches the moment of
        // the call.
        Date d = new Date();
        // A 14-digit timestamp from year down to seconds in the device's default time zone;
        // SimpleDateFormat is created per call, so no instance is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateNowStr = sdf.format(d);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putSerializable("Group", group);
        intent.putExtras(bundle);
        // url must be non-null here because contains dereferences it. When the URL contains this
        // marker, the Bundle built above is not used. Instead a static flag on WorkBenchFragment
        // is set and the URL is handed to EMMToolsUtil with authcode, timestamp and callback
        // parameters, joined starting with "?".
        if (url.contains("testemmgree")) {
            LogUtil.e("emm1==",url);
            WorkBenchFragment.isUsedCode=true;
            EMMToolsUtil.loadH5Url(that,url+"?authcode="+WorkBenchFragment.AUTHCODE+"&greetime="+ dateNowStr+"&callback="+WorkBenchFragment.AUTHCODE,"gree","com.greehulian.emm");
        } else {
            // Every other URL opens in the web view with the Bundle's URL, back label, title,
            // message and group.
            intent.setClass(that, NewsWebViewActivity.class);
            that.startActivity(intent);
        }
    }
    
    /** 跳转到webviewActivity */
    public static void gotoNewsWebViewActivityBgColor(final Activity that, String url, String backName,
            String titleName, RecMessageItem recMsg, Group group, String titleBgcolor) {
        
        // Adds only a title colour to the basic extras; no progress bar colour, menu flag or
        // attach index is written.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putSerializable("Group", group);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    
    /**
     * Context overload: callable from non-Activity code, and it has no marker branch. Overload
     * choice depends on the static type of the first argument, so an Activity reference lands on
     * the marker-checking version instead.
     */
    public static void gotoNewsWebViewActivity(final Context that, String url, String backName,
            String titleName, RecMessageItem recMsg, Group group) {
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putSerializable("Group", group);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    
    /**
     * Public entry that always shows the menu and keeps a back label.
     */
    public static void openOnlyUrlInWebView(Activity that, String url, String backName, String titleName) {
        openUrlInWebView(that, url, backName, titleName, true);
    }
    
    /**
     * Writes should_show_menu alongside the basic strings; no message, group or colour extras are
     * set.
     */
    private static void openUrlInWebView(final Activity that, String url, String backName, String titleName, boolean showMenu) {
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putBoolean("should_show_menu", showMenu);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    
    /**
     * Activity delegate; passing nulls reaches the six-argument Activity launcher and therefore
     * the marker check.
     */
    public static void gotoNewsWebViewActivity(final Activity that, String url, String backName,
            String titleName) {
        gotoNewsWebViewActivity(that, url, backName, titleName, null, null);
    }
    
    /**
     * Context delegate; reaches the Context launcher, which never checks the marker.
     */
    public static void gotoNewsWebViewActivity(final Context that, String url, String backName,
            String titleName) {
        gotoNewsWebViewActivity(that, url, backName, titleName, null, null);
    }
    
    /**
     * Without a back label this resolves to the private four-argument openUrlInWebView, so the
     * Bundle has no "backName" key at all.
     */
    public static void openOnlyUrlInWebView(Activity that, String url,
            String titleName) {
        openUrlInWebView(that, url, titleName, true);
    }

    /**
     * Like openOnlyUrlInWebView, but the private helper it calls also sets the "merge" flag.
     */
    public static void openOnlyUrlInWebView1(Activity that, String url,
                                             String titleName) {
        openUrlInWebView1(that, url, titleName, true);
    }

    /**
     * Same as the three-string openUrlInWebView plus "merge" set to true.
     */
    private static void openUrlInWebView1(Activity that, String url, String titleName, boolean showMenu) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", titleName);
        bundle.putBoolean("should_show_menu", showMenu);
        bundle.putBoolean("merge", true);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    
    /**
     * The backName key is left out rather than set to null.
     */
    private static void openUrlInWebView(Activity that, String url, String titleName, boolean showMenu) {
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", titleName);
        bundle.putBoolean("should_show_menu", showMenu);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    
    /**
     * 根据appid,跳转到{@link NewsWebViewActivity}
     */
    public static void gotoLightAppWithAppId(Activity mAct, String appId,
            String url) {
        // A blank app id with a blank URL opens nothing and returns silently.
        if (StringUtils.isStickBlank(appId)) {
            if (!StringUtils.isStickBlank(url)) {
                // Plain URLs go through ActivityUtils with an empty title instead of this class's
                // launchers.
                ActivityUtils.gotoNewsWebActivity(mAct, url, "");
            }
        }else{
            XtMenu xt =new XtMenu();
            xt.setAppid(appId);
            xt.setUrl(url);
            // Uses the two-argument XtMenu overload, so app-id launches go through the
            // six-argument lookup below with no back label.
            gotoNewsWebViewActivity(mAct, xt);
        }
    }
    
    /**
     * Routing without a back label: an app id takes the doHttpRemote lookup with no message, group
     * or query; a blank app id opens the menu URL with the menu shown.
     */
    public static void gotoNewsWebViewActivity(final Activity that, final XtMenu xtmenu) {
        
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            
            getLightAppTicketAndJump(that, xtmenu, null, 0, null, null);
            
        } else {
            openOnlyUrlInWebView(that, xtmenu.getUrl(), xtmenu.getName());
        }
    }
    
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu,
            final RecMessageItem recMsg, final int attachIndex, final Group group, final String querypparams) {
        // Built on the calling thread; the response is handled in the doHttpRemote callback rather
        // than a TaskManager task.
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        if (!TextUtils.isEmpty(xtmenu.getUrl()))
            req.setUrlParam(xtmenu.getUrl());

        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                
                // isOk is not checked here. A failed or empty reply still launches, falling back
                // to the menu's own URL.
                String url = resp.getLightAppURL();
                final String titleColor = resp.getTitleBgColor();
                final String prograssBarBgColor = resp.getPrograssBarBgColor();
                // When the server URL is blank, the menu URL is used, and the query rule below
                // applies to whichever URL remains.
                if (StringUtils.isStickBlank(url)) {
                    url = xtmenu.getUrl();
                }
                // Same joining rule as the task-based lookup: "&" when a "?" appears after
                // position 0, otherwise "?".
                if (!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {
                    if (url.indexOf("?") > 0) {
                        url += "&" + querypparams;
                    } else {
                        url += "?" + querypparams;
                    }
                }
                // Resolves to the XtMenu-taking launcher, which reads the title and app id from
                // the menu.
                gotoNewsWebViewActivityWithTitleColor(that, url, xtmenu,
                        recMsg, attachIndex, group, titleColor, prograssBarBgColor);
            }
        });
    }
    /**
     * Launcher for the no-back-label route: title and light_app_id come from the menu, the menu is
     * hidden, and the attach index is written only alongside a message.
     */
    public static void gotoNewsWebViewActivityWithTitleColor(final Activity that, final String url,
            final XtMenu xtmenu,
            final RecMessageItem recMsg, final int attachIndex, final Group group,
            final String titleBgcolor, final String prograssBarBgColor) {
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", xtmenu.getName());
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putString("prograssBarBgColor", prograssBarBgColor);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putBoolean("should_show_menu", false);
        bundle.putString("light_app_id", xtmenu.getAppid());
        if (recMsg != null) {
            bundle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        bundle.putSerializable("Group", group);
        intent.putExtras(bundle);
        intent.setClass(that, NewsWebViewActivity.class);
        that.startActivity(intent);
    }
    
}
