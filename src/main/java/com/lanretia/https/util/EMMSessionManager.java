package com.lanretia.https.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

/**
 * Keeps the server session cookie ("JSESSIONID=...") that the login answers set, and hands it to
 * every later request. The login urls themselves (isFilterUrl) start a new session, so they send
 * no cookie and store the one they get back.
 */
public class EMMSessionManager {

    private static final String SESSION_FILE = "emm_session";
    private static final String KEY_SESSION_ID = "sessionid";

    /** Paths of the requests whose answer opens a session. */
    private static final String[] FILTER_URLS = {
            "/emm-api/authorization/login.json",
            "/emm-api/authorization/loginV1.json",
            "/emm-api/handPwdLogin.json"
    };

    private static EMMSessionManager instance;

    public static synchronized EMMSessionManager getInstance() {
        if (instance == null) {
            instance = new EMMSessionManager();
        }
        return instance;
    }

    public boolean isFilterUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String filter : FILTER_URLS) {
            if (path.endsWith(filter)) {
                return true;
            }
        }
        return false;
    }

    /** The stored session cookie, or "" when none. */
    public synchronized String getSessionId(Context context) {
        SharedPreFile file = context == null ? null : EMMInternalUtil.getShareFileContainer(context, SESSION_FILE);
        return file == null ? "" : file.getString(KEY_SESSION_ID, "");
    }

    /** Whether the session has ended: no session cookie is kept (never opened, or cleared by logout). */
    public synchronized boolean isSessionExpire(Context context) {
        return TextUtils.isEmpty(getSessionId(context));
    }

    public synchronized void setSessionId(Context context, String sessionId) {
        if (context != null) {
            SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, SESSION_FILE);
            if (file != null) {
                file.edit().putString(KEY_SESSION_ID, sessionId);
            }
        }
    }

    public synchronized void clear(Context context) {
        if (context != null) {
            SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, SESSION_FILE);
            if (file != null) {
                file.edit().clear();
            }
        }
    }
}
