package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.openserver.SavePersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.SavePersonInfoResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

/**
 * Binds an e-mail address to the account (saved as the person's e-mail); the bound address comes
 * back as EmailBindAccount (EmailBindFromWhere names the screen that asked).
 */
public class EmailBindActivity extends SwipeBackActivity {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_email_bind);
        etEmail = (EditText) findViewById(R.id.et_bind_email);
        findViewById(R.id.btn_bind_email_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(etEmail.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.email_bind_title);
    }

    private void bind(final String email) {
        if (!VerifyTools.isEmail(email)) {
            T.showShort(this, R.string.email_bind_title);
            return;
        }
        SavePersonInfoRequest req = new SavePersonInfoRequest();
        req.setItem("emails", email);
        NetInterface.doHttpRemote(this, req, new SavePersonInfoResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (isFinishing()) {
                    return;
                }
                if (!r.isOk()) {
                    T.showShort(EmailBindActivity.this, r.getError());
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("EmailBindAccount", email));
                finish();
            }
        });
    }
}
