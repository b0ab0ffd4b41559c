package com.dornemex.eas.eclite.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.client.R;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 已登录过的用户再次登录：账号（上次的登录名）与电脑开机密码，经SSO验证后换取openToken进入主页。
 */
public class XTLoginActivity extends LoginReqBaseFrameActivity2 {

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private Button mLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtlogin);
        initActionBar(this);
        mTitleBar.setTopTitle(getString(R.string.btn_login));
        initLayout();
        initListener();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        mAccountEt = (EditText) findViewById(R.id.xtlogin_account);
        mPasswordEt = (EditText) findViewById(R.id.xtlogin_password);
        mLoginBtn = (Button) findViewById(R.id.xtlogin_btn);
        mAccountEt.setText(AppSPConfigModule.getInstance().fetchString("login_user_name"));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        ((TextView) findViewById(R.id.xtlogin_other)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XTLoginActivity.this, ECRegisterActivity.class));
                finish();
            }
        });
    }

    private void login() {
        final String phone = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        if (StringUtils.isBlank(phone) || StringUtils.isBlank(password)) {
            AndroidUtils.toastShort(getResources().getString(R.string.account_empty_tip));
            return;
        }
        mPhone = phone;
        mLoginBtn.setEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("Phone", phone);
            json.put("Password", password);
        } catch (Exception e) {
        }
        new HttpUtils(this).postJson(AllGreeUrl.GreePasswordLoginURL, json.toString(),
                AndroidUtils.System.genDeviceID(), Build.MODEL, null, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject o = new JSONObject(data);
                            if ("0".equals(o.getString("JsonCode"))) {
                                ECRegisterActivity.SECRET = o.getString("Secret");
                                ECRegisterActivity.mDepartment = o.optString("DeptFullName");
                                GreeSharedPrefsUtil.putValue(XTLoginActivity.this, "GREEUSERID", o.optString("UserID"));
                                remoteAuthToken(phone, ECRegisterActivity.SECRET);
                            } else {
                                showError(o.getString("JsonMessage"));
                            }
                        } catch (Exception e) {
                            showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showError(msg);
                    }
                });
    }

    private void showError(String msg) {
        if (isFinishing()) {
            return;
        }
        mLoginBtn.setEnabled(true);
        dialog = DialogFactory.showMyDialog1Btn(this, "", msg, getResources().getString(R.string.determine), null);
    }

    @Override
    protected void returnAuthTokenFailed(String msg) {
        mLoginBtn.setEnabled(true);
    }
}
