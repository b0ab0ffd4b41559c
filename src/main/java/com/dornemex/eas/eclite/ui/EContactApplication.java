/*
 * Holds process-wide state for the app and sets it up at startup. onCreate registers the
 * application context and analytics, loads the SQLCipher native libraries and loads the shell
 * configuration, failing hard if that load does not succeed. It then points the HTTP layer at the
 * configured servers and, for a user who is still logged in, restores the ids and opens the
 * database in the main process only. onMessage handles an auth token response: it parses the user,
 * records ids and the login list, and rebuilds the database. initDB resets StoreManager, registers
 * every table item and caches the schema version. Static helpers toggle a shared activity-visible
 * flag, and other methods switch the locale or erase local data.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.zenleMex.checkin.presfs.TeamPrefs;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatBottomMenuItem;
import com.dornemex.eas.eclite.cache.ContactTypeCacheItem;
import com.dornemex.eas.eclite.cache.DepartmentTypeCacheItem;
import com.dornemex.eas.eclite.cache.DraftCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.LocalAppCacheItem;
import com.dornemex.eas.eclite.cache.MsgAttachCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PortalAppCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

/**
 * 管理程序的全局状态信息，在程序启动的时候设置，其他类可以很容易获取数据。
 */
public class EContactApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate; getInstance() returns null before then.
     */
    private static EContactApplication instance;

    public static EContactApplication getInstance() {
        return instance;
    }

    /**
     * A single boolean, not a counter. When moving between screens the old one pauses before the
     * new one resumes, so the flag ends true.
     */
    public static void activityPaused() {

        KLog.d("melvenix", "activityVisible set false");
        RuntimeConfig.activityVisible = false;
    }

    public static void activityResumed() {
        KLog.d("melvenix", "activityVisible set true");
        RuntimeConfig.activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return com.melvenix.android.config.RuntimeConfig.activityVisible;
    }

    /**
     * The application context, set in onCreate and returned by getContext().
     */
    public static Context mContext = null;

    private Agora agora = null;

    private void cleanAmrVoiceDir() {

        // Deletes the deprecated voice directory on a background thread. deleteQuietly ignores a
        // missing path and any errors, so startup does not wait or fail on it.
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteQuietly(new File(ECContextParameter.VOICE_PATH_DEPREATED));
            }
        }.start();
    }

    /**
     * Creates the header picture directory, with any missing parents, only when it does not exist
     * yet.
     */
    private void ensureHeadersDir() {
        File headersDir = new File(ECContextParameter.getHeaderPicPath());
        if (!headersDir.exists()) {
            headersDir.mkdirs();
        }
    }

    public void initDB() {

        initDB(this);
    }

    /**
     * The order matters. StoreManager is reset, given the database name and version, cleared, and
     * has every cache item registered before getInstance() builds it. The DB helper is created
     * next, and the version is cached only after both exist. Calling it again, for example after a
     * user switch, rebuilds the stores for the current database name.
     */
    public static void initDB(Context ctx) {

        StoreManager.reset();
        long begin = SystemClock.uptimeMillis();
        LogUtil.i("EMP", "Init Database begin...");
        // The schema version passed to both StoreManager and Cache; the two must stay the same
        // value.
        int version = 124; // 数据库版本号
        StoreManager.dbName(ECContextParameter.getDBName());
        StoreManager.dbVersion(version);
        StoreManager.clear();
        StoreManager.regStores(DraftCacheItem.DUMY, GroupCacheItem.DUMY,
                MsgCacheItem.DUMY, ParticipantCacheItem.DUMY,
                PersonCacheItem.DUMY, InviteCacheItem.DUMY,
                PublicGroupCacheItem.DUMY, MsgAttachCacheItem.DUMY,
                NewColleaguesCacheItem.DUMY, LocalAppCacheItem.DUMY,
                PortalAppCacheItem.DUMY, PublicAccountCacheItem.DUMY,
                ContactTypeCacheItem.DUMY, DepartmentTypeCacheItem.DUMY,
                TodoMsgStatusCacheItem.DUMY, MsgUnreadCacheItem.DUMY,
                TagRingCacheItem.DUMY, TagCacheItem.DUMY,
                ChatBottomMenuItem.DUMY, SignRemindNewCacheItem.DUMY);
        StoreManager.getInstance();
        MelvenixDbBuilder.getDBHelper();
        Cache.saveCacheDBVersion(version);
        long end = SystemClock.uptimeMillis();

        LogUtil.i("EMP", "Init Database ok! costed:" + (end - begin)
                + "ms");
    }

    /**
     * 获取当前进程名
     */
    public String getCurProcessName(Context context) {
        // Finds the running process whose pid equals this one and returns its name. Returns null
        // when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }


    @Override
    public void onCreate() {
        // The DNS check runs before super.onCreate(), and only when the network is available.
        if (NetworkStateReceiver.isNetworkAvailable()) {
            HttpRemoter.checkDns();
        }
        super.onCreate();
        mContext = getApplicationContext();
        instance = EContactApplication.this;

        AndroidUtils.regAppContext(this);
        com.melvenix.android.util.AndroidUtils.regAppContext(this);
        //统计 工具
        TrackUtil.initCountly(this);

        // The native SQLCipher libraries must be loaded before initDB below opens any encrypted
        // database.
        SQLiteDatabase.loadLibs(this);

        // Loads shell settings from the manifest meta-data. A failed load throws and stops the app
        // from starting, because the endpoints below depend on it.
        if (!ShellContextParamsModule.getInstance().initContext(this).load()) {
            throw new RuntimeException("初始化应用壳失败,确认AndroidManifest中配置了相关的meta-data？");
        }
        HttpRemoter.setupCloudServerEndPoint(ShellContextParamsModule.getInstance().getmCloudEndPoint());
        HttpRemoter.setupOpenServerEndPoint(ShellContextParamsModule.getInstance().getOpenEndPoint());


        AppSPConfigModule.getInstance().load();


        // The ids are restored only when a last user name is cached. The database opens only if
        // that user is still logged in.
        String lastUserPersonId = Cache.getLastLoginUserName();
        if (!StringUtils.isBlank(lastUserPersonId)) {
            DfineAction.currentPersonId = lastUserPersonId;
            if (ECUtils.isLogin()) {

                DfineAction.currentOpenId = Me.get().openId;

                String processName = getCurProcessName(this);
                LogUtil.i("EMP", "CurProcessName:" + processName);
                // Only the process named after the package, the main one, opens the database. A
                // secondary process such as "pkg:remote" skips initDB but still sets the ids.
                if (getPackageName().equals(processName)) {
                    initDB();
                }

                //team相关的偏好
                TeamPrefs.init(Me.get().open_eid);
            }
        }

        ShellAppearanceControlModule.getInstance().initContext(this).load();
        // Remoters are set up only when the network is available at launch.
        if (NetworkStateReceiver.isNetworkAvailable()) {
            HttpRemoter.initRemoters();
        }
        ensureHeadersDir();

        cleanAmrVoiceDir();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Only AuthTokenResponse is handled; any other response is ignored.
     */
    public void onMessage(Response resp) {
        if (resp instanceof AuthTokenResponse) {
            AuthTokenResponse authTokenResp = (AuthTokenResponse) resp;
            AuthTokenResponse.ExtraData authData = authTokenResp.getExtraData();
            // With no extra data, Me is not re-parsed, and the values below come from the
            // previously parsed user.
            if (authData != null) {
                Me.parse(this, authData.plainObject);
            }

            ShellContextParamsModule cm = ShellContextParamsModule.getInstance();
            String personId = Me.get().id;
            String lastUserPersonId = Cache.getLastLoginUserName();

            //兼容切换公司的方法
            String last3gNO = Cache.getLast3GNo();
            LogUtil.i("dalvikvm-T9", "last3gNO---" + last3gNO);
            LogUtil.i("dalvikvm-T9", "CurCust3gNo---" + Me.get().open_eid);
            LogUtil.i("dalvikvm-T9", "personId---" + personId);
            LogUtil.i("dalvikvm-T9", "lastUserPersonId---" + lastUserPersonId);
            DfineAction.insertEnable = true;

            if (!StringUtils.isBlank(personId)) {
                DfineAction.currentPersonId = personId;
                DfineAction.currentOpenId = Me.get().openId;

                // Stores openId followed directly by open_eid. For example, "abc" and "e1" give
                // "abce1".
                AppSPConfigModule.getInstance().putString("switch_company_current", (DfineAction.currentOpenId + Me.get().open_eid));

                String login_personid_list = AppSPConfigModule.getInstance().fetchString("Login_Personid_list");
                // A comma-joined list that grows on every login with a non-blank id. "p1" then
                // "p2" gives "p1,p2", and the same id logging in again is appended again.
                if (StringUtils.isBlank(login_personid_list)) {
                    AppSPConfigModule.getInstance().putString("Login_Personid_list", personId);
                } else {
                    AppSPConfigModule.getInstance().putString("Login_Personid_list", (login_personid_list + "," + personId));
                }

                String processName = getCurProcessName(this);
                LogUtil.i("EMP", "CurProcessName:" + processName);
                if (getPackageName().equals(processName)) {
                    //切换用户/切换公司后，需要重新init一下
                    initDB();
                    PersonCacheItem.insertOrUpdate(Me.get().getMe());
                }
            }

            // Cached even when personId is blank, which overwrites the last user name that
            // onCreate reads on the next launch.
            Cache.cacheLastLoginUserName(personId);
            Cache.cacheLast3GNo(cm.getCurCust3gNo());
        }
    }

    private String getEmailDomain(String userName) {

        return userName == null ? "" : (userName.indexOf("@") <= 0 ? null : userName.substring(userName.indexOf("@") + 1));
    }

    /**
     * cleanDirectory empties each directory but keeps the directory itself. An IOException skips
     * the remaining steps, so a failure on the app data directory leaves the files directory and
     * shared preferences untouched.
     */
    public void onEraseData() {
        try {
            ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
            FileUtils.cleanDirectory(new File(shellContext.getAppDataDir()));
            FileUtils.cleanDirectory(getFilesDir());
            ShellSPConfigModule.getInstance().cleanSP(shellContext.getCurCust3gNo());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 切换语言
     *
     * @param language
     */
    public void switchLanguage(String language) {
        // 设置应用语言类型
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale;
        // Only "en" and "zh" are mapped. Any other value uses Locale.getDefault(), which after an
        // earlier call is the locale that call set, because setDefault is applied below.
        if ("en".equals(language)) {
            locale = Locale.ENGLISH;
        } else if ("zh".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.getDefault();
        }
        config.locale = locale;
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);

        // Registers the application context again after the configuration update.
        AndroidUtils.regAppContext(this);
    }
}
