package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.XauthByThridPartyPacket;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * The end of the register and login flow: into the home screen, with the connection to the
 * weibo-style API (OAuth token of the logged-in user) made on the way; and the way back out.
 */
public class RegisterFlowUtil {

    /** The account name of the last login. */
    public static String loginAccount;

    public interface RegisterFlowListener {
        void onSuccess(User user);

        void onFailed(AbsException e);
    }

    private static final RegisterFlowUtil instance = new RegisterFlowUtil();

    private volatile boolean isLoginMelveNixSuccess;

    public static RegisterFlowUtil getInstance() {
        return instance;
    }

    public void setIsLoginMelveNixSuccess(boolean success) {
        isLoginMelveNixSuccess = success;
    }

    public boolean isLoginMelveNixSuccess() {
        return isLoginMelveNixSuccess;
    }

    /**
     * Opens the home screen (with the caller's extras) and, unless done in this run, connects to
     * the API in the background: the stored token is verified, or one is got with the EMP open
     * token first.
     */
    public void checkForGotoHomeMainActivity(Activity activity) {
        AppPrefs.setIs_login(true);
        if (!isLoginMelveNixSuccess) {
            connectMelveNix(activity.getApplicationContext());
        }
        Intent intent = new Intent(activity, HomeMainFragmentActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
    }

    private void connectMelveNix(final Context context) {
        final RegisterFlowListener listener = new RegisterFlowListener() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onFailed(AbsException e) {
                KLog.d("melvenix", "connect to the API failed: " + e.getMessage());
            }
        };
        if (StringUtils.hasText(UserPrefs.getToken()) && StringUtils.hasText(UserPrefs.getTokenSecret())) {
            verifyCredentialsPacket(context, listener, false);
            return;
        }
        String openToken = AppSPConfigModule.getInstance().getOpenToken();
        if (StringUtils.isBlank(openToken)) {
            listener.onFailed(new AbsException("no open token"));
            return;
        }
        String userName = AppSPConfigModule.getInstance().fetchString("login_user_name");
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
                new XauthByThridPartyPacket(openToken, userName), context,
                new GJHttpCallBack<XauthByThridPartyPacket>() {
                    @Override
                    public void onSuccess(int Id, XauthByThridPartyPacket packet) {
                        UserPrefs.setToken(packet.mOauthToken, packet.mTokenSecret);
                        verifyCredentialsPacket(context, listener, false);
                    }

                    @Override
                    public void onFail(int Id, XauthByThridPartyPacket packet, AbsException exception) {
                        listener.onFailed(exception);
                    }
                });
    }

    /**
     * Asks the API who the stored token belongs to and stores that user. showError shows a
     * failure as a toast.
     */
    public void verifyCredentialsPacket(final Context context, final RegisterFlowListener listener,
                                        final boolean showError) {
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(MelvenixConfiguration.CONSUMER_KEY,
                MelvenixConfiguration.CONSUMER_SECRET);
        consumer.setTokenWithSecret(UserPrefs.getToken(), UserPrefs.getTokenSecret());
        HttpManager.getInstance().setAuthConsumer(consumer);
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket("/account/verify_credentials.json");
        packet.setRemoveNetworkType(true);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        User user;
                        try {
                            user = new User(packet.mJsonObject);
                        } catch (WeiboException e) {
                            listener.onFailed(new AbsException(e));
                            return;
                        }
                        RuntimeConfig.setUser(user);
                        UserPrefs.setUserAccount(loginAccount != null ? loginAccount
                                : AppSPConfigModule.getInstance().fetchString("login_user_name"));
                        UserPrefs.setNetworkId(packet.mJsonObject.optString("network_id"));
                        AppPrefs.setIfUpTo30Success();
                        isLoginMelveNixSuccess = true;
                        listener.onSuccess(user);
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                        if (showError) {
                            Toast.makeText(context, R.string.melvenix_connect_failed, Toast.LENGTH_SHORT).show();
                        }
                        listener.onFailed(exception);
                    }
                });
    }

    /** Whether the API is connected; if not and prompt is set, says so and tries again. */
    public boolean checkIfMelveNixConnected(Activity activity, boolean prompt) {
        if (!isLoginMelveNixSuccess && prompt) {
            Toast.makeText(activity, R.string.melvenix_connect_failed, Toast.LENGTH_SHORT).show();
            connectMelveNix(activity.getApplicationContext());
        }
        return isLoginMelveNixSuccess;
    }

    /** Logs the user out and returns to the login screen. */
    public void userLogout(Activity activity) {
        UserManager.logoutUser(activity);
        ShellUtils.gotoXTLoginActivity(activity);
        HomeMainFragmentActivity.finishSelf();
        activity.finish();
    }
}
