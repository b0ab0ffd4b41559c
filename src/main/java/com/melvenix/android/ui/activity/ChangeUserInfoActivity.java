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
import com.melvenix.client.R;

/**
 * Edits one item of the user's own profile (title_name, prop_value): prop_type 1 the email, 2 the
 * first office phone, 3 the second. Saving sends it to the server and hands the new value back as
 * data_value.
 */
public class ChangeUserInfoActivity extends SwipeBackActivity {

    private static final String[] ITEMS = {null, "emails", "officePhone1", "officePhone2"};

    private EditText etValue;
    private int propType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_user_info);
        propType = getIntent().getIntExtra("prop_type", 0);
        etValue = (EditText) findViewById(R.id.et_change_value);
        String value = getIntent().getStringExtra("prop_value");
        if (value != null) {
            etValue.setText(value);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = getIntent().getStringExtra("title_name");
        mTitleBar.setTopTitle(title == null ? "" : title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.save);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        if (propType < 1 || propType >= ITEMS.length) {
            return;
        }
        final String value = etValue.getText().toString().trim();
        SavePersonInfoRequest req = new SavePersonInfoRequest();
        req.setItem(ITEMS[propType], value);
        NetInterface.doHttpRemote(this, req, new SavePersonInfoResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (isFinishing()) {
                    return;
                }
                if (r.isOk()) {
                    Intent data = new Intent();
                    data.putExtra("data_value", value);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    T.showShort(ChangeUserInfoActivity.this,
                            r.getError() == null || r.getError().length() == 0 ? getString(R.string.modify_fail) : r.getError());
                }
            }
        });
    }
}
