/*
 * Handles push command messages on an IntentService worker thread: the "message" extra is parsed
 * as JSON, and its "cmd" field picks a branch. Many branches hand the message's lastUpdateTime to
 * ActivityIntentTools refresh checks. Others handle auth failure, kick-out, light app updates,
 * data clearing and per-system notices. The kickOut and clearData branches store the last
 * processed time in ShellSPConfigModule so that only newer messages act. Parsing and runtime
 * errors are logged and swallowed.
 */
package com.melvenix.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTApplicationFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonMsgService extends IntentService {
    /**
     * Also serves as the worker thread name passed to IntentService.
     */
    private static final String SERVICE_NAME = "com.melvenix.android.push.GetCommonMsgService";

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public GetCommonMsgService() {
        super(SERVICE_NAME);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String message = intent.getStringExtra("message");
            // Ignores missing or empty messages, as well as messages without a cmd.
            if (TextUtils.isEmpty(message)) return;
            try {
                JSONObject parentObj = new JSONObject(message);
                String lck = parentObj.optString("cmd");

                if (TextUtils.isEmpty(lck))
                    return;
                // optString yields an empty string when the key is absent. An empty time never
                // compares greater than a stored time, so kickOut and clearData then do nothing.
                String lastUpdateTime = parentObj.optString("lastUpdateTime");
                if ("extMessage".equals(lck)||"extMessageRead".equals(lck)) {
                } else if ("messageRead".equals(lck)) {
                    ActivityIntentTools.checkUpdateMsgUnread(null, lastUpdateTime);
                } else if ("todomessageDel".equals(lck)) {
                    ActivityIntentTools.checkUpdateDeleteTodo(null, lastUpdateTime);
                } else if ("addressbook".equals(lck)) {
                    // Sends the colleague refresh broadcast only when the person-info check
                    // returns true.
                    if (ActivityIntentTools.checkUpdatePersonInfoTask(this, lastUpdateTime)) {
                        ActivityIntentTools.sendBroastcastToRefreshColleague(this);
                    }

                } else if ("mCloudParam".equals(lck)) {
                    ActivityIntentTools.checkUpdateMCloudParam(null, lastUpdateTime);
                } else if ("pubAcctChange".equals(lck)) {
                    String pubAcctIds = parentObj.optString("pubAcctIds");
                    ActivityIntentTools.checkUpdatePubAcctTask(this, lastUpdateTime, pubAcctIds);
                } else if ("appSub".equals(lck)) {
                } else if ("exitGroup".equals(lck)) {
                    // isDissolve reads as false when absent and is passed along with the time to
                    // the exit-group task.
                    boolean IsDissolve = parentObj.optBoolean("isDissolve");
                    ActivityIntentTools.checkGetExitGroupsTask(lastUpdateTime, IsDissolve);
                } else if ("exitExtGroup".equals(lck)) {

                } else if ("extSystemMsg".equals(lck))
                {
                    // An absent or empty array ends handling. Within the array, entries that are
                    // not objects or lack a system name or msg object are skipped one by one.
                    JSONArray msgFromSystemJson = parentObj.optJSONArray("msgFromSystem");
                    if (msgFromSystemJson == null || msgFromSystemJson.length() <= 0) return;
                    for (int i = 0; i < msgFromSystemJson.length(); i++) {
                        JSONObject jsonObject = msgFromSystemJson.optJSONObject(i);
                        if (jsonObject == null) continue;
                        String system = jsonObject.optString("system");
                        JSONObject msg = jsonObject.optJSONObject("msg");
                        if (TextUtils.isEmpty(system) || msg == null) continue;
                        if (system.equals("pub")) {
                            continue;
                        } else if (system.equals("open"))//通讯录
                        {
                            String changeTime = msg.optString("extContact_change_updateTime");
                            String userNetworkChangeNotice = msg.optString("userNetworkChangeNotice");
                            if (!StringUtils.isStickBlank(userNetworkChangeNotice)) {

                            }
                        } else if (system.equals("open_ext_apply")) {
                            int extContact_apply_change_number = msg.optInt("extContact_apply_change_number");
                        } else if (system.equals("todo")) {
                            long updateTime = msg.optLong("updatetime");
                        } else if (system.equals("application")) {
                            long company_opened_updatetime = msg.optLong("company_opened_updatetime");
                            // For the application system, logs the company update time at debug
                            // level.
                            Log.d("GetCommonMsgService", company_opened_updatetime + "");
                        }
                    }

                } else if ("auth".equals(lck)) {
                    // A missing success flag reads as false, so it is handled as a failed
                    // authentication.
                    boolean auth_success = parentObj.optBoolean("success");
                    if (!auth_success) {
                        JSONObject data = parentObj.optJSONObject("data");
                        // erase stays false when data is absent, which selects the login path.
                        boolean erase = false;
                        if (data != null) {
                            erase = data.optBoolean("erase");
                        }
                        String mess = parentObj.optString("error");
                        // Without erase, network requests are stopped, the push state is marked
                        // kicked out and the user is sent to login with the server's error text.
                        // With erase, the cache is cleared and the app restarted.
                        if (!erase) {
                            HttpRemoter.setCanRunning(false);
                            PushStatus.setKickout();
                            ActivityIntentTools.goLoginActivityBySessionTimeOut(HomeMainFragmentActivity.getSelfAct(),
                                    mess);
                        } else {
                            ActivityIntentTools.cleanCacheThenRestart(this, mess);
                        }
                        // Stops both push services on every auth failure, whichever path was
                        // taken.
                        PushUtils.stopGetGroupListService(this);
                        PushUtils.stopGetCommonMsgService(this);
                    }
                } else if ("kickOut".equals(lck)) {
                    String kickOutTimeSP = ShellSPConfigModule.getInstance().getKickoutTime();
                    // Compares times as strings, so a message acts only when its time sorts after
                    // the stored one, for example "1002" after "1001". The stored time is then
                    // advanced to the message's time.
                    if (lastUpdateTime.compareTo(kickOutTimeSP) > 0) {
                        boolean isKickOut = ShellSPConfigModule.getInstance().getKickout();
                        ShellSPConfigModule.getInstance().setKickoutTime(lastUpdateTime);
                        // A set kick-out flag is consumed by resetting it instead of broadcasting
                        // logout. When the flag is clear, the logout broadcast is sent.
                        if (isKickOut) {
                            ShellSPConfigModule.getInstance().setKickout(false);
                        } else {
                            Intent intent_ = new Intent("com.dornemex.xt.user.logout");
                            sendBroadcast(intent_);
                        }
                    }

                } else if ("lightAppUpdate".equals(lck)) {
                    // When the application fragment is running, posts an event on the main thread.
                    // Otherwise the default light apps are fetched directly, and the app menu list
                    // is fetched in either case.
                    if (XTApplicationFragment.isRun) {
                        BusProvider.postOnMain(new MCloudParamLastUpdateTimeChangeEvent());
                    } else {
                        GetMsgManager.getInstance().remoteGetDefaultLightApp();
                    }
                    MCloudBusiness.getAppMenuList();
                } else if ("clearData".equals(lck)) {
                    //清理数据,all表示清理所有，todo表示清理待办数据
                    String dataType = parentObj.optString("dataType");
                    String lastClearDataUpdateTime = ShellSPConfigModule.getInstance().getLastcleardataupdatetime();
                    if (lastUpdateTime.compareTo(lastClearDataUpdateTime) > 0) {
                        if (!StringUtils.isBlank(lastUpdateTime)) {
                            ShellSPConfigModule.getInstance().setLastClearDataUpdateTime(lastUpdateTime);
                        }
                        if ("all".equals(dataType)) {
                            Cache.saveGroupLastFetchTime(ShellContextParamsModule.getInstance().getCurCust3gNo(), "");
                            GroupCacheItem.ResetGroupStatus();
                            PushStatus.execQueryCmdAfterConneted();
                        } else if ("todo".equals(dataType)) {
                            StoreManager.getInstance().getDb().delete("TodoMsgStatusCacheItem", null, null);
                            StoreManager.getInstance().getDb().execSQL(TodoMsgStatusCacheItem.DUMY.getCreateSQL());
                        }
                    }
                } else if ("cardUpdate".equals(lck)) {
                    ActivityIntentTools.checkCardUpdate(this, lastUpdateTime);
                }

            } catch (JSONException e) {
                PushUtils.logcat("receiveMessage JSONException == " + e.getMessage());
            } catch (Exception e) {
                PushUtils.logcat("receiveMessage Exception == " + e.getMessage());
            }
        }

    }
}
