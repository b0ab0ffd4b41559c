package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.openserver.BindPhoneRequest;
import com.dornemex.eas.eclite.message.openserver.SavePersonInfoResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Binds a mobile number to the account: the server sends a code to the number, the code entered
 * binds it. The bound number comes back as MobileBindPhoneNumber (MobileBindFromWhere names the
 * screen that asked).
 */
public class MobileBindInputActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_input);
        etPhone = (EditText) findViewById(R.id.et_bind_phone);
        etCode = (EditText) findViewById(R.id.et_bind_code);
        findViewById(R.id.btn_bind_send_code).setOnClickListener(this);
        findViewById(R.id.btn_bind_confirm).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_bind_title);
    }

    @Override
    public void onClick(View v) {
        final String phone = etPhone.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            T.showShort(this, R.string.input_right_mobilphone);
            return;
        }
        BindPhoneRequest req = new BindPhoneRequest();
        req.phone = phone;
        final boolean confirm = v.getId() == R.id.btn_bind_confirm;
        if (confirm) {
            req.code = etCode.getText().toString().trim();
        }
        NetInterface.doHttpRemote(this, req, new SavePersonInfoResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (isFinishing()) {
                    return;
                }
                if (!r.isOk()) {
                    T.showShort(MobileBindInputActivity.this, r.getError());
                } else if (confirm) {
                    UserPrefs.setBindPhone(phone);
                    Intent data = new Intent();
                    data.putExtra("MobileBindPhoneNumber", phone);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
