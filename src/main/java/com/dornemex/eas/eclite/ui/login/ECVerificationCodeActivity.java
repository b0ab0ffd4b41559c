package com.dornemex.eas.eclite.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 输入SSO发到手机的登录验证码；验证通过后用SSO给的Token换取openToken进入主页。
 */
public class ECVerificationCodeActivity extends LoginReqBaseFrameActivity2 {

    private EditText mCodeEt;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ec_verification_code);
        initActionBar(this);
        mTitleBar.setTopTitle(getString(R.string.verification_code_title));
        mPhone = getIntent().getStringExtra("mPhone");
        action = getIntent().getStringExtra("action");
        initLayout();
        initListener();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ((TextView) findViewById(R.id.code_phone_tip)).setText(getString(R.string.verification_code_sent, mPhone));
        mCodeEt = (EditText) findViewById(R.id.code_input);
        mSubmitBtn = (Button) findViewById(R.id.code_submit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCode();
            }
        });
        findViewById(R.id.code_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteGetCode(mPhone);
            }
        });
    }

    private void validateCode() {
        String code = mCodeEt.getText().toString().trim();
        if (StringUtils.isBlank(code)) {
            AndroidUtils.toastShort(getResources().getString(R.string.verification_code_empty));
            return;
        }
        mSubmitBtn.setEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("Phone", mPhone);
            json.put("Code", code);
        } catch (Exception e) {
        }
        new HttpUtils(this).postJson(AllGreeUrl.ValidateActivateURL, json.toString(), AndroidUtils.System.genDeviceID(),
                Build.MODEL, null, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject o = new JSONObject(data);
                            if ("0".equals(o.getString("JsonCode"))) {
                                String token = o.getString("Token");
                                GreeSharedPrefsUtil.putValue(ECVerificationCodeActivity.this, "GREETOKEN", token);
                                GreeSharedPrefsUtil.putValue(ECVerificationCodeActivity.this, "GREEUSERID", o.optString("UserID"));
                                remoteAuthToken(mPhone, token);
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
        mSubmitBtn.setEnabled(true);
        dialog = DialogFactory.showMyDialog1Btn(this, "", msg, getResources().getString(R.string.determine), null);
    }

    @Override
    protected void returnGetCodeFailed(String msg) {
        showError(msg);
    }

    @Override
    protected void returnAuthTokenFailed(String msg) {
        mSubmitBtn.setEnabled(true);
    }
}
