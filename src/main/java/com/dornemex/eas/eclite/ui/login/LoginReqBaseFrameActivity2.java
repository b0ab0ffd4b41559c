package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.dornemex.eas.eclite.message.openserver.OpenPhoneNumberCheckRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.dao.LoginUserDaoHelper;
import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.RegisterFlowUtil;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.HttpUtils;

import android.os.Build;

import org.json.JSONObject;

/**
 * 登录、注册各步骤的公共部分：手机号检查（开放服务）、短信验证码（SSO），以及验证通过后向云服务
 * 换取openToken、保存登录信息并进入主页。
 */
public class LoginReqBaseFrameActivity2 extends KDBaseActivity {

    /** 启动方式：0 正常，1 邀请链接（见ECRegisterActivity.actionFromInvitting） */
    public static final String EXTRA_FROM = "ACTION_EXTRA_FROM";
    /** 邀请链接 */
    public static final String EXTRA_QING_URL = "qingUrl";

    protected Activity mAct;
    protected int from;
    protected String qingUrl;
    protected boolean isNormalStart = true;
    protected UserByToken user;
    protected String mPhone;
    protected String mAreaCode = "";
    protected String action;
    protected Bundle extra = new Bundle();
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        from = getIntent().getIntExtra(EXTRA_FROM, 0);
        qingUrl = getIntent().getStringExtra(EXTRA_QING_URL);
        if (getIntent().getExtras() != null) {
            extra.putAll(getIntent().getExtras());
        }
    }

    public void setIsShowServerMenu(boolean show) {
    }

    protected void initLayout() {
    }

    protected void initListener() {
    }

    public void gotoECVerificationCodeActivity() {
    }

    /**
     * 手机号是否已开通；开通则发送短信验证码
     */
    protected void remotePhoneNumberCheck(final String phone) {
        OpenPhoneNumberCheckRequest request = new OpenPhoneNumberCheckRequest();
        request.setPhone(phone);
        NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    returnPhoneNumberCheckOK();
                } else {
                    returnPhoneNumberCheckFailed(r.getError());
                }
            }
        });
    }

    protected void returnPhoneNumberCheckOK() {
        remoteGetCode(mPhone);
    }

    protected void returnPhoneNumberCheckFailed(String msg) {
    }

    /**
     * 请SSO向该手机号发送登录短信验证码
     */
    protected void remoteGetCode(String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("Phone", phone);
        } catch (Exception e) {
        }
        new HttpUtils(this).postJson(AllGreeUrl.CheckCodeURL, json.toString(), AndroidUtils.System.genDeviceID(),
                Build.MODEL, null, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject o = new JSONObject(data);
                            if ("0".equals(o.getString("JsonCode"))) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        returnGetCodeOK();
                                    }
                                });
                            } else {
                                failGetCode(o.getString("JsonMessage"));
                            }
                        } catch (Exception e) {
                            failGetCode(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        failGetCode(msg);
                    }
                });
    }

    private void failGetCode(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                returnGetCodeFailed(msg);
            }
        });
    }

    protected void returnGetCodeOK() {
    }

    protected void returnGetCodeFailed(String msg) {
    }

    /**
     * SSO验证通过后，用手机号和SSO给的凭证向云服务换取openToken
     */
    protected void remoteAuthToken(final String phone, String credential) {
        AuthTokenRequest request = new AuthTokenRequest();
        request.setCust3gNo(ShellContextParamsModule.getInstance().getCurCust3gNo());
        request.setUserName(phone);
        request.setPassword(credential);
        request.setDeviceId(ShellContextParamsModule.getInstance().getDeviceID());
        request.setAppClientId(ShellContextParamsModule.getInstance().getAppClientID());
        NetInterface.doHttpRemote(this, request, new AuthTokenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    returnAuthTokenOK((AuthTokenResponse) r, phone);
                } else {
                    returnAuthTokenFailed(r.getError());
                }
            }
        });
    }

    /**
     * 保存登录信息（openToken、企业号、登录名、当前人员、EMP服务地址）后进入主页
     */
    protected void returnAuthTokenOK(AuthTokenResponse resp, String phone) {
        AppSPConfigModule config = AppSPConfigModule.getInstance();
        config.setOpenToken(resp.getOpenToken());
        config.setLastCust3gNo(resp.getCust3gNo());
        config.putString("login_user_name", phone);
        HttpRemoter.regOpenToken(resp.getOpenToken());
        HttpRemoter.regCust3gNo(resp.getCust3gNo());
        EContactApplication.getInstance().onMessage(resp);
        ShellSPConfigModule.getInstance().putString(resp.getCust3gNo(), "empServerURL", resp.getEmpServerURL());
        ShellSPConfigModule.getInstance().setServerUrl(resp.getEmpServerURL());
        HttpRemoter.setupEMPServerEndPoint(resp.getEmpServerURL());
        new LoginUserDaoHelper().saveLogin(Me.get().id, phone, Me.get().photoUrl);
        RegisterFlowUtil.loginAccount = phone;
        RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(this);
        finish();
    }

    protected void returnAuthTokenFailed(String msg) {
    }
}
